/*
 * Runs the home screen: a looping image banner, two rotating tickers (recent posts and verified
 * users), three counters and tiles that open other screens. onResume fires three asynchronous POST
 * requests whose success callbacks fill discoverInfo, headLineList and extraList and update the
 * views directly. startLoops then waits until discoverInfo is set and posts messages 0, 1 and 2 to
 * the handler. These drive the banner step, the ticker animation and a periodic reload, and each
 * re-posts itself only while isRunning is true. The views must be looked up in onViewCreated
 * before initData and the listeners use them.
 */
package com.dorrefen.chatui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.DiscoverItemInfo;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.ActivitiesActivity;
import com.dorrefen.chatui.activity.AssetsActivity;
import com.dorrefen.chatui.activity.LiuLiangActivity;
import com.dorrefen.chatui.activity.MeActivity;
import com.dorrefen.chatui.activity.MessageDetailsActivity;
import com.dorrefen.chatui.activity.ToHeadLinesActivity;
import com.dorrefen.chatui.activity.VerifyUserDetailActivity;
import com.dorrefen.chatui.adapter.BannerAdapter;
import com.dorrefen.chatui.utils.SmileUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends Fragment implements View.OnClickListener{


	private FragmentTransaction beginTransaction;
	private NetworkManager mNetworkManager;
	private TextView tv_flow_num;
	private TextView tv_headlines_num;
	private TextView tv_activity_num;
	private RelativeLayout rv_activity;
	private RelativeLayout rv_assets;
	private RelativeLayout rv_personnal_info;
	private RelativeLayout rv_headlines;
	private RelativeLayout rv_flow;
	private RelativeLayout rv_extra;
	private RelativeLayout rv_headline;
	private TextView heandline_content;
	private TextView extra_content;
	private ImageView heandline_content_im;
	private ImageView extra_content_im;
	/**
	 * Position in extraList of the user shown in the extra ticker; setExtraInfo advances it and
	 * onClick reads it to open that user.
	 */
	private int extrUserInfoIndex=0;
	/**
	 * Position in headLineList of the post shown in the headline ticker; setHeadLineInfo advances
	 * it, a reload resets it to 0 and onClick reads it.
	 */
	private int headLineIndex=0;
	/**
	 * One-shot poller built by startLoops; cancelled by its own task, by onPause or when the
	 * fragment is hidden.
	 */
	private Timer timer;
	/**
	 * Holds at most ten posts from the last successful reload, in server order.
	 */
	private List<DynamicPost> headLineList=new ArrayList<DynamicPost>();
	private Context context;



	/**
	 * The stored context is replaced by the host activity in onCreateView, so both constructors
	 * end up with the same context once the view exists.
	 */
	public HomeFragment(Context context){
		this.context=context;
	}

	public HomeFragment(){}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager after detaching
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
	private  String oldName;
	private  String oldCompany;
	/**
	 * Called at the end of each ticker animation; moves to the next user cyclically and writes a
	 * sentence of the company with a suffix, the user name and a fixed message. Does nothing while
	 * extraList is empty.
	 */
	private void setExtraInfo() {
		if(extraList.size()>0){
			StringBuilder builder=new StringBuilder();
			UserInfo userInfo;
			// With three users and index 2, the increment gives 3, which is past the last index 2,
			// so the index wraps to 0.
			if(extraList.size()>1){
				extrUserInfoIndex++;
				if(extrUserInfoIndex>extraList.size()-1){
					extrUserInfoIndex=0;
				}
				userInfo = extraList.get(extrUserInfoIndex%extraList.size());
			}else{
				// A single user is always shown, and the index is pinned to 0 so a click opens
				// that same user.
				userInfo = extraList.get(0);
				extrUserInfoIndex=0;
			}
			String userName = userInfo.getUserName();
			String company = userInfo.getCompany();
			if(builder.length() > 0){
				builder.replace(4,oldCompany.length(),company);
				builder.replace(oldCompany.length()+6, oldName.length(), userName);
			}else{
				oldName=userName;
				oldCompany=company;
				// A null company leaves out both the company and its suffix, so the text starts
				// with the user name.
				if(company!=null){
					builder.append(company);
					builder.append("公司 ");
				}
				builder.append(userName);
				builder.append("登录了金融猪，合作约起！");
			}
			extra_content.setText(builder.toString());
			// With no photo URL the image view keeps whatever image it showed before.
			if(userInfo.getPhotoUrl()!=null){
				setBitmat(userInfo.getPhotoUrl(),extra_content_im);
			}
		}
	}

	/**
	 * Increments before reading, so the first call after a reload shows post 1; post 0's photo and
	 * name were already put up by the load callback. With ten posts, index 9 becomes 10, which is
	 * not below the size, so it wraps to 0.
	 */
	private void setHeadLineInfo() {
		if(headLineList.size()>0){
			headLineIndex++;
			if(headLineIndex>=headLineList.size()){
				headLineIndex=0;
			}
			postContent = headLineList.get(headLineIndex %headLineList.size()).getPostContent();
			String photoHL = headLineList.get(headLineIndex%headLineList.size()).getUser().getPhotoUrl();
			if(photoHL!=null){
				setBitmat(photoHL,heandline_content_im);
			}
			// A null content leaves the previous headline text in place.
			if(postContent!=null){
				heandline_content.setText(SmileUtils.getSmiledText(context,postContent));
			}
		}
	}

	/**
	 * Photo URLs are treated as paths relative to the server host. The options built in initView
	 * supply placeholder and error images, so initView must have run first.
	 */
	private void setBitmat(String photoUrl,ImageView imageView) {
		imageLoader.displayImage(NetworkManager.getHostAddress()+photoUrl, imageView,options);
	}

	private String postContent;
	/**
	 * Up to ten verified users; getExtraInfo replaces the whole list rather than editing it.
	 */
	private List<UserInfo> extraList=new ArrayList<UserInfo>();
	/**
	 * Shared gate for the handler loops: a message re-posts itself only while this is true, and
	 * onPause and hiding clear it.
	 */
	private boolean isRunning=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment that the system restores is built with the no-argument constructor.
		context=getActivity();
		return View.inflate(context, R.layout.activity_home_page, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;
		// A new NetworkManager is made on each resume; the three request methods below use it for
		// the connectivity check.
		mNetworkManager = new NetworkManager(context);
		// The three requests run asynchronously. discoverInfo keeps its value from an earlier
		// load, so on a later resume the loops may start after the first one-second check, before
		// fresh data arrives.
		getDisCoverInfo();
		getHeadLineInfo();
		getExtraInfo();
		startLoops();
	}

	/**
	 * A second later, once the discover data is there, sets the banner, ticker and reload loops
	 * going.
	 */
	private void startLoops() {
		// A new Timer is needed each time because a cancelled java.util.Timer rejects any further
		// schedule call.
		timer = new Timer();
		TimerTask task=new TimerTask() {

			@Override
			public void run() {
				// The task runs each second on the timer's background thread until the discover
				// data has arrived; then it starts the three message loops and stops itself and the
				// timer.
				if(discoverInfo!=null){
					// Clearing all three message codes first keeps one copy of each loop, for
					// example when initData has already posted message 0.
					handler.removeMessages(0);
					handler.removeMessages(1);
					handler.removeMessages(2);
					// The ticker starts after 9 seconds, the reload after 60 and the banner after 1.
					handler.sendEmptyMessageDelayed(1, 9000);
					handler.sendEmptyMessageDelayed(2, 60*1000);
					handler.sendEmptyMessageDelayed(0, 1 * 1000);
					cancel();
					timer.cancel();
				}
			}
		};
		// The first check runs after one second, then once a second.
		timer.schedule(task,1000,1000);

	}

	/**
	 * Without a network it only shows a toast and sends nothing. A response equal to
	 * Constant.NO_DATA, a failure or a JSON error leaves extraList as it was.
	 */
	private void getExtraInfo() {
		if(!mNetworkManager.isNetworkConnected()){
			Toast.makeText(context, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		}else{
			// The first user is shown at once when the index is still 0; the next ticker step
			// moves on to the second user.
			HttpUtils.post(NetworkManager.GET_USERS_VERIFIED, null, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				private List<UserInfo> userInfos;
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String json = new String(arg2);
					try {
						String returnedResult=new JSONObject(json).getString("returnedResult");
						if(!(returnedResult.equals(Constant.NO_DATA))){
							userInfos = JSONUtils.fromJson(returnedResult.toString(), new TypeToken<List<UserInfo>>() {}.getType());
							if(userInfos!=null &&userInfos.size()>0){
								// A longer response is cut to its first ten users.
								if(userInfos.size()>10){
									extraList=userInfos.subList(0, 10);
								}else{
									extraList=userInfos;
								}
								if(extrUserInfoIndex==0){
									extra_content.setText(extraList.get(0).getUserName());
									setBitmat(extraList.get(0).getPhotoUrl(),extra_content_im);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				}
			});
		}
	}

	/**
	 * Without a network it only shows a toast. A NO_DATA response shows a short error toast and
	 * keeps the previous posts; a failure or JSON error changes nothing.
	 */
	private void getHeadLineInfo() {

		if(!mNetworkManager.isNetworkConnected()){
			Toast.makeText(getActivity(), "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		}else{
			HttpUtils.post(NetworkManager.GET_ALL_POST, null, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String json = new String(arg2);
					try {
						String returnedResult = new JSONObject(json).getString("returnedResult");
						if(returnedResult.equals(Constant.NO_DATA)){
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// headLineList is refilled with up to ten posts, and the ticker starts
						// again from the first.
						List<DynamicPost> postList = JSONUtils.fromJson(returnedResult.toString(), new TypeToken<List<DynamicPost>>() {}.getType());

						if(postList!=null&&postList.size()>0){
							headLineList.clear();
							headLineIndex=0;
							for (int i=0;i<postList.size();i++) {
								DynamicPost dynamicPost = postList.get(i);
								Character postStatus = dynamicPost.getPostStatus();
								if(i==0&&(postStatus==null||"".equals(postStatus))){
									heandline_content.setText(dynamicPost.getUser().getUserName());
								}
								// The first post's photo is shown at once, so the ticker has an
								// image before its first step.
								if(i==0){
									setBitmat(dynamicPost.getUser().getPhotoUrl(), heandline_content_im);
								}
								headLineList.add(dynamicPost);
								// Returning here stops after ten posts; the rest of the response
								// is ignored.
								if(headLineList.size()>=10){
									return;
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initListenner, which registers listeners on the views it finds.
		initView();
		initListenner();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated in the fragment lifecycle, so banner and pointGroup are already
		// found.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		lastImg=null;
		firstImg=null;
		image=null;
		System.gc();
		// Queued handler messages now run once more without re-posting themselves.
		isRunning = false;
		// Stops the start task if it has not started the loops yet. Messages already queued still run
		// once and then stop re-posting.
		if(timer!=null){
			timer.cancel();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again, the banner, ticker and reload loops start again as
		// after onResume.
		if(hidden){
			// Hiding stops a pending start task and lets the loops die out as in onPause.
			if(timer!=null){
				timer.cancel();
			}
			isRunning =false;
		}else{
			isRunning = true;
			getDisCoverInfo();
			startLoops();
		}
	}

	/**
	 * firstImg and lastImg are the wrap-around copy pages at the two ends of the banner.
	 */
	private ImageView firstImg,lastImg,image;
	private ViewPager banner;
	private ArrayList<ImageView> imageList;
	private LinearLayout pointGroup;
	/**
	 * Current banner page; the real images sit at pages 1 to imageIds.length.
	 */
	private int curentindex;
	private final int[] imageIds = {R.drawable.banner1,
			R.drawable.banner
	};
	/**
	 * Builds the pages [copy of image 1, image 0, image 1, copy of image 0] for the two drawables,
	 * adds one dot per real image with the first enabled, and starts the banner loop after one
	 * second.
	 */
	private void initData() {
		imageList = new ArrayList<ImageView>();
		// Extra pages at both ends let the banner loop around
		firstImg = new ImageView(context);
		// With two images, imageIds[1] is the last one, so page 0 repeats the final real page.
		firstImg.setBackgroundResource(imageIds[1]);

		imageList.add(firstImg);
		for (int i = 0; i <imageIds.length ; i++) {
			image = new ImageView(context);
			image.setBackgroundResource(imageIds[i]);
			imageList.add(image);


			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin= 15;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			pointGroup.addView(point);
			if(i==0){
				point.setEnabled(true);
			}else{
				point.setEnabled(false);
			}
		}
		lastImg = new ImageView(context);
		lastImg.setBackgroundResource(imageIds[0]);




		imageList.add(lastImg);
		BannerAdapter adapter = new BannerAdapter(imageList,getActivity());


		banner.setAdapter(adapter);

		// Starting at page 1 shows the first real image rather than its copy.
		banner.setCurrentItem(1);
		isRunning=true;
		handler.sendEmptyMessageDelayed(0, 1 * 1000);

	}


	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private void initView() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.image_empty).showImageForEmptyUri(R.drawable.image_empty).showImageOnFail(R.drawable.image_error)
		.cacheInMemory(true) .cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		banner = (ViewPager) getView().findViewById(R.id.banner);
		pointGroup = (LinearLayout) getView().findViewById(R.id.ll_point_group);
		heandline_content= ((TextView) getView().findViewById(R.id.heandline_content));
		heandline_content_im= ((ImageView) getView().findViewById(R.id.heandline_content_im));
		extra_content=((TextView) getView().findViewById(R.id.extra_content));
		extra_content_im= ((ImageView) getView().findViewById(R.id.extra_content_im));
		rv_activity = ((RelativeLayout) getView().findViewById(R.id.rv_activity));
		rv_assets = ((RelativeLayout) getView().findViewById(R.id.rv_assets));
		rv_flow = ((RelativeLayout) getView().findViewById(R.id.rv_flow));
		rv_headlines = ((RelativeLayout) getView().findViewById(R.id.rv_headlines));
		rv_personnal_info = ((RelativeLayout) getView().findViewById(R.id.rv_personnal_info));

		tv_activity_num = ((TextView) getView().findViewById(R.id.tv_activity_num));
		tv_headlines_num = ((TextView) getView().findViewById(R.id.tv_headlines_num));
		tv_flow_num = ((TextView) getView().findViewById(R.id.tv_flow_num));
		rv_extra = ((RelativeLayout) getView().findViewById(R.id.rv_extra));
		rv_headline = ((RelativeLayout) getView().findViewById(R.id.rv_headline));



	}

	private void initListenner() {

		rv_activity.setOnClickListener(this);
		rv_assets.setOnClickListener(this);
		rv_flow.setOnClickListener(this);
		rv_headlines.setOnClickListener(this);
		rv_personnal_info.setOnClickListener(this);
		rv_headline.setOnClickListener(this);
		rv_extra.setOnClickListener(this);
		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 is a copy of the last image, so positions 0, 1, 2 and 3 select dots 1, 0,
				// 1 and 0.
				int myIndex = (position - 1 + imageList.size() - 2) %(imageList.size()-2);
				pointGroup.getChildAt(lastPointIdex).setEnabled(false);
				pointGroup.getChildAt(myIndex).setEnabled(true);
				lastPointIdex = myIndex;

				// On a copy page the pager jumps to the real page with the same image: page 3 goes
				// to 1 and page 0 goes to 2, so swiping can go on in either direction.
				if(position == 3 || position == 0){
					if(position == 3){
						curentindex = 1;
					}else if(position == 0){
						curentindex = 2;
					}
					setCurrentDot(curentindex);

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	/**
	 * Records the page so the next banner step continues from it.
	 */
	private void setCurrentDot(int positon) {
		banner.setCurrentItem(positon);
		curentindex=positon;
	}

	/**
	 * The dot enabled last; 0 matches the first dot enabled in initData.
	 */
	private int lastPointIdex = 0;
	@Override
	public void onClick(View v) {
		beginTransaction = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.rv_flow:
			startActivity(new Intent(context, LiuLiangActivity.class));
			break;
		case R.id.rv_assets:
			startActivity(new Intent(context, AssetsActivity.class));
			break;
		case R.id.rv_headlines:
			startActivityForResult(new Intent(context, ToHeadLinesActivity.class),0);
			break;
		case R.id.rv_activity:
			startActivity(new Intent(context, ActivitiesActivity.class));
			break;
		case R.id.rv_personnal_info:
			Intent intent1 = new Intent(context, MeActivity.class);
			intent1.putExtra("requestFrom", Constant.HOME);
			startActivity(intent1);
			break;
		case R.id.rv_headline:
			if(headLineList.size()>0){
				// Opens the post the headline ticker is showing now.
				Integer postId = headLineList.get(headLineIndex % headLineList.size()).getPostId();
				Intent postIntent = new Intent(context,MessageDetailsActivity.class);
				postIntent.putExtra("postId",String.valueOf(postId));
				context.startActivity(postIntent);
			}else{
				ToastUtil.show(context, "无头条信息");
			}
			break;
		case R.id.rv_extra:
			if(extraList.size()>0){
				// Opens the user the extra ticker is showing now.
				UserInfo userInfo = extraList.get(extrUserInfoIndex % extraList.size());
				Intent userIntent = new Intent(context,VerifyUserDetailActivity.class);
				userIntent.putExtra("friendId", String.valueOf(userInfo.getUserId()));
				userIntent.putExtra("requestFrom", Constant.HOME);
				startActivity(userIntent);
			}else{
				ToastUtil.show(context, "无号外信息");
			}
			break;

		default:
			break;
		}
	}
	private DiscoverItemInfo discoverInfo;
	/**
	 * Sets discoverInfo, which startLoops polls, and fills each of the three counters whose value
	 * is present. NO_DATA, a failure or a JSON error keep the previous value.
	 */
	private void getDisCoverInfo() {
		if(!mNetworkManager.isNetworkConnected()){
			Toast.makeText(getActivity(), "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		}else{
			HttpUtils.post(NetworkManager.GET_DISCOVER_INFO, null, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String json = new String(arg2);
					try {
						String returnedResult=new JSONObject(json).getString("returnedResult");
						if(!(returnedResult.equals(Constant.NO_DATA))){
							discoverInfo = JSONUtils.fromJson(returnedResult.toString(), DiscoverItemInfo.class);
							if(discoverInfo!=null){
								if(discoverInfo.getActivityCount()!=null){
									tv_activity_num.setText(discoverInfo.getActivityCount());
								}
								if(discoverInfo.getPostCount()!=null){
									tv_headlines_num.setText(discoverInfo.getPostCount());
								}
								if(discoverInfo.getLiuliangCount()!=null){
									tv_flow_num.setText(discoverInfo.getLiuliangCount());
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				}
			});
		}
	}
	/**
	 * Runs on the looper of the thread that creates the fragment. The what codes are 0 for the
	 * banner step, 1 for the ticker and 2 for the reload.
	 */
	private Handler handler = new Handler(){
		private TranslateAnimation animationDown;

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 0: advance the banner
			case 0:
				// With two images the page goes 1, 2, 1, 2, so the timer never lands on a copy
				// page; only swiping reaches them.
				if(curentindex == imageIds.length){
					curentindex = 1;
				}else{
					curentindex++;
				}
				banner.setCurrentItem(curentindex);
				if(isRunning){
					handler.sendEmptyMessageDelayed(0,5000);
				}
				break;
			// 1: scroll the headline and extra tickers
			case 1:
				if(isRunning){
					// Re-posting first gives one three-second slide every six seconds.
					handler.sendEmptyMessageDelayed(1,6*1000);
					// Slides the text down by its own height, from no offset to a full height
					// below.
					animationDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  
							Animation.RELATIVE_TO_SELF, 0,  
							Animation.RELATIVE_TO_SELF, 0,  
							Animation.RELATIVE_TO_SELF, 1  
							);
					animationDown.setDuration(3000);
					animationDown.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						// The next post and user are put in only when the slide ends, so the new
						// text appears after the old one has moved out.
						@Override
						public void onAnimationEnd(Animation animation) {
							setHeadLineInfo();
							setExtraInfo();
						}
					});
					heandline_content.startAnimation(animationDown);
					extra_content.startAnimation(animationDown);
				}
				break;
			// 2: reload the data from the server
			case 2:
				if(isRunning){
					// Reloads every ten minutes after the first reload, which startLoops schedules
					// sixty seconds after the loops start.
					handler.sendEmptyMessageDelayed(2,600*1000);
					getHeadLineInfo();
					getExtraInfo();
					getDisCoverInfo();
				}
				break;
			}
		}
	};
}
