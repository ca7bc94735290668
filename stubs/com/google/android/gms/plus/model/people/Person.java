// Stand-in for Google Play services' Google+ person, which no registry here serves:
// the id and display name that PlusShare.createPerson makes it with.
package com.google.android.gms.plus.model.people;

/**
 * A plain class here; in Google Play services Person is an interface.
 */
public class Person {
	private final String id;
	private final String displayName;

	public Person(final String id, final String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
