/*
 * Feeds hand-written HTML, JSON and script snippets directly to the parsing methods of several
 * source classes, with no network involved. It checks the comics, chapters and image URLs they
 * build. Each test walks a source through whichever of search, info, chapters and pages it has,
 * often ending with input that must give an empty list. Request builders are checked only through
 * the URL they produce.
 */
package com.lorsalix.lzmanga.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.new_source.Mhl_mh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pages made here are fed to the parsers of an HTML, a JSON-API and a script-packed source. */
@RunWith(RobolectricTestRunner.class)
public class SourceParsersTest {

    /**
     * The nesting that Smh's parseInfo markup sits inside; the four closing divs in that test
     * match these four openings.
     */
    private static final String BOX = "<div class='main'><div class='fl'><div class='twobleft'><div class='box-bd'>";

    @Test
    public void htmlSourceSmh() {
        Smh smh = new Smh();
        // The covers are relative, like "/c/1.jpg", and come back absolute on the same host as the
        // links.
        List<Comic> found = smh.getSearchComic("<body><div class='box'><div class='box-bd'><ul class='liemh'>"
                + "<li><a href='http://www.2animx.com/x-1' title='T1'><img src='/c/1.jpg'></a></li>"
                + "<li><a href='http://www.2animx.com/x-2' title='T2'><img src='/c/2.jpg'></a></li></ul></div></div></body>", 1);
        assertEquals(2, found.size());
        assertEquals("http://www.2animx.com/x-2", found.get(1).getCid());
        assertEquals("T1", found.get(0).getTitle());
        assertEquals("http://www.2animx.com/c/1.jpg", found.get(0).getCover());

        Comic comic = found.get(0);
        // The author comes from the first p's link and the status from the second; "已完结" makes
        // getFinish true. The intro is the third p of mh-introduce, so x and y are skipped.
        smh.parseInfo("<body>" + BOX + "<div><dl class='mh-detail'><dd><p><a>Au</a></p><p><a>已完结</a></p></dd></dl></div>"
                + "<div class='mh-introduce'><p>x</p><p>y</p><p>Intro</p></div></div></div></div></div></body>", comic);
        assertEquals("Au", comic.getAuthor());
        assertEquals("Intro", comic.getIntro());
        assertTrue(comic.getFinish());

        List<Chapter> chapters = smh.parseChapter("<div id='oneCon2'><ul class='b1'><li><a href='/c1'>Ch1</a></li>"
                + "<li><a>no link</a></li><li><a href='/c2'>Ch2</a></li></ul></div>");
        assertEquals(2, chapters.size());
        assertEquals("/c2", chapters.get(1).getPath());

        // The list is built from the first image plus the total: the file number in 1.jpg is
        // replaced page by page, so total 3 gives three URLs ending with 3.jpg.
        List<ImageUrl> images = smh.parseImages("<img id='ComicPic' src='http://img.2animx.com/a/1.jpg'><input id='total' value='3'>");
        assertEquals(3, images.size());
        assertEquals("http://img.2animx.com/a/3.jpg", images.get(2).getUrl());

        // A box without the comic list gives an empty result rather than an exception.
        assertEquals(0, smh.getSearchComic("<body><div class='box'></div></body>", 1).size());
    }

