// Stand-in for the SMS SDK's contact invite page: show opens the phone's SMS composer for the
// number handed in under "phone".
package cn.smssdk.gui;

import java.util.HashMap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ContactDetailPage {

	private HashMap<String, Object> contact;

	public void setContact(HashMap<String, Object> contact) {
		this.contact = contact;
	}

	public void show(Context context, Intent intent) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + contact.get("phone"))));
	}
}
