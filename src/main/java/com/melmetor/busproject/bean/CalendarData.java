/*
 * Plain holder for one calendar cell: display text, tag, a long date and two flags.
 */
package com.melmetor.busproject.bean;

public class CalendarData {
    public String numString;
    public String tag;
    public long date;
    public boolean isClickable;
    public boolean isWeekend;
}
