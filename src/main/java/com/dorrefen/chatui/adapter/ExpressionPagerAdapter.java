/*
 * Serves a fixed list of ready-made views as pager pages: a page is added to the container when
 * the pager asks for it and removed when destroyed, with the view itself as the page key.
 */
package com.dorrefen.chatui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a view pager, one given view each (the smiley panel's grids).
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public ExpressionPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
