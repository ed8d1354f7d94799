/*
 * Stand-in for the app's own CDN (no real server is reachable here): the hosts cdn.example, comic-assets.example,
 * cdn-public.example, static.example and library.example, on 127.0.0.3 port 80 (a loopback address of its own, so
 * ComicSiteServer and UpdateServer can run beside it). It serves, built from the comics of
 * stubs/stubsite/catalogue.json (the ones ComicSiteServer lists, so a tap that searches finds them):
 * - BookLib/booklib.json ({"booklib_file": {db, md5}, "books": one collection per type}) and the SQLite file it
 *   names (table lib), also as library.example/BookLib/booklib.json;
 * - OwnLib/ownlib.json ({db, md5}) and its SQLite file (table ownlib);
 * - Recommend/recommend.json (man: ongoing comics, woman: finished ones), FansRecommend/fansRecommend.json,
 *   Recommend/banners/banners.json ({"banners": [{title, cover}]});
 * - every *.png / *.jpg path as a small drawn cover.
 * The SQLite files are padded past the app's size thresholds (1 MiB for booklib.db, 100 KiB for ownlib.db).
 * It builds them with android.database.sqlite, so it runs inside Robolectric (tests); get(path) gives a served file.
 */
package com.lorsalix.lzmanga.stubsite;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CdnServer {
    public static final String RES = "/product/ComicHome/res/";
    public static final String ADDRESS = "127.0.0.3";

    static class Catalogue { List<Comic> comics; }

    static class Comic {
        String title, author, intro;
        boolean finished;
        List<String> types;
    }

    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private HttpServer server;

    /** Builds the files from the catalogue and listens on 127.0.0.3:80. */
    public static CdnServer start() throws IOException {
        String file = System.getProperty("stubsite.catalogue", "stubs/stubsite/catalogue.json");
        Catalogue catalogue;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(in, Catalogue.class);
        }
        CdnServer cdn = new CdnServer();
        cdn.build(catalogue.comics);
        // Another stand-in may hold the port for a moment: wait for it rather than fail.
        for (int attempt = 0; ; attempt++) {
            try {
                cdn.server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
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
        cdn.server.createContext("/", cdn::handle);
        cdn.server.start();
        return cdn;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void put(String path, byte[] body) {
        files.put(path, body);
    }

    public synchronized byte[] get(String path) {
        return files.get(path);
    }

    private void build(List<Comic> comics) throws IOException {
        Gson gson = new Gson();
        JsonArray books = new JsonArray();
        Map<String, Integer> typeCounts = new LinkedHashMap<>();
        for (Comic c : comics) for (String t : c.types) typeCounts.merge(t, 1, Integer::sum);
        for (Map.Entry<String, Integer> e : typeCounts.entrySet()) {
            JsonObject book = new JsonObject();
            book.addProperty("name", e.getKey());
            book.addProperty("imageUrl", "type" + books.size() + ".png");
            book.addProperty("count", e.getValue());
            JsonArray tag = new JsonArray();
            tag.add(e.getKey());
            book.add("tag", tag);
            book.add("detail", tag);
            books.add(book);
        }
        byte[] bookDb = database(comics, "lib", 1100 * 1024);
        JsonObject bookFile = new JsonObject();
        bookFile.addProperty("db", "booklib_v1.db");
        bookFile.addProperty("md5", md5(bookDb));
        JsonObject booklib = new JsonObject();
        booklib.add("booklib_file", bookFile);
        booklib.add("books", books);
        put(RES + "BookLib/booklib_v1.db", bookDb);
        put(RES + "BookLib/booklib.json", gson.toJson(booklib).getBytes(StandardCharsets.UTF_8));
        put("/BookLib/booklib.json", gson.toJson(booklib).getBytes(StandardCharsets.UTF_8));

        byte[] ownDb = database(comics, "ownlib", 110 * 1024);
        JsonObject ownlib = new JsonObject();
        ownlib.addProperty("db", "ownlib_v1.db");
        ownlib.addProperty("md5", md5(ownDb));
        put(RES + "OwnLib/ownlib_v1.db", ownDb);
        put(RES + "OwnLib/ownlib.json", gson.toJson(ownlib).getBytes(StandardCharsets.UTF_8));

        JsonObject recommend = new JsonObject();
        JsonArray man = new JsonArray(), woman = new JsonArray(), fans = new JsonArray(), banners = new JsonArray();
        for (int i = 0; i < comics.size(); i++) {
            Comic c = comics.get(i);
            JsonObject pick = new JsonObject();
            pick.addProperty("title", c.title);
            pick.addProperty("cover", "http://static.example" + RES + "Recommend/covers/" + i + ".png");
            pick.addProperty("intro", c.intro);
            (c.finished ? woman : man).add(pick);
            JsonObject fan = new JsonObject();
            fan.addProperty("title", c.title);
            fan.addProperty("author", c.author);
            fan.addProperty("cover", i + ".png");
            fan.addProperty("reason", c.intro);
            fan.addProperty("rank", String.valueOf(i + 1));
            fans.add(fan);
            if (i < 3) {
                JsonObject banner = new JsonObject();
                banner.addProperty("title", c.title);
                banner.addProperty("cover", i + ".png");
                banners.add(banner);
            }
        }
        recommend.add("man", man);
        recommend.add("woman", woman);
        JsonObject bannerList = new JsonObject();
        bannerList.add("banners", banners);
        put(RES + "Recommend/recommend.json", gson.toJson(recommend).getBytes(StandardCharsets.UTF_8));
        put(RES + "FansRecommend/fansRecommend.json", gson.toJson(fans).getBytes(StandardCharsets.UTF_8));
        put(RES + "Recommend/banners/banners.json", gson.toJson(bannerList).getBytes(StandardCharsets.UTF_8));
    }

    /** An SQLite file with the comics in table (NAME, AUTHOR, COVER_URL, STATE, TYPE, ZONE), padded to padBytes. */
    private static byte[] database(List<Comic> comics, String table, int padBytes) throws IOException {
        File file = File.createTempFile(table, ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table " + table + " (_id integer primary key, NAME text, AUTHOR text, COVER_URL text,"
                + " STATE text, TYPE text, ZONE text)");
        for (int i = 0; i < comics.size(); i++) {
            Comic c = comics.get(i);
            db.execSQL("insert into " + table + " (NAME, AUTHOR, COVER_URL, STATE, TYPE, ZONE) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{c.title, c.author, "http://static.example/cover/" + i + ".png",
                            c.finished ? "已完结" : "连载中", String.join("/", c.types), "大陆"});
        }
        db.execSQL("create table pad (data blob)");
        db.execSQL("insert into pad values (?)", new Object[]{new byte[padBytes]});
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = get(path);
        String type = path.endsWith(".json") ? "application/json" : "application/octet-stream";
        if (body == null && (path.endsWith(".png") || path.endsWith(".jpg"))) {
            BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x5C6BC0 + (path.hashCode() & 0x3F)));
            g.fillRect(0, 0, 90, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            type = "image/png";
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
