/*
 * Base for named items: subclasses supply the name, and the pinyin and its first letter are
 * computed from it on every call.
 */
package com.melmetor.busproject.bean;

import com.melmetor.busproject.util.PinyinUtil;

/**
 * Something listed by name and sorted or searched by the name's pinyin (see PinyinComparator).
 */
public abstract class Pinyin {

	public abstract String getName();

	public abstract void setName(String name);

	/** Lower-case pinyin of getName(). */
	public String getPinyin() {
		return PinyinUtil.getPinyin(getName());
	}

	/** First letter of the pinyin, used for the index bar and section headers. */
	public String getFirstCharPinyin() {
		// Needs a non-empty pinyin, since substring(0, 1) throws on an empty string.
		return getPinyin().substring(0, 1);
	}
}
