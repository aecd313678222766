/*
 * Builds the URLs for the ticket booking flow and passes each request to BaseHttpManager with the
 * caller's listener, which receives the response type named in the call. It also holds static
 * state shared between screens: the loaded station list, the chosen departure station, the chosen
 * destination and the chosen date. Location-dependent requests read LocationManager.lng and lat at
 * call time. submitOrder takes the user id from PreferenceManager, so the user must be saved
 * before an order is sent. getTimeSlots derives the departure time ranges from slotCount and
 * caches them.
 */
package com.melmetor.busproject.manager;

import android.content.Context;
import android.util.Log;

import com.melmetor.busproject.data.requestdata.SubmitData;
import com.melmetor.busproject.data.response.ADResponse;
import com.melmetor.busproject.data.response.AlipayResponse;
import com.melmetor.busproject.data.response.InsuranceResponse;
import com.melmetor.busproject.data.response.PayCheckResponse;
import com.melmetor.busproject.data.response.PhoneResponse;
import com.melmetor.busproject.data.response.StartCityResponse;
import com.melmetor.busproject.data.response.StationInfoResponse;
import com.melmetor.busproject.data.response.SubmitResponse;
import com.melmetor.busproject.data.response.WXPayResponse;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.util.Utils;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class TicketManager {
    /**
     * Filled by callers with loaded stations; getNearestStation searches this list, so it must be
     * populated before that call.
     */
    public static ArrayList<StationData> stationDatas = new ArrayList<StationData>();
    public static StationData fromStationData;
    public static StationData toCity;

    public static void loadNearestStations(Context context, BaseHttpManager.BaseCallListener pListener) {
        // Coordinates are concatenated as they stand, so before a location is known the URL
        // carries whatever LocationManager holds, possibly 0.
        String startCityUrl = "https://bus-api.example/api/r/pub/station/bk/nearest" + "?long=" + LocationManager.lng + "&lat=" + LocationManager.lat;
        Log.i("test", "" + startCityUrl);
        BaseHttpManager.get(context, startCityUrl, null, StartCityResponse.class, pListener);

    }

    public static void loadStation(Context context, String city, BaseHttpManager.BaseCallListener pListener) {
        String startCityUrl;
        // Coordinates are added only when both are nonzero; for example, lng 114.3 with lat 0
        // sends just the city.
        if (LocationManager.lng != 0 && LocationManager.lat != 0) {
            startCityUrl = "https://bus-api.example/api/r/pub/station/bk/starting?city=" + city + "&long=" + LocationManager.lng + "&lat=" + LocationManager.lat;
        } else {
            startCityUrl = "https://bus-api.example/api/r/pub/station/bk/starting?city=" + city;
        }
        BaseHttpManager.get(context, startCityUrl, null, StartCityResponse.class, pListener);
    }


    public static void loadHotToCity(Context context, String stationId, BaseHttpManager.BaseCallListener pListener) {
        String url = "https://bus-api.example/api/r/pub/station/bk/" + stationId + "/popular";
        BaseHttpManager.get(context, url, null, StartCityResponse.class, pListener);
    }

    public static void loadToCity(Context context, String city, BaseHttpManager.BaseCallListener pListener) {
        // The city argument fills the path segment, while the city query parameter is a fixed
        // value.
        String url = "https://bus-api.example/api/r/pub/station/bk/" + city + "/terminal?city=天门";
        BaseHttpManager.get(context, url, null, StartCityResponse.class, pListener);
    }

    /**
     * Returns the first station flagged nearest, or null when the list is empty or no entry has
     * the flag.
     */
    public static StationData getNearestStation() {
        Log.i("test", "TicketManager.fromStationData nearsr" + stationDatas.size());
        if (stationDatas == null || stationDatas.size() <= 0)
            return null;
        for (StationData stationData : stationDatas) {
            Log.i("test", "=================" + stationData.nearest);
            if (stationData.nearest) {
                return stationData;
            }
        }
        return null;
    }

    public static void loadStationInfo(Context context, int startId, int terminalId, long dtime, int orderby, boolean sale, String tfilter, BaseHttpManager.BaseCallListener pListener) {
        // Each argument is concatenated as it stands; a null tfilter becomes the text "null" in
        // the query.
        String url = "https://bus-api.example/api/r/pub/shift/bk" + "?startId=" + startId + "&terminalId=" + terminalId + "&dtime=" + dtime + "&orderby=" + orderby + "&sale=" + sale + "&tfilter=" + tfilter;
        BaseHttpManager.get(context, url, null, StationInfoResponse.class, pListener);
    }

    /**
     * Number of equal slots the day is split into. It must be positive, and a value that does not
     * divide 24 leaves the last slot ending before 24:00; with 5, for example, the last slot is
     * 16:00-20:00.
     */
    static int slotCount = 4;

    static ArrayList<String> timeSlots;

    /**
     * Built once and cached, so changing slotCount after the first call has no effect. With
     * slotCount 4, slotHours is 6 and the result is 00:00-06:00, 06:00-12:00, 12:00-18:00 and
     * 18:00-24:00; hours under 10 get a leading zero.
     */
    public static ArrayList<String> getTimeSlots() {
        if (timeSlots == null) {
            timeSlots = new ArrayList<String>();
            int slotHours = 24 / slotCount;
            for (int i = 0; i < slotCount; i++) {
                String start;
                if (i * slotHours >= 10) {
                    start = (i * slotHours) + "";
                } else {
                    start = "0" + (i * slotHours);
                }

                String end;
                if ((i + 1) * slotHours >= 10) {
                    end = ((i + 1) * slotHours) + "";
                } else {
                    end = "0" + ((i + 1) * slotHours);
                }
                timeSlots.add(start + ":00-" + end + ":00");
            }

        }
        return timeSlots;
    }

    /**
     * Shared holder for a date picked on one screen and read on another.
     */
    public static long chosenDate;

    public static void submitOrder(Context context, long date, String shiftNo, int startId, int terminalId,
                                   int tickets, String contactName, String phoneNumber, ArrayList<Integer> contactIds
            , int insuranceId, int salesId, BaseHttpManager.BaseCallListener pListener) {
        // Uses the stored user id; after clearUserData it is 0, and the URL carries that value.
        String url = "https://bus-api.example/api/r/order/bk/" + PreferenceManager.getUserId() + "/submit";

        SubmitData data = new SubmitData();
        data.depart = date;

        Log.i("test", "darte:" + date);
        Log.i("test", "darte:" + Utils.getDateString(date));
        data.shiftNo = shiftNo;
        data.startId = startId;
        data.terminalId = terminalId;
        data.tickets = tickets;

        data.contactName = contactName;
        data.contactPhone = phoneNumber;
        data.contacts = contactIds;
        data.insuranceId = insuranceId;
        data.salesId = salesId;

        // All order fields travel in the body built by getFieldStringEntity, and the response is
        // parsed as SubmitResponse.
        StringEntity stringEntity = BaseHttpManager.getFieldStringEntity(data);
        BaseHttpManager.post(context, url, stringEntity, SubmitResponse.class, pListener);
    }

    public static void loadInsurance(Context context, BaseHttpManager.BaseCallListener pListener) {
        String url = "https://bus-api.example/api/r/insurance/bk";
        BaseHttpManager.get(context, url, null, InsuranceResponse.class, pListener);
    }


    public static void payCheck(Context context, int id, BaseHttpManager.BaseCallListener pListener) {
        // The id is placed in the order path; no body is sent.
        String url = "https://bus-api.example/api/r/order/bk/" + id + "/check";
        BaseHttpManager.get(context, url, null, PayCheckResponse.class, pListener);
    }

    public static void loadAd(Context context, BaseHttpManager.BaseCallListener pListener) {
        String url = "https://bus-api.example/api/r/ads/1/module";
        BaseHttpManager.get(context, url, null, ADResponse.class, pListener);
    }

    public static void alipay(Context context, int id, BaseHttpManager.BaseCallListener pListener) {
        // Both payment calls POST with no body, so only the id in the path selects the order.
        String url = "https://bus-api.example/api/r/pay/" + id + "/ali";
        BaseHttpManager.post(context, url, null, AlipayResponse.class, pListener);
    }

    public static void wxPay(Context context, int id, BaseHttpManager.BaseCallListener pListener) {
        String url = "https://bus-api.example/api/r/pay/" + id + "/wx/app";
        BaseHttpManager.post(context, url, null, WXPayResponse.class, pListener);
    }

    public static void loadPhone(Context context, BaseHttpManager.BaseCallListener pListener) {
        // Requests a single configuration value by naming its key in the query string.
        String url = "https://bus-api.example/api/r/pub/config/value?key=system.config.phone";
        BaseHttpManager.get(context, url, null, PhoneResponse.class, pListener);
    }
}
