/*
 * Wraps one ListView inside the pull-to-refresh base layout. It answers the base class's questions
 * about whether the list is at its top or bottom, and shows or hides a header text when the base
 * signals a refresh of type 1. This class takes over the list's own scroll listener. onScroll
 * records whether the last row is on screen, and onScrollStateChanged reads that flag once
 * scrolling goes idle. Both then pass the event on to any listener given to setOnScrollListener,
 * so callers must register there and not on the list itself.
 */
package com.dorrefen.chatui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row, which shows "正在刷新…" while a pull-down refresh runs. It tells
 * its OnLastItemVisibleListener when scrolling stops with the last row in sight, unless the drag
 * that scrolled started a refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase {

	/**
	 * Created in the constructor and added to this layout as its last step; callers reach it
	 * through getRefreshableView.
	 */
	private final ListView listView;
	private final TextView refreshingText;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener onScrollListener;
	/**
	 * Written on every onScroll call and read when scrolling turns idle. It starts false, so no
	 * idle event can notify before the first onScroll.
	 */
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		FrameLayout header = new FrameLayout(context);
		refreshingText = new TextView(context);
		refreshingText.setText("正在刷新…");
		refreshingText.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, so this spacing is not scaled for screen density.
		refreshingText.setPadding(0, 20, 0, 20);
		// Hidden until setRefreshingShown shows it. A GONE view takes no height, so the header row
		// collapses while no refresh runs.
		refreshingText.setVisibility(View.GONE);
		header.addView(refreshingText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header row cannot be picked as an item. It still counts
		// in the list's item total, so totalItemCount in onScroll and getCount below include it.
		listView.addHeaderView(header, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Notifies only when three things hold: the list has come to rest, the last row
				// was on screen at the latest onScroll, and no refresh is running.
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && !isRefreshing()
						&& onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header. Example: with 11 items, first 4 and 7
				// visible, 4 + 7 = 11 >= 11 gives true. A count of 0 always gives false.
				lastItemVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// && binds tighter than ||. The empty check alone returns true, so getChildAt(0) is never
		// called on a list with no children. Otherwise position 0 must be first visible and its
		// top must not be above the top padding.
		return listView.getChildCount() == 0 || listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Index of the last attached child view, or -1 when nothing is attached.
		int last = listView.getChildCount() - 1;
		// Ready when nothing is attached. Otherwise the adapter's last position must be visible
		// and its bottom must sit inside the padded height. Example: height 800 and bottom padding
		// 16 require a bottom of at most 784.
		return last < 0 || listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void setRefreshingShown(int type, boolean shown) {
		// Only refresh type 1 shows in the header; any other type leaves it unchanged.
		if (type == 1) {
			refreshingText.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
