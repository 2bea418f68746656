/*
 * Carries one message string, fixed at construction, as an event object.
 */
package com.pelrovio.mobile.eventbus;

public class PelrovioGetEventNotify {

    private String mMsg;
    public PelrovioGetEventNotify(String msg) {
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }


}
