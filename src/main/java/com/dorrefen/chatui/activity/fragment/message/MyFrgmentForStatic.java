package com.dorrefen.chatui.activity.fragment.message;

import android.support.v4.app.Fragment;

/**
 * The support Fragment that the app's tab fragments extend.
 */
public class MyFrgmentForStatic extends Fragment {
}
