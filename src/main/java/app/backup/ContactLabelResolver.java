/*
 * Maps a phone number to a label naming the contact that owns it, plus a tag for the field that
 * matched, by scanning the contacts of a BackupData on every call. When nothing matches, the
 * caller gets back the number it passed.
 */
package app.backup;

import app.data.BackupData;
import app.records.Contact;

/**
 * Finds the contact name for a given phone number.
 */
public final class ContactLabelResolver {
    private final BackupData source;
    @SuppressWarnings("unused")
    private boolean active = false;

    public ContactLabelResolver(BackupData data) {
	this.source = data;
    }

    /**
     * Only spaces are stripped from the input, while each contact field loses spaces and '!'
     * before a case-insensitive compare. Contacts are tried in list order and fields in the order
     * below, so the first hit wins. Example: input "555 0100" against a mobile of "555!0100" gives
     * "<full name> (M)". A null phoneNumber throws.
     */
    public final String labelFor(String phoneNumber) {
	String number = phoneNumber.replaceAll(" ", "");
	// loop through contacts and try and find a match on a phone number
	for (Contact contact : source.getContacts()) {
	    // Contacts flagged as prefixed are never matched.
	    if (false == contact.isPrefixed()) {
		final String contactLabel = contact.getFullName();
		if (number.equalsIgnoreCase(contact.getMobilePhone()
			.replaceAll(" ", "").replaceAll("!", ""))) {
		    return contactLabel + " (M)";
		} else if (number.equalsIgnoreCase(contact.getHomePhone()
			.replaceAll(" ", "").replaceAll("!", ""))) {
		    return contactLabel + " (H)";
		} else if (number.equalsIgnoreCase(contact.getWorkPhone()
			.replaceAll(" ", "").replaceAll("!", ""))) {
		    return contactLabel + " (W)";
		} else if (number.equalsIgnoreCase(contact
			.getOtherNumber().replaceAll(" ", "").replaceAll("!",
			"")))
		    return contactLabel + " (O)";
		else if (number.equalsIgnoreCase(contact.getPager()
			.replaceAll(" ", "").replaceAll("!", "")))
		    return contactLabel + " (P)";
		else if (number.equalsIgnoreCase(contact.getPin()
			.replaceAll(" ", "").replaceAll("!", "")))
		    return contactLabel + " (Pin)";
		else if (number.equalsIgnoreCase(contact.getWorkFax()
			.replaceAll(" ", "").replaceAll("!", "")))
		    return contactLabel + " (Work Fax)";
		else if (number.equalsIgnoreCase(contact.getHomeFax()
			.replaceAll(" ", "").replaceAll("!", "")))
		    return contactLabel + " (HomeFax)";
		else if (number.equalsIgnoreCase(contact
			.getMobilePhoneAlt().replaceAll(" ", "").replaceAll("!",
			"")))
		    return contactLabel + " (M2)";
		else if (number.equalsIgnoreCase(contact.getHomePhoneAlt()
			.replaceAll(" ", "").replaceAll("!", "")))
		    return contactLabel + " (H2)";
		else if (number.equalsIgnoreCase(contact
			.getWorkPhoneOnly().replaceAll(" ", "").replaceAll("!",
			"")))
		    return contactLabel + " (W2)";
	    }
	}
	// finally, just return the phone number
	return phoneNumber;
    }
}
