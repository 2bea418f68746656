/*
 * Checks that saved accounts come back in the order they were saved. Re-saving a name moves it to
 * the end with its new password and makes it the account and password PelrovioUtils stores.
 * getLastLoginInfo picks the latest save from a newest-first list, and deleting an account keeps
 * the others' order. The saved() helper flattens the stored list into "user: password" pairs, so
 * one string comparison checks both order and contents.
 */
package com.pelrovio.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void savedAccountsKeepOrderAndFeedAutoLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before any save so the SDK's global context is the Robolectric application.
        PelrovioBaseInfo.gContext = context;
        LoginInfoUtils.addLoginInfoToSDCard(context, "anna", "pw-a", true);
        // Saved with false, so ben's password reads back empty, which is why the expected string
        // has "ben: ".
        LoginInfoUtils.addLoginInfoToSDCard(context, "ben", "pw-b", false);
        LoginInfoUtils.addLoginInfoToSDCard(context, "cara", "pw-c", true);
        assertEquals("anna: pw-a, ben: , cara: pw-c", saved());

        // Saving an existing name again replaces the old entry and appends the new one, so anna,
        // ben, cara becomes ben, cara, anna with pw-a2.
        LoginInfoUtils.addLoginInfoToSDCard(context, "anna", "pw-a2", true);
        assertEquals("ben: , cara: pw-c, anna: pw-a2", saved());
        assertEquals("anna", PelrovioUtils.getStringKeyForValue(context, "pelrovio_account"));
        assertEquals("pw-a2", PelrovioUtils.getStringKeyForValue(context, "pelrovio_password"));
        // The stored list is oldest first, so a reversed copy gives the newest-first order passed
        // in here, and anna, the latest save, is the one returned.
        List<LoginInfo> newestFirst = new ArrayList<>(LoginInfoUtils.getLoginInfoFormSDCard());
        Collections.reverse(newestFirst);
        assertEquals("anna", LoginInfoUtils.getLastLoginInfo(context, newestFirst).getU());

        // Removing the middle entry leaves ben and anna in their order.
        LoginInfoUtils.delAccountFormSDCard("cara");
        assertEquals("ben: , anna: pw-a2", saved());
    }

    private static String saved() {
        StringBuilder sb = new StringBuilder();
        for (LoginInfo info : LoginInfoUtils.getLoginInfoFormSDCard()) {
            // The separator is left out while the builder is still empty, so the first pair has no
            // leading comma.
            sb.append(sb.length() == 0 ? "" : ", ").append(info.getU()).append(": ").append(info.getP());
        }
        return sb.toString();
    }
}
