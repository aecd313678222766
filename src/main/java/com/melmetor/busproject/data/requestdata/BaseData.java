/*
 * Empty base type, so any payload can fill a BaseData slot.
 */
package com.melmetor.busproject.data.requestdata;

public class BaseData {
}
