/*
 * Shared base for the app's screens. onCreate prepares the notification manager, preference store,
 * image display options, network manager and the logged-in user's id and name, so subclasses must
 * call super.onCreate before using any of them. onResume and onPause report to the chat SDK and to
 * two analytics services. New chat messages become system notifications after a server lookup
 * turns the sender's username into a UserInfo. It also offers a progress dialog start/stop pair, a
 * toast helper, image loading with a user placeholder and a media path lookup.
 */
package com.dorrefen.chatui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	protected NotificationManager notificationManager;
	private ProgressDialog progressDialog;
	/** Notification Id */
	private static final int notifiId = 11;
	protected Context mContext;
	protected DisplayImageOptions options;
	protected NetworkManager mNetworkManager;
	/**
	 * Parsed from the stored id string; stays null when no user id is stored.
	 */
	protected  Integer userId;
	protected  String userName;
	protected HXPreferenceUtils preference ;
	/**
	 * Shared singleton loader; images shown through initImageView use options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mContext  = this;
		//数据持久化
		HXPreferenceUtils.init(mContext);
		preference = HXPreferenceUtils.getInstance();

		// 图片的加载
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_small)
				.showImageForEmptyUri(R.drawable.user_small)
				.showImageOnFail(R.drawable.user_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mNetworkManager = new NetworkManager(this);
		// A missing or empty stored id leaves userId null; any other value goes through
		// Integer.valueOf, which throws NumberFormatException for non-numeric text.
		if(preference.getLoginedUserId()!=null && !preference.getLoginedUserId().equals("")){
			userId = Integer.valueOf(preference.getLoginedUserId());
		}
		userName = preference.getLoginedUserName();
	}
	protected void onResume() {
		super.onResume();
		// Tells the chat SDK that an activity is in the foreground.
		EMChatManager.getInstance().activityResumed();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Posts only when the app is running in the foreground; otherwise nothing is shown for this
	 * message.
	 */
	public void notifyNewMessage(final EMMessage message) {
		if (EasyUtils.isAppRunningForeground(this)) {
			sendNotificcationNew(this,message);
		}
	}
	
	
	  /**
	   * Looks up the sender by username on the server and, if a user is found, builds a
	   * notification. Its ticker is the sender's name plus a digest of the message. The request is
	   * asynchronous, so the notification appears only after the reply arrives.
	   */
	  public void sendNotificcation(final Context mContext,final EMMessage message) {
	    	RequestParams mMap=new RequestParams();
	    	mMap.put("username",message.getFrom());
	        HttpUtils.post(NetworkManager.GET_USER_BY_USERNAME, mMap,
	                new AsyncHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers,
	                                          byte[] returnedData) {
	                        String json=new String(returnedData);
	                        try {
	                            JSONObject obj=new JSONObject(json);
	                            String data=obj.getString("returnedResult");
	                            if(!data.equals(Constant.NO_DATA)){
	                                UserInfo newUser=JSONUtils.fromJson(data.toString(),UserInfo.class);
	                                if(newUser!=null){
	                                    NotificationCompat.Builder mBuilder =
	                                            new NotificationCompat.Builder(mContext)
	                                                    .setSmallIcon(getApplicationInfo().icon)
	                                                    .setWhen(System.currentTimeMillis())
	                                                    .setAutoCancel(true);
	                                    String ticker= CommonUtils.getMessageDigest(message, mContext);
	                                    String st= getResources().getString(R.string.expression);
	                                    if(message.getType()==EMMessage.Type.TXT){
	                                        // In text messages, replaces bracketed tokens of two
	                                        // or three characters with the expression string; for
	                                        // example, "hi[ab]" becomes "hi" followed by that
	                                        // string.
	                                        ticker= ticker.replaceAll("\\[.{2,3}\\]",st);
	                                    }
	                                    mBuilder.setTicker(newUser.getUserName()+": "+ticker);

	                                    Intent intent = new Intent(mContext, MainActivity.class);
	                                    // Tapping the notification starts MainActivity in a new
	                                    // task; FLAG_ONE_SHOT lets the pending intent be used only
	                                    // once.
	                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                    PendingIntent pendingIntent=PendingIntent.getActivity(
	                                    		mContext, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
	                                    mBuilder.setContentIntent(pendingIntent);

	                                    Notification notification=mBuilder.build();
	                                    notification.setLatestEventInfo(
	                                    		mContext, "新消息", newUser.getUserName()+": "+ticker, pendingIntent);
	                                    notificationManager.notify(notifiId, notification);
	                                    notificationManager.cancel(notifiId);
	                                }
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          byte[] errorResponse, Throwable error) {
	                    }
	                });
	    }
	
	 /**
	  * Variant used by notifyNewMessage. After the same lookup it builds a Notification directly
	  * with a title, the sender name and the digest, and posts it under id 1, so each new message
	  * replaces the previous one.
	  */
	 public void sendNotificcationNew(final Context mContext,final EMMessage message) {
	    	RequestParams mMap=new RequestParams();
	    	mMap.put("username",message.getFrom());
	        HttpUtils.post(NetworkManager.GET_USER_BY_USERNAME, mMap,
	                new AsyncHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers,
	                                          byte[] returnedData) {
	                        String json=new String(returnedData);
	                        try {
	                            JSONObject jsonObj=new JSONObject(json);
	                            String data = jsonObj.getString("returnedResult");
	                            if(!data.equals(Constant.NO_DATA)){
	                                UserInfo newUser=JSONUtils.fromJson(data.toString(),UserInfo.class);
	                                if(newUser!=null){ 
	                                	String ns = Context.NOTIFICATION_SERVICE;
	                                	NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	                                	String ticker= CommonUtils.getMessageDigest(message, mContext);
	                                	CharSequence contentText=newUser.getUserName()+": "+ticker;
	                                	int icon = getApplicationInfo().icon;
	                                	long when = System.currentTimeMillis();
	                                	Notification notification = new Notification(icon, contentText, when);
	                                	//点击通知后消失
	                                	notification.flags = Notification.FLAG_AUTO_CANCEL;
	                                	Context context = getApplicationContext();
	                                	CharSequence contentTitle = "新消息";

	                                	Intent notificationIntent = new Intent(mContext, MainActivity.class);
	                                	// Request code 0 with flags 0 means an existing matching
	                                	// pending intent is reused as it is.
	                                	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

	                                	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

	                                	mNotificationManager.notify(1, notification);
	                                }
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          byte[] errorResponse, Throwable error) {
	                    }
	                });
	    }


	public void back(View view) {
		finish();
	}
	/**
	 * Each call creates a new dialog and overwrites the stored reference; the dialog cannot be
	 * dismissed by touching outside it.
	 */
	public void startLoadAlertDialog(Context mContext,String showTitle,String showMessage){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(showTitle);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(showMessage);
		progressDialog.show();
	}
	/**
	 * Dismisses the most recently started dialog and does nothing if none was ever started.
	 */
	public void stopLoadAlertDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	public void showToastCS(String message){
		// Concatenating with "" turns a null message into the text "null".
		Toast.makeText(mContext,""+message, Toast.LENGTH_SHORT).show();
	}
	public void initImageView(ImageView img,String uri){
		imageLoader.displayImage(uri, img, options);
	}
	/**
	 * Returns the file path from the DATA column of the first row for the content URI;
	 * managedQuery ties the cursor to the activity lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, so both analytics services also see the pause.
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
}
