/*
 * BaseData payload with name, idCard and avatar strings.
 */
package com.melmetor.busproject.data.requestdata;

public class VerfieFieldData extends BaseData {

    public String name;
    public String idCard;
    public String avatar;
}
