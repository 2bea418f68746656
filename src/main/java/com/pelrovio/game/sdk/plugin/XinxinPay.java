/*
 * Routes payment calls to a pay plugin that init asks the plugin factory for with type 2, and
 * falls back to a default implementation when the factory returns none. A lazily created singleton
 * holds the plugin, so init must run first. Until then isSupport returns false and pay does
 * nothing.
 */
package com.pelrovio.game.sdk.plugin;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.XXPay;
import com.pelrovio.game.sdk.XXPluginFactory;
import com.pelrovio.game.sdk.imp.SimpleDefaultPay;

public class XinxinPay{

    private XXPay payPlugin;

    private static XinxinPay instance;

    private XinxinPay(){

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * plugin set by init is shared by every caller.
     */
    public static XinxinPay getInstance(){
        if (instance == null){
            instance = new XinxinPay();
        }
        return instance;
    }


    public void init(){
        // 查找支付插件
        payPlugin = (XXPay)XXPluginFactory.getInstance().initPlugin(2);

        if (payPlugin == null){
            // 找不到支付插件（没有集成渠道），使用默认的接口
            payPlugin = new SimpleDefaultPay();
        }

    }

    public boolean isSupport(String method){
        if (payPlugin == null){
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public void pay(PelrovioPayParams params){
        if (payPlugin == null){
            return;
        }
        payPlugin.pay(params);
    }

}
