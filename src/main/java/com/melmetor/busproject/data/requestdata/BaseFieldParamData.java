/*
 * Wraps one BaseData payload under a field named fields.
 */
package com.melmetor.busproject.data.requestdata;

public class BaseFieldParamData {
    public BaseData fields;
}
