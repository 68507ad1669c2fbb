/*
 * Stand-in for the phone's SMS inbox (content://sms/), a part of the device: an in-memory SQLite
 * table (body, date, address) that answers the query RegisterActivity's and ForgetActivity's
 * SmsContent make, and tells content://sms/ observers when a message is delivered into it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsInbox extends ContentProvider {
	public static final Uri INBOX = Uri.parse("content://sms/");
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("sms", null, values);
		getContext().getContentResolver().notifyChange(INBOX, null);
		return Uri.withAppendedPath(INBOX, String.valueOf(id));
	}

	/** The device receives a message from the gateway. */
	public static void deliver(android.content.Context context, String from, String body) {
		ContentValues values = new ContentValues();
		values.put("address", from);
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(INBOX, values);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
