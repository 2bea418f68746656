/*
 * Checks that PelrovioUtils.addRInfo turns a resource type and name into the id the generated R
 * class holds, and returns 0 for an unknown name. It also checks that lookup still works when
 * XXSDK holds no Application but the SDK's global context is set.
 */
package com.pelrovio.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.mobile.demo.R;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelrovioUtilsTest {

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void namesResolveToThePinnedIds() {
        assertEquals(R.layout.pelrovio_login_account, PelrovioUtils.addRInfo("layout", "pelrovio_login_account"));
        assertEquals(R.id.pelrovio_account_login_account, PelrovioUtils.addRInfo("id", "pelrovio_account_login_account"));
        // An unknown name yields 0, not an exception.
        assertEquals(0, PelrovioUtils.addRInfo("id", "pelrovio_no_such_view"));

        // Before XXSDK holds the Application, the SDK's context serves.
        XXSDK.getInstance().application = null;
        // With XXSDK's application cleared, this context is the only one left for the lookup.
        PelrovioBaseInfo.gContext = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.pelrovio_float_nomal, PelrovioUtils.addRInfo("drawable", "pelrovio_float_nomal"));
    }
}
