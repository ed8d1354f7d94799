/*
 * Gives read-only queries over a prebuilt SQLite file of manga records, the lib table, whose
 * columns include NAME, AUTHOR, COVER_URL, STATE, TYPE and ZONE. The constructor opens both
 * handles at once. Every query runs raw SQL through the shared readDb, maps rows into
 * MaybeLikeBean objects, Lib objects or a set of type strings, and returns whatever it collected,
 * so a failure yields an empty or partial result. Filters are LIKE clauses joined into SQL
 * strings, and paging splices a row offset into a fixed 20-row LIMIT. No schema is created or
 * migrated, so the file must already hold the lib table; once closeDatabases runs, no query
 * reopens the handles.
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
import java.util.HashSet;
import java.util.List;

/**
 * 书库数据库的工具类，提供书库数据库的查询功能
 */

public class BookLibHelper extends SQLiteOpenHelper {

    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    private static final String pathSeparator = File.separator;

    /**
     * The absolute file name handed to SQLiteOpenHelper as the database name; it is plain
     * concatenation, so AppUtils.appRootPath must already end with a separator or the file name
     * merges into the last folder name.
     */
    private static final String bookLibPath = AppUtils.appRootPath + "booklib.db";

    private Context context;

    /**
     * Both handles are filled in the constructor and shared by every query method; only readDb is
     * ever queried, and nothing here reopens either handle after closeDatabases.
     */
    private SQLiteDatabase readDb = null;
    private SQLiteDatabase writeDb = null;

    private boolean open = false;

    public BookLibHelper(Context context) {
        // Version 10 is compared with the version stored in the file; the database name is the
        // full path from bookLibPath rather than a bare name.
        super(context, bookLibPath, null, 10);
        this.context = context;
        // Opening both handles here means constructing the helper already opens, or creates, the
        // file and runs the version check, not the first query.
        readDb = getReadableDatabase();
        writeDb = getWritableDatabase();
    }

    /**
     * Left empty, so a new file gets no lib table; every query on it then throws inside its try
     * block and returns an empty result.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, so a file stored with a lower version is just stamped as version 10 by
     * SQLiteOpenHelper and its rows stay as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {

    }

    /**
     * Closes the two shared handles; the owner calls it when finished, and several query methods
     * also call it from their catch blocks, after which this instance's queries only reach closed
     * databases.
     */
    public void closeDatabases(){
        open = false;
        readDb.close();
        writeDb.close();
    }



    /*查询漫画的信息，用来生成猜你喜欢界面的漫画数据*/
    public List<MaybeLikeBean> queryAllBooks(){
        List<MaybeLikeBean> list = new ArrayList<>();
        Cursor cursor;
        try {
            // There is no ORDER BY, so these are the first 100 rows in whatever order SQLite scans
            // the table, not a ranked pick.
            cursor = readDb.rawQuery("select * from lib limit 0,100" , null);
            while(cursor.moveToNext()){
                // Column names are looked up by exact case, NAME and COVER_URL, on every row; each
                // row becomes one MaybeLikeBean of name and cover link.
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String url = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                MaybeLikeBean maybeLikeBean = new MaybeLikeBean(name, url);
                list.add(maybeLikeBean);
            }
            cursor.close();
            Log.i("xu", "完成");
        }catch (Exception e){
            // Any failure closes both shared handles for the whole instance; the beans read before
            // the failure are still returned.
            closeDatabases();
        }
        return list;
    }

    /**
     * The type is bound with no wildcards, so LIKE matches only TYPE values equal to it apart from
     * ASCII case, unless the caller adds % or _ itself: "热血" does not match a row whose TYPE is
     * "热血/冒险". String.valueOf turns a null type into the text "null". At most 20 rows come back,
     * and errors close both handles as in queryAllBooks.
     */
    public List<MaybeLikeBean> queryBooksByType(String type){
        List<MaybeLikeBean> list = new ArrayList<>();
        Cursor cursor;
        String sql = "select * from lib where type like ? limit 0,20";
        try {
            cursor = readDb.rawQuery( sql, new String[]{String.valueOf(type)});
            while(cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String url = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                MaybeLikeBean maybeLikeBean = new MaybeLikeBean(name, url);
                list.add(maybeLikeBean);
            }
            cursor.close();
            Log.i("xu", "完成");
        }catch (Exception e){
            closeDatabases();
        }
        return list;
    }

