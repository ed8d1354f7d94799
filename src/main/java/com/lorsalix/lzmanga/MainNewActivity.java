/*
 * Builds the main screen from three fragments in a pager that cannot be swiped, and keeps the tab
 * bar in step with it. initViews fills parallel lists of tab labels and icons whose indices match
 * the fragment order: 0 is the shelf, 1 the library and 2 "mine". Every tab change goes through
 * selectTab, which recolours both lists and moves the pager. Touch events also go to each
 * registered listener before normal dispatch.
 */
package com.lorsalix.lzmanga;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsalix.lzmanga.act.BaseActivity;
import com.lorsalix.lzmanga.adapter.FragmentListAdapter;
import com.lorsalix.lzmanga.fragment.FragmentBookRack;
import com.lorsalix.lzmanga.fragment.FragmentLib;
import com.lorsalix.lzmanga.fragment.FragmentMine;
import com.lorsalix.lzmanga.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with three tabs, shelf, library and "mine", over a pager that only the tabs move.
 * MainNewActivity_ViewBinding binds the fields and sends the tab clicks to onViewClicked.
 */
public class MainNewActivity extends BaseActivity {
    TextView tvBookrack;
    ImageView ivBookrack;
    TextView tvLib;
    ImageView ivLib;
    TextView tvMine;
    ImageView ivMine;
    LinearLayout btnBookrack;
    LinearLayout btnLib;
    LinearLayout btnMine;
    NoScrollViewPager viewPagerMain;
    FrameLayout linearRoot;

    /**
     * Same order as the fragment list, because selectTab uses one position to index the labels,
     * the icons and the pager pages.
     */
    private List<TextView> tabTexts;
    private List<ImageView> tabIcons;
    /**
     * Listeners that other code registers through addTouchListener; nothing here removes them, so
     * each one stays as long as the activity.
     */
    private List<MainActivity.TouchListener> touchListeners = new ArrayList<>();

    @Override
    protected void initViews() {
        tabTexts = new ArrayList<>();
        tabTexts.add(tvBookrack);
        tabTexts.add(tvLib);
        tabTexts.add(tvMine);
        tabIcons = new ArrayList<>();
        tabIcons.add(ivBookrack);
        tabIcons.add(ivLib);
        tabIcons.add(ivMine);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentBookRack());
        fragments.add(new FragmentLib());
        fragments.add(new FragmentMine());
        // With swiping off, only onViewClicked can change the page.
        viewPagerMain.setCanScroll(false);
        // Every page stays created, so a tab shows at once and keeps its state.
        viewPagerMain.setOffscreenPageLimit(3);
        viewPagerMain.setAdapter(new FragmentListAdapter(fragments, getSupportFragmentManager()));
        // Opens on the shelf tab, and this call also sets the starting colours and icon state.
        selectTab(0);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bookrack:
                selectTab(0);
                break;
            case R.id.btn_lib:
                selectTab(1);
                break;
            case R.id.btn_mine:
                selectTab(2);
                break;
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabTexts.size(); i++) {
            // The chosen tab gets colorPrimary and the others tab_text; for position 1, labels 0
            // and 2 turn tab_text and label 1 turns colorPrimary.
            tabTexts.get(i).setTextColor(ContextCompat.getColor(this, i == position ? R.color.colorPrimary : R.color.tab_text));
            tabIcons.get(i).setSelected(i == position);
        }
        // Passing false jumps to the page without the slide animation.
        viewPagerMain.setCurrentItem(position, false);
    }

    /**
     * As in MainActivity: the shelf sees every touch before normal dispatch.
     */
    public void addTouchListener(MainActivity.TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before the views do; its result is ignored, so a listener
        // can watch a touch but never consume it.
        for (MainActivity.TouchListener touchListener : touchListeners) {
            touchListener.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }
}
