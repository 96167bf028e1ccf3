/*
 * Sends a multipart/form-data POST on a new thread: text fields first, then one file part, then
 * the closing boundary. The single shared instance holds the listener, and uploadFile copies it
 * before starting the thread, so a later setOnUploadProcessListener does not reach an upload
 * already running. The listener hears the file size, the running byte count after each chunk, and
 * finally the response code and body, or -1 with a message on any exception.
 */
package common.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：在后台线程以 multipart/form-data 方式 POST 参数和文件，并通知监听器进度与结果
 */
public class UploadUtil {
	private static UploadUtil uploadUtil;
	/**
	 * One boundary per process, made at class load and used by every upload.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private OnUploadProcessListener onUploadProcessListener;

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(final String filePath, final String fileKey, final String RequestURL,
			final Map<String, String> param) {
		// Captured here so each upload reports to the listener that was set when it began.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, RequestURL, param, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String RequestURL, Map<String, String> param,
			OnUploadProcessListener listener) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestURL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// Each field becomes a part of --boundary, a Content-Disposition line, a blank line
			// and the value; a null param map throws here and ends in onUploadDone with -1.
			for (Map.Entry<String, String> entry : param.entrySet()) {
				sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
						.append(LINE_END).append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
			}
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));
			if (listener != null) {
				// The length is cast to int, so the reported sizes hold only for files under 2 GB.
				listener.initUpload((int) file.length());
			}
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len, curLen = 0;
			// Progress is cumulative: a 2,500-byte file reports 1024, 2048, then 2500.
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				if (listener != null) {
					listener.onUploadProcess(curLen);
				}
			}
			is.close();
			// CRLF ends the file data, then --boundary-- closes the body.
			dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			int res = conn.getResponseCode();
			// Codes of 400 and above read the error stream, which may be null, hence the check
			// below.
			InputStream input = res < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (input != null) {
				while ((len = input.read(bytes)) != -1) {
					result.write(bytes, 0, len);
				}
				input.close();
			}
			if (listener != null) {
				listener.onUploadDone(res, result.toString("UTF-8"));
			}
		} catch (Exception e) {
			// Any failure, from connecting to reading the reply, reports code -1 with the
			// exception message appended to the fixed text.
			if (listener != null) {
				listener.onUploadDone(-1, "上传失败：" + e.getMessage());
			}
		}
	}

	public interface OnUploadProcessListener {
		void initUpload(int fileSize);

		void onUploadProcess(int uploadSize);

		void onUploadDone(int responseCode, String message);
	}
}
