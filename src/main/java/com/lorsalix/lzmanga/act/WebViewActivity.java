/*
 * Shows a web page in a WebView, taking its address and title from the "url" and "title" extras of
 * the launching Intent. initViews sets the title bar, loads the address and keeps followed links
 * inside the same view. It also drives the progress bar and pull-to-refresh from load progress and
 * enables JavaScript and zoom. Back walks the WebView history before closing the screen, and
 * onDestroy releases the WebView.
 */
package com.lorsalix.lzmanga.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.lzmanga.R;

public class WebViewActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in BaseActivity.onCreate, through
     * WebViewActivity_ViewBinding.
     */
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.img_title_left)
    ImageView imgTitleLeft;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.web_refresh)
    SwipeRefreshLayout wevRefresh;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;

    /**
     * Both stay null when the Intent carries no extras.
     */
    private String url;
    private String title;

    @Override
    protected void initViews() {
        imgTitleLeft.setImageResource(R.drawable.ic_ico_return);
        textViewTitle.setText(title);
        wevRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        webView.loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the refresh spinner stops and the bar hides; any lower value shows the
                // bar again if hidden and sets its progress.
                if (newProgress == 100) {
                    if (wevRefresh.isRefreshing()) {
                        wevRefresh.setRefreshing(false);
                    }
                    progressBar1.setVisibility(View.GONE);
                } else {
                    if (progressBar1.getVisibility() == View.GONE)
                        progressBar1.setVisibility(View.VISIBLE);
                    progressBar1.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        webView.setInitialScale(5);
        webView.getSettings().setUseWideViewPort(true);
        wevRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the url field, the address first opened, not the page currently
                // displayed.
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readExtras runs before this initViews call so the title and address are set when it
        // executes.
        readExtras();
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_view;
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
    }

    /**
     * The title-bar return button closes the screen at once, without walking the WebView history.
     */
    @OnClick(R.id.linear_return)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; once history is empty,
        // BaseActivity's handler finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared, so later code
        // sees null.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
