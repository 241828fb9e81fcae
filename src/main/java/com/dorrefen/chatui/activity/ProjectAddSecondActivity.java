/*
 * Lets the user pick the project's team. The signed-in user's own card is filled from one server
 * call and the friend list from another; both start after the views are bound. Tapping a friend
 * row toggles its mark and adds or drops that row's shown user id in memberIds, which starts with
 * the user's own id. Next joins the ids into one string, stores it in the project received from
 * step one and hands the project to step three. Back hands the project to step one without the
 * picks made here.
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.Friends;
import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ProjectAddSecondAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProjectAddSecondActivity
 * 项目信息提交,项目团队信息添加。
 */
public class ProjectAddSecondActivity extends BaseActivity{
	/**
	 * Logs from this screen appear under this tag value.
	 */
	private static final String TAG = "ProjectAddFirstActivity";
	private Context mContext;
	private LinearLayout goback;
	private ListView mListView;
    private ImageView avatar;
    private TextView  userName,userIdText,positionAndCompany;
    private ProjectAddSecondAdapter adapter;
    /**
     * Replaced as a whole by each successful list load, and a new adapter is built on it.
     */
    private List<Friends> friends = null;
    private NetworkManager mNetworkManager;
	private ProjectInfo projectInfo; // 获取上个页面填写的数据信息
    private TextView nextText;
	/**
	 * Ids are kept as strings equal to the text of each row's id view, because that text is what
	 * taps add and remove.
	 */
	private List<String> memberIds = null; // 要添加的项目成员，这个member是指user_id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mNetworkManager = new NetworkManager(this);
		// Created before initPage because the row click listener reads and writes it.
		memberIds = new ArrayList<String>();
		projectInfo = (ProjectInfo) getIntent().getSerializableExtra("projectInfo");
		Log.d(TAG,"ProjectInfo -->> " + projectInfo);
		if (projectInfo != null) {
        	// Seeded only when a project arrived. The own id is not a list row, so taps can never
        	// remove it.
        	memberIds.add(String.valueOf(userId)); // 默认自己在项目中
        }
		// initPage must run first: both loads write into views it looks up, and their callbacks
		// may arrive at any time afterwards.
		initPage();
		getUserSelf();
		getAllFriendsInfo();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * The picks made on this screen are not written into projectInfo on this path, so step one
	 * gets the project as it arrived here.
	 */
	private void back() {
		Intent intent = new Intent(ProjectAddSecondActivity.this,ProjectAddFirstActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("projectInfo",projectInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void initPage() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_project_second);
		
		goback = (LinearLayout) findViewById(R.id.add_projects_second_back_ll);
		goback.setOnClickListener(new ProjectsAddSecondLisenter());
		
		mListView = (ListView) findViewById(R.id.project_add_second_listview);
		avatar = (ImageView)findViewById(R.id.project_mDynamicItemAvatar);
        userName = (TextView)findViewById(R.id.project_mDynamicItemName);
        userIdText = (TextView)findViewById(R.id.project_user_id);
        positionAndCompany = (TextView)findViewById(R.id.project_mDynamicItemUnitAndPosition);
        
        nextText = (TextView)findViewById(R.id.add_project_second_submit);
        nextText.setOnClickListener(new ProjectsAddSecondLisenter());
        
        // The mark on the user's own card is forced visible to show them as a member.
        LinearLayout mImagePopLayout = (LinearLayout) findViewById(R.id.item_image_pop_layout);
        mImagePopLayout.setVisibility(View.VISIBLE);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The row's mark visibility is its selection state. For example, tapping a row whose
			// id text is "42" while its mark is hidden shows the mark and adds "42"; a second tap
			// hides it and removes "42". The contains checks keep each id at most once.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				LinearLayout rl = (LinearLayout) view.findViewById(R.id.item_image_pop_layout);
				TextView tv = (TextView) view.findViewById(R.id.project_user_id);
				if (rl.getVisibility() == View.VISIBLE) {
					rl.setVisibility(View.INVISIBLE);
					if (memberIds.contains(tv.getText().toString())) {
						memberIds.remove(tv.getText().toString());
					}
				} else {
					rl.setVisibility(View.VISIBLE);
					if (!memberIds.contains(tv.getText().toString())) {
						memberIds.add(tv.getText().toString());
					}
				}
			}
		});
	}
	
	/**
	 * Posts the user id, decodes the reply as UTF-8, reads returnedResult and parses it as a JSON
	 * array of Friends. A Gson TypeToken is used because a generic list type cannot be passed as a
	 * plain class. A no-data reply only shows a toast and the list stays empty; transport failures
	 * do nothing.
	 */
	private void getAllFriendsInfo() {
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
            return;
        } else {
            RequestParams mMap = new RequestParams();
            mMap.put("userId", preference.getLoginedUserId());
            HttpUtils.post(NetworkManager.GET_ALL_FRIENDS, mMap, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                	String result;
        			try {
        				result = new String(responseBody,"UTF-8");
        				JSONObject obj = new JSONObject(result);
                        String data = obj.getString("returnedResult");
                        Log.d(TAG,"data =>>>" + data);
                        if (data.equals(Constant.NO_DATA)) {
                        	Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
						} else {
							Type listType = new TypeToken<List<Friends>>() {}.getType();
                        	friends = JSONUtils.fromJson(data.toString(), listType);
							adapter = new ProjectAddSecondAdapter(mContext, 1, friends);
							mListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {}
            });
        }
    }
	
	/**
	 * Fetches the signed-in user's record by id and fills the top card with the id text, avatar,
	 * name, and position and company joined by a space.
	 */
	private void getUserSelf() {
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
            return;
        } else {
            RequestParams mMap = new RequestParams();
            mMap.put("userId", preference.getLoginedUserId());
            HttpUtils.post(NetworkManager.GET_SINGLE_USER, mMap, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                	String result;
        			try {
        				result = new String(responseBody,"UTF-8");
        				JSONObject obj = new JSONObject(result);
                        String data = obj.getString("returnedResult");
                        Log.d(TAG,"data =>>>" + data);
                        if (data.equals(Constant.NO_DATA)) {
                        	Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
						} else {
							UserInfo info = JSONUtils.fromJson(data.toString(), UserInfo.class);
							if (info != null) {
								userIdText.setText(String.valueOf(info.getUserId()));
								 DisplayImageOptions options = new DisplayImageOptions.Builder()
								 .showImageOnLoading(R.drawable.user_small) // 设置图片下载期间显示的图片
								 .showImageForEmptyUri(R.drawable.user_small) // 设置图片Uri为空或是错误的时候显示的图片
								 .showImageOnFail(R.drawable.user_small) // 设置图片加载或解码过程中发生错误显示的图片
								 .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
								 .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
								 .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
								 .bitmapConfig(Bitmap.Config.RGB_565).build();
								 // The avatar URL is the server host address followed by the
								 // record's photo path, loaded into the avatar view by the shared
								 // image loader.
								 ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress() + info.getPhotoUrl(), avatar);
								 userName.setText(info.getUserName());
								 // String concatenation turns a null position or company into the
								 // text "null".
								 positionAndCompany.setText(info.getFuPosition() + " " + info.getCompany());
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {}
            });
        }
    }
	
	class ProjectsAddSecondLisenter implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.add_projects_second_back_ll:
				back();
				break;
				
			case R.id.add_project_second_submit:
				Intent intent = new Intent(ProjectAddSecondActivity.this, ProjectAddThridActivity.class);
				String memberIdStr = null;
				// Each id becomes id=id followed by #. For example, ids "7" and "42" give
				// "7=7#42=42#"; with no ids the string stays null.
				if (memberIds != null && memberIds.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (String s : memberIds) {
						sb.append(s).append("=").append(s).append("#");
					}
					memberIdStr = sb.toString();
				}
				
				// Without a project nothing is stored, and step three receives null.
				if (projectInfo != null) {
					projectInfo.setProjectMember(memberIdStr);
				}
				
		        Bundle bundle = new Bundle();
				bundle.putSerializable("projectInfo",projectInfo);
		        intent.putExtras(bundle);
				startActivity(intent);
				// This screen finishes. Step three's back restarts it with the project, and
				// memberIds then starts again from the own id only.
				finish();
				
			default:
				break;
			}
		}
	}
	
}
