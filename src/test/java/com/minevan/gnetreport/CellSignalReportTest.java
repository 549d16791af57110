/*
 * Tests CellSignalReport on the phone AppHost sets up. A refresh must turn the registered LTE cell
 * and its neighbour into the values and rows used for the screen and the reports. The tests also
 * check how channel numbers map to bands, how network types map to generations and names, how ASU
 * and SNR readings become shown units, and how a second SIM is handled. Each test starts the main
 * activity through AppHost, so that activity's own measuring loop runs alongside, and the @After
 * hook ends that loop before the next test.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.minevan.gnetreportdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The cell-info collector (issue 3): built in mode 1 as the activity builds it, on AppHost's phone. */
@RunWith(RobolectricTestRunner.class)
public class CellSignalReportTest {

    private GNetWorldMainActivity activity;

    @After
    public void stop() throws Exception {
        // A test that failed before starting leaves this null. AppHost.stop waits for the current
        // measuring pass to return, so no pass from this test runs on into the next one.
        if (activity != null) AppHost.stop(activity);
    }

    /**
     * Used by tests that only call conversion methods, so no subscription mapping is set up. The
     * settings are stored before the activity starts.
     */
    private CellSignalReport collector(Object... settings) throws Exception {
        activity = AppHost.start(settings);
        return new CellSignalReport(activity, 1, "", "");
    }

    @Test
    public void refreshTakesServingCellAndNeighbourIntoScreenAndRowValues() throws Exception {
        activity = AppHost.start("samplinginterval", "500");
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        CellSignalReport cells = new CellSignalReport(activity, 1, "", "");
        // A single refresh, called directly, fills the fields checked below without waiting for
        // the activity's loop.
        cells.collectCellInfo2();

        assertEquals(AppHost.MCC, cells.getMcc());
        assertEquals(AppHost.MNC, cells.getMnc());
        // CI 0x1A2B3C is split as an LTE cell identity. The bits above the low byte, 0x1A2B =
        // 6699, are the eNB shown as the base station, and the low byte, 0x3C = 60, is the cell
        // id.
        assertEquals(String.valueOf(AppHost.CI >> 8), cells.baseStationText);
        assertEquals(String.valueOf(AppHost.CI & 0xFF), cells.getBaseStationId());
        assertEquals(String.valueOf(AppHost.TAC), cells.lac);
        // These come from the registered cell; the neighbour carries no MCC, MNC or TAC.
        assertEquals("4G", cells.generation2);
        assertEquals(AppHost.RSRP, cells.getSignalStrength());
        assertEquals(String.valueOf(AppHost.PCI), cells.pscText);
        // For LTE the EARFCN is shown in areaCodeText, and 1300 lies in band 3's downlink range
        // (1200 to 1949), hence "L3".
        assertEquals(String.valueOf(AppHost.EARFCN), cells.areaCodeText);
        assertEquals("L3", cells.band);
        // A neighbour row holds PCI, EARFCN and RSRP separated by tabs, here 77, 1300 and -110.
        // The assertion message prints all rows if it fails.
        assertTrue(cells.cellRows, cells.cellRows.contains(AppHost.NEIGHBOUR_PCI + "\t" + AppHost.EARFCN + "\t" + AppHost.NEIGHBOUR_RSRP));
        // The captions of the cell's technology, and (the cell's own RSSI unavailable) the phone's LTE RSSI.
        assertEquals("RSRP RSRQ eNB TAC PCI", String.join(" ", cells.rxLevelLabel, cells.rxQualLabel, cells.rncLabel, cells.lacLabel, cells.pscLabel));
        // AppHost's cell has no RSSI, so an RSSI of -71 is pushed through the phone's
        // SignalStrength. Idling the main looper delivers it to the collector's listener.
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(AppHost.RSRP).setRssi(-71).build();
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-71", cells.getSignalDbmText());

        // The activity's own collector reaches the screen on its passes.
        assertTrue(AppHost.runUntil(20000, () -> AppHost.text(activity, R.id.lac).equals(String.valueOf(AppHost.TAC))));
        assertEquals(AppHost.MCC, AppHost.text(activity, R.id.mcc));
    }

