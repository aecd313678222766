/*
 * Streams an HTTP response body to a fixed file name, reports the bytes written to a
 * ProgressDialog as it goes, and returns the file. The connection is always disconnected, even on
 * failure.
 */
package com.melmetor.busproject.ui.adapter;

import android.app.ProgressDialog;
import android.os.Environment;

import com.melmetor.busproject.main.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package. Runs on the calling thread, so call it off the main thread.
 */
public class DownLoadManager {

	/**
	 * Saves url to update.apk on external storage when mounted, else in the app's files dir, and
	 * shows the byte count on pd (max is the content length). Throws on an HTTP error.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Applies to connecting only; reads keep the connection's default timeout.
		conn.setConnectTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			pd.setMax(conn.getContentLength());
			File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? Environment.getExternalStorageDirectory() : App.getContext().getFilesDir();
			// An earlier download under the same name is overwritten by FileOutputStream.
			File file = new File(dir, "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len, total = 0;
				while ((len = is.read(buffer)) != -1) {
					// Only the len bytes just read are written. For example, a 20000-byte body
					// read in full 8192-byte buffers ends with a read of 3616.
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
