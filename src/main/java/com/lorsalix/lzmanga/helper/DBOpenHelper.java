/*
 * Opens an existing SQLite library database on external storage and reads or deletes rows of its
 * LIB table. The constructor opens a read handle and a write handle at once. The query methods use
 * the read handle, deleteHiddenData uses the write handle, and the queries turn cursor rows into
 * Lib objects. An error in any query, or a failed delete, calls Release, which closes both handles
 * for the rest of this object's life. The create and upgrade callbacks are empty, so the table
 * layout must already be in the file.
 */
package com.lorsalix.lzmanga.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lorsalix.lzmanga.bean.HiddenComicBean;
import com.lorsalix.lzmanga.entity.Lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper
{
    private Context mContext = null;
    private SQLiteDatabase m_dbRead = null;
    private SQLiteDatabase m_dbWrite = null;
    private boolean m_bInitForDBFirstCreate = false;

    /**
     * Passed to the superclass as the schema version; onCreate and onUpgrade do nothing, so this
     * number changes no table.
     */
    private static final int DATABASE_VERSION = 10;


    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    private static final String FILENAME = "LZManga/booklib.db";
    private static final String FILE_SEPARATOR = File.separator;
    /**
     * Built from the external storage root plus a relative name, giving root + "/" +
     * "LZManga/booklib.db", so the file is opened outside the app's private database folder.
     */
    private static final String DATABASE_NAME = ROOT_PATH + FILE_SEPARATOR + FILENAME;


    /**
     * Creates no tables, so for a new empty file every query below throws on the missing LIB table
     * and ends in its catch block.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
    }

    public DBOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        // Both handles are opened eagerly, so constructing this helper opens the file, and a
        // failure to open throws out of the constructor.
        m_dbRead = this.getReadableDatabase();
        m_dbWrite = this.getWritableDatabase();
    }

    /**
     * Closes both handles; this class never reopens them, so the instance can no longer run
     * queries afterwards.
     */
    public void Release()
    {
        m_bInitForDBFirstCreate = false;

        m_dbRead.close();
        m_dbWrite.close();
    }

    /**
     * Deletes, in one transaction, every LIB row whose NAME contains a bean's title and whose
     * AUTHOR contains its author as substrings. For example, title "abc" with author "x" also
     * removes a row named "abcd" by "xy". An empty list commits an empty transaction.
     */
    public void deleteHiddenData(List<HiddenComicBean> data)
    {
        boolean failed = false;
        try
        {
            int i=0;
            m_dbWrite.beginTransaction();  //手动设置开始事务
            for(HiddenComicBean bean : data)
            {
                String sql = "delete from LIB where NAME like ? and AUTHOR like ?";

                // The wildcards go into the bound values, not the SQL text, yet a % or _ inside a
                // title still acts as a LIKE wildcard. A null title becomes "%null%" through
                // string concatenation.
                m_dbWrite.execSQL(sql, new Object[]{"%" + bean.getTitle() + "%", "%" + bean.getAuthor() + "%"});
                i++;
                Log.e("ZHANGHAODELETEHIDDEN", "正在进行：" + i);
            }

            // Reached only if every delete succeeded; without it, endTransaction rolls back all
            // deletes made in the loop.
            m_dbWrite.setTransactionSuccessful();                // 设置事务已经成功
            Log.e("ZHANGHAODELETEHIDDEN", "完成,共删除：" + i);
        }
        catch (Exception e)
        {
            Log.e("ZHANGHAODELETEHIDDEN", "错误：" + e.getMessage());
            failed = true;
        }
        finally
        {
            // Runs on every path: after a failure it rolls the transaction back, and Release then
            // closes both handles.
            m_dbWrite.endTransaction();    // 处理完成
            if (failed)
            {
                Release();
            }
        }
    }

    /**
     * Loads every LIB row into a Lib with a null id, so the row's _id is read but not kept. If
     * anything throws, the rows read so far are returned and the helper is released.
     */
    public List<Lib> getAllData()
    {
        List<Lib> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            int i = 0;
            String sql = "Select * from LIB";
            cursor = m_dbRead.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                Log.i("xu", "" + i);

                // Columns are looked up by name, so their order in the file does not matter; a
                // missing column gives -1, and the getter then throws into the catch.
                int _id = cursor.getColumnIndex("_id");
                int name = cursor.getColumnIndex("NAME");
                int author = cursor.getColumnIndex("AUTHOR");
                int cover_url = cursor.getColumnIndex("COVER_URL");
                int state = cursor.getColumnIndex("STATE");
                int type = cursor.getColumnIndex("TYPE");
                int zone = cursor.getColumnIndex("ZONE");

                long bookId = cursor.getLong(_id);
                String bookName = cursor.getString(name);
                String bookAuthor = cursor.getString(author);
                String bookCover = cursor.getString(cover_url);
                String bookState = cursor.getString(state);
                String bookType = cursor.getString(type);
                String bookZone = cursor.getString(zone);

                data.add(new Lib(null, bookName, bookAuthor, bookCover, bookState, bookType, bookZone));
                i++;
            }

            cursor.close();

            Log.i("xu", "完成");
        } catch(Exception e)
        {
            if (cursor != null) cursor.close();
            this.Release();
        }

        return data;
    }

    /**
     * Builds one SQL query from a filter and returns up to 20 rows starting at the row offset
     * page. With isKind true, what picks the kind of filter and which gives its value; with isKind
     * false, what alone names a category and which is ignored. A null what, or a null which for
     * the region filter, throws from a string switch before the try block, so the caller receives
     * it.
     */
    public List<Lib> getLibs(String what, String which, boolean isKind, int page)
    {
        List<Lib> data = new ArrayList<>();
        String sql;
        String[] args = null;

        if (isKind)
        {
            // Only the state key and the region key are handled specially; any other what filters
            // TYPE by which as a bound substring.
            switch(what)
            {
                case "连载状态":
                    sql = "select * from lib where state like ?";
                    args = new String[]{"%" + which + "%"};
                    break;

                case "发行地区":
                    int regionCase = -1;
                    // Maps a region label to a fixed ZONE query. For example, which "港台" sets
                    // regionCase 1, which selects zones containing "香港" or "港台". An unknown label
                    // keeps -1 and takes the default branch.
                    switch (which)
                    {
                        case "大陆":
                            regionCase = 2;
                            break;
                        case "港台":
                            regionCase = 1;
                            break;
                        case "日韩":
                            regionCase = 0;
                            break;
                        case "欧美":
                            regionCase = 4;
                            break;
                        case "东南亚":
                            regionCase = 3;
                            break;
                        case "其他":
                            regionCase = 5;
                            break;
                    }
                    switch (regionCase)
                    {
                        case 0:
                            sql = "select * from lib where zone like '%日本%' or zone like '%日文%' or zone like '%日韩%' or zone like '%韩国%'";
                            break;
                        case 1:
                            sql = "select * from lib where zone like '%香港%' or zone like '%港台%'";
                            break;
                        case 2:
                            sql = "select * from lib where zone like '%国产%' or zone like '%大陆%' or zone like '%内地%'";
                            break;
                        case 3:
                            sql = "select * from lib where zone like '%泰国%'";
                            break;
                        case 4:
                            sql = "select * from lib where zone like '%欧美%'";
                            break;
                        case 5:
                            sql = "select * from lib where zone like '%其他%'";
                            break;
                        default:
                            sql = "select * from lib where type like '%冒险%' or type like '%战争%'";
                            break;
                    }
                    break;

                default:
                    sql = "select * from lib where type like ?";
                    args = new String[]{"%" + which + "%"};
                    break;
            }
        } else
        {
            // Maps a category title to a case number. The two filter-group titles map to 12 and
            // 13, which both select every row, and an unknown title keeps -1.
            int categoryCase = -1;
            switch (what)
            {
                case "连载状态":
                    categoryCase = 12;
                    break;

                case "发行地区":
                    categoryCase = 13;
                    break;

                case "爆笑喜剧":
                    categoryCase = 0;
                    break;

                case "仙侠武侠":
                    categoryCase = 1;
                    break;

                case "剧情科幻":
                    categoryCase = 2;
                    break;

                case "竞技体育":
                    categoryCase = 3;
                    break;

                case "玄幻魔幻":
                    categoryCase = 4;
                    break;

                case "悬疑惊悚":
                    categoryCase = 5;
                    break;

                case "言情后宫":
                    categoryCase = 6;
                    break;

                case "职场校园":
                    categoryCase = 7;
                    break;

                case "唯美治愈":
                    categoryCase = 8;
                    break;

                case "战争热血":
                    categoryCase = 9;
                    break;

                case "耽美百合":
                    categoryCase = 10;
                    break;

                case "其它类型":
                    categoryCase = 11;
                    break;
            }

            // Each category ORs several TYPE substrings, so a row matching more than one of them
            // is still returned once.
            switch (categoryCase)
            {
                case 0:
                    sql = "select * from lib where type like '%爆笑喜剧%' or type like '%欢乐向%' or type like '%搞笑%'";
                    break;
                case 1:
                    sql = "select * from lib where type like '%武侠%' or type like '%东方%' or type like '%仙侠%' or type like '%东方同人%'";
                    break;
                case 2:
                    sql = "select * from lib where type like '%剧情%' or type like '%科幻%'";
                    break;
                case 3:
                    sql = "select * from lib where type like '%格斗%' or type like '%竞技%' or type like '%冒险%' or type like '%运动%' or type like '%体育%' or type like '%音乐舞蹈%'";
                    break;
                case 4:
                    sql = "select * from lib where type like '%魔幻%' or type like '%幻想%' or type like '%奇幻%' or type like '%魔法%' or type like '%西方魔法%'";
                    break;
                case 5:
                    sql = "select * from lib where type like '%侦探%' or type like '%推理%' or type like '%悬疑%' or type like '%神鬼%' or type like '%恐怖%' or type like '%惊栗%'";
                    break;
                case 6:
                    sql = "select * from lib where type like '%爱情%' or type like '%亲情%' or type like '%后宫%'";
                    break;
                case 7:
                    sql = "select * from lib where type like '%职场%' or type like '%校园%'";
                    break;
                case 8:
                    sql = "select * from lib where type like '%美食%' or type like '%治愈%' or type like '%生活%' or type like '%厨艺%' or type like '%萌系%'";
                    break;
                case 9:
                    sql = "select * from lib where type like '%机战%' or type like '%少年热血%' or type like '%历史%' or type like '%战争%' or type like '%热血%'";
                    break;
                case 10:
                    sql = "select * from lib where type like '%百合%' or type like '%耽美%' or type like '%性转换%' or type like '%伪娘%' or type like '%BL%'";
                    break;
                case 11:
                    sql = "select * from lib where type like '%其他%' or type like '%41%' or type like '%舰娘%' or type like '%经典%' or type like '%励志%' or type like '%节操%' or type like '%轻小说%' or type like '%图片%' or type like '%四格%' or type like '%小说%' or type like '%颜艺%' or type like '%宅系%'";
                    break;
                case 12:
                case 13:
                    sql = "select * from lib ";
                    break;
                default:
                    sql = "select * from lib where type like '%冒险%' or type like '%战争%'";
                    break;
            }
        }

        // SQLite reads "limit a,b" as offset a and count b, so page is a row offset, not a page
        // number: page 40 gives " limit 40,20", which returns rows 41 to 60. The clause is
        // appended after every WHERE clause, fixed or bound.
        String limit = " limit " + page + ",20";
        sql += limit;

        Cursor cursor = null;
        try {
            int i = 0;
            // args stays null for the fixed queries, which have no placeholders; only the state
            // filter and the plain type filter bind a value.
            cursor = m_dbRead.rawQuery(sql, args);

            while (cursor.moveToNext()) {
                Log.i("xu", "" + i);

                int _id = cursor.getColumnIndex("_id");
                int name = cursor.getColumnIndex("NAME");
                int author = cursor.getColumnIndex("AUTHOR");
                int cover_url = cursor.getColumnIndex("COVER_URL");
                int state = cursor.getColumnIndex("STATE");
                int type = cursor.getColumnIndex("TYPE");
                int zone = cursor.getColumnIndex("ZONE");

                long bookId = cursor.getLong(_id);
                String bookName = cursor.getString(name);
                String bookAuthor = cursor.getString(author);
                String bookCover = cursor.getString(cover_url);
                String bookState = cursor.getString(state);
                String bookType = cursor.getString(type);
                String bookZone = cursor.getString(zone);

                // Same row mapping as getAllData; on error the partial list is returned and the
                // helper is released.
                data.add(new Lib(null, bookName, bookAuthor, bookCover, bookState, bookType, bookZone));
                i++;
            }

            cursor.close();

            Log.i("xu", "完成");
        } catch(Exception e)
        {
            if (cursor != null) cursor.close();
            this.Release();
        }

        return data;
    }

    /**
     * Fills only name and author and applies no limit, so every match is returned. An empty keyword
     * becomes "%%" and matches every non-null name.
     */
    public List<Lib> getSearchLibs(String keyword)
    {
        List<Lib> data = new ArrayList<>();
        String sql = "select * from lib where name like ?";

        Cursor cursor = null;
        try {
            int i = 0;
            // A null keyword becomes "%null%" through string concatenation.
            cursor = m_dbRead.rawQuery(sql, new String[]{"%" + keyword + "%"});

            while (cursor.moveToNext()) {
                Log.i("xu", "" + i);

                int _id = cursor.getColumnIndex("_id");
                int name = cursor.getColumnIndex("NAME");
                int author = cursor.getColumnIndex("AUTHOR");

                long bookId = cursor.getLong(_id);
                String bookName = cursor.getString(name);
                String bookAuthor = cursor.getString(author);

                data.add(new Lib(null, bookName, bookAuthor, null, null, null, null));
                i++;
            }

            cursor.close();

            Log.i("xu", "完成");
        } catch(Exception e)
        {
            if (cursor != null) cursor.close();
            this.Release();
        }

        return data;
    }
}
