/*
 * Builds a contact list from the device address book and two SIM providers, leaving out any number
 * that contains the user's own phone number. It then sends the numbers to the server and marks
 * each contact that appears in one of three returned number lists with a status letter. Local
 * collection fills two parallel lists: space-stripped numbers for the request, and PhoneContact
 * objects kept for display. After the reply the list is sorted and shown, and offline, failed or
 * no-data replies still show the sorted local list. Typing in the search box filters by display
 * name, and back either just finishes or first returns to MainActivity, depending on the tag
 * extra.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;

import com.easemob.chat.EMContactManager;
import com.dorrefen.applib.model.PhoneContact;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ContactListAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录详情页面
 *
 */
public class PhoneContactListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private static final String TAG = "PhoneContactListActivity";
    private ListView contactList;
    /**
     * Space-stripped numbers sent as a JSON array in phoneList; they are filled in step with
     * phoneContacts, which keeps each number as it was read.
     */
    private List<String> contacts = new ArrayList<String>();

    private ContactListAdapter contactListAdapter;
    private List<PhoneContact> phoneContacts = new ArrayList<PhoneContact>();
    private EditText serachBox;
    private LinearLayout titltTv;
    private LinearLayout titltSearch;
    private LinearLayout backLL;
    private ImageView clear;
    /**
     * Value of the tag extra; back() compares it with Constant.HOME.
     */
    private String finishTag;


    private ProgressDialog progressDialog;


    Dialog myDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_list);
        contactList = (ListView) findViewById(R.id.contact_list);
        serachBox = (EditText) findViewById(R.id.et_put_identify);
        titltTv = (LinearLayout) findViewById(R.id.llTitle);
        titltSearch = (LinearLayout) findViewById(R.id.llSearch);
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        clear = (ImageView) findViewById(R.id.iv_clear);

        serachBox.addTextChangedListener(this);
        // All three local reads must finish before getConstactStatus, because it serializes
        // contacts when called and later matches the reply against phoneContacts.
        getContacts();
        Log.d(TAG,"=======================================");
        // Two SIM provider URIs are tried in turn; one the device lacks fails inside GetSimContact
        // without stopping the rest.
        GetSimContact("content://icc/adn");
        Log.d(TAG,"=======================================");
        GetSimContact("content://sim/adn");
        clear.setOnClickListener(this);
        titltTv.setOnClickListener(this);
        backLL.setOnClickListener(this);
        getConstactStatus(contacts);
        finishTag = getIntent().getStringExtra("tag");

    }

    /**
     * 获取通讯录信息
     */
    private void getContacts() {

        ContentResolver resolver = mContext.getContentResolver();
        // Queries every phone data row, so a person with several numbers yields one entry per
        // number.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone
                .CONTENT_URI, null, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                int nameIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = phoneCursor.getString(nameIndex);
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds
                        .Phone.NUMBER));
                Log.d(TAG, "phoneNumber = " + phoneNumber + ", name = " + name);
                if (phoneNumber != null) {
                    String phone = phoneNumber.replaceAll(" ", "");
                    // Skips numbers containing the user's own number: with own number 555123, a
                    // stored +1 555 123 becomes +1555123, which contains it and is dropped.
                    if(phone.contains(preference.getPhoneNumber())){
                        continue;
                    }else {
                        contacts.add(phone);
                        // The display object keeps the number with its spaces; server matching
                        // later strips them again before comparing.
                        PhoneContact phoneContact = new PhoneContact(name, phoneNumber);
                        phoneContacts.add(phoneContact);
                    }
                }

            }
            phoneCursor.close();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Reads the name and number columns by name from the given SIM URI and appends to the same two
     * lists as getContacts, without checking for numbers already collected; any exception, such as
     * an unsupported URI or a missing column, is only logged.
     */
    private void GetSimContact(String add) {
        try {
            Uri uri = Uri.parse(add);
            Cursor mCursor = getContentResolver().query(uri, null,
                    null, null, null);
            if (mCursor != null) {
                while(mCursor.moveToNext()){
                    int nameFieldColumnIndex = mCursor.getColumnIndex("name");
                    String contactName = mCursor.getString(nameFieldColumnIndex);

                    int numberFieldColumnIndex = mCursor.getColumnIndex("number");
                    String userNumber = mCursor.getString(numberFieldColumnIndex);
                    Log.d(TAG, "userNumber = " + userNumber + ", userName = " + contactName );
                    if (userNumber != null) {
                        String phone = userNumber.replaceAll(" ", "");
                        if(phone.contains(preference.getPhoneNumber())){
                            continue;
                        }else {
                            contacts.add(phone);
                            PhoneContact phoneContact = new PhoneContact(contactName, userNumber);
                            phoneContacts.add(phoneContact);
                        }
                    }

                }
                mCursor.close();
            }
        } catch (Exception e) {
            Log.i("eoe", e.toString());
        }
    }

    /**
     * 获取联系人的状态
     */
    private void getConstactStatus(List<String> phoneList) {
        RequestParams mMap = new RequestParams();
        mMap.put("userId", userId);
        // The whole number list is sent as one JSON string parameter alongside userId.
        mMap.put("phoneList", JSONUtils.toJson(phoneList));
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
            // Offline, the contacts are still sorted and shown without statuses, so the screen
            // always gets a list.
            Collections.sort(phoneContacts);
            contactListAdapter = new ContactListAdapter(mContext, 1, phoneContacts);
            contactList.setAdapter(contactListAdapter);
            return;
        }
        HttpUtils.post(NetworkManager.CHECK_USER_CONTACTS_STATUS, mMap, new AsyncHttpResponseHandler() {
            // These views are looked up when the handler is constructed and reused by onStart and
            // the callbacks; the loading image's background must be an AnimationDrawable for the
            // cast in onStart.
            final View loadingVew = findViewById(R.id.ll_loading_staus);
            final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);

            @Override
            public void onStart() {
                super.onStart();
                fireImg.setVisibility(View.VISIBLE);
                AnimationDrawable animDrawable = (AnimationDrawable) fireImg.getBackground();
                animDrawable.start();
                loadingVew.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingVew.setVisibility(View.GONE);
                fireImg.setVisibility(View.GONE);
                // On failure the loading views are hidden and the local list is shown without
                // statuses.
                Collections.sort(phoneContacts);
                contactListAdapter = new ContactListAdapter(mContext, 1, phoneContacts);
                contactList.setAdapter(contactListAdapter);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingVew.setVisibility(View.GONE);
                fireImg.setVisibility(View.GONE);
                String json = new String(responseBody);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String data = jsonObj.getString("returnedResult");
                    Log.d(TAG, "data =>>>" + data);
                    if (data.equals(Constant.NO_DATA)) {
                        Collections.sort(phoneContacts);
                        contactListAdapter = new ContactListAdapter(mContext, 1, phoneContacts);
                        contactList.setAdapter(contactListAdapter);
                        return;
                    }
                    // Each of these three keys is required; if one is missing a JSONException is
                    // printed, the loading views are already hidden, and no adapter is set.
                    String friendsPhoneInappStr = jsonObj.getString("friendsPhoneInapp");
                    String friendsPhoneOutappStr = jsonObj.getString("friendsPhoneOutapp");
                    String friendsInvite = jsonObj.getString("friendsInvite");

                    List<String> friendsInAppPhones = JSONUtils.fromJson(friendsPhoneInappStr.toString(), new TypeToken<List<String>>() {
                    }.getType());

                    List<String> friendsOutAppPhones = JSONUtils.fromJson(friendsPhoneOutappStr.toString(), new TypeToken<List<String>>() {
                    }.getType());
                    List<String> friendsInviteList = JSONUtils.fromJson(friendsInvite.toString(), new TypeToken<List<String>>() {
                    }.getType());

                    // The checks run in order and each match overwrites the status, so the last
                    // list wins: a number in both friendsPhoneInapp and friendsInvite ends with G.
                    // A null or empty list skips its check.
                    for (PhoneContact contact : phoneContacts) {
                        if (friendsInAppPhones != null && friendsInAppPhones.size() > 0) {
                            if (friendsInAppPhones.contains(contact.getPhoneNumber().replaceAll(" ", ""))) {
                                contact.setStatus("F");
                            }
                        }
                        if (friendsOutAppPhones != null && friendsOutAppPhones.size() > 0) {
                            if (friendsOutAppPhones.contains(contact.getPhoneNumber().replaceAll(" ", ""))) {
                                contact.setStatus("R");
                            }
                        }

                        if (friendsInviteList != null && friendsInviteList.size() > 0) {
                            if (friendsInviteList.contains(contact.getPhoneNumber().replaceAll(" ", ""))) {
                                contact.setStatus("G");
                            }
                        }
                    }
                    // Sorted only after the statuses are set, using PhoneContact's natural
                    // ordering.
                    Collections.sort(phoneContacts);
                    contactListAdapter = new ContactListAdapter(mContext, 1, phoneContacts);
                    contactList.setAdapter(contactListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (phoneContacts == null || s == null) {
            return;
        }
        // Filters the full phoneContacts list each time, so deleting characters widens the result
        // again; contains is case-sensitive, and an empty query matches every contact.
        List<PhoneContact> contacts = new ArrayList<PhoneContact>();
        for (PhoneContact contact : phoneContacts) {
            if (contact.getDisplayName().contains(s)) {
                contacts.add(contact);
            }
        }
        Collections.sort(contacts);
        // The result is shown through a new adapter, leaving phoneContacts itself unchanged.
        contactListAdapter = new ContactListAdapter(mContext, 1, contacts);
        contactList.setAdapter(contactListAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.llTitle:
                // Tapping the title hides it and shows the search bar in its place.
                titltTv.setVisibility(View.GONE);
                titltSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clear:
                // Clearing the text fires onTextChanged with an empty query, which restores the
                // full list.
                serachBox.setText(null);
                break;
        }
    }


    /**
     * add contact
     */
    public void addContact(String nameText, final String reasonText) {
        // The name is lower-cased before both checks and before the request, so it is compared
        // with the current user name and the contact map keys in lower case.
        final String chatName = nameText.toLowerCase();
        if (BangApplication.getInstance().getUserName() != null) {
            if (BangApplication.getInstance().getUserName().equals(chatName)) {
                String str = getResources().getString(R.string.not_add_myself);
                // Adding oneself or an existing friend is rejected by opening the AlertDialog
                // activity with a message, before any request is sent.
                startActivity(new Intent(this, AlertDialog.class).putExtra("msg", str));
                return;
            }

        }

        if (BangApplication.getInstance().getContactList() != null) {
            if (BangApplication.getInstance().getContactList().containsKey(chatName)) {
                String strin = getResources().getString(R.string.This_user_is_already_your_friend);
                startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
                return;
            }
        }

        // The progress dialog cannot be dismissed by touching outside it; both result paths below
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The EMContactManager request runs on a separate thread, and its results are posted back
        // with runOnUiThread because the dialog and toasts must be handled on the main thread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    EMContactManager.getInstance().addContact(chatName, reasonText);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            // The failure toast appends the exception message to the localized
                            // failure text.
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }



    private void back() {
        // When the screen was opened with a tag equal to Constant.HOME it only finishes; any other
        // tag, including none, first starts MainActivity.
        if(!Constant.HOME.equals(finishTag)){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
