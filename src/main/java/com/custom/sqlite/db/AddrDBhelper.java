/*
 * Serves a three-level address hierarchy from a prebuilt SQLite file shipped in the app assets.
 * openDataBase copies that asset into the app's databases directory when the file is missing, then
 * opens it. onCreate and onUpgrade do nothing, so the tables L_AR, M_AR and S_AR exist only if the
 * copy has run before the readers. getLADDR lists the top-level rows, getMADDR the rows under one
 * top-level id, and getSADDR the rows under a top-level and a middle id, each mapping fixed column
 * positions into AddressData objects.
 */
package com.custom.sqlite.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.oto.beans.AddressData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AddrDBhelper extends SQLiteOpenHelper  {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "address.sqlite";
    /**
     * Static and set by every constructor, so the most recently built instance decides which
     * Context the static path helper and the asset copy use; nothing here may run before a first
     * construction.
     */
    static Context ctx;
    private static final String DB_PATH_SUFFIX = "/databases/";

    public AddrDBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Reads every L_AR row through the helper's readable connection. Column 0 is not read, column
     * 1 becomes the top-level id, and column 2 fills both the level name and the current display
     * name. Unlike the two filtered readers, this method does not catch errors such as a missing
     * table, so they reach the caller.
     */
    public ArrayList<AddressData> getLADDR()
    {
        ArrayList<AddressData> adList = new ArrayList<AddressData>();
        SQLiteDatabase db;
        db = this.getReadableDatabase(); 
        Cursor cursor = db.rawQuery("select * from L_AR", null);
        if(cursor != null ){
            if (cursor.moveToFirst()) {
                // The row is read before moveToNext and the loop ends once the cursor passes the
                // last row, so a three-row result yields three objects; an empty result never
                // enters the loop because moveToFirst returns false.
                do {
                    AddressData ad=new AddressData();
                    ad.setAddressID_L(cursor.getString(1));
                    ad.setAddressID_L_NM(cursor.getString(2));
                    ad.setAddressNM_Cur(cursor.getString(2));
                    cursor.moveToNext();
                    adList.add(ad);
                }while(!cursor.isAfterLast());
            }
        }
        cursor.close();
        return adList;
    }

    /**
     * Binds ID as the parameter for n_id, so only the middle-level rows of that top-level area
     * come back, with columns 1 to 3 mapped to top-level id, middle id and name. Any exception
     * replaces the result with a new empty list, so callers cannot tell a failure from an area
     * without children.
     */
    public ArrayList<AddressData> getMADDR(String ID)
    {
        ArrayList<AddressData> adList = new ArrayList<AddressData>();
        try
        {
            SQLiteDatabase db ;
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from M_AR WHERE n_id = ?", new String[]{ID});
            if(cursor != null ){
                if (cursor.moveToFirst()) {
                    do {
                        AddressData ad=new AddressData();
                        ad.setAddressID_L(cursor.getString(1));
                        ad.setAddressID_M(cursor.getString(2));
                        ad.setAddressID_M_NM(cursor.getString(3));
                        ad.setAddressNM_Cur(cursor.getString(3));
                        cursor.moveToNext();
                        adList.add(ad);
                    }while(!cursor.isAfterLast());
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            return new ArrayList<AddressData>();
        }
        return adList;
    }

    /**
     * Same pattern with two bound parameters, n_id and n_m_id, mapping columns 1 to 4; column 4
     * serves both as the small-level name and as the current display name.
     */
    public ArrayList<AddressData> getSADDR(String ID, String M_ID)
    {
        ArrayList<AddressData> adList = new ArrayList<AddressData>();
        try
        {
            SQLiteDatabase db ;
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from S_AR WHERE n_id = ?  AND n_m_id = ?", new String[]{ID, M_ID});
            if(cursor != null ){
                if (cursor.moveToFirst()) {
                    do {
                        AddressData ad=new AddressData();
                        ad.setAddressID_L(cursor.getString(1));
                        ad.setAddressID_M(cursor.getString(2));
                        ad.setAddressID_S(cursor.getString(3));
                        ad.setAddressID_S_NM(cursor.getString(4));
                        ad.setAddressNM_Cur(cursor.getString(4));
                        cursor.moveToNext();
                        adList.add(ad);
                    }while(!cursor.isAfterLast());
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            return new ArrayList<AddressData>();
        }
        return adList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Streams the asset in 1024-byte chunks until read reports no more bytes. It creates the
     * databases directory first because FileOutputStream does not create missing parent
     * directories, and it truncates and overwrites any file already at the target.
     */
    public void CopyDataBaseFromAsset() throws IOException{

        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
        String outFileName = getDatabasePath();
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        if(!f.exists())
            f.mkdir();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }
    private static String getDatabasePath() {
        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }
    /**
     * Copies from assets only when no file exists at the path the Context reports, so later calls
     * reuse the earlier copy, and any IOException from the copy is rethrown unchecked. The
     * returned connection is opened directly and is separate from the one getReadableDatabase
     * gives the readers.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        File dbFile = ctx.getDatabasePath(DATABASE_NAME);

        if (!dbFile.exists()) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }

        // NO_LOCALIZED_COLLATORS skips setting up the locale-dependent collator for this
        // connection.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

}
