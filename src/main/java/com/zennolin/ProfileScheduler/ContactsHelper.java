/*
 * Static helpers that read and write the Android contacts provider through the context's
 * ContentResolver. Single-contact lookups query a contact URI and read columns by name. Their
 * cursors are closed in finally blocks, except the cursor from getGroupsCursor, which the caller
 * receives and must close. A photo falls back to the ic_thumbnail_contact drawable when the
 * contact has no PHOTO_ID or its photo stream can't be opened, and ringtone lookups fall back to
 * "". Groups are identified by title throughout: getGroupsCursor lists titles, getGroupContactsUri
 * stores the title, and isInGroup compares titles.
 */
package com.zennolin.ProfileScheduler;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.zennolin.ProfileSchedulerPlus.R;

import java.io.InputStream;

public class ContactsHelper {

	/**
	 * Returns cursor for contact groups.
	 * 
	 * @param context
	 * @return
	 */
	public static Cursor getGroupsCursor(Context context) {

		Uri groupDefinitionUri = ContactsContract.Groups.CONTENT_URI;
		String[] groupProjection = { ContactsContract.Groups.TITLE };
		ContentResolver contentResolver = context.getContentResolver();
		// The cursor comes back open, with only the TITLE column for each group row.
		// ContentResolver.query may also return null.
		Cursor groupsCursor = contentResolver.query(groupDefinitionUri,
				groupProjection, null, null, null);

		return groupsCursor;
	}

	/**
	 * What a group's whitelist entry stores as its contact. Groups are matched by title
	 * (isInGroup), so the title identifies the group. It is no content URI, so getContactInfo
	 * finds no contact for it and the entry keeps the group thumbnail.
	 */
	public static String getGroupContactsUri(Context context, String groupTitle) {
		return groupTitle;
	}

