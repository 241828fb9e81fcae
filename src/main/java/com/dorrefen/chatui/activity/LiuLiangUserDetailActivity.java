/*
 * Shows the detail screen of a preferred traffic user. onCreate removes the title bar, and
 * initPage then inflates the layout and stores the header, location, channel, cooperation,
 * introduction and sample views in fields. Nothing shown fills those views or registers this
 * activity as a click listener, and the switch in onClick has only a default branch.
 */
package com.dorrefen.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrefen.chatui.R;

/**
 * 优选流量用户详情页面
 *
 */
public class LiuLiangUserDetailActivity extends BaseActivity implements
		View.OnClickListener{
	
	private static final String TAG = "LiuLiangUserDetailActivity";
	private TextView mDynamicItemName , mDynamicAvtartUrl, mDynamicItemUnitAndPosition,location,coworkWayTv,liuliangChannelTv,introductin;//顶部姓名、单位与职位、定位、合作方式、流量渠道、流量介绍
	private ImageView mDynamicItemAvatar;//头像
	private RelativeLayout hisDynamic,liuliangChannel,coworkWay;//个人最新动态、流量渠道、合作方法
	private LinearLayout sampleDetail;//样本详情
	private Button addFriend;//添加朋友按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView in initPage, because window features must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initPage();
	}
	
	/**
	 * Only binds views to fields and sets no values, so the widgets show whatever the
	 * activity_verify_user_detail layout defines.
	 */
	private void initPage(){
		setContentView(R.layout.activity_verify_user_detail);
		mDynamicAvtartUrl = (TextView) findViewById(R.id.mDynamicAvtartUrl);//隐藏头像URL的控件
		mDynamicItemName = (TextView) findViewById(R.id.mDynamicItemName); //名称
		mDynamicItemUnitAndPosition = (TextView) findViewById(R.id.mDynamicItemUnitAndPosition);//单位与职位
		
		mDynamicItemAvatar =  (ImageView) findViewById(R.id.mDynamicItemAvatar);//头像
		location = (TextView) findViewById(R.id.add_user_location_tv);//定位
		hisDynamic = (RelativeLayout) findViewById(R.id.add_latest_dynamic_rl);//动态
		liuliangChannel = (RelativeLayout) findViewById(R.id.verify_liuliang_chanel_rl);//流量渠道
		coworkWay = (RelativeLayout) findViewById(R.id.verify_co_work_rl);//合作方式
		liuliangChannelTv = (TextView) findViewById(R.id.liu_channel_tv);//流量渠道
		coworkWayTv = (TextView) findViewById(R.id.verify_user_co_work);//合作方式tv
		introductin = (TextView) findViewById(R.id.liuliang_intro_tv);//流量介绍
		sampleDetail = (LinearLayout) findViewById(R.id.add_liuliang_sample_detail_ll);//样本详情
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
