/*
 * Base class for remote data access over HTTP. It builds a request URL from the module fields and
 * the action name, then POSTs form parameters, merged with UrlManager's general parameters,
 * through the shared HttpClient. The JSON reply is an envelope with code, data and msg. The caller
 * gets back the data, or null after a what=1000 error message is sent to the inherited Handler. A
 * code of 1003 triggers one login POST to UrlManager.login_url and, if that succeeds, one retry of
 * the original request. setActionName must be called before getUrl, because the action name is the
 * last segment of the URL.
 */
package common.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.pelnevel.android.lyyd.app.R;

import common.net.HttpClientManager;
import common.net.Result;
import common.net.ResultObject;
import common.net.UrlManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Subclasses pass in module, basePath and moduleId and set the action name, while handler and
 * logger come from BaseDaoImpl. Every fetch method returns null on failure and reports the reason
 * through handler, never through an exception.
 */
public abstract class BaseRemoteDaoImpl extends BaseDaoImpl implements IBaseRemoteDao {
	protected Context context;
	/** 业务模块 */
	protected String module;
	/** 基本路径 */
	protected String basePath;
	
	protected String moduleId;
	
	/**
	 * Chooses the base URL in getUrl. It defaults to false, so Constants.BASE_URL is used unless a
	 * subclass sets it.
	 */
	protected boolean isOperationCenter=false;
	
	/**
	 * Stays null until setActionName is called. String concatenation in getUrl would then end the
	 * URL with "null.do".
	 */
	private String actionName;
	
	/**
	 * Sent to handler when post returns null or the reply cannot be turned into a result object.
	 */
	private String NO_RESPONSE_TIP = "网络错误，请检查网络设置或服务器正在维护";

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public BaseRemoteDaoImpl(Handler handler,Context context, String module, String basePath,
			String moduleId) {
		super(handler, context);
		this.module = module;
		this.basePath = basePath;
		this.moduleId = moduleId;
		this.context=context;
	}

	/**
	 * Runs the upload and discards postWithFile's return value.
	 */
	public void getObjectByFile(String url, Map<String, Object> params)
			throws Exception {
		postWithFile(url, params);
	}
	
