/*
 * BaseData payload pairing an integer rating with a text content.
 */
package com.melmetor.busproject.data.requestdata;

public class CommentFieldData extends BaseData {

    public int rating;
    public String content;

}
