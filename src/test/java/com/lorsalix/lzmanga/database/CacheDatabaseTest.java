/*
 * Checks CacheDatabase, reached through ComicStore.getDataHelper(), with its own book ids in each
 * test (7, 8 and 20 to 22) so their rows do not mix. It covers adding and reading chapter lists,
 * saving pages one at a time and marking a chapter complete, and the 30-day valid_time stamp. It
 * also checks how reads and the background checkUpdates drop expired rows for one book only.
 */
package com.lorsalix.lzmanga.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lorsalix.lzmanga.entity.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Chapter lists and saved pages of the cache database, through ComicStore.getDataHelper().
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void pagesCompleteAChapterAndAreRemovedWithTheBook() {
        CacheDatabase cache = ComicStore.getDataHelper();
        // The chapters come back in the order given (ch2 at index 1); ids are assigned by the
        // database, so they are taken from the rows read back.
        cache.addAllChapters(Arrays.asList(new Chapter("ch1", "/p/1"), new Chapter("ch2", "/p/2")), 7L);
        List<Chapter> chapters = cache.getChapters(7L);
        assertEquals("ch2", chapters.get(1).getTitle());
        Chapter chapter = chapters.get(0);
        assertEquals("ch1", cache.getChapterName(7L, "/p/1"));

        // The page count is stored first; each page is saved once, however often it arrives.
        cache.updateChapterCount(chapter, 2);
        cache.saveChapterPage(chapter.getChapter_id(), 7L, 0);
        cache.saveChapterPage(chapter.getChapter_id(), 7L, 0);
        assertEquals(1, cache.countSavedPages(chapter.getChapter_id()));
        // Page 1 has not been saved yet, so the chapter is not complete and the page is not
        // downloaded.
        assertFalse(cache.isPageDownloaded(chapter, 1));
        cache.saveChapterPage(chapter.getChapter_id(), 7L, 1);
        // updateChapterCount set the count to 2 on this object, which now matches the two saved
        // pages.
        assertEquals(chapter.getCount(), cache.countSavedPages(chapter.getChapter_id()));
        // Saving every page does not mark the chapter complete by itself; the flag is set and
        // written back here.
        chapter.setComplete(true);
        cache.updateChapter(chapter);
        assertTrue(cache.isChapterDownloaded(chapter));
        assertTrue(cache.getChapters(7L).get(0).isComplete());
        assertEquals(2, cache.getImageUrls(chapter.getChapter_id()).size());

        // Clearing the comic's cache drops its pages and complete marks; deleting it drops the
        // chapters.
        cache.removeById(7L);
        cache.removeDownloadsById(7L);
        assertEquals(0, cache.countSavedPages(chapter.getChapter_id()));
        assertFalse(cache.isChapterDownloaded(chapter));
        cache.removeChaptersById(7L);
        assertTrue(cache.getChapters(7L).isEmpty());
    }

    @Test
    public void rowsExpireThirtyDaysAfterTheyAreStored() {
        CacheDatabase cache = ComicStore.getDataHelper();
        cache.addAllChapters(Arrays.asList(new Chapter("ch1", "/p/1")), 8L);
        Chapter chapter = cache.getChapters(8L).get(0);
        cache.saveChapterPage(chapter.getChapter_id(), 8L, 0);

        long now = System.currentTimeMillis();
        // Both tables are stamped when a row is written; the window of 29 to 31 days allows for
        // the time between the insert and reading the clock.
        for (String table : new String[]{"chapter", "content"}) {
            Cursor cursor = cache.getReadableDatabase()
                    .rawQuery("select valid_time from " + table + " where book_id=8", null);
            assertTrue(cursor.moveToFirst());
            long validTime = cursor.getLong(0);
            cursor.close();
            assertTrue(validTime > now + 29 * DAY && validTime < now + 31 * DAY);
        }

        // Once past valid_time, reading drops the rows instead of returning them.
        cache.getWritableDatabase().execSQL("update content set valid_time=? where book_id=8", new Object[]{now - 1});
        // The expired content rows are dropped by this read, so the count that follows is also 0.
        assertTrue(cache.getImageUrls(chapter.getChapter_id()).isEmpty());
        assertEquals(0, cache.countSavedPages(chapter.getChapter_id()));
        cache.getWritableDatabase().execSQL("update chapter set valid_time=? where book_id=8", new Object[]{now - 1});
        assertTrue(cache.getChapters(8L).isEmpty());
    }

    /** An expired chapter takes only its own book's chapters, when read and in the background check. */
    @Test
    public void expiredChaptersGoWithTheirOwnBookAlone() throws Exception {
        CacheDatabase cache = ComicStore.getDataHelper();
        for (long book = 20; book <= 22; book++) {
            cache.addAllChapters(Arrays.asList(new Chapter("ch1", "/p/" + book)), book);
        }
        // Books 20 and 21 are expired, and book 22 keeps its fresh stamp.
        cache.getWritableDatabase().execSQL("update chapter set valid_time=? where book_id in (20, 21)",
                new Object[]{System.currentTimeMillis() - 1});

        // Reading book 20 drops only its own rows; book 22 still has its chapter, and book 21 is
        // left for checkUpdates.
        assertTrue(cache.getChapters(20L).isEmpty());
        assertEquals(1, cache.getChapters(22L).size());

        // checkUpdates works in the background, so the test polls up to 100 × 20 ms, about 2 s,
        // for book 21's rows to go.
        cache.checkUpdates();
        for (int i = 0; i < 100 && chapterRows(cache, 21) > 0; i++) Thread.sleep(20);
        assertEquals(0, chapterRows(cache, 21));
        assertEquals(1, cache.getChapters(22L).size());
        // Leaves no chapter rows of book 22 behind.
        cache.removeChaptersById(22L);
    }

    private static int chapterRows(CacheDatabase cache, long book) {
        // A raw count goes around getChapters, which would itself drop expired rows and so could
        // not show whether checkUpdates removed them.
        Cursor cursor = cache.getReadableDatabase().rawQuery("select * from chapter where book_id=?", new String[]{String.valueOf(book)});
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }
}
