/*
 * Shows the members of one team. It reads projectId, requestFrom and teamInfo from the starting
 * intent and posts teamInfo to the users-by-ids endpoint. The "returnedResult" string in the reply
 * is parsed into a list of UserInfo and shown through an adapter. Tapping a row opens
 * UserDetailActivity for that member and forwards requestFrom and teamInfo. The back key and the
 * back row both go through back(), which finishes this screen.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.TeamMenberInfoAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMeberInfoActivity extends BaseActivity {
    /**
     * All three come from intent extras in onCreate; teamInfo is both the request parameter and a
     * value passed on to the detail screen.
     */
    private String projectId, requestFrom, teamInfo;
    private static final String TAG = "TeamMeberInfoActivity";
    private LinearLayout goback;
    private ListView listView;
    private TeamMenberInfoAdapter adapter;
    /**
     * Set only after a successful parse of a non-empty reply; until then, and when no data comes
     * back, it stays null and the list has no adapter.
     */
    private List<UserInfo> users;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_team_member_info);

        goback = (LinearLayout) findViewById(R.id.team_detai_back_ll);
        listView = (ListView) findViewById(R.id.team_member_info_lv);
        goback.setOnClickListener(new TemMemberLisenter());

        projectId = getIntent().getStringExtra("projectId");
        requestFrom = getIntent().getStringExtra("requestFrom");
        teamInfo = getIntent().getStringExtra("teamInfo");


        // Registered before the request starts; rows appear only once onSuccess installs the
        // adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The friend id is read from the row's TextView text rather than from users, so it
                // relies on the adapter writing each user id into R.id.mDynamicItemUser_id.
                TextView textView = (TextView) view.findViewById(R.id.mDynamicItemUser_id);
                Intent intent = new Intent(TeamMeberInfoActivity.this, UserDetailActivity.class);
                Log.d(TAG," ---++" + textView.getText().toString());
                intent.putExtra("friendId", textView.getText().toString());
                intent.putExtra("requestFrom", requestFrom);
                intent.putExtra("teamInfo", teamInfo);
                startActivity(intent);
                // The detail screen replaces this one instead of stacking on top of it.
                finish();
            }
        });
        getTeamInfo();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // A repeat count of 0 limits this branch to the first key-down event, so holding the back
        // key does not trigger back() repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            ret = super.onKeyDown(keyCode, event);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void back() {
        Intent intent = new Intent(TeamMeberInfoActivity.this, ProjectDetailActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("requestFrom", requestFrom);
        // Closes this screen and uncovers the activity beneath it.
        finish();
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void getTeamInfo() {
        // mNetworkManager comes from BaseActivity; when offline no request is made and the list
        // stays empty.
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(TeamMeberInfoActivity.this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
        } else {
            RequestParams mMap = new RequestParams();
            // teamInfo is sent exactly as received, and the server resolves which users to return.
            mMap.put("teamInfo", teamInfo);

            HttpUtils.post(NetworkManager.GET_USERS_BY_IDS,
                    mMap, new AsyncHttpResponseHandler() {

                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                // UTF-8 is always supported, but new String(bytes, charsetName)
                                // still forces the checked exception to be caught.
                                String json = new String(responseBody, "UTF-8");
                                JSONObject jsonObject = new JSONObject(json);
                                // getString throws JSONException when the key is missing; that is
                                // caught below and only printed, leaving the list empty.
                                String data = jsonObject.getString("returnedResult");
                                Log.d(TAG, "data =>>>" + data);
                                // Constant.NO_DATA marks an empty result; only a toast is shown
                                // and no adapter is set.
                                if (data.equals(Constant.NO_DATA)) {
                                    Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The TypeToken subclass carries the full generic type
                                    // List<UserInfo>, which a plain class literal cannot express.
                                    users = JSONUtils.fromJson(data.toString(), new TypeToken<List<UserInfo>>() {
                                    }.getType());

                                    // A new adapter is built for each successful reply, wrapping
                                    // the freshly parsed list.
                                    adapter = new TeamMenberInfoAdapter(mContext, 1, users);

                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
        }
    }


    /**
     * Handles clicks only for the back row; any other view id falls through to default and is
     * ignored.
     */
    class TemMemberLisenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.team_detai_back_ll:

                    back();

                    break;
                default:

                    break;
            }
        }
    }
}