    @Test
    public void channelNumberResolvesToBandOfItsGeneration() throws Exception {
        CellSignalReport cells = collector("samplinginterval", "1000");
        // ARFCN 0 falls in E-GSM and 600 in the DCS 1800 range (512 to 885); UARFCN 10700 is in
        // UMTS band 1.
        assertEquals("EGSM", cells.resolveBand("0", "2G"));
        assertEquals("DCS", cells.resolveBand("600", "2G"));
        assertEquals("U1", cells.resolveBand("10700", "3G"));
        assertEquals("L3", cells.resolveBand("1300", "4G"));
        // 46790 and 54539 are the first and last EARFCN of band 46, so both bounds are inclusive.
        assertEquals("L46", cells.resolveBand("46790", "4G"));
        assertEquals("L46", cells.resolveBand("54539", "4G"));
        // NR-ARFCN 720000 lies in n79 (693334 to 733333).
        assertEquals("N79", cells.resolveBand("720000", "5G"));
        // An unknown generation, an empty channel or a negative channel each give an empty band.
        assertEquals("", cells.resolveBand("1300", "NONE"));
        assertEquals("", cells.resolveBand("", "4G"));
        assertEquals("", cells.resolveBand("-1", "4G"));

        // An empty generation takes the cell's own (4G) and keeps the result as its band; an explicit one does not.
        assertEquals("L38", cells.resolveBand("38000", ""));
        // 38000 falls in band 38 (37750 to 38249). The explicit 3G call returns U1 but does not
        // overwrite that band.
        cells.resolveBand("10700", "3G");
        assertEquals("L38", cells.band);
    }

