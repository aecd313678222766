/*
 * Wraps the account endpoints of the bus service: public and password tokens, token refresh,
 * registration, login, verification codes, password, phone and nickname changes, logout, profile,
 * WX token and binding, and version config. Each method builds a URL or field entity and hands it
 * to BaseHttpManager with a BaseCallListener. State is shared through PreferenceManager: success
 * callbacks store tokens, user id, phone or nickname there before calling the caller's listener,
 * and later calls read the user id and tokens back to build their paths. Login depends on order:
 * login stores the password and user data, then getToken with isLogin true trades phone and
 * password for a token and blanks the password.
 */
package com.melmetor.busproject.manager;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melmetor.busproject.data.requestdata.RegistFieldData;
import com.melmetor.busproject.data.requestdata.VerfieFieldData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.LoadWxTokenResponse;
import com.melmetor.busproject.data.response.LoginResponse;
import com.melmetor.busproject.data.response.SendCodeResponse;
import com.melmetor.busproject.data.response.VersionResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager.BaseCallListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;

/**
 * 
* @ClassName: UserManager 
*
* @Description: 用户管理
 */
public class UserManager {

	/**
	 * Picks one of three paths. If the user is not logged in, or is logged in with an empty token,
	 * it calls getToken with isLogin false. If a token and a non-empty refresh token are stored,
	 * it always refreshes rather than reusing the token. If only a token is stored, it calls
	 * onSuccess(null) at once with no request, so callers must handle a null response.
	 */
	public static void checkToken(Context context, BaseCallListener pListener) {
		
		if(!isUserLogin())
		{
			//用户未登入，尝试获取公共token
			getToken(context, false, pListener);
		}
		else
		{
			// Checked only for logged-in users; logged-out users take the public-token branch
			// whatever token is stored.
			if(PreferenceManager.getToken().equals(""))
			{
				//用户已登入，无token，尝试获取公共token
				getToken(context, false, pListener);
			}
			else
			{
				//有token
				if(!PreferenceManager.getRefreshToken().equals(""))
				{
					//refreshToken
					refreshToken(context, pListener);
				}
				else
				{
					//有token，无refreshToken，正常
					pListener.onSuccess(null);
				}
			}		
		}
	}
	
	/**
	 * Both variants share tokenListener, so token storage and the hand-off to pListener work the
	 * same; isLogin only picks the grant type and whether the stored password is cleared.
	 */
	public static void getToken(final Context context, final boolean isLogin, final BaseCallListener pListener) {
		BaseCallListener tokenListener = new BaseCallListener() {			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// The password is blanked on success and failure alike, so a second password grant
				// sends an empty password until login stores it again.
				if(isLogin)
					PreferenceManager.savePassword("");//密码只为换取token
				// A null response still reaches pListener.onSuccess but leaves the stored tokens
				// unchanged.
				if(pResponse!=null)
				{
					PreferenceManager.saveToken(pResponse.access_token);
					PreferenceManager.saveRefreshToken(pResponse.refresh_token);
				}
				pListener.onSuccess(pResponse);
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				if(isLogin)
					PreferenceManager.savePassword("");
				pListener.onFail(pResponse);
			}
		};
		
