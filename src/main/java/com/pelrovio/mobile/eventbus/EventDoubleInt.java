/*
 * Mutable event holding a year and a month; both stay 0 until their setters are called.
 */
package com.pelrovio.mobile.eventbus;

/**
 * 选中的年和月
 */
public class EventDoubleInt {

    private int mYear;
    private int mMoon;

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMoon() {
        return mMoon;
    }

    public void setMoon(int moon) {
        mMoon = moon;
    }
}
