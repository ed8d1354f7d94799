package com.lorsalix.lzmanga.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the old reader: applies the saved orientation (initOrientation), sets the layout named by
 * getContentViewResId, binds the views and then calls initView, all inside onCreate.
 */
public abstract class ActivityEx extends AppCompatActivity {

    public abstract int getContentViewResId();

    protected abstract void initView();

    public abstract void initOrientation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOrientation();
        setContentView(getContentViewResId());
        ButterKnife.bind(this);
        initView();
    }
}
