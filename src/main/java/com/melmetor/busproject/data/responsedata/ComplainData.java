/*
 * Plain holder with code, name, id, points and maxPoints values.
 */
package com.melmetor.busproject.data.responsedata;

public class ComplainData {

    public String code;
    public String name;
    public int id;
    public int points;
    public int maxPoints;
}
