/*
 * Forwards the game's account operations to a user plugin that init gets from the plugin factory
 * with type 1, or to a default implementation when the factory returns none. A lazily created
 * singleton holds that plugin, so init must run before anything else. Until then isSupport returns
 * false and every other method returns without doing anything.
 */
package com.pelrovio.game.sdk.plugin;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.XXPluginFactory;
import com.pelrovio.game.sdk.XXUser;
import com.pelrovio.game.sdk.imp.SimpleDefaultUser;
import com.pelrovio.gamesdk.log.Log;

public class XinxinUser {
    private XXUser userPlugin;

    private static XinxinUser instance;

    private XinxinUser(){

    }

    public void init(){
        // 查找登录插件
        Log.i("MySdk","------------------XinxinUser--------------------");
        // Type 1 selects the login plugin, while XinxinPay asks the same factory for type 2. The
        // cast assumes the factory returns an XXUser for this type.
        userPlugin = (XXUser)XXPluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            // 找不到登录插件（没有集成渠道），使用默认的接口
            userPlugin = new SimpleDefaultUser();
        }
    }

    public static XinxinUser getInstance(){
        if (instance == null){
            instance = new XinxinUser();
        }
        return instance;
    }

    public boolean isSupport(String method){

        if (userPlugin == null){
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null){
            return;
        }
        Log.i("pelrovio","t login now");
        userPlugin.login();
    }


    /**
     * This overload takes a user name and calls the plugin's loginCustom instead of login. Unlike
     * the no-argument login, it writes no log line.
     */
    public void login(String userName){
        if (userPlugin == null){
            return;
        }
        userPlugin.loginCustom(userName);
    }

    public void switchLogin(){
        if (userPlugin == null){
            return;
        }
        userPlugin.switchLogin();
    }

    public void showAccountCenter(){
        if (userPlugin == null){
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void logout(){
        if (userPlugin == null){
            return;
        }
        userPlugin.logout();
    }

    public void submitExtraData(PelrovioUserExtraData extraData){
        if (userPlugin == null){
            return;
        }
        userPlugin.submitExtraData(extraData);
    }

    public void exit(){
        if (userPlugin == null){
            return;
        }
        userPlugin.exit();
    }

    public void postGiftCode(String code){
        if (userPlugin == null){
            return;
        }
        userPlugin.postGiftCode(code);
    }


}
