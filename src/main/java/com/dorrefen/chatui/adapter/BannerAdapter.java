/*
 * Reuses the view pager's page logic unchanged for banner images; the context argument is not
 * kept.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * The pages of the home banner, one given ImageView each.
 */
public class BannerAdapter extends ExpressionPagerAdapter {

	public BannerAdapter(List<ImageView> imageViews, Context context) {
		super(imageViews);
	}
}
