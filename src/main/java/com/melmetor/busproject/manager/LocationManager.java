/*
 * Holds a longitude, latitude and radius as static fields shared across the app.
 */
package com.melmetor.busproject.manager;

public class LocationManager {
	
	public static double lng;
	public static double lat;
	public static float radius;
}
