package com.dorrefen.chatui.utils;

import com.dorrefen.chatui.activity.BaseActivity;

/**
 * Subclass this if you want to disable the search function.
 */
public class NoSearchActivity extends BaseActivity {

    /**
     * Returning false tells the system no search began, so search requests are ignored.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