	public static ContactInfo getContactInfo(Context context,
			Uri contactUri) {

		// id stays null unless the query yields a row, and that null is what makes the method
		// return null instead of a ContactInfo.
		String id = null;
		String name = "";
		ContactInfo contactInfo = null;
		int hasPhoto = 0;
		String ringtone = null;

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			// The null projection returns every column, so each index below is looked up by column
			// name.
			cursor = cr.query(contactUri, null, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				
				int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				id = cursor.getString(columnIndex);
				
				columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				name = cursor.getString(columnIndex);
				
				columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
				ringtone = cursor.getString(columnIndex);
							
				columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
				// PHOTO_ID is read only to test it against zero. A null column reads as 0 through
				// getInt, which sends the contact to the default thumbnail.
				hasPhoto = cursor.getInt(columnIndex);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		if (id != null) {
			contactInfo = new ContactInfo();
			contactInfo.setName(name);
			// set the thumbnail photo if has one
			if (hasPhoto != 0) {
				// The photo URI is rebuilt from the row's _ID rather than taken from contactUri.
				// For example, id "42" gives Contacts.CONTENT_URI with /42 appended.
				Uri contactPhotoUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						Long.parseLong(id));
				InputStream in = ContactsContract.Contacts
						.openContactPhotoInputStream(cr, contactPhotoUri);
				// A nonzero PHOTO_ID can still give a null stream, so the default thumbnail covers
				// that case too.
				if (in != null) {
					Bitmap contactPhoto = BitmapFactory.decodeStream(in);
					contactInfo.setPhoto(contactPhoto);
				} else {
					Bitmap defaultPhoto = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.ic_thumbnail_contact);
					contactInfo.setPhoto(defaultPhoto);
				}
			} else {
				Bitmap defaultPhoto = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.ic_thumbnail_contact);
				contactInfo.setPhoto(defaultPhoto);
			}
			// set the ringtone
			if (ringtone != null) {
				contactInfo.setRingtone(ringtone);
			} else {
				contactInfo.setRingtone("");
			}
		}

		return contactInfo;
	}

	/**
	 * Change the ringtone associated to a contact.
	 * 
	 * @param context
	 * @param ringtone
	 * @param contactUri
	 */
	public static void updateRingtone(Context context, String ringtone,
			Uri contactUri) {

		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);

		ContentResolver cr = context.getContentResolver();
		// No selection is given, so the rows updated are the ones contactUri itself selects. The
		// returned row count is ignored.
		cr.update(contactUri, values, null, null);
	}

	/**
	 * Checks if a contact is in a given group.
	 * 
	 * @param context
	 * @param contactId
	 * @param groupTitle
	 * @return
	 */
	public static boolean isInGroup(Context context, String contactId,
			String groupTitle) {

		// For GroupMembership rows, data1 holds the group's row _ID. The outer query therefore
		// yields group ids, and the inner query turns each id into a title.
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[] { "data1" };
		String whereClause = ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE
				+ "=?" + " AND " + "display_name" + "=?";
		// The value passed as contactId is bound against the display_name column, so membership
		// rows are matched by display name.
		String[] whereParams = new String[] {
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
				contactId };

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, projection, whereClause, whereParams,
				null);

		try {
			if (cursor.moveToFirst()) {
				do {
					// 0 is projection index of data1
					int groupId = cursor.getInt(0);

					String[] groupProjection = new String[] { ContactsContract.Groups.TITLE };
					// groupId is an int, so it is placed straight into the where clause without a
					// bind parameter.
					String groupWhereClause = ContactsContract.Groups._ID + "=" + groupId;

					Cursor groupCursor = cr.query(
							ContactsContract.Groups.CONTENT_URI,
							groupProjection, groupWhereClause, null, null);
					if (groupCursor.moveToFirst()) {
						Log.d("DEBUG", "Group title:" + groupCursor.getString(0));
						// equals gives an exact, case-sensitive match. The first matching group
						// closes its cursor and returns true. Otherwise every membership row is
						// checked, and false comes back, including when there are no rows.
						if (groupCursor.getString(0).equals(groupTitle)) {
							Log.d("DEBUG", "group Id match!");
							groupCursor.close();
							return true;
						}
					}
					groupCursor.close();
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return false;
	}

	/**
	 * Fetches the contact's display name
	 * @param context
	 * @param contactUri
	 * @return
	 */
	public static String getDisplayName(Context context,Uri contactUri) {
		
		String[] columnsToReturn = { ContactsContract.Contacts.DISPLAY_NAME };

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contactUri, columnsToReturn, null,
				null, null);

		try {
			// When no row matches, the result is "". A matching row whose name column is null
			// returns null.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		
		return "";
	}

	/**
	 * Queries the contact's custom ringtone
	 * @param context
	 * @param contactUri
	 * @return
	 */
	public static String getCustomRingtone(Context context, Uri contactUri) {
		
		String[] projection = new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE};

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contactUri, projection, null, null, null);
		String ringtone = null;
		
		try {
			if ((cursor != null) && cursor.moveToFirst()) {
				ringtone = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		// A missing row and a null CUSTOM_RINGTONE column both end up as "".
		if (ringtone == null) {
			ringtone = "";
		}
		return ringtone;
	}

	/**
	 * Loads the contact's photo, falling back to the default thumbnail.
	 * 
	 * @param context
	 * @param contactUri
	 * @return
	 */
	public static Bitmap getContactPhoto(Context context,Uri contactUri) {
		
		// The default thumbnail is decoded up front, so any path that never reaches a photo stream
		// returns it.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_thumbnail_contact);

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contactUri, null, null, null, null);
		int photoId = 0;
		String id = null;

		try {
			if (cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				id = cursor.getString(idIndex);
				int photoIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
				photoId = cursor.getInt(photoIndex);
			}
		} finally {
			cursor.close();
		}
		
		// photoId stays 0 when no row matches, so the id parse below runs only after a row has set
		// id.
		if (photoId != 0) {
			Uri contactPhotoUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI,
					Long.parseLong(id));
			InputStream in = ContactsContract.Contacts
					.openContactPhotoInputStream(cr, contactPhotoUri);
			if (in != null) {
				bm = BitmapFactory.decodeStream(in);
			} else {
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_thumbnail_contact);
			}
		}
		return bm;
	}

}
