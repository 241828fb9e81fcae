/*
 * Tracks the fragment's visibility through its lifecycle: onResume sets both isFragmentLive and
 * the fetch-ready flag, while onPause clears only isFragmentLive, so the ready flag stays true
 * after the first resume. fetchObjectData and updateFriendRequestUnreadCount do nothing here and
 * serve as hooks for subclasses to override.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrefen.chatui.activity.fragment.message.MyFrgmentForStatic;

public abstract class BaseFragment extends MyFrgmentForStatic {

    public boolean isFragmentLive;

    /**
     * Set on the first onResume and not reset anywhere in this class.
     */
    private boolean isReadyToFetchObjectData;

    public boolean isReadyToFetchObjectData() {
        return isReadyToFetchObjectData;
    }

    public void fetchObjectData() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentLive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentLive = true;
        isReadyToFetchObjectData = true;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void updateFriendRequestUnreadCount(int unreadRequestCountTotal) {}
}
