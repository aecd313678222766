package com.melmetor.busproject.data.responsedata;

import com.melmetor.busproject.bean.Pinyin;
import com.melmetor.busproject.util.PinyinUtil;

/**
 * Station row. Pinyin and its first letter are computed from the public name field on each call,
 * not stored.
 */
public class StationData extends Pinyin {

    public int id;
    public String code;
    public String name;
    public String province;
    public String city;
    public String district;
    public String area_code;
    public String stationNo;
    public String address;
    public boolean nearest;

    /**
     * latitude is a String and longitude a double, so latitude needs converting before numeric
     * use.
     */
    public String latitude;
    public double longitude;

//    屬性	類型	說明
//    id		int	汽车站ID
//    code		String	汽车站编号
//    name		String	汽车站名称
//    stationNo		String	电子运单编号
//    address		String	地址
//    latitude		String	纬度
//    longitude		double	经度
//    nearest		boolean	是否最新选择的（用于当前定位站点的展示）


    @Override
    public String getPinyin() {
        // Recomputed on every call, so a loop pays the conversion each time.
        return PinyinUtil.getPinyin(name);
    }

    // The name is read from the public field; setting through the base class is ignored.
    @Override
    public void setName(String name){}

    /**
     * Reads the public field; assigning name directly is the only way to change it.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * substring(0, 1) throws StringIndexOutOfBoundsException on an empty pinyin. A pinyin of
     * "beijing" gives "b".
     */
    @Override
    public String getFirstCharPinyin() {
        return getPinyin().substring(0, 1);
    }
}