		// false requests a client_credentials token with only pub_api scope; true requests a
		// password grant with the wider scope list, using the stored phone and password.
		if(!isLogin)
		{
			String url= "https://api.busline.example/oauth-provider/oauth/token"
					+"?client_id="+Config.client_id+""				
					+"&client_secret="+Config.client_secret+""
					+"&grant_type=client_credentials"				
					+"&scope=pub_api";
			
			BaseHttpManager.get(context, url, null, BaseResponse.class, tokenListener);

		}
		else 
		{
			// Phone and password go through Uri.encode, so characters such as + or & in them don't
			// split the query string.
			String url= "https://api.busline.example//oauth-provider/oauth/token"
					+"?client_secret="+Config.client_secret+""
					+"&grant_type=password"
					+"&scope=pub_api,acc_api,biz_api"
					+"&username="+Uri.encode(PreferenceManager.getUserPhone())+""
					+"&password="+Uri.encode(PreferenceManager.getPassword())+""
					+"&client_id="+Config.client_id+"";
			
			BaseHttpManager.get(context, url, null, BaseResponse.class, tokenListener);
		}
	}
	
	/**
	 * Swaps the stored refresh token for a new pair; it is reached only through checkToken once
	 * both tokens are stored.
	 */
	private static void refreshToken(Context context, final BaseCallListener pListener) {
		String url= "https://api.busline.example/oauth-provider/oauth/token?"
				+"client_id="+Config.client_id+""
				+"&client_secret="+Config.client_secret+""
				+"&grant_type=refresh_token"
				+"&refresh_token="+PreferenceManager.getRefreshToken()+"";
		
		BaseHttpManager.get(context, url, null, BaseResponse.class, new BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// Both stored tokens are overwritten, so the new refresh token replaces the one
				// just used.
				if(pResponse!=null)
				{
					PreferenceManager.saveToken(pResponse.access_token);
					PreferenceManager.saveRefreshToken(pResponse.refresh_token);
				}
				pListener.onSuccess(pResponse);
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
		
		
	}
	
	//注册
	public static void register(final Context context, String phone, final String pw, String code, final BaseCallListener pListener){
		//passenger/regist
		String url="https://api.busline.example/api/r/pub/passenger/regist";
		RegistFieldData data=new RegistFieldData();
		data.phone=phone;
		data.password=pw;
		data.code=code;
		// The "" + prefix turns a null Android ID into the text "null" rather than a null field.
		data.device=""+Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		data.deviceInfo="info";
		// getFieldStringEntity serializes the filled RegistFieldData into the POST body.
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		BaseHttpManager.post(context, url, entity, BaseResponse.class, pListener);
		
	}
	
	//登录
	public static void login(final Context context, String phone, final String pw, final BaseCallListener pListener){
		//passenger/login
		String url="https://api.busline.example/api/r/pub/passenger/login";
		RegistFieldData data=new RegistFieldData();
		data.phone=phone;
		data.password=pw;
		data.device=""+Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		data.deviceInfo="info";
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		// Login takes two requests: this one returns user data, and only its success starts
		// getToken with isLogin true. The caller hears only the token request's outcome, so a
		// login accepted here but refused by the password grant reaches pListener as a failure.
		BaseHttpManager.post(context, url, entity, LoginResponse.class, new BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				LoginResponse response=(LoginResponse) pResponse;
				// Must run before getToken, because the password grant reads the password back
				// from PreferenceManager.
				PreferenceManager.savePassword(pw);
				PreferenceManager.saveUserData(response.result);
				// The alias joins the returned user id and the Android ID, e.g. user 42 gives
				// "user_42_" followed by the device ID.
				JPushInterface.setAlias(context,"user_"+response.result.id+"_"+Secure.getString(context.getContentResolver(),
						Secure.ANDROID_ID),null);//上传JPush别名
				
				getToken(context, true, pListener);	
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}
	
	//获取验证码sendCode
	public static void sendCode(final Context context, String phone, final BaseCallListener pListener){
		// The phone is placed in the path as given, without encoding.
		String url="https://api.busline.example/api/r/pub/"+phone+"/captcha";
		BaseHttpManager.get(context, url, null, SendCodeResponse.class, pListener);
	}
	
	//忘记密码
	public static void changePasswordByPhone(final Context context, final String phone, final String newPW, final String code, final BaseCallListener pListener) {
		// Only the new password is URI-encoded; phone and code go into the path as given.
		String url="https://api.busline.example/api/r/pub/"+phone+"/"+code+"/password?pwd="+Uri.encode(newPW);
		BaseHttpManager.post(context, url, null, BaseResponse.class, pListener);
	}
	//修改手机号
	public static void changePhone(final Context context, final String phone, final String code, final BaseCallListener pListener) {
		// The path uses the stored user id; the stored phone changes only after the server accepts
		// the new one.
		String url="https://api.busline.example/api/r/user/"+PreferenceManager.getUserId()+"/"+phone+"/"+code+"/phone";
		BaseHttpManager.put(context, url, null, BaseResponse.class, new BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				PreferenceManager.saveUserPhone(phone);
				pListener.onSuccess(pResponse);
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}
	//修改密码
	public static void changePassword(final Context context, final String oldPassword, final String newPassword, final BaseCallListener pListener) {
		// Both passwords are URI-encoded, so a / inside a password becomes %2F instead of adding
		// path segments.
		String url="https://api.busline.example/api/r/user/"+PreferenceManager.getUserId()+"/"+Uri.encode(oldPassword)+"/"+Uri.encode(newPassword)+"/password";
		BaseHttpManager.put(context, url, null, BaseResponse.class, new BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// After a successful change the stored password is blanked, not set to the new
				// password.
				PreferenceManager.savePassword("");//密码不留存
				pListener.onSuccess(pResponse);
			}
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}
	
	//退出登入 passenger/{userId}/logout
	public static void logOut(final Context context, final BaseCallListener pListener){
		String url="https://api.busline.example/api/r/passenger/"+PreferenceManager.getUserId()+"/logout";
		BaseHttpManager.get(context, url, null, BaseResponse.class, new BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// User data is cleared before checkToken runs, so that call sees the cleared
				// state; the caller hears the result of the token step, not of the logout itself.
				PreferenceManager.clearUserData();//清空用户数据
				checkToken(context,pListener);//重新获取token
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}
	
	//获取用户信息
	public static void loadPassengerInfo(final Context context, String userId, final BaseCallListener pListener){
		String url="https://api.busline.example/api/r/passenger/"+userId+"/id";
		// The result is parsed as LoginResponse, the shape login also returns.
		BaseHttpManager.get(context, url, null, LoginResponse.class, pListener);
	}
	
	//保存用户信息 passenger/{userId}/verify
	public static void saveUserInfo(final Context context,String name,String idcard,String avatar, final BaseCallListener pListener){
		String url="https://api.busline.example/api/r/passenger/"+PreferenceManager.getUserId()+"/verify";
		VerfieFieldData data=new VerfieFieldData();
		if(!avatar.equals(""))
			data.avatar="base64://"+avatar;
		data.idCard=idcard;
		data.name=name;
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		BaseHttpManager.post(context, url, entity, BaseResponse.class, pListener);
	}
	
	//用户是否已登入
	public static boolean isUserLogin()
	{
		//微信token
		if(!PreferenceManager.getWXToken().equals(""))
			return true;
		//userId
		if(PreferenceManager.getUserId()!=0)
			return true;
		else
			return false;
	}
	
	//修改昵称
	public static void changeNickName(final Context context, final String name, final BaseCallListener pListener){
		// The nickname goes into the query unencoded and avatar is sent empty; the local nickname
		// is saved only on success.
		String url="https://api.busline.example/api/r/passenger/"+PreferenceManager.getUserId()+"/update?nickname="+name+"&avatar=";
		BaseHttpManager.post(context, url, null, BaseResponse.class, new BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				PreferenceManager.saveNickName(name);
				pListener.onSuccess(pResponse);
			}
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}
	
	
	public static void loadWXInfo(final Context context, final BaseCallListener pListener) {
		// Uses the stored WX token and open id as query parameters of the external userinfo
		// endpoint; nothing is stored from the reply.
		String url="https://api.weixin.qq.com/sns/userinfo?access_token="+PreferenceManager.getWXToken()+"&openid="+PreferenceManager.getWXOpenId();
		
		BaseHttpManager.get(context, url, null, BaseResponse.class, pListener);
	}
	
	/**
	 * Reset at the start of each loadWxToken and set true once any non-empty access or refresh
	 * token arrives; callers read it in their callback to tell whether a token was obtained.
	 */
	public static boolean wxSuccess=false;
	
	//loadWXToken
	public static void loadWxToken(final Context context, final BaseCallListener pListener) {
		wxSuccess=false;
		String url="https://api.busline.example/api/r/wx/and/"+PreferenceManager.getWXToken()+"/"+PreferenceManager.getWXOpenId()+"/"+Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		
		BaseHttpManager.post(context, url, null, LoadWxTokenResponse.class, new BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				LoadWxTokenResponse response=(LoadWxTokenResponse) pResponse;
				// A user id of 0 means none was returned, matching isUserLogin, which treats 0 as
				// logged out; in that case neither the id nor the push alias is touched.
				if(response.result.userId!=0)
				{
					PreferenceManager.saveUserId(response.result.userId);
					
					JPushInterface.setAlias(context,"user_"+response.result.userId+"_"+Secure.getString(context.getContentResolver(),
							Secure.ANDROID_ID),null);//上传JPush别名
				}
				// Tokens may come at the top of result or nested in result.token; the nested ones
				// are checked last, so when both are present the nested values overwrite the
				// top-level ones.
				if(response.result.access_token!=null&&response.result.access_token.length()>0)
				{
					PreferenceManager.saveToken(response.result.access_token);
					wxSuccess=true;
				}
				Log.i("test", "2222");
				if(response.result.refresh_token!=null&&response.result.refresh_token.length()>0)
				{
					PreferenceManager.saveRefreshToken(response.result.refresh_token);
					wxSuccess=true;
				}
				Log.i("test", "333");
				if(response.result.token!=null)
				{
					if(response.result.token.access_token!=null&&response.result.token.access_token.length()>0)
					{
						PreferenceManager.saveToken(response.result.token.access_token);
						Log.i("test", "4444");
						wxSuccess=true;
					}
					if(response.result.token.refresh_token!=null&&response.result.token.refresh_token.length()>0)
					{
						PreferenceManager.saveRefreshToken(response.result.token.refresh_token);
						Log.i("test", "55555");
						wxSuccess=true;
					}
				}
				
				// Called whatever wxSuccess ended as, so a success here does not by itself mean a
				// token was stored.
				pListener.onSuccess(pResponse);
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}

	public static void bindWXPhone(final Context context,final String phone, String code, final BaseCallListener pListener) {
		// Only code is encoded; open id, user id, phone and the fixed 2 segment go into the path
		// as they are.
		String url="https://api.busline.example/api/r/pub/"+PreferenceManager.getWXOpenId()+"/"+PreferenceManager.getUserId()+"/"+phone+"/2/bind?code="+Uri.encode(code);
		
		BaseHttpManager.post(context, url, null, LoadWxTokenResponse.class, new BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// Same two-place token handling as loadWxToken, nested values winning, but it sets
				// no wxSuccess flag and no user id; the phone is saved after the tokens.
				LoadWxTokenResponse response=(LoadWxTokenResponse) pResponse;
				
				if(response.result.access_token!=null&&response.result.access_token.length()>0)
				{
					PreferenceManager.saveToken(response.result.access_token);
				}
				if(response.result.refresh_token!=null&&response.result.refresh_token.length()>0)
				{
					PreferenceManager.saveRefreshToken(response.result.refresh_token);
				}
				if(response.result.token!=null)
				{
					if(response.result.token.access_token!=null&&response.result.token.access_token.length()>0)
					{
						PreferenceManager.saveToken(response.result.token.access_token);
					}
					if(response.result.token.refresh_token!=null&&response.result.token.refresh_token.length()>0)
					{
						PreferenceManager.saveRefreshToken(response.result.token.refresh_token);
					}
				}
				
				PreferenceManager.saveUserPhone(phone);
				
				pListener.onSuccess(pResponse);
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				pListener.onFail(pResponse);
			}
		});
	}

	public static void loadVersion(final Context context, final BaseCallListener pListener) {
		// Both config lookups parse into VersionResponse; only the key query parameter decides
		// which value comes back.
		String url="https://api.busline.example/api/r/pub/config/value?key=system.config.versions";
		BaseHttpManager.get(context, url, null, VersionResponse.class, pListener);
		
	}

	public static void loadDownloadURL(final Context context, final BaseCallListener pListener) {
		String url="https://api.busline.example/api/r/pub/config/value?key=system.upload.apk";
		BaseHttpManager.get(context, url, null, VersionResponse.class, pListener);
		
	}
	
	/**
	 * Returns false for empty text or for text holding any character of the class, which mixes
	 * ASCII punctuation with full-width forms; e.g. "abc" returns true and "a@b" false. text must
	 * be non-null, since equals is called on it.
	 */
	public static boolean isValidInput(final Context context,String text) {
		if(!text.equals(""))
		{
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		          Pattern p = Pattern.compile(regEx);    
		          Matcher m = p.matcher(text);    
		    if(m.find()){
		    	return false;
		    }
		    else
		    {
		    	return true;
		    }
		}
		else 
		{
			return false;
		}
		
	}
	
}
