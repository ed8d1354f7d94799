/*
 * Checks the library screens against a local CdnServer. The library tab on MainActivity lists
 * collections fetched from the server, and tapping one opens ComicTypeActivity with the collection
 * as a serialized extra. Tests that need the offline catalogues first copy the two catalogue
 * databases from the server into appRootPath and re-initialise ComicStore. After that,
 * ComicTypeActivity, LibActivity and MoreActivity list comics from those catalogues, and tapping a
 * row starts ResultActivity with the comic's name as the search keyword.
 */
package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.ComicClassAdapter;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.entity.Library;
import com.lorsalix.lzmanga.stubsite.CdnServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * J16/J18: the library tab lists booklib.json's collections from the CDN stand-in, a collection opens
 * ComicTypeActivity; the category and "more" lists read the offline catalogues and a tap starts a search.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFlowTest {
    /**
     * A fresh server for each test, stopped in stopCdn.
     */
    private CdnServer cdn;

    @Before
    public void startCdn() throws Exception {
        cdn = CdnServer.start();
    }

    @After
    public void stopCdn() {
        cdn.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 rounds of 50 ms (about 15 s). It idles once more after the loop so the
        // last posted update runs before the assert.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void clickRow(RecyclerView list, int position) {
        // Measuring and laying out at 1080×1920 is what makes findViewHolderForAdapterPosition
        // return a holder; a position outside the laid-out rows would give null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The stand-in's catalogues in place, as the discover page leaves them. */
    private void installCatalogues() throws Exception {
        new File(AppUtils.appRootPath).mkdirs();
        // Both database files are fetched from the server's resource paths and written where the
        // app reads its catalogues.
        Files.write(new File(AppUtils.appRootPath + "booklib.db").toPath(), cdn.get(CdnServer.RES + "BookLib/booklib_v1.db"));
        Files.write(new File(AppUtils.appRootPath + "ownlib.db").toPath(), cdn.get(CdnServer.RES + "OwnLib/ownlib_v1.db"));
        // Clearing the flag forces initialize() to open the catalogue files that were just
        // written.
        ComicStore.initialized = false;
        ComicStore.initialize();
    }

    private static Intent started(Activity from, Class<?> to) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails the test if the next started activity is not of the expected class.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void libraryTabListsCollectionsAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the library tab starts the fetch of the collection list.
        main.findViewById(R.id.btn_lib).performClick();
        final RecyclerView list = main.findViewById(R.id.recycle_lib);
        await(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, 0);
        Intent intent = started(main, ComicTypeActivity.class);
        Library.BooksBean bean = (Library.BooksBean) intent.getSerializableExtra("library");
        assertEquals("冒险", bean.getName());

        // The collection lists the catalogue's comics of its type.
        installCatalogues();
        ComicTypeActivity type = Robolectric.buildActivity(ComicTypeActivity.class, intent).setup().get();
        ComicClassAdapter adapter = (ComicClassAdapter) ((RecyclerView) type.findViewById(R.id.rv_comic)).getAdapter();
        // Exactly one catalogue comic has this collection's type.
        assertEquals(1, adapter.items.size());
        assertEquals("星辰旅人", adapter.items.get(0).getName());
    }

    @Test
    public void categoryListFiltersByStateAndSearchesOnTap() throws Exception {
        installCatalogues();
        LibActivity lib = Robolectric.buildActivity(LibActivity.class,
                new Intent().putExtra("lib_type", "全部类别")).setup().get();
        RecyclerView comics = lib.findViewById(R.id.rv_comic);
        ComicClassAdapter adapter = (ComicClassAdapter) comics.getAdapter();
        int all = adapter.items.size();
        assertTrue(all > 1);

        // The state row: "完结" keeps only finished comics.
        clickRow((RecyclerView) lib.findViewById(R.id.rv_state), 1);
        assertTrue(adapter.items.size() > 0 && adapter.items.size() < all);
        for (Lib l : adapter.items) assertEquals("已完结", l.getState());

        clickRow(comics, 0);
        // The keyword is read from the first item after filtering, which is the row that was
        // tapped.
        assertEquals(adapter.items.get(0).getName(), started(lib, ResultActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void moreListShowsOngoingComicsAndSearchesOnTap() throws Exception {
        installCatalogues();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent().putExtra("more_type", "type_ser")).setup().get();
        RecyclerView comics = more.findViewById(R.id.rv_comic);
        ComicClassAdapter adapter = (ComicClassAdapter) comics.getAdapter();
        assertTrue(adapter.items.size() > 0);
        for (Lib l : adapter.items) assertEquals("连载中", l.getState());
        clickRow(comics, 0);
        assertEquals(adapter.items.get(0).getName(), started(more, ResultActivity.class).getStringExtra("keyword"));
    }
}
