/*
 * Event carrying one list position, fixed at construction.
 */
package com.pelrovio.mobile.eventbus;

/**
 * 列表中选中的位置
 */
public class EventInt {

    private int mPosition;

    public EventInt(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
