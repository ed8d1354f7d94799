/*
 * Carries rows across a greenDAO schema change for the given DAO classes. upgrade first copies
 * each old table into a NAME_TEMP table that keeps only the columns the entity still declares. It
 * then drops and recreates all DaoMaster tables, copies the saved columns back, and drops the temp
 * tables. The steps must run in this order, because the drop discards the old tables. Column names
 * come from listColumns, which reads them off a one-row query, and column types come from
 * sqlTypeOf.
 */
package com.lorsalix.lzmanga.database;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lorsalix.lzmanga.entity.DaoMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class MigrationHelper {
    private static  MigrationHelper instance;

    /**
     * Lazily created single instance; no state is kept between calls.
     */
    public static MigrationHelper getInstance() {
        if (instance == null)
            instance = new MigrationHelper();
        return instance;
    }

    public void upgrade(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        this.createTempTables(db, daoClasses);
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        this.restoreTableData(db, daoClasses);
    }

    /**
     * 生成实体类对应旧表
     */
    private void createTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Log.e("DEVLOG","onUpgrade: 升成临时表");
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName=daoConfig.tablename.concat("_TEMP");
            ArrayList<String> properties=new ArrayList<>();

            // Any temp table left by an earlier failed run is cleared first, so the CREATE TABLE
            // below cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            // An empty column list means the old table could not be read, for example because it
            // does not exist, so there is nothing to save for this DAO.
            if (listColumns(db, tableName).isEmpty()) {
                continue;
            }

            StringBuilder createTableStringBuilder=new StringBuilder();
            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");
            String separator="";
            // Keeps only columns that the entity still declares and the old table still has. For
            // example, entity columns A, B, C against an old table with A, B, D give a temp table
            // with A and B, and D's data is lost.
            for (int j=0;j<daoConfig.properties.length;j++){
                String columnName = daoConfig.properties[j].columnName;
                if (listColumns(db, tableName).contains(columnName)){
                    properties.add(columnName);

                    String sqlType=null;
                    try {
                        sqlType = sqlTypeOf(daoConfig.properties[j].type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    createTableStringBuilder.append(separator).append(columnName).append(" ");
                    createTableStringBuilder.append(sqlType);

                    // The primary key flag carries over, so the copied key values stay unique in
                    // the temp table.
                    if (daoConfig.properties[j].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }

                    separator = ",";
                }

            }
            createTableStringBuilder.append(");");
            // A failure aborts the upgrade before any table is dropped.
            try {
                db.execSQL(createTableStringBuilder.toString());
                // The same column list is used on both sides, so values land in matching columns
                // by position.
                db.execSQL("INSERT INTO " + tempTableName + " (" + TextUtils.join(",", properties) + ") SELECT " +
                        TextUtils.join(",", properties) + " FROM " + tableName + ";");
            } catch (Exception e) {
                Log.e("DEVLOG","generateTempTables: "+e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 生成实体类对应新表
     */
    private void restoreTableData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Log.e("DEVLOG","onUpgrade: 存储新表");
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName=daoConfig.tablename.concat("_TEMP");
            ArrayList<String> properties=new ArrayList<>();
            ArrayList<String> selectColumns=new ArrayList<>();
            // No temp table means createTempTables skipped this DAO, so the freshly created table
            // stays empty.
            if (listColumns(db, tempTableName).isEmpty()) {
                continue;
            }
            // Builds matching lists of insert targets and select expressions. Columns present in
            // the temp table are copied. A missing INTEGER column gets the constant 0. A missing
            // column of any other type, or of a type sqlTypeOf rejects, is left out and takes the
            // new table's default. Example: temp A, B and entity A, B, long C give insert (A,B,C)
            // with select A, B, 0.
            for (int j=0;j<daoConfig.properties.length;j++){
                String columnName = daoConfig.properties[j].columnName;
                if (listColumns(db, tempTableName).contains(columnName)){
                    properties.add(columnName);
                    selectColumns.add(columnName);
                }else {
                    try {
                        if (sqlTypeOf(daoConfig.properties[j].type).equals("INTEGER")){
                            properties.add(columnName);
                            selectColumns.add("0 as"+columnName);
                        }
                    } catch (Exception e) {

                    }

                }
            }
            try {
                StringBuilder insertTableStringBuilder = new StringBuilder();
                insertTableStringBuilder.append("SELECT").append(TextUtils.join(",", selectColumns)).append(" FROM ").append(tempTableName).append(";");
                String propertyStr = TextUtils.join(",", properties);
                String selectColumnsStr = TextUtils.join(",", selectColumns);
                // Sets the collect column of every row in the new table to one fixed text, so the
                // new table must have a collect column or this step throws.
                String restoreData = "update " + tableName + " set collect = '已加入书架'";
                StringBuilder dropTableStringBuilder = new StringBuilder();
                dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
                // Insert, update and drop run in this order. If any step throws, the later ones
                // are skipped and the error is rethrown.
                db.execSQL("INSERT INTO " + tableName + " (" + propertyStr + ") SELECT " + selectColumnsStr + " FROM " + tempTableName + ";");
                db.execSQL(restoreData);
                // The temp table is dropped last, so a later run starts without it.
                db.execSQL(dropTableStringBuilder.toString());
            } catch (Exception e) {
                Log.e("DEVLOG","generateTempTables: "+e.getMessage());
                throw new RuntimeException(e);
            }
        }

    }
    /**
     * Maps entity field types to SQLite types: String to TEXT; Long, Integer, long, int and boolean
     * to INTEGER; Boolean to BOOLEAN. Any other type throws.
     */
    private String sqlTypeOf(Class<?> clazz) throws Exception {
        // Primitive boolean maps to INTEGER while boxed Boolean maps to BOOLEAN; SQLite gives a
        // BOOLEAN column numeric affinity.
        String sqlType = null;
            try {
                if (clazz.equals(String.class)) {
                    sqlType = "TEXT";
                } else if (clazz.equals(Long.class)
                        || clazz.equals(Integer.class)
                        || clazz.equals(Long.TYPE)
                        || clazz.equals(Integer.TYPE)
                        || clazz.equals(Boolean.TYPE)) {
                    sqlType = "INTEGER";
                } else if (clazz.equals(Boolean.class)) {
                    sqlType = "BOOLEAN";
                } else {
                    Exception exception = new Exception("MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS"
                            .concat(" - Class: ").concat(clazz.toString()));
                    exception.printStackTrace();
                    throw exception;
                }
            } catch (Throwable t) {
                throw t;
            }


        return sqlType;
    }


    /**
     * Reads column names from the cursor of a one-row query. Any failure, such as a missing table,
     * is logged and returns an empty list. The cursor is closed in every case.
     */
    private List<String> listColumns(Database db, String tableName){
        ArrayList<String> columnNames=new ArrayList<>();
        Cursor c=null;
        try {
            String sql="SELECT * FROM "+tableName+" limit 1";
            c=db.rawQuery(sql,null);
            if (c!=null){
                columnNames=new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName,e.getMessage(),e);
            e.printStackTrace();
        } finally {
            if (c!= null){
                c.close();
            }
        }
        return columnNames;
    }
}