    @Test
    public void jsonSourceMht() {
        Mht mht = new Mht();
        // The entry without comic_id is skipped, the name " A " is trimmed, and the cover URL is
        // built from the id 25934.
        List<Comic> found = mht.getSearchComic("{\"data\":[{\"comic_id\":25934,\"comic_name\":\" A \"},{\"comic_name\":\"no id\"}]}", 1);
        assertEquals(1, found.size());
        Comic comic = found.get(0);
        assertEquals("A", comic.getTitle());
        assertEquals("http://image.samanlehua.com/mh/25934.jpg", comic.getCover());

        String info = "{\"comic_name\":\"A\",\"update_time\":1500000000,\"comic_desc\":\"d\",\"comic_author\":\"au\","
                + "\"comic_status\":2,\"comic_chapter\":[{\"chapter_name\":\"Ch1\",\"chapter_id\":\"c1\","
                + "\"source_url\":\"http://www.manhuatai.com/a/c1.html\",\"rule\":\"/comic/{0}.jpg\","
                + "\"chapter_domain\":\"samanlehua.com\",\"start_num\":1,\"end_num\":3}]}";
        // The same JSON serves both parseInfo and parseChapter.
        mht.parseInfo(info, comic);
        assertEquals("au", comic.getAuthor());
        // update_time is in seconds and is stored multiplied by 1000: 1500000000 becomes
        // "1500000000000". comic_status 2 marks the comic finished.
        assertEquals("1500000000000", comic.getUpdatedate());
        assertTrue(comic.getFinish());
        List<Chapter> chapters = mht.parseChapter(info);
        assertEquals(1, chapters.size());
        assertEquals("c1", chapters.get(0).getPath());
        assertEquals("http://www.manhuatai.com/a/c1.html", chapters.get(0).getSource_url());
        assertEquals(3, chapters.get(0).getEnd_num());
        // A chapter without "rule" keeps the ones after it.
        chapters = mht.parseChapter("{\"comic_chapter\":[{\"chapter_name\":\"Ch1\",\"chapter_id\":\"c1\",\"start_num\":1,\"end_num\":3},"
                + "{\"chapter_name\":\"Ch2\",\"chapter_id\":\"c2\",\"rule\":\"/comic/{0}.jpg\",\"start_num\":1,\"end_num\":2}]}");
        // The first chapter has no rule and is kept with an empty one, and the chapter after it is
        // still parsed.
        assertEquals(2, chapters.size());
        assertEquals("", chapters.get(0).getRule());
        assertEquals("c2", chapters.get(1).getPath());
        // Only the file name is replaced, not the same number elsewhere in the URL.
        assertEquals("http://m.dididudu.com/manhua/12/13.html", mht.getImagesRequest("http://m.dididudu.com/manhua/12/12.html", "13").url().toString());

        // pageid 13 shifts each character of imgpath by 3: "d2e2" is "a/b/".
        List<ImageUrl> images = mht.parseImages("<script>var mh_info={\"totalimg\":\"2\",\"imgpath\":\"d2e2\","
                + "\"pageid\":\"13\",\"domain\":\"samanlehua.com\",\"comic_size\":\"\"};</script>");
        // totalimg "2" yields two pages; the second URL ends with the page number 2 after the
        // decoded path a/b/.
        assertEquals(2, images.size());
        assertEquals("http://mhpic.samanlehua.com/comic/a/b/2.jpg-mht.middle.webp", images.get(1).getUrl());

        assertEquals(0, mht.getSearchComic("{\"data\":[]}", 1).size());
        // Reading the query parameter back decoded shows that & and + were encoded, not split into
        // further parameters.
        assertEquals("猫&狗+1", mht.getSearchRequest("猫&狗+1", 1).url().queryParameter("search_key"));
    }

    @Test
    public void jsonSourceMMmhAsksForOnePage() {
        MMmh mmmh = new MMmh();
        assertNotNull(mmmh.getSearchRequest("猫", 1));
        // A null request for page 2 means this source searches only one page.
        assertNull(mmmh.getSearchRequest("猫", 2));
        assertEquals("猫&狗+1", mmmh.getSearchRequest("猫&狗+1", 1).url().queryParameter("keyword"));
        // The search callback reads the page after the round has advanced it, so page 1's reply is parsed with 2.
        List<Comic> found = mmmh.getSearchComic("{\"data\":[{\"id\":\"7\",\"name\":\"A\",\"verticalImages\":\"c\","
                + "\"authorName\":\"au\",\"recentUpdateTime\":\"\"}]}", 2);
        assertEquals(1, found.size());
        // The numeric-string id becomes the cid unchanged.
        assertEquals("7", found.get(0).getCid());
    }

    @Test
    public void htmlSourceMhlKeepsRowsWithoutCoverOrDate() {
        Mhl_mh mhl = new Mhl_mh();
        // The first row has no image and is kept with an empty cover; the second has no href and
        // is dropped.
        List<Comic> found = mhl.getSearchComic("<ul id='contList'><li><a href='http://www.manhualou.com/1/' title='T1'>T1</a></li>"
                + "<li><a title='no link'><img src='/c/2.jpg'>T2</a></li></ul>", 1);
        assertEquals(1, found.size());
        assertEquals("T1", found.get(0).getTitle());
        assertEquals("", found.get(0).getCover());

        List<Chapter> chapters = mhl.parseChapter("<ul id='chapter-list-1'><li><a href='/c1'><span>Ch1</span></a></li>"
                + "<li><span>no link</span></li></ul>");
        assertEquals(1, chapters.size());
        assertEquals("/c1", chapters.get(0).getPath());
    }

