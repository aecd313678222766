package com.melmetor.busproject.data.responsedata;

public class NoticeData {


    /**
     * Spelled createTime here, but createTIme in the order classes.
     */
    public long createTime;
    public int id;
    public String subject;
    public String content;
    public int type;
    /**
     * Defaults to false when not set.
     */
    public boolean viewed;
    public String param;

//
//    屬性	類型	說明
//    id	Int	消息ID
//    subject	String	消息主题
//    content	String	消息内容
//    type	Int	消息类型(0:系统消息,1:个人消息)
//    viewed	boolean	是否已读
//    param	String	扩展参数
}
