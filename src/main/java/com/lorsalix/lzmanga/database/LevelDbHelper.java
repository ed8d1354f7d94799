/*
 * Keeps daily reading statistics in the level table of level.db. Each row holds a date, its week
 * and year, and day, week and accumulated read counts, all as text. Callers insert a row per date,
 * update its counters, read them back by date or week, and trim rows after a date. getLastDate
 * reports the date of the last row.
 */
package com.lorsalix.lzmanga.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorsalix.lzmanga.StoragePaths;
import com.lorsalix.lzmanga.bean.LevelBean;
import com.lorsalix.lzmanga.utils.TimeUtils;

public class LevelDbHelper extends SQLiteOpenHelper {

	private static final String dbPath = (StoragePaths.appRootPath + "level.db");

	private SQLiteDatabase readDb = null;
	private SQLiteDatabase writeDb = null;

	private boolean created = false;

	private Context context;

	public LevelDbHelper(Context context){
		super(context, dbPath, null, 10);
		this.context = context;
		this.readDb = getReadableDatabase();
		this.writeDb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {

			// The text columns give date and week text affinity, so the numeric literals the
			// queries compare them with are converted to text first. Equality behaves as expected,
			// but greater-than follows string order.
			db.execSQL("create table level"
					+ "("
					+ "id Integer not null primary key autoincrement,"
					+ "date varchar(50),"
					+ "week varchar(10),"
					+ "year varchar(10),"
					+ "day_read varchar(50),"
					+ "week_read varchar(50),"
					+ "accumulate_read varchar(50)"
					+ ")");
			db.setTransactionSuccessful();

			Log.d("StormAssistant DB:", "onCreate");
		} finally {
			db.endTransaction();
		}
		this.created = true;

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * 新增一个level到数据库
	 */

	public synchronized void insertLevel(LevelBean levelBean) {


		try {
			writeDb.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("date", levelBean.getDate() );
			values.put("week", levelBean.getWeek() );
			values.put("year", levelBean.getYear() );
			values.put("day_read", levelBean.getDay_read() );
			values.put("week_read", levelBean.getWeek_read() );
			values.put("accumulate_read", levelBean.getAccumulate_read() );

			writeDb.insert("level", null, values);
			writeDb.setTransactionSuccessful();
			writeDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	/**
	 * 根据日期从数据库获取一条level
	 */

	public LevelBean findLevelByDate(long date) {

		Cursor cursor = null;
		LevelBean levelBean = new LevelBean();
		try {
			String query = "select * from level where date = "+date;
			cursor = this.readDb.rawQuery(query, null);
			while (cursor.moveToNext()) {
				String level_date = cursor.getString(cursor.getColumnIndex("date"));
				String week = cursor.getString(cursor.getColumnIndex("week"));
				String year = cursor.getString(cursor.getColumnIndex("year"));
				String day_read = cursor.getString(cursor.getColumnIndex("day_read"));
				String week_read = cursor.getString(cursor.getColumnIndex("week_read"));
				String accumulate_read = cursor.getString(cursor.getColumnIndex("accumulate_read"));

				levelBean.setDate(level_date);
				levelBean.setWeek(week);
				levelBean.setYear(year);
				levelBean.setDay_read(day_read);
				levelBean.setWeek_read(week_read);
				levelBean.setAccumulate_read(accumulate_read);


			}
			cursor.close();


			Log.i("xu","完成");


		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return levelBean;
	}


	public boolean hasLevel(long date) {
		boolean rtn = false;
		Cursor cursor = null;
		try
		{
			String query = "select * from level where date = "+date;
			cursor = this.readDb.rawQuery(query, null);
			if (cursor.getCount() > 0)
				rtn = true;
			cursor.close();

			Log.i("xu","完成");


		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rtn;
	}

	/**
	 * Takes the date of the last row in cursor order, which with no ORDER BY is the order SQLite
	 * scans the table. With no rows, it returns TimeUtils.getToday() as a string.
	 */
	public String getLastDate() {


		Cursor cursor = null;
		String lastDate = String.valueOf(TimeUtils.getToday());
		try {
			String query = "select * from level ";
			cursor = this.readDb.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					lastDate = cursor.getString(cursor.getColumnIndex("date"));
				}

			}

			cursor.close();

			Log.i("xu","完成");

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		return lastDate;


	}

	/**
	 * Returns week_read of the last row for this week number, or "0" when none; finally closes the
	 * cursor even if reading fails.
	 */
	public String getWeekRead(int week) {
		Cursor cursor = null;
		String weekRead = "0";

		try {
			String query = "Select * from level where week = "+week;
			cursor = this.readDb.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					weekRead = cursor.getString(cursor.getColumnIndex("week_read"));
				}

			}


		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return	weekRead;
	}



	/**
	 * Only the three read counters change. The row is chosen by LIKE on date with no wildcards,
	 * which for a digit-only date acts as equality.
	 */
	public void updateLevel(LevelBean levelBean) {
		try {
			String sql = "update level set day_read = '" + levelBean.getDay_read() + "'" + " , " + "week_read = '" + levelBean.getWeek_read() + "'" + " ," + "accumulate_read = '"+ levelBean.getAccumulate_read() + "'"+" where date like '" + levelBean.getDate() + "'";
			this.writeDb.execSQL(sql);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * As a text comparison, this follows numeric order only when the stored dates and the argument
	 * have the same number of digits.
	 */
	public void deleteLevelsAfter(long date) {
		try {
			String delete = "delete from level where date > "+date;
			this.writeDb.execSQL(delete);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}




}
