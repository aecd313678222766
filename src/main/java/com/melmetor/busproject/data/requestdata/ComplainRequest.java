/*
 * BaseData payload pairing a string fields value with a list of ComplainData entries.
 */
package com.melmetor.busproject.data.requestdata;

import com.melmetor.busproject.data.responsedata.ComplainData;

import java.util.ArrayList;

public class ComplainRequest extends BaseData {

    public String fields;
    public ArrayList<ComplainData> datalist;
}
