/*
 * Contract for objects that receive the host activity's lifecycle and result events as relayed by
 * XXSDK. XxConnectSDK feeds XXSDK from the game activity's callbacks and issues onCreate once
 * during initSDK. An implementation must supply all fourteen methods, even those it ignores.
 */
package com.pelrovio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle calls relayed by XXSDK to the callbacks registered with
 * XXSDK.setActivityCallback.
 */
public interface XXActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
