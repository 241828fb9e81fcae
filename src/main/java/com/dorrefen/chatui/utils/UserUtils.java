/*
 * Static helpers that resolve chat users by username. getUserInfo reads only the application's
 * in-memory contact map. The setUserAvatar overloads hand off to getRemoteUser, which posts the
 * username to the server and parses "returnedResult" into a UserInfo. It then copies the id, name
 * and a host-prefixed photo URL onto the cached or a new User, saves that User through UserDao,
 * and fills the given views. sendNotificcation sends the same lookup but only parses the reply.
 */
package com.dorrefen.chatui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.db.UserDao;
import com.dorrefen.chatui.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {
	/**
	 * 根据username从联系人列表获取相应user
	 * 
	 * @param username
	 * @return
	 */
	public static User getUserInfo(String username) {
		// The contact map is keyed by username; a miss yields null and falls through to the next
		// step.
		User user = BangApplication.getInstance().getContactList().get(username);
		if (user == null) {
			// The fallback User is not put into the contact map, so every miss returns a fresh
			// object.
			user = new User(username);
		}

		if (user != null) {
			// 没有昵称时用username代替
			if (user.getNick() == null)
				user.setNick(username);
		}
		// Every path above leaves user non-null, so callers always get a User whose nick is set.
		return user;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param username获取服务器用户信息
	 *            
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView,TextView nameView) {
		// Returns at once; the views change only if the asynchronous request later succeeds with
		// data.
		getRemoteUser(context, username,imageView,nameView);
	}

	/**
	 * 设置用户头像
	 * 
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		getRemoteUser(context, username,imageView);
	}
	
    // 从服务器实时获取
    public static void getRemoteUser(final Context mContext,final String username,final ImageView imageView,final TextView nameView) {

        // The lookup key is sent as the form field "username".
        RequestParams mMap = new RequestParams();
        mMap.put("username", username);
        HttpUtils.post(NetworkManager.GET_USER_BY_USERNAME, mMap,
                new AsyncHttpResponseHandler() {

                    // Failures are ignored, so the views keep whatever they showed before.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] returnedData) {
                        String json = new String(returnedData);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String data = jsonObject
                                    .getString("returnedResult");
                            // On NO_DATA nothing is saved and neither view is touched.
                            if (!data.equals(Constant.NO_DATA)) {

                                UserInfo  newUser = JSONUtils.fromJson(data.toString(),
                                        UserInfo.class);
                                UserDao dao = new UserDao(mContext);
                                List<User> users = new ArrayList<User>();
                                Map<String, User> usersMap = BangApplication.getInstance()
                                        .getContactList();
                                User newUserStored ;
                                // Reusing the cached entry updates the shared contact map in
                                // place; a new User is only saved through the dao, not added to
                                // the map.
                                if(usersMap.containsKey(username))
                                    newUserStored = usersMap.get(username);
                                else
                                    newUserStored = new User(username);

                                newUserStored.setUserId(newUser.getUserId());
                                newUserStored.setNick(newUser.getUserName());
                                // The photo path is appended to the host address, so host H and
                                // path P give H followed by P; a null path would append the text
                                // "null".
                                newUserStored.setAvatar(NetworkManager.getHostAddress()+newUser.getPhotoUrl());
                                // saveContactList takes a list, so the single user is wrapped in a
                                // one-element list.
                                users.add(newUserStored);
                                dao.saveContactList(users);

                                // 显示头像和昵称
                                if(newUserStored != null && imageView != null)
                                    Picasso.with(mContext).load(newUserStored.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);
                                // Shows the server's name, the same value just stored as the nick.
                                if (nameView!=null)
                                    nameView.setText(newUser.getUserName());

                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; no store or view changes.
                            e.printStackTrace();
                        }
                    }
                });
    }
    // 从服务器实时获取
    public static void getRemoteUser(final Context mContext,final String username,final ImageView imageView) {

        // Same flow as the four-argument overload but with no name view. Here imageView is not
        // checked for null, so callers should pass a real view.
        RequestParams mMap = new RequestParams();
        mMap.put("username", username);
        HttpUtils.post(NetworkManager.GET_USER_BY_USERNAME, mMap,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] returnedData) {
                        String json = new String(returnedData);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String data = jsonObject
                                    .getString("returnedResult");
                            if (!data.equals(Constant.NO_DATA)) {

                                UserInfo  newUser = JSONUtils.fromJson(data.toString(),
                                        UserInfo.class);
                                UserDao dao = new UserDao(mContext);
                                List<User> users = new ArrayList<User>();
                                Map<String, User> usersMap = BangApplication.getInstance()
                                        .getContactList();
                                User newUserStored ;
                                // The same in-place update of the cached contact as in the other
                                // overload.
                                if(usersMap.containsKey(username))
                                    newUserStored = usersMap.get(username);
                                else
                                    newUserStored = new User(username);

                                newUserStored.setUserId(newUser.getUserId());
                                newUserStored.setNick(newUser.getUserName());
                                // The avatar URL is built the same way: the host address followed
                                // by the photo path.
                                newUserStored.setAvatar(NetworkManager.getHostAddress()+newUser.getPhotoUrl());
                                users.add(newUserStored);
                                dao.saveContactList(users);

                                // 显示头像
                                if(newUserStored != null )
                                    Picasso.with(mContext).load(newUserStored.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the same username lookup as getRemoteUser. On a reply other than NO_DATA it parses a
     * UserInfo and changes no view and no stored contact.
     */
    public static void sendNotificcation(final Context mContext,final String username) {

        RequestParams mMap = new RequestParams();
        mMap.put("username", username);
        HttpUtils.post(NetworkManager.GET_USER_BY_USERNAME, mMap,
                new AsyncHttpResponseHandler() {

                    // As in the other requests, a failed call produces no callback or message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] returnedData) {
                        String json = new String(returnedData);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String data = jsonObject
                                    .getString("returnedResult");
                            if (!data.equals(Constant.NO_DATA)) {

                                UserInfo  newUser = JSONUtils.fromJson(data.toString(),
                                        UserInfo.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
