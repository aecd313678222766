/*
 * Orders Pinyin items by comparing their getFirstCharPinyin values with compareTo, so only that
 * key decides order and equal keys compare as ties.
 */
package com.melmetor.busproject.util;

import com.melmetor.busproject.bean.Pinyin;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Pinyin> {

	@Override
	public int compare(Pinyin lhs, Pinyin rhs) {
		return lhs.getFirstCharPinyin().compareTo(rhs.getFirstCharPinyin());
	}
}
