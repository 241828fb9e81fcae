/*
 * Settings screen that turns taps on its rows into navigation, an email draft or a logout. Most
 * rows start another activity with a "requestFrom" extra of "fromSetting" and then finish this
 * one, so the settings screen is not left on the back stack. The back row uses the "tag" extra
 * saved in onCreate to decide whether to restart MainActivity first. Logout is asynchronous.
 * BangApplication reports through an EMCallBack, and both outcomes are moved onto the UI thread
 * before they touch the dialog, activities or stored login data.
 */
package com.dorrefen.chatui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;

/**
 *
 * 设置界面
 *
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout editUserInfo;
    private RelativeLayout aboutus;
    private RelativeLayout shareToFrineds;
    private RelativeLayout mailToUs;
    private RelativeLayout conversionSettion;
    private Button logoutBtn;
    private LinearLayout back;

    /**
     * Read from the "tag" extra in onCreate and checked only by the back row; it stays null when
     * the caller sent no tag.
     */
    private String finishTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        editUserInfo= (RelativeLayout) findViewById(R.id.setting_change_user_info);
        aboutus = (RelativeLayout) findViewById(R.id.setting_about_us_rl);
        shareToFrineds = (RelativeLayout) findViewById(R.id.setting_share_to_friends);
        mailToUs = (RelativeLayout) findViewById(R.id.setting_mail_us);
        conversionSettion = (RelativeLayout) findViewById(R.id.setting_conversation_setting);
        back = (LinearLayout) findViewById(R.id.setting_back_ll);
        logoutBtn = (Button) findViewById(R.id.btn_logout);
        // 如果设置已登录，显示注销按钮
        if (!TextUtils.isEmpty(EMChatManager.getInstance().getCurrentUser()))
            logoutBtn.setText(getString(R.string.button_logout));
        editUserInfo.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        shareToFrineds.setOnClickListener(this);
        conversionSettion.setOnClickListener(this);
        back.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        mailToUs.setOnClickListener(this);
        // A missing extra leaves finishTag null, and Constant.HOME.equals(null) is false, so back
        // then restarts MainActivity.
        finishTag = getIntent().getStringExtra("tag");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back_ll:
                // When the tag equals Constant.HOME, this screen only finishes and uncovers the
                // activity below it; any other tag, including null, starts MainActivity with a
                // "fromSetting" marker before finishing.
                if (!Constant.HOME.equals(finishTag)){
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    intent.putExtra("requestFrom","fromSetting");
                    startActivity(intent);
                }
                // Runs in both branches, so the back row always closes settings.
                finish();
                break;
            case R.id.setting_change_user_info:
                Intent intent = new Intent(SettingsActivity.this,
                        MyselfDetailActivity.class);
                intent.putExtra("requestFrom", "fromSetting");
                startActivity(intent);
                // Finishing right after the start means pressing back in the opened screen does
                // not return here through the stack.
                finish();
                break;
            case R.id.setting_about_us_rl:
                Intent intent1 = new Intent(SettingsActivity.this,
                        AboutUsActivity.class);
                intent1.putExtra("requestFrom", "fromSetting");
                startActivity(intent1);
                finish();
                break;
            case R.id.setting_share_to_friends:
                Intent intent2 = new Intent();
                intent2.putExtra("requestFrom", "fromSetting");
                // Finishes without starting intent2.
                finish();
                break;
            case R.id.setting_mail_us:
                Uri uri = Uri.parse("mailto:service@mailhost.example");
                // ACTION_SENDTO with a mailto URI opens a new email draft, and the subject is
                // filled from EXTRA_SUBJECT; settings is not finished, so the user comes back here
                // afterwards.
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                startActivity(it);
                break;
            case R.id.setting_conversation_setting:
                Intent intent3 = new Intent(SettingsActivity.this,
                        ConversationSettingActivity.class);
                intent3.putExtra("requestFrom", "fromSetting");
                startActivity(intent3);
                finish();
                break;
            case R.id.btn_logout:
                logout();
                break;
        }

    }

    /**
     * Shows a progress dialog that an outside touch cannot close, then asks BangApplication to log
     * out; all cleanup below runs only in onSuccess, and a failure closes the dialog and says so.
     */
    void logout() {
        // Final so that the anonymous callbacks below can dismiss it.
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        BangApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // runOnUiThread keeps the dialog, activity and preference calls on the main
                // thread, whichever thread calls onSuccess.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // 重新显示登陆页面
                        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                        finish();
                        // justForFinish is a static handle on the main screen; the null check
                        // covers the case where it was never set or was already cleared.
                        if (MainActivity.justForFinish != null) {
                            MainActivity.justForFinish.finish();
                        }
                        // Switching off auto-login keeps the SDK from signing the old account back
                        // in automatically.
                        EMChat.getInstance().setAutoLogin(false);

                        /**
                         * 清除用户登录信息缓存
                         */
                        if (preference != null) {
                            // preference is not declared in this class and comes from
                            // BaseActivity; the null check skips clearing when it was never set.
                            preference.setPhoneNumber(null);
                            preference.setLoginedUserName(null);
                            preference.setLoginedUserId(null);

                        }
                    }
                });
            }

            // Progress updates are ignored; the dialog keeps its fixed message until success or
            // error.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the user stays logged in and remains on the settings screen.
                        pd.dismiss();
                        Toast.makeText(SettingsActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
