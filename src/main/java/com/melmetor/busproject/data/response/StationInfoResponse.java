package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.StationInfoResponseData;

public class StationInfoResponse extends BaseResponse {
    /**
     * The shifts elements are StationInfoData.
     */
    public StationInfoResponseData result;
//    屬性	類型	說明
//    timeFilter	Array<String>	时段过滤
//    shifts	Array<ShiftShort>	班次列表
}
