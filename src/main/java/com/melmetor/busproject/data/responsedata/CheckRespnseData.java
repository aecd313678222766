package com.melmetor.busproject.data.responsedata;

/**
 * Unset, success reads as false and remaining as 0.
 */
public class CheckRespnseData {
	public boolean success;
	public int remaining;

//	remaining	Int	剩余有效时间
}
