/*
 * Stand-in for the app's update folder, http://public-files.example/product/ComicHome/updata/for_phone/
 * (no real server is reachable here). It answers version.json with the newest version it holds,
 * {"versionCode": N, "versionName": "x.y.z"} (middleware/SelfUpdate reads it), and 404 for every other file,
 * so the integrity check (utils/LegitimacyCheck, which asks for LZManga_V<version>.apk.md5) is refused.
 * It listens on loopback port 80; runs and tests reach it by that host name through stubs/stubsite/hosts.
 */
package com.lorsalix.lzmanga.stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    public static final String FOLDER = "/product/ComicHome/updata/for_phone/";

    private final int versionCode;
    private final String versionName;
    private HttpServer server;

    private UpdateServer(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** Listens on 127.0.0.1:80 and answers that this version is the newest. */
    public static UpdateServer start(int versionCode, String versionName) throws IOException {
        UpdateServer update = new UpdateServer(versionCode, versionName);
        // Another stand-in may hold the port for a moment: wait for it rather than fail.
        for (int attempt = 0; ; attempt++) {
            try {
                update.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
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
        update.server.createContext("/", update::handle);
        update.server.start();
        return update;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        byte[] body;
        int status;
        if (host.equals("public-files.example") && ex.getRequestURI().getPath().equals(FOLDER + "version.json")) {
            status = 200;
            body = ("{\"versionCode\": " + versionCode + ", \"versionName\": \"" + versionName + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            status = 404;
            body = new byte[0];
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
