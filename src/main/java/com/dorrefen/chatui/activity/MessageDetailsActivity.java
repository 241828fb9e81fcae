/*
 * Fetches one post by "postId" and fills the layout once from the reply. showPost sets the author,
 * time and text, and the like and repost lines through names(). It splits the image list on "#"
 * into a row of equally wide images, each opening the pager at its own index. It then flattens the
 * comments into single TextViews, each top-level comment followed by its replies.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.utils.DateCommonUtil;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.StringUtils;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.ImageUtils;
import com.dorrefen.chatui.utils.SmileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post's details: author, time, text, images, likes, reposts and comments. Reads the String
 * extra "postId"; a tap on an image opens ImagePagerActivity.
 */
public class MessageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		RequestParams mMap = new RequestParams();
		// Without a network connection the toast shows and nothing is requested or filled.
		mMap.add("postId", getIntent().getStringExtra("postId"));
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		}
		HttpUtils.post(NetworkManager.GET_POST_DETAILS, mMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
				try {
					String data = new JSONObject(new String(returnedData)).getString("returnedResult");
					// A NO_DATA reply leaves the layout as it is.
					if (!data.equals(Constant.NO_DATA)) {
						showPost(JSONUtils.fromJson(data, DynamicPost.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	private void showPost(DynamicPost post) {
		imageLoader.displayImage(NetworkManager.getHostAddress() + post.getUser().getPhotoUrl(),
				(ImageView) findViewById(R.id.detail_avatar_iv), options);
		((TextView) findViewById(R.id.detail_name_tv)).setText(post.getUser().getUserName());
		((TextView) findViewById(R.id.detail_time_tv)).setText(DateCommonUtil.dateToString(
				post.getCreateTime(), "yyyy-MM-dd HH:mm"));
		// A post with no text leaves the content view unchanged.
		if (post.getPostContent() != null) {
			((TextView) findViewById(R.id.detail_content_tv)).setText(SmileUtils.getSmiledText(
					this, post.getPostContent()));
		}
		((TextView) findViewById(R.id.detail_prise_tv)).setText(names("赞", post.getUpBy()));
		((TextView) findViewById(R.id.detail_transmit_tv)).setText(names("转推",
				post.getFpTransimit()));
		if (!StringUtils.isBlank(post.getImagesKey())) {
			// "a.jpg#b.jpg#" gives two entries, since split drops trailing empty strings.
			final String[] imageUrls = post.getImagesKey().split("#");
			LinearLayout images = (LinearLayout) findViewById(R.id.detail_images_ll);
			for (int i = 0; i < imageUrls.length; i++) {
				// The array is rewritten in place, so the pager receives the same remote addresses
				// the row shows.
				imageUrls[i] = ImageUtils.getImageRemotePath(imageUrls[i]);
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the row equally; the height is 100 dp.
				images.addView(image, new LinearLayout.LayoutParams(0,
						(int) (100 * getResources().getDisplayMetrics().density), 1));
				imageLoader.displayImage(imageUrls[i], image, options);
				// A final copy of i for the listener, so each image opens the pager at its own
				// index.
				final int position = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra(Constant.Extra.IMAGES, imageUrls);
						intent.putExtra(Constant.Extra.IMAGE_POSITION, position);
						startActivity(intent);
					}
				});
			}
		}
		LinearLayout comments = (LinearLayout) findViewById(R.id.detail_comments_ll);
		if (post.getDyComents() != null) {
			for (DyComment comment : post.getDyComents()) {
				addComment(comments, comment);
				if (comment.getChildComments() != null) {
					for (DyComment reply : comment.getChildComments()) {
						addComment(comments, reply);
					}
				}
			}
		}
	}

	/** A label with the count and names of a "<userId>=<userName>#" list, e.g. "赞 2：王明、李娜". */
	private String names(String label, String list) {
		StringBuilder names = new StringBuilder();
		int count = 0;
		if (!StringUtils.isBlank(list)) {
			for (String entry : list.split("#")) {
				// The first name follows "：" and the rest follow "、"; an entry without '=' gives
				// indexOf -1, so the whole entry is shown. A blank list gives "赞 0".
				names.append(count++ == 0 ? "：" : "、").append(entry.substring(entry.indexOf('=') + 1));
			}
		}
		return label + " " + count + names;
	}

	/** "name：content", or "name 回复 name：content" for a reply. */
	private void addComment(LinearLayout comments, DyComment comment) {
		TextView text = new TextView(this);
		String from = comment.getComUserName();
		// A comment counts as a reply when it has a target user name.
		if (comment.getToUserName() != null) {
			from += " 回复 " + comment.getToUserName();
		}
		text.setText(SmileUtils.getSmiledText(this, from + "：" + comment.getComContent()));
		comments.addView(text);
	}
}
