package com.loader.core;

import android.os.Handler;
import android.os.Looper;

import com.loader.core.http.HttpCallback;
import com.loader.core.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the loader library's HTTP client: each call runs through HttpURLConnection on its
 * own thread and hands the result (the response text, or the downloaded File) to the callback on
 * the main thread. A failed request is logged and its callback not called.
 */
public class HttpLoader {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void request(final HttpRequest.Method method, final String url, final HttpCallback callback) {
		new Thread() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn, out);
					deliver(callback, out.toString("UTF-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void download(final String url, final String path, final HttpCallback callback) {
		new Thread() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					File file = new File(path);
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn, out);
					} finally {
						out.close();
					}
					deliver(callback, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void copy(HttpURLConnection conn, OutputStream out) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	private void deliver(final HttpCallback callback, final Object result) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				callback.onSuccess(result);
			}
		});
	}
}
