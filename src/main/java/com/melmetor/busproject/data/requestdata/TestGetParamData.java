/*
 * BaseData payload holding a single integer id.
 */
package com.melmetor.busproject.data.requestdata;

public class TestGetParamData extends BaseData {
    public int id;

}
