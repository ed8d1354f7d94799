/*
 * Opens a separate hidden-comic database file on external storage and reads its hidden table,
 * either as the full list of name and author pairs or as a match count for one comic. Like the
 * library helper, it opens both handles in its constructor and creates no schema, so the table
 * must already exist in the file.
 */
package com.lorsalix.lzmanga.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.lorsalix.lzmanga.bean.HiddenComicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HiddenDBOpenHelper extends SQLiteOpenHelper {

    private Context mContext = null;
    private SQLiteDatabase m_dbRead = null;
    private SQLiteDatabase m_dbWrite = null;
    private boolean m_bInitForDBFirstCreate = false;

    private static final int DATABASE_VERSION = 10;


    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    private static final String FILENAME = "LZManga/hidden.db";
    private static final String FILE_SEPARATOR = File.separator;
    private static final String DATABASE_NAME = ROOT_PATH + FILE_SEPARATOR + FILENAME;

    public HiddenDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        m_dbRead = this.getReadableDatabase();
        m_dbWrite = this.getWritableDatabase();

    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void Release() {
        m_bInitForDBFirstCreate = false;

        m_dbRead.close();
        m_dbWrite.close();
    }

    /**
     * If the query throws, the pairs read so far are returned.
     */
    public List<HiddenComicBean> getAllHiddenData() {
        List<HiddenComicBean> allHiddenComics = new ArrayList<>();
        try {
            Cursor cursor = m_dbRead.rawQuery("select * from hidden", null);
            while (cursor.moveToNext()) {
                allHiddenComics.add(new HiddenComicBean(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("author"))));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allHiddenComics;
    }

    /**
     * Returns the sum of two counts: rows whose name and author contain the given values, and rows
     * whose name matches and whose author contains "其他". A row meeting both is counted twice: name
     * "ab" with author "其他", queried with ("a", "其他"), gives 2. An error before both counts are
     * read returns 0.
     */
    public int getHiddenContent(String name, String author) {
        int count = 0;
        try {
            String sql = "select * from hidden where name like ? and author like ?";
            String sqlOther = "select * from hidden where name like ? and author like " + "'%" + "其他" + "%'";
            Cursor cursor = m_dbRead.rawQuery(sql, new String[]{"%" + name + "%", "%" + author + "%"});
            Cursor cursorOther = m_dbRead.rawQuery(sqlOther, new String[]{"%" + name + "%"});
            count = cursor.getCount() + cursorOther.getCount();
            cursor.close();
            cursorOther.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
