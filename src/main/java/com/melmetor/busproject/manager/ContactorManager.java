/*
 * Wraps the contact endpoints, building each URL from the stored user id and handing it to
 * BaseHttpManager. Insert and update send a ContactorData body nested under param.fields. The list
 * and detail calls are body-less GETs parsed into their own response types, and delete posts with
 * only the contact id.
 */
package com.melmetor.busproject.manager;

import android.content.Context;

import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ContactorInfoResponse;
import com.melmetor.busproject.data.response.ContactorResponse;
import com.melmetor.busproject.manager.BaseHttpManager.BaseCallListener;

import org.apache.http.entity.StringEntity;

public class ContactorManager {
	
	public static void addContactor(Context mContext,String name,String idCard,String phone,BaseCallListener pListener){
		// The user id is read when each URL is built, so it reflects whatever PreferenceManager
		// holds at call time.
		String url = "https://shuttle.example/api/r/contact/"+PreferenceManager.getUserId()+"/insert";
		ContactorData data = new ContactorData();
		data.name = name;
		data.idCard = idCard;
		data.phone = phone;
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		BaseHttpManager.post(mContext, url, entity, BaseResponse.class, pListener);
	}
	
	public static void loadAllContactor(Context mContext,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/contact/"+PreferenceManager.getUserId()+"/list";
		BaseHttpManager.get(mContext, url, null, ContactorResponse.class, pListener);
	}
	
	public static void loadContactorInfo(Context mContext,int id,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/contact/"+PreferenceManager.getUserId()+"/"+id+"/id";
		BaseHttpManager.get(mContext, url, null, ContactorInfoResponse.class, pListener);
	}
	
	public static void changeContactorInfo(Context mContext,int id,String name,String idCard,String phone,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/contact/"+ PreferenceManager.getUserId()+"/update";
		ContactorData data = new ContactorData();
		// The id inside the body selects the contact to update, while the URL carries only the
		// user id.
		data.id = id;
		data.name = name;
		data.idCard = idCard;
		data.phone = phone;
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		BaseHttpManager.put(mContext, url, entity, BaseResponse.class, pListener);
	}

	public static void deleteContactor(Context mContext,int id,BaseCallListener pListener) {
		// Unlike the other contact URLs, this one carries no user id, and the POST has no body.
		String url = "https://shuttle.example/api/r/contact/"+ id+"/delete";
		BaseHttpManager.post(mContext, url, null , BaseResponse.class, pListener);
	}
}
