/*
 * Connects FragmentMine's view fields and click handling to an inflated layout, and later undoes
 * that. The constructor finds each view by id under source, checks its class and stores it on the
 * target. Six of these views (avatar, share, history, setting, about and check-update) also get a
 * debouncing click listener that forwards to target.onViewClicked, and each is kept in a private
 * field of this binder. unbind clears the fragment's fields, removes those listeners and drops the
 * target. Each binder is meant to be built once and unbound once.
 */
package com.lorsalix.lzmanga.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.CircleImageview;
import com.lorsalix.lzmanga.view.RoundImageView;

public class FragmentMine_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until unbind. unbind treats null here as a sign that it
     * has already run.
     */
    private FragmentMine target;

    @UiThread
    public FragmentMine_ViewBinding(final FragmentMine target, View source) {
        this.target = target;

        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
        View view;
        // Clickable views are first fetched untyped, so the same View can be cast into the
        // fragment's field and also kept here for unbind to detach its listener.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundImageView.class);
        this.avatarView = view;
        // The listener captures the final target parameter, not this.target, so it keeps calling
        // the fragment until unbind removes it. DebouncingOnClickListener drops a click that
        // arrives before the previous click's re-enable post has run, so a rapid double tap
        // reaches onViewClicked once. All six views share onViewClicked, which must tell them
        // apart by v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTimeToday = Utils.findRequiredViewAsType(source, R.id.tv_time_today, "field 'tvTimeToday'", TextView.class);
        target.tvTimeWeek = Utils.findRequiredViewAsType(source, R.id.tv_time_week, "field 'tvTimeWeek'", TextView.class);
        target.tvTimeAll = Utils.findRequiredViewAsType(source, R.id.tv_time_all, "field 'tvTimeAll'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.pbRead = Utils.findRequiredViewAsType(source, R.id.pb_progress_read, "field 'pbRead'", ProgressBar.class);
        target.tvNextLevel = Utils.findRequiredViewAsType(source, R.id.tv_next_level, "field 'tvNextLevel'", TextView.class);
        target.tvTimeNeed = Utils.findRequiredViewAsType(source, R.id.tv_time_need, "field 'tvTimeNeed'", TextView.class);
        target.llNextToast = Utils.findRequiredViewAsType(source, R.id.ll_next_toast, "field 'llNextToast'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onViewClicked'");
        target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
        this.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_history, "field 'llHistory' and method 'onViewClicked'");
        target.llHistory = Utils.castView(view, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        this.historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onViewClicked'");
        target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
        this.settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
        target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
        this.aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_check_update, "field 'llUpdate' and method 'onViewClicked'");
        target.llUpdate = Utils.castView(view, R.id.ll_check_update, "field 'llUpdate'", LinearLayout.class);
        this.updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Despite its name, linearRoot is checked as a FrameLayout. The layout's linear_root view
        // must be a FrameLayout, or the type check throws.
        target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", FrameLayout.class);
        target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
        // The field ivGuGu comes from the id iv_avatar_gugu, so renaming either side of the pair
        // must keep them matched.
        target.ivGuGu = Utils.findRequiredViewAsType(source, R.id.iv_avatar_gugu, "field 'ivGuGu'", CircleImageview.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying into a local lets the method null this.target first and still reach the
        // fragment's fields. Any later unbind call then sees null and throws
        // IllegalStateException.
        FragmentMine target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvId = null;
            target.ivAvatar = null;
            target.tvTimeToday = null;
            target.tvTimeWeek = null;
            target.tvTimeAll = null;
            target.tvLevel = null;
            target.pbRead = null;
            target.tvNextLevel = null;
            target.tvTimeNeed = null;
            target.llNextToast = null;
            target.llShare = null;
            target.llHistory = null;
            target.llSetting = null;
            target.llAbout = null;
            target.llUpdate = null;
            target.linearRoot = null;
            target.ivUpdate = null;
            target.ivGuGu = null;
            // Removing the listeners stops these views from holding the fragment through the
            // anonymous listeners that captured it.
            this.avatarView.setOnClickListener(null);
            this.avatarView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.historyView.setOnClickListener(null);
            this.historyView = null;
            this.settingView.setOnClickListener(null);
            this.settingView = null;
            this.aboutView.setOnClickListener(null);
            this.aboutView = null;
            this.updateView.setOnClickListener(null);
            this.updateView = null;
        }
    }

    /**
     * These references exist only so unbind can detach the click listeners. The fragment reaches
     * the same views through its own fields.
     */
    private View avatarView;
    private View shareView;
    private View historyView;
    private View settingView;
    private View aboutView;
    private View updateView;
}
