/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the incoming intent to
 * App.wxApi.handleIntent, which calls onReq or onResp here. A successful response tagged "login"
 * has its code exchanged by a GET to the WeChat OAuth token endpoint. The token, openid and
 * nickname are then saved through PreferenceManager, and the static isWXLogin flag is set. Cancel,
 * denial and other errors finish the activity at once, and the exchange finishes it on success or
 * failure.
 */
package com.melmetor.busproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登陆的回调类，当微信登陆成功后会回调这个类的回调方法，并返回相应数据
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("test", "???????");
		App.wxApi.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "req" + req.getType(), Toast.LENGTH_LONG).show();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// An OK response with any other transaction breaks out here without calling finish.
			if (resp.transaction != null
					&& resp.transaction.equals("login")) {
				// The cast relies on a "login" transaction having come from a SendAuth request.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String code = authResp.code;
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
						+ "&secret=YOUR_WX_APP_SECRET"
						+ "&code=" + code + "&grant_type=authorization_code";
				BaseHttpManager.get(this, url, null, BaseResponse.class,
						new BaseHttpManager.BaseCallListener() {

					@Override
					public void onSuccess(BaseResponse pResponse) {
						Log.i("test", "pResponse.nickname"+pResponse.nickname);
						PreferenceManager.saveWXToken(pResponse.access_token);
						PreferenceManager.saveWXOpenId(pResponse.openid);
						// The nickname is saved only when present, so a name saved earlier is kept
						// otherwise.
						if (pResponse.nickname != null) {
							PreferenceManager.saveNickName(pResponse.nickname);
						}
						isWXLogin = true;
						WXEntryActivity.this.finish();
					}

					@Override
					public void onFail(BaseResponse pResponse) {
						WXEntryActivity.this.finish();
					}
				});
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Static, so once set it stays true for the life of the process; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isWXLogin = false;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newer intent when the running activity is reused.
		setIntent(intent);
		App.wxApi.handleIntent(intent, this);
	}
}
