package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualSimHelperTest {

    @Test
    public void slotAccessorNamesTheGeminiMethodThatThePhoneLacks() {
        new DualSimHelper(RuntimeEnvironment.getApplication());
        try {
            DualSimHelper.deviceIdForSlot(1);
            fail("a stock TelephonyManager has no getDeviceIdGemini");
        } catch (DualSimHelper.DualSimException e) {
            assertEquals("getDeviceIdGemini", e.getMessage());
        }
    }
}
