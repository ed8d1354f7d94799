/*
 * Stand-in for the comic sites of three sources of the default source_list and of source 7 (no real site is reachable here).
 * It serves the pages those sources request, in the shape their parsers read, from the small catalogue in
 * stubs/stubsite/catalogue.json (page images are PNGs drawn at run time), on 127.0.0.2 port 80: a loopback address
 * of its own, so the other stand-ins (127.0.0.1:80) can run beside it:
 * - source 3, source/Mht.java (JSON API): search and detail with chapter list on getconfig-kmapi.yyhao.com,
 *   covers on image.samanlehua.com, chapter pages (var mh_info) on m.dididudu.com / www.dididudu.com,
 *   page images on mhpic.samanlehua.com;
 * - source 28, source/new_source/J8mh.java (HTML): search, detail with chapter list, chapter pages
 *   (qTcms_S_m_murl_e) and covers and page images, all on www.98mh.com;
 * - source 14, source/Kmhv2.java (HTML): search, category pages (/sort/<type>.html), detail with chapter list
 *   (each chapter with its page count and page address rule), chapter pages (var mh_info, as source 3's) and
 *   covers on m.kanman.com, page images on mhpic.kanman.com;
 * - source 7, source/Hhmh.java (HTML, not in the default source_list): search, detail with chapter list, chapter
 *   pages (one web page per page, /page{chapter}/{n}.html with #hdPageCount and the image #iBodyImg) and covers on
 *   www.hhmmoo.com, page images on pic.hhmmoo.com.
 * Runs and tests reach it by those host names through -Djdk.net.hosts.file=stubs/stubsite/hosts (pom's argLine).
 * addChapter (or GET http://127.0.0.2/add-chapter?title=..&name=..&pages=..) publishes a new chapter at run time.
 * Run beside the app: mvn -q compile exec:java (see the pom's exec-maven-plugin).
 */
