/*
 * Caches downloaded images as PNG blobs in MainImages.db, one row per unique url, and returns them
 * either as a list of EventData or as a single Bitmap for a url. The wrapper owns a nested
 * SQLiteOpenHelper that creates MainEventTable on first open and drops and recreates it on upgrade
 * or Reset. Callers must call open() first so that mDb holds the writable connection every other
 * method uses. The file name and schema match DBhelper, so both classes share one table.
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

import com.example.oto.beans.EventData;
import com.example.oto.beans.ImageData;
import com.example.oto.constants.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ImageDBhelper  {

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

    public ImageDBhelper(Context ctx)
    {
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(mCtx);
    }

    public ImageDBhelper open() throws SQLException {

        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Reports false when open() has not run, since the exception from a null mDb is swallowed.
     */
    public boolean isOpen() {
        boolean bOpen = false;
        try
        {
            bOpen = mDb.isOpen();
        }
        catch (Exception e) {
        }
        return bOpen;
    }

    public void close() {
        mDbHelper.close();
    }


    public void select() {
    }
    //convert bitmap to byte array
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG output is lossless and ignores the quality value 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    //convert byte[] to bitmap
    public static Bitmap getPhoto(byte[] image) {
        // Throws NullPointerException for a null array and returns null for bytes that are not a
        // decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Update-or-insert keyed on url: the PNG bytes replace the photo of any row with that url, and
     * a new row is inserted only if the update changes zero rows. Calling twice with the same url
     * therefore leaves one row holding the latest image. A null bitmap or empty url is ignored.
     * Exceptions are swallowed, so the logged result stays 0 after an update or a failure and is
     * the new row id after an insert.
     */
    public void insertEmpDetails(String url ,Bitmap bitmap)
    {
        if(bitmap == null || TextUtils.isEmpty(url))
            return;
        ContentValues cv = new ContentValues();
        cv.put(EMP_PHOTO, getBitmapAsByteArray(bitmap));
        cv.put(EMP_URL, url);

        long result = 0;
        try
        {
            String Where = EMP_URL+"= ?";
            String[] Values = new String[1];
            Values[0] = url;
            if(mDb.update(MainEventTable, cv, Where, Values)==0)
            {
                result = 	mDb.insert(MainEventTable, null, cv);
            }
        }
        catch (Exception e) {
        }

        Logger.Log("O2O", result+"");

    }


    /**
     * Inserts without the update-first step, so an already-stored url makes insert return -1 under
     * the unique constraint instead of replacing the image.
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
     * Returns null rather than an empty list when no rows exist; otherwise it returns one
     * EventData per row, carrying the decoded bitmap, id and url.
     */
    public ArrayList<EventData> retriveEmpDetails() throws SQLException
    {
        Cursor cur = mDb.query(true, MainEventTable, new String[]{ EMP_ID, EMP_PHOTO, EMP_URL}, null, null, null,null, null, null);
        ArrayList<EventData> edList = new ArrayList<EventData>();

        if(cur.moveToFirst()){
            do {
                {
                    byte[] photo	= cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
                    // The projection has no name column, so the index is -1 and the title stays
                    // null.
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

    /**
     * Scans all rows in Java for the first whose url equals the argument and decodes its blob.
     * When nothing matches, or the table is empty, the result is null. The cursor is closed on
     * both return paths.
     */
    public Bitmap retriveEmpDetails(String url) throws SQLException
    {
        Cursor cur = mDb.query(true, MainEventTable, null, null, null, null,null, null, null);
        Bitmap bitmap = null;
        if(cur.moveToFirst()){
            do {
                {
                    String _url 	= cur.getString(cur.getColumnIndex(EMP_URL));
                    if(_url.equals(url))
                    {
                        byte[] _blob = cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
                        Logger.Log("O2O", "EMP_IMAGES"+"\n"+_url+"\n"+url);
                        bitmap = getPhoto(_blob);
                        cur.close();
                        return bitmap;
                    }
                }
            } while(cur.moveToNext());
        }
        cur.close();
        return bitmap;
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
            // Drops all cached images before recreating the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + MainEventTable);
            onCreate(db);
        }
    }
}
