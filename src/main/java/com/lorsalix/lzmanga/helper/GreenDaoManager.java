/*
 * Keeps app-wide static state for two greenDAO tables, bookshelf comics and library entries, plus
 * shared SQLite helper instances created on first request. initDB runs once, obtaining the DAOs
 * and loading the bookshelf list. The loading and query methods call initDB first, while the write
 * methods expect it to have run already. Each insert, delete and most updates reload the list so
 * it matches the table. The write methods print and swallow their errors, so their callers get no
 * exception.
 */
package com.lorsalix.lzmanga.helper;

import android.text.TextUtils;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ComicDao;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.entity.LibDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GreenDaoManager {


    /**
     * Holds the last comic found by queryComic.
     */
    public static Comic comic;

    public static Comic tmepComic;

    /**
     * In-memory copy of the comic table, replaced by a fresh loadAll after each write that
     * reloads.
     */
    private static List<Comic> bookRackComic;//书架漫画

    public static List<Lib> libs;

    public static int source;

    private static ComicDao comicDao;
    private static LibDao libDao;

    private static CacheDBOpenHelper cacheDBOpenHelper;

    private static DBOpenHelper helper;
    private static HiddenDBOpenHelper hiddenDBOpenHelper;

    private static boolean isInit = false;

    /**
     * isInit is set only after every step succeeds, so a failure leaves it false and the next call
     * retries from the start.
     */
    public static void initDB() {
        try {
            if (!isInit) {
                GreenDaoUtils daoUtils = GreenDaoUtils.getInstance();
                comicDao = daoUtils.getmDaoSession().getComicDao();
                libDao = daoUtils.getmDaoSession().getLibDao();
                bookRackComic = new ArrayList<>();
                bookRackComic = comicDao.loadAll();
                cacheDBOpenHelper = new CacheDBOpenHelper(AppMain.getInstance());
                isInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addAllLib(List<Lib> list) {
        initDB();
        libDao.insertInTx(list);
    }

    public static void reLoadBackComic() {
        initDB();
        bookRackComic = comicDao.loadAll();
    }

    public static List<Comic> getBookRackComic() {
        initDB();
        // Sorts the shared list in place by Comic's natural order and returns the list itself, not
        // a copy. A later reload assigns a new list, so a list returned earlier is no longer
        // refreshed.
        Collections.sort(bookRackComic);
        return bookRackComic;
    }

    public static List<Lib> getLibs() {
        initDB();
        if (libs == null) {
            // Loaded once through a new DBOpenHelper, not the shared one from getHelper. An empty
            // result is cached too, since only null triggers loading.
            libs = new DBOpenHelper(AppMain.getInstance()).getAllData();
        }
        return libs;
    }

    public static Comic queryComic(String title) {
        try {
            //数据库查询
            initDB();
            if (title == null || TextUtils.isEmpty(title)) {
                return null;
            }
            // Exact title match; when several rows match, only the first is kept.
            List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title)).build().list();
            // When nothing matches, null is returned.
            if (comics.size() != 0) {
                comic = comics.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query throws, the comic stored by an earlier call is returned.
        return comic;
    }

    public static Comic queryComicById(Long id) {
        initDB();
        return comicDao.load(id);
    }

    //增加书籍信息到阅读记录，上一次阅读时间
    public static void addBookRackComic(Comic comic) {
        try {

            if (comic == null) {
                return;
            }
            // Only a comic with no id is inserted. The row id returned by insert becomes its id,
            // and the read time is stored as epoch milliseconds in text.
            if (comic.getId() == null) {
                comic.setLast_read_time(new Date().getTime() + "");
                comic.setId(comicDao.insert(comic));
                bookRackComic = comicDao.loadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //增加阅读记录
    public static void updateBookRackComicWithLastRead(Comic readComic) {
        try {
            if (readComic == null) {
                return;
            }
            // A null id throws while being unboxed here; the catch swallows the exception, so
            // nothing is written.
            if (readComic.getId() != 0) {
                readComic.setLast_read_time(new Date().getTime() + "");
                comicDao.update(readComic);
                bookRackComic = comicDao.loadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateBookRackComic(Comic comic) {
        try {
            if (comic == null) {
                return;
            }
            if (comic.getId() != 0) {
                comicDao.update(comic);
                bookRackComic = comicDao.loadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //增加阅读记录
    public static void updateBookRackComicLast(Comic readComic, String last) {
        try {
            if (readComic == null) {
                return;
            }
            // Unlike the other update methods, this one does not reload the bookshelf list.
            if (last != null) {
                if (readComic.getId() != 0) {
                    readComic.setLast(last);
                    comicDao.update(readComic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeAllBookRackComic() {
        try {
            comicDao.deleteAll();
            bookRackComic.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeBookRackComic(Comic removeComic) {
        if (removeComic != null) {
            try {
                comicDao.deleteByKey(removeComic.getId());
                bookRackComic = comicDao.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeManyBookComic(List<Comic> list) {
        try {
            comicDao.deleteInTx(list);
            bookRackComic = comicDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DBOpenHelper getHelper() {
        if (helper == null) {
            helper = new DBOpenHelper(AppMain.getInstance());
        }
        return helper;
    }

    public static HiddenDBOpenHelper getHiddenDBOpenHelper() {
        if (hiddenDBOpenHelper == null) {
            hiddenDBOpenHelper = new HiddenDBOpenHelper(AppMain.getInstance());
        }
        return hiddenDBOpenHelper;
    }

    public static CacheDBOpenHelper getCacheDBOpenHelper() {
        if (cacheDBOpenHelper == null) {
            cacheDBOpenHelper = new CacheDBOpenHelper(AppMain.getInstance());
        }
        return cacheDBOpenHelper;
    }

}
