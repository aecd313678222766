/*
 * Serializable BaseData payload for one contact: id, name, idCard, phone and a children flag.
 */
package com.melmetor.busproject.data.requestdata;

import java.io.Serializable;

public class ContactorData extends BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String idCard;
    public String phone;
    public boolean children;

}
