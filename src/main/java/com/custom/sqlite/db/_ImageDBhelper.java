/*
 * Persists events (PNG image, title, id and URL) in one SQLite table and rebuilds them as a list
 * of EventData. insertEmpDetails, retriveEmpDetails and Reset all use the mDb that open() assigns,
 * so open() must come first, and close() releases the database through the helper.
 */
package com.custom.sqlite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.oto.beans.EventData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * This classes provides functions required to perform CRUD operation on table.
 */
public class _ImageDBhelper{
	public void Reset() {
		// Drops and recreates the table, which erases every event; a prior open() is required.
		mDbHelper.onUpgrade(mDb, 1, 1);
	}
	/** Table Column **/
	public static final String EMP_ID = "id";
	public static final String EMP_PHOTO = "photo";
	public static final String EMP_NAME = "name";
	public static final String EMP_URL = "url";
	public static final String EMP_ORDER = "order";
	/** Database Name / Version Info **/
	private static final String DATABASE_NAME = "MainImages.db";
	private static final int DATABASE_VERSION = 1;
	private static final String MainEventTable = "MainEventTable";
	/** Database SQL Sentence **/
	private static final String CREATE_MAIN_TABLE = "create table " + MainEventTable + " (" + EMP_ID + " integer primary key autoincrement, "
			+ EMP_PHOTO + " blob not null, " + EMP_NAME + " text not null unique, " + EMP_URL + " text not null unique, "
					+ "\"" + EMP_ORDER + "\" integer );";
	
	/** instance variables **/
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public _ImageDBhelper(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	public _ImageDBhelper open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public void close() {
		mDbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_MAIN_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + MainEventTable);
			onCreate(db);
		}
	}
	
	/**
	 * EmployeeDetails Helper Functions
	 **/
	// convert from bitmap to byte array
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		// PNG is lossless, so the quality of 0 has no effect.
		return outputStream.toByteArray();
	}

	// convert from byte array to bitmap
	public static Bitmap getPhoto(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);

	}

	public void insertEmpDetails(EventData evd) {
		ContentValues cv = new ContentValues();
		// getEventImg must return a non-null Bitmap, because compress is called on it directly.
		cv.put(EMP_PHOTO, getBitmapAsByteArray(evd.getEventImg()));
		cv.put(EMP_NAME, evd.getTitle());
		// The event id is written explicitly into the autoincrement primary key, so a repeated id
		// also makes the insert fail; SQLiteDatabase.insert reports this by returning -1, and no
		// row is added.
		cv.put(EMP_ID, evd.getEventID());
		cv.put(EMP_URL, evd.getURL());
		mDb.insert(MainEventTable, null, cv);
	}

	public ArrayList<EventData> retriveEmpDetails() throws SQLException {
		// distinct is true, but because id is selected, every row is already distinct.
		Cursor cur = mDb.query(true, MainEventTable, new String[] {EMP_ID,EMP_PHOTO,EMP_NAME,EMP_URL},
				null, null, null, null, null, null);
		ArrayList<EventData> edList=new ArrayList<EventData>();
		if (cur.moveToFirst()) {
			do {
				byte[] photo=cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
				String name=cur.getString(cur.getColumnIndex(EMP_NAME));
				// The integer id is read back as a String to match the value passed to setEventID.
				String id=cur.getString(cur.getColumnIndex(EMP_ID));
				String url=cur.getString(cur.getColumnIndex(EMP_URL));
				EventData ed=new EventData();
				ed.setTitle(name);
				ed.setEventID(id);
				// Each stored PNG is decoded back into a Bitmap, so every row costs one full
				// decode.
				ed.setEventImg(getPhoto(photo));
				ed.setURL(url);
				edList.add(ed);
			} while (cur.moveToNext());
			cur.close();
			return edList;
		}
		cur.close();
		// An empty table yields null rather than an empty list, so callers must check for null.
		return null;
	}
	
}
