/*
 * Pages through full-screen images. The adapter creates an ImageView for a page only when the
 * pager asks for it and loads the page's address with shared options: placeholders while loading,
 * for an empty address and on failure, plus memory and disk caching. It removes the view when the
 * page is dropped. The starting page comes from the position extra and defaults to 0.
 */
package com.dorrefen.chatui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * A post's images, full screen: pages through the addresses of Constant.Extra.IMAGES from
 * Constant.Extra.IMAGE_POSITION on.
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		final String[] imageUrls = getIntent().getStringArrayExtra(Constant.Extra.IMAGES);
		final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.image_empty)
				.showImageOnFail(R.drawable.image_error).cacheInMemory(true).cacheOnDisk(true).build();
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key is the ImageView itself, as instantiateItem returns it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				container.addView(image);
				// The addresses are used as given; MessageDetailsActivity passes full remote
				// paths.
				imageLoader.displayImage(imageUrls[position], image, imageOptions);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so that the pager already knows the page count.
		pager.setCurrentItem(getIntent().getIntExtra(Constant.Extra.IMAGE_POSITION, 0));
	}
}
