package com.lorsalix.lzmanga.act;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.middleware.SettingsStore;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;

/**
 * The settings the app reads from the "setting" preferences: the reader the shelf opens
 * (isScrollV, then isVerScroll for the scrolling readers or isHorizontal for the paged ones),
 * night mode (isNight), hiding blocked titles (isHiddenBook), paging with the volume keys
 * (voice_turn), and clearing the cached pages.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        final SettingsStore settings = AppMain.getInstance().getSettings();
        ((TextView) findViewById(R.id.textView_title)).setText(R.string.menu_setting);
        findViewById(R.id.linear_return).setOnClickListener(this);
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);

        RadioGroup rgReader = (RadioGroup) findViewById(R.id.rg_reader);
        // The defaults are those the readers' callers use: a fresh install scrolls vertically.
        if (settings.getBoolean("isScrollV", true)) {
            rgReader.check(settings.getBoolean("isVerScroll", true) ? R.id.rb_scroll_ver : R.id.rb_scroll_hor);
        } else {
            rgReader.check(settings.getBoolean("isHorizontal", true) ? R.id.rb_page_hor : R.id.rb_page_ver);
        }
        rgReader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean scroll = checkedId == R.id.rb_scroll_ver || checkedId == R.id.rb_scroll_hor;
                settings.setBoolean("isScrollV", scroll);
                if (scroll) {
                    settings.setBoolean("isVerScroll", checkedId == R.id.rb_scroll_ver);
                } else {
                    settings.setBoolean("isHorizontal", checkedId == R.id.rb_page_hor);
                }
            }
        });

        bindSwitch(R.id.cb_night, "isNight", false);
        bindSwitch(R.id.cb_hidden_book, "isHiddenBook", true);
        bindSwitch(R.id.cb_volume_page, "voice_turn", false);
    }

    private void bindSwitch(int id, final String key, boolean defValue) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(AppMain.getInstance().getSettings().getBoolean(key, defValue));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppMain.getInstance().getSettings().putBoolean(key, isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_return:
                finish();
                break;
            case R.id.tv_clear_cache:
                // The same clearing the shelf does: the cached page rows and their files.
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ComicStore.getDataHelper().clearAll();
                    }
                });
                CommonUtils.showToast(this, getString(R.string.clear_success));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
