/*
 * Sends the app's JSON requests over one shared async HTTP client and turns each reply into a
 * callback on a BaseCallListener. The public post, get, put and delete methods pass a numeric
 * method code to connectOfStringEntity. That method appends the stored access token to the URL,
 * checks connectivity and dispatches the call with a handler built by getAsyncHttpResponseHandler.
 * The handler reads the reply's code, then either passes a parsed response to onSuccess or shows a
 * toast through the static Handler and calls onFail with null. Session loss, signalled by a zero
 * code without a token or by HTTP 401 or 403, clears user data and may open the login screen.
 */
package com.melmetor.busproject.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.LoginActivity;
import com.melmetor.busproject.data.request.BaseFieldParamRequest;
import com.melmetor.busproject.data.request.BaseParamRequest;
import com.melmetor.busproject.data.request.BaseRequest;
import com.melmetor.busproject.data.requestdata.BaseData;
import com.melmetor.busproject.data.requestdata.BaseFieldParamData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ErrorResponse;
import com.melmetor.busproject.main.App;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class BaseHttpManager {
	private static AsyncHttpClient mAsyncHttpClient;
	/**
	 * Built with no Looper argument, so it runs on the Looper of the thread that first initializes
	 * this class. A message with what 1 shows msg.obj as a short toast, and null or empty text
	 * shows nothing.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				String tips = (String) msg.obj;
				switch (msg.what) {
				case 1:
					if (tips != null && tips.length() > 0) {
						Toast.makeText(App.getContext(), tips, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Creates the single client lazily on the first request and reuses it for every later call.
	 */
	private static AsyncHttpClient getAsyncHttpClient() {
		if (mAsyncHttpClient == null) {
			mAsyncHttpClient = new AsyncHttpClient();
		}
		return mAsyncHttpClient;
	}

	/**
	 * The text is queued to mHandler with what 1 instead of being toasted directly, so callers
	 * need not be on the Handler's thread.
	 */
	static void sendError(String value) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = value;
		mHandler.sendMessage(msg);
	}

	/**
	 * 日志中隐藏 access_token
	 */
	private static String maskToken(String url) {
		// The value is replaced up to the next ampersand or the end, so a?x=1&access_token=abc&y=2
		// is logged as a?x=1&access_token=***&y=2.
		return url.replaceAll("access_token=[^&]*", "access_token=***");
	}

	/**
	 * Returns false when there is no active network, otherwise whether the active one reports
	 * itself available.
	 */
	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * The four verb wrappers differ only in the method code they pass on: 0 post, 1 get, 2 put, 3
	 * delete.
	 */
	public static void post(Context context, String url, StringEntity data, Class<? extends BaseResponse> responseClass,
			BaseCallListener pListener) {
		connectOfStringEntity(context, 0, url, data, responseClass, pListener);
	}

	public static void get(Context context, String url, StringEntity data, Class<? extends BaseResponse> responseClass,
			BaseCallListener pListener) {
		connectOfStringEntity(context, 1, url, data, responseClass, pListener);
	}

	public static void put(Context context, String url, StringEntity data, Class<? extends BaseResponse> responseClass,
			BaseCallListener pListener) {
		connectOfStringEntity(context, 2, url, data, responseClass, pListener);
	}

	public static void delete(Context context, String url, StringEntity data,
			Class<? extends BaseResponse> responseClass, BaseCallListener pListener) {
		connectOfStringEntity(context, 3, url, data, responseClass, pListener);
	}

	/**
	 * Serializes the whole request with Gson into a UTF-8 body and logs the JSON. If the encoding
	 * is refused it returns null, and connectOfStringEntity then sends the request with no body.
	 */
	public static StringEntity getStringEntity(BaseRequest request) {
		StringEntity stringEntity = null;
		try {
			String json = new Gson().toJson(request);
			stringEntity = new StringEntity(json, "UTF-8");
			Log.i("test", "request json" + json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stringEntity;
	}
	
	/**
	 * Nests data as request.param.fields before serializing, for endpoints that expect the field
	 * wrapper.
	 */
	public static StringEntity getFieldStringEntity(BaseData data){
		BaseFieldParamRequest request = new BaseFieldParamRequest();
		BaseFieldParamData fieldData = new BaseFieldParamData();
		fieldData.fields = data;
		request.param = fieldData;
		return BaseHttpManager.getStringEntity(request);
	}

	/**
	 * Puts data directly in request.param, one level shallower than getFieldStringEntity.
	 */
	public static StringEntity getParamStringEntity(BaseData data){
		BaseParamRequest request = new BaseParamRequest();
		request.param = data;
		return BaseHttpManager.getStringEntity(request);
	}
	
	private static void connectOfStringEntity(Context context, int method, String url, StringEntity data,
			Class<? extends BaseResponse> responseClass, BaseCallListener pListener) {

		// A non-empty stored token is added as a query parameter, joined with & when the URL
		// already has a query and with ? otherwise. For example, .../list becomes
		// .../list?access_token=<token>.
		if (!PreferenceManager.getToken().equals("")) {
			if (url.contains("?")) {
				url = url + "&access_token=" + PreferenceManager.getToken();
			} else {
				url = url + "?" + "access_token=" + PreferenceManager.getToken();
			}
		}

		Log.i("test", "url地址：" + maskToken(url));

		String contentType = "application/json;charset=utf-8";
		// The handler captures the URL after the token is added, so its logs and the weixin.qq
		// check see the final address.
		AsyncHttpResponseHandler handler = getAsyncHttpResponseHandler(context, url, responseClass, pListener);
		if (isNetworkConnected(context)) {
			if (method == 0) {
				// With a body, the call sends it as application/json. Without one, the plain
				// overloads are used, and for post and put those take no context.
				if (data != null) {
					getAsyncHttpClient().post(context, url, data, contentType, handler);
				} else {
					getAsyncHttpClient().post(url, handler);
				}
			} else if (method == 1) {
				if (data != null) {
					getAsyncHttpClient().get(context, url, data, contentType, handler);
				} else {
					getAsyncHttpClient().get(context, url, handler);
				}
			} else if (method == 2) {
				if (data != null) {
					getAsyncHttpClient().put(context, url, data, contentType, handler);
				} else {
					getAsyncHttpClient().put(url, handler);
				}
			} else if (method == 3) {
				if (data != null) {
					getAsyncHttpClient().delete(context, url, data, contentType, handler);
				} else {
					getAsyncHttpClient().delete(context, url, handler);
				}
			}
		} else {
			// Offline calls never reach the client: the failure toast and onFail(null) happen at
			// once, on the caller's thread.
			sendError(context.getResources().getString(R.string.error_netfail));
			if (pListener != null) {
				pListener.onFail(null);
			}
		}
	}

	/**
	 * Each outcome reports to pListener, when it is set, through onSuccess with a parsed response
	 * or onFail with null. The session-loss paths report only from inside the callback of
	 * UserManager.getToken.
	 */
	private static AsyncHttpResponseHandler getAsyncHttpResponseHandler(final Context context, final String url,
			final Class<? extends BaseResponse> responseClass, final BaseCallListener pListener) {
		return new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString;
				try {
					jsonString = new String(responseBody, "UTF-8");
					Log.i("test", "url" + maskToken(url));
					Log.i("test", "jsonString" + jsonString);
					// Parsed first as BaseResponse only to read code and access_token. Gson gives
					// null for an empty body, which lands in the data-failure branch.
					BaseResponse response = new Gson().fromJson(jsonString, BaseResponse.class);
					if (response != null) {
						if (response.code != 0) {
							if (response.code == 200) {
								if (pListener != null) {
									// Code 200 re-parses the same JSON into the caller's response
									// class, so listeners receive the type they asked for.
									BaseResponse resultResponse = new Gson().fromJson(jsonString, responseClass);
									pListener.onSuccess(resultResponse);
								}
							} else {
								// Any other non-zero code is read as ErrorResponse, and its result
								// is shown as error:<result>.
								ErrorResponse errorResponse = new Gson().fromJson(jsonString, ErrorResponse.class);
								sendError("error:" + errorResponse.result);
								if (pListener != null) {
									pListener.onFail(null);
								}
							}

						} else {
							// A zero code that carries an access token is passed on as the plain
							// BaseResponse, not as responseClass.
							if (response.access_token != null && response.access_token.length() > 0) {
								if (pListener != null) {
									pListener.onSuccess(response);
								}
							} else {
								// Replies from URLs containing weixin.qq are passed through even
								// with a zero code and no token.
								if (url.contains("weixin.qq")) {
									if (pListener != null) {
										pListener.onSuccess(response);
									}
								} else {
									// A zero code without a token is otherwise treated as the
									// account being used on another device. User data is cleared
									// before the token request, and the login screen opens with
									// tag 1 only if that request succeeds. The caller gets onFail
									// either way.
									sendError("您的账号在其他设备登录，请重新登录");
									PreferenceManager.clearUserData();
									UserManager.getToken(context, false, new BaseCallListener() {
										@Override
										public void onSuccess(BaseResponse pResponse) {
											Intent intent = new Intent(App.mCurrentActivity,LoginActivity.class);
											intent.putExtra("tag", 1);
											App.mCurrentActivity.startActivity(intent);
											if (pListener != null) {
												pListener.onFail(null);
											}
										}

										@Override
										public void onFail(BaseResponse pResponse) {
											if (pListener != null) {
												pListener.onFail(null);
											}
										}
									});
								}
							}
						}
					} else {
						sendError(context.getResources().getString(R.string.error_datafail));
						if (pListener != null) {
							pListener.onFail(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendError(context.getResources().getString(R.string.error_datafail));
					if (pListener != null) {
						pListener.onFail(null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// HTTP 401 and 403 take the same session-reset path as a zero code without a
				// token, but show no toast.
				if (statusCode == 401 || statusCode == 403) {
					PreferenceManager.clearUserData();
					UserManager.getToken(context, false, new BaseCallListener() {
						@Override
						public void onSuccess(BaseResponse pResponse) {
							Intent intent = new Intent(App.mCurrentActivity,LoginActivity.class);
							intent.putExtra("tag", 1);
							App.mCurrentActivity.startActivity(intent);
							if (pListener != null) {
								pListener.onFail(null);
							}
						}

						@Override
						public void onFail(BaseResponse pResponse) {
							if (pListener != null) {
								pListener.onFail(null);
							}
						}
					});
				} else {
					Log.i("test", "error:======" + statusCode + "statusCode|url:" + maskToken(url));
					// The toast text includes the status code and the URL, its token masked.
					sendError(context.getResources().getString(R.string.error_requestfail) + "code" + statusCode + maskToken(url));
					if (pListener != null) {
						pListener.onFail(null);
					}
				}
			}
		};
	}

	/**
	 * Callback pair used by every request. onSuccess gets a response parsed as responseClass or a
	 * plain BaseResponse, and onFail always receives null from this class.
	 */
	public static interface BaseCallListener {
		public void onSuccess(BaseResponse pResponse);

		public void onFail(BaseResponse pResponse);
	}

}
