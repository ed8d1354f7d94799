/*
 * Keeps a SQLite cache on external storage with a chapter table of chapter metadata per book and a
 * content table of page images per chapter. The constructor opens one read handle and one write
 * handle, and every method after that shares them until Release closes both. Chapter and page rows
 * get a valid_time 30 days ahead when written, and getChapters, getChapterContent and
 * checkVailTimeAndDelete delete rows whose time has passed. Most queries build SQL by joining ids
 * into the string. Errors are caught and printed, and the method then returns its default: an
 * empty list, 0, false, an empty string or null.
 */
package com.lorsalix.lzmanga.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lorsalix.lzmanga.callback.downloadCallback;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** 该类是一个封装类，它可以控制表的创建，删除及升级 */
public class CacheDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * onUpgrade has no body, so raising this number leaves the tables of an existing file as they
	 * are.
	 */
	private static final int DATABASE_VERSION = 10;
	private static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath();
	private static final String FILENAME = "LZManga/cache.db";
	private static final String FILE_SEPARATOR = File.separator;
	/**
	 * The absolute path is given as the database name, so the file is at
	 * ROOT_PATH/LZManga/cache.db on external storage and not in the app's own database folder.
	 */
	private static final String DATABASE_NAME = ROOT_PATH + FILE_SEPARATOR +FILENAME;

	private Context mContext;
	/**
	 * Set to true in onCreate and reset to false in Release.
	 */
	private boolean m_bInitForDBFirstCreate;
	/**
	 * Both handles are opened in the constructor and shared by every query and write below.
	 */
	private SQLiteDatabase m_dbRead;
	private SQLiteDatabase m_dbWrite;

	public CacheDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		m_dbRead = null;
		m_dbWrite = null;
		// The flag is reset before the databases are opened, because opening a new file runs
		// onCreate during the constructor and sets it to true; a reset after the open would lose
		// that.
		m_bInitForDBFirstCreate = false;
		this.mContext = context;
		m_dbRead = this.getReadableDatabase();
		m_dbWrite = this.getWritableDatabase();
	}
	
	/**
	 * 检测有没有这张图片
	 * @param chapter_id
	 * @param num
	 * @return
	 */
	private boolean isCheckContentDowned(Long chapter_id,int num) {
		Cursor dbcursor = null;
		int count=0;
		try {
			// A null chapter_id becomes "chapter_id=null", which matches no row in SQL, so the
			// result is false.
			String sql = "Select * from content where chapter_id=" + chapter_id + " and page=" + num;
			dbcursor = m_dbRead.rawQuery(sql, null);
			count = dbcursor.getCount();
			if(count!=0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (dbcursor != null) {				
				dbcursor.close();
			}
		}
		return false;
	}
	/**
	 * Deletes every stored page of one chapter, for every book; errors are only printed.
	 */
	private void removeAllContentByChapterId(Long chapter_id) {
		try {
			String sql;
			sql = "delete from content where chapter_id=" + chapter_id;
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts all chapters of one book in a single transaction with one shared expiry. chapter_id
	 * is not set, so autoincrement assigns it. count and complete start at 0.
	 */
	public synchronized void AddAllChapter(List<Chapter> list,Long book_id) {
		try {
			m_dbWrite.beginTransaction();
			Calendar cal = Calendar.getInstance();
			// 1～n 代表年的第n天; 30表示三十天后
			cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 30);
			long expiryTime = cal.getTimeInMillis();
			for (int i = 0; i < list.size(); i++) {
				Chapter chapter = list.get(i);
				ContentValues values = new ContentValues();
				values.put("title", chapter.getTitle());
				values.put("path", chapter.getPath());
				values.put("source_url", chapter.getSource_url());
				values.put("chapter_domain", chapter.getChapter_domain());
				values.put("rule", chapter.getRule());
				values.put("start_num", chapter.getStart_num());
				values.put("end_num", chapter.getEnd_num());
				values.put("valid_time", expiryTime);
				values.put("book_id", book_id);
				values.put("count", 0);
				values.put("complete", 0);
				// insert returns -1 instead of throwing when a row fails, so that row is skipped
				// and the other rows are still committed.
				m_dbWrite.insert("chapter", null, values);
			}
			m_dbWrite.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If beginTransaction itself threw, there is no open transaction, and this check keeps
			// endTransaction from being called anyway.
			if (m_dbWrite.inTransaction())
				m_dbWrite.endTransaction();
		}
	}

	/**
	 * Closes both shared handles; any method called after this runs on a closed database.
	 */
	public void Release() {
		m_bInitForDBFirstCreate = false;
		m_dbRead.close();
		m_dbWrite.close();
	}

	/**
	 * 添加数据 存放图片二进制数据
	 * 
	 * @param bitmapByte
	 * @param chapter_id
	 * @param book_id
	 * @param num
	 */
	public synchronized void addContent(byte[] bitmapByte,Long chapter_id,Long book_id, int num) {
		try {
			if(isCheckContentDowned(chapter_id,num)==false){//如果没有这张图片
				Calendar cal = Calendar.getInstance();
	            // 1～n 代表年的第n天; 30表示三十天后
				cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 30);
				long expiryTime = cal.getTimeInMillis();
				ContentValues values = new ContentValues();
				values.put("chapter_id", chapter_id);
				values.put("valid_time", expiryTime);
				values.put("page", num);
				values.put("book_id", book_id);
				values.put("bitmap", bitmapByte);

				m_dbWrite.beginTransaction();
				try {
					long rowId = m_dbWrite.insert("content", null, values);
					// The transaction is marked successful only when the insert returned a real
					// row id. With -1, endTransaction rolls the insert back.
					if (rowId != -1) {
						m_dbWrite.setTransactionSuccessful();
						// 添加成功，可以添加后续操作
					}
				} finally {
					m_dbWrite.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用作于缓存，检测数据库中的用户数据是否超过有效期，超过删除
	 * 在单线程池的子线程中执行
	 */
	public void checkVailTimeAndDelete() {
		ThreadPoolUtils.getSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String sql = "select * from chapter";
					Cursor cursor = m_dbRead.rawQuery(sql, null);
					Calendar cal = Calendar.getInstance();
					long currentTime = cal.getTimeInMillis();
					while (cursor.moveToNext()) {
						Long time = cursor.getLong(cursor
								.getColumnIndex("valid_time"));
						if (time < currentTime) {
							Long chapter_id = cursor.getLong(cursor
									.getColumnIndex("chapter_id"));
							Long book_id = cursor.getLong(cursor
									.getColumnIndex("book_id"));
							// Deletes the expired chapter's pages and then every chapter row of
							// its book. Pages of the book's other chapters remain until their own
							// valid_time expires.
							removeAllContentByChapterId(chapter_id);
							removeAllChapter(book_id);
							break;
						}
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String sql = "select * from content";
					Cursor cursor = m_dbRead.rawQuery(sql, null);
					Calendar cal = Calendar.getInstance();
					long currentTime = cal.getTimeInMillis();
					while (cursor.moveToNext()) {
						Long time = cursor.getLong(cursor
								.getColumnIndex("valid_time"));
						if (time < currentTime) {
							Long chapter_id = cursor.getLong(cursor
									.getColumnIndex("chapter_id"));
							removeAllContentByChapterId(chapter_id);
							break;
						}
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 通过章节id，查询所有图片的二进制数据
	 * @param chapter_id
	 * @return List<ImageUrl>
	 */
	public List<ImageUrl> getChapterContent(Long chapter_id) {
		List<ImageUrl> list = new ArrayList<ImageUrl>();
		try {
			String sql = "Select * from content where chapter_id=" + chapter_id + " ORDER BY page ASC";
			Cursor cursor = m_dbRead.rawQuery(sql, null);
			Calendar cal = Calendar.getInstance();
			long currentTime = cal.getTimeInMillis();
			while (cursor.moveToNext()) {
				Long time = cursor.getLong(cursor.getColumnIndex("valid_time"));
				if (time < currentTime) {
					removeAllContentByChapterId(chapter_id);
					break;
				}
				byte[] bitmap = cursor.getBlob(cursor.getColumnIndex("bitmap"));
				ImageUrl imgurl = new ImageUrl();
				imgurl.setBitmap(BitmpUtils.decompress(bitmap));//加载解压过之后的图片
				list.add(imgurl);
			}
			cursor.close();
			Log.i("dev", "完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 根据书id，获取书所有的章节内容，并排序
	 * @param book_id 书的id
	 * @return   List<Chapter>
	 */
	public List<Chapter> getChapters(Long book_id) {
		List<Chapter> chapters = new ArrayList<Chapter>();
		try {
			String sql = "Select * from chapter where book_id=" + book_id;

			Cursor cursor = m_dbRead.rawQuery(sql, null);
			Calendar cal = Calendar.getInstance();
			long currentTime = cal.getTimeInMillis();
			while (cursor.moveToNext()) {
				Long chapter_id = cursor.getLong(cursor.getColumnIndex("chapter_id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				String source_url = cursor.getString(cursor.getColumnIndex("source_url"));
				String rule = cursor.getString(cursor.getColumnIndex("rule"));
				String chapter_domain = cursor.getString(cursor.getColumnIndex("chapter_domain"));
				int start = cursor.getInt(cursor.getColumnIndex("start_num"));
				int end = cursor.getInt(cursor.getColumnIndex("end_num"));
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				int iscomplete = cursor.getInt(cursor.getColumnIndex("complete"));
				Long time = cursor.getLong(cursor.getColumnIndex("valid_time"));
				if (time < currentTime) {
					// One expired row deletes the chapters and pages of this book and ends the scan;
					// chapters read before it are still returned.
					removeAllContent(book_id);
					removeAllChapter(book_id);
					break;
				}
				Long rowBookId = cursor.getLong(cursor.getColumnIndex("book_id"));
				Chapter chapter = new Chapter(chapter_id, title, path,source_url,rule, chapter_domain, start, end, time, rowBookId);
				chapter.setCount(count);
				chapter.setComplete(iscomplete == 0 ? false : true);
				chapters.add(chapter);
			}
			cursor.close();
			Log.i("dev", "完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(chapters);
		return chapters;
	}
	
	/**
	 * 根据书籍id获得他的章节数目
	 * @param book_id
	 * @return chapters_size
	 */
	public int getChaptersSize(Long book_id) {
		int chapters_size = 0;
		try {
			String sql = "Select * from chapter where book_id=" + book_id;

			Cursor cursor = m_dbRead.rawQuery(sql, null);
			Calendar cal = Calendar.getInstance();
			long currentTime = cal.getTimeInMillis();
			while (cursor.moveToNext()) {
				chapters_size++;
			}
			cursor.close();
			Log.i("dev", "完成");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chapters_size;
	}

	/**
	 * 根据章节id，获取章节里所有图片的页码和章节id
	 * @param chapter_id  章节id
	 * @return List<ImageUrl>
	 */
	public List<ImageUrl> getContent(Long chapter_id) {
		List<ImageUrl> list = new ArrayList<ImageUrl>();
		try {//按照page从小到大排序
			String sql = "Select page,valid_time from content where chapter_id=" + chapter_id + " ORDER BY page ASC";

			Cursor cursor = m_dbRead.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int page = cursor.getInt(cursor.getColumnIndex("page"));
				ImageUrl imgurl = new ImageUrl();
				imgurl.setNum(page);
				imgurl.setChapter(chapter_id+"");
				list.add(imgurl);
			}
			cursor.close();
			Log.i("dev", "完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 根据章节id和页码得到二进制图片（byte[]）
	 * @param chapter_id  章节id
	 * @param num 页码
	 * @return byte图片
	 */
	public byte[] getImgByByte(Long chapter_id, int num) {
		byte[] byte_img = null;
		try {
			String sql = "Select bitmap from content where chapter_id=" + chapter_id + " and page=" + num;
			Cursor cursor = m_dbRead.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count != 0) {
				cursor.moveToNext();
				byte_img = cursor.getBlob(cursor.getColumnIndex("bitmap"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byte_img;
	}


	/**
	 * 查看相应的图片是否已经下载
	 * 
	 * @param chapter
	 * @param num
	 * @return
	 */
	// "页码和章节相同 这样才保证是好的图片"
	public boolean isContentDowned(Chapter chapter, int num) {
		Cursor dbcursor = null;
		int count;
		try {
			String sql = "Select * from content where chapter_id=" + chapter.getChapter_id() + " and page=" + num;
			dbcursor = m_dbRead.rawQuery(sql, null);
			count = dbcursor.getCount();
			if (count != 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbcursor != null) {				
				dbcursor.close();
			}
		}
		return false;
	}

	// Whether every page from 0 to size-1 of the chapter is stored.
	public boolean isAllContentDowned(Chapter chapter, int size) {
		// Runs one query per page, so a size of 3 checks pages 0, 1 and 2 in three queries. A size
		// of 0 or less returns true without a query.
		for (int i = 0; i < size; i++) {
			if (!isContentDowned(chapter, i))
				return false;
		}
		return true;
	}


	// 创建一个表的方法
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();// 开启事务
		try {
			db.execSQL("create table "+"chapter(chapter_id Integer not null primary key autoincrement,title varchar(50),path varchar(50),source_url varchar(50),chapter_domain varchar(50),rule varchar(50),start_num Integer,end_num Integer,valid_time Integer,book_id Integer,count Integer,complete Integer"+")");
			db.execSQL("create table "+"content(image_id Integer not null primary key autoincrement,chapter_id Integer,book_id Integer,valid_time Integer,page Integer,bitmap blob"+")");
			db.setTransactionSuccessful();// 事务成功标识
			Log.d("StormAssistant DB:", "onCreate");
		} finally {
			db.endTransaction();// 结束事务
		}
		// 这是一个没起任何作用的标识
		m_bInitForDBFirstCreate = true;
	}

	// 当数据库的版本高于原来的版本时执行该方法
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**根据书籍id，获得其章节的名称（取最后一条记录）
	 * @param book_id  书籍id
	 * @return title 章节名称
	 */
	public String queryChapterTitleById(Long book_id){
		String title="";
		try {
			String sql = "Select * from chapter where book_id=" + book_id;
			Cursor cursor = m_dbRead.rawQuery(sql, null);
			while (cursor.moveToNext()) {				
				title = cursor.getString(cursor.getColumnIndex("title"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}
	/**根据章节path，获得其章节的名称
	 * @param path 章节地址
	 * @return title 章节名称
	 */
	public String queryChapterTitleByPath(String path){
		String title="";
		try {
			String sql = "Select * from chapter where path like ?";
			Cursor cursor = m_dbRead.rawQuery(sql, new String[] { path });
			while (cursor.moveToNext()) {				
				title = cursor.getString(cursor.getColumnIndex("title"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}
	/**根据书籍id和章节地址，获得其章节的名称
	 * @param book_id 书籍id
	 * @param path 章节地址
	 * @return title 章节名称
	 */
	public String queryChapterTitleByPath(Long book_id,String path){
		String title="";
		try {
			String sql = "Select * from chapter where book_id=" + book_id+" and path like ?";
			Cursor cursor = m_dbRead.rawQuery(sql, new String[] { path });
			while (cursor.moveToNext()) {				
				title = cursor.getString(cursor.getColumnIndex("title"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}
	/**
	 * 删除数据库中所有章节内容
	 */
	public void removeAllChapter() {
		try {
			String sql;
			sql = "delete from chapter";
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除包含book_id的本书的所有chapter内容
	 * @param book_id
	 */
	public synchronized void removeAllChapter(Long book_id) {
		try {
			String sql;
			sql = "delete from chapter where book_id=" + book_id;
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除数据库中所有图片
	 */
	public void removeAllContent() {
		try {
			String sql;
			sql = "delete from content";
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除包含book_id的所有图片
	 * @param book_id
	 */
	public void removeAllContent(Long book_id) {
		try {
			String sql;
			sql = "delete from content where book_id=" + book_id;
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 查看该章节是否已完整下载
	 * @param chapter 章节对象
	 * @return 是否完成
	 */
	public boolean selectChapterComplete(Chapter chapter) {
		Cursor dbcursor = null;
		int iscomplete = 0;
		try {
			String sql = "Select * from chapter where chapter_id=" + chapter.getChapter_id();
			dbcursor = m_dbRead.rawQuery(sql, null);
			while (dbcursor.moveToNext()) {// 得到完成
				iscomplete = dbcursor.getInt(dbcursor.getColumnIndex("complete"));
			}
			dbcursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbcursor != null) {
				dbcursor.close();
			}
		}
		return iscomplete == 1 ? true : false;
	}
	
	/**
	 * 查看当前章节已下载的图片数量
	 * @param chapter_id	章节id
	 * @return 返回已有图片数量的和
	 */
	
	public int selectCount(Long chapter_id) {
		Cursor dbcursor = null;
		int count = 0;
		try {
			String sql = "select * from content where chapter_id="+chapter_id;
			dbcursor = m_dbRead.rawQuery(sql, null);
			count = dbcursor.getCount();
			dbcursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return count;
	}
	
	/**
	 * 查看已完成下载的章节数量，通过回调返回
	 * @param callback 接收数量的回调
	 */
	public void selectCount(downloadCallback callback) {
		Cursor dbcursor = null;
		int count = 0;
		try {
			String sql = "select * from chapter where complete=1";
			dbcursor = m_dbRead.rawQuery(sql, null);
			count = dbcursor.getCount();
			dbcursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// This call is outside the try block, so a null callback throws to the caller.
		callback.downloadSucess(count);
	}
	
	/**
	 * 修改chapter的complete状态
	 * @param chapter 章节对象
	 */
	public void updateChapterComplete(Chapter chapter) {
		try {
			String sql=null;
			if (chapter.isComplete() == true) {
				sql = "update chapter set complete=1 where chapter_id=" + chapter.getChapter_id();
			} else {
				sql = "update chapter set complete=0 where chapter_id=" + chapter.getChapter_id();
			}
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 这个函数是用来表示 已经成功下载图片的数量
	 * @param chapter 章节对象
	 * @param count  图片下载的数量
	 */
	public void updateChapterCount(Chapter chapter, int count) {
		try {
			// The object's count is set before the write, so it changes even if the SQL then
			// fails.
			chapter.setCount(count);
			String sql = "update chapter set count="+count+" where chapter_id=" + chapter.getChapter_id();
			m_dbWrite.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
