/*
 * Reads a prebuilt ownlib table from a database file under the app's root path and serves it in
 * slices for browsing screens. onCreate and onUpgrade do nothing, so the table has to be in the
 * file already. The constructor opens both handles, and every query runs on the read handle.
 * Preview queries return name-and-cover pairs; load methods return full rows as Lib objects,
 * filtered by state text or by the tag sets built in fantasyQuery and romanceQuery. Each query
 * catches its own errors and returns the rows read so far.
 */
package com.lorsalix.lzmanga.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.bean.MaybeLikeBean;
import com.lorsalix.lzmanga.entity.Lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OwnLibDatabase extends SQLiteOpenHelper {
    private Context context;

    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    private static final String fileSeparator = File.separator;
    /**
     * The file name is appended directly to AppUtils.appRootPath, so that root has to end with a
     * separator.
     */
    private static final String dbPath = AppUtils.appRootPath + "ownlib.db";

    private SQLiteDatabase readableDb = null;
    private SQLiteDatabase writableDb = null;

    private boolean opened = false;

    public OwnLibDatabase(Context context) {
        super(context, dbPath, null, 10);
        this.context = context;
        readableDb = this.getReadableDatabase();
        writableDb = this.getWritableDatabase();
    }


    /**
     * Creates nothing. In a new empty file there is no ownlib table, so each query below fails,
     * logs the error and returns an empty list.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes both handles for the rest of this object's life.
     */
    public void closeDatabases(){
        // The query methods reuse these handles and nothing here reopens them, so this is meant as
        // the last call on the instance.
        opened = false;
        readableDb.close();
        writableDb.close();
    }

    //预览
    //连载预览
    public List<MaybeLikeBean> querySerialComics(int page,int maxPageAmount){
        // page is a row offset, not a page number: page 40 with maxPageAmount 20 returns matching
        // rows 41 to 60. Rows match when STATE contains the ongoing text, and both limit numbers
        // are placed in the SQL as quoted text.
        List<MaybeLikeBean> ongoings = new ArrayList<>();
        String sql = "select * from ownlib where state like '%连载%' limit '" + page +"','" + maxPageAmount + "'";
        Cursor c = null;
        try{
            c = readableDb.rawQuery(sql,null);
            while (c.moveToNext()){
                String name = c.getString(c.getColumnIndex("NAME"));
                String coverUrl = c.getString(c.getColumnIndex("COVER_URL"));

                ongoings.add(new MaybeLikeBean(name,coverUrl));
            }
            c.close();
            Log.i("dev","完成");
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (c != null) {
                c.close();
            }
        }
        return ongoings;
    }

    //已完结预览
    public List<MaybeLikeBean> queryFinishedComics(int page,int maxPageAmount){
        // Same as querySerialComics, but it matches the finished state text.
        List<MaybeLikeBean> completed = new ArrayList<>();
        String sql = "select * from ownlib where state like '%完结%' limit '" + page +"','" + maxPageAmount + "'";
        Cursor c = null;
        try{
            c = readableDb.rawQuery(sql,null);
            while (c.moveToNext()){
                String name = c.getString(c.getColumnIndex("NAME"));
                String coverUrl = c.getString(c.getColumnIndex("COVER_URL"));

                completed.add(new MaybeLikeBean(name,coverUrl));
            }
            c.close();
            Log.i("dev","完成");
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (c != null) {
                c.close();
            }
        }
        return completed;
    }

    //连载漫画
    public List<Lib> loadOngoing(int page){
        // page is a row offset and the slice size is fixed at 20, so page 20 yields matching rows
        // 21 to 40. The counter i only feeds the log.
        List<Lib> libs = new ArrayList<>();
        String sql = "select * from ownlib where state like '%连载%' limit "+page+",20";
        int i = 0;
        Cursor cursor = null;
        try{
            cursor = readableDb.rawQuery(sql,null);
            while (cursor.moveToNext()){
                Log.i("dev",""+ i);
                i ++;
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                String state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                // The id is left null. The six text columns are passed as read, so stored nulls
                // stay null, unlike in BookLibDatabase.findBooks.
                libs.add(new Lib(null,name,author,coverUrl,state,type,zone));
            }
            cursor.close();
            Log.i("dev","完成");
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return libs;
    }

    //完结漫画
    public List<Lib> loadCompleted(int page){
        // Mirrors loadOngoing, but it matches the finished state text.
        List<Lib> libs = new ArrayList<>();
        String sql = "select * from ownlib where state like '%完结%' limit "+page+",20";
        int i = 0;
        Cursor cursor = null;
        try{
            cursor = readableDb.rawQuery(sql,null);
            while(cursor.moveToNext()) {
                Log.i("dev",""+i);
                i++;
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                String state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                libs.add(new Lib(null, name, author, coverUrl, state, type, zone));
            }
            cursor.close();
            Log.i("dev","完成");
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return libs;
    }


    //拿到Fantasy
    public List<Lib> loadFantasy(int page){
        // LIMIT is appended after the whole WHERE clause. Because the tag conditions are only
        // joined by OR, no parentheses are needed.
        String sql = fantasyQuery()+" limit "+page+",20";
        List<Lib>libs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql,null);
            while (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                String state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                libs.add(new Lib(null,name,author,coverUrl,state,type,zone));
                Log.e("dev", ""+ name);
            }
            cursor.close();
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return libs;
    }

    //拿到Romance
    public List<Lib> loadRomance(int page){
        // The fantasy and romance tag sets share several tags, so one book can show up in both
        // lists.
        String sql = romanceQuery()+" limit "+page+",20";
        List<Lib>libs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql,null);
            while (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                String state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                libs.add(new Lib(null,name,author,coverUrl,state,type,zone));
                Log.e("dev", ""+ name);
            }
            cursor.close();
        }catch (Exception e){
            Log.e("dev", "query failed", e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return libs;
    }

    /*
    * 以下为tag查询语句
    * */
    private String fantasyQuery(){
        // Each pattern is a substring match on TYPE, so a book whose TYPE lists several tags
        // matches if any one of them appears. Tags that are listed twice do not change the result.
        String sql = "select * from ownlib " +
                "where type like '%玄幻%'" +
                " or type like '%科幻%'" +
                " or type like '%机战%'" +
                " or type like '%机甲%'" +
                " or type like '%神魔%'" +
                " or type like '%东方%'" +
                " or type like '%西方魔幻%' " +
                " or type like '%奇幻%'" +
                " or type like '%忍者%'" +
                " or type like '%神魔%'" +
                " or type like '%吸血%'" +
                " or type like '%武侠%'" +
                " or type like '%修真%'" +
                " or type like '%职场%'" +
                " or type like '%校园%'" +
                " or type like '%绅士%'" +
                " or type like '%侦探%'" +
                " or type like '%神鬼%'" +
                " or type like '%恐怖%'" +
                " or type like '%悬疑%'" +
                " or type like '%推理%'" +
                " or type like '%伪娘%'" +
                " or type like '%宅男腐女%'" +
                " or type like '%扶她%'" +
                " or type like '%萌系%'" +
                " or type like '%舰娘%'" +
                " or type like '%御姐%'" +
                " or type like '%宅系%'" +
                " or type like '%冒险%'" +
                " or type like '%格斗%'" +
                " or type like '%热血%'" +
                " or type like '%战争%'" +
                " or type like '%机战%'" +
                " or type like '%动作%'" +
                " or type like '%竞技%'" +
                " or type like '%运动%'" +
                " or type like '%游戏%'" +
                " or type like '%节操%'";
        return sql;
    }

    /**
     * Built the same way as fantasyQuery, with its own tag set.
     */
    private String romanceQuery(){
        String sql = "select * from ownlib " +
                "where type like '%魔法%'" +
                " or type like '%魔幻%'" +
                " or type like '%性转换%'" +
                " or type like '%穿越%'" +
                " or type like '%古风%'" +
                " or type like '%爱情%'" +
                " or type like '%后宫%'" +
                " or type like '%恋爱%'" +
                " or type like '%霸总%'" +
                " or type like '%真人%'" +
                " or type like '%百合%'" +
                " or type like '%耽美%'" +
                " or type like '%宅男腐女%'" +
                " or type like '%扶她%'" +
                " or type like '%宅系%'" +
                " or type like '%萌系%'" +
                " or type like '%萝莉%'";
        return  sql;
    }
}
