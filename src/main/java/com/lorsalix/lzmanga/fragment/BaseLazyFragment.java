/*
 * Inflates a layout chosen by each subclass and reports page starts and ends to analytics as the
 * fragment's visibility and lifecycle change. setUserVisibleHint reports a start or end through
 * Analytics and records the hint in visibleToUser. onResume and onPause read that flag, so only a
 * visible fragment sends MobclickAgent page events, under both the full class name and the simple
 * page name. The created and activityCreated flags are set by the lifecycle callbacks, and
 * setUserVisibleHint uses created to tell whether onCreate has run yet.
 */
package com.lorsalix.lzmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalix.lzmanga.utils.Analytics;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseLazyFragment extends Fragment {
    public boolean activityCreated = false;
    public boolean created = false;
    private boolean resumed = false;
    //用户可见
    public boolean visibleToUser = false;
    //自定义的页面名称
    private boolean trackSimpleName = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(),null);
    }

    //布局资源id
    protected abstract int getLayoutId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.onPageStart(getPageName());
        } else {
            // A hide that arrives before onCreate returns here without reporting a page end and
            // without updating visibleToUser, so the flag keeps its earlier value.
            if (!this.created) {
                return;
            }
            Analytics.onPageEnd(getPageName());
        }
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment resumed while hidden reports nothing here. Its page start is reported later
        // by setUserVisibleHint when the hint turns true.
        if (!visibleToUser) {
            return;
        }

        //友盟统计
        //以类名作为页面name，结合setUserVisibleHint统计
        MobclickAgent.onPageStart(getClass().getName());
        Analytics.onPageResume(getActivity(), getPageName());
        //使用自定义的页面名称
        if (trackSimpleName) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!visibleToUser) {
            return;
        }

        //友盟统计
        //以类名作为页面name，结合setUserVisibleHint统计
        MobclickAgent.onPageEnd(getClass().getName());
        //使用自定义的页面名称
        if (trackSimpleName) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    //获取页面名称
    private String getPageName() {
        // Example: "class com.lorsalix.lzmanga.fragment.FragmentMine" becomes "FragmentMine".
        String longName = this.getClass().toString();
        // For a nested class the text after the last dot keeps the outer class name, so "class
        // com.x.Outer$Inner" gives "Outer$Inner".
        return longName.substring(longName.lastIndexOf(".") + 1, longName.length());
    }
}
