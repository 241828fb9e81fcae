// Stand-in for MobTools' PullToRefreshView: a plain view, as the app only names it as a field type.
package com.mob.tools.gui;

import android.content.Context;
import android.view.View;

public class PullToRefreshView extends View {

	public PullToRefreshView(Context context) {
		super(context);
	}
}
