package com.melmetor.busproject.data.requestdata;

import java.util.ArrayList;

/**
 * BaseData payload carrying a list of integers named datalist.
 */
public class TestListData extends BaseData {

    public ArrayList<Integer> datalist;
}
