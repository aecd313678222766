/*
 * Serializable wrapper carrying a list of ContactorData entries; its serialVersionUID is fixed at
 * 1.
 */
package com.melmetor.busproject.bean;

import com.melmetor.busproject.data.requestdata.ContactorData;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactorResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ContactorData> datas;
}
