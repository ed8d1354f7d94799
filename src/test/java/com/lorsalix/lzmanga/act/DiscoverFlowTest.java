package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.stubsite.CdnServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * J14/J15: the discover tab shows the CDN stand-in's banners and lists, downloads the catalogues, fetches a
 * corrupted one again, a "more" button opens the more list, and the page reloads when the network returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFlowTest {
    private CdnServer cdn;

    @Before
    public void startCdn() throws Exception {
        cdn = CdnServer.start();
    }

    @After
    public void stopCdn() {
        cdn.stop();
    }

    @Test
    public void discoverShowsStandInDataAndRefetchesCorruptedCatalogue() throws Exception {
        File root = new File(AppUtils.appRootPath);
        root.mkdirs();
        // Both catalogue files are removed and the versioned one is filled with text that is not a
        // database, so the page has to download it again; the MD5 check below proves that it did.
        new File(root, "booklib.db").delete();
        new File(root, "booklib.json").delete();
        Files.write(new File(root, "booklib_v1.db").toPath(), "corrupted".getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_recommend).performClick();
        // The page's views are found from the root view of one of its lists, and the banner's
        // pager is taken as the first child of the banner view.
        final View page = main.findViewById(R.id.rv_recommend).getRootView();
        final RecyclerView fans = page.findViewById(R.id.rv_recommend);
        final RecyclerView man = page.findViewById(R.id.rv_man);
        final RecyclerView maybeLike = page.findViewById(R.id.rv_maybe_like);
        final ViewPager bannerPages = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
        // Waits for four items in the recommend list, three in rv_man and three banner pages, with
        // the maybe-like list shown.
        LibraryFlowTest.await(() -> fans.getAdapter().getItemCount() == 4 && man.getAdapter().getItemCount() == 3
                && bannerPages.getAdapter() != null && bannerPages.getAdapter().getCount() == 3
                && maybeLike.getVisibility() == View.VISIBLE);

        // The corrupted file was fetched again (its copy, booklib.db, fills "maybe like" above).
        assertEquals(CdnServer.md5(cdn.get(CdnServer.RES + "BookLib/booklib_v1.db")),
                CdnServer.md5(Files.readAllBytes(new File(root, "booklib_v1.db").toPath())));

        page.findViewById(R.id.tv_finish_more).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's debounce take clicks again
        assertEquals("type_finish", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("more_type"));

        // The network drops and returns: the page loads again (the banner list is fetched and saved anew).
        final File banners = new File(root, "banners.json");
        // Deleting banners.json first means its reappearance can only come from a reload after the
        // broadcasts.
        banners.delete();
        // Sends a disconnected and then a connected Wi-Fi network info in the connectivity
        // broadcast, idling after each one so the receivers run in that order.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
            ShadowLooper.idleMainLooper();
        }
        LibraryFlowTest.await(banners::exists);
    }
}
