/*
 * Shows the app name with its version and opens the user agreement or the disclaimer. Each link
 * starts WebViewActivity with the page address and a title passed as extras.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.utils.CommonUtils;

/**
 * The app's name and version, and the user agreement and the disclaimer, each opened in
 * WebViewActivity.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.textView_title)).setText(R.string.menu_about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + CommonUtils.getVersionName(this));
        // The back row and the two links share onClick, which tells them apart by view id.
        findViewById(R.id.linear_return).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_free_duty).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_return:
                finish();
                break;
            case R.id.tv_agreement:
                openPage(Constant.AGREEMENT_URL, getString(R.string.agreement));
                break;
            case R.id.tv_free_duty:
                openPage(Constant.FREE_DUTY_URL, getString(R.string.free_duty));
                break;
        }
    }

    private void openPage(String url, String title) {
        // The extras are named "url" and "title"; the opened page depends on these exact keys.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
