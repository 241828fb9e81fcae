/*
 * Builds a multipart/form-data body by hand on an HttpURLConnection: one part per non-null field,
 * then one part per non-null file, then the closing boundary, and afterwards reads the JSON reply.
 * The call blocks while it uploads and waits, so it must run off the main thread, where Android
 * forbids network access. params and files must not be null, since both are iterated. A non-2xx
 * status, or a reply without returnedResult, reaches the caller as an IOException.
 */
package com.dorrefen.applib.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends fields and files as one multipart POST on the caller's thread and returns the answer's
 * returnedResult.
 */
public class UploadUtils {

	/**
	 * Marks where parts begin and end; it must not occur in any field value or file content, or
	 * the server would split the body there.
	 */
	private static final String BOUNDARY = "----fpUploadBoundary";
	private static final String LINE_END = "\r\n";

	public static String post(String path, Map<String, Object> params, File[] files)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				NetworkManager.getHostAddress() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// A null value is left out rather than sent as the text null.
			if (entry.getValue() == null) {
				continue;
			}
			// Values are sent as their toString() text, encoded as UTF-8.
			out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + LINE_END + LINE_END + entry.getValue() + LINE_END)
					.getBytes("UTF-8"));
		}
		for (File file : files) {
			if (file == null) {
				continue;
			}
			// Every file uses the field name "file", so the server sees them as repeated values of
			// one field, in array order.
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END
					+ LINE_END).getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write(LINE_END.getBytes("UTF-8"));
		}
		// The trailing "--" marks the last boundary; without it, the server would see the body as
		// unfinished.
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.close();
		// Integer division maps 200 to 299 to 2, so any other status, such as 404 or 500, fails
		// the upload.
		if (conn.getResponseCode() / 100 != 2) {
			throw new IOException("upload failed: " + conn.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		try {
			// The reply must be a JSON object with a returnedResult; a missing key or a body that
			// is not JSON throws JSONException, which is wrapped in IOException.
			return new JSONObject(body.toString("UTF-8")).getString("returnedResult");
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
