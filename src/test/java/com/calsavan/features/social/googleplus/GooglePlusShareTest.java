/*
 * Robolectric tests call the static share methods of GooglePlusShare and check the intent each one
 * starts for result. Every test builds a fresh activity and points UnityPlayer.currentActivity at
 * it. started() then pops the intents queued on that activity's shadow, one per share call and in
 * call order. Recipients and sender are passed as JSON arrays of objects with m_GooglePlusID and
 * m_DisplayName. The assertions read them back through the extra keys that the PlusShare stub
 * writes.
 */
package com.calsavan.features.social.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusShareTest {

	/**
	 * Two recipients, expected back in array order: ids ["1", "2"] and names ["Ann", "Bob"].
	 */
	static final String ANN = "[{\"m_GooglePlusID\":\"1\",\"m_DisplayName\":\"Ann\"},{\"m_GooglePlusID\":\"2\",\"m_DisplayName\":\"Bob\"}]";
	/**
	 * Only the first entry is expected as the sender (id "9", name "Me");
	 * assertRecipientsAndSender shows that the second entry, "Other", is not used.
	 */
	static final String ME = "[{\"m_GooglePlusID\":\"9\",\"m_DisplayName\":\"Me\"},{\"m_GooglePlusID\":\"8\",\"m_DisplayName\":\"Other\"}]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	@Before
	public void startUnity() {
		// setup() runs the activity through create, start and resume. Building a new one per test
		// keeps intents started by one test out of the next test's queue.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	/**
	 * Each call consumes one queued intent, so a test that shares several times must call this
	 * once per share, in the same order. All share methods are expected to use request code 0 and
	 * ACTION_SEND.
	 */
	private Intent started() {
		ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, result.requestCode);
		assertEquals(Intent.ACTION_SEND, result.intent.getAction());
		return result.intent;
	}

	private static void assertRecipientsAndSender(Intent intent) {
		assertEquals(Arrays.asList("1", "2"), intent.getStringArrayListExtra("recipientIds"));
		assertEquals(Arrays.asList("Ann", "Bob"), intent.getStringArrayListExtra("recipientDisplayNames"));
		assertEquals("9", intent.getStringExtra("senderId"));
		assertEquals("Me", intent.getStringExtra("senderDisplayName"));
	}

	@Test
	public void sharesLink() {
		GooglePlusShare.StartShareLinkIntent("Hello", "https://example.com/a", ANN, ME);
		Intent intent = started();
		assertEquals("text/plain", intent.getType());
		assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));
		// The content URL travels as a parsed Uri, so it is compared with Uri.parse rather than as
		// a string.
		assertEquals(Uri.parse("https://example.com/a"), intent.getParcelableExtra("contentUrl"));
		assertRecipientsAndSender(intent);
	}

	/**
	 * TemporaryFolder.newFile fails if shot.png already exists, so a test can call this at most
	 * once. The 4x4 bitmap only needs to be a valid PNG file.
	 */
	private File png() throws Exception {
		File png = folder.newFile("shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	@Test
	public void sharesImageCopiedIntoImageStore() throws Exception {
		GooglePlusShare.StartShareImageIntent("Score", "https://example.com/s", png().getPath(), ANN, ME);
		Intent intent = started();
		assertEquals("image/png", intent.getType());
		assertEquals("Score\nhttps://example.com/s", intent.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream must be a content URI, not the file path that was passed in.
		assertEquals("content", stream.getScheme());
		assertRecipientsAndSender(intent);
	}

	@Test
	public void sharesDeepLink() {
		GooglePlusShare.StartShareDeepLinkIntent("Play", "/level/3", "Level 3", "Beat it", "https://example.com/t.png", ANN, ME);
		Intent intent = started();
		assertEquals("text/plain", intent.getType());
		assertEquals("Play", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("/level/3", intent.getStringExtra("deepLinkId"));
		assertEquals("Level 3", intent.getStringExtra("deepLinkTitle"));
		assertEquals("Beat it", intent.getStringExtra("deepLinkDescription"));
		assertEquals(Uri.parse("https://example.com/t.png"), intent.getParcelableExtra("deepLinkThumbnail"));
		assertRecipientsAndSender(intent);
	}

	@Test
	public void validStringIsNeitherNullNorBlank() {
		// Valid means non-null with at least one non-whitespace character, so " \t " fails and " a
		// " passes despite its padding.
		assertFalse(GooglePlusShare.Helper_IsValidString(null));
		assertFalse(GooglePlusShare.Helper_IsValidString(""));
		assertFalse(GooglePlusShare.Helper_IsValidString(" \t "));
		assertTrue(GooglePlusShare.Helper_IsValidString(" a "));
	}

	@Test
	public void recipientsWithoutSenderOrSenderWithoutRecipients() {
		// An empty sender keeps the recipients and leaves out only the sender extras.
		GooglePlusShare.StartShareLinkIntent("Hi", "https://example.com", ANN, "");
		Intent intent = started();
		assertEquals(Arrays.asList("1", "2"), intent.getStringArrayListExtra("recipientIds"));
		assertNull(intent.getStringExtra("senderId"));

		// The stub writes recipientIds whenever setRecipients runs, so null here means recipients
		// that are only whitespace skip setRecipients entirely. That also drops the valid sender
		// ME.
		GooglePlusShare.StartShareLinkIntent("Hi", "https://example.com", "  ", ME);
		intent = started();
		assertNull(intent.getStringArrayListExtra("recipientIds"));
		assertNull(intent.getStringExtra("senderId"));

		// A sender array that is empty ("[]") or does not parse ("{oops") keeps the recipients and
		// gives no sender, for all three share kinds. "none.png" names no existing file.
		GooglePlusShare.StartShareLinkIntent("Hi", "https://example.com", ANN, "[]");
		GooglePlusShare.StartShareImageIntent("Hi", "https://example.com", "none.png", ANN, "{oops");
		GooglePlusShare.StartShareDeepLinkIntent("Hi", "/a", "A", "B", "https://example.com/t.png", ANN, "[]");
		for (int i = 0; i < 3; i++) {
			intent = started();
			assertEquals(Arrays.asList("1", "2"), intent.getStringArrayListExtra("recipientIds"));
			assertNull(intent.getStringExtra("senderId"));
		}
	}

	@Test
	public void recipientsThatDoNotParseGiveNone() {
		// Recipients that fail to parse still reach setRecipients, as an empty list rather than
		// null.
		GooglePlusShare.StartShareLinkIntent("Hi", "https://example.com", "{oops", "");
		assertTrue(started().getStringArrayListExtra("recipientIds").isEmpty());
	}

	/** An image store that takes no image. */
	public static class FullImageStore extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void missingOrUnstoredImageSharesTextAlone() throws Exception {
		GooglePlusShare.StartShareImageIntent("Score", "https://example.com/s", new File(folder.getRoot(), "none.png").getPath(), "", "");
		// The provider is registered only after the first call, so the first share covers a
		// missing file and the second a refused insert. Both start their intents before the loop
		// reads them.
		Robolectric.setupContentProvider(FullImageStore.class, MediaStore.AUTHORITY);
		GooglePlusShare.StartShareImageIntent("Score", "https://example.com/s", png().getPath(), "", "");
		for (int i = 0; i < 2; i++) {
			Intent intent = started();
			// When no image is stored, no type is set and no stream is attached, but the text plus
			// newline plus URL is still sent.
			assertNull(intent.getType());
			assertNull(intent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("Score\nhttps://example.com/s", intent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
}
