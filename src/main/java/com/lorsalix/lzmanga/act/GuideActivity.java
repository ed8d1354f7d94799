package com.lorsalix.lzmanga.act;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.adx.AdDialog;
import com.lorsalix.lzmanga.widget.Comm;

/**
 * Splash screen: the launcher at a cold start, and shown again by BaseActivity.onResume after
 * min_interval in the background. It puts up the splash ad dialog, whose count-down (setting
 * "duration") hands on to MainActivity at the first start, or otherwise just closes the splash
 * over the screen the user came back to.
 */
public class GuideActivity extends BaseActivity {
    private AdDialog adDialog;

    @Override
    protected void initViews() {
        // Read by AdDialog when its count-down ends.
        Comm.isGuidAlive = true;
        adDialog = new AdDialog(this);
        adDialog.show();
        adDialog.startCountDown(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onDestroy() {
        adDialog.dismiss();
        Comm.isGuidAlive = false;
        // Only the first splash of the process opens MainActivity; later ones return to the
        // screen beneath.
        Comm.isFirst = false;
        super.onDestroy();
    }
}
