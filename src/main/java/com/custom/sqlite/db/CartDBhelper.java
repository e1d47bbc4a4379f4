/*
 * Keeps cart rows in a private SQLite file, UserCartData.db, through a nested SQLiteOpenHelper
 * that creates the table on first use and drops and recreates it on upgrade or Reset. Callers
 * construct the wrapper and call open() to get the writable connection held in mDb; only then can
 * they use the insert and lookup methods, which all share that connection. The lookups read the
 * whole table and filter rows in Java by comparing one column with the argument, not with a WHERE
 * clause. close() releases the connection through the helper.
 */
package com.custom.sqlite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.oto.beans.CartDBData;
import com.example.oto.beans.ImageData;
import com.example.oto.constants.Logger;

import java.util.ArrayList;

public class CartDBhelper  {

    // Database fields
    public static final String EMP_ID = "id";
    public static final String EMP_S_NUM = "s_num";
    public static final String EMP_C_NUM = "c_num";
    public static final String EMP_CART_NUM = "ca_num";
    public static final String EMP_USER_ID= "u_num";

    public static final String EMP_CNT   = "cnt";
    public static final String EMP_PHOTO = "photo";
    public static final String EMP_URL = "url";
    public static final String EMP_PCS = "pcs_num";

    private static final String CartTagTable = "";
    private static final String DATABASE_NAME = "UserCartData.db";
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Every column is stored as text, including the count. The unique constraint on pcs_num allows
     * at most one row per pcs value, and SQLite assigns the id column.
     */
    private static final String CREATE_MAIN_TABLE =
            "create table "+CartTagTable+" ("+EMP_ID+" integer primary key autoincrement, "
                    +EMP_C_NUM+" text not null, "
                    +EMP_S_NUM+" text not null, "
                    +EMP_USER_ID+" text not null, "
                    +EMP_CART_NUM+" text not null, "
                    +EMP_CNT+" text not null, "
                    +EMP_PCS+" text not null unique "+");";

    private final Context mCtx;

    /**
     * Drops and recreates the table through the helper's onUpgrade, deleting every cart row; it
     * needs open() to have run so that mDb is a live connection.
     */
    public void Reset() {
        mDbHelper.onUpgrade(mDb, 1, 1);
    }

    public CartDBhelper(Context ctx)
    {
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(mCtx);
    }

    public CartDBhelper open() throws SQLException {

        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Returns false instead of throwing when open() has never run, because the exception from
     * calling isOpen on a null mDb is caught and discarded.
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

    /**
     * Works as an update-or-insert keyed on the url column: it first updates rows whose url equals
     * the argument, and inserts a new row only when that update touches zero rows. A null bitmap
     * or empty url returns before any database work. Any exception is swallowed, so the logged
     * result is 0 after a successful update and after a failure, and is the new row id after an
     * insert.
     */
    public void insertEmpDetails(String url ,Bitmap bitmap)
    {
        if(bitmap == null || TextUtils.isEmpty(url))
            return;
        ContentValues cv = new ContentValues();
        cv.put(EMP_URL, url);

        long result = 0;
        try
        {
            String Where = EMP_URL+"= ?";
            String[] Values = new String[1];
            Values[0] = url;
            if(mDb.update(CartTagTable, cv, Where, Values)==0)
            {
                result = 	mDb.insert(CartTagTable, null, cv);
            }
        }
        catch (Exception e) {
        }

        Logger.Log("O2O", result+"");

    }

    /**
     * Plain insert without the update-first step; SQLiteDatabase.insert returns -1 rather than
     * throwing when a constraint rejects the row, and this method does not check that value.
     */
    public void insertEmpDetails(ImageData IData)
    {
        ContentValues cv = new ContentValues();
        cv.put(EMP_PHOTO, IData.getIdImageData());
        cv.put(EMP_URL, IData.getIdURL());
        mDb.insert(CartTagTable, null, cv);
    }

    public byte[] getImages(String url) {
        return null;
    }


    /**
     * Loads every row and keeps those whose ca_num equals the argument. For stored ca_num values
     * A, B, A and an argument of A, the list holds two entries in cursor order. A null argument
     * matches nothing, and an empty table gives an empty list, not null.
     */
    public ArrayList<CartDBData> getCaDataList(String ca_num) throws SQLException
    {
        Cursor cur = mDb.query(true, CartTagTable, null, null, null, null,null, null, null);
        ArrayList<CartDBData> cDB = new ArrayList<CartDBData>();

        if(cur.moveToFirst()){
            do {
                {
                    String _ca_num 	= cur.getString(cur.getColumnIndex(EMP_CART_NUM));
                    if(_ca_num.equals(ca_num))
                    {
                        CartDBData _CDB = new CartDBData();
                        // Each column is copied only when it is non-empty, leaving the bean's own
                        // default for empty or null values.
                        if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex(EMP_USER_ID))))
                            _CDB.setUSER_ID(cur.getString(cur.getColumnIndex(EMP_USER_ID)));
                        if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex(EMP_C_NUM))))
                            _CDB.setC_NUM(cur.getString(cur.getColumnIndex(EMP_C_NUM)));
                        if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex(EMP_S_NUM))))
                            _CDB.setS_NUM(cur.getString(cur.getColumnIndex(EMP_S_NUM)));
                        _CDB.setCA_NUM(_ca_num);
                        if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex(EMP_PCS))))
                            _CDB.setPCSID(cur.getString(cur.getColumnIndex(EMP_PCS)));
                        if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex(EMP_CNT))))
                            _CDB.setCount(cur.getString(cur.getColumnIndex(EMP_CNT)));
                        cDB.add(_CDB);
                    }
                }
            } while(cur.moveToNext());
        }
        cur.close();
        return cDB;
    }

    /**
     * Acts as an existence check on pcs_num. When a stored row matches data.getPCSID(), the method
     * returns the same object that was passed in; otherwise it returns a freshly built, unfilled
     * CartDBData, so callers can compare the result with their argument by identity.
     */
    public CartDBData getCaData(CartDBData data) throws SQLException
    {
        Cursor cur = mDb.query(true, CartTagTable, null, null, null, null,null, null, null);
        CartDBData cDB = new CartDBData();
        if(cur.moveToFirst()){
            do {
                {
                    String pcs_num 	= cur.getString(cur.getColumnIndex(EMP_PCS));
                    if(pcs_num.equals(data.getPCSID()))
                    {
                        cDB = data;
                        // The cursor is closed here because the early return skips the close after
                        // the loop.
                        cur.close();
                        return cDB;
                    }
                }
            } while(cur.moveToNext());
        }
        cur.close();
        return cDB;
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
            // Dropping before recreating loses every stored row; this one method serves both real
            // version changes and Reset.
            db.execSQL("DROP TABLE IF EXISTS " + CartTagTable);
            onCreate(db);
        }
    }

    /**
     * Scans all rows for the first whose url column equals the argument, logs the stored and
     * requested urls, and closes the cursor before returning.
     */
    public Bitmap retriveEmpDetails(String url) throws SQLException
    {
        Cursor cur = mDb.query(true, CartTagTable, null, null, null, null,null, null, null);
        Bitmap bitmap = null;
        if(cur.moveToFirst()){
            do {
                {
                    String _url 	= cur.getString(cur.getColumnIndex(EMP_URL));
                    if(_url.equals(url))
                    {
                        cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
                        Logger.Log("O2O", "EMP_IMAGES"+"\n"+_url+"\n"+url);
                        cur.close();
                        return bitmap;
                    }
                }
            } while(cur.moveToNext());
        }
        cur.close();
        return bitmap;
    }
}
