/*
 * Persists the signed-in user's profile, login tokens, a first-run flag and two lists of
 * previously chosen stations, all in one SharedPreferences file named "busproject". Every accessor
 * goes through getSharedPreferences, which opens that file once from the App context and caches it
 * in a static field, so App must already have a context before the first call. Scalar values are
 * written one key per setter with commit. The two station lists are stored as Gson JSON strings
 * under fromCity and toCity. clearUserData resets account data by writing empty or zero values
 * rather than removing keys, and the getters treat those values the same as missing entries.
 */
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

    /**
     * Shared cache of the preferences file; it is filled lazily on first access and reused by
     * every method afterwards.
     */
    static SharedPreferences sharedPreferences;

    /**
     * Opens the file on the first call and returns the cached instance after that; App.getContext
     * must already return a usable context.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null)
            sharedPreferences = App.getContext().getSharedPreferences("busproject", Context.MODE_APPEND);
        return sharedPreferences;
    }

    /**
     * Key names under which each value is stored in the file; renaming one makes values saved
     * under the old name unreachable.
     */
    static String nameKey = "userName";
    static String idKey = "userId";
    static String phoneKey = "userPhone";
    static String fromCityKey = "fromCity";
    static String toCityKey = "toCity";
    static String tokenKey = "token";
    static String refreshTokenKey = "refresh_token";
    static String passwordKey = "pw";
    static String nickNameKey = "nickName";
    static String wxTokenKey = "wx_token";
    static String wxOpenIdKey = "openId";
    static String firstKey = "first";

    /**
     * Copies the id, phone, name and nickname from a server response; tokens, password and the WX
     * values are saved by their own setters. userData must not be null.
     */
    public static void saveUserData(PassengerData userData) {
        saveUserId(userData.id);
        saveUserPhone(userData.phone);
        saveName(userData.name);
        saveNickName(userData.nickname);
    }

    /**
     * Overwrites account data with "" and 0 so the getters return their defaults. Both station
     * histories are cleared as well, but the value under firstKey is left untouched, so it
     * survives this reset.
     */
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
        saveWXToken("");
        saveWXOpenId("");
    }

    /**
     * Each setter opens its own editor and calls commit, which writes to disk before returning, so
     * every call stores exactly one value.
     */
    public static void saveName(String name) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(nameKey, name);
        editor.commit();
    }

    public static String getName() {
        SharedPreferences sPreferences = getSharedPreferences();
        // Returns "" when nothing was saved or after clearUserData.
        String result = sPreferences.getString(nameKey, "");
        return result;
    }

    public static void saveUserId(int id) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt(idKey, id);
        editor.commit();
    }

    public static int getUserId() {
        SharedPreferences sPreferences = getSharedPreferences();
        // 0 is both the default and the value clearUserData writes, so 0 means no stored user;
        // TicketManager.submitOrder puts this id into its order URL.
        int result = sPreferences.getInt(idKey, 0);
        return result;
    }

    public static void saveFirst(int first) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt(firstKey, first);
        editor.commit();
    }

    public static int getFirst() {
        SharedPreferences sPreferences = getSharedPreferences();
        // Returns 0 until saveFirst stores some other value.
        int result = sPreferences.getInt(firstKey, 0);
        return result;
    }

    public static void saveUserPhone(String phone) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(phoneKey, phone);
        editor.commit();
    }

    public static void savePassword(String pw) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(passwordKey, pw);
        editor.commit();
    }

    public static String getPassword() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(passwordKey, "");
        return result;
    }

    /**
     * Like the other string getters, returns "" when nothing is stored, which is also the value
     * clearUserData writes.
     */
    public static String getToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(tokenKey, "");
        return result;
    }

    public static void saveToken(String token) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(tokenKey, token);
        editor.commit();
    }


    public static String getRefreshToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(refreshTokenKey, "");
        return result;
    }

    public static void saveRefreshToken(String refreshToken) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(refreshTokenKey, refreshToken);
        editor.commit();
    }


    public static String getNickName() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(nickNameKey, "");
        return result;
    }

    public static void saveNickName(String nickName) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(nickNameKey, nickName);
        editor.commit();
    }


    public static String getWXToken() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(wxTokenKey, "");
        return result;
    }

    public static void saveWXToken(String wxToken) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(wxTokenKey, wxToken);
        editor.commit();
    }

    public static String getWXOpenId() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(wxOpenIdKey, "");
        return result;
    }

    public static void saveWXOpenId(String openId) {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(wxOpenIdKey, openId);
        editor.commit();
    }


    public static String getUserPhone() {
        SharedPreferences sPreferences = getSharedPreferences();
        String result = sPreferences.getString(phoneKey, "");
        return result;
    }




    /**
     * Appends a station to the departure history in insertion order, skipping it when a saved
     * entry has the same name; stations are compared by name only. Example: with [A, B] stored,
     * adding A returns without writing, while adding C rewrites the list as [A, B, C]. The list
     * has no size limit.
     */
    public static void putHistoryCity(StationData stationData) {
        HistoryCityData historyCityData = getHistoryCity();
        // null here means the key was never written or was cleared to "", so an empty list starts
        // a fresh history.
        if (historyCityData == null) {
            historyCityData = new HistoryCityData();
            historyCityData.stationDatas = new ArrayList<StationData>();
        }
        if (historyCityData.stationDatas.size() > 0) {
            for (StationData savedStation : historyCityData.stationDatas) {
                if (savedStation.name.equals(stationData.name))
                    return;
            }
        }
        historyCityData.stationDatas.add(stationData);

        // The whole list is re-serialized and replaces the previous JSON string, so every add
        // rewrites all saved entries.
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
        // Both the empty string written by clearHistoryCityData and the missing-key default map to
        // null, so callers must handle null rather than an empty list.
        if (result.equals(""))
            return null;
        Gson gson = new Gson();
        return gson.fromJson(result, HistoryCityData.class);
    }

    /**
     * Writes "" instead of removing the key; getHistoryCity reads that value back as null.
     */
    public static void clearHistoryCityData() {
        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(fromCityKey, "");
        editor.commit();

    }


    /**
     * Works like putHistoryCity but for the destination history under toCityKey. The two lists are
     * independent, so the same station can appear in both.
     */
    public static void putToHistoryCity(StationData stationData) {
        HistoryCityData historyCityData = getToHistoryCity();
        if (historyCityData == null) {
            historyCityData = new HistoryCityData();
            historyCityData.stationDatas = new ArrayList<StationData>();
        }

        if (historyCityData.stationDatas.size() > 0) {
            for (StationData savedStation : historyCityData.stationDatas) {
                if (savedStation.name.equals(stationData.name))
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

    /**
     * Returns null when the destination history is empty or cleared; otherwise returns the
     * Gson-decoded list.
     */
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
