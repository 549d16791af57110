package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoNr;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import java.util.List;

public class CellSignalReport {

    @SuppressLint("NewApi")
    public void refreshCoverage()
    {
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            // Reset on every call, so a run below API 17 or one that throws early leaves
            // cellInfoLoaded and flagB false.
            cellInfoLoaded = false;
            flagB = false;

            if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cellInfoList = getAllCellInfo();
                cellInfoLoaded = true;
                if ((cellInfoList != null) && (cellInfoList.size() > 0)) {
                    // Saved so IN_COVERAGE is logged only on the change from no coverage to
                    // coverage, not on every refresh.
                    boolean oldNoCoverage = noCoverage;
                    noCoverage = false;
                    try {
                        flagC = false;
                        // prefer a 5G NR cell when the activity asks for it
                        if ((apiLevel >= Build.VERSION_CODES.Q)) {
                            try {
                                if (GNetWorldMainActivity.serving5GFix) {
                                    for (CellInfo ci : cellInfoList) {
                                        // CellInfoNr exists only from API 29, which the Q check
                                        // above guarantees.
                                        if ((ci instanceof CellInfoNr))
                                        {
                                            // Both flags are set before updateCellInfo, so a throw
                                            // inside it still skips the registered-cell and
                                            // first-entry fallbacks.
                                            flagC = true;
                                            flagB = true;
                                            updateCellInfo(ci);
                                            break;
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // otherwise take the registered (serving) cell
                        if (!flagC) {
                            try {
                                for (final CellInfo ci : cellInfoList) {
                                    if (ci.isRegistered()) {
                                        flagB = true;
                                        updateCellInfo(ci);
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // Last resort when neither an NR cell nor a registered cell was taken: the
                        // list's first entry is used.
                        if (!flagB) {
                            updateCellInfo(cellInfoList.get(0));
                        }
                    } catch (Exception ex) {
                    }
                    if (oldNoCoverage) // there was no coverage before this one
                        activity.logEvent("IN_COVERAGE", networkType, "");
                } else // no cell info available
                {
                    // Coverage is declared lost only when both operator code and name are empty.
                    // An empty list with a known operator keeps the previous values and the
                    // noCoverage state.
                    if (telephonyManager.getNetworkOperator().equals("") && (telephonyManager.getNetworkOperatorName().equals(""))) {
                        boolean oldNoCoverage = noCoverage;
                        noCoverage = true;
                        bandwidthText = "-";
                        setBand("");
                        cellId = "";
                        setCellArea("");
                        generation = "";
                        generation2 = "-";
                        setAreaCode("");
                        lac = "";
                        setLac(-1);
                        setCellId("");
                        cellId2 = "";
                        setLocationArea("");
                        setBaseStationId("");
                        setBandwidth(0);
                        // Logs NO_COVERAGE once per loss of coverage, not on each empty refresh.
                        if (!oldNoCoverage) // coverage was present before this one
                            activity.logEvent("NO_COVERAGE", networkType, "");
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    int networkType;
    public boolean airplaneFlag;
    public String baseStationId;
    public String generation;
    public String generation2;
    public String lac;
    boolean hasSignal2;
    int dataNetworkType2;
    public String bandwidthText;
    public String areaCodeText;
    public String cellId;
    public String band;
    public String cellId2;
    private String cellArea;
    String cellText;
    String coverageState;
    public boolean allowed;

    private double cachedLevel;
    private String cachedOperator;
    private int ecNoValue;
    int cdmaEcioValue;
    private double nrSsSinr;

    String cellInfoTag;
    GNetWorldMainActivity activity;
    TelephonyManager telephonyManager;
    CdmaCellLocation cdmaLocation;
    boolean flagB;
    boolean cellInfoLoaded;
    boolean flagC;
    boolean noCoverage;
    List<CellInfo> cellInfoList;
    public String cellListText;
    public String[][] cellTable;

    public String getGeneration() {
        return this.generation;
    }

    String parseNrState(String cellInfoStr) {
        // The tests below search the whole rest of the string, not just the nrState value, so a
        // later field can match. A match at index 0 is ignored.
        int idx = cellInfoStr.indexOf("nrState=");
        if (idx > 0) {
            if (cellInfoStr.substring(idx).contains("NONE"))
                return "NONE";
            // Must follow the NONE test and precede the RESTRICTED test, since "NOT_RESTRICTED"
            // also contains "RESTRICTED".
            if (cellInfoStr.substring(idx).contains("NOT_RESTRICTED"))
                return "NOT_RESTRICTED";
            if (cellInfoStr.substring(idx).contains("RESTRICTED"))
                return "RESTRICTED";
            if (cellInfoStr.substring(idx).contains("CONNECTED"))
                return "CONNECTED";
        }
        return "";
    }

    public String toGeneration(int networkType) {
        // The no-coverage state overrides any network type passed in.
        if (noCoverage)
            return "--";
        if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EDGE)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_IDEN)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_CDMA)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_GSM)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_HSPA)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_HSPAP)
            return "3G";
        if (networkType == 1)
            return "2G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_UMTS)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EHRPD)
            return "3G";

        // 19 is the hidden LTE carrier aggregation type
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE || networkType == TelephonyManager.NETWORK_TYPE_IWLAN || networkType == 19)
            return "4G";
        try {
            // 0x14 is 20, the value of TelephonyManager.NETWORK_TYPE_NR.
            if (networkType == 0x14) {
                return "5G";
            } else {
                // Only NETWORK_TYPE_UNKNOWN gives "--" here. Any other unlisted type, such as 17,
                // gives "NONE".
                if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                    return "--";
                else
                    return "NONE";
            }
        } catch (Exception ex) {
            return "NONE";
        }
    }
}
