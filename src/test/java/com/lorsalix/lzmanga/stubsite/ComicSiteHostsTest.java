package com.lorsalix.lzmanga.stubsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

/**
 * The hosts file of the pom's argLine takes a source's own host names to the stand-in comic site on loopback,
 * and leaves every other name unknown, so no run reaches a real site.
 */
public class ComicSiteHostsTest {

    @Test
    public void sourceHostNamesReachTheStandInSite() throws Exception {
        ComicSiteServer site = ComicSiteServer.start();
        OkHttpClient client = new OkHttpClient();
        try {
            try (Response r = client.newCall(new Request.Builder()
                    .url("http://www.98mh.com/statics/search.aspx?key=%E7%8C%AB&page=1").build()).execute()) {
                String html = r.body().string();
                assertTrue(html.contains("海边的猫") && html.contains("猫眼侦探"));
            }
            try (Response r = client.newCall(new Request.Builder()
                    .url("http://mhpic.samanlehua.com/comic/10001/1000101/1.jpg-mht.middle.webp").build()).execute()) {
                byte[] png = r.body().bytes();
                assertEquals(0x89, png[0] & 0xff);
                assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
            }
            try {
                client.newCall(new Request.Builder().url("http://m.dm5.com/").build()).execute();
                fail("a host outside the hosts file resolved");
            } catch (UnknownHostException expected) {
            }
        } finally {
            site.stop();
        }
    }
}
