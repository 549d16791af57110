/*
 * Checks that DualSimHelper reaches per-slot TelephonyManager methods by name. A stock manager
 * without such a method raises DualSimException carrying the method's name, and a manager that
 * declares the method with an int slot argument has it called.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualSimHelperTest {

    @Test
    public void slotAccessorNamesTheGeminiMethodThatThePhoneLacks() {
        // The static accessors below read the phone from the context given to this constructor, so
        // the constructor runs first.
        new DualSimHelper(RuntimeEnvironment.getApplication());
        try {
            DualSimHelper.deviceIdForSlot(1);
            fail("a stock TelephonyManager has no getDeviceIdGemini");
        } catch (DualSimHelper.DualSimException e) {
            assertEquals("getDeviceIdGemini", e.getMessage());
        }
    }

    /** A dual-SIM phone's manager that offers the per-slot roaming method. */
    public static class GeminiPhone extends TelephonyManager {
        public GeminiPhone(Context context) {
            super(context);
        }

        public boolean isNetworkRoamingGemini(int simId) {
            // Only slot 1 reports roaming, so a true result shows the slot number reached the
            // method.
            return simId == 1;
        }
    }

    @Test
    public void slotRoamingIsReadFromTheIntSlotMethod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new DualSimHelper(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Every other service still comes from the application.
                return Context.TELEPHONY_SERVICE.equals(name) ? new GeminiPhone(app) : super.getSystemService(name);
            }
        });
        assertTrue(DualSimHelper.isNetworkRoamingForSlot(1));
    }
}
