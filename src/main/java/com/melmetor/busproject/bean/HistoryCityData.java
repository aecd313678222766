/*
 * Holds a list of StationData entries and nothing else.
 */
package com.melmetor.busproject.bean;

import com.melmetor.busproject.data.responsedata.StationData;

import java.util.ArrayList;

public class HistoryCityData {
    public ArrayList<StationData> stationDatas;
}
