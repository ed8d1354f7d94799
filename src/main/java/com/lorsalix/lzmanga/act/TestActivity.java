/*
 * Test screen that fills a ViewPager with one native express ad followed by two fixed image pages.
 * onCreate finds the pager and calls loadAd, which builds the ad loader once from the stored
 * banner configuration and requests one ad. The pager only gets an adapter when onADLoaded fires.
 * The other listener callbacks, onNoAD among them, do nothing, so if no ad arrives the pager stays
 * empty.
 */
package com.lorsalix.lzmanga.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adapter.BannerPagerAdapter;
import com.lorsalix.lzmanga.bean.AdBannerBean;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity implements NativeExpressAD.NativeExpressADListener{

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private NativeExpressAD nativeExpressAD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        loadAd();
    }

    public void loadAd() {
        // The loader is built lazily; later calls reuse it and only issue a new request.
        if (nativeExpressAD == null) {
            AdBannerBean adBean = CommonUtils.parseAdBannerBean(PreferenceStore.getGdtadxBanner(AppMain.getInstance()));
            // A missing or disabled banner configuration leaves the loader null, so the method
            // returns before fetching or logging.
            if (adBean != null && adBean.isEnable()) {
                nativeExpressAD = new NativeExpressAD(getApplicationContext(), new ADSize
                        (ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_APP_ID", adBean.getApp_key()
                        .equals("") ? "YOUR_GDT_POS_ID" : adBean.getApp_key(), this);
            }
        }

        if (nativeExpressAD == null) {
            return;
        }
        // Asks for one ad; the fetch event is logged once the request is issued, not when it
        // succeeds.
        nativeExpressAD.loadAD(1);
        Analytics.logEvent(AppMain.getInstance(), "GDT_Recommand_Fetch");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Analytics.logEvent(AppMain.getInstance(), "GDT_Recommand_Success");
        // Uses only the first ad and expects the list to hold at least one.
        NativeExpressADView nativeExpressADView = adList.get(0);
        List<View> listViews = new ArrayList<View>();
        // The ad becomes page 0, ahead of the two image pages.
        listViews.add(nativeExpressADView);

        ImageView imageView2 = new ImageView(TestActivity.this);
        imageView2.setBackgroundResource(R.drawable.xuanhuan);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Test1", "ImageView2");
            }
        });
        listViews.add(imageView2);

        ImageView imageView3 = new ImageView(TestActivity.this);
        imageView3.setBackgroundResource(R.drawable.yanqing);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Test1", "ImageView3");
            }
        });
        listViews.add(imageView3);

        // The page order follows the list: ad, then imageView2, then imageView3.
        adapter = new BannerPagerAdapter(listViews);
        viewPager.setAdapter(adapter);
        // Rendering starts after the view is in the pager; its outcome goes to onRenderSuccess or
        // onRenderFail, which are empty.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }
}
