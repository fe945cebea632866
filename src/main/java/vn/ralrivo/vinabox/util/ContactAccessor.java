package vn.ralrivo.vinabox.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a contact through the system's contact picker and reads the picked contact from the
 * Contacts provider.
 */
public final class ContactAccessor {
	private static final ContactAccessor instance = new ContactAccessor();

	private ContactAccessor() {
	}

	public static ContactAccessor getInstance() {
		return instance;
	}

	/**
	 * An intent that lets the user pick one contact; its result's data is the contact's URI.
	 */
	public Intent createPickIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * Reads the display name and the phone numbers of the contact at contactUri. Runs queries:
	 * call it off the UI thread. A contact that cannot be read gives an empty ContactInfo.
	 */
	public ContactInfo loadContact(ContentResolver contentResolver, Uri contactUri) {
		ContactInfo contactInfo = new ContactInfo();
		if (contactUri == null) {
			return contactInfo;
		}
		long contactId = -1;
		Cursor cursor = contentResolver.query(contactUri, new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					contactId = cursor.getLong(0);
					contactInfo.name = cursor.getString(1);
				}
			} finally {
				cursor.close();
			}
		}
		if (contactId == -1) {
			return contactInfo;
		}
		List<String> numbers = new ArrayList<String>();
		cursor = contentResolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String number = cursor.getString(0);
					if (number != null) {
						numbers.add(number);
					}
				}
			} finally {
				cursor.close();
			}
		}
		contactInfo.phoneNumbers = numbers.toArray(new String[numbers.size()]);
		return contactInfo;
	}
}
