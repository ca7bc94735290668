/*
 * Runs one GooglePlusShare method, named by system properties, against a Robolectric activity and
 * prints what happens. Robolectric log output is routed to stdout. The method is found by name and
 * argument count and invoked with strings. Any return value is printed, then the first intent
 * started for result is printed with its request code, action, type and every extra.
 */
package com.calsavan.features.social.googleplus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: sets UnityPlayer.currentActivity and calls a static method of GooglePlusShare
 * by name with string arguments, as AndroidJavaClass.CallStatic does. Run by hand:
 * mvn -q test -Dtest=UnityCallExample -Dcall=METHOD "-Dargs=first|second|..."
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallExample {

	@Test
	public void call() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		ShadowLog.stream = System.out;

		// The limit -1 keeps trailing empty strings, so "a||" gives three arguments. An unset
		// property gives one empty string, so a method with no parameters is never matched.
		String[] args = System.getProperty("args", "").split("\\|", -1);
		Method method = null;
		// getMethods also lists inherited public methods. When several methods share the name and
		// count, the last one found wins.
		for (Method candidate : GooglePlusShare.class.getMethods()) {
			if (candidate.getName().equals(System.getProperty("call")) && candidate.getParameterCount() == args.length) {
				method = candidate;
			}
		}
		assertNotNull("no method " + System.getProperty("call") + " with " + args.length + " strings", method);
		// A null receiver works only for static methods. Every argument is a String, so a method
		// with other parameter types fails here.
		Object result = method.invoke(null, (Object[]) args);
		if (method.getReturnType() != void.class) {
			System.out.println("returned: " + result);
		}

		// Only the first intent started for result is printed; any later ones stay queued.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null) {
			Intent intent = started.intent;
			System.out.println("started for result, request code " + started.requestCode + ": action " + intent.getAction() + ", type " + intent.getType());
			Bundle extras = intent.getExtras();
			for (String key : extras.keySet()) {
				System.out.println("  " + key + " = " + extras.get(key));
			}
		}
	}
}
