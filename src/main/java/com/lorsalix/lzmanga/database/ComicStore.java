/*
 * Keeps the comic table of the greenDAO session and several per-feature SQLite helpers behind
 * static methods. Whether a comic is on the shelf, in downloads or in browse history depends on
 * nullable columns of its row. A non-null Collect, Indownload or Browserhistory puts it in that
 * set, and the queries filter on exactly those columns. Lookup methods call initialize first,
 * which does its work once. Write methods use comicDao directly, so initialize must already have
 * run. Most writes change rows and then reload the whole table into allComics.
 */
package com.lorsalix.lzmanga.database;

import android.text.TextUtils;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ComicDao;
import com.lorsalix.lzmanga.entity.LibDao;
import com.lorsalix.lzmanga.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Static store over the greenDAO comic table and the app's other SQLite helpers. All state is
 * process-wide static fields. Only building the helpers is synchronized.
 */
public class ComicStore
{
	private static LibDao libDao;
	private static ComicDao comicDao;
	/**
	 * Snapshot of every comic row, set by initialize and replaced by a fresh loadAll after most
	 * writes rather than edited in place.
	 */
	private static List<Comic> allComics;
	/**
	 * The one list getBrowseHistory fills and returns; each call clears it first, so a list a
	 * caller got earlier changes on the next call.
	 */
	private static List<Comic> historyComics = new ArrayList<>();

	private static BookLibHelper bookLibHelper;
	private static CacheDatabase dataHelper;
	private static LikeBookHelper bookLikeHelper;
	private static HiddenBookHelper hiddenHelper;
	private static OwnLibDatabase ownLibHelper;
	private static LevelDbHelper levelHelper;

	public static Comic foundComic;
	/**
	 * Set only after both DAOs and all four helpers are built; while false, every call to
	 * initialize retries the whole build.
	 */
	public static boolean initialized;
	public static Comic selectedComic;

	/**
	 * If any step throws, the exception is printed and initialized stays false, so the next call
	 * starts over and rebuilds fields already set. The DAOs come before the helpers.
	 */
	public static synchronized void initialize() {
		try
		{
			if (initialized)
				return;

			DaoManager daoManager = DaoManager.getInstance();
			comicDao = daoManager.getDaoSession().getComicDao();
			libDao = daoManager.getDaoSession().getLibDao();
			allComics = new ArrayList<>();
			historyComics = new ArrayList<>();
			allComics = comicDao.loadAll();

			dataHelper = new CacheDatabase(AppMain.getInstance());
			bookLikeHelper = new LikeBookHelper(AppMain.getInstance());
			ownLibHelper = new OwnLibDatabase(AppMain.getInstance());
			bookLibHelper = new BookLibHelper(AppMain.getInstance());
			initialized = true;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds every helper again, e.g. once a catalogue file was replaced. Clearing the flag and
	 * building hold one lock, so that another thread's build, begun before the file was in place,
	 * can't mark the store initialized with a helper on the old file.
	 */
	public static synchronized void reinitialize() {
		initialized = false;
		initialize();
	}

	/**
	 * The hidden and level helpers are created only by their getters, on first call. The other
	 * getters build their helper only if initialize has not. Each returns the same instance
	 * afterwards.
	 */
	public static HiddenBookHelper getHiddenHelper() {
		if (hiddenHelper == null) {
			hiddenHelper = new HiddenBookHelper(AppMain.getInstance());
		}
		return hiddenHelper;
	}

	public static CacheDatabase getDataHelper() {
		if (dataHelper == null) {
			dataHelper = new CacheDatabase(AppMain.getInstance());
		}
		return dataHelper;
	}

	public static LikeBookHelper getBookLikeHelper() {
		if (bookLikeHelper == null) {
			bookLikeHelper = new LikeBookHelper(AppMain.getInstance());
		}
		return bookLikeHelper;
	}

	public static OwnLibDatabase getOwnLibHelper() {
		if (ownLibHelper == null) {
			ownLibHelper = new OwnLibDatabase(AppMain.getInstance());
		}
		return ownLibHelper;
	}

	public static BookLibHelper getBookLibHelper() {
		if (bookLibHelper == null) {
			bookLibHelper = new BookLibHelper(AppMain.getInstance());
		}
		return bookLibHelper;
	}

	public static LevelDbHelper getLevelHelper() {
		if (levelHelper == null) {
			levelHelper = new LevelDbHelper(AppMain.getInstance());
		}
		return levelHelper;
	}

	/**
	 * Returns null for a null or empty title, and null when no row matches. foundComic is shared
	 * with findByTitle and holds the result of the last lookup by either method.
	 */
	public static Comic findCollectedByTitle(String title)
	{
		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
				return null;

			// Exact title match limited to shelf rows; with several matches the first row returned
			// wins.
			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title), ComicDao.Properties.Collect.isNotNull()).build().list();
			foundComic = comics.size() != 0 ? comics.get(0) : null;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return foundComic;
	}
	