    /*通过漫画名获取漫画类型*/
    public HashSet<String> queryTypesByName(List<String> names){
        HashSet<String> set = new HashSet<>();
        // Runs one query per name and merges all tags into one set, so two books both tagged 热血
        // add it once; an empty names list returns an empty set without touching the database.
        for(String name : names) {
            // The bound name has no wildcards around it, so it must match NAME as a whole, ASCII
            // case aside; a % or _ inside a name still acts as a LIKE wildcard.
            String sql = "select * from lib where name like ?";
            Cursor cursor = null;
            try {
                cursor = readDb.rawQuery(sql, new String[]{String.valueOf(name)});
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                    if (type == null) {
                        continue;
                    }

                    // TYPE holds slash-separated tags: "热血/冒险" adds 热血 and 冒险. A null TYPE is
                    // skipped.
                    String[] typeList = type.split("/");
                    // Consecutive slashes leave an empty tag, so "热血//冒险" also adds "", while a
                    // trailing slash adds nothing because split drops trailing empty strings.
                    for (String typeSpilt : typeList) {
                        set.add(typeSpilt);
                    }
                }
                cursor.close();
                Log.i("xu", "完成");
            } catch (Exception e) {
                // A failure skips the rest of this name only; the handles stay open for the
                // remaining names.
                Log.e("xu", "queryTypesByName", e);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        return set;
    }

    /**
     * Builds one query from a list of type substrings, an optional serialization state and a row
     * offset, and returns up to 20 Lib rows. typesList must hold at least one entry, and state
     * must not be null because it is switched on.
     */
    public List<Lib> queryLibsByTypes(List<String> typesList, int page, String state){
        List<Lib> list = new ArrayList<>();
        String sql = "";
        List<String> args = new ArrayList<>();

        // A single entry is either the "全部类别" marker, meaning no type filter, or one wildcard
        // pattern; "全部类别" has this meaning only when it is the sole entry.
        if(typesList.size() == 1){
            if(typesList.get(0).equals("全部类别")){
                sql = "select * from lib";
            }
            else{
                // The parentheses keep the type test as one group, so a state condition appended
                // later with "and" applies to the whole group.
                sql = ("select * from lib where (type like ?)");
                args.add("%" + typesList.get(0) + "%");
            }
        }
        else{
            /*多个类别时用 or 连接生成查询语句*/
            for(int i = 0; i < typesList.size(); i++) {
                if(i == 0){
                    sql = "select * from lib where (type like ?";
                    args.add("%" + typesList.get(i) + "%");
                    continue;
                }
                if(i == typesList.size() - 1){
                    sql = (sql + " or type like ?)");
                    args.add("%" + typesList.get(i) + "%");
                    continue;
                }
                sql = (sql + " or type like ?");
                args.add("%" + typesList.get(i) + "%");
            }
        }

        // "连载" and "完结" add a fixed state pattern; any other value adds no condition. The first
        // entry decides between "where", after the unfiltered "全部类别" query, and "and", after a
        // type group. This check runs outside the try block, so an empty typesList throws
        // IndexOutOfBoundsException to the caller.
        switch (state){
            case "连载":
                if(typesList.get(0).equals("全部类别")) {
                    sql = (sql + " where state like '%连载%'");
                }
                else{
                    sql = (sql + " and state like '%连载%'");
                }
                break;
            case "完结":
                if(typesList.get(0).equals("全部类别")) {
                    sql = (sql + " where state like '%完结%'");
                }
                else{
                    sql = (sql + " and state like '%完结%'");
                }
                break;
            default:break;
        }

        // page is spliced in as a row offset, not a page number. Tracing ["热血","冒险"], "完结" and
        // page 20 gives "select * from lib where (type like ? or type like ?) and state like
        // '%完结%' limit 20,20", which returns rows 21 to 40.
        sql = (sql + " limit " + page + ",20");
        String num;
        Cursor cursor;
        try {
            // args holds exactly one pattern per ? placeholder, in order; for "全部类别" it is an
            // empty array because that query has no placeholders.
            cursor = readDb.rawQuery( sql, args.toArray(new String[0]));
            int i = 0;
            while(cursor.moveToNext()){
                num = String.valueOf(i);
                Log.i("xu", num);
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String url = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                // This reuses the state parameter for each row's STATE; the filter was already
                // built into sql, so changing it here does not alter the query.
                state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                Lib lib = new Lib(null, name, author, url, state, type, zone);
                list.add(lib);
                i = i + 1;
            }
            cursor.close();
            Log.i("xu", "完成");
        }catch (Exception e){
            // Failures here are only logged, so unlike the other queries the shared handles stay
            // open for later calls.
            Log.e("xu", "queryLibsByTypes", e);
        }
        return list;
    }

    /**
     * stateOrZone picks between two menus: when true, category names a state, zone or type filter
     * and categorySub holds the chosen value; when false, category alone names a cover group and
     * categorySub is ignored. page is a row offset, as in queryLibsByTypes.
     */
    public List<Lib> queryLibsByCategory(String category, String categorySub, boolean stateOrZone, int page){
        List<Lib> list = new ArrayList<>();
        // Fallback for any category or zone value that no case below matches: adventure or war
        // titles.
        String sql = "select * from lib where type like '%冒险%' or type like '%战争%'";
        String[] args = null;
        if (stateOrZone) {
            switch (category) {
                /*以下为连载状态分类*/
                case "连载状态" :
                    // categorySub is wrapped in wildcards, so "完结" becomes "%完结%" and matches any
                    // STATE containing it.
                    sql = "select * from lib where state like ?";
                    args = new String[]{"%" + categorySub + "%"};
                    break;

                /*以下为地区分类*/
                case "发行地区" :
                    // Each region name maps to the several ZONE spellings the data uses, so "日韩"
                    // matches 日本, 日文, 日韩 or 韩国; an unknown region keeps the adventure or war
                    // fallback.
                    switch (categorySub){
                        case "大陆" :
                            sql = "select * from lib where zone like '%国产%' or zone like '%大陆%' or zone like '%内地%'";
                            break;
                        case "港台" :
                            sql = "select * from lib where zone like '%香港%' or zone like '%港台%'";
                            break;
                        case "日韩" :
                            sql = "select * from lib where zone like '%日本%' or zone like '%日文%' or zone like '%日韩%' or zone like '%韩国%'";
                            break;
                        case "欧美" :
                            sql = "select * from lib where zone like '%欧美%'";
                            break;
                        case "东南亚" :
                            sql = "select * from lib where zone like '%泰国%'";
                            break;
                        case "其他" :
                            sql = "select * from lib where zone like '%其他%'";
                            break;
                        default:
                            break;
                    }
                    break;

                /*其余按类型模糊查询*/
                default:
                    // Any other category filters TYPE by categorySub as a substring, in the same
                    // way as the state case.
                    sql = "select * from lib where type like ?";
                    args = new String[]{"%" + categorySub + "%"};
                    break;
            }
        } else {
            // Each cover group is a fixed OR chain of TYPE substrings with no placeholders, so
            // args stays null. The groups overlap, so one book can appear under several; a short
            // pattern such as '%萌%' or '%笑%' matches every TYPE containing that character.
            switch(category) {
                /*以下为封面分类*/
                case "玄幻科幻" :
                    sql = "select * from lib where type like '%玄幻%' \n" +
                            "or type like '%科幻%'\n" +
                            "or type like '%异世界%'\n" +
                            "or type like '%科技%'\n" +
                            "or type like '%热血%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%战斗%'\n" +
                            "or type like '%爽流%'\n" +
                            "or type like '%脑洞%'\n" +
                            "or type like '%逆袭%'\n" +
                            "or type like '%东方%'\n" +
                            "or type like '%神话%'\n" +
                            "or type like '%机战%'\n" +
                            "or type like '%机甲%'\n" +
                            "or type like '%神魔%'\n" +
                            "or type like '%神话%'\n" +
                            "or type like '%穿越%'\n" +
                            "or type like '%架空%'\n" +
                            "or type like '%未来%'\n" +
                            "or type like '%末世%'\n" +
                            "or type like '%古风%'";
                    break;
                case "奇幻魔幻" :
                    sql = "select * from lib where type like '%奇幻%'\n" +
                            "or type like '%魔幻%'\n" +
                            "or type like '%异能%'\n" +
                            "or type like '%暗黑%'\n" +
                            "or type like '%未来%'\n" +
                            "or type like '%末世%'\n" +
                            "or type like '%脑洞%'\n" +
                            "or type like '%魔法%'\n" +
                            "or type like '%性转%'\n" +
                            "or type like '%东方%'\n" +
                            "or type like '%神鬼%'\n" +
                            "or type like '%吸血%'\n" +
                            "or type like '%灵异%'\n" +
                            "or type like '%丧尸%'\n" +
                            "or type like '%僵尸%'\n" +
                            "or type like '%神话%'\n" +
                            "or type like '%吸血%'\n" +
                            "or type like '%穿越%'\n" +
                            "or type like '%架空%'\n" +
                            "or type like '%异世界%'\n" +
                            "or type like '%古风%'";
                    break;
                case "仙侠武侠" :
                    sql = "select * from lib where type like '%仙侠%'\n" +
                            "or type like '%武侠%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%少年热血%'\n" +
                            "or type like '%古风%'\n" +
                            "or type like '%修真%'\n" +
                            "or type like '%神魔%'\n" +
                            "or type like '%科幻魔幻%'\n" +
                            "or type like '%神话%'";
                    break;
                case "言情后宫" :
                    sql = "select * from lib where type like '%后宫%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%宫廷%'\n" +
                            "or type like '%宫斗%'\n" +
                            "or type like '%权谋%'\n" +
                            "or type like '%恋爱%'\n" +
                            "or type like '%纯爱%'\n" +
                            "or type like '%虐心%'\n" +
                            "or type like '%爱情%'\n" +
                            "or type like '%少女爱情%'\n" +
                            "or type like '%唯美%'\n" +
                            "or type like '%伦理%'\n" +
                            "or type like '%蔷薇%'\n" +
                            "or type like '%婚姻%'\n" +
                            "or type like '%感动%'\n" +
                            "or type like '%明星%'\n" +
                            "or type like '%浪漫%'\n" +
                            "or type like '%纠结%'\n" +
                            "or type like '%逆袭%'\n" +
                            "or type like '%霸总%'\n" +
                            "or type like '%总裁%'\n" +
                            "or type like '%主仆%'\n" +
                            "or type like '%装逼%'\n" +
                            "or type like '%豪门%'\n" +
                            "or type like '%穿越%'\n" +
                            "or type like '%架空%'\n" +
                            "or type like '%异世界%'\n" +
                            "or type like '%古风%'\n" +
                            "or type like '%未来%'\n" +
                            "or type like '%末世%'\n" +
                            "or type like '%真人%'";
                    break;
                case "职场校园" :
                    sql = "select * from lib where type like '%职场%'\n" +
                            "or type like '%商战%'\n" +
                            "or type like '%娱乐圈%'\n" +
                            "or type like '%霸总%'\n" +
                            "or type like '%总裁%'\n" +
                            "or type like '%权谋%'\n" +
                            "or type like '%校园%'\n" +
                            "or type like '%青春%'\n" +
                            "or type like '%青年%'\n" +
                            "or type like '%浪漫%'\n" +
                            "or type like '%绅士%'\n" +
                            "or type like '%主仆%'\n" +
                            "or type like '%装逼%'\n" +
                            "or type like '%豪门%'\n" +
                            "or type like '%都市%'\n" +
                            "or type like '%社会%'\n" +
                            "or type like '%商战%'\n" +
                            "or type like '%明星%'\n" +
                            "or type like '%权谋%'\n" +
                            "or type like '%黑道%'";
                    break;
                case "灵异悬疑" :
                    sql = "select * from lib where type like '%推理%'\n" +
                            "or type like '%侦探%'\n" +
                            "or type like '%烧脑%'\n" +
                            "or type like '%东方%'\n" +
                            "or type like '%神鬼%'\n" +
                            "or type like '%吸血%'\n" +
                            "or type like '%灵异%'\n" +
                            "or type like '%丧尸%'\n" +
                            "or type like '%僵尸%'\n" +
                            "or type like '%神话%'\n" +
                            "or type like '%恐怖%'\n" +
                            "or type like '%惊奇%'\n" +
                            "or type like '%灵异%'\n" +
                            "or type like '%惊险%'\n" +
                            "or type like '%血腥%'\n" +
                            "or type like '%暗黑%'\n" +
                            "or type like '%邪恶%'\n" +
                            "or type like '%重口味%'\n" +
                            "or type like '%悬疑%'";
                    break;
                case "耽美百合" :
                    sql = "select * from lib where type like '%百合%'\n" +
                            "or type like '%耽美%'\n" +
                            "or type like '%伪娘%'\n" +
                            "or type like '%腐女%'\n" +
                            "or type like '%宅男%'\n" +
                            "or type like '%屌丝%'\n" +
                            "or type like '%足控%'";
                    break;
                case "萌系舰娘" :
                    sql = "select * from lib where type like '%萌系%'\n" +
                            "or type like '%少女%'\n" +
                            "or type like '%舰娘%'\n" +
                            "or type like '%萌%'\n" +
                            "or type like '%萝莉%'\n" +
                            "or type like '%足控%'\n" +
                            "or type like '%御姐%'\n" +
                            "or type like '%宅系%'\n" +
                            "or type like '%少女%'\n" +
                            "or type like '%宅男%'";
                    break;
                case "爆笑喜剧" :
                    sql = "select * from lib where type like '%欢乐向%'\n" +
                            "or type like '%日常%'\n" +
                            "or type like '%脑洞%'\n" +
                            "or type like '%轻松%'\n" +
                            "or type like '%逗比%'\n" +
                            "or type like '%笑%'\n" +
                            "or type like '%屌丝%'\n" +
                            "or type like '%脑洞%'\n" +
                            "or type like '%装逼%'\n" +
                            "or type like '%逗比%'\n" +
                            "or type like '%重口味%'";
                    break;
                case "战争热血" :
                    sql = "select * from lib where type like '%冒险%'\n" +
                            "or type like '%爽流%'\n" +
                            "or type like '%格斗%'\n" +
                            "or type like '%动作%'\n" +
                            "or type like '%战斗%'\n" +
                            "or type like '%爽流%'\n" +
                            "or type like '%热血%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%爽流%'\n" +
                            "or type like '%脑洞%'\n" +
                            "or type like '%逆袭%'\n" +
                            "or type like '%战争%'\n" +
                            "or type like '%机战%'\n" +
                            "or type like '%机甲%'\n" +
                            "or type like '%商战%'\n" +
                            "or type like '%励志%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%逆袭%'";
                    break;
                case "竞技游戏" :
                    sql = "select * from lib where type like '%竞技%'\n" +
                            "or type like '%体育%'\n" +
                            "or type like '%爽流%'\n" +
                            "or type like '%运动%'\n" +
                            "or type like '%格斗%'\n" +
                            "or type like '%动作%'\n" +
                            "or type like '%游戏%'\n" +
                            "or type like '%竞技%'\n" +
                            "or type like '%召唤兽%'";
                    break;
                case "社会历史" :
                    sql = "select * from lib where type like '%社会%'\n" +
                            "or type like '%历史%'\n" +
                            "or type like '%史诗%'";
                    break;
                case "漫改同人" :
                    sql = "select * from lib where type like '%漫改%'\n" +
                            "or type like '%同人%'";
                    break;
                case "生活治愈" :
                    sql = "select * from lib where type like '%生活%'\n" +
                            "or type like '%乡村%'\n" +
                            "or type like '%婚姻%'\n" +
                            "or type like '%家庭%'\n" +
                            "or type like '%感动%'\n" +
                            "or type like '%日常%'\n" +
                            "or type like '%温馨%'\n" +
                            "or type like '%纠结%'\n" +
                            "or type like '%致郁%'\n" +
                            "or type like '%轻松%'\n" +
                            "or type like '%治愈%'\n" +
                            "or type like '%浪漫%'\n" +
                            "or type like '%音乐%'\n" +
                            "or type like '%舞蹈%'\n" +
                            "or type like '%美食%'";
                    break;
                case "其它类型" :
                    sql = "select * from lib where type like '%其他%'\n" +
                            "or type like '%本子%'\n" +
                            "or type like '%复仇%'\n" +
                            "or type like '%漫画%'\n" +
                            "or type like '%学习%'\n" +
                            "or type like '%彩虹%'\n" +
                            "or type like '%泡泡%'\n" +
                            "or type like '%震撼%'\n" +
                            "or type like '%全彩%'\n" +
                            "or type like '%正剧%'\n" +
                            "or type like '%段子%'\n" +
                            "or type like '%重口味%'\n" +
                            "or type like '%四格%'\n" +
                            "or type like '%高清单行%'\n" +
                            "or type like '%传记%'\n" +
                            "or type like '%故事%'\n" +
                            "or type like '%剧情%'\n" +
                            "or type like '%节操%'\n" +
                            "or type like '%内涵%'\n" +
                            "or type like '%足控%'\n" +
                            "or type like '%重口味%'\n" +
                            "or type like '%轻小说%'\n" +
                            "or type like '%颜艺%'\n" +
                            "or type like '%宠物%'\n" +
                            "or type like '%动物%'\n" +
                            "or type like '%召唤兽%'\n" +
                            "or type like '%真人%'\n" +
                            "or type like '%杂志%'";
                    break;

                default:break;
            }
        }

        // Every query above is a single condition or a plain OR chain with nothing after it, so
        // the LIMIT can be appended without extra grouping.
        sql = (sql + " limit " + page + ",20");
        String num;
        Cursor cursor;
        try {
            // args is non-null only for the queries built with a ? placeholder; the fixed OR
            // chains pass null.
            cursor = readDb.rawQuery( sql, args);
            int i = 0;
            while(cursor.moveToNext()){
                num = String.valueOf(i);
                Log.i("xu", num);
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                String url = cursor.getString(cursor.getColumnIndex("COVER_URL"));
                String state = cursor.getString(cursor.getColumnIndex("STATE"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                Lib lib = new Lib(null, name, author, url, state, type, zone);
                list.add(lib);
                i = i + 1;
            }
            cursor.close();
            Log.i("xu", "完成");
        }catch (Exception e){
            // Failure closes both shared handles, as in queryAllBooks; the rows gathered so far
            // are returned.
            closeDatabases();
        }
        return list;
    }

    /*根据漫画名按模糊搜索数据库来获取表*/
    public List<Lib> queryLibsByName(String name){
        List<Lib> list = new ArrayList<>();
        String sql = "select * from lib where name like ?";
        String num;
        Cursor cursor;
        try {
            // Wildcards on both sides give a substring search, so "海贼" matches any NAME containing
            // it; there is no LIMIT, so every match is returned.
            cursor = readDb.rawQuery( sql, new String[]{"%" + name + "%"});
            int i = 0;
            while(cursor.moveToNext()){
                num = String.valueOf(i);
                Log.i("xu", num);
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String libName = cursor.getString(cursor.getColumnIndex("NAME"));
                String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                // Only the name and author are filled in; the cover, state, type and zone fields
                // stay null for these search results.
                Lib lib = new Lib(null, libName, author, null, null, null, null);
                list.add(lib);
                i = i + 1;
            }
            cursor.close();
            Log.i("xu", "完成");
        }catch (Exception e){
            // Any failure closes both shared handles; the names collected so far are still
            // returned.
            closeDatabases();
        }
        return list;
    }

}
