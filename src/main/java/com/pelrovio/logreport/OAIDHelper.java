/*
 * Gets the device's OAID, VAID and AAID through the MSA identifier library and hands them to one
 * AppIdsUpdater callback. getDeviceIds initializes the library, starts the lookup with this object
 * as listener, and logs the elapsed time and the returned code. The identifiers come back through
 * OnSupport, which passes them to the stored callback.
 */
package com.pelrovio.logreport;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.pelrovio.gamesdk.log.Log;

public class OAIDHelper implements IIdentifierListener {
    private static final String TAG = "OAIDHelper";

    public interface AppIdsUpdater {
        void OnIdsAvalid(final String oaid,final String vaid,final String aaid);
    }

    private static OAIDHelper instance;
    private AppIdsUpdater _listener;

    /**
     * Only the first call's callback is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static OAIDHelper getInstance(AppIdsUpdater callback){
        if(instance == null){
            instance = new OAIDHelper(callback);
        }
        return instance;
    }

    public OAIDHelper(AppIdsUpdater callback){
        _listener = callback;
    }


    public void getDeviceIds(Context cxt){
        try{
            // A failed library initialization is logged and caught, so the lookup below still
            // runs.
            JLibrary.InitEntry(cxt);
        }catch (Exception e){
            Log.e(TAG,"初始化MSA SDK出问题了");
            e.printStackTrace();
        }


        long timeCost = System.currentTimeMillis();


        int nres = CallFromReflect(cxt);


        timeCost = System.currentTimeMillis() - timeCost;
        Log.d(TAG, "获取oaid用时：" + timeCost);

        // Five specific result codes each get their own error log; every code is then logged at
        // info level.
        if(nres == 1008612){
            Log.e(TAG,"--------不支持的设备---------");
        } else if(nres == 1008613){
            Log.e(TAG,"--------加载配置文件出错---------");
        } else if(nres == 1008611){
            Log.e(TAG,"---------不支持的设备厂商--------");
        } else if(nres == 1008614){
            Log.e(TAG,"---------获取接口是异步的--------");
        } else if(nres == 1008615){
            Log.e(TAG,"--------反射调用出错---------");
        }
        Log.i(TAG,"return value: "+ String.valueOf(nres));
    }

    private int DirectCall(Context cxt){
        return  0;
    }

    private int CallFromReflect(Context cxt){
        return  MdidSdkHelper.InitSdk(cxt, true, this);
    }






    @Override
    public void OnSupport(boolean support, IdSupplier _supplier) {
        // Without a supplier no identifiers are read and the callback is not called.
        if(_supplier == null){
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(support ? "true" : "false").append("\n");
        Log.i(TAG,"MSA-->result:" + builder.toString());

        if(_listener != null){
            _listener.OnIdsAvalid(oaid,vaid,aaid);
        }
    }


}