    @Test
    public void networkTypeGivesGenerationAndTechnologyName() throws Exception {
        CellSignalReport cells = collector("samplinginterval", "1000");
        // Both GSM packet and circuit types give 2G; the HSPA and UMTS types give 3G.
        assertEquals("2G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_GPRS));
        assertEquals("2G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_GSM));
        assertEquals("3G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_HSUPA));
        assertEquals("3G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("4G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_LTE));
        // 19 is the type the app names "LTE CA" further down, and it counts as 4G like plain LTE.
        assertEquals("4G", cells.toGeneration(19));
        assertEquals("5G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_NR));
        // UNKNOWN gives "--", the same value the second-SIM test expects from a SIM with no cell.
        // 21 gives "NONE", which resolveBand answers with no band.
        assertEquals("--", cells.toGeneration(TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertEquals("3G", cells.toGeneration(TelephonyManager.NETWORK_TYPE_TD_SCDMA));
        assertEquals("NONE", cells.toGeneration(21));

        // The phone's data network type reaches the type code and the name the screen shows.
        AppHost.phone().setDataNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
        cells.collectCellInfo2();
        // The code is the raw TelephonyManager constant, and the name is the display text: HSPAP
        // shows as "HSPA+".
        assertEquals(TelephonyManager.NETWORK_TYPE_HSPAP, cells.getNetworkTypeCode());
        assertEquals("HSPA+", cells.getNetworkTypeName());
        AppHost.phone().setDataNetworkType(19);
        cells.collectCellInfo2();
        assertEquals("LTE CA", cells.getNetworkTypeName());
        // Going back to LTE shows the name is worked out again on each refresh, not kept from the
        // type 19 case.
        AppHost.phone().setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        cells.collectCellInfo2();
        assertEquals("LTE", cells.getNetworkTypeName());
    }

    @Test
    public void signalReadingsConvertToTheUnitsShown() throws Exception {
        activity = AppHost.start("samplinginterval", "1000", "useAPI17snr", false);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The host has no SIM subscription (id -1): let that id's manager be the phone's, so the callback is registered.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        CellSignalReport cells = new CellSignalReport(activity, 1, "", "");

        // RSSNR is divided by snrfactorold (10 where the modem reports tenths of a dB) and keeps its decimal.
        GNetWorldMainActivity.snrFactorOld = 10;
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-101).setRsrq(-12).setRssnr(25).build();
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
        // The pushed strength reaches the listener only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.5", cells.getSignalText());

        // ASU to dBm: 2G doubles it, the UMTS family offsets by 115 and passes dBm through, others offset by 113.
        assertEquals(-93, cells.asuToDbm(20));
        assertEquals(-200, cells.asuToDbm(99));
        cells.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        // GPRS doubles the ASU: 2 × 20 - 113 = -73.
        assertEquals(-73, cells.asuToDbm(20));
        // With asuFactor 2 the same input gives -93, as if it were not doubled. asuFactor is
        // static, so it is set back to 1 before the UMTS checks.
        GNetWorldMainActivity.asuFactor = 2;
        assertEquals(-93, cells.asuToDbm(20));
        GNetWorldMainActivity.asuFactor = 1;
        cells.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        // For UMTS, 20 gives -75, which is 2 × 20 - 115. An input of -90 is already dBm and comes
        // back unchanged.
        assertEquals(-75, cells.asuToDbm(20));
        assertEquals(-90, cells.asuToDbm(-90));
        cells.setNetworkType(TelephonyManager.NETWORK_TYPE_HSUPA);
        // HSUPA is in the UMTS family and gives the same -75.
        assertEquals(-75, cells.asuToDbm(20));
    }

    @Test
    public void secondSimScreenIsFilledBeforeItsFirstCellInfo() throws Exception {
        // With multi-SIM on, SIM 2 is collected in mode 2, which gets no cell info on this phone.
        activity = AppHost.start("samplinginterval", "500", "multisim", true);
        // SIM 2's views are filled on a pass even though mode 2 gets no cell info here, and its
        // generation stays at the unknown value "--".
        assertTrue(AppHost.runUntil(20000, () -> !AppHost.text(activity, R.id.rxlev2).isEmpty()));
        assertEquals("--", GNetWorldMainActivity.secondaryCells.getNetworkGeneration());
    }

    @Test
    public void secondSimReportReadsItsOwnSubscriberId() throws Exception {
        activity = AppHost.start("samplinginterval", "500");
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The two managers get different subscriber ids, so the assertion shows which one the
        // collector asked.
        shadowOf(phone).setSubscriberId("262011111111111");
        TelephonyManager sim2 = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(sim2).setSubscriberId("262022222222222");
        // Subscription id 2 maps to a separate manager, and the active subscription set below puts
        // that id in slot index 1, the second slot.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(2, sim2);
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(2).setSimSlotIndex(1).setDisplayName("SIM 2").setCarrierName("B").setCountryIso("de").setIccId("8949").buildSubscriptionInfo());
        // In mode 2 with "API17", the collector reads the id from SIM 2's own manager, not from
        // the default phone.
        assertEquals("262022222222222", new CellSignalReport(activity, 2, "", "API17").subscriberId);
    }

    @Test
    public void scanOfMixedCellTypesStillListsTheServingCellFirst() throws Exception {
        activity = AppHost.start("samplinginterval", "500");
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        // The shadow's current list holds AppHost's serving cell at index 0 and its neighbour at
        // index 1.
        List<CellInfo> lte = phone.getAllCellInfo();
        CellInfo nr = CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder().setPci(5).setNrarfcn(620000).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-100).build()).build();
        // The scan order puts an NR cell and the neighbour ahead of the registered cell.
        shadowOf(phone).setAllCellInfo(Arrays.asList(nr, lte.get(1), lte.get(0)));
        CellSignalReport cells = new CellSignalReport(activity, 1, "", "");
        cells.collectCellInfo2();
        // The rows start with the serving cell's TAC and PCI. The registered cell is written
        // first, whatever its position in the list and whatever other technologies the list holds.
        assertTrue(cells.cellRows, cells.cellRows.startsWith(AppHost.TAC + "\t" + AppHost.PCI + "\t"));
    }
}
