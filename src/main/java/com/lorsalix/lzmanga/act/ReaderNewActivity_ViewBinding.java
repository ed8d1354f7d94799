/*
 * Binds the reader screen's layout views into fields of a ReaderNewActivity, wires their click
 * handling, and undoes both in unbind. The constructor looks up each view by resource id under
 * source, casts it to the field's type and stores it on the target. Clickable views get a
 * debouncing listener that forwards the click to target.onViewClicked. Those views are also kept
 * in this class's own fields so unbind can detach their listeners later. unbind may run once,
 * after the constructor has finished; a second call throws IllegalStateException.
 */
package com.lorsalix.lzmanga.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.view.BatteryView;
import com.lorsalix.lzmanga.widget.SensitiveViewPager;

public class ReaderNewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value is how unbind recognises that
   * it has already run.
   */
  private ReaderNewActivity target;

  /**
   * Each view* field holds a view that was given a click listener, kept only so unbind can remove
   * that listener; views that are merely assigned to the activity are not tracked here.
   */
  private View viewLinearShare;

  private View viewLinearBottom;

  private View viewLinearTop;

  private View viewLinearReturn;

  private View viewSeekBar;

  private View viewTvSourceFrom;

  private View viewCtNight;

  private View viewCtCache;

  private View viewTvClickRetry;

  private View viewTvBtnChapter;

  private View viewTvUpChapter;

  private View viewTvDownChapter;

  private View viewTvChangeSource;

  private View viewLinearViewpager;

  private View viewLinearRecommend;

  private View viewCtSetting;

  /**
   * Must run on the UI thread, as annotated. source is the root searched for every id. A required
   * id that is missing, or found with the wrong class, makes the Butter Knife lookup throw, and
   * the description string names the field or method in that exception's message. Binding
   * therefore fails at once instead of leaving a field null.
   */
  @UiThread
  public ReaderNewActivity_ViewBinding(ReaderNewActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found untyped, cast for the activity field where there is
    // one, then stored in a view* field and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
    target.linearShare = Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
    viewLinearShare = view;
    // The anonymous listener captures target, so this view keeps the activity reachable until
    // unbind removes the listener. DebouncingOnClickListener drops clicks that arrive before its
    // re-enable has been posted back to the main thread, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener bound here calls this same method, so onViewClicked has to branch on v's
        // id to tell the controls apart.
        target.onViewClicked(v);
      }
    });
    // Views that get a field but no listener use findRequiredViewAsType, which finds and casts in
    // one step.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", SensitiveViewPager.class);
    target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tv_total_page, "field 'tvTotalPage'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.linear_read_pb_loading, "field 'pbLoading'", LinearLayout.class);
    target.frameRoot = Utils.findRequiredViewAsType(source, R.id.frame_root, "field 'frameRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_bottom, "field 'linearBottom' and method 'onViewClicked'");
    target.linearBottom = Utils.castView(view, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    viewLinearBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_top, "field 'linearTop' and method 'onViewClicked'");
    target.linearTop = Utils.castView(view, R.id.linear_top, "field 'linearTop'", LinearLayout.class);
    viewLinearTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomLinear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottomLinear'", LinearLayout.class);
    target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_return, "field 'linearReturn' and method 'onViewClicked'");
    target.linearReturn = Utils.castView(view, R.id.linear_return, "field 'linearReturn'", LinearLayout.class);
    viewLinearReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    // Only taps on the seek bar are routed through onViewClicked; no progress or drag callback is
    // attached by this binding.
    view = Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
    target.seekBar = Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    viewSeekBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // viewStatus and viewBottom are plain View fields, so no cast is applied and any view class at
    // these ids is accepted.
    target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom_status, "field 'viewBottom'");
    view = Utils.findRequiredView(source, R.id.tv_source_from, "field 'tvSourceFrom' and method 'onViewClicked'");
    target.tvSourceFrom = Utils.castView(view, R.id.tv_source_from, "field 'tvSourceFrom'", TextView.class);
    viewTvSourceFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_retry, "field 'tvClickRetry' and method 'onViewClicked'");
    target.tvClickRetry = Utils.castView(view, R.id.tv_click_retry, "field 'tvClickRetry'", TextView.class);
    viewTvClickRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_chapter, "field 'tvBtnChapter' and method 'onViewClicked'");
    target.tvBtnChapter = Utils.castView(view, R.id.tv_btn_chapter, "field 'tvBtnChapter'", CheckedTextView.class);
    viewTvBtnChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_night, "field 'ctNight' and method 'onViewClicked'");
    target.ctNight = Utils.castView(view, R.id.ct_night, "field 'ctNight'", CheckedTextView.class);
    viewCtNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_cache, "field 'ctCache' and method 'onViewClicked'");
    target.ctCache = Utils.castView(view, R.id.ct_cache, "field 'ctCache'", CheckedTextView.class);
    viewCtCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_setting, "field 'ctSetting' and method 'onViewClicked'");
    target.ctSetting = Utils.castView(view, R.id.ct_setting, "field 'ctSetting'", CheckedTextView.class);
    viewCtSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The cast to BatteryView fails, and binding throws, if the layout puts a different view class
    // at this id.
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.battery_num = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
    // maskView is also an untyped View, so whatever sits at this id is accepted.
    target.maskView = Utils.findRequiredView(source, R.id.reader_mask, "field 'maskView'");
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    // The views from here on are bound only for clicks. No activity field is assigned, so the
    // view* field is the only reference kept, and the description string mentions only the method.
    view = Utils.findRequiredView(source, R.id.tv_up_chapter, "method 'onViewClicked'");
    viewTvUpChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_chapter, "method 'onViewClicked'");
    viewTvDownChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_source, "method 'onViewClicked'");
    viewTvChangeSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_viewpager, "method 'onViewClicked'");
    viewLinearViewpager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_recommend, "method 'onViewClicked'");
    viewLinearRecommend = view;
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
    ReaderNewActivity target = this.target;
    // The check comes before any clearing, so a second call fails fast instead of dereferencing
    // view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the throw above.
    this.target = null;

    // Nulling the activity's fields stops it from holding views it no longer uses; activity code
    // that reads these fields after unbind will see null.
    target.linearShare = null;
    target.viewPager = null;
    target.tvTotalPage = null;
    target.pbLoading = null;
    target.frameRoot = null;
    target.linearBottom = null;
    target.linearTop = null;
    target.bottomLinear = null;
    target.imgTitleLeft = null;
    target.linearReturn = null;
    target.textViewTitle = null;
    target.tvChapter = null;
    target.seekBar = null;
    target.viewStatus = null;
    target.viewBottom = null;
    target.tvSourceFrom = null;
    target.tvClickRetry = null;
    target.tvBtnChapter = null;
    target.ctNight = null;
    target.ctCache = null;
    target.ctSetting = null;
    target.batteryView = null;
    target.battery_num = null;
    target.time = null;
    target.network = null;
    target.maskView = null;
    target.ivRecommend = null;

    // Removing each listener drops the reference to the activity that the view picked up in the
    // constructor. The view* field is then cleared so this binding holds no views either.
    viewLinearShare.setOnClickListener(null);
    viewLinearShare = null;
    viewLinearBottom.setOnClickListener(null);
    viewLinearBottom = null;
    viewLinearTop.setOnClickListener(null);
    viewLinearTop = null;
    viewLinearReturn.setOnClickListener(null);
    viewLinearReturn = null;
    viewSeekBar.setOnClickListener(null);
    viewSeekBar = null;
    viewTvSourceFrom.setOnClickListener(null);
    viewTvSourceFrom = null;
    viewTvClickRetry.setOnClickListener(null);
    viewTvClickRetry = null;
    viewTvBtnChapter.setOnClickListener(null);
    viewTvBtnChapter = null;
    viewCtNight.setOnClickListener(null);
    viewCtNight = null;
    viewCtCache.setOnClickListener(null);
    viewCtCache = null;
    viewCtSetting.setOnClickListener(null);
    viewCtSetting = null;
    viewTvUpChapter.setOnClickListener(null);
    viewTvUpChapter = null;
    viewTvDownChapter.setOnClickListener(null);
    viewTvDownChapter = null;
    viewTvChangeSource.setOnClickListener(null);
    viewTvChangeSource = null;
    viewLinearViewpager.setOnClickListener(null);
    viewLinearViewpager = null;
    viewLinearRecommend.setOnClickListener(null);
    viewLinearRecommend = null;
  }
}
