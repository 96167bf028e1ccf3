/*
 * Hosts one module's web page in a WebView, picked by the gndm extra. The page URL comes either
 * from the intent or from a background task whose result reaches the handler, which then loads it.
 * For the YiClassroom module it also runs a location client, watches connectivity and bandwidth,
 * and exposes a JavaScript bridge that checks GPS, bandwidth and the stored fix before pushing the
 * location into the page through funFromjs. The fields locating, mLocation and returnFlag are
 * shared by the location listener, the bridge and back navigation. onShowFileChooser and
 * onActivityResult together serve page file uploads, and a download-complete receiver opens
 * finished files.
 */
package com.pelnevel.android.lyyd.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.activities.util.ConnectUtil;
import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.services.appmanger.AppServiceBLImpl;
import com.pelnevel.android.lyyd.app.services.appmanger.JsInterfaceImpl;

import common.core.BaseVC;
import common.net.MyWebViewDownLoadListener;
import common.util.PhoneStateUtil;
import common.util.ToastUtil;
import common.widget.LoadingView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WebApp extends BaseVC implements ConnectionClassManager.ConnectionClassStateChangeListener {
	private WebView webView;
	private ImageView imgBack;
	/**
	 * Module code from the intent; onCreate calls equals on it without a null check, so callers
	 * must always supply it.
	 */
	private String gndm;
	/**
	 * Only the exact string "true" sends the URL lookup through GetCcutLightApp; any other value,
	 * including null, uses GetLightUrlTask.
	 */
	private String ccutapp;
	private String UserName;
	private String SessionKey;
	private Context context;
	/**
	 * Set when the start URL contains "IsClean=true"; onBackPressed then switches the WebView to
	 * LOAD_NO_CACHE before going back.
	 */
	private boolean Is_Clean=false;
	private LocationClient client = null;
	/**
	 * Updated only by onBandwidthStateChange; clickOnAndroid asks the manager for the current
	 * quality directly instead of reading this field.
	 */
	private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
	private NetReceiver netReceiver;
	private DeviceBandwidthSampler mDeviceBandwidthSampler;
	private ConnectionClassManager mConnectionClassManager;
	private TextView warn_msg; // 时常常使用定位功能提示
	/**
	 * False while a YiClassroom page whose URL contains "sign/signing" is showing; onBackPressed
	 * then does nothing at all.
	 */
	private boolean returnFlag=true;
	/**
	 * True from client.start() until the listener gets a fix; the JavaScript bridge uses it to
	 * refuse a new request while one is running. It is volatile because the bridge thread reads
	 * it.
	 */
	private volatile boolean locating = false;
	private String lightName;
	private TextView module_name;
	private TextView close_view;
	private String mCookies; // 存放cookie
	private LoadingView loadingView;
	protected ProgressDialog progDlg;

	/** 文件选择响应事件响应码 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/** 拍照临时图片路径 */
	private String mCameraFilePath = null;
	/**
	 * Shared with the WebView as its download listener; onPageStarted gives it the page cookies,
	 * and DownloadReceiver later asks it for the MIME type to open the file with.
	 */
	private MyWebViewDownLoadListener mDownLoadListener = new MyWebViewDownLoadListener(
			this);

	/** 网络接受广播接收器 */
	private static class NetReceiver extends BroadcastReceiver {
		/**
		 * A weak reference, so a registered receiver does not keep a finished activity alive; each
		 * broadcast first checks that the activity still exists.
		 */
		private WeakReference<WebApp> activityRef;

		public NetReceiver(WebApp activity) {
			this.activityRef = new WeakReference<WebApp>(activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (this.activityRef != null && this.activityRef.get() != null) {
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {// 监听网络连接广播
					// Network types 3 and 4 from ConnectUtil hide the warning bar; any other type,
					// including an unknown one, shows it.
					if (ConnectUtil.getNetWorkType(context) == 4
							|| ConnectUtil.getNetWorkType(context) == 3) {
						this.activityRef.get().showWarnMsg(false);
					} else {
						this.activityRef.get().showWarnMsg(true);
					}
				}
			}
		}

	}

	/**
	 * 注册网络监听器
	 */
	private void registerNetReceiver() {
		// Registered only for YiClassroom, so netReceiver stays null for other modules, and
		// unregisterNetReceiver relies on that null check.
		netReceiver = new NetReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, intentFilter);
	}

	/**
	 * 反注册网络监听器
	 */
	private void unregisterNetReceiver() {
		if (this.netReceiver != null) {
			unregisterReceiver(this.netReceiver);
		}
	}

	/**
	 * 显示使用GPS定位提示
	 * 
	 * @param show
	 */
	private void showWarnMsg(boolean show) {
		if (show) {
			warn_msg.setVisibility(View.VISIBLE);
		} else {
			warn_msg.setVisibility(View.GONE);
		}
	}

	/** 初始化GPS定位 */
	private BDLocationListener mListener = new BDLocationListener() {
		// Keeps only the first fix after each start: it stores the location, stops the client and
		// clears locating, so the 3-second scan span set in the options does not keep updating
		// mLocation.
		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocation = location;
			client.stop();
			locating = false;
		}

		public void onConnectHotSpotMessage(String WifiName, int result) {
		};
	};

	/** 保存定位信息 */
	private volatile BDLocation mLocation;
	private LocationClientOption mOption;

	/**
	 * Receives the results of both URL tasks: code 10 from GetLightUrlTask and code 1111 from
	 * GetCcutLightApp. Both are handled the same way, and a null URL means the lookup failed, so
	 * the user sees a toast and the activity closes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				if (msg.obj != null) {
					if (MyApplication.IS_REGISTER) {
						if (!MyApplication.IS_REGISTER
								|| MyApplication.user == null
								|| (MyApplication.user.getZgh() == null && MyApplication.user
										.getXh() == null)) {

						} else {
							String userName = "";
							if (!TextUtils.isEmpty(MyApplication.user.getZgh())) {
								userName = MyApplication.user.getZgh();
							} else {
								userName = MyApplication.user.getXh();
							}
						}
					}
					String url = (String) msg.obj;
					if (url != null) {
						if (url.matches("^http://.*$")
								|| url.matches("^https://.*$")) {
							webView.loadUrl(url);
						} else {
							webView.loadUrl("http://" + url);
						}
					}
				} else {
					ToastUtil.showMsg(context, "获取应用信息失败!");
					finish();
				}
				break;
			// Code 1000 carries an error text. If the text equals the load_error string it is
			// replaced by load_data_error, otherwise it is shown as it is, and the activity always
			// finishes.
			case 1000:
				if (msg.obj != null) {
					String error = getResources().getString(R.string.load_error);
					if (error.equals(msg.obj.toString())) {
						ToastUtil.showMsg(context,
								getResources().getString(R.string.load_data_error));
					} else {
						ToastUtil.showMsg(context, msg.obj.toString());
					}
					
				}
				finish();
				break;
			case 1111:
				if (msg.obj != null) {
					if (MyApplication.IS_REGISTER) {
						if (!MyApplication.IS_REGISTER
								|| MyApplication.user == null
								|| (MyApplication.user.getZgh() == null && MyApplication.user
										.getXh() == null)) {

						} else {
							String userName = "";
							if (!TextUtils.isEmpty(MyApplication.user.getZgh())) {
								userName = MyApplication.user.getZgh();
							} else {
								userName = MyApplication.user.getXh();
							}
						}
					}
					String url = (String) msg.obj;
					if (url != null) {
						if (url.matches("^http://.*$")
								|| url.matches("^https://.*$")) {
							webView.loadUrl(url);
						} else {
							webView.loadUrl("http://" + url);
						}
					}
				} else {
					ToastUtil.showMsg(context, "获取应用信息失败!");
					finish();
				}
				break;
			}

			// Runs after every message, including unknown codes, so the loading dialog from
			// showDialog is always closed once any reply arrives.
			clearDialog();
			super.handleMessage(msg);
		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_view);
		context = this;
		warn_msg = (TextView) findViewById(R.id.warn_msg);
		close_view = (TextView) findViewById(R.id.tv_close);
		lightName = getIntent().getStringExtra("lightName");
		webView = (WebView) findViewById(R.id.mail_webview);
		imgBack = (ImageView) findViewById(R.id.img_back);
		module_name = (TextView) findViewById(R.id.module_name);
		module_name.setText(lightName == null ? "" : lightName);
		gndm = getIntent().getStringExtra("gndm");
		ccutapp = getIntent().getStringExtra("ccutapp");
		close_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserName = getIntent().getStringExtra("UserName");
		SessionKey = getIntent().getStringExtra("SessionKey");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		/** 考勤应用使用，判定GPS是否开启 */
		if (gndm.equals("YiClassroom")) {
			openGPS(context);
			registerNetReceiver();
			mConnectionClassManager = ConnectionClassManager.getInstance();
			mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
		}

		if (gndm.equals("YiClassroom")) {
			// The client must exist before registerListener, which calls it without a null check.
			client = new LocationClient(getApplicationContext());
			client.setLocOption(getDefaultLocationClientOption());
			registerListener(mListener);
			if (!locating) {
				client.start();
				locating = true;
			}
			// 提供js调用的定位上传及签到完成方法
			webView.addJavascriptInterface(new JsInterfaceImpl() {
				@JavascriptInterface
				public void clickOnAndroid() {
					if (openGPS(context)) {
						if (locating) {
							Toast.makeText(WebApp.this, "正在定位中，请稍后重试",
									Toast.LENGTH_SHORT).show();
						} else {
							ConnectionQuality currentBandwidthQuality;
							currentBandwidthQuality = ConnectionClassManager
									.getInstance().getCurrentBandwidthQuality();
							// A POOR reading stops here after the toast from parseBandWidth;
							// MODERATE shows a toast but still continues.
							if (parseBandWidth(currentBandwidthQuality)) {
								if (!parseLocation(mLocation)) {
									if (!locating) {
										client.start();
										locating = true;
									}
								} else {
									uploadLocData();
								}
							}
						}
					}
				}

				@JavascriptInterface
				public void signInSuccess() {
					finish();
				}
			}, "ybgLightApp");
		} else if (gndm.equals("SupervisorEvaluate") || gndm.equals("YktSignReport")) {
			// 领导评价、考勤上报完成后关闭页面
			webView.addJavascriptInterface(new JsInterfaceImpl(){

				@JavascriptInterface
				public void signInSuccess() {
					finish();
				}}, "ybgLightApp");
		}

		setListener();
		String url = getIntent().getStringExtra("url");
		// With no url extra, the address is fetched in the background and a non-cancelable loading
		// dialog is shown until the handler clears it.
		if (url == null) {
			if ("true".equals(ccutapp)) {
				getCcutLightApp(gndm);
			} else {
				getLightUrl(gndm);
			}
			showDialog();
		} else {
			if (UserName != null && SessionKey != null) {
				if (url.contains("IsClean=true")) {
					Is_Clean = true;
				}
				if (!url.matches("^http://.*$") && !url.matches("^https://.*$")) {
					url = "http://" + url;
				}
				String postData = "userName=" + UserName + "&session_key=" + SessionKey;

				if (!gndm.equals("YiClassroom") && !gndm.equals("SupervisorEvaluate") && !gndm.equals("YktSignReport")) {// 判断是否为考勤应用
					webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
				} else {
					String userType = "1";
					// userType becomes 2 when the user's Jsid contains "teacher"; Jsid must be
					// non-null whenever a user is set.
					if (MyApplication.user != null && MyApplication.user.getJsid().indexOf("teacher") != -1) {
						userType = "2";
					}
					postData = "userId=" + UserName + "&sessionKey=" + SessionKey + "&userType=" + userType + "&ydxy=1&appId="
							+ gndm;
					webView.loadUrl(url + "?" + postData);
				}
			} else if ("问卷调查".equalsIgnoreCase(lightName)) {
				if (url.matches("^http://.*$") || url.matches("^https://.*$")) {
					webView.loadUrl(url + "userName=" + UserName);
				} else {
					webView.loadUrl("http://" + url + "userName=" + UserName);
				}
			} else {
				if (url.matches("^http://.*$") || url.matches("^https://.*$")) {
					webView.loadUrl(url);
				} else {
					webView.loadUrl("http://" + url);
				}
			}
		}

		// 注册广播接收器
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered for every module, which is why onDestroy can unregister it without a check.
		registerReceiver(mDownloadReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each teardown step checks for null itself, so it is safe for modules that never created
		// the receiver or the location client. The download receiver is always registered, so it
		// is always unregistered.
		unregisterNetReceiver();
		unregisterListener(mListener);
		if (client != null) {
			client.stop();
		}
		unregisterReceiver(mDownloadReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setListener() {
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView does not load the URL. URLs containing "lianyi"
				// are dropped this way, tel: links open in an external app, and anything else
				// loads in place.
				boolean ret = true;
				if (url.indexOf("lianyi") != -1) {
					ret = true;
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					ret = false;
				}

				return ret;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				/** 显示等待框提示 */
				if (progDlg == null || !progDlg.isShowing()) {
					progDlg = new ProgressDialog(context);
					progDlg.setMessage("正在加载，请稍候...");
				}
				progDlg.show();

				CookieManager cookieManager = CookieManager.getInstance();
				// Cookies for the starting URL go to the download listener, so downloads from this
				// page can be sent with the same session.
				mCookies = cookieManager.getCookie(url);
				if (!TextUtils.isEmpty(mCookies)) {
					mDownLoadListener.setCookie(mCookies, lightName);
				}

				Log.e("输出Url", url.split("\\?")[0]); // 参数含会话密钥，不写入日志
				// Hiding the back button and clearing returnFlag together keep the user on the
				// YiClassroom signing page; the flag also disables the system back key.
				if ("YiClassroom".equals(gndm)) {
					if (url.contains("sign/signing")) {
						returnFlag = false;
						imgBack.setVisibility(View.INVISIBLE);
					} else {
						returnFlag = true;
						imgBack.setVisibility(View.VISIBLE);
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// progDlg is always created in onPageStarted, so this assumes a start event came
				// before every finish.
				progDlg.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书校验失败时取消加载
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			// 文件上传
			// For Android 5.0+
			@SuppressWarnings("deprecation")
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> uploadMsg,
					FileChooserParams fileChooserParams) {
				// Completes any earlier upload callback with null before storing the new one, so
				// the WebView is never left waiting on an old request.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}

				mUploadMessage = uploadMsg;

				// The object passed to startActivityForResult is the chooser from
				// createDefaultOpenableIntent, wrapped once more by createChooser.
				Intent i = createDefaultOpenableIntent();
				((Activity) context).startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
				return true;
			}

			// Builds a chooser that offers the camera and the gallery as initial choices, with a
			// GET_CONTENT image picker as the main target.
			private Intent createDefaultOpenableIntent() {
				// Create and return a chooser offering the camera and the
				// image picker, with an OPENABLE image intent as default.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				Intent chooser = createChooserIntent(createCameraIntent(),
						createPickIntent());
				chooser.putExtra(Intent.EXTRA_INTENT, i);

				return chooser;
			}

			private Intent createChooserIntent(Intent... intents) {
				Intent chooser = new Intent(Intent.ACTION_CHOOSER);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
				chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
				return chooser;
			}

			private Intent createCameraIntent() {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				final File externalDataDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				System.out.println("externalDataDir:" + externalDataDir);
				final File cameraDataDir = new File(
						externalDataDir.getAbsolutePath() + File.separator
								+ "browser-photo");
				cameraDataDir.mkdirs();
				// Stores the target path in mCameraFilePath, e.g.
				// DCIM/browser-photo/1700000000000.jpg. onActivityResult reads it back because the
				// camera returns no data intent.
				mCameraFilePath = cameraDataDir.getAbsolutePath()
						+ File.separator + System.currentTimeMillis() + ".jpg";
				System.out.println("mcamerafilepath:" + mCameraFilePath);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(mCameraFilePath)));
				return cameraIntent;
			}

			private Intent createPickIntent() {
				Intent albumIntent = new Intent(Intent.ACTION_PICK);
				albumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				return albumIntent;
			}

			private Intent createCamcorderIntent() {
				return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			}

			private Intent createSoundRecorderIntent() {
				return new Intent(
						MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			}
		});
		webView.setDownloadListener(mDownLoadListener);
	}

	private ValueCallback<Uri[]> mUploadMessage;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, such as the 0 used by openGPS for the settings screen, are ignored,
        // as are results that arrive when no upload is pending.
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadMessage == null) {
            return;
        }
        Uri result = null;
        //选择图片后返回
        if (null != intent && resultCode == RESULT_OK){
        	result = intent.getData();
        }
        //拍照后返回
        if(result == null && null == intent && resultCode == RESULT_OK){
        	File file = new File(mCameraFilePath);
			if(file.exists()){
				result = Uri.fromFile(file);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
        }
        // A cancel or a missing photo still finishes the callback, with an empty array, so the
        // page's file input is released. The field is then cleared so the next chooser does not
        // cancel a completed callback.
        if (result != null) {
        	mUploadMessage.onReceiveValue(new Uri[]{result});
        } else {
        	mUploadMessage.onReceiveValue(new Uri[0]);
        }
        mUploadMessage = null;
    }

	@Override
	public void onBackPressed() {
		/** 判断当前WebView页面是否退回到上一页面 */
		Log.e("当前的Url", "" + webView.getUrl());
		// When returnFlag is false the back key does nothing. Otherwise the YiClassroom beginToYKT
		// page leaves the activity directly, and any other page steps back through WebView history
		// before leaving.
		if (returnFlag) {
			if ("YiClassroom".equals(gndm)
					&& webView.getUrl() != null && webView.getUrl().contains("beginToYKT")) {
				super.onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (webView.canGoBack()) {
				if (Is_Clean) {
					webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
				}
				webView.goBack();
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}

	/** 获取应用详情 */
	protected void getLightUrl(String gndm) {
		GetLightUrlTask getLightUrlTask = new GetLightUrlTask();
		getLightUrlTask.execute(gndm);

	}

	/** 获取畅t应用地址 */
	protected void getCcutLightApp(String gndm) {
		GetCcutLightApp getCcutLight = new GetCcutLightApp();
		getCcutLight.execute(gndm);
	}

	/** 获取任务 */
	@SuppressLint("SetJavaScriptEnabled")
	public class GetLightUrlTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			// The user name is the zgh value when it is non-empty, else xh, and empty when no user
			// is logged in; GetCcutLightApp builds it the same way but sends no email.
			params.put("userName", MyApplication.user == null ? ""
					: TextUtils.isEmpty(MyApplication.user.getZgh()) ? MyApplication.user
							.getXh() : MyApplication.user.getZgh());
			params.put("module", arg0[0]);
			params.put("email", MyApplication.user == null ? "" : MyApplication.user.getYx());
			AppServiceBLImpl service = new AppServiceBLImpl(
					WebApp.this.handler, WebApp.this.context);
			return service.getLightUrl(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The result goes back as code 10 even when it is null; the handler treats null as a
			// failed lookup.
			Message msg = handler.obtainMessage(10,
					result);
			handler.sendMessage(msg);
		}
	}

	/** 获取详情 */
	public class GetCcutLightApp extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", MyApplication.user == null ? ""
					: TextUtils.isEmpty(MyApplication.user.getZgh()) ? MyApplication.user
							.getXh() : MyApplication.user.getZgh());
			params.put("module", arg0[0]);
			AppServiceBLImpl service = new AppServiceBLImpl(
					WebApp.this.handler, WebApp.this.context);
			return service.getCcutLightUrl(params);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code 1111 is handled the same way as code 10 in the handler.
			Message msg = handler.obtainMessage(1111,
					result);
			handler.sendMessage(msg);
		}
	}

	/** 显示加载等待框 */
	private void showDialog() {
		// Not cancelable by touch or by the back key, so only clearDialog, called from the
		// handler, closes it.
		loadingView = new LoadingView(context, R.style.dialog);
		loadingView.setCanceledOnTouchOutside(false);
		loadingView.setCancelable(false);
		loadingView.startAnim();
		loadingView.show();
	}

	/** 收起加载等待框 */
	private void clearDialog() {
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	/** 统计网卡已接收的字节数 */
	public static int getNetSpeedBytes() {
		// Sums, over lines for rmnet, eth and wlan interfaces, the first numeric field after the
		// colon. For "wlan0: 5000 12 0", splitting on spaces gives ["", "5000", "12", "0"]; the
		// empty part fails to parse and 5000 is added. It returns -1 if the file cannot be read.
		int received = 0;
		try {
			FileReader fr = new FileReader("/proc/net/dev");
			BufferedReader in = new BufferedReader(fr, 500);
			String line = "";
			int tmp = 0;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("rmnet") || line.startsWith("eth")
						|| line.startsWith("wlan")) {
					String[] segs = line.split(":")[1].split(" ");
					for (int i = 0; i < segs.length; i++) {
						boolean isNum = true;
						try {
							tmp = Integer.parseInt(segs[i]);
						} catch (Exception e) {
							isNum = false;
						}
						if (isNum) {
							received += tmp;
							break;
						}
					}
				}
			}
			in.close();
		} catch (IOException e) {
			return -1;
		}
		return received;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The bandwidth manager is set only for YiClassroom, so other modules skip this; the
		// listener is added in onResume and removed in onPause.
		if (mConnectionClassManager != null) {
			mConnectionClassManager.remove(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mConnectionClassManager != null) {
			mConnectionClassManager.register(this);
		}
	}

	@Override
	public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
		mConnectionClass = bandwidthState;
	}

	/**
	 * 判断网络带宽情况
	 * 
	 * @param bandwidthState
	 * @return
	 */
	private boolean parseBandWidth(ConnectionQuality bandwidthState) {
		boolean ret = false;
		Log.e("输出带宽", bandwidthState.toString());
		// Only POOR returns false. EXCELLENT, GOOD and UNKNOWN pass silently, and MODERATE passes
		// after a warning toast.
		switch (bandwidthState) {
		case EXCELLENT:
			ret = true;
			break;
		case GOOD:
			ret = true;
			break;
		case MODERATE:
			Toast.makeText(context, "当前网络较差，可能会影响定位功能", Toast.LENGTH_SHORT)
					.show();
			ret = true;
			break;
		case POOR:
			ret = false;
			Toast.makeText(context, "网络异常，暂停使用定位功能", Toast.LENGTH_SHORT)
					.show();
			break;
		case UNKNOWN:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Accepts only location types 61, 161 and 66. The listed failure types log or show a toast,
	 * and any other type, or a null location, returns false without a message.
	 */
	private boolean parseLocation(BDLocation location) {
		boolean ret = false;
		if(location == null){
			ret = false;
		}else{
			switch (location.getLocType()) {
			case 61:
				Log.e("GPS定位成功", "GPS定位成功");
				ret = true;
				break;

			case 161:
				Log.e("网络定位成功", "网络定位成功");
				ret = true;
				break;

			case 66:
				Log.e("离线定位结果",
						"通过requestOfflineLocaiton调用时对应的返回结果");
				ret = true;
				break;

			case 162:
				Toast.makeText(context, "程序出错", Toast.LENGTH_SHORT).show();
				ret = false;
				break;

			case 68:
				Log.e("网络连接失败68", "网络连接失败时，查找本地离线定位时对应的返回结果");
				ret = false;
				break;

			case 505:
				Toast.makeText(context, "程序出错", Toast.LENGTH_SHORT)
						.show();
				ret = false;
				break;

			case 62:
				ret = false;
				Toast.makeText(context,
						"请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位", Toast.LENGTH_SHORT)
						.show();
				break;

			case 63:
				ret = false;
				Toast.makeText(context, "请确认当前测试手机网络是否通畅，尝试重新请求定位",
						Toast.LENGTH_SHORT).show();
				break;
			case 167:
				ret = false;
				Toast.makeText(context, "请检查是否禁用获取位置信息权限，并重新请求定位",
						Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
		return ret;
	}

	/** 用户定位信息上传 */
	private void uploadLocData() {
		// Reads the fix on the calling bridge thread and then posts to the WebView, because
		// loadUrl has to run on its UI thread. Spaces in the model become underscores first, e.g.
		// "Mi 9" becomes "Mi_9".
		final String model = PhoneStateUtil.getPhoneModel().replace(" ", "_");
		final double Longitude = mLocation.getLongitude();
		final double Latitude = mLocation.getLatitude();
		final String Addr = mLocation.getAddrStr();
		webView.post(new Runnable() {
			public void run() {
				System.out.println("'" + Addr + "','" + Latitude + "', '"
						+ Longitude + "', '" + model + "'");
				// The address and model are escaped by jsStringContent; latitude and longitude are
				// doubles and go into the call as their decimal text.
				webView.loadUrl("javascript:funFromjs('" + jsStringContent(Addr) + "','"
						+ Latitude + "', '" + Longitude + "', '" + jsStringContent(model) + "')");
			}

		});
	}

	/** 转义为JavaScript单引号字符串内容 */
	private static String jsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ' || c == '_'
					|| c == '.' || c == '-' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @return
	 */
	public static boolean openGPS(Context context) {
		// Needs an Activity because it shows a dialog and starts the settings screen for a result.
		if (!(context instanceof Activity)) {
			throw new RuntimeException("openGPS should be in activity");
		}
		boolean ret = true;
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Returns false while the dialog is up; the result of the settings screen is not checked
		// afterwards, so callers must ask again later.
		if (!gps) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("请务必打开GPS连接");
			dialog.setMessage("为了保证您的考勤正常，请先打开GPS");
			dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 转到手机设置界面，用户设置GPS
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					((Activity) context).startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
				}
			});
			dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dialog.show();
			ret = false;
		}
		return ret;
	}

	/**
	 * 设置默认定位的参数
	 * 
	 * @return
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so later calls return the same option object.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
			mOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
			mOption.setScanSpan(3 * 1000);// 设置发起定位请求的间隔
			mOption.setIsNeedAddress(true);// 设置需要地址信息
			mOption.setIsNeedLocationDescribe(true);// 设置需要地址描述
			mOption.setNeedDeviceDirect(false);// 设置不需要设备方向结果
			mOption.setLocationNotify(false);// 设置GPS有效时不按固定频率输出GPS结果
			mOption.setIgnoreKillProcess(true);// 设置在stop的时候不杀死定位进程
			mOption.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果
			mOption.setIsNeedLocationPoiList(true);// 设置需要POI结果
			mOption.SetIgnoreCacheException(false);// 设置收集CRASH信息
			mOption.setIsNeedAltitude(false);// 设置定位时不需要海拔信息
		}
		return mOption;
	}

	/**
	 * 注册定位监听
	 * 
	 * @param listener
	 * @return
	 */
	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 注销定位监听
	 * 
	 * @param listener
	 */
	public void unregisterListener(BDLocationListener listener) {
		if (client != null && listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 下载完成广播接收器 */
	public DownloadReceiver mDownloadReceiver = new DownloadReceiver();

	public class DownloadReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the broadcast has no id. Both the first query and the
			// status-filtered query below use this id.
			long myDownloadID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query queryFilter;
			Cursor cursor;
			Cursor c = null;
			queryFilter = new DownloadManager.Query();
			queryFilter.setFilterById(myDownloadID);
			cursor = dm.query(queryFilter);
			int urlCol = cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int reasonId = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
			int titleId = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
			if (cursor.moveToFirst()) {
				int reason = cursor.getInt(reasonId); 
				String reasonTips = null;
				// Only these reasons produce a tip; any other reason leaves reasonTips null, and
				// the code then tries to open the file.
				switch (reason) {
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					reasonTips = "为找到SD卡";
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					reasonTips = "文件已存在";
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					reasonTips = "文件错误";
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					reasonTips = "网络错误";
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					reasonTips = "内存空间不足";
					break;
				case DownloadManager.ERROR_UNKNOWN:
					reasonTips = "未知错误";
					break;
				}
				if (!TextUtils.isEmpty(reasonTips)) {
					Toast.makeText(context, reasonTips, Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						Toast.makeText(
								context,
								Environment.getExternalStorageDirectory() + "/"
										+ Environment.DIRECTORY_DOWNLOADS,
								Toast.LENGTH_SHORT).show();
						DownloadManager downloadManager = (DownloadManager) context
								.getSystemService(Context.DOWNLOAD_SERVICE);
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(myDownloadID);
						// Filtering by STATUS_SUCCESSFUL means a failed download returns an empty
						// cursor, so nothing is opened.
						query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
						c = downloadManager.query(query);
						if (c.moveToFirst()) {
							// 获取文件下载路径
							String disFilePath = Uri.parse(c.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
							/** 获取文件格式 */
							String fileType = mDownLoadListener.getMimeType();
							File downloadFile = new File(disFilePath);
							Intent fileIntent = new Intent(
									Intent.ACTION_VIEW);
							fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							fileIntent.setDataAndType(Uri.fromFile(downloadFile),
									fileType);
							startActivity(fileIntent);
						}
					} catch (ActivityNotFoundException e) {
						ToastUtil.showMsg(context, "请安装可以打开该文件格式的第三方应用");
					}
				}
			}
			// Both cursors are closed here; c stays null when the first query produced a reason
			// tip, so the null check is needed.
			if (cursor != null) {
				cursor.close();
			}
			if (c != null) {
				c.close();
			}
		}
	}
}