package com.lorsalix.lzmanga.stubsite;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ComicSiteServer {

    public static final String ADDRESS = "127.0.0.2";
    public static final int PORT = 80;
    public static final String MHT = "mht", J8MH = "j8mh", KMH = "kmh", HHMH = "hhmh";

    static class Catalogue { List<Comic> comics; }

    static class Comic {
        String title, author, intro, updated;
        boolean finished;
        List<String> types;
        int mht, j8mh, kmh, hhmh;
        List<Chapter> chapters;

        int siteId(String site) { return MHT.equals(site) ? mht : KMH.equals(site) ? kmh : HHMH.equals(site) ? hhmh : j8mh; }

        /** Chapter numbers (1-based place in the whole list) that the site lists, newest first. */
        List<Integer> chapterNumbers(String site) {
            List<Integer> ret = new ArrayList<>();
            for (int k = chapters.size(); k >= 1; k--) {
                List<String> on = chapters.get(k - 1).sites;
                if (on == null || on.contains(site)) ret.add(k);
            }
            return ret;
        }
    }

    static class Chapter {
        String name;
        int pages;
        List<String> sites;
    }

    private final List<Comic> comics;
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer server;

    private ComicSiteServer(List<Comic> comics) {
        this.comics = comics;
    }

    /** Loads the catalogue afresh (so chapters added by an earlier run are gone) and listens on 127.0.0.2:80. */
    public static ComicSiteServer start() throws IOException {
        String file = System.getProperty("stubsite.catalogue", "stubs/stubsite/catalogue.json");
        Catalogue catalogue;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(in, Catalogue.class);
        }
        ComicSiteServer site = new ComicSiteServer(catalogue.comics);
        // Another build's stand-in may hold the port for a moment: wait for it rather than fail.
        for (int attempt = 0; ; attempt++) {
            try {
                site.server = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 0);
                break;
            } catch (BindException e) {
                if (attempt == 120) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        site.server.createContext("/", site::handle);
        site.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "comic-site");
            t.setDaemon(true);
            return t;
        }));
        site.server.start();
        return site;
    }

    public void stop() {
        server.stop(0);
    }

    /** The site publishes a new chapter (newest) of the comic with this title, on every site that lists it. */
    public synchronized void addChapter(String title, String name, int pages) {
        Comic comic = byTitle(title);
        if (comic == null) throw new IllegalArgumentException("no comic " + title);
        Chapter chapter = new Chapter();
        chapter.name = name;
        chapter.pages = pages;
        comic.chapters.add(chapter);
        comic.updated = LocalDate.now(ZoneOffset.UTC).toString();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Comic site stand-in on " + ADDRESS + ":" + PORT + " for getconfig-kmapi.yyhao.com, image.samanlehua.com,"
                + " mhpic.samanlehua.com, m.dididudu.com, www.dididudu.com (source 3), www.98mh.com (source 28)"
                + ", m.kanman.com, mhpic.kanman.com (source 14) and www.hhmmoo.com, pic.hhmmoo.com (source 7)."
                + " Stop with Ctrl-C.");
        Thread.currentThread().join();
    }

    private synchronized Comic byTitle(String title) {
        for (Comic c : comics) if (c.title.equals(title)) return c;
        return null;
    }

    private synchronized Comic bySiteId(String site, String id) {
        for (Comic c : comics) if (c.siteId(site) != 0 && String.valueOf(c.siteId(site)).equals(id)) return c;
        return null;
    }

    /** Comics on the site whose title contains the keyword; a blank keyword matches none. */
    private synchronized List<Comic> search(String site, String keyword, int page) {
        List<Comic> ret = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty() || page != 1) return ret;
        for (Comic c : comics) if (c.siteId(site) != 0 && c.title.contains(keyword.trim())) ret.add(c);
        return ret;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            // The real sites are separate servers, but here all these host names reach this one
            // address, so the Host header picks the site. The port is cut off and the name is
            // lowercased, so "M.Kanman.com:80" routes as m.kanman.com, and a missing header falls
            // through to the 404.
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (host) {
                case "getconfig-kmapi.yyhao.com":
                    if (path.startsWith("/app_api/v4/getsortlist")) {
                        send(ex, 200, "application/json", mhtSearch(q.get("search_key"), intOr(q.get("page"), 1)));
                        return;
                    }
                    if (path.startsWith("/app_api/v4/getcomicinfo")) {
                        String json = mhtInfo(q.get("comic_id"));
                        if (json != null) {
                            send(ex, 200, "application/json", json);
                            return;
                        }
                    }
                    break;
                case "image.samanlehua.com": {
                    Matcher m = Pattern.compile("/mh/(\\d+)\\.jpg").matcher(path);
                    if (m.matches() && bySiteId(MHT, m.group(1)) != null) {
                        sendImage(ex, "mht cover " + m.group(1), 150, 200);
                        return;
                    }
                    break;
                }
                case "m.dididudu.com":
                case "www.dididudu.com": {
                    Matcher m = Pattern.compile("/manhua/(\\d+)/(\\d+)\\.html").matcher(path);
                    String html = m.matches() ? mhtChapterPage(m.group(1), m.group(2)) : null;
                    if (html != null) {
                        send(ex, 200, "text/html; charset=utf-8", html);
                        return;
                    }
                    break;
                }
                case "mhpic.samanlehua.com": {
                    // Page URLs of the chapter page (…/1.jpg-mht.middle.webp) and of the chapter's rule (…/1.jpg-kmw.middle).
                    Matcher m = Pattern.compile("/comic/(\\d+)/(\\d+)/(\\d+)\\.jpg.*").matcher(path);
                    if (m.matches() && pageExists(MHT, m.group(1), m.group(2), m.group(3))) {
                        sendImage(ex, "mht " + m.group(1) + " ch " + m.group(2) + " p " + m.group(3), 240, 340);
                        return;
                    }
                    break;
                }
                case "www.98mh.com": {
                    if (path.equals("/statics/search.aspx")) {
                        send(ex, 200, "text/html; charset=utf-8", j8mhSearch(q.get("key"), intOr(q.get("page"), 1)));
                        return;
                    }
                    Matcher m;
                    if ((m = Pattern.compile("/manhua/(\\d+)/").matcher(path)).matches() && bySiteId(J8MH, m.group(1)) != null) {
                        send(ex, 200, "text/html; charset=utf-8", j8mhInfo(m.group(1)));
                        return;
                    }
                    if ((m = Pattern.compile("/manhua/(\\d+)/(\\d+)\\.html").matcher(path)).matches()
                            && pageExists(J8MH, m.group(1), m.group(2), "1")) {
                        send(ex, 200, "text/html; charset=utf-8", j8mhChapterPage(m.group(1), m.group(2)));
                        return;
                    }
                    if ((m = Pattern.compile("/uploads/cover/(\\d+)\\.png").matcher(path)).matches() && bySiteId(J8MH, m.group(1)) != null) {
                        sendImage(ex, "98mh cover " + m.group(1), 150, 200);
                        return;
                    }
                    if ((m = Pattern.compile("/uploads/(\\d+)/(\\d+)/(\\d+)\\.png").matcher(path)).matches()
                            && pageExists(J8MH, m.group(1), m.group(2), m.group(3))) {
                        sendImage(ex, "98mh " + m.group(1) + " ch " + m.group(2) + " p " + m.group(3), 240, 340);
                        return;
                    }
                    break;
                }
                case "m.kanman.com": {
                    if (path.equals("/sort/all.html")) {
                        send(ex, 200, "text/html; charset=utf-8", kmhSearch(q.get("search_key"), intOr(q.get("page"), 1)));
                        return;
                    }
                    Matcher m;
                    if ((m = Pattern.compile("/sort/([^/]*)\\.html").matcher(path)).matches()) {
                        send(ex, 200, "text/html; charset=utf-8", kmhCategory(m.group(1), intOr(q.get("page"), 1)));
                        return;
                    }
                    if ((m = Pattern.compile("/(\\d+)/").matcher(path)).matches() && bySiteId(KMH, m.group(1)) != null) {
                        send(ex, 200, "text/html; charset=utf-8", kmhInfo(m.group(1)));
                        return;
                    }
                    String html = (m = Pattern.compile("/(\\d+)/(\\d+)\\.html").matcher(path)).matches()
                            ? kmhChapterPage(m.group(1), m.group(2)) : null;
                    if (html != null) {
                        send(ex, 200, "text/html; charset=utf-8", html);
                        return;
                    }
                    if ((m = Pattern.compile("/cover/(\\d+)\\.png").matcher(path)).matches() && bySiteId(KMH, m.group(1)) != null) {
                        sendImage(ex, "kmh cover " + m.group(1), 150, 200);
                        return;
                    }
                    break;
                }
                case "mhpic.kanman.com": {
                    Matcher m = Pattern.compile("/comic/(\\d+)/(\\d+)/(\\d+)\\.jpg.*").matcher(path);
                    if (m.matches() && pageExists(KMH, m.group(1), m.group(2), m.group(3))) {
                        sendImage(ex, "kmh " + m.group(1) + " ch " + m.group(2) + " p " + m.group(3), 240, 340);
                        return;
                    }
                    break;
                }
                case "www.hhmmoo.com": {
                    if (path.equals("/comic/") && "search".equals(q.get("act"))) {
                        send(ex, 200, "text/html; charset=utf-8", hhmhSearch(q.get("st")));
                        return;
                    }
                    Matcher m;
                    if ((m = Pattern.compile("/manhua/(\\d+)\\.html").matcher(path)).matches() && bySiteId(HHMH, m.group(1)) != null) {
                        send(ex, 200, "text/html; charset=utf-8", hhmhInfo(m.group(1)));
                        return;
                    }
                    String html = (m = Pattern.compile("/page(\\d+)/(\\d+)\\.html").matcher(path)).matches()
                            ? hhmhPage(m.group(1), m.group(2)) : null;
                    if (html != null) {
                        send(ex, 200, "text/html; charset=utf-8", html);
                        return;
                    }
                    if ((m = Pattern.compile("/cover/(\\d+)\\.png").matcher(path)).matches() && bySiteId(HHMH, m.group(1)) != null) {
                        sendImage(ex, "hhmh cover " + m.group(1), 150, 200);
                        return;
                    }
                    break;
                }
                case "pic.hhmmoo.com": {
                    Matcher m = Pattern.compile("/comic/(\\d+)/(\\d+)/(\\d+)\\.png").matcher(path);
                    if (m.matches() && pageExists(HHMH, m.group(1), m.group(2), m.group(3))) {
                        sendImage(ex, "hhmh " + m.group(1) + " ch " + m.group(2) + " p " + m.group(3), 240, 340);
                        return;
                    }
                    break;
                }
                // This route belongs to no real site. It answers only when the Host header is the
                // bare address, and a missing or non-numeric pages value gives a chapter of 2
                // pages.
                case ADDRESS:
                    if (path.equals("/add-chapter") && q.get("title") != null && q.get("name") != null) {
                        addChapter(q.get("title"), q.get("name"), intOr(q.get("pages"), 2));
                        send(ex, 200, "text/plain; charset=utf-8", "added");
                        return;
                    }
                    break;
                default:
                    break;
            }
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    // ---- source 3 (Mht): JSON API, chapter page with var mh_info, images on mhpic ----

    private synchronized String mhtSearch(String keyword, int page) {
        JsonArray data = new JsonArray();
        for (Comic c : search(MHT, keyword, page)) {
            JsonObject o = new JsonObject();
            o.addProperty("comic_id", String.valueOf(c.mht));
            o.addProperty("comic_name", c.title);
            o.addProperty("comic_author", c.author);
            o.addProperty("comic_status", c.finished ? 2 : 1);
            data.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("status", 0);
        ret.addProperty("msg", "ok");
        ret.add("data", data);
        return ret.toString();
    }

    private synchronized String mhtInfo(String id) {
        Comic c = bySiteId(MHT, id);
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("comic_id", String.valueOf(c.mht));
        o.addProperty("comic_name", c.title);
        o.addProperty("comic_author", c.author);
        o.addProperty("comic_desc", c.intro);
        o.addProperty("comic_status", c.finished ? 2 : 1);
        o.addProperty("update_time", LocalDate.parse(c.updated).atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        JsonObject types = new JsonObject();
        for (int i = 0; i < c.types.size(); i++) types.addProperty(String.valueOf(i + 1), c.types.get(i));
        o.add("comic_type", types);
        JsonArray chapters = new JsonArray();
        for (int k : c.chapterNumbers(MHT)) {
            long chapterId = c.mht * 100L + k;
            JsonObject ch = new JsonObject();
            ch.addProperty("chapter_name", c.chapters.get(k - 1).name);
            ch.addProperty("chapter_id", String.valueOf(chapterId));
            ch.addProperty("source_url", "http://www.dididudu.com/manhua/" + c.mht + "/" + chapterId + ".html");
            ch.addProperty("rule", "/comic/" + c.mht + "/" + chapterId + "/$$.jpg");
            ch.addProperty("chapter_domain", "samanlehua.com");
            ch.addProperty("start_num", 1);
            ch.addProperty("end_num", c.chapters.get(k - 1).pages);
            chapters.add(ch);
        }
        o.add("comic_chapter", chapters);
        return o.toString();
    }

    private synchronized String mhtChapterPage(String comicId, String chapterId) {
        return mhInfoPage(chapter(MHT, comicId, chapterId), comicId, chapterId, "samanlehua.com");
    }

    /** A chapter page carrying var mh_info, as sources 3 and 14 read it; images on mhpic.{domain}/comic/{comic}/{chapter}/. */
    private static String mhInfoPage(Chapter ch, String comicId, String chapterId, String domain) {
        if (ch == null) return null;
        // The page carries the image path shifted up by pageid % 10 per char; Mht.parseImages shifts it back.
        String path = comicId + "/" + chapterId + "/";
        int shift = (int) (Long.parseLong(chapterId) % 10);
        StringBuilder imgpath = new StringBuilder();
        for (char x : path.toCharArray()) imgpath.append((char) (x + shift));
        JsonObject info = new JsonObject();
        info.addProperty("startimg", 1);
        info.addProperty("totalimg", ch.pages);
        info.addProperty("imgpath", imgpath.toString());
        info.addProperty("pageid", Long.parseLong(chapterId));
        info.addProperty("domain", domain);
        info.addProperty("comic_size", "");
        info.addProperty("chapter_name", ch.name);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(ch.name) + "</title>\n"
                + "<script>var mh_info=" + info + ";</script>\n</head><body><div id=\"mh\"></div></body></html>";
    }

    // ---- source 28 (J8mh): HTML pages read by position with XPath, base64 image list ----

    private synchronized String j8mhSearch(String keyword, int page) {
        StringBuilder items = new StringBuilder();
        for (Comic c : search(J8MH, keyword, page)) {
            String href = "/manhua/" + c.j8mh + "/";
            items.append("<div class=\"item\"><div class=\"box\"><ul>\n")
                    .append("<li><a href=\"").append(href).append("\"><img src=\"http://www.98mh.com/uploads/cover/")
                    .append(c.j8mh).append(".png\" alt=\"").append(esc(c.title)).append("\"></a></li>\n")
                    .append("<li><a href=\"").append(href).append("\">").append(esc(c.title)).append("</a></li>\n")
                    .append("<li>").append(c.finished ? "已完结" : "连载中").append("</li>\n")
                    .append("</ul></div></div>\n");
        }
        String k = esc(keyword == null ? "" : keyword);
        // The results are in body > div[4] > div[2] > div > div > div > ul, the positions J8mh reads.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>搜索 " + k + " - 98漫画</title></head><body>\n"
                + "<div class=\"header\"><a href=\"/\">98漫画</a></div>\n"
                + "<div class=\"nav\"><a href=\"/\">首页</a></div>\n"
                + "<div class=\"search\"><form action=\"/statics/search.aspx\"><input name=\"key\" value=\"" + k + "\"></form></div>\n"
                + "<div class=\"main\">\n<div class=\"crumb\">搜索：" + k + "</div>\n<div class=\"result\">\n<div class=\"list\">\n"
                + items + "</div>\n</div>\n</div>\n</body></html>";
    }

    private synchronized String j8mhInfo(String id) {
        Comic c = bySiteId(J8MH, id);
        StringBuilder list = new StringBuilder();
        for (int k : c.chapterNumbers(J8MH)) {
            list.append("<li><a href=\"/manhua/").append(id).append("/").append(k).append(".html\"><p>")
                    .append(esc(c.chapters.get(k - 1).name)).append("</p></a></li>\n");
        }
        // #intro_l > div[4] > span[1] > a is the author, #comic-description the intro, #mh-chapter-list-ol-0 the chapters.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(c.title) + " - 98漫画</title></head><body>\n"
                + "<div id=\"intro_l\">\n<div class=\"title\"><h1>" + esc(c.title) + "</h1></div>\n"
                + "<div class=\"info_cover\"><img src=\"http://www.98mh.com/uploads/cover/" + id + ".png\"></div>\n"
                + "<div class=\"info\"><span>状态：" + (c.finished ? "已完结" : "连载中") + "</span></div>\n"
                + "<div class=\"info\"><span>作者：<a href=\"/author/\">" + esc(c.author) + "</a></span><span>类型："
                + esc(String.join(" ", c.types)) + "</span><span>更新：" + c.updated + "</span></div>\n</div>\n"
                + "<div id=\"comic-description\">" + esc(c.intro) + "</div>\n"
                + "<ul id=\"mh-chapter-list-ol-0\">\n" + list + "</ul>\n</body></html>";
    }

    private synchronized String j8mhChapterPage(String id, String number) {
        Chapter ch = chapter(J8MH, id, number);
        List<String> urls = new ArrayList<>();
        for (int p = 1; p <= ch.pages; p++) urls.add("http://www.98mh.com/uploads/" + id + "/" + number + "/" + p + ".png");
        String list = Base64.getEncoder().encodeToString(String.join("$qingtiandy$", urls).getBytes(StandardCharsets.UTF_8));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(ch.name) + "</title>\n<script>"
                + "var qTcms_S_m_murl_e=\"" + list + "\";var qTcms_m_weburl=\"http://www.98mh.com\";var qTcms_Pic_m_if=\"1\";"
                + "var qTcms_S_m_mhttpurl=\"\";var qTcms_m_indexurl=\"/\";var qTcms_S_m_id=\"" + id + "\";"
                + "</script>\n</head><body><div id=\"qTcms_pic\"></div></body></html>";
    }

    // ---- source 14 (Kmhv2): HTML read with CSS selectors, chapter page with var mh_info as source 3's ----

    private synchronized String kmhSearch(String keyword, int page) {
        return kmhList(search(KMH, keyword, page));
    }

    private static String kmhList(List<Comic> found) {
        StringBuilder items = new StringBuilder();
        for (Comic c : found) {
            items.append("<li><a href=\"/").append(c.kmh).append("/\" title=\"").append(esc(c.title))
                    .append("\"><img src=\"http://m.kanman.com/cover/").append(c.kmh).append(".png\"></a></li>\n");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>看漫画</title></head><body>\n"
                + "<ul id=\"comic-items\">\n" + items + "</ul>\n</body></html>";
    }

    /** A category page, /sort/<type>.html?page=N: the comics of that type (of every type for a blank one), all on page 1. */
    private synchronized String kmhCategory(String type, int page) {
        List<Comic> ret = new ArrayList<>();
        for (Comic c : comics) if (c.kmh != 0 && page == 1 && (type.isEmpty() || c.types.contains(type))) ret.add(c);
        return kmhList(ret);
    }

    private synchronized String kmhInfo(String id) {
        Comic c = bySiteId(KMH, id);
        StringBuilder list = new StringBuilder();
        for (int k : c.chapterNumbers(KMH)) {
            list.append("<li><a href=\"/").append(id).append("/").append(k).append(".html\" data-rule=\"/comic/").append(id)
                    .append("/").append(k).append("/$$.jpg\" data-domain=\"kanman.com\" data-pages=\"")
                    .append(c.chapters.get(k - 1).pages).append("\">").append(esc(c.chapters.get(k - 1).name)).append("</a></li>\n");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(c.title) + " - 看漫画</title></head><body>\n"
                + "<div class=\"comic-cover\"><img src=\"http://m.kanman.com/cover/" + id + ".png\"></div>\n"
                + "<div class=\"comic-info\"><h1>" + esc(c.title) + "</h1>\n<p class=\"author\">" + esc(c.author) + "</p>\n"
                + "<p class=\"status\">" + (c.finished ? "已完结" : "连载中") + "</p>\n<p class=\"type\">"
                + esc(String.join(" ", c.types)) + "</p>\n<p class=\"update\">" + c.updated + "</p>\n"
                + "<p class=\"desc\">" + esc(c.intro) + "</p></div>\n"
                + "<ul id=\"chapter-list\">\n" + list + "</ul>\n</body></html>";
    }

    private synchronized String kmhChapterPage(String id, String number) {
        return mhInfoPage(chapter(KMH, id, number), id, number, "kanman.com");
    }

    // ---- source 7 (Hhmh): HTML read with CSS selectors, one web page per page that names its image ----

    private synchronized String hhmhSearch(String keyword) {
        StringBuilder items = new StringBuilder();
        for (Comic c : search(HHMH, keyword, 1)) {
            items.append("<li><a href=\"/manhua/").append(c.hhmh).append(".html\" title=\"").append(esc(c.title))
                    .append("\"><img src=\"http://www.hhmmoo.com/cover/").append(c.hhmh).append(".png\"></a></li>\n");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>汗汗漫画</title></head><body>\n"
                + "<div id=\"list\"><div class=\"cComicList\"><ul>\n" + items + "</ul></div></div>\n</body></html>";
    }

    /** The detail page; chapter {k} is the page series /page{comic id * 100 + k}/{n}.html?s=1, as Mht's chapter_id. */
    private synchronized String hhmhInfo(String id) {
        Comic c = bySiteId(HHMH, id);
        StringBuilder list = new StringBuilder();
        for (int k : c.chapterNumbers(HHMH)) {
            list.append("<li><a href=\"/page").append(c.hhmh * 100L + k).append("/1.html?s=1\">")
                    .append(esc(c.chapters.get(k - 1).name)).append("</a></li>\n");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(c.title) + " - 汗汗漫画</title></head><body>\n"
                + "<div id=\"about_style\"><img src=\"http://www.hhmmoo.com/cover/" + id + ".png\"></div>\n"
                + "<div id=\"about_kit\"><ul>\n<li><h1>" + esc(c.title) + "</h1></li>\n<li>" + esc(c.author) + "</li>\n"
                + "<li>" + (c.finished ? "已完结" : "连载中") + "</li>\n<li>" + c.updated + "</li>\n<li>" + esc(c.intro) + "</li>\n"
                + "</ul></div>\n<div id=\"permalink\"><div class=\"cVolList\"><ul class=\"cVolUl\">\n" + list
                + "</ul></div></div>\n</body></html>";
    }

    /** Page {n} of a chapter: the chapter's page count (#hdPageCount) and this page's image (#iBodyImg). */
    private synchronized String hhmhPage(String chapterId, String n) {
        String comicId = String.valueOf(Long.parseLong(chapterId) / 100);
        if (!pageExists(HHMH, comicId, chapterId, n)) return null;
        Chapter ch = chapter(HHMH, comicId, chapterId);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(ch.name) + "</title></head><body>\n"
                + "<input type=\"hidden\" id=\"hdPageCount\" value=\"" + ch.pages + "\">\n"
                + "<img id=\"iBodyImg\" src=\"http://pic.hhmmoo.com/comic/" + comicId + "/" + chapterId + "/" + n + ".png\">\n</body></html>";
    }

    // ---- shared ----

    /** The chapter that the site lists under this id: Mht's and Hhmh's chapter id (comic id * 100 + number) or J8mh's and Kmh's number. */
    private synchronized Chapter chapter(String site, String comicId, String chapterId) {
        Comic c = bySiteId(site, comicId);
        if (c == null) return null;
        long number = Long.parseLong(chapterId);
        if (MHT.equals(site) || HHMH.equals(site)) number -= c.siteId(site) * 100L;
        if (number < 1 || !c.chapterNumbers(site).contains((int) number)) return null;
        return c.chapters.get((int) number - 1);
    }

    private boolean pageExists(String site, String comicId, String chapterId, String page) {
        Chapter ch = chapter(site, comicId, chapterId);
        int p = Integer.parseInt(page);
        return ch != null && p >= 1 && p <= ch.pages;
    }

    /**
     * A real site returns drawn artwork, but every cover and page here is a flat colour picked
     * from the label's hash, with a border and the label text. It is cached by label, so a
     * repeated request gets the same bytes.
     */
    private void sendImage(HttpExchange ex, String label, int w, int h) throws IOException {
        byte[] png;
        synchronized (images) {
            png = images.get(label);
            if (png == null) {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((label.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
                g.fillRect(0, 0, w, h);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(4, 4, w - 9, h - 9);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
                g.drawString(label, 12, h / 2);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                images.put(label, png);
            }
        }
        send(ex, 200, "image/png", png);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> ret = new HashMap<>();
        if (raw == null) return ret;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) ret.put(URLDecoder.decode(pair, "UTF-8"), "");
            else ret.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return ret;
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
