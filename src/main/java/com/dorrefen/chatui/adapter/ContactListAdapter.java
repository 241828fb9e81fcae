/*
 * Shows phone contacts in listitem_contact_item rows, each with a name, a number and one action
 * button whose label and click behavior depend on the contact's status code. Invite statuses open
 * the SMS SDK ContactDetailPage for that contact. Status R opens a dialog that asks for a
 * verification message, and confirming it posts the number to the add-friend endpoint. When the
 * server answers true, the item's status becomes G in the shared list and the adapter refreshes,
 * so the row is rebound with the waiting label. The preference and network helpers are only
 * created in getView, so addFriend needs at least one row to have been bound first. The context
 * must be a PhoneContactListActivity, because the success callback casts to it.
 */
package com.dorrefen.chatui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.gui.ContactDetailPage;

import com.dorrefen.applib.model.PhoneContact;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.PhoneContactListActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListAdapter extends ArrayAdapter<PhoneContact> {

	private static final String TAG = "ContactListAdapter"; 
	private Context context;
	private LayoutInflater inflater;
	private boolean notiyfyByFilter;
	DisplayImageOptions options;
	/**
	 * Both this field and mNetworkManager are assigned on every getView call, not in the
	 * constructor, and addFriend reads both.
	 */
	protected HXPreferenceUtils preference;
	protected NetworkManager mNetworkManager;
	/**
	 * Holds the most recent dialog built by showDialog; the confirm handler dismisses whatever
	 * this field points to at click time.
	 */
	Dialog myDialog;
	/**
	 * The same list that is passed to the base adapter, kept so addFriend can change an item's
	 * status in place by position.
	 */
	private List<PhoneContact> objects;
	
	public ContactListAdapter(Context context, int textViewResourceId, List<PhoneContact> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_contact_item, parent, false);
		}
		// HXPreferenceUtils is initialized and a new NetworkManager is built on each bind, which
		// overwrites both fields each time.
		HXPreferenceUtils.init(context);
		preference = HXPreferenceUtils.getInstance();
		mNetworkManager = new NetworkManager(context);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.constactName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.phoneNumer = (TextView)convertView.findViewById(R.id.tv_contact);
			holder.action = (Button) convertView.findViewById(R.id.btn_add);
			convertView.setTag(holder);
		}
		
		final PhoneContact contact = getItem(position);
		
		if (contact != null) {
			holder.constactName.setText(contact.getDisplayName());
			holder.phoneNumer.setText(contact.getPhoneNumber());
			// The label is reset to the invite text first, so the null/Z branch and the fallback
			// branch, which set no label of their own, show it.
			holder.action.setText("邀请");
			// A status of null or Z, or any code not listed below, opens the invite page. Only R
			// opens the add-friend dialog; F and G change the label only, so a reused row drops
			// the listener it had.
			holder.action.setOnClickListener(null);
			// getStatus is tested for null first, so the equals calls after it cannot throw.
			if (contact.getStatus()==null 
					|| contact.getStatus().equals("Z")) {
				// 邀请
				holder.action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContactDetailPage itemDlg = new ContactDetailPage();
						HashMap<String, Object> user = new HashMap<String, Object>();
						user.put("displayname", contact.getDisplayName());
						user.put("phone", contact.getPhoneNumber());
						itemDlg.setContact(user);
						itemDlg.show(context, null);
					}
				});
			} else if(contact.getStatus().equals("F")){
				// 显示为已添加
				holder.action.setText("已添加");
			} else if(contact.getStatus().equals("R")){
				// 添加好友
				holder.action.setText("添加好友");
				holder.action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The number is read back from tv_contact, a sibling of the button under
						// the same parent, rather than from contact. An empty number makes the
						// click do nothing.
						TextView phonT = (TextView) ((View)v.getParent()).findViewById(R.id.tv_contact);
						if (!TextUtils.isEmpty(phonT.getText())) {
							// position was captured when this listener was set, so it is the
							// item's index at bind time.
							showDialog(phonT.getText().toString(),position);
						}
					}
				});
			}else if(contact.getStatus().equals("G")){
				// 等待验证
				holder.action.setText("等待验证");
			} else {
				// 其他状态同样邀请
				holder.action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContactDetailPage itemDlg = new ContactDetailPage();
						HashMap<String, Object> user = new HashMap<String, Object>();
						user.put("displayname", contact.getDisplayName());
						user.put("phone", contact.getPhoneNumber());
						itemDlg.setContact(user);
						itemDlg.show(context, null);
					}
				});
			}
		}
		
		return convertView;
	}
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			notiyfyByFilter = false;
		}
	}
	
	private void addFriend(String phoneNumer,final int position,final String reason) {
		if (!mNetworkManager.isNetworkConnected()) {
			// When offline, nothing is sent.
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();	
			return;
		}
		// The request carries the logged-in user's id and the number with every space removed; for
		// example "12 34 56" is sent as "123456".
		String userId = preference.getLoginedUserId();
		final RequestParams mMap = new RequestParams();
		mMap.put("userId", userId);
		mMap.put("phoneNumer", phoneNumer.replaceAll(" ", ""));
		HttpUtils.post(NetworkManager.ADD_FRIEND_WITH_PHONE, mMap, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as UTF-8 JSON. If either returnedResult or
					// returnedFriendId is missing, a JSONException is printed and every step after
					// it is skipped.
					String json = new String(responseBody, "UTF-8");
					JSONObject jsonObj = new JSONObject(json);
					String data = jsonObj.getString("returnedResult");
					// The friend id gets the prefix fp and is passed with the typed reason to the
					// hosting activity before the result is checked, so the contact is added
					// whatever returnedResult says.
					final String returnedFriendId = jsonObj.getString("returnedFriendId");
					
					// add the new friend as a contact
					((PhoneContactListActivity)context).addContact("fp"+returnedFriendId, reason);
					
					Log.d(TAG, "data =>>>" + data);

					// Any returnedResult other than the NO_DATA constant or "true" shows no
					// message and leaves the status unchanged.
					if (data.equals(Constant.NO_DATA)) {
						Toast.makeText(context, " nodata ", Toast.LENGTH_SHORT).show();
					} else if (data.equals("true")) {
						Toast.makeText(context, "添加成功,等待好友验证 ", Toast.LENGTH_SHORT).show();
						// Setting the shared item to G and refreshing rebinds the row with the
						// waiting label and no click listener, so this row offers no second
						// request.
						objects.get(position).setStatus("G");
						notifyDataSetChanged();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request has an empty handler, so the user sees nothing.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * Builds a new add-friend dialog for one number and row index on each call. The window is full
	 * width and content height, and touches outside it don't close it. Confirming with an empty
	 * message only shows a toast and keeps the dialog open.
	 */
	private void showDialog(final String phoneNumnber,final int itemPosition) {
		View myView = inflater.inflate(R.layout.activity_dialog_add_friend, null);
		myDialog = new Dialog(context, R.style.MyAlertDialog);
		myDialog.setContentView(myView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = myDialog.getWindow();
		final EditText reason = (EditText) myView.findViewById(R.id.myself_edittext);
		TextView conirmTV = (TextView) myView.findViewById(R.id.add_confirm);
		// The attributes are edited here and applied through onWindowAttributesChanged before
		// show.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		conirmTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(reason.getText())) {
					ToastUtil.showShort(context, "请输入验证信息");
				} else {
					String reasonText = reason.getText().toString();
					addFriend(phoneNumnber,itemPosition,reasonText);
					myDialog.dismiss();
				}
			}
		});
		
		myDialog.onWindowAttributesChanged(wl);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	/**
	 * Caches the three row views on the row's tag, so each is looked up once per inflated row.
	 */
	private static class ViewHolder {
		TextView constactName;
		TextView phoneNumer;
		Button action;
	}

}
