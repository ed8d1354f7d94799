/*
 * Keeps a local catalogue of books in a SQLite file on external storage and merges incoming book
 * lists into it. The constructor creates the folder, then opens a read handle and a write handle
 * that later calls reuse. saveBooks runs a whole batch in one transaction. For each book it calls
 * findBooks to look up rows with the same name and author, then either fills in fields on the
 * single match or inserts a new row. findBooks turns stored nulls into empty strings, so its
 * callers can compare fields without null checks.
 */
package com.lorsalix.lzmanga.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.bean.BookLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BookLibDatabase extends SQLiteOpenHelper {

    private static final String storageRoot  = Environment.getExternalStorageDirectory().getPath();
    private static final String fileSeparator = File.separator;
    /**
     * The path is absolute, so SQLiteOpenHelper opens this file rather than one in the app's
     * private database folder.
     */
    private static final String dbPath = storageRoot + fileSeparator + "LZManga/a" + "/" + "booklib.db";

    private Context context;

    private SQLiteDatabase readableDb = null;
    private SQLiteDatabase writableDb = null;

    private boolean busy = false;

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public BookLibDatabase(Context context) {
        super(context, dbPath, null, 10);
        this.context = context;
        // The parent folders have to exist before the helper first opens the file, so this runs
        // before getReadableDatabase below.
        new File(dbPath).getParentFile().mkdirs();
        readableDb = this.getReadableDatabase();
        writableDb = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Runs only when the file has no schema yet. Every column except _id is text, and "if
            // not exists" lets a second run pass without error.
            db.execSQL("create table if not exists LIB(_id Integer not null primary key autoincrement,"
                    + "NAME varchar(50),AUTHOR varchar(50),COVER_URL varchar(50),STATE varchar(50),TYPE varchar(50),ZONE varchar(50))");
            db.setTransactionSuccessful();
            Log.d("StormAssistant DB:","onCreate");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Left empty, so a version bump keeps the existing LIB table exactly as it was created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //存储数据库
    public synchronized void saveBooks(List<BookLib> books) {
        // synchronized makes calls on one instance run one at a time. The inserts and updates of a
        // batch share one transaction. If any exception occurs, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls back the whole batch; the exception is only
        // logged. An empty list commits an empty transaction.
        try {
            lock.readLock().lock();
            writableDb.beginTransaction();
            Log.e("DEVLOGTESTDOWN","要写入漫画----------共: "+books.size()+"本");
            for (int i = 0; i < books.size(); i++) {
                BookLib book = books.get(i);
                // Books without a name are skipped. A null author is looked up as an empty string.
                if (book.getName() == null) continue;
                List<BookLib> cache = findBooks(book.getName(), book.getAuthor() == null ? "" : book.getAuthor());

                // Only an exact single match is merged. Both zero matches and duplicate rows fall
                // to the insert branch, which adds one more row.
                if (cache.size() == 1) {//如果已经存在
                    // Doubling the quote keeps the SQL literal closed: KING'S is written as
                    // 'KING''S' inside the WHERE clause.
                    String name = book.getName();

                    //处理如这样的名字：KING'S&QUEEN
                    if (name.contains("'"))
                        name = name.replace("'", "''");

                    BookLib cacheBook = cache.get(0);
                    //如果原来的状态是空
                    if (TextUtils.isEmpty(cacheBook.getState()) && !TextUtils.isEmpty(book.getState())) {
                        // A state that is already stored is never overwritten; only an empty one
                        // is filled in.
                        cacheBook.setState(book.getState());
                        // The UPDATE matches on name and author, so only this book's row changes.
                        writableDb.execSQL("UPDATE LIB SET STATE = ? WHERE NAME = '" + name + "' AND AUTHOR = ?;", new Object[]{cacheBook.getState(), cacheBook.getAuthor()});
                        Log.e("DEVLOGTESTDOWN","完成更新----------漫画名：" + cacheBook.getName() + "```作者：" + cacheBook.getAuthor());
                    }

                    //如果类型不包含
                    if (!TextUtils.isEmpty(book.getType()) && !cacheBook.getType().contains(book.getType())) {
                        // The check above is a substring test. A cached "A" plus a new "B" gives
                        // "A/B", while a new "B" against "A/B" changes nothing. An empty cached
                        // type stays empty even when the new book has a type.
                        String type = cacheBook.getType();
                        if (!type.equals("")) {
                            cacheBook.setType(type.concat("/").concat(book.getType()));
                            writableDb.execSQL("UPDATE LIB SET TYPE = ? WHERE NAME = '" + name + "' AND AUTHOR = ?;", new Object[]{cacheBook.getType(), cacheBook.getAuthor()});
                            Log.e("DEVLOGTESTDOWN","完成更新----------漫画名：" + cacheBook.getName() + "```作者：" + cacheBook.getAuthor());
                        }
                    }

                    //如果要更新的地区不为空且不是未知
                    if (!TextUtils.isEmpty(book.getZone()) && !book.getZone().equals("未知")) {
                        // Unlike state, zone is overwritten by any non-empty value other than the
                        // unknown marker, so the latest batch wins.
                        cacheBook.setZone(book.getZone());
                        writableDb.execSQL("UPDATE LIB SET ZONE = ? WHERE NAME = '" + name + "' AND AUTHOR = ?;", new Object[]{cacheBook.getZone(), cacheBook.getAuthor()});
                        Log.e("DEVLOGTESTDOWN","更新了地区");
                        Log.e("DEVLOGTESTDOWN","完成更新----------漫画名：" + cacheBook.getName() + "```作者：" + cacheBook.getAuthor());
                    }
                } else {
                    // Insert path, for no match or for more than one match. Cover URL, author and
                    // state are stored as given, nulls included.
                    String name = book.getName();
                    String author = book.getAuthor();
                    String coverUrl = book.getCover_url();
                    String state = book.getState();
                    String type = book.getType();
                    String zone = book.getZone();
                    //规范地区名称，空地区记为未知，空类型记为其他
                    if (zone != null && !zone.equals("")) {
                        // Two long zone labels are shortened. Any other non-empty zone is stored
                        // as given, and a missing zone or type gets a default label.
                        if (zone.equals("日本漫画"))
                            zone = "日本";
                        else if (zone.equals("欧美漫画"))
                            zone = "欧美";
                    } else {
                        zone = "未知";
                    }
                    if (TextUtils.isEmpty(type))
                        type = "其他";
                    ContentValues values = new ContentValues();
                    values.put("NAME", name);
                    values.put("AUTHOR", author);
                    values.put("COVER_URL", coverUrl);
                    values.put("STATE", state);
                    values.put("TYPE", type);
                    values.put("ZONE", zone);
                    // SQLiteDatabase.insert reports failure by returning -1 instead of throwing,
                    // so a failed insert does not roll back the batch.
                    writableDb.insert("LIB", null, values);
                    Log.e("DEVLOGTESTDOWN","完成插入----------漫画名：" + name + "```作者：" + author);
                }
                Log.e("DEVLOGTESTDOWN","已写入或更新----------"+i+"本");
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEVLOGTESTDOWN","错误："+e.getMessage());
        }finally {
            // Guarded by inTransaction because beginTransaction itself may have thrown before any
            // transaction began.
            if (writableDb.inTransaction())
                writableDb.endTransaction();
            Log.e("DEVLOGTESTDOWN","完成更新！");
            lock.readLock().unlock();

        }
    }

    //查询是否存在该漫画
    public List<BookLib> findBooks(String name, String author) {
        // Matches name and author exactly, with both written into the SQL text after quote
        // doubling, so neither argument may be null.
        List<BookLib> chcheBooks = new ArrayList<>();//拿到的缓存中其中的漫画
        //处理如这样的名字：KING'S&QUEEN
        if (name.contains("'"))
            name = name.replace("'", "''");
        if (author.contains("'"))
            author = author.replace("'", "''");
        String sql = "Select * from LIB where name='" + name + "' and author='" + author + "'";
        Cursor c = readableDb.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                String bName = c.getString(c.getColumnIndex("NAME"));
                // The column is read a second time only when it is non-null, so the net effect is
                // that null becomes "".
                bName = bName == null ? "" : c.getString(c.getColumnIndex("NAME"));

                String bAuthor = c.getString(c.getColumnIndex("AUTHOR"));
                bAuthor = bAuthor == null ? "" : c.getString(c.getColumnIndex("AUTHOR"));

                String coverUrl = c.getString(c.getColumnIndex("COVER_URL"));
                coverUrl = coverUrl == null ? "" : c.getString(c.getColumnIndex("COVER_URL"));

                String state = c.getString(c.getColumnIndex("STATE"));
                state = state == null ? "" : c.getString(c.getColumnIndex("STATE"));

                String type = c.getString(c.getColumnIndex("TYPE"));
                type = type == null ? "" : c.getString(c.getColumnIndex("TYPE"));

                String zone = c.getString(c.getColumnIndex("ZONE"));
                zone = zone == null ? "" : c.getString(c.getColumnIndex("ZONE"));

                BookLib book = new BookLib(bName, bAuthor, coverUrl, state, type, zone);
                chcheBooks.add(book);
            }
            // If reading fails partway, the rows read so far are still returned.
            c.close();
            Log.e("DEVLOGTESTDOWN","完成查询----------漫画名：" + name + "```作者：" + author);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEVLOGTESTDOWN","错误："+e.getMessage());
        } finally {
            c.close();
        }
        return chcheBooks;
    }
}
