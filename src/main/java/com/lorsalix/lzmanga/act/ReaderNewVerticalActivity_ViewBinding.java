/*
 * Connects the vertical reader layout to a ReaderNewVerticalActivity. The constructor finds each
 * view by id under source, casts it and assigns it to the matching activity field, with the page
 * container typed as CustomVerticalViewpagerNew. Controls that respond to taps get a debouncing
 * click listener, and all of those listeners call the single target.onViewClicked. Those clickable
 * views are remembered in this class's fields so that unbind can null the activity's fields and
 * strip every listener. unbind is valid only once and only after construction; a repeat call
 * throws IllegalStateException.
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
import com.lorsalix.lzmanga.widget.CustomVerticalViewpagerNew;

public class ReaderNewVerticalActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind tests it for null to reject a
   * second call.
   */
  private ReaderNewVerticalActivity target;

  /**
   * The view* fields keep references to the views that got a listener, including controls the
   * activity has no field for, because unbind needs them to clear those listeners.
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
   * Annotated for the UI thread. Lookups search below source. If an id is absent, or the view
   * found is not the expected class, the Butter Knife helper throws, and the quoted description
   * names the missing field or method in the message. A broken layout therefore stops binding at
   * once and does not leave a null field for later.
   */
  @UiThread
  public ReaderNewVerticalActivity_ViewBinding(ReaderNewVerticalActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable control; it is looked up untyped, cast for the
    // activity's field when one exists, remembered in a view* field, and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
    target.linearShare = Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
    viewLinearShare = view;
    // The listener closes over target, so the view keeps the activity alive until unbind clears
    // it. The debouncing base class ignores taps that land before its re-enable has been posted to
    // the main thread, so two quick taps produce one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All click bindings in this constructor share this handler, leaving onViewClicked to
        // decide by v's id which control was tapped.
        target.onViewClicked(v);
      }
    });
    // The page container must be a CustomVerticalViewpagerNew at this id, or the cast throws and
    // binding fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomVerticalViewpagerNew.class);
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
    // The seek bar gets only a click listener from this binding; progress changes are not routed
    // through onViewClicked.
    view = Utils.findRequiredView(source, R.id.seek_bar, "field 'seekBar' and method 'onViewClicked'");
    target.seekBar = Utils.castView(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    viewSeekBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // viewStatus, viewBottom and maskView are untyped View fields, so these lookups apply no cast
    // and accept any view class.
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
    // BatteryView is a project class; binding throws if the layout's view here is of another type.
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'batteryView'", BatteryView.class);
    target.battery_num = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'battery_num'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'network'", TextView.class);
    target.maskView = Utils.findRequiredView(source, R.id.reader_mask, "field 'maskView'");
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    // These controls are bound for clicks only. Nothing is assigned on the activity, so the view*
    // field is the only reference kept, and the exception text names just the method.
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
    // The last click binding; after this every view* field is non-null, which unbind relies on
    // when it calls setOnClickListener on each one without checking.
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
    ReaderNewVerticalActivity target = this.target;
    // Testing before any work means a second call throws immediately and never reaches the
    // already-nulled view* fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled up front so any later call is rejected by the check above.
    this.target = null;

    // Clearing the activity's fields releases the views it held; activity code that reads them
    // after unbind sees null.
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

    // Detaching each listener breaks the view-to-activity link made in the constructor, and
    // nulling the field releases this binding's own hold on the view.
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
