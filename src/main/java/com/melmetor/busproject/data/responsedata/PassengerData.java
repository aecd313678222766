package com.melmetor.busproject.data.responsedata;

/**
 * Returned as LoginResponse.result. Not Serializable.
 */
public class PassengerData {

    public String avatar;
    public String device;
    public int point;
    public int rank;
    public int id;
    public String deviceInfo;
    public String name;
    public int type;
    public String idCard;

    public String rankName;
    public String nickname;
    public String phone;
    /**
     * For gender and status, the default 0 is also a listed value below, so unset cannot be told
     * from 0.
     */
    public int gender;
    public int status;
//
//    屬性	類型	說明
//    id	Int	乘车人ID
//    type	Int	账号类型（0：手机号，1：微信）
//    device	String	设备类型（Android/iOS）
//    deviceInfo	String	设备信息
//    phone	String	手机号
//    nickname	String	昵称
//    gender	Int	性别（1：男，2：女；0：未设置）
//    avatar	String	头像
//    name	String	姓名
//    idCard	String	身份证
//    rank	Int	等级
//    rankName	String	等级名称
//    point	Int	积分
//    status	Int	状态
//    （0：未实名认证，1： 信息完整认证批准，2：信息完整认证失败，3：信息不完整待认证）
}
