/*
 * Request whose param field carries a BaseData or any subclass directly.
 */
package com.melmetor.busproject.data.request;

import com.melmetor.busproject.data.requestdata.BaseData;

public class BaseParamRequest extends BaseRequest {
    public BaseData param;
}
