/*
 * One conversation from the chat SDK, with text sending and a smiley panel. The ArrayAdapter is
 * given the conversation's message list directly, so refresh() only notifies and scrolls to the
 * end. A sent message and an incoming message from this friend both call it. The smiley panel is a
 * ViewPager of two grid pages built by getGridChildView. Tapping a smiley appends its text code,
 * and the delete key removes a whole smiley code or one character. The activity registers as a
 * message listener at the end of onCreate and unregisters in onDestroy.
 */
package com.dorrefen.chatui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ExpressionAdapter;
import com.dorrefen.chatui.adapter.ExpressionPagerAdapter;
import com.dorrefen.chatui.utils.SmileUtils;
import com.dorrefen.chatui.utils.UserUtils;
import com.dorrefen.chatui.widget.ExpandGridView;
import com.dorrefen.chatui.widget.PasteEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation with one user, the chat name given as "userId" ("fp" + id): the messages of
 * the chat service, the friend's name and avatar, and an input with smileys.
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {

	private String toChatUsername;
	private ListView listView;
	private ArrayAdapter<EMMessage> adapter;
	private PasteEditText editText;
	private ViewPager expressionViewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		UserUtils.setUserAvatar(this, toChatUsername, (ImageView) findViewById(R.id.chat_avatar),
				(TextView) findViewById(R.id.chat_name));
		editText = (PasteEditText) findViewById(R.id.chat_et_sendmessage);
		expressionViewpager = (ViewPager) findViewById(R.id.chat_vPager);
		// Smiley names ee_1 to ee_35, each also the name of a static String field in SmileUtils.
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 35; i++) {
			names.add("ee_" + i);
		}
		// Page one holds indexes 0–19 (20 smileys) and page two holds 20–34 (15); each page gets a
		// delete key added at its end.
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(Arrays.asList(
				getGridChildView(names.subList(0, 20)), getGridChildView(names.subList(20, 35)))));
		findViewById(R.id.chat_iv_emoticons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same icon shows and hides the panel.
				expressionViewpager.setVisibility(expressionViewpager.getVisibility() == View.VISIBLE
						? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Only a completely empty input is skipped; text of spaces is sent.
				if (!TextUtils.isEmpty(text)) {
					EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
					editText.setText("");
					refresh();
				}
			}
		});

		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1,
				EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				// the friend's messages on the left, mine on the right
				view.setGravity(toChatUsername.equals(message.getFrom()) ? Gravity.LEFT : Gravity.RIGHT);
				view.setText(SmileUtils.getSmiledText(getContext(), message.getText()));
				return view;
			}
		};
		listView.setAdapter(adapter);
		refresh();
		EMChatManager.getInstance().addMessageListener(this);
	}

	/** A message from this conversation's friend shows at once. */
	@Override
	public void onMessage(EMMessage message) {
		// Messages from other senders do not redraw this list.
		if (toChatUsername.equals(message.getFrom())) {
			refresh();
		}
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		// Moves the list to the last item so the newest message is in view.
		listView.setSelection(adapter.getCount() - 1);
	}

	/** A page of the smiley panel: the smileys, then the delete key. */
	private View getGridChildView(List<String> names) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		// A copy, because subList is a view of names and adding the delete key must not change
		// that list.
		final List<String> list = new ArrayList<String>(names);
		list.add("delete_expression");
		gv.setAdapter(new ExpressionAdapter(this, 1, list));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = list.get(position);
				if (!filename.equals("delete_expression")) {
					try {
						// Reflection reads the SmileUtils static field named like the tapped item,
						// e.g. "ee_3", and appends its text rendered with the image; an unknown
						// name throws and is only logged.
						editText.append(SmileUtils.getSmiledText(ChatActivity.this,
								(String) SmileUtils.class.getField(filename).get(null)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// the delete key takes away the smiley or the character before the cursor
				int end = editText.getSelectionStart();
				if (end > 0) {
					String before = editText.getText().toString().substring(0, end);
					// With the cursor after "hi[x]", before is "hi[x]" and start is 2. If "[x]" is
					// a known key, 2–5 is deleted; otherwise, or with no "[" at all, only the
					// character at 4 is deleted.
					int start = before.lastIndexOf("[");
					if (start == -1 || !SmileUtils.containsKey(before.substring(start))) {
						start = end - 1;
					}
					editText.getText().delete(start, end);
				}
			}
		});
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addMessageListener call at the end of onCreate, so a closed chat stops
		// receiving callbacks.
		EMChatManager.getInstance().removeMessageListener(this);
	}
}
