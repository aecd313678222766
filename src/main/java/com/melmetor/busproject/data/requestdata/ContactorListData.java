/*
 * BaseData payload carrying a list of integers named datalist.
 */
package com.melmetor.busproject.data.requestdata;

import java.util.ArrayList;

public class ContactorListData extends BaseData {

    public ArrayList<Integer> datalist;
}
