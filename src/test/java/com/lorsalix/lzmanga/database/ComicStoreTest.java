/*
 * Exercises ComicStore's shelf and history queries against a Robolectric-backed database. Each
 * test calls ComicStore.initialize() before any insert or read, seeds comics built by the comic
 * helper, and compares the titles the queries return, in order. The shelf test controls membership
 * with the collect flag and order with the last_read_time string. The history test controls order
 * only through when addToHistory and updateHistory are called, so it sleeps between those calls.
 */
package com.lorsalix.lzmanga.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.lzmanga.entity.Comic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shelf (COLLECT set) and the browsing history of the greenDAO comic table, through ComicStore.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicStoreTest {

    /**
     * The third and fourth constructor arguments both come from the title, so the title is the
     * only thing that tells seeded comics apart. collect and last_read_time are set afterwards
     * because the shelf queries select and sort on them.
     */
    private static Comic comic(String title, String collect, String lastReadTime) {
        Comic comic = new Comic(1, "1", "/c/" + title, "/c/" + title, title, "cover.jpg", null, "author");
        comic.setCollect(collect);
        comic.setLast_read_time(lastReadTime);
        return comic;
    }

    /**
     * Reduces a query result to its titles, in order, so an assertion checks both content and
     * ordering against a plain list.
     */
    private static List<String> titles(List<Comic> comics) {
        List<String> titles = new ArrayList<>();
        for (Comic comic : comics) {
            titles.add(comic.getTitle());
        }
        return titles;
    }

    @Test
    public void shelfCollectUncollectDeleteAndLastRead() {
        Comic a = comic("A", "true", "1000");
        Comic b = comic("B", "true", "2000");
        Comic c = comic("C", "true", "3000");
        Comic seen = comic("Seen", null, "4000");
        ComicStore.initialize();
        for (Comic comic : new Comic[]{a, b, c, seen}) {
            ComicStore.insertComic(comic);
        }

        // Only collected comics are on the shelf, the most recently read first.
        assertEquals(Arrays.asList("C", "B", "A"), titles(ComicStore.getCollected()));
        // A and Seen both have rows, so this check separates them by the collect flag (Seen's is
        // null), not by whether a row exists.
        assertTrue(ComicStore.isInShelf("A"));
        assertFalse(ComicStore.isInShelf("Seen"));

        // Afterwards A sorts ahead of C's "3000", so the stored time must be later than every
        // seeded time. The order goes from C, B, A to A, C, B.
        ComicStore.updateLastReadTime(a);
        assertEquals(Arrays.asList("A", "C", "B"), titles(ComicStore.getCollected()));

        // Uncollecting keeps the row; deleting removes it.
        ComicStore.uncollect(b);
        // B keeps its row with collect cleared and C loses its row, so only A stays on the shelf.
        // existsByTitle then tells the two cases apart.
        ComicStore.deleteComics(Collections.singletonList(c));
        assertEquals(Collections.singletonList("A"), titles(ComicStore.getCollected()));
        assertTrue(ComicStore.existsByTitle("B"));
        assertFalse(ComicStore.existsByTitle("C"));

        // Only the shelf is checked afterwards; rows of uncollected comics are not asserted here.
        ComicStore.clearAllCollect();
        assertTrue(ComicStore.getCollected().isEmpty());

        // A title with no row finds nothing, not the comic found before.
        Comic d = comic("D", "true", "5000");
        // D is inserted after clearAllCollect, so it is the only collected comic.
        // findCollectedByTitle returns null for Seen, whose row exists uncollected, while
        // findByTitle returns null only for a title with no row.
        ComicStore.insertComic(d);
        assertEquals("D", ComicStore.findCollectedByTitle("D").getTitle());
        assertNull(ComicStore.findCollectedByTitle("Seen"));
        assertEquals("D", ComicStore.findByTitle("D").getTitle());
        assertNull(ComicStore.findByTitle("Missing"));
        ComicStore.deleteComics(Collections.singletonList(d));
    }

    @Test
    public void historyListsTheLatestVisitFirstAndClears() throws Exception {
        // Both comics start with null collect and last_read_time, so history order depends only on
        // the visit calls below.
        Comic first = comic("First", null, null);
        Comic second = comic("Second", null, null);
        ComicStore.initialize();
        ComicStore.addToHistory(first);
        // The one-second pauses keep the recorded visit times apart; without them the two entries
        // could tie and the expected order would not be fixed.
        Thread.sleep(1000);
        ComicStore.addToHistory(second);
        assertEquals(Arrays.asList("Second", "First"), titles(ComicStore.getBrowseHistory()));

        Thread.sleep(1000);
        // Revisiting First moves it ahead of Second, while Second stays in the history.
        ComicStore.updateHistory(first);
        assertEquals(Arrays.asList("First", "Second"), titles(ComicStore.getBrowseHistory()));
        assertTrue(ComicStore.isInHistoryByTitle("Second"));

        // Clearing history empties the history list but keeps the rows, as existsByTitle("First")
        // shows.
        ComicStore.clearHistory();
        assertTrue(ComicStore.getBrowseHistory().isEmpty());
        assertTrue(ComicStore.existsByTitle("First"));
    }
}