	/**
	 * params must hold DocUnid, Processid, userID and FileName. A missing key makes toString throw
	 * a NullPointerException. The listener is installed on the UploadUtil singleton, so it
	 * replaces any listener another caller set, and it only logs progress. The method returns null
	 * in every case.
	 */
	protected String postWithFile(String url, Map<String, Object> params) {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadProcess(int uploadSize) {
				Log.d("onUploadProcess", String.valueOf(uploadSize));
			}
			@Override
			public void onUploadDone(int responseCode, String message) {
				Log.d("onUploadDone", message);
			}
			@Override
			public void initUpload(int fileSize) {
				Log.d("initUpload", "initUpload");
			}
		});
        Map<String, String> mparams = new HashMap<String, String>();
        mparams.put("DocUnid", params.get("DocUnid").toString());
        mparams.put("Processid", params.get("Processid").toString());
        mparams.put("userID", params.get("userID").toString());
        String FileName = params.get("FileName").toString();
        // FileName is used as the local file to send, under the form field "FileName", along with
        // the three string parameters.
        uploadUtil.uploadFile(FileName, "FileName", url, mparams);
        return null;
	}
	
	/**
	 * readLine strips line terminators, so "a\nb" becomes "ab". On an IOException the text read so
	 * far is returned and the error is only logged.
	 */
	public  String inputStreamToString(InputStream is)
	{
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			Log.e("lzh", e.getLocalizedMessage(), e);
		}
		return total.toString();
	}

	/**
	 * Returns null for a null or empty url, and for any parameter whose value is null, because the
	 * NullPointerException from value.toString() is caught. A protocol or IO failure returns ""
	 * instead of null. The callers then reach the JSON parser rather than their no-response
	 * branch.
	 */
	protected String post(String url, Map<String, Object> params) {
		if(url == null||url.equals("")){
			return null;
		}
		DefaultHttpClient httpClient = HttpClientManager.getHttpClient();
		HttpPost request = new HttpPost(url);		

		// These timeouts are written into the shared client's params. They therefore stay in force
		// for every later request made with the same client.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000); // timeout for
		// socket creation. 
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000); // timeout to wait
		// the data
		
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		Set keysSet = params.keySet();
		Iterator iterator = keysSet.iterator();
		String result = "";
		logger.debug("url : " + url);
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Object value = params.get(key);
			// values carry credentials and session keys, so only the keys are logged
			logger.debug(" key: " + key+ " ;");
			Log.i("lzh", " key: " + key+ " ;");

			try {
				paramsList.add(new BasicNameValuePair(key.toString(), value.toString()));
			} catch (Exception e) {
				return null;
			}
		}
		try {
			HttpEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
			request.setEntity(entity);
			// In login mode 1 the shared cookie store is cleared before each request, so no cookie
			// from an earlier response is sent with this one.
			if(SessionManager.newInstance().getLoginMode()==1)
			{
				httpClient.getCookieStore().clear();
			}
			HttpResponse response = httpClient.execute(request);
			// The body is always decoded as UTF-8, whatever charset the response declares.
			result = new String(EntityUtils.toByteArray(response.getEntity()),
					"UTF-8");
			return result;
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}

		return result;

	}
	
	/**
	 * Remote DAOs do not run SQL, so this always returns null.
	 */
	protected Object query(String SQL) {
		return null;
	}

	/**
	 * Always returns null, like query.
	 */
	protected Object executeSQL(String SQL) {
		return null;
	}
	
	/**
	 * Follows the same flow as getObject, but parses with fastjson into a LinkedHashMap with
	 * OrderedField, so data keeps the server's key order. Codes are compared as strings: both a
	 * JSON 0 and "0" become "0", while a missing code becomes "null" and falls into the error
	 * branch.
	 */
	public Map<String, Object> MygetObject(Map<String, Object> params) throws Exception {
		Map<String, Object> map = null;
		String url = getUrl();
		if (params == null) {
			params = UrlManager.getGeneralParams();
		} else {
			// putAll changes the caller's own map. General parameters overwrite caller entries
			// that share a key.
			params.putAll(UrlManager.getGeneralParams());
		}
		String response = post(url, params);
		if (response == null) {
			if (handler != null) {
				Message msg = handler.obtainMessage(
						1000, NO_RESPONSE_TIP);
				logger.debug("msg : " + msg);
				handler.sendMessage(msg);
			}
		} else {
			LinkedHashMap<String, Object> obj = JSON.parseObject(response,
					new TypeReference<LinkedHashMap<String, Object>>() {
					}, Feature.OrderedField);
			if (obj != null) {
				if (("" + obj.get("code")).equalsIgnoreCase("0")) {
					if (obj.get("data") != null) {
						map = (Map) obj.get("data");
					} else {
						map = new HashMap<String, Object>();
					}
				}else if (("" + obj.get("code")).equalsIgnoreCase("1003")){
					// Code 1003 is handled by logging in again. With no login URL configured, the
					// user is only told to log in.
					if (UrlManager.login_url == null
							|| UrlManager.login_url.equals("")) {
						if (handler != null) {
							Message msg = handler.obtainMessage(
									1000,
									"请先登录!");
							logger.debug("msg : " + msg);
							handler.sendMessage(msg);
						}
						} else {
							// The login reply is parsed independently of the first reply. Only
							// code "0" leads to the retry.
							String response1 = post(UrlManager.login_url,
									UrlManager.login_params);
							if (response1 != null) {
								LinkedHashMap<String, Object> obj1 = JSON.parseObject(response1,
										new TypeReference<LinkedHashMap<String, Object>>() {
										}, Feature.OrderedField);
								if (obj1 != null && ("" + obj1.get("code")).equalsIgnoreCase("0")) {
									// The retry reuses the already merged params, so the general
									// parameters are not added a second time.
									response = post(url, params);
									obj = JSON.parseObject(response,
											new TypeReference<LinkedHashMap<String, Object>>() {
											}, Feature.OrderedField);
									if (obj == null) {
										if (handler != null) {
											Message msg = handler.obtainMessage(
													1000,
													NO_RESPONSE_TIP);
											handler.sendMessage(msg);
										}
									} else {
										if (("" + obj.get("code")).equalsIgnoreCase("0")) {
											if (obj.get("data") != null) {
												map = (Map) obj.get("data");
											} else {
												map = new HashMap<String, Object>();
											}
											} else {
												if (handler != null) {
													Message msg = handler
															.obtainMessage(
																	1000,
																	""+obj.get("msg"));
													handler.sendMessage(msg);
												}
											}
									}
								} else if (handler != null) {
									// A failed login with code 9005 gets a fixed message asking
									// the user to wait three minutes. Any other failure sends the
									// msg of the original 1003 reply, not the login reply's.
									if (obj1 != null && ("" + obj1.get("code"))
											.equalsIgnoreCase("9005")) {
										Message msg = handler
												.obtainMessage(
														1000,
														"您的操作太过频繁，请3分钟后再试");
										handler.sendMessage(msg);
									} else {
										Message msg = handler
												.obtainMessage(
														1000,
														""+obj.get("msg"));
										handler.sendMessage(msg);
									}
								}
						}
					}
				}else {
					if (handler != null) {
						// A session-key error message makes the code broadcast an Intent instead
						// of messaging the handler. This happens only when handler is non-null.
						if("session_key错误".equals(""+obj.get("msg"))){
							Intent intent=new Intent("cn.lyyd.android.intent.sessionkey_update");
							context.sendBroadcast(intent);
						}else{
						if (("" + obj.get("code"))
								.equalsIgnoreCase("9005")) {
									Message msg = handler
											.obtainMessage(
													1000,
													"您的操作太过频繁，请3分钟后再试");
									handler.sendMessage(msg);
							} else {
									Message msg = handler
											.obtainMessage(
													1000,
													""+obj.get("msg"));
									handler.sendMessage(msg);
							}
						}
					}
				}
			} else {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(1000, NO_RESPONSE_TIP);
					handler.sendMessage(msg);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getObject(Map<String, Object> params) throws Exception {
		Map<String, Object> map = null;
		String url = getUrl();
		if (params == null) {
			params = UrlManager.getGeneralParams();
		} else {
			params.putAll(UrlManager.getGeneralParams());
		}
		String response = post(url, params);
		if (response == null) {
			if (handler != null) {
				Message msg = handler.obtainMessage(
						1000, NO_RESPONSE_TIP);
				logger.debug("msg : " + msg);
				handler.sendMessage(msg);
			}
		} else {
			ResultObject obj = Result.getResult(response);
			if (obj != null) {
				if (obj.getCode() == 0) {
					if (obj.getData() != null) {
						map = (Map) obj.getData();
					} else {
						map = new HashMap<String, Object>();
					}
				}else if (obj.getCode() == 1003) {
					if (UrlManager.login_url == null
							|| UrlManager.login_url.equals("")) {
						if (handler != null) {
							Message msg = handler.obtainMessage(
									1000,
									"请先登录!");
							logger.debug("msg : " + msg);
							handler.sendMessage(msg);
						}
						} else {
							// response is overwritten with the login reply. The original request's
							// text is not needed again, because the retry posts url and params
							// afresh.
							response = post(UrlManager.login_url,
									UrlManager.login_params);
							if (response != null) {
								ResultObject o = Result.getResult(response);
								if (o != null && o.getCode() == 0) {
									obj = Result.getResult(post(url, params));
									if (obj == null) {
										if (handler != null) {
											Message msg = handler.obtainMessage(
													1000,
													NO_RESPONSE_TIP);
											handler.sendMessage(msg);
										}
									} else {
										if (obj.getCode() == 0) {
											if (obj.getData() != null) {
												map = (Map) obj.getData();
											} else {
												map = new HashMap<String, Object>();
											}
											} else {
												if (handler != null) {
													Message msg = handler
															.obtainMessage(
																	1000,
																	getReturnCode(obj));
													handler.sendMessage(msg);
												}
											}
									}
								} else if (handler != null) {
									Message msg = handler
											.obtainMessage(
													1000,
													getReturnCode(obj));
									handler.sendMessage(msg);
								}
							}
						}
					}else {
					// Codes other than 0 and 1003 end here. A session-key error is broadcast, and
					// anything else is mapped by getReturnCode.
					if (handler != null) {
						if("session_key错误".equals(obj.getMsg())){
							Intent intent=new Intent("cn.lyyd.android.intent.sessionkey_update");
							context.sendBroadcast(intent);
						}else{
						Message msg = handler.obtainMessage(
								1000,
								getReturnCode(obj));
						handler.sendMessage(msg);
						}
						
					}
				}
			} else {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(1000, NO_RESPONSE_TIP);
					handler.sendMessage(msg);
				}
			}
		}
		return map;
	}

	/**
	 * Works like getObject, but data is cast to a List and copied into a new ArrayList. Success
	 * with null data gives an empty list, and any failure returns null.
	 */
	@Override
	public List<Map<String, Object>> getList(Map<String, Object> params)
			throws Exception {
		List<Map<String, Object>> list = null;
		String url = getUrl();
		if (params == null) {
			params = UrlManager.getGeneralParams();
		} else {
			params.putAll(UrlManager.getGeneralParams());
		}
		String response = post(url, params);
		if (response == null) {
			if (handler != null) {
				Message msg = handler.obtainMessage(
						1000, NO_RESPONSE_TIP);
				logger.debug("msg : " + msg);
				handler.sendMessage(msg);
			}
		} else {
			ResultObject obj = Result.getResult(response);
			if (obj != null) {
				if (obj.getCode() == 0) {
					list = new ArrayList<Map<String, Object>>();
					if (obj.getData() != null) {
						list.addAll((List) obj.getData());
					}
				}else if (obj.getCode() == 1003) {
					if (UrlManager.login_url == null
							|| UrlManager.login_url.equals("")) {
						if (handler != null) {
							Message msg = handler.obtainMessage(
									1000,
									"请先登录!");
							logger.debug("msg : " + msg);
							handler.sendMessage(msg);
						}
					} else {
						response = post(UrlManager.login_url,
								UrlManager.login_params);
						// Unlike getObject, a null login reply is reported with NO_RESPONSE_TIP
						// instead of being dropped silently.
						if (response == null) {
							if (handler != null) {
								Message msg = handler.obtainMessage(
										1000,
										NO_RESPONSE_TIP);
								handler.sendMessage(msg);
							}
						} else {
							ResultObject o = Result.getResult(response);
							if (o != null && o.getCode() == 0) {
								obj = Result.getResult(post(url, params));
								if (obj != null && obj.getCode() == 0) {
									list = new ArrayList<Map<String, Object>>();
									if (obj.getData() != null) {
										list.addAll((List) obj.getData());
									}
								} else {
									if (handler != null) {
										Message msg = handler.obtainMessage(
												1000,
												obj == null ? NO_RESPONSE_TIP : getReturnCode(obj));
										handler.sendMessage(msg);
									}
								}
							} else if (handler != null) {
								// obj here is still the original 1003 reply, so this test looks at
								// its msg, not at the login reply.
								if("session_key错误".equals(obj.getMsg())){
									Intent intent=new Intent("cn.lyyd.android.intent.sessionkey_update");
									context.sendBroadcast(intent);
								}else{
								Message msg = handler.obtainMessage(
										1000,
										getReturnCode(obj));
								handler.sendMessage(msg);
								}
							}
						}
					}
				}  else {
					if (handler != null) {
						if("session_key错误".equals(obj.getMsg())){
							Intent intent=new Intent("cn.lyyd.android.intent.sessionkey_update");
							context.sendBroadcast(intent);
						}else{
						Message msg = handler.obtainMessage(
								1000,
								getReturnCode(obj));
						handler.sendMessage(msg);
						}
					}
				}
			} else {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(1000, NO_RESPONSE_TIP);
					handler.sendMessage(msg);
				}
			}
		}
		return list;
	}

	/**
	 * Joins base, module, basePath, moduleId and action with slashes and adds ".do". For example,
	 * base B, module m, basePath p, moduleId 7 and action list give "B/m/p/7/list.do".
	 */
	public String getUrl() {
		String urlimpl = Constants.BASE_URL;
		if(this.isOperationCenter){
			urlimpl = Constants.OPERATIONCENTER_BASE_URL;
		}
		String url = urlimpl + "/" + this.module + "/" + this.basePath + "/"
				+ this.moduleId + "/" + actionName + ".do";
		System.out.println("--------" + url);
		return url;
	}

	/**
	 * Starts from the load_error string resource. For codes 1001–1003, 1005–1009 and 2006 the
	 * server's msg is used. 1004, 1010, 2001–2004 and 9004 keep the resource text, and 9005 gets
	 * the fixed wait message. Any other code, such as 3000, yields "". The method reads
	 * obj.getMsg() before the switch, so obj must not be null.
	 */
	public String getReturnCode(ResultObject obj) {
		String msg = context.getResources().getString(
				R.string.load_error);
		logger.debug("msg : " + obj.getMsg());

		switch (obj.getCode()) {
		case 1001:
			msg = obj.getMsg();
			break;
		case 1002:
			msg = obj.getMsg();
			break;
		case 1003:
			msg = obj.getMsg();
			break;
		// these codes keep the generic load error text
		case 1004:
		case 1010:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 9004:

			break;
		case 1005:
			msg = obj.getMsg();
			break;
		case 1006:
			msg = obj.getMsg();
			break;
		case 1007:
			msg = obj.getMsg();
			break;
		case 1008:
			msg = obj.getMsg();
			break;
		case 1009:
			msg = obj.getMsg();
			break;
		case 2006:
			msg = obj.getMsg();
			break;
		case 9005: 
			msg="您的操作太过频繁，请3分钟后再试";
			break;
		default:
			msg = "";
			break;
		}
		return msg;
	}
}
