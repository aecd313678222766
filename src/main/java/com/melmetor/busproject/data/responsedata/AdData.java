package com.melmetor.busproject.data.responsedata;

/**
 * id is 0 and the strings are null until set.
 */
public class AdData {
    public int id;
    public String imageUrl;

    public String title;



//    屬性	類型	說明
//    id	Int	广告ID
//    imageUrl	String	图片地址
//    title	String	跳转页标题

}
