/*
 * Screen with two tab buttons whose selected state decides which fragment fills the
 * R.id.flow_change container: NeaderFragment for btn_neader, FlowFragment for btn_flow. Each tab
 * click updates selection and text colours, then businessMethod replaces the container with a new
 * fragment instance. Other rows open search or verification screens, and back opens MainActivity.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.fragment.FlowFragment;
import com.dorrefen.chatui.fragment.NeaderFragment;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

import java.util.List;

public class LiuLiangActivity extends FragmentActivity implements View.OnClickListener {

    private final static String TAG = "LiuLiangActivity";
    private LinearLayout goback;
    private RelativeLayout searchLayout;
    private PullToRefreshListView mPullRefreshListView;
    private TextView virifyLLUser;
    private List<UserInfo> userInfos;
    private ListView mListView;
    private Button btn_neader, btn_flow;
    private FragmentManager supportFragmentManager ;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initPage calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportFragmentManager = getSupportFragmentManager();
        // Views are found here, so it has to run before the listeners are set and the buttons'
        // states are changed.
        initPage();
        setClickListener();
        btn_flow.setSelected(false);
        // btn_neader starts selected, so the first fragment shown is NeaderFragment; the selected
        // tab's text is white and the other's orange.
        btn_neader.setSelected(true);
        btn_flow.setTextColor(Color.rgb(255, 132, 0));
        btn_neader.setTextColor(Color.WHITE);
        // Runs after the selected flags are set, because it chooses the fragment from
        // btn_neader.isSelected().
        businessMethod();
    }

    private void initPage() {
        setContentView(R.layout.activity_liuliang);
        goback = (LinearLayout) findViewById(R.id.liuliang_back_ll);
        virifyLLUser = (TextView) findViewById(R.id.liuliang_verify_user);
        searchLayout = (RelativeLayout)findViewById(R.id.mSearchLayout);
        goback.setOnClickListener(new LiuliangLisenter());
        virifyLLUser.setOnClickListener(new LiuliangLisenter());
        searchLayout.setOnClickListener(new LiuliangLisenter());
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.liuliang_pullrefresh);
        btn_neader = (Button) findViewById(R.id.btn_neader);
        btn_flow = (Button) findViewById(R.id.btn_flow);
    }

    private void setClickListener() {

        btn_neader.setOnClickListener(this);
        btn_flow.setOnClickListener(this);
    }

    // Show the fragment matching the selected tab
    private void businessMethod() {


        // Any state other than btn_neader selected shows the flow fragment; both fragments get
        // this activity in their constructor.
        if (btn_neader.isSelected()) {
            Fragment neaFragment = new NeaderFragment(this);
            // replace removes whatever fragment the container held, so only one tab's fragment is
            // attached at a time; reselecting a tab builds a fresh instance.
            supportFragmentManager.beginTransaction().replace(R.id.flow_change, neaFragment)
                    .commit();
        } else {

            Fragment flowFragment = new FlowFragment(this);
            supportFragmentManager.beginTransaction().replace(R.id.flow_change, flowFragment)
                    .commit();
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {

        // Used for both the Back key and the back row; the default Back handling is not called.
        Intent intent = new Intent(LiuLiangActivity.this, MainActivity.class);
        startActivity(intent);
    }

    class LiuliangLisenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.liuliang_back_ll:
                    back();
                    break;
                case R.id.mSearchLayout:
                    Intent intent = new Intent(LiuLiangActivity.this, LiuLiangSearchActivity.class);
                    startActivity(intent);
                    break;

                case R.id.liuliang_verify_user:
                    // Unlike the search row, this entry finishes the current screen after starting
                    // verification.
                    Intent intent1 = new Intent(LiuLiangActivity.this,UserVerifyActivity.class);
                    startActivity(intent1);
                    finish();
                    break;


            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_neader:
                // Mirrors onCreate's initial state: the chosen tab becomes white and selected, the
                // other orange, before the fragment is swapped.
                btn_flow.setTextColor(Color.rgb(255, 132, 0));
                btn_neader.setTextColor(Color.WHITE);
                btn_flow.setSelected(false);
                btn_neader.setSelected(true);
                businessMethod();
                break;
            case R.id.btn_flow:

                // The flag change must precede businessMethod, which reads btn_neader.isSelected()
                // to pick FlowFragment.
                btn_flow.setSelected(true);
                btn_neader.setSelected(false);
                btn_neader.setTextColor(Color.rgb(255, 132, 0));
                btn_flow.setTextColor(Color.WHITE);
                businessMethod();
                break;
        }
    }
}
