/*
 * Empty holder used as the result type of TestResponse.
 */
package com.melmetor.busproject.data.responsedata;

public class TestResponseData {
}
