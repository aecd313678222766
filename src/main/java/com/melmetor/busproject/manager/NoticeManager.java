/*
 * Builds notice URLs from the user id, a page number, the Config.itemCount page size and a numeric
 * type code, then calls BaseHttpManager with no body.
 */
package com.melmetor.busproject.manager;

import android.content.Context;

import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager.BaseCallListener;

public class NoticeManager {
	
	/**
	 * 根据分类加载通知
	 */
	public static void loadNoticeByType(Context mContext,NoticeType type,int page,BaseCallListener pListener){
		// The type code is the ordinal plus one, so kefu sends 1 and late sends 2. Reordering
		// NoticeType changes the code the server receives.
		String url = "https://shuttle.example/api/r/notify/"+PreferenceManager.getUserId()+"/"+page+"/"+Config.itemCount+"/"+(type.ordinal()+1)+"/page";
		BaseHttpManager.get(mContext, url, null, NoticeResponse.class,pListener);
	}

	/**
	 * 加载未读消息列表
	 */
	public static void loadUnreadList(Context mContext,NoticeType type,BaseCallListener pListener){
		// The page is fixed at 1, so only the first page of unread notices is requested.
		String url = "https://shuttle.example/api/r/notify/"+PreferenceManager.getUserId()+"/"+1+"/"+Config.itemCount+"/"+(type.ordinal()+1)+"/page/unread";
		BaseHttpManager.get(mContext, url, null, NoticeResponse.class,pListener);
	}
	
	/**
	 * 已读某一类通知
	 */
	public static void readType(Context mContext,NoticeType type,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/notify/"+PreferenceManager.getUserId()+"/"+(type.ordinal()+1)+"/read";
		BaseHttpManager.post(mContext, url, null, BaseResponse.class,pListener);
	}
	
	/**
	 * Deletes by notice id alone, with no user id in the URL.
	 */
	public static void delete(Context mContext,int id,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/notify/"+id+"/delete";
		BaseHttpManager.post(mContext, url, null, BaseResponse.class,pListener);
	}
	
	public static enum NoticeType{
		kefu,
		late
	};
}
