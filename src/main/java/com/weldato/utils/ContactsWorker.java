/*
 * Two content resolver lookups: the display name behind a picked contact URI, and the first phone
 * number stored under a display name. Each returns null when the cursor is null or empty, and the
 * cursor is always closed.
 */
package com.weldato.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Reads the contact picked from the contacts list.
 */
public class ContactsWorker {

	public static String retrieveContactName(Context ctx, Uri uriContact) {
		String name = null;
		Cursor c = ctx.getContentResolver().query(uriContact,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (c != null) {
			// Only the first row counts.
			if (c.moveToFirst()) name = c.getString(0);
			c.close();
		}
		return name;
	}

	/**
	 * The first phone number of the contact with this display name, or null.
	 */
	public static String retrieveContactNumber(Context ctx, String name) {
		String number = null;
		// The match is on the exact display name, so two contacts sharing a name give whichever
		// number comes first; the name goes in as a bound argument, not into the selection text.
		Cursor c = ctx.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
				new String[] { name }, null);
		if (c != null) {
			if (c.moveToFirst()) number = c.getString(0);
			c.close();
		}
		return number;
	}
}
