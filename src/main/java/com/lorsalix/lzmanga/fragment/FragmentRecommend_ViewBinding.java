/*
 * Binds FragmentRecommend's twenty-four view fields to an inflated layout and routes seven
 * clickable views to its onViewClicked method. The constructor looks each view up by id under
 * source and checks its class. The bound views are a refresh layout, a scroll view, a
 * CustomBanner, a ViewPager with a UICirclePageIndicator, seven RecyclerViews and ten LinearLayout
 * sections. The clickable views (share, search, change group and four "more" entries) get
 * debouncing listeners and are held only in this binder's private fields. unbind clears the
 * fragment's fields, removes the listeners and drops the target, and it may run only once.
 */
package com.lorsalix.lzmanga.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.widget.CustomBanner;
import com.lorsalix.lzmanga.widget.MyScrollview;
import com.lorsalix.lzmanga.widget.RefreshLayout;
import com.lorsalix.lzmanga.widget.UICirclePageIndicator;

public class FragmentRecommend_ViewBinding implements Unbinder {
    /**
     * This is non-null between construction and unbind. unbind relies on null here to reject a
     * second call.
     */
    private FragmentRecommend target;

    @UiThread
    public FragmentRecommend_ViewBinding(final FragmentRecommend target, View source) {
        this.target = target;

        target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", LinearLayout.class);
        target.flViewpager = Utils.findRequiredViewAsType(source, R.id.fl_viewpager, "field 'flViewpager'", FrameLayout.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", RefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollview.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", CustomBanner.class);
        // pager and the indicator on the next line are bound separately. Tying the indicator to
        // the pager is left to the fragment.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", UICirclePageIndicator.class);
        // rvTop is looked up by the id rv_lib, so the field name and the layout id do not match.
        // Keep the id when editing the layout.
        target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_lib, "field 'rvTop'", RecyclerView.class);
        target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
        target.rvMaybeLike = Utils.findRequiredViewAsType(source, R.id.rv_maybe_like, "field 'rvMaybeLike'", RecyclerView.class);
        target.rvSer = Utils.findRequiredViewAsType(source, R.id.rv_ser, "field 'rvSer'", RecyclerView.class);
        target.rvFinish = Utils.findRequiredViewAsType(source, R.id.rv_finish, "field 'rvFinish'", RecyclerView.class);
        target.rvMan = Utils.findRequiredViewAsType(source, R.id.rv_man, "field 'rvMan'", RecyclerView.class);
        target.rvWoman = Utils.findRequiredViewAsType(source, R.id.rv_woman, "field 'rvWoman'", RecyclerView.class);
        target.ll_maylike = Utils.findRequiredViewAsType(source, R.id.ll_maylike, "field 'll_maylike'", LinearLayout.class);
        target.ll_recommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'll_recommend'", LinearLayout.class);
        target.ll_ser = Utils.findRequiredViewAsType(source, R.id.ll_ser, "field 'll_ser'", LinearLayout.class);
        target.ll_finish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'll_finish'", LinearLayout.class);
        target.ll_man_more = Utils.findRequiredViewAsType(source, R.id.ll_man_more, "field 'll_man_more'", LinearLayout.class);
        target.ll_woman_more = Utils.findRequiredViewAsType(source, R.id.ll_woman_more, "field 'll_woman_more'", LinearLayout.class);
        target.ll_ser_data = Utils.findRequiredViewAsType(source, R.id.ll_ser_data, "field 'll_ser_data'", LinearLayout.class);
        target.ll_finish_data = Utils.findRequiredViewAsType(source, R.id.ll_finish_data, "field 'll_finish_data'", LinearLayout.class);
        target.ll_man_data = Utils.findRequiredViewAsType(source, R.id.ll_man_data, "field 'll_man_data'", LinearLayout.class);
        target.ll_woman_data = Utils.findRequiredViewAsType(source, R.id.ll_woman_data, "field 'll_woman_data'", LinearLayout.class);
        View view;
        // Only the method appears in the description because iv_share is not a field of the
        // fragment. The text reaches the exception message if the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
        shareView = view;
        // The listener captures the final target parameter rather than this.target, so it keeps
        // reaching the fragment until unbind removes it. DebouncingOnClickListener discards a
        // click that comes before the previous click's re-enable post runs, so a quick double tap
        // calls onViewClicked once. All seven views share that method, which must switch on
        // v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_group, "method 'onViewClicked'");
        changeGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ser_more, "method 'onViewClicked'");
        serMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish_more, "method 'onViewClicked'");
        finishMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_man_more, "method 'onViewClicked'");
        manMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_woman_more, "method 'onViewClicked'");
        womanMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading into a local allows this.target to be nulled at once while the fragment's fields
        // are still reachable through the local. A repeated call then hits the null check and
        // throws IllegalStateException.
        FragmentRecommend target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Once these assignments run, the fragment's bound fields are null, so any fragment
            // code that runs after unbind must not touch them.
            target.linearRoot = null;
            target.flViewpager = null;
            target.refresh = null;
            target.scrollView = null;
            target.banner = null;
            target.pager = null;
            target.indicator = null;
            target.rvTop = null;
            target.rvRecommend = null;
            target.rvMaybeLike = null;
            target.rvSer = null;
            target.rvFinish = null;
            target.rvMan = null;
            target.rvWoman = null;
            target.ll_maylike = null;
            target.ll_recommend = null;
            target.ll_ser = null;
            target.ll_finish = null;
            target.ll_man_more = null;
            target.ll_woman_more = null;
            target.ll_ser_data = null;
            target.ll_finish_data = null;
            target.ll_man_data = null;
            target.ll_woman_data = null;
            // Removing each listener breaks the path from the view back to the fragment through
            // the captured target parameter.
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.searchView.setOnClickListener(null);
            this.searchView = null;
            this.changeGroupView.setOnClickListener(null);
            this.changeGroupView = null;
            this.serMoreView.setOnClickListener(null);
            this.serMoreView = null;
            this.finishMoreView.setOnClickListener(null);
            this.finishMoreView = null;
            this.manMoreView.setOnClickListener(null);
            this.manMoreView = null;
            this.womanMoreView.setOnClickListener(null);
            this.womanMoreView = null;
        }
    }

    /**
     * These are held only so unbind can reach the click-only views. The fragment has no fields for
     * them, so without these references their listeners could not be cleared.
     */
    private View shareView;
    private View searchView;
    private View changeGroupView;
    private View serMoreView;
    private View finishMoreView;
    private View manMoreView;
    private View womanMoreView;
}
