/*
 * Plain holder for one carousel entry, filled by AdView and read by CycleViewPager.
 */
package com.common.lib.circleview;

/**
 * One ad of the carousel: its position in the list given to AdView and its image url.
 */
public class ADInfo {
	public int id;
	public String url;
}
