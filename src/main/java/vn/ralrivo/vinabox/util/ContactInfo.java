package vn.ralrivo.vinabox.util;

/**
 * A contact read by ContactAccessor: its display name and its phone numbers.
 */
public final class ContactInfo {
	public String name;
	public String[] phoneNumbers = new String[0];

	/**
	 * The contact's first phone number, or null when it has none.
	 */
	public String getNumber() {
		return phoneNumbers != null && phoneNumbers.length > 0 ? phoneNumbers[0] : null;
	}
}
