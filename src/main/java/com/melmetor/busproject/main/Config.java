/*
 * Shared settings read across the app. Fields that aren't final can be reassigned at run time, as
 * kefuPhoneString is; RefreshCode and OrderCode are final, so they serve as fixed request codes.
 * With lastBookableDay at 15, today and the next 15 days, 16 in all, are bookable.
 */
package com.melmetor.busproject.main;

/**
 * App-wide constants: OAuth client, request codes, paging size, booking window and web pages.
 */
public class Config {

	/** OAuth client sent to the token endpoint. */
	public static String client_id = "busproject_android";
	public static String client_secret = "busproject_android_secret";

	/** Request code for screens whose RESULT_OK means the search form must be refreshed. */
	public static final int RefreshCode = 1001;
	/** Request code for the booking flow; RESULT_OK means an order was placed or paid. */
	public static final int OrderCode = 1002;

	/** Items per page in every paged list request. */
	public static int itemCount = 10;

	/** Last bookable day counted from today (today is 0). */
	public static int lastBookableDay = 15;

	/** Customer service phone; MineFragment replaces it with the server's number. */
	public static String kefuPhoneString = "";

	/**
	 * The four info pages share one host and differ only in the file name.
	 */
	public static String aboutURL = "https://api.busline.example/page/about.html";
	public static String helpURL = "https://api.busline.example/page/help.html";
	public static String insureURL = "https://api.busline.example/page/insure.html";
	public static String tipURL = "https://api.busline.example/page/tip.html";
	/** The public bus service agreement shown at registration. */
	public static String serviceURL = "https://api.busline.example/page/service.html";
}
