/*
 * Holds the constants a contacts query needs: the contacts and filter URIs, a selection of visible
 * contacts whose display name is not empty, a sort column, and a projection whose fifth column is
 * that sort column. sortOrder is declared before projection, so it is already set when
 * buildProjection reads it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;

public abstract interface ContactsQuery {
	static final Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
	static final Uri filterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
	@SuppressLint("InlinedApi")
	static final String selection = buildSelection();
	@SuppressLint("InlinedApi")
	static final String sortOrder = VersionUtils.isNewApi() ? "sort_key" : "display_name";
	@SuppressLint("InlinedApi")
	static final String[] projection = buildProjection();
	
	private static String[] buildProjection() {
		return new String[] {
			"_id", "lookup", VersionUtils.isNewApi() ? "display_name" : "display_name", VersionUtils.isNewApi() ? "photo_thumb_uri" : "_id", sortOrder
		};
	}
	
	private static String buildSelection(){
		VersionUtils.isNewApi();
		return (new StringBuilder()).append("display_name").append("<>''").append(" AND ").append("in_visible_group").append("=1").toString();
	}
}
