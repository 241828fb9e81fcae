/*
 * Lists stored invite messages and keeps them current while the screen is open. onCreate loads the
 * messages from InviteMessgeDao, registers a receiver for the new-friends broadcast action, binds
 * the adapter and zeroes the unread count of the item_new_friends contact entry; onDestroy
 * unregisters the receiver.
 */
package com.dorrefen.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.NewFriendsMsgAdapter;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.dorrefen.chatui.domain.User;

import java.util.List;

/**
 * 申请与通知
 */
public class NewFriendsMsgActivity extends BaseActivity {

    private ListView listView;


    List<InviteMessage> msgs;
    NewFriendsMsgAdapter adapter;
    InviteMessgeDao dao;


    NewNotificationReceiver notificationReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);

        listView = (ListView) findViewById(R.id.list);

        dao = new InviteMessgeDao(this);
        msgs = dao.getMessagesList();
        notificationReciver = new NewNotificationReceiver();
        IntentFilter filter = new IntentFilter("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have");
        // Registered here and unregistered in onDestroy, so broadcasts reach refresh only while
        // this activity exists.
        registerReceiver(notificationReciver, filter);

        adapter = new NewFriendsMsgAdapter(this, 1, msgs);
        listView.setAdapter(adapter);
        User user = BangApplication.getInstance().getContactList().get("item_new_friends");
        // Requires the contact map to hold an item_new_friends entry; resetting its count marks
        // these notifications as seen.
        user.setUnreadMsgCount(0);
    }


    @Override
    public void back(View view) {
        finish();
    }


    public class NewNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have")) {
                refresh();
            }
            // Logs every broadcast delivered to this receiver, whatever its action.
            Log.i("Recevier1", "接收到:");

        }

    }

    private void refresh() {
        // The list is refilled in place instead of reassigned because the adapter was built on
        // this same msgs instance; notifyDataSetChanged then redraws from it.
        msgs.clear();
        List<InviteMessage> newMsgs = dao.getMessagesList();
        msgs.addAll(newMsgs);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationReciver);
    }


}
