package com.melmetor.busproject.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melmetor.busproject.bean.HistoryCityData;
import com.melmetor.busproject.data.responsedata.PassengerData;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.main.App;

import java.util.ArrayList;

public class PreferenceManager {

    static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null)
            sharedPreferences = App.getContext().getSharedPreferences("busproject", Context.MODE_APPEND);
        return sharedPreferences;
    }

    static String nameKey = "userName";
    static String idKey = "userId";
    static String phoneKey = "userPhone";
    static String fromCityKey = "fromCity";
    static String toCityKey = "toCity";
    static String token = "token";
    static String refresh_token = "refresh_token";
    static String password = "pw";
    static String nickName = "nickName";
    static String weixinToken = "wx_token";
    static String wxOppenId = "openId";
    static String firstIn = "first";

    public static void saveUserData(PassengerData userData) {
        saveUserId(userData.id);
        saveUserPhone(userData.phone);
        saveName(userData.name);
        saveNickName(userData.nickname);
    }

    public static void clearUserData() {
        saveName("");
        saveUserId(0);
        saveUserPhone("");
        clearHistoryCityData();
        clearToHistoryCityData();
        savePassword("");
        saveToken("");
        saveRefreshToken("");
        saveNickName("");
        saveWXTOken("");
        saveWXOpenId("");
    }

    public static void saveName(String name) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(nameKey, name);
        editor1.commit();
    }

    public static String getName() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(nameKey, "");
        return result;
    }

    public static void saveUserId(int id) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putInt(idKey, id);
        editor1.commit();
    }

    public static int getUserId() {
        SharedPreferences sPreferences = getSharedPreferences();
        int result = sPreferences.getInt(idKey, 0);
        return result;
    }

    public static void saveFirst(int id) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putInt(firstIn, id);
        editor1.commit();
    }

    public static int getFirst() {
        SharedPreferences sPreferences = getSharedPreferences();
        int result = sPreferences.getInt(firstIn, 0);
        return result;
    }

    public static void saveUserPhone(String phone) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(phoneKey, phone);
        editor1.commit();
    }

    public static void savePassword(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(password, pw);
        editor1.commit();
    }

    public static String getPassword() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(password, "");
        return result;
    }

    public static String getToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(token, "");
        return result;
    }

    public static void saveToken(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(token, pw);
        editor1.commit();
    }


    public static String getRefreshToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(refresh_token, "");
        return result;
    }

    public static void saveRefreshToken(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(refresh_token, pw);
        editor1.commit();
    }


    public static String getNickName() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(nickName, "");
        return result;
    }

    public static void saveNickName(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(nickName, pw);
        editor1.commit();
    }


    public static String getWXToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(weixinToken, "");
        return result;
    }

    public static void saveWXTOken(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(weixinToken, pw);
        editor1.commit();
    }

    public static String getWXOpenId() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(wxOppenId, "");
        return result;
    }

    public static void saveWXOpenId(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor1 = sPreferences.edit();
        editor1.putString(wxOppenId, pw);
        editor1.commit();
    }


    public static String getUserPhone() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(phoneKey, "");
        return result;
    }




    public static void putHistoryCity(StationData stationData) {
        HistoryCityData historyCityData = getHistoryCity();
        if (historyCityData == null) {
            historyCityData = new HistoryCityData();
            historyCityData.stationDatas = new ArrayList<StationData>();
        }
        if (historyCityData.stationDatas.size() > 0) {
            for (StationData stationData2 : historyCityData.stationDatas) {
                if (stationData2.name.equals(stationData.name))
                    return;
            }
        }
        historyCityData.stationDatas.add(stationData);

        Gson gson = new Gson();
        String jsonData = gson.toJson(historyCityData);
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(fromCityKey, jsonData);
        editor.commit();
    }

    public static HistoryCityData getHistoryCity() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(fromCityKey, "");
        if (result.equals(""))
            return null;
        Gson gson = new Gson();
        return gson.fromJson(result, HistoryCityData.class);
    }

    public static void clearHistoryCityData() {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(fromCityKey, "");
        editor.commit();

    }


    public static void putToHistoryCity(StationData stationData) {
        HistoryCityData historyCityData = getToHistoryCity();
        if (historyCityData == null) {
            historyCityData = new HistoryCityData();
            historyCityData.stationDatas = new ArrayList<StationData>();
        }

        if (historyCityData.stationDatas.size() > 0) {
            for (StationData stationData2 : historyCityData.stationDatas) {
                if (stationData2.name.equals(stationData.name))
                    return;
            }
        }
        historyCityData.stationDatas.add(stationData);

        Gson gson = new Gson();
        String jsonData = gson.toJson(historyCityData);
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(toCityKey, jsonData);
        editor.commit();
    }

    public static HistoryCityData getToHistoryCity() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(toCityKey, "");
        if (result.equals(""))
            return null;
        Gson gson = new Gson();
        return gson.fromJson(result, HistoryCityData.class);
    }

    public static void clearToHistoryCityData() {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(toCityKey, "");
        editor.commit();

    }
}
