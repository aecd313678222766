/*
 * Empty base type extended by the request classes here.
 */
package com.melmetor.busproject.data.request;

public class BaseRequest {
}
