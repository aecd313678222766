/*
 * BaseData payload holding a single name string.
 */
package com.melmetor.busproject.data.requestdata;

public class TestFieldsData extends BaseData {

    public String name;

}
