/*
 * Records liked books as title and author rows in the booklike table of likebook.db, opened at
 * version 10. isLiked tests a title and addLikedBook adds one.
 */
package com.lorsalix.lzmanga.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lorsalix.lzmanga.StoragePaths;

import java.io.File;

public class LikeBookHelper extends SQLiteOpenHelper
{
	private static final String storageDir = Environment.getExternalStorageDirectory().getPath();
	private static final String pathSeparator = File.separator;

    private static final String dbPath = (StoragePaths.dataDbPath + "likebook.db");

	private SQLiteDatabase readDb = null;
	private SQLiteDatabase writeDb = null;

	private boolean created = false;

	private Context context;

	/**
	 * Opening both handles in the constructor creates the table on first use.
	 */
	public LikeBookHelper(Context context)
	{
		super(context, dbPath, null, 10);
		this.context = context;
		this.readDb = getReadableDatabase();
		this.writeDb = getWritableDatabase();
	}

	public void onCreate(SQLiteDatabase db)
	{
		db.beginTransaction();
		try
		{
			db.execSQL("create table booklike(title varchar(50),author varchar(50))");
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		this.created = true;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * The title is the LIKE pattern with no wildcards added, so it matches an equal title ignoring
	 * ASCII case, and any % or _ in it acts as a wildcard. A null title makes rawQuery throw,
	 * which is caught and gives false.
	 */
	public boolean isLiked(String title)
    {
        boolean rtn = false;
        Cursor cursor = null;
        try {
            String query = "select * from booklike where title like ?";
            cursor = this.readDb.rawQuery(query, new String[] { title });
            if (cursor.getCount() > 0)
                rtn = true;

            Log.i("xu","完成");
            

        } catch (Exception ex) {
            ex.printStackTrace();
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtn;
    }
	
	/**
	 * Does not check for an existing entry; isLiked does. title goes to the title column and author
	 * to the author column.
	 */
	public void addLikedBook(String title, String author) {
        try {
            this.writeDb.beginTransaction();
            
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("author", author);

            // insert returns -1 on failure. Only a real row id marks the transaction successful;
            // otherwise endTransaction in finally rolls it back.
            if (this.writeDb.insert("booklike", null, values) != -1) {
                this.writeDb.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
        }
    }
	
}
