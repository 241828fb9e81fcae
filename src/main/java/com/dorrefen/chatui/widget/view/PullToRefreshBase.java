/*
 * Watches touches at dispatch, samples the subclass's readiness when a gesture starts and judges
 * the pull when the finger lifts. A long enough pull calls startRefresh, which shows the
 * subclass's indicator and calls the listener, then blocks further refreshes until
 * onRefreshComplete hides that indicator. The touch always continues on to the children.
 */
package com.dorrefen.chatui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A view that refreshes when a touch drags down at the top of its content (refresh type 1) or up
 * at its end (refresh type 2). The listener is told once until onRefreshComplete is called.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private OnRefreshListener onRefreshListener;
	private int refreshType;
	private boolean refreshing;
	private float downY;
	private boolean readyForPullDown;
	private boolean readyForPullUp;
	private final float pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50 density-independent pixels in pixels, for instance 100 at density 2.
		pullDistance = 50 * getResources().getDisplayMetrics().density;
	}

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Shows or hides whatever tells the user that a refresh runs. */
	protected abstract void setRefreshingShown(int type, boolean shown);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Readiness is taken at the press, so scrolling during the drag does not change the
			// decision.
			readyForPullDown = isReadyForPullDown();
			readyForPullUp = isReadyForPullUp();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			// A positive dy is a downward drag; with pullDistance 100, a lift 150 pixels below the
			// press starts type 1.
			if (dy > pullDistance && readyForPullDown) {
				startRefresh(1);
			} else if (-dy > pullDistance && readyForPullUp) {
				startRefresh(2);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(int type) {
		// Without a listener no refresh starts and the indicator stays hidden.
		if (refreshing || onRefreshListener == null) {
			return;
		}
		refreshing = true;
		refreshType = type;
		setRefreshingShown(type, true);
		onRefreshListener.onRefresh();
	}

	/** Whether the listener was told of a refresh that is not complete yet. */
	protected boolean isRefreshing() {
		return refreshing;
	}

	/** 1 after a pull down, 2 after a pull up at the end. */
	public int getRefreshType() {
		return refreshType;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setRefreshingShown(refreshType, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}
}
