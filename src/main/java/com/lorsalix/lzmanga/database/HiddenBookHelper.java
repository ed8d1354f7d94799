/*
 * Decides whether a title is hidden by counting its matching rows in the hidden table of
 * collect.db, unless the isHiddenBook setting, which defaults to on, is off.
 */
package com.lorsalix.lzmanga.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.lorsalix.lzmanga.StoragePaths;
import com.lorsalix.lzmanga.act.AppMain;

import java.io.File;

/**
 * Opens collect.db at version 10; onCreate makes the hidden table (the titles blocked from search,
 * detail and start) with the columns its queries read. onUpgrade is empty.
 */
public class HiddenBookHelper extends SQLiteOpenHelper
{
	private static final String storageDir = Environment.getExternalStorageDirectory().getPath();
	private static final String pathSeparator = File.separator;
	
    private static final String dbPath = (StoragePaths.appRootPath + "collect.db");

	private SQLiteDatabase readDb = null;
	private SQLiteDatabase writeDb = null;

	private boolean opened = false;
	
	private Context context;

	/**
	 * Opening both handles here runs onCreate on first use, so the table exists before any query.
	 */
	public HiddenBookHelper(Context context)
	{
		super(context, dbPath, null, 10);
		this.context = context;
		this.readDb = getReadableDatabase();
		this.writeDb = getWritableDatabase();
	}

	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table hidden(name varchar(50), author varchar(50))");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Returns the number of matching rows, or 0 when hiding is off. Title and author must be
	 * non-null, since stripping the quotes happens outside the try.
	 */
	public int getHiddenState(String title, String author)
	{
		if (!AppMain.getInstance().getSettings().getBoolean("isHiddenBook", true))
			return 0;

		int count = 0;
		String name = title.replaceAll("\"", "");
		String authorName = author.replaceAll("\"", "");

		String select;
		String[] args;
		// A one- or two-character name needs an exact name and author match, so it never matches
		// as a fragment of a longer name. A longer name matches any row containing it, e.g. Tower
		// is searched as %Tower%. An empty name also takes the LIKE path and matches every row.
		if (!TextUtils.isEmpty(name) && name.length() < 3) {
			select = "select * from hidden where name=? and author=?";
			args = new String[] { name, authorName };
		} else {
			select = "select * from hidden where name like ?";
			args = new String[] { "%" + name + "%" };
		}

		try {
			Cursor c = this.readDb.rawQuery(select, args);
			count = c.getCount();
			c.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return count;
	}
	

}
