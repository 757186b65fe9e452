/*
 * Uploads one local file as a multipart/form-data POST on a background thread. uploadFile checks
 * that the file exists, then starts a thread running toUploadFile. That method builds the text
 * head, streams the file in 1 KB chunks, writes the closing boundary and reads the response. The
 * single shared instance holds the User-Agent and the listener. The listener gets initUpload,
 * progress after each chunk, and one onUploadDone. These run on the upload thread, except the
 * missing-file result, which comes on the caller's thread.
 */
package com.velvevex.ppxiaohua.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传：multipart/form-data POST，在子线程中执行，通过 OnUploadProcessListener 回调进度和结果
 */
public class UploadUtil {
	private static UploadUtil uploadUtil;

	/**
	 * One random boundary per process, used both in the Content-Type header and in every part
	 * delimiter.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "UTF-8";

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private String ua;
	/**
	 * Read again on the upload thread at each report, so replacing it during an upload redirects
	 * the later callbacks.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setUA(String ua) {
		this.ua = ua;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public OnUploadProcessListener getOnUploadProcessListener() {
		return onUploadProcessListener;
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath 本地文件路径
	 * @param fileKey 表单中文件的字段名
	 * @param requestURL 上传地址
	 * @param param 其它表单字段
	 */
	public void uploadFile(String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		final File file = new File(filePath);
		// The missing-file result is delivered synchronously, before any thread starts.
		if (!file.exists()) {
			sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, param);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
		try {
			// Each extra field becomes one part: "--" and the boundary, CRLF, its
			// Content-Disposition line, a blank line, then the value and CRLF.
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
				}
			}
			// The type is guessed from the file extension; a name it cannot map falls back to
			// application/octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream")
					.append(LINE_END).append(LINE_END);
			byte[] head = sb.toString().getBytes(CHARSET);
			// Ends the file data with CRLF, then "--", the boundary, "--" and CRLF; with the
			// 36-character UUID boundary this is 44 bytes.
			byte[] end = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET);
			int fileSize = (int) file.length();

			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Fixed-length mode streams the body without buffering it, and the stream must carry
			// exactly head + file + end bytes, e.g. 300 + 10000 + 44 = 10344.
			conn.setFixedLengthStreamingMode(head.length + fileSize + end.length);
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			if (ua != null) {
				conn.setRequestProperty("User-Agent", ua);
			}
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			if (onUploadProcessListener != null) {
				// Receives the file's byte count only, not the full body length.
				onUploadProcessListener.initUpload(fileSize);
			}
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(head);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				if (onUploadProcessListener != null) {
					// curLen counts file bytes only, so a 2500-byte file reports 1024, 2048 and
					// 2500.
					onUploadProcessListener.onUploadProcess(curLen, fileSize);
				}
			}
			is.close();
			dos.write(end);
			dos.flush();
			dos.close();

			// getResponseCode waits for the status line; only 200 counts as success, and any other
			// code reports code 3 with that number.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = input.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				input.close();
				// The whole response body, decoded as UTF-8, becomes the success message.
				sendMessage(UPLOAD_SUCCESS_CODE, out.toString(CHARSET));
			} else {
				sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure, from connecting through reading the response, ends in one error
			// callback with code 3.
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		}
	}

	private void sendMessage(int responseCode, String responseMessage) {
		if (onUploadProcessListener != null) {
			// With no listener set, results are dropped silently.
			onUploadProcessListener.onUploadDone(responseCode, responseMessage);
		}
	}

	/**
	 * 上传过程回调
	 */
	public interface OnUploadProcessListener {
		/** 开始上传，fileSize 为文件大小 */
		void initUpload(int fileSize);

		/** 上传中，uploadSize 为已上传大小 */
		void onUploadProcess(int uploadSize, int fileSize);

		/** 上传结束，responseCode 为 1 表示成功，message 为服务器返回内容或出错信息 */
		void onUploadDone(int responseCode, String message);
	}
}
