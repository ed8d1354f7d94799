/*
 * Runs an in-process HTTP server on a loopback port before each test and stops it after. Its
 * handler records the Referer of the latest request and answers 200 for /page.jpg and 404 for any
 * other path, always with the same four-byte body. fetcher builds a Glide DataFetcher through
 * OkHttpUrlLoader.Factory for a URL carrying a Referer header. The tests check that the header
 * reaches the server, that an error status raises an IOException naming 404, and that cancelling
 * before loadData returns null with no request sent.
 */
package com.lorsalix.lzmanga.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;

/**
 * Glide's GlideUrl fetches through OkHttpUrlLoader and OkHttpFetcher, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUrlLoaderTest {
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server thread writes it while the test thread reads it; it stays null
     * when no request has arrived.
     */
    private volatile String referer;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            referer = exchange.getRequestHeaders().getFirst("Referer");
            byte[] body = "page".getBytes("UTF-8");
            // The body is sent with either status, so a 404 reply still carries content and the
            // fetcher has to fail on the status code rather than on an empty body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page.jpg") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DataFetcher<InputStream> fetcher(String path) {
        GlideUrl url = new GlideUrl(base + path, new LazyHeaders.Builder().addHeader("Referer", "http://m.dmzj.com/").build());
        // Each fetcher gets its own OkHttpClient, and the factory is built with the Robolectric
        // application context.
        return new OkHttpUrlLoader.Factory(new OkHttpClient())
                .build(RuntimeEnvironment.getApplication(), null).getResourceFetcher(url, 0, 0);
    }

    @Test
    public void loadsWithTheUrlHeadersAndFailsOnAnErrorStatus() throws Exception {
        DataFetcher<InputStream> fetcher = fetcher("/page.jpg");
        InputStream in = fetcher.loadData(Priority.NORMAL);
        byte[] buf = new byte[16];
        // "page" is four bytes in UTF-8, so a single read into the 16-byte buffer returns 4.
        assertEquals(4, in.read(buf));
        assertEquals("http://m.dmzj.com/", referer);
        // Releases the first response before the second fetch is made.
        fetcher.cleanup();

        try {
            fetcher("/missing.jpg").loadData(Priority.NORMAL);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("404"));
        }
    }

    @Test
    public void aCancelBeforeTheCallSkipsTheNetwork() throws Exception {
        DataFetcher<InputStream> fetcher = fetcher("/page.jpg");
        // Because cancel comes before loadData, the null result and the still-null referer
        // together show that no request reached the server.
        fetcher.cancel();
        assertNull(fetcher.loadData(Priority.NORMAL));
        assertNull(referer);
    }
}
