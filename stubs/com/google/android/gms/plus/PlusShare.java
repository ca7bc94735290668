// Stand-in for Google Play services' Google+ share library, which no registry here serves.
// The builder gathers every value set into an ACTION_SEND intent: type, EXTRA_TEXT, EXTRA_STREAM,
// and under keys of its own the content URL, the deep-link fields, the recipients and the sender.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class PlusShare {

	public static Person createPerson(final String id, final String displayName) {
		return new Person(id, displayName);
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		/**
		 * The activity is ignored in this stub and the intent names no package; the real builder
		 * addresses it to the Google+ app.
		 */
		public Builder(final Activity activity) {
		}

		public Builder setType(final String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(final CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setStream(final Uri stream) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
			return this;
		}

		public Builder setContentUrl(final Uri url) {
			intent.putExtra("contentUrl", url);
			return this;
		}

		public Builder setContentDeepLinkId(final String id, final String title, final String description, final Uri thumbnail) {
			intent.putExtra("deepLinkId", id);
			intent.putExtra("deepLinkTitle", title);
			intent.putExtra("deepLinkDescription", description);
			intent.putExtra("deepLinkThumbnail", thumbnail);
			return this;
		}

		public Builder setRecipients(final List<Person> recipients) {
			return setRecipients(null, recipients);
		}

		public Builder setRecipients(final Person sender, final List<Person> recipients) {
			if (sender != null) {
				intent.putExtra("senderId", sender.getId());
				intent.putExtra("senderDisplayName", sender.getDisplayName());
			}
			final ArrayList<String> ids = new ArrayList<String>();
			final ArrayList<String> names = new ArrayList<String>();
			for (Person person : recipients) {
				ids.add(person.getId());
				names.add(person.getDisplayName());
			}
			intent.putStringArrayListExtra("recipientIds", ids);
			intent.putStringArrayListExtra("recipientDisplayNames", names);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
