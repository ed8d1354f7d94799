/*
 * Serves a fixed list of fragments to a view pager: getItem returns the fragment at that index and
 * getCount returns the list size. Because destroyItem has an empty body, pages that leave the
 * pager's kept range are not detached by the superclass.
 */
package com.lorsalix.lzmanga.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
	
	/**
	 * Held by reference, not copied, so later changes the caller makes to the list show up here;
	 * an index outside the list makes getItem throw IndexOutOfBoundsException.
	 */
	private List<Fragment> fragments;
	
	public FragmentListAdapter(List<Fragment> fragments , FragmentManager pFragManager) {
		super(pFragManager);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int postion) {
		return this.fragments.get(postion);
	}
	
	@Override
	public int getCount() {
		return this.fragments.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container , int position , Object object) {
	}
}
