/*
 * Hands WebView downloads to the system DownloadManager, which saves them to the public Downloads
 * folder and notifies when each completes. setCookie supplies the cookie header and the
 * description text used by every later download, and the last MIME type seen is kept for
 * getMimeType.
 */
package common.net;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * WebView 下载：交给 DownloadManager 下载到公共下载目录，文件名作为标题
 */
public class MyWebViewDownLoadListener implements DownloadListener {
	private Activity activity;
	private String cookie;
	private String lightName;
	private String mimeType;

	public MyWebViewDownLoadListener(Activity activity) {
		this.activity = activity;
	}

	public void setCookie(String cookie, String lightName) {
		this.cookie = cookie;
		this.lightName = lightName;
	}

	/** 最近一次下载的文件类型 */
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		mimeType = mimetype;
		// The name is guessed from the URL, Content-Disposition and MIME type, and serves as both
		// the notification title and the saved file name.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Sends the cookie given to setCookie, so setCookie must run before a download starts for
		// the request to carry the session.
		request.addRequestHeader("Cookie", cookie);
		request.setMimeType(mimetype);
		request.setTitle(fileName);
		request.setDescription(lightName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
	}
}
