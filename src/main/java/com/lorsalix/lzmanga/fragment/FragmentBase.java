/*
 * Base fragment that inflates a subclass-supplied layout and reports analytics page start and end
 * events named after the concrete class. Visibility changes from setUserVisibleHint report through
 * UmengStat, while onResume and onPause report through MobclickAgent only when the fragment was
 * last marked visible and the first-visible flag is still set.
 */
package com.lorsalix.lzmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalix.lzmanga.utils.UmengStat;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类，主要负责友盟的页面统计
 * 使用onPageStart和onPageEnd分别进行手动统计
 * 配合setUserVisibleHint方法的使用
 */

abstract public class FragmentBase extends Fragment {

    private boolean isCreated = false;
    private boolean isVisible = false;
    private boolean isFirstVisible = true;

    /**
     * For a class printed as "class a.b.ReaderFrag", everything after the last dot gives
     * "ReaderFrag".
     */
    private String getFragName()
    {
        String fragName = getClass().toString();
        fragName = fragName.substring(fragName.lastIndexOf(".")+1,fragName.length());
        return fragName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(),null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same condition as onResume, so these lifecycle events stay paired.
        if(isVisible && isFirstVisible) MobclickAgent.onPageEnd(getFragName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isVisible && isFirstVisible) MobclickAgent.onPageStart(getFragName());
    }

    public void setFirstVisible(boolean firstVisible) {
        isFirstVisible = firstVisible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hide before onCreate returns early, sending no end event and leaving isVisible
        // unchanged.
        if(isVisibleToUser) UmengStat.onPageStart(getFragName());
        else if(!isCreated) return;
        else UmengStat.onPageEnd(getFragName());
        isVisible = isVisibleToUser;
    }

    protected abstract int getLayoutId();

}
