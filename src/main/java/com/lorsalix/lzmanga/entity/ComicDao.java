/*
 * Maps Comic objects to rows of the COMIC table through greenDAO's AbstractDao, keyed by the Long
 * "_id" column. The Properties ordinals, the column list in createTable, the bind positions in
 * both bindValues methods and the cursor offsets in readKey and readEntity all follow one column
 * order, so a change to any of them has to be made in every place. On insert the base class calls
 * bindValues, runs the statement and passes the new row id to updateKeyAfterInsert. On query it
 * calls readEntity with the offset where this entity's columns start. Nullable wrapper fields
 * become SQL NULL and booleans become 0 or 1.
 */
package com.lorsalix.lzmanga.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC".
*/
public class ComicDao extends AbstractDao<Comic, Long> {

    /**
     * The SQL in createTable and dropTable writes the quoted table name out literally instead of
     * reading this constant, so the two must be kept equal by hand.
     */
    public static final String TABLENAME = "COMIC";

    /**
     * Properties of entity Comic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, the Java type, the field name, whether it is the
         * primary key and the column name. The ordinal is the cursor offset used by readEntity,
         * and ordinal plus one is the bind index used by bindValues. Only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Source, Highlight and Local use primitive types, so they can never be null and map to
         * NOT NULL columns; Cid, Title and Cover are Strings but are also NOT NULL in the table.
         */
        public final static Property Source = new Property(1, int.class, "source", false, "SOURCE");
        public final static Property SourceSet = new Property(2, String.class, "sourceSet", false, "SOURCE_SET");
        public final static Property Cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property CidSet = new Property(4, String.class, "cidSet", false, "CID_SET");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property Highlight = new Property(7, boolean.class, "highlight", false, "HIGHLIGHT");
        public final static Property Local = new Property(8, boolean.class, "local", false, "LOCAL");
        public final static Property Updatedate = new Property(9, String.class, "updatedate", false, "UPDATEDATE");
        /**
         * Finish and Upgrade are Boolean wrappers, unlike Highlight and Local, so they can hold
         * null as well as true and false, stored as NULL, 1 or 0.
         */
        public final static Property Finish = new Property(10, Boolean.class, "finish", false, "FINISH");
        public final static Property Favorite = new Property(11, Long.class, "favorite", false, "FAVORITE");
        public final static Property History = new Property(12, Long.class, "history", false, "HISTORY");
        public final static Property Download = new Property(13, Long.class, "download", false, "DOWNLOAD");
        public final static Property Last = new Property(14, String.class, "last", false, "LAST");
        public final static Property Page = new Property(15, Integer.class, "page", false, "PAGE");
        public final static Property Chapter = new Property(16, String.class, "chapter", false, "CHAPTER");
        public final static Property Intro = new Property(17, String.class, "intro", false, "INTRO");
        public final static Property Author = new Property(18, String.class, "author", false, "AUTHOR");
        /**
         * The field name keeps its underscore, so the accessors used below are getLast_read_time
         * and setLast_read_time.
         */
        public final static Property Last_read_time = new Property(19, String.class, "last_read_time", false, "LAST_READ_TIME");
        public final static Property Upgrade = new Property(20, Boolean.class, "upgrade", false, "UPGRADE");
        public final static Property Progress = new Property(21, String.class, "progress", false, "PROGRESS");
        public final static Property Newchapter = new Property(22, String.class, "newchapter", false, "NEWCHAPTER");
        public final static Property Time = new Property(23, String.class, "time", false, "TIME");
        public final static Property Collect = new Property(24, String.class, "collect", false, "COLLECT");
        public final static Property Indownload = new Property(25, String.class, "indownload", false, "INDOWNLOAD");
        public final static Property Browserhistory = new Property(26, String.class, "browserhistory", false, "BROWSERHISTORY");
        public final static Property ComicId = new Property(27, String.class, "comicId", false, "COMIC_ID");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the second constructor instead.
     */
    public ComicDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to the base class alongside the config.
     */
    public ComicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "COMIC", so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order. AUTOINCREMENT lets SQLite assign _id when an insert
        // leaves it NULL, and the NOT NULL columns make an insert fail if the entity gives no
        // value for them.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOURCE\" INTEGER NOT NULL ," + // 1: source
                "\"SOURCE_SET\" TEXT," + // 2: sourceSet
                "\"CID\" TEXT NOT NULL ," + // 3: cid
                "\"CID_SET\" TEXT," + // 4: cidSet
                "\"TITLE\" TEXT NOT NULL ," + // 5: title
                "\"COVER\" TEXT NOT NULL ," + // 6: cover
                "\"HIGHLIGHT\" INTEGER NOT NULL ," + // 7: highlight
                "\"LOCAL\" INTEGER NOT NULL ," + // 8: local
                "\"UPDATEDATE\" TEXT," + // 9: updatedate
                "\"FINISH\" INTEGER," + // 10: finish
                "\"FAVORITE\" INTEGER," + // 11: favorite
                "\"HISTORY\" INTEGER," + // 12: history
                "\"DOWNLOAD\" INTEGER," + // 13: download
                "\"LAST\" TEXT," + // 14: last
                "\"PAGE\" INTEGER," + // 15: page
                "\"CHAPTER\" TEXT," + // 16: chapter
                "\"INTRO\" TEXT," + // 17: intro
                "\"AUTHOR\" TEXT," + // 18: author
                "\"LAST_READ_TIME\" TEXT," + // 19: last_read_time
                "\"UPGRADE\" INTEGER," + // 20: upgrade
                "\"PROGRESS\" TEXT," + // 21: progress
                "\"NEWCHAPTER\" TEXT," + // 22: newchapter
                "\"TIME\" TEXT," + // 23: time
                "\"COLLECT\" TEXT," + // 24: collect
                "\"INDOWNLOAD\" TEXT," + // 25: indownload
                "\"BROWSERHISTORY\" TEXT," + // 26: browserhistory
                "\"COMIC_ID\" TEXT);"); // 27: comicId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Comic entity) {
        // The statement may be reused across entities, so old bindings are cleared first. Any
        // parameter not bound below then stays NULL, which is how null fields reach the row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the row gets an id from AUTOINCREMENT,
            // which updateKeyAfterInsert then copies back into the entity.
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, so each is the Property ordinal plus one: source has ordinal
        // 1 and binds at 2, cid has ordinal 3 and binds at 4.
        stmt.bindLong(2, entity.getSource());
 
        String sourceSet = entity.getSourceSet();
        if (sourceSet != null) {
            stmt.bindString(3, sourceSet);
        }
        // cid, title and cover are bound with no null check, matching their NOT NULL columns, so
        // the entity has to supply non-null values for them.
        stmt.bindString(4, entity.getCid());
 
        String cidSet = entity.getCidSet();
        if (cidSet != null) {
            stmt.bindString(5, cidSet);
        }
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getCover());
        // Booleans are stored as integers, true as 1 and false as 0.
        stmt.bindLong(8, entity.getHighlight() ? 1L: 0L);
        stmt.bindLong(9, entity.getLocal() ? 1L: 0L);
 
        String updatedate = entity.getUpdatedate();
        if (updatedate != null) {
            stmt.bindString(10, updatedate);
        }
 
        Boolean finish = entity.getFinish();
        if (finish != null) {
            // finish has three states, null, false or true, written as NULL, 0 or 1.
            stmt.bindLong(11, finish ? 1L: 0L);
        }
 
        Long favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(12, favorite);
        }
 
        Long history = entity.getHistory();
        if (history != null) {
            stmt.bindLong(13, history);
        }
 
        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(14, download);
        }
 
        String last = entity.getLast();
        if (last != null) {
            stmt.bindString(15, last);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            // The Integer page is widened to long for bindLong, so its value is kept unchanged.
            stmt.bindLong(16, page);
        }
 
        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(17, chapter);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(19, author);
        }
 
        String last_read_time = entity.getLast_read_time();
        if (last_read_time != null) {
            stmt.bindString(20, last_read_time);
        }
 
        Boolean upgrade = entity.getUpgrade();
        if (upgrade != null) {
            stmt.bindLong(21, upgrade ? 1L: 0L);
        }
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(22, progress);
        }
 
        String newchapter = entity.getNewchapter();
        if (newchapter != null) {
            stmt.bindString(23, newchapter);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(24, time);
        }
 
        String collect = entity.getCollect();
        if (collect != null) {
            stmt.bindString(25, collect);
        }
 
        String indownload = entity.getIndownload();
        if (indownload != null) {
            stmt.bindString(26, indownload);
        }
 
        String browserhistory = entity.getBrowserhistory();
        if (browserhistory != null) {
            stmt.bindString(27, browserhistory);
        }
 
        String comicId = entity.getComicId();
        if (comicId != null) {
            // comicId is the last column, ordinal 27, so it binds at index 28, the last of the 28
            // positions bound here.
            stmt.bindString(28, comicId);
        }
    }

    /**
     * Performs the same binding as the method above, but for Android's SQLiteStatement instead of
     * greenDAO's DatabaseStatement wrapper. The two copies must stay identical in order and null
     * handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Comic entity) {
        // Cleared for the same reason as above, so an entity with null fields does not inherit
        // values bound for a previous one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions match the DatabaseStatement version, each being the ordinal plus one.
        stmt.bindLong(2, entity.getSource());
 
        String sourceSet = entity.getSourceSet();
        if (sourceSet != null) {
            stmt.bindString(3, sourceSet);
        }
        stmt.bindString(4, entity.getCid());
 
        String cidSet = entity.getCidSet();
        if (cidSet != null) {
            stmt.bindString(5, cidSet);
        }
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getCover());
        // highlight and local are primitive booleans, so they are always bound, as 1 or 0.
        stmt.bindLong(8, entity.getHighlight() ? 1L: 0L);
        stmt.bindLong(9, entity.getLocal() ? 1L: 0L);
 
        String updatedate = entity.getUpdatedate();
        if (updatedate != null) {
            stmt.bindString(10, updatedate);
        }
 
        Boolean finish = entity.getFinish();
        if (finish != null) {
            stmt.bindLong(11, finish ? 1L: 0L);
        }
 
        Long favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(12, favorite);
        }
 
        Long history = entity.getHistory();
        if (history != null) {
            stmt.bindLong(13, history);
        }
 
        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(14, download);
        }
 
        String last = entity.getLast();
        if (last != null) {
            stmt.bindString(15, last);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            // page is optional here too, and a null value leaves index 16 as NULL.
            stmt.bindLong(16, page);
        }
 
        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(17, chapter);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(19, author);
        }
 
        String last_read_time = entity.getLast_read_time();
        if (last_read_time != null) {
            stmt.bindString(20, last_read_time);
        }
 
        Boolean upgrade = entity.getUpgrade();
        if (upgrade != null) {
            stmt.bindLong(21, upgrade ? 1L: 0L);
        }
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(22, progress);
        }
 
        String newchapter = entity.getNewchapter();
        if (newchapter != null) {
            stmt.bindString(23, newchapter);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(24, time);
        }
 
        String collect = entity.getCollect();
        if (collect != null) {
            stmt.bindString(25, collect);
        }
 
        String indownload = entity.getIndownload();
        if (indownload != null) {
            stmt.bindString(26, indownload);
        }
 
        String browserhistory = entity.getBrowserhistory();
        if (browserhistory != null) {
            stmt.bindString(27, browserhistory);
        }
 
        String comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindString(28, comicId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // COMIC. Column offset + 0 is _id, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comic readEntity(Cursor cursor, int offset) {
        // Arguments follow the Comic constructor's parameter order, which equals the column order.
        // NOT NULL columns are read without isNull checks, and each nullable column maps NULL to
        // null. Boolean columns read true for any non-zero value, so 1 gives true and 0 false. For
        // finish and upgrade the NULL check runs first, so a NULL stays null instead of becoming
        // false.
        Comic entity = new Comic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // source
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceSet
            cursor.getString(offset + 3), // cid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cidSet
            cursor.getString(offset + 5), // title
            cursor.getString(offset + 6), // cover
            cursor.getShort(offset + 7) != 0, // highlight
            cursor.getShort(offset + 8) != 0, // local
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updatedate
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // finish
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // favorite
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // history
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // download
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // last
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // page
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // chapter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // intro
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // author
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // last_read_time
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // upgrade
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // progress
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // newchapter
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // time
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // collect
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // indownload
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // browserhistory
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // comicId
        );
        // Returns a new object on each call; the overload below refills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comic entity, int offset) {
        // Refreshes a Comic the caller already holds, using the same offsets as the constructor
        // path. Every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSource(cursor.getInt(offset + 1));
        entity.setSourceSet(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.getString(offset + 3));
        entity.setCidSet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.getString(offset + 5));
        entity.setCover(cursor.getString(offset + 6));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setHighlight(cursor.getShort(offset + 7) != 0);
        entity.setLocal(cursor.getShort(offset + 8) != 0);
        entity.setUpdatedate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The isNull check runs first, so a NULL finish stays null instead of becoming false.
        entity.setFinish(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setFavorite(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setHistory(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setDownload(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setLast(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // page is read with getInt and boxed, so a NULL column gives null, not 0.
        entity.setPage(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setChapter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIntro(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthor(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLast_read_time(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUpgrade(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setProgress(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setNewchapter(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCollect(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIndownload(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBrowserhistory(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setComicId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Comic entity, long rowId) {
        // Copies the row id from the insert into the entity. For example, a row inserted as id 42
        // leaves getId() returning 42, and 42 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Comic entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Comic entity) {
        // Unlike getKey, this method dereferences entity, so the argument must be non-null. A
        // Comic that has not been saved and has no id gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Comic objects may be changed, so after an
        // insert it passes the new row id to updateKeyAfterInsert.
        return true;
    }
    
}
