/*
 * Keeps a local SQLite cache of comic chapter lists and downloaded pages in two tables: chapter
 * rows with a page count and a download-complete flag, and content rows keyed by chapter and page.
 * Both database handles are opened in the constructor and shared by every method. Rows get a
 * valid_time 30 days ahead when inserted; getChapters, getImageUrls and checkUpdates compare it
 * with the current time and delete expired rows, while removeById and clearAll also clear cached
 * files through CacheCleaner. Most methods catch and print exceptions, then return an empty list,
 * zero, null or false.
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
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.utils.CacheCleaner;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CacheDatabase extends SQLiteOpenHelper{
    private final static String storagePath = Environment.getExternalStorageDirectory()
            .getPath();
    private final static String separator = File.separator;
    /**
     * Passed to SQLiteOpenHelper as the database name; it is StoragePaths.dataDbPath with cache.db
     * appended.
     */
    private static final String dbName = StoragePaths.dataDbPath + "cache.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file on open; a new file runs
     * onCreate and records this number.
     */
    private static final int DB_VERSION = 10;
    /**
     * Both handles are obtained once in the constructor and then used by every query and update in
     * this class.
     */
    private SQLiteDatabase readDb = null;
    private SQLiteDatabase writeDb = null;
    private boolean created = false;
    private Context context;
    private SQLiteDatabase createDb;


    public CacheDatabase(Context context) {
        super(context, dbName, null, DB_VERSION);
        this.context = context;
        // Opening the database here makes onCreate run on first use, before any method touches the
        // tables, so every method can assume both tables exist.
        readDb = this.getReadableDatabase();
        writeDb = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createDb = db;
        // Both tables are created in one transaction. If either CREATE throws,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, so the file
        // never holds just one of the tables.
        db.beginTransaction();
        Log.e("SHANCHUSHIJIAN", "onCreate: start");
        try {
            String createChapterTable = "create table chapter(" +
                    "chapter_id Integer not null primary key autoincrement," +
                    "title varchar(50)," +
                    "path varchar(50)," +
                    "source_url varchar(50)," +
                    "chapter_domain varchar(50)," +
                    "rule varchar(50)," +
                    "start_num Integer," +
                    "end_num Integer," +
                    "valid_time Integer," +
                    "book_id Integer," +
                    "count Integer," +
                    "complete Integer)";
            db.execSQL(createChapterTable);
            // The bitmap column holds either a byte[] blob (savePage) or a file path string
            // (saveChapterPage). SQLite column affinity accepts both despite varchar.
            String createContentTable = "create table content(" +
                    "image_id Integer not null primary key autoincrement," +
                    "chapter_id Integer," +
                    "book_id Integer," +
                    "valid_time Integer," +
                    "page Integer," +
                    "bitmap varchar(50))";
            db.execSQL(createContentTable);
            db.setTransactionSuccessful();
            Log.d("StormAssistant DB:", "onCreate");
        } finally {
            db.endTransaction();
            Log.e("SHANCHUSHIJIAN", "onCreate: end");
        }
        // Stays false if onCreate throws, because this line is reached only after the transaction
        // ends without an exception.
        created = true;
    }

    /**
     * 获取该漫画所有缓存章节
     */
    public List<Chapter> getChapters(Long bookId) {
        // Reads every chapter row of the book. If a row's valid_time has passed, the whole book's
        // cache is dropped and reading stops. On any exception the error is printed, and the
        // chapters read so far are still sorted and returned.
        List<Chapter> chapters = new ArrayList<>();
        try {
            // bookId is concatenated into the SQL. A null bookId gives book_id=null, which matches
            // no row in SQL, so the result is an empty list.
            String sql = "Select * from chapter where book_id=" + bookId;
            Cursor cursor = readDb.rawQuery(sql,null);
            // 过期时间校验，如果章节过期，则清空所有章节数据
            long currentTime = Calendar.getInstance().getTimeInMillis();
            while(cursor.moveToNext()){
                long chapterId = cursor.getLong(cursor.getColumnIndex("chapter_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String source_url = cursor.getString(cursor.getColumnIndex("source_url"));
                String rule = cursor.getString(cursor.getColumnIndex("rule"));
                String chapter_domain = cursor.getString(cursor.getColumnIndex("chapter_domain"));
                int start_num = cursor.getInt(cursor.getColumnIndex("start_num"));
                int end_num = cursor.getInt(cursor.getColumnIndex("end_num"));
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                int complete = cursor.getInt(cursor.getColumnIndex("complete"));
                Long validtime = cursor.getLong(cursor.getColumnIndex("valid_time"));
                // 过期时间校验
                if(validtime < currentTime){
                    // Only this book's chapter rows and cached pages are deleted. The list returned
                    // keeps only rows read before the expired one.
                    removeById(bookId);
                    removeChaptersById(bookId);
                    break;
                }
                Long bookID = cursor.getLong(cursor.getColumnIndex("book_id"));
                Chapter chapter = new Chapter(chapterId, title, path, source_url, rule,
                        chapter_domain, start_num, end_num, validtime, bookID);
                chapter.setCount(count);
                // 校验 complete 是否为 true
                chapter.setComplete(complete != 0);
                chapters.add(chapter);
            }
            cursor.close();
            Log.i("xu","完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collections.sort uses Chapter's natural ordering, so the database order is not kept.
        Collections.sort(chapters);
        return chapters;
    }

    /**
     * Returns the title of a chapter whose path matches, or an empty string when nothing matches
     * or the query fails.
     */
    public String getChapterName(Long bookId, String path) {
        String title = "";
        try {
            String sql = "Select * from chapter where book_id=" + bookId
                    + " and path like ?";
            // path is bound as a LIKE argument, so any % or _ in it acts as a wildcard and several
            // rows may match; the loop keeps the last title read.
            Cursor cursor = readDb.rawQuery(sql, new String[]{path});
            // 遍历所有结果
            while(cursor.moveToNext()){
                title = cursor.getString(cursor.getColumnIndex("title"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * 添加一本漫画所有章节
     */
    public synchronized void addAllChapters(List<Chapter> chapters, Long book_id)
    {
        // Inserts every chapter in one transaction: an exception skips setTransactionSuccessful,
        // so endTransaction rolls back every insert from this call. synchronized keeps it from
        // interleaving with the other synchronized writers on this instance.
        try {
            writeDb.beginTransaction();
            Log.e("SHANCHUSHIJIAN", "AddAllChapter: start");
            // 设置30天过期时间
            Calendar curDate = Calendar.getInstance();
            // Calendar is lenient by default, so adding 30 to DAY_OF_YEAR rolls into the next year
            // when needed: day 350 plus 30 becomes day 15 of the following year after a 365-day
            // year.
            curDate.set(Calendar.DAY_OF_YEAR, curDate.get(Calendar.DAY_OF_YEAR) + 30);
            long currentTime = curDate.getTimeInMillis();
            for(int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                ContentValues values = new ContentValues();
                // 开始插入数据
                values.put("title",chapter.getTitle());
                values.put("path", chapter.getPath());
                values.put("source_url", chapter.getSource_url());
                values.put("chapter_domain", chapter.getChapter_domain());
                values.put("rule", chapter.getRule());
                values.put("start_num", chapter.getStart_num());
                values.put("end_num", chapter.getEnd_num());
                // Every row in this batch shares one expiry time, so all of them expire together.
                values.put("valid_time", currentTime);
                values.put("book_id", book_id);
                // New rows always start with zero saved pages and not complete, whatever count or
                // complete state the Chapter object holds.
                values.put("count", 0);
                // 默认 false "0"
                values.put("complete", 0);
                writeDb.insert("chapter", null, values);
            }
            writeDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
            Log.e("SHANCHUSHIJIAN", "AddAllChapter: end");
        }
    }

    public void updateChapterCount(Chapter chapter, int count) {
        try {
            // The in-memory chapter is updated before the SQL runs, so a failing update leaves the
            // object and the row with different counts.
            chapter.setCount(count);
            String sql = "update chapter set count=" + count +
                    " where chapter_id=" + chapter.getChapter_id();
            writeDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChapter(Chapter chapter) {
        try {
            // Writes 1 or 0 to complete from the chapter's flag; no other column is touched.
            String sql = chapter.isComplete() ? "update chapter set complete=1 where chapter_id=" + chapter.getChapter_id() :
                    "update chapter set complete=0 where chapter_id=" + chapter.getChapter_id();
            writeDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the complete column of the chapter's row. A missing row or a failed query leaves
     * complete at 0 and returns false.
     */
    public boolean isChapterDownloaded(Chapter chapter) {

        Cursor cursor = null;
        int complete = 0;
        try {
            String sql = "Select * from chapter where chapter_id=" + chapter.getChapter_id();
            cursor = readDb.rawQuery(sql,null);
            while(cursor.moveToNext()){
                complete = cursor.getInt(cursor.getColumnIndex("complete"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only the exact value 1 counts, which is what updateChapter writes for a complete
        // chapter.
        return complete == 1;
    }

    /**
     * 保存图片到数据库
     */
    public synchronized void savePage(byte[] bitmap, Long chapterId, Long bookId, int num) {
        // The existence check runs before the transaction. savePage and saveChapterPage are both
        // synchronized on this instance, so neither can insert the same chapter and page between
        // the other's check and insert. An existing page is left unchanged.
        if (existsPage(chapterId, num)) {
            return;
        }
        try {
            Calendar curDate = Calendar.getInstance();
            curDate.set(Calendar.DAY_OF_YEAR, curDate.get(Calendar.DAY_OF_YEAR) + 30);
            // 设置30天过期时间
            long currentTime = curDate.getTimeInMillis();
            writeDb.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chapter_id", chapterId);
            values.put("valid_time", currentTime);
            values.put("page", num);
            values.put("book_id", bookId);
            values.put("bitmap", bitmap);

            long id = writeDb.insert("content", null, values);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing. The transaction is
            // marked successful only for a real insert, and otherwise endTransaction rolls it
            // back.
            if (id != -1) {
                writeDb.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 缓存图片路径
     */
    public synchronized void saveChapterPage(Long chapterId, Long bookId, int num) {
        try {
            if (existsPage(chapterId, num)) {
                return;
            }
            Calendar curDate = Calendar.getInstance();
            curDate.set(Calendar.DAY_OF_YEAR, curDate.get(Calendar.DAY_OF_YEAR) + 30);
            // 设置30天过期时间
            long currentTime = curDate.getTimeInMillis();
            ContentValues values = new ContentValues();
            values.put("chapter_id", chapterId);
            values.put("valid_time", currentTime);
            values.put("page", num);
            values.put("book_id", bookId);
            // Stores a file path with no extension in place of image bytes: for book 5, chapter
            // 12, page 3 it is StoragePaths.cacheDirPath followed by 5/12/3. This method writes
            // only the row, no file.
            values.put("bitmap", StoragePaths.cacheDirPath + bookId + "/" + chapterId
                    + "/" + String.valueOf(num));

            // The inner try makes endTransaction run even if insert throws; the outer catch then
            // prints the exception.
            writeDb.beginTransaction();
            try {
                long id = writeDb.insert("content", null, values);
                if (id != -1) {
                    writeDb.setTransactionSuccessful();
                }
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看某章节某页是否存在
     */
    public boolean isPageDownloaded(Chapter chapter, int page) {
        // Runs the same query as existsPage but takes a Chapter. It returns true when at least one
        // content row exists for that chapter and page, and false on error.
        boolean exist = false;
        Cursor cursor = null;
        try {
            String sql = "Select * from content where chapter_id=" + chapter.getChapter_id()
                    + " and page=" + page;
            cursor = readDb.rawQuery(sql,null);
            if (cursor.getCount() != 0) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * 是否存在该章节该页码
     */
    private boolean existsPage(Long chapterId, int num) {
        // Both save methods use this to skip duplicates. A query error is printed and reported as
        // not existing, so the insert is still attempted.
        boolean exist = false;
        Cursor cursor = null;
        try {
            String sql = "Select * from content where chapter_id=" + chapterId
                    + " and page=" + num;
            cursor = readDb.rawQuery(sql,null);
            if (cursor.getCount() != 0) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * 删除匹配ID的图片(唯一图片)
     */
    public void removeById(Long bookId) {
        // Deletes the book's content rows, then its cached files. There is no try or transaction,
        // so a failing delete throws to the caller before the files are touched.
        long time = TimeUtils.currentTimeMillis();
        String sql = "delete from content where book_id=" + bookId;
        writeDb.execSQL(sql);
        CacheCleaner.clearCacheFolder(bookId);
        Log.e("SHANCHUSHIJIAN", "removeAllContentOneBook: " + TimeUtils.elapsed(time,TimeUtils.currentTimeMillis()));
    }

    /**
     * 删除不在列表中的书的图片路径
     */
    public void refreshByIds(List<Long> bookIds) {
        // Deletes content rows whose book_id matches none of the ids in bookIds. Each id is quoted
        // and compared with LIKE, which without wildcards is a plain text match.
        try {
            String sql = "";
            // One id gives a single condition. With more ids, each further one is appended with
            // AND, so a row is deleted only when it differs from all of them.
            if (bookIds.size() ==  1) {
                // 只保留该书的缓存的漫画路径记录
                sql = "delete from content where book_id not like '"
                        + String.valueOf(bookIds.get(0)) + "'";
            } else if (bookIds.size() > 1) {
                // 保留列表中所有书的缓存的漫画路径记录
                for (int i = 0; i < bookIds.size(); i++) {
                    if (i == 0) {
                        sql = "delete from content where book_id not like '"
                                + String.valueOf(bookIds.get(0)) + "'";
                    } else {
                        sql = sql + "and book_id not like '"
                                + String.valueOf(bookIds.get(i)) + "' ";
                    }
                }
            }
            writeDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除章节里面所有的缓存的图片路径
     */
    private void removeContentOfChapter(Long chapterId) {
        // Removes only content rows, so the chapter row and any cached files stay.
        try {
            String sql = "delete from content where chapter_id=" + chapterId;
            writeDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every content row in a transaction but leaves chapter rows and cached files on disk.
     */
    public void clearContent() {
        try {
            // 开启事务
            writeDb.beginTransaction();
            // 删除缓存表全部的缓存的漫画路径记录
            writeDb.execSQL("delete from content");
            writeDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    public void clearAll() {
        try {
            long time = TimeUtils.currentTimeMillis();
            writeDb.beginTransaction();
            // 删除缓存表全部的缓存的漫画路径记录
            writeDb.execSQL("delete from content");
            // The transaction is marked successful before CacheCleaner.clearCache runs, so the
            // deletion still commits in the finally block even if clearing the files throws.
            writeDb.setTransactionSuccessful();
            // 删除缓存图片
            CacheCleaner.clearCache();
            Log.e("SHANCHUSHIJIAN", "removeAllContent: " + TimeUtils.elapsed(time,TimeUtils.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * Deletes the book's chapter rows only; its content rows and files stay until removeById or
     * clearAll removes them.
     */
    public void removeChaptersById(Long bookId) {
        long time = TimeUtils.currentTimeMillis();
        try {
            writeDb.beginTransaction();
            Log.e("SHANCHUSHIJIAN", "removeAllChapter: start");
            // 删除数据表漫画的缓存近期章节表记录
            String sql = "delete from chapter where book_id=" + bookId;
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
            Log.e("SHANCHUSHIJIAN", "removeAllChapter: end");
            Log.e("SHANCHUSHIJIAN", "removeAllChapter: " + TimeUtils.elapsed(time,TimeUtils.currentTimeMillis()));
        }
    }

    /**
     * Resets the complete flag for every chapter of the book without deleting pages or counts.
     */
    public void removeDownloadsById(Long bookId) {
        long time = TimeUtils.currentTimeMillis();
        try {
            writeDb.beginTransaction();
            Log.e("SHANCHUSHIJIAN", "removeAllChapterCache: start");
            // 重置该漫画所有章节的缓存完成状态
            String sql = "update chapter set complete = '0' where book_id=" + bookId;
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
            Log.e("SHANCHUSHIJIAN", "removeAllChapterCache: end");
            Log.e("SHANCHUSHIJIAN", "removeAllChapterCache: " + TimeUtils.elapsed(time,TimeUtils.currentTimeMillis()));
        }
    }

    /**
     * 清理过期的章节和图片路径数据
     */
    public void checkUpdates() {
        // The cleanup runs on the shared executor, so the caller returns at once. It scans whole
        // tables in Java instead of filtering by time in SQL.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = readDb.rawQuery("select * from chapter", null);
                    // 比较用时间
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    while (cursor.moveToNext()) {
                        Long valid_time = cursor.getLong(cursor.getColumnIndex("valid_time"));
                        // Rows that have not expired are skipped; a valid_time equal to the
                        // current time still counts as valid.
                        if (valid_time >= currentTime) {
                            continue;
                        }
                        Long chapter_id = cursor.getLong(cursor.getColumnIndex("chapter_id"));
                        Long book_id = cursor.getLong(cursor.getColumnIndex("book_id"));
                        removeContentOfChapter(chapter_id);
                        // For the expired chapter, only that chapter's content rows are removed,
                        // but every chapter row of its book is deleted. Cached files are not
                        // touched.
                        removeChaptersById(book_id);
                        // 只处理第一条过期记录
                        break;
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Cursor pageCursor = null;
                try {
                    // This second pass is independent of the first. It finds the first expired
                    // page in any chapter and removes all content rows of that page's chapter.
                    pageCursor = readDb.rawQuery("select * from content", null);
                    // 比较用时间
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    while (pageCursor.moveToNext()) {
                        Long valid_time = pageCursor.getLong(pageCursor.getColumnIndex("valid_time"));
                        if (valid_time >= currentTime) {
                            continue;
                        }
                        Long chapter_id = pageCursor.getLong(pageCursor.getColumnIndex("chapter_id"));
                        removeContentOfChapter(chapter_id);
                        // 只处理第一条过期记录
                        break;
                    }
                    pageCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearStore() {
        try {
            // Deletes all chapter rows; content rows and cached files remain.
            writeDb.execSQL("delete from chapter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the chapter's content rows by loading them; returns 0 when the query fails.
     */
    public int countSavedPages(Long chapterId) {
        int count = 0;
        try {
            String sql = "select * from content where chapter_id=" + chapterId;
            Cursor cursor = readDb.rawQuery(sql, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取某章节所有图片，过期则删除该章节图片路径
     */
    public List<ImageUrl> getImageUrls(Long chapterId) {
        List<ImageUrl> url_files = new ArrayList<ImageUrl>();
        try {
            String sql = "Select * from content where chapter_id=" + chapterId +
                    " ORDER BY page ASC";
            Cursor cursor = readDb.rawQuery(sql,null);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            while(cursor.moveToNext()){
                Long validTime = cursor.getLong(cursor.getColumnIndex("valid_time"));
                // Rows come in page order. On the first expired row, all of the chapter's content
                // rows are deleted, and the pages read before it are still returned.
                if(validTime < currentTime){
                    removeContentOfChapter(chapterId);
                    break;
                }
                // The bitmap column is read as a path string, the form saveChapterPage writes. A
                // File is made from it without checking that the file exists.
                String bitmap_path = cursor.getString(cursor.getColumnIndex("bitmap"));
                ImageUrl url = new ImageUrl();
                File file = new File(bitmap_path);
                url.setFile(file);
                url_files.add(url);
            }
            cursor.close();
            Log.i("xu","完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url_files;
    }

    public int getDownloadedPageCount(Long chapterId) {
        String sql = "Select* from content where chapter_id=" + chapterId;
        // The query is outside the try, so a failing rawQuery throws to the caller, unlike
        // countSavedPages.
        Cursor cursor = readDb.rawQuery(sql,null);
        int count = 0;
        try {
            count = cursor.getCount();
            Log.i("xu","完成");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * 获取某章节的所有页码
     */
    public List<ImageUrl> getPageNums(Long chapterId) {
        List<ImageUrl> url_files = new ArrayList<ImageUrl>();
        Cursor cursor = null;
        try {
            // Only page is used; valid_time is selected but not checked, so expired pages are
            // still listed.
            String sql = "Select page,valid_time from content where chapter_id=" + chapterId +
                    " ORDER BY page ASC";
            cursor = readDb.rawQuery(sql,null);
            while(cursor.moveToNext()){
                int page = cursor.getInt(cursor.getColumnIndex("page"));
                ImageUrl url = new ImageUrl();
                url.setNum(page);
                // The chapter id is stored as a decimal string, so 12L becomes "12".
                url.setChapter(chapterId + "");
                url_files.add(url);
            }
            Log.i("xu","完成");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return url_files;
    }

    /**
     * 获取数据库缓存图片
     */
    public byte[] getImageData(Long chapterId, int page) {
        // 匹配到的图片数据
        byte[] bitmap = null;
        try {
            // 指定匹配的数据表字段
            String sql = "Select bitmap from content where chapter_id=" + chapterId
                    + " and page=" + page;
            Cursor cursor = readDb.rawQuery(sql,null);
            // 取第一条结果
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                // Reads the first matching row's bitmap as a blob, the form savePage writes; null
                // is returned when no row matches or the query fails.
                bitmap = cursor.getBlob(cursor.getColumnIndex("bitmap"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取数据库缓存图片路径
     */
    public String getImagePath(Long chapterId, int page) {
        // Returns the stored path for the page, or null when no row matches or the query fails.
        Cursor cursor = null;
        // 匹配到的图片路径字符串,默认为空
        String path = null;
        try {
            // 指定匹配的数据表字段
            String sql = "Select bitmap from content where chapter_id=" + chapterId
                    + " and page=" + page;
            cursor = readDb.rawQuery(sql,null);
            // 取第一条结果
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                path = cursor.getString(cursor.getColumnIndex("bitmap"));
            }
            // replaceAll takes a regular expression, so the dot matches any character and every
            // match in the path is removed, not only a trailing .jpg.
            if (path != null && path.contains(".jpg")) {
                // 去掉后缀
                path = path.replaceAll(".jpg", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
