/*
 * Maps Lib objects to rows of the LIB table for greenDAO. The Properties list fixes each field's
 * column index and name, createTable and dropTable manage the table itself, and the bind and read
 * methods move values between a Lib and a statement or cursor in that same column order. DaoMaster
 * calls createTable when the database is first created. An insert binds through bindValues and
 * then calls updateKeyAfterInsert, which writes the new row id back into the entity.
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
 * DAO for table "LIB", the same table and columns that DBOpenHelper and BookLibDatabase use.
 */
public class LibDao extends AbstractDao<Lib, Long> {

    public static final String TABLENAME = "LIB";

    /**
     * Each Property's ordinal is its position in the column list, so it must match the SQL order
     * in createTable, the bind index (ordinal plus one) and the cursor offset in readEntity; for
     * example Cover_url is ordinal 3, bound at index 4 and read at offset + 3.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag is true; its column is "_id", while every other
         * column is the field name in upper case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Cover_url = new Property(3, String.class, "cover_url", false, "COVER_URL");
        public final static Property State = new Property(4, String.class, "state", false, "STATE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Zone = new Property(6, String.class, "zone", false, "ZONE");
    }

    public LibDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, which DaoMaster.OpenHelper.onCreate passes, creating a table
        // that already exists fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AUTHOR\" TEXT," + // 2: author
                "\"COVER_URL\" TEXT," + // 3: cover_url
                "\"STATE\" TEXT," + // 4: state
                "\"TYPE\" TEXT," + // 5: type
                "\"ZONE\" TEXT);"); // 6: zone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lib entity) {
        // Clearing comes first because the same statement can be run again for another entity;
        // without it, a null field would keep the value bound for the previous entity instead of
        // becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(4, cover_url);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String zone = entity.getZone();
        if (zone != null) {
            stmt.bindString(7, zone);
        }
    }

    /**
     * Same binding for the raw Android statement type; the two overloads must keep identical
     * indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Lib entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(4, cover_url);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String zone = entity.getZone();
        if (zone != null) {
            stmt.bindString(7, zone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is non-zero when other
        // columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Lib readEntity(Cursor cursor, int offset) {
        // A column holding SQL NULL becomes a null field, so a row with only an id gives a Lib
        // whose strings are all null.
        Lib entity = new Lib( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // zone
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lib entity, int offset) {
        // Refreshes an existing instance in place, in the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Lib entity, long rowId) {
        // rowId is the id of the row just inserted. Storing it makes hasKey true, so a later
        // update or delete of the same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lib entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lib entity) {
        // True whenever an id is set, as after an insert or a read from the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
