package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.StationData;

import java.util.ArrayList;

public class StartCityResponse extends BaseResponse {

    /**
     * In StationData, latitude is a String and longitude a double.
     */
    public	ArrayList<StationData> result;
//    Array<Station>	汽车站
//    屬性	類型	說明
//    id		int	汽车站ID
//    code		String	汽车站编号
//    name		String	汽车站名称
//    stationNo		String	电子运单编号
//    address		String	地址
//    latitude		String	纬度
//    longitude		double	经度
//    nearest		boolean	是否最新选择的（用于当前定位站点的展示）
}
