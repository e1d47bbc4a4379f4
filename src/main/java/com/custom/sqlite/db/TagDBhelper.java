/*
 * Stores PNG-encoded bitmaps in one SQLite table, keyed by a unique URL, and reads them back as
 * Bitmaps. A caller constructs the helper, calls open() to set mDb to the writable database, uses
 * the insert, lookup or Reset methods, and then calls close(). Bitmaps are encoded by
 * getBitmapAsByteArray on the way in and decoded by getPhoto on the way out.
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
import android.text.TextUtils;

import com.example.oto.beans.ImageData;
import com.example.oto.constants.Logger;

import java.io.ByteArrayOutputStream;

public class TagDBhelper{
	public void Reset() {
		// Drops and recreates the table through the upgrade path, which discards every stored
		// image; mDb is null until open() has run.
		mDbHelper.onUpgrade(mDb, 1, 1);
	}
	/** Table Column **/
	public static final String EMP_ID = "id";
	public static final String EMP_PHOTO = "photo";
	public static final String EMP_URL = "url";
	/** Database Name / Version Info **/
	private static final String DATABASE_NAME = "EvenTagImages.db";
	private static final int DATABASE_VERSION = 1;
	private static final String EventTagTable = "EvenTagTable";
	/** Database SQL Sentence **/
	private static final String CREATE_MAIN_TABLE = "create table " + EventTagTable + " (" + EMP_ID + " integer primary key autoincrement, "
			+ EMP_PHOTO + " blob not null, " + EMP_URL + " text not null unique );";
	/** instance variables **/
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public TagDBhelper(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	public TagDBhelper open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public boolean isOpen() {
		boolean bOpen = false;
		try {
			// Before open(), mDb is null, so this call throws and the catch leaves the result
			// false.
			bOpen = mDb.isOpen();
		} catch (Exception e) {
		}
		return bOpen;
	}


	public void close() {
		mDbHelper.close();
	}
	
	public void select(){
	}
	/** Database Helper **/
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
			db.execSQL("DROP TABLE IF EXISTS " + EventTagTable);
			onCreate(db);
		}
	}
	
	/**
	 * EmployeeDetails Helper Functions
	 **/
	// convert from bitmap to byte array
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 0 does not change the stored bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return outputStream.toByteArray();
	}
	// convert from byte array to bitmap
	public static Bitmap getPhoto(byte[] image) {
		// decodeByteArray returns null when the bytes are not a decodable image; a null array
		// throws at image.length.
		return BitmapFactory.decodeByteArray(image, 0, image.length);

	}
	
	
	public void insertEmpDetails(String url,Bitmap bitmap) {
		// Null bitmaps and null or empty URLs are ignored without touching the database.
		if(bitmap==null||TextUtils.isEmpty(url))return;
		ContentValues cv = new ContentValues();
		cv.put(EMP_PHOTO, getBitmapAsByteArray(bitmap));
		cv.put(EMP_URL, url);
		long result=0;
		try{
			String Where=""+EMP_URL+"= ?";
			String[] Values={url};
			// Works as an upsert: update replaces the photo of an existing row with this URL, and
			// only when no row matched (a return of 0) is a new row inserted, so a repeated URL
			// replaces the old photo instead of colliding with the unique column.
			if(mDb.update(EventTagTable, cv, Where,Values)==0){
				result = mDb.insert(EventTagTable, null, cv);
			}
		}catch(Exception e){}
		
		// Logs the new row id, or 0 when an existing row was updated or an exception was
		// swallowed; insert itself returns -1 on failure.
		Logger.Log("O2O", result+"");
	}
	
	public void insertEmpDetails(ImageData IData) {
		ContentValues cv = new ContentValues();
		
		cv.put(EMP_PHOTO, IData.getIdImageData());
		cv.put(EMP_URL, IData.getIdURL());
		
		// This overload inserts without the update step, so a URL that is already stored violates
		// the unique constraint and the row is not added.
		mDb.insert(EventTagTable, null, cv);
	}

	public byte[] getImages(String url) { 
		return null;
    }
	
	public Bitmap retriveEmpDetails(String url) throws SQLException {
		// Reads every row of the table and compares URLs in Java rather than filtering in the
		// query.
		Cursor cur = mDb.query(true, EventTagTable, null, null,
				null, null, null, null, null);
		Bitmap bitmap=null;
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				String _url=cur.getString(cur.getColumnIndex(EMP_URL));
				// The first matching URL wins: its blob is decoded and the cursor is closed before
				// returning, while no match falls through and returns null.
				if(_url.equals(url)){
					byte[] _blob = cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
					Logger.Log("O2O", "EMP_IMAGES\n"+_url+"\n"+url);
					bitmap = getPhoto(_blob);
					cur.close();
					return bitmap;
				};
				cur.moveToNext();
			}
		}
		cur.close();
		return bitmap;
	}
}