	/**
	 * Same as findCollectedByTitle without the Collect filter. If the query throws, whatever
	 * foundComic held from the previous lookup is returned.
	 */
	public static Comic findByTitle(String title)
	{
		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
				return null;

			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title)).build().list();
			foundComic = comics.size() != 0 ? comics.get(0) : null;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return foundComic;
	}
	
	/**
	 * True when at least one row has exactly this title, in any state; false on any exception.
	 */
	public static boolean existsByTitle(String title)
	{
		boolean rtn = false;

		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
			{
			}

			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title)).build().list();
			if (comics.size() != 0)
				rtn = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * True only for a row whose Indownload is set, whose Progress equals 100 and whose title
	 * matches exactly, that is, a finished download.
	 */
	public static boolean existsDownloadingByTitle(String title)
	{
		boolean rtn = false;

		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
			{
			}

			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Indownload.isNotNull(), ComicDao.Properties.Progress.eq(Double.valueOf(100.0D)), ComicDao.Properties.Title.eq(title)).build().list();
			if (comics.size() != 0)
				rtn = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Rows off the shelf, sorted by Comic's natural order; an exception yields an empty or
	 * unsorted list, never null.
	 */
	public static List<Comic> getNotCollected()
	{
		List<Comic> notCollects = new ArrayList();

		try
		{
			initialize();
			notCollects.addAll(comicDao.queryBuilder().where(ComicDao.Properties.Collect.isNull()).build().list());
			Collections.sort(notCollects);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return notCollects;
	}

	public static List<Comic> getCollected()
	{
		List<Comic> collects = new ArrayList();

		try
		{
			initialize();
			collects.addAll(comicDao.queryBuilder().where(ComicDao.Properties.Collect.isNotNull()).build().list());
			Collections.sort(collects);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return collects;
	}

	public static List<Comic> getDownloading()
	{
		List<Comic> downloading = new ArrayList();

		try
		{
			initialize();
			downloading.addAll(comicDao.queryBuilder().where(ComicDao.Properties.Indownload.isNotNull()).build().list());
			Collections.sort(downloading);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return downloading;
	}

	/**
	 * Newest first, because Time holds the fixed-width yyyy-MM-dd HH:mm:ss text written by
	 * addToHistory and updateHistory, where descending string order is descending time. Clearing
	 * before the query means a failure returns the list empty.
	 */
	public static List<Comic> getBrowseHistory()
	{
		try
		{
			historyComics.clear();
			initialize();

			List<Comic> result = comicDao.queryBuilder().where(ComicDao.Properties.Browserhistory.isNotNull()).orderDesc(ComicDao.Properties.Time).build().list();
			historyComics.addAll(result);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return historyComics;
	}
	
	/**
	 * Swaps in the stored row with the same title when one exists, else returns the argument
	 * itself; it does not call initialize.
	 */
	public static Comic findStoredComic(Comic comic)
	{
		try
		{
			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(comic.getTitle())).build().list();
			if (comics.size() != 0)
				comic = comics.get(0);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return comic;
	}

	/**
	 * Same test as isInShelf, but returns false for a null comic or a null title.
	 */
	public static boolean isCollected(Comic comic)
	{
		boolean rtn = false;

		try
		{
			initialize();

			if (comic != null && comic.getTitle() != null)
			{
				List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(comic.getTitle()), ComicDao.Properties.Collect.isNotNull()).build().list();
				if (comics.size() != 0)
					rtn = true;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return rtn;
	}
	
	public static boolean isInHistoryByTitle(String title)
	{
		boolean rtn = false;

		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
			{
			}

			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title), ComicDao.Properties.Browserhistory.isNotNull()).build().list();
			if (comics.size() != 0)
				rtn = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return rtn;
	}

	public static boolean isInShelf(String title)
	{
		boolean rtn = false;

		try
		{
			initialize();
			if (title == null || TextUtils.isEmpty(title))
			{
			}

			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(title), ComicDao.Properties.Collect.isNotNull()).build().list();
			if (comics.size() != 0)
				rtn = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * A null id, or a null comicDao after a failed initialize, returns null.
	 */
	public static Comic findById(Long id)
	{
		initialize();
		return (comicDao != null && id != null) ? comicDao.load(id) : null;
	}

	public static void reloadAll()
	{
		initialize();
		allComics = comicDao.loadAll();
	}

	/**
	 * Inserts only a comic with no id yet, stamping last_read_time with the current epoch
	 * milliseconds as text. The id greenDAO returns is written back so later updates find the row.
	 * A comic that already has an id is left as it is.
	 */
	public static void addComic(Comic comic)
	{
		try
		{
			if (comic == null)
				return;
            
			if (comic.getId() == null)
			{
				comic.setLast_read_time(new Date().getTime() + "");

				comic.setId(comicDao.insert(comic));
				allComics = comicDao.loadAll();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public static void uncollect(Comic comic)
	{
		try
		{
			// Id 0 is taken as never stored; a null id throws, and the catch prints it.
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			// Leaves the history columns set, so the row stays in browse history and is not
			// deleted.
			comic.setCollect(null);
			comic.setIndownload(null);
			comic.setProgress(null);
			comic.setSelected(false);
			comicDao.update(comic);
			allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * deleteInTx removes all given rows in one transaction.
	 */
	public static void deleteComics(List<Comic> comics)
	{
		try
		{
			 comicDao.deleteInTx(comics);
			 
			 allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Applies the uncollect reset to every comic from getCollected(), reloading allComics after
	 * each single update.
	 */
	public static void clearAllCollect()
	{
		try
		{
			for (Comic comic : getCollected())
			{

				if (comic == null || comic.getId().longValue() == 0L)
					continue;

				comic.setCollect(null);
				comic.setIndownload(null);
				comic.setProgress(null);
				comic.setSelected(false);
				comicDao.update(comic);
				allComics = comicDao.loadAll();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Keeps the rows and their shelf and download state; allComics is not reloaded here.
	 */
	public static void clearHistory()
	{
		try
		{
			for (Comic comic : getBrowseHistory())
			{

				if (comic == null || comic.getId().longValue() == 0L)
					continue;

				comic.setTime(null);
				comic.setBrowserhistory(null);
				comicDao.update(comic);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Like addComic but without setting last_read_time.
	 */
	public static void insertComic(Comic comic)
	{
		try
		{
			if (comic == null)
				return;

			if (comic.getId() == null)
			{

				comic.setId(comicDao.insert(comic));

				allComics = comicDao.loadAll();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Only for a comic with no id yet. It stamps the read time, the history time and the history
	 * flag, then inserts. For a stored row, updateHistory sets the same two history fields.
	 */
	public static void addToHistory(Comic comic)
	{
		try
		{
			if (comic == null)
				return;

			if (comic.getId() == null)
			{

				comic.setLast_read_time(new Date().getTime() + "");
				comic.setTime(TimeUtils.today("yyyy-MM-dd HH:mm:ss"));
				comic.setBrowserhistory("true");

				comic.setId(comicDao.insert(comic));

				allComics = comicDao.loadAll();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	

	public static void updateHistory(Comic comic)
	{
		try
		{
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			// A fresh Time moves the comic to the top of getBrowseHistory.
			comic.setTime(TimeUtils.today("yyyy-MM-dd HH:mm:ss"));
			comic.setBrowserhistory("true");
			
			comicDao.update(comic);

			allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public static void updateComic(Comic comic)
	{
		try
		{
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			// Writes every column of the entity to its row by primary key; allComics is not
			// reloaded.
			comicDao.update(comic);
			List<Comic> comics = comicDao.queryBuilder().where(ComicDao.Properties.Title.eq(comic.getTitle())).build().list();
			if (comics.size() != 0) {
				Comic comic2 = comics.get(0);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Like uncollect but keeps Collect, so the comic leaves the download list and stays on the
	 * shelf.
	 */
	public static void clearDownloadState(Comic comic)
	{
		try
		{
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			comic.setIndownload(null);
			comic.setProgress(null);
			comic.setSelected(false);
			
			comicDao.update(comic);

			allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public static void updateLastReadTime(Comic comic)
	{
		try
		{
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			// Epoch milliseconds as a decimal string, the form addComic and addToHistory also use.
			comic.setLast_read_time(new Date().getTime() + "");
			comicDao.update(comic);

			allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public static void setProgress(Comic comic, String progress)
	{
		try
		{
			if (comic == null || comic.getId().longValue() == 0L)
				return;

			comic.setProgress(progress);
			
			comicDao.update(comic);

			allComics = comicDao.loadAll();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * A null title does nothing; allComics is not reloaded.
	 */
	public static void updateLastChapter(Comic comic, String title)
	{
		try
		{
			if (comic == null || title == null || comic.getId().longValue() == 0L)
				return;

			comic.setLast(title);
			
			comicDao.update(comic);

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
