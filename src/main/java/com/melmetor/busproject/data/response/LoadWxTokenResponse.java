/*
 * Response whose result is a single LoadWxTokenData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.LoadWxTokenData;

public class LoadWxTokenResponse extends BaseResponse {
    public LoadWxTokenData result;
}
