/*
 * Shared constants: reader activity classes, remote JSON and image URLs, SharedPreferences key
 * names, negative chapter codes, numeric source types, flags and page-turn direction codes.
 * Interface fields are implicitly public static final.
 */
package com.lorsalix.lzmanga.constant;

import com.lorsalix.lzmanga.act.ReaderNewActivity;
import com.lorsalix.lzmanga.act.ReaderNewVerticalActivity;

public interface Constant {

    Class reader = ReaderNewActivity.class;
    Class verReader=ReaderNewVerticalActivity.class;//阅读器新版

    String AGREEMENT_URL = "http://cdn-public.example/product/ComicHome/res/user_license_agreement_cn.html";//用户协议
    String FREE_DUTY_URL = "http://cdn-public.example/product/ComicHome/res/disclaimer_cn.html";//免责声明
    /**
     * RecSugAdapter replaces {0} with the section path, which gives each section its own
     * topics.json.
     */
    String RECOMMEND_CONTENT_BASE_URL = "http://cdn-public.example/product/ComicHome/res/Recommend/suggestions/{0}/topics.json";//推荐内容
    /**
     * Ends with a slash so an image file name can follow. RecSugAdapter fills {0} the same way and
     * passes the result to RecSugCntAdapter.setBaseUrl.
     */
    String RECOMMEND_CONTENT_IMG_BASE_URL = "http://cdn-public.example/product/ComicHome/res/Recommend/suggestions/{0}/covers/";//推荐图片
    String RECOMMEND_URL = "http://cdn-public.example/product/ComicHome/res/Recommend/suggestions/suggestions.json";//推荐
    String BANNER_BASE_URL = "http://cdn-public.example/product/ComicHome/res/Recommend/banners/covers/"; //推荐图片头
    String ADCONGIF_URL = "http://cdn-public.example/product/ComicHome/res/ADConfigAndroid.json";//广告源配置文件
    String BANNER_URL = "http://cdn-public.example/product/ComicHome/res/Recommend/banners/banners.json";
    String BOOK_LIB_DB_URL = "http://cdn-public.example/product/ComicHome/res/BookLib/";//漫画库资源头
    String BOOK_LIB_URL = "http://cdn-public.example/product/ComicHome/res/BookLib/booklib.json";//漫画库资源url
    String BOOK_LIB_IMG_BASE_URL = "http://cdn-public.example/product/ComicHome/res/BookLib/cover/";//漫画库图片头
    String BOOK_HIDDEN_DB_URL = "http://cdn-public.example/product/ComicHome/res/BookHidden/";//漫画盒隐藏资源头
    String BOOK_HIDDEN_URL = "http://cdn-public.example/product/ComicHome/res/BookHidden/hidden.json";//漫画盒隐藏资源

    String HHMH = "hanhanmanhua";//版本标识

    //sp
    String CHAPTER_SIZE = "chapter_size";
    /**
     * Preference key strings. Renaming one leaves values saved under the old key unreachable.
     */
    String NEED_DOWNLOAD = "need_download";
    String IS_DOWNING = "is_downing";
    String UP_DOWN_PAGE = "up_down_page";
    String SEARCH_HISTORY = "history";

    int LAST_CHAPT = -97;//上一章
    int MIDDLE_CHAPT = -98;//当前章
    int FIRST_CHAPT = -99;//下一章
    int DOWN_CHAPTER = -93;//开始缓存
    int CUT_CHAPTER = -94;//查看当前缓存
    int UP_CHAPTER = -95;//查看下一章缓存

    /**
     * Source type ids run from 1 to 15 without gaps or repeats.
     */
    int TYPE_DMZJ = 1;
    int TYPE_SJHH = 2;
    int TYPE_MHT = 3;
    int TYPE_QQMH = 4;
    int TYPE_DMW = 5;
    int TYPE_CCMH = 6;
    int TYPE_HHMH = 7;
    int TYPE_MH57 = 8;
    int TYPE_HZMH = 9;
    int TYPE_DMZJV2 = 10;//dmzj2.0
    int TYPE_SMH = 11;
    int TYPE_GFMH = 12;
    int TYPE_FCAM = 13;
    int TYPE_KMHV2=14;
    int TYPE_MHW=15;

    String PARSE_TEST_COUNT = "parse_test_count";

    /**
     * As compile-time constants both are true in every build, and Java inlines them, so code that
     * reads them must be recompiled when they change.
     */
    boolean isTest=true;//用于判断用的
    boolean test=true;//用于判断解析是否可用的
    int LEFT_TO_RIGHT=-1;//从左到右翻页
    int UP_TO_DOWN=-2;//从上到下翻页

}
