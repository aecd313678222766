package com.melmetor.busproject.data.responsedata;

import java.util.ArrayList;

public class StationInfoResponseData {

    /**
     * Either list is null until assigned.
     */
    public ArrayList<StationInfoData> shifts;
    public ArrayList<String> timeFilter;
//    屬性	類型	說明
//    timeFilter	Array<String>	时段过滤
//    shifts	Array<ShiftShort>	班次列表

}
