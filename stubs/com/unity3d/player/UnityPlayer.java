// Stand-in for the Unity engine's UnityPlayer: only the running activity that plug-ins read.
// Unity sets it; here the example or a test does.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
