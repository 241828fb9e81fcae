/*
 * Saves a bitmap as a JPEG at full quality in the temporary directory and returns that file.
 */
package com.dorrefen.chatui.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files for upload.
 */
public class Util {

	/**
	 * Writes the bitmap as a JPEG named name + ".jpg" into java.io.tmpdir, which Android sets to
	 * the app's cache directory.
	 */
	public static File saveBitToFile(Bitmap bitmap, String name) throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
		// An existing file of the same name is overwritten, so reusing a name replaces the earlier
		// image.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}
}