    @Test
    public void packedScriptSourceDmw() {
        Dmw dmw = new Dmw();
        List<Comic> found = dmw.getSearchComic("[{\"LastPartUrl\":\"/m1/\",\"Url\":\"/manhua-abc/\",\"Title\":\"T\","
                + "\"Pic\":\"http://c/1.jpg\",\"LastPartTime\":\"x\",\"Author\":[\"X\",\"Y\"]},"
                + "{\"LastPartUrl\":\"t1\",\"Url\":\"/manhua-t/\",\"Title\":\"skip\",\"Pic\":\"\",\"LastPartTime\":\"\"}]", 1);
        assertEquals(1, found.size());
        // The cid is Url with its surrounding slashes removed, and the Author array is joined with
        // no separator: X, Y gives XY.
        assertEquals("manhua-abc", found.get(0).getCid());
        assertEquals("XY", found.get(0).getAuthor());

        // The sort label says 正序, so the page's order is reversed.
        List<Chapter> chapters = dmw.parseChapter("<div id='tempc'><div class='detail-list-title'>"
                + "<a class='detail-list-title-right'>正序</a></div><ul>"
                + "<li><a href='/m1/'><div class='detail-list-2-info'><p class='detail-list-2-info-title'>Ch1</p></div></a></li>"
                + "<li><a href='/m2/'>Ch2</a></li></ul></div>");
        // The reversal puts Ch2 first and /m1/ last. Ch1's title comes from the nested p element,
        // Ch2's from the link text.
        assertEquals(2, chapters.size());
        assertEquals("Ch2", chapters.get(0).getTitle());
        assertEquals("/m1/", chapters.get(1).getPath());

        // The packed script's word list holds the two image URLs; once unpacked, the newImgs array
        // gives them in order.
        List<ImageUrl> images = dmw.parseImages("<script>eval(function(p,a,c,k,e,d){e=function(c){return c.toString(36)};if(!''.replace(/^/,String)){while(c--){d[c.toString(a)]=k[c]||c.toString(a)}k=[function(e){return d[e]}];e=function(){return'\\\\w+'};c=1};while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}('0 1=[\\'2\\',\\'3\\'];',4,4,'var|newImgs|http://img.example/1.jpg|http://img.example/2.jpg'.split('|'),0,{}))</script>");
        assertEquals(2, images.size());
        assertEquals("http://img.example/2.jpg", images.get(1).getUrl());

        assertEquals(0, dmw.parseImages("<html></html>").size());
    }

    @Test
    public void htmlSourceCCmhNumbersPagesFromAnUnpaddedFirstFile() {
        // Jump(3,1) gives three pages, and each one replaces the unpadded 1 in the first file
        // name, so the third ends in 3.jpg.
        List<ImageUrl> images = new CCmh().parseImages("<body><div class='Image'><div class='img'>"
                + "<img src='http://img.example/a/1.jpg'></div></div><script>Jump(3,1);</script></body>");
        assertEquals(3, images.size());
        assertEquals("http://img.example/a/3.jpg", images.get(2).getUrl());
    }

    @Test
    public void lazySourceHhmhListsPagesThenReadsEachImage() {
        Hhmh hhmh = new Hhmh();
        List<Chapter> chapters = hhmh.parseChapter("<div id='permalink'><div class='cVolList'><ul class='cVolUl'>"
                + "<li><a href='/page123/1.html?s=7'>Ch1</a></li></ul></div></div>");
        // The href /page123/1.html?s=7 is reduced to its page id and s value, joined as "123-7".
        assertEquals("123-7", chapters.get(0).getPath());
        // The first argument does not appear in the result; the URL is rebuilt from the "123-7"
        // path alone.
        assertEquals("http://www.hhmmoo.com/page123/1.html?s=7", hhmh.getImagesRequest("/manhua1.html", "123-7").url().toString());
        // The input holds only the count, yet the page URLs contain 123 and 7, so parseImages
        // relies on the path from the preceding getImagesRequest call on the same instance. These
        // are page addresses, and parseLazy later reads the image from each one.
        List<ImageUrl> pages = hhmh.parseImages("<input id='hdPageCount' value='2'>");
        assertEquals(2, pages.size());
        assertEquals("http://www.hhmmoo.com/page123/2.html?s=7", pages.get(1).getUrl());
        assertEquals("http://img.example/2.jpg", hhmh.parseLazy("<img id='iBodyImg' src='http://img.example/2.jpg'>", ""));
        // With no hdPageCount input the page list is empty.
        assertEquals(0, hhmh.parseImages("<html></html>").size());
    }
}
