package com.pelrovio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle calls relayed by XXSDK. Implementations are named in the manifest
 * meta-data and created by reflection, so they need a public no-argument constructor.
 */
public interface XXApplicationListener {

    void onXxProxyCreate();

    void onXxProxyAttachBaseContext(Context base);

    void onXxProxyConfigurationChanged(Configuration newConfig);
}
