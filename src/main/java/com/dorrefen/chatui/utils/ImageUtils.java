/*
 * Builds server image addresses by prefixing the host, and decodes content images at reduced size
 * in two passes over the uri.
 */
package com.dorrefen.chatui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dorrefen.applib.utils.NetworkManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image addresses on the server, and small copies of local images.
 */
public class ImageUtils {

	/** The address of an image that the server keeps under the key. */
	public static String getImageRemotePath(String key) {
		return NetworkManager.getHostAddress() + key;
	}

	/**
	 * Decodes the image at the uri, shrunk by halves until neither side is more than twice
	 * size.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// For a 4000x3000 image and size 500, 4000/2, 4000/4 and 4000/8 are all at least 500, so
		// sample reaches 8; 4000/16 is below 500, giving 500x375.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
