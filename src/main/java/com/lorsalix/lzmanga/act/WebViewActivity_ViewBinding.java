/*
 * Connects WebViewActivity's annotated view fields and its onClick handler to views found in a
 * source view, and detaches them in unbind. The constructor looks up each view by id and casts it
 * to the field's type. The return layout gets a debouncing listener that forwards to
 * target.onClick. unbind may run only once: it clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.lorsalix.lzmanga.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsalix.lzmanga.R;

public class WebViewActivity_ViewBinding implements Unbinder {
   /**
    * Null after unbind; the unbind check relies on this.
    */
   private WebViewActivity target;

   /**
    * Kept so unbind can remove the click listener it installed.
    */
   private View returnView;

   @UiThread
   public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
      this.target = target;

      // Each lookup fails if the id is missing; the description string names the field in that
      // error.
      this.target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
      this.target.imgTitleLeft = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'imgTitleLeft'", ImageView.class);
      this.target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      this.target.wevRefresh = Utils.findRequiredViewAsType(source, R.id.web_refresh, "field 'wevRefresh'", SwipeRefreshLayout.class);
      this.target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
      returnView = Utils.findRequiredView(source, R.id.linear_return, "method 'onClick'");
      // The debouncing listener drops clicks that arrive in quick succession, so rapid taps call
      // finish only once.
      returnView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      WebViewActivity target = this.target;
      // A second unbind finds the target already cleared and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.webView = null;
      target.imgTitleLeft = null;
      target.textViewTitle = null;
      target.wevRefresh = null;
      target.progressBar1 = null;

      // Removing the listener drops the anonymous listener's reference to the activity.
      returnView.setOnClickListener(null);
      returnView = null;
   }
}
