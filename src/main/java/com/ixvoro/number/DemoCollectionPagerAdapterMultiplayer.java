package com.ixvoro.number;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

/**
 * One board page per board; each page is told its board index through ARG_OBJECT. Pages are
 * built again on every notifyDataSetChanged, so they show the cards played so far.
 */
public class DemoCollectionPagerAdapterMultiplayer extends FragmentStatePagerAdapter {

	private int mNumItems;
	private boolean mMultiplayer;

	public DemoCollectionPagerAdapterMultiplayer(FragmentManager fm, int numItems, boolean multiplayer) {
		super(fm);
		mNumItems = numItems;
		mMultiplayer = multiplayer;
	}

	@Override
	public Fragment getItem(int i) {
		return mMultiplayer ? keyboardFragmentMultiplayer.newInstance(i) : keyboardFragment.newInstance(i);
	}

	@Override
	public int getCount() {
		return mNumItems;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
