/*
 * Turns a uri into a file system path for file: and content: schemes only.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * The file path behind a chosen file's uri: the path of a file: uri, or the media store's
	 * data column for a content: uri. Returns null when it cannot be told.
	 */
	public static String getPath(Context context, Uri uri) {
		// A null uri, a null or other scheme, an empty cursor or a failed query all return null.
		if (uri == null) {
			return null;
		}
		// The scheme is compared ignoring case, and equalsIgnoreCase(null) is false, so a uri with
		// no scheme falls through to null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Only the first row's single requested column is read; the value itself may
					// be null.
					return cursor.getString(0);
				}
			} catch (Exception e) {
				// a provider without a data column
			} finally {
				// The cursor is closed on every path, including after the return inside try.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
