/*
 * Logs whether a sent SMS succeeded, judging by the result code the sender attached to the
 * broadcast.
 */
package com.pelrovio.gamesdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrovio.gamesdk.log.Log;

/**
 * 短信发送状态的广播接收器
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public SMSBroadcastReceiver(){
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any code other than Activity.RESULT_OK counts as failure; nothing beyond the log
            // line is done either way.
            int resultCode =  getResultCode();
            if(resultCode != Activity.RESULT_OK){
                Log.d("pelrovio","----发送短信失败---------------------------");
            }else{
                Log.d("pelrovio","----发送短信成功---------------------------");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
