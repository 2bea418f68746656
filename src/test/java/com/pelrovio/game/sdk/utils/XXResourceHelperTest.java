/*
 * Checks that XXResourceHelper turns a string "R.<type>.<name>" into the same id the generated R
 * class holds, through both getIdentifier and getResource, and that a name without the "R."
 * prefix, or null, gives 0 instead of throwing.
 */
package com.pelrovio.game.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelrovio.mobile.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XXResourceHelperTest {

    @Test
    public void resolvesPinnedIdsAndRefusesMalformedNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.pelrovio_h5_layout, XXResourceHelper.getIdentifier(context, "R.layout.pelrovio_h5_layout"));
        assertEquals(R.id.webview, XXResourceHelper.getIdentifier(context, "R.id.webview"));
        assertEquals(R.id.webview, XXResourceHelper.getResource(context, "R.id.webview"));
        // Dropping only the leading "R." is enough to get 0, so the prefix is required.
        assertEquals(0, XXResourceHelper.getIdentifier(context, "layout.pelrovio_h5_layout"));
        assertEquals(0, XXResourceHelper.getIdentifier(context, null));
    }
}
