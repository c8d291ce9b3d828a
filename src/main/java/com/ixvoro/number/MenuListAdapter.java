/*
 * Builds the navigation drawer's rows from three parallel arrays indexed by position. getCount
 * uses the length of the title array. getView takes a recycled row or inflates a new one, then
 * fills it with the title, subtitle and icon at that position.
 */
package com.ixvoro.number;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the navigation drawer: a title, a subtitle and an icon for each position. An icon id of
 * 0 shows no icon.
 */
public class MenuListAdapter extends BaseAdapter {

	private Context context;
	private String[] mTitle;
	private String[] mSubTitle;
	private int[] mIcon;

	public MenuListAdapter(Context context, String[] title, String[] subtitle, int[] icon) {
		this.context = context;
		this.mTitle = title;
		this.mSubTitle = subtitle;
		this.mIcon = icon;
	}

	@Override
	public int getCount() {
		// Only the title array is counted, so the subtitle and icon arrays must be at least as
		// long, or getView throws on the last rows.
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A recycled row is refilled in full, icon visibility included, so nothing from the
		// position it showed before carries over.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		((TextView) itemView.findViewById(R.id.title)).setText(mTitle[position]);
		((TextView) itemView.findViewById(R.id.subtitle)).setText(mSubTitle[position]);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);
		if (mIcon[position] != 0) {
			imgIcon.setImageResource(mIcon[position]);
			imgIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the icon from the layout instead of leaving an empty gap.
			imgIcon.setVisibility(View.GONE);
		}
		return itemView;
	}
}
