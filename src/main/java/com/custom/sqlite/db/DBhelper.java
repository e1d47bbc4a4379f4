/*
 * Stores event images as PNG blobs keyed by a unique url in MainImages.db and reads them back as
 * EventData with decoded bitmaps. It opens the same file name and creates the same MainEventTable
 * schema as ImageDBhelper, so both classes read and write one shared table. Callers must call
 * open() before inserting, reading or Reset, since those methods use the mDb connection that
 * open() sets.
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
import com.example.oto.beans.ImageData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DBhelper  {

    // Database fields
    public static final String EMP_ID = "id";
    public static final String EMP_NAME   = "name";
    public static final String EMP_PHOTO = "photo";
    public static final String EMP_URL = "url";
    public static final String EMP_ORDER = "order";
    
    private static final String MainEventTable = "MainEventTable";
    private static final String DATABASE_NAME = "MainImages.db";
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String CREATE_MAIN_TABLE =
            "create table MainEventTable ("+EMP_ID+" integer primary key autoincrement, "
                    + EMP_PHOTO +" blob not null, "+EMP_URL+" text not null unique "+");";

    private final Context mCtx;

    public void Reset() {
        mDbHelper.onUpgrade(mDb, 1, 1);
    }

    public DBhelper(Context ctx)
    {
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(mCtx);
    }

    public DBhelper open() throws SQLException {

        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }


    public void select() {
    }
    //convert bitmap to byte array
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    //convert byte[] to bitmap
    public static Bitmap getPhoto(byte[] image) {
        // A null array throws NullPointerException at image.length; bytes that cannot be decoded
        // make BitmapFactory return null.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Plain insert. Because url is unique, a second image with the same url is rejected, and
     * insert returns -1, which this method does not check.
     */
    public void insertEmpDetails(ImageData IData)
    {
        ContentValues cv = new ContentValues();
        cv.put(EMP_PHOTO, IData.getIdImageData());
        cv.put(EMP_URL, IData.getIdURL());
        mDb.insert(MainEventTable, null, cv);
    }

    public byte[] getImages(String url) {
        return null;
    }

    /**
     * Reads id, photo and url for every row and decodes each photo. It returns null rather than an
     * empty list when the table has no rows, so callers must check for null.
     */
    public ArrayList<EventData> retriveEmpDetails() throws SQLException
    {
        Cursor cur = mDb.query(true, MainEventTable, new String[]{EMP_ID, EMP_PHOTO, EMP_URL}, null, null, null,null, null, null);
        ArrayList<EventData> edList = new ArrayList<EventData>();

        if(cur.moveToFirst()){
            do {
                {
                    byte[] photo	= cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
                    // The projection has no name column, so getColumnIndex returns -1 and the
                    // title is set to null instead of the read failing on a missing column.
                    int nameIdx = cur.getColumnIndex(EMP_NAME);
                    String name 	= nameIdx >= 0 ? cur.getString(nameIdx) : null;
                    String id 		= cur.getString(cur.getColumnIndex(EMP_ID));
                    String url 		= cur.getString(cur.getColumnIndex(EMP_URL));
                    EventData ed = new EventData();
                    ed.setTitle(name);
                    ed.setEventID(id);
                    ed.setEventImg(getPhoto(photo));
                    ed.setURL(url);
                    edList.add(ed);
                }
            } while(cur.moveToNext());
            cur.close();
        }
        else
        {
            cur.close();
            return null;
        }


        return edList;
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
            // Drops the table along with all stored images before recreating it.
            db.execSQL("DROP TABLE IF EXISTS " + MainEventTable);
            onCreate(db);
        }
    }
}
