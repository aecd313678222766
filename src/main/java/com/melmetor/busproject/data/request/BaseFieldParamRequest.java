/*
 * Request whose param is a BaseFieldParamData, which nests a BaseData under fields.
 */
package com.melmetor.busproject.data.request;

import com.melmetor.busproject.data.requestdata.BaseFieldParamData;

public class BaseFieldParamRequest extends BaseRequest {
    public BaseFieldParamData param;
}
