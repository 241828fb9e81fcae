/*
 * Builds a post from a text and photos picked from the gallery, then uploads it. Each pick returns
 * through onActivityResult, which shrinks the image, saves it to a file appended to files and
 * inserts a preview into imagesLl. publish checks that there is something to send and that the
 * network is up. It then uploads on a background thread and returns to the main thread to close
 * the progress dialog, either finishing with result 11 or showing a failure toast.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.applib.utils.UploadUtils;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.ImageUtils;
import com.dorrefen.chatui.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a post: a text and photos from the gallery, sent with CREATE_POST. On success it
 * returns result 11 to the headlines, which then refresh.
 */
public class AddPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The result code handed back on a successful publish.
	 */
	private int fromPublish = 11;
	private EditText contentEt;
	private LinearLayout imagesLl;
	/**
	 * Saved photo files in the order they were picked; every one of them is uploaded.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_photo);
		contentEt = (EditText) findViewById(R.id.add_photo_content_et);
		imagesLl = (LinearLayout) findViewById(R.id.add_photo_images_ll);
		findViewById(R.id.add_photo_pick_btn).setOnClickListener(this);
		findViewById(R.id.add_photo_publish_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_photo_pick_btn:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, Constant.OS_PHOTO);
			break;
		case R.id.add_photo_publish_tv:
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null data are checked; a cancelled pick returns no data
		// and is ignored.
		if (requestCode == Constant.OS_PHOTO && data != null) {
			try {
				Bitmap image = ImageUtils.getThumbnail(this, data.getData(), 800);
				// The index is files.size() before the add, so user 7's first photo is saved as
				// "post7_0" and the next as "post7_1".
				files.add(Util.saveBitToFile(image, "post" + userId + "_" + files.size()));
				ImageView imageView = new ImageView(this);
				imageView.setImageBitmap(image);
				// Inserting at childCount - 1 puts each preview before the last child, so that
				// child stays last and the previews keep pick order; the width is 72 dp, e.g. 144
				// px at density 2.
				imagesLl.addView(imageView, imagesLl.getChildCount() - 1,
						new LinearLayout.LayoutParams((int) (72 * getResources().getDisplayMetrics().density),
								LinearLayout.LayoutParams.MATCH_PARENT));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void publish() {
		String content = contentEt.getText().toString().trim();
		// Text alone or photos alone are enough; the text is trimmed, so spaces only count as
		// empty.
		if (content.length() == 0 && files.isEmpty()) {
			ToastUtil.showShort(this, "请输入内容或添加图片");
		} else if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			final Map<String, Object> mMap = new HashMap<String, Object>();
			mMap.put("userId", userId);
			mMap.put("postContent", content);
			// A snapshot of the list, so the thread uploads the files chosen at the moment of
			// tapping.
			final File[] uploads = files.toArray(new File[files.size()]);
			startLoadAlertDialog(this, null, "正在发布...");
			// The upload runs off the main thread, and the dialog, the result and finish are
			// posted back with runOnUiThread because views may only be touched on the main thread.
			new Thread() {
				public void run() {
					try {
						UploadUtils.post(NetworkManager.CREATE_POST, mMap, uploads);
						runOnUiThread(new Runnable() {
							public void run() {
								stopLoadAlertDialog();
								setResult(fromPublish);
								finish();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								stopLoadAlertDialog();
								ToastUtil.showShort(mContext, "发布失败");
							}
						});
					}
				}
			}.start();
		}
	}
}
