package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Collects serving cell, operator and network generation data from the telephony APIs.
 */
public class CellSignalReport {
    List<CellInfo> cellInfoList;
    public String band;
    public String cellInfo;
    public String cellListText;
    public boolean reportReady;
    String carrierName;
    /**
     * Selects the source: 1 uses telephonyManager, 2 uses it only when useSimCellMode is set, 44
     * reads slot 1 through DualSimHelper, and 55 calls the reflected phone class with index 1.
     */
    int networkType;
    String rawNetworkName;
    boolean hasSubscription;
    String carrierName2;
    public int dbmValue;
    boolean noCoverage;
    boolean signalValid;
    boolean airplaneFlag;
    String generation3;
    String carrierText;
    public String radioType;
    String cellInfo2;
    boolean dataEnabled;
    String cellListText2;
    String cellInfoTag;
    private String operatorName;
    public String baseStationId;
    public String baseStationText;
    private String networkTypeText;
    public String generation2;
    public String bandwidthText;
    public String cellArea;
    public String areaCodeText;
    private String cachedOperator2;
    public String cdmaLabel;
    public String asuText;
    public String cellLocationText;
    public boolean neighborChanged;
    public int signalQuality;
    public String cachedOperator;
    public boolean hasSignal2;
    public int baseStationIdInt;
    String cellInfoClassNames;
    String coverageState;
    String cellBandwidthText;
    /**
     * Follows the TelephonyManager network type numbering, for example 13 for LTE and 20 for NR. 0
     * is set for no coverage and below API 17.
     */
    private int networkTypeCode;
    private double cachedLevel;
    private double cachedLevel2;
    private double cachedLevel3;
    long csfbStartTime;
    long csfbElapsed;
    long csfbLimit;
    String csfbLabel;
    String cellModeTag;
    String cellInfoString;
    boolean cellInfoLoaded;
    boolean flagC;
    boolean active;
    Context context;
    GNetWorldMainActivity activity;
    TelephonyManager telephonyManager;
    Class<?> phoneClass;
    Object phoneInstance;
    TelephonyManager callbackTelephonyManager;
    DualSimHelper cellHelper;
    PhoneStateListenerImpl primaryListener;
    PhoneStateListenerImpl secondaryListener;
    PhoneStateListenerImpl tertiaryListener;
    PhoneStateListenerImpl phoneListenerD;
    GsmCellLocation gsmLocation;
    CdmaCellLocation cdmaLocation;

    @SuppressLint("NewApi")
    public void detectNetworkType() {
        try {
            // Both fields are reset here. updateRadioLabel leaves the code unchanged for the "--"
            // label.
            if (noCoverage) {
                networkTypeCode = 0;
                generation2 = "--";
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getPhoneTypeName().equals("CDMA")) {
                    if (getAllCellInfo().toString().contains("CellInfoLte:{mRegistered=YES")) {
                        networkTypeCode = 13;
                        // LTE is labelled 5G when flagC or signalValid is set.
                        generation2 = (flagC || signalValid) ? "5G" : "4G";
                    } else if (getAllCellInfo().toString().contains("CellInfoCdma:{mRegistered=YES")) {
                        generation2 = "2G";
                        networkTypeCode = getPhoneTypeName().equals("CDMA") ? 4 : 1;
                    }
                } else if (cellInfoClassNames.contains("CellInfoNr")) {
                    networkTypeCode = 20;
                    generation2 = "5G";
                } else if (cellInfoClassNames.contains("CellInfoLte")) {
                    networkTypeCode = 13;
                    generation2 = (flagC || signalValid) ? "5G" : "4G";
                } else if (cellInfoClassNames.contains("CellInfoWcdma")) {
                    generation2 = "3G";
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 6 : 3;
                } else if (cellInfoClassNames.contains("CellInfoGsm")) {
                    generation2 = "2G";
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 4 : 1;
                }
            } else {
                // Below API 17, generation2 is not touched and keeps its previous value.
                networkTypeCode = 0;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Logs the time since csfbStartTime under "CSFBT_" plus csfbLabel. A start at 1000 ms and a
     * call at 3500 ms log 2500 if the limit is above that. Delays at or over csfbLimit are
     * dropped.
     */
    void logCsfbDelay(int i) {
        try {
            csfbElapsed = System.currentTimeMillis() - csfbStartTime;
            if (csfbElapsed < csfbLimit) {
                activity.logEvent("CSFBT_" + csfbLabel, i, String.valueOf(csfbElapsed));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the value after "ber=" and scales it; returns it only when it falls between -24 and 0.
     */
    public String parseBer(String text) {
        int berIndex = 0;
        String result = "";
        try {
            berIndex = text.indexOf("ber=");
            if (berIndex >= 0) {
                int endIndex = text.indexOf(" ", berIndex);
                berIndex += 4;
                int rawBer = Integer.parseInt(text.substring(berIndex, endIndex));

                // Integer division truncates before the 24 offset. The result must lie strictly
                // between -24 and 0, so -24 itself is dropped. A zero factor, or no space after
                // the value, throws and leaves the result empty.
                int calculatedBer = ((rawBer / GNetWorldMainActivity.asuFactor) - 24);
                if (calculatedBer > -24 && calculatedBer < 0) {
                    result = String.valueOf(calculatedBer);
                    // reportReady is only set to true here and is never cleared.
                    reportReady = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Maps generation2 back to networkTypeCode. The 3G and 2G codes depend on whether the phone
     * type is CDMA. Other labels, or a null label, leave the code unchanged.
     */
    public void updateRadioLabel() {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                if (generation2.equals("5G")) {
                    networkTypeCode = 20;
                } else if (generation2.equals("4G")) {
                    networkTypeCode = 13;
                } else
                if (generation2.equals("3G")) {
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 6 : 3;
                } else if (generation2.equals("2G")) {
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 4 : 1;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Derives a signal value from the reported signal strength, the quality value and the
     * cell bandwidth. Returns -200 when it cannot be computed.
     */
    int calcLteSignal() {
        int signalValue = -200;

        try {
            // Require API 28+ for cell bandwidth retrieval
            if (Build.VERSION.SDK_INT >= 28 && GNetWorldMainActivity.autoSaveEnabled) {
                // Reported in kHz. An empty bandwidth array throws, and the method returns -200.
                int bandwidthKHz = callbackTelephonyManager.getServiceState().getCellBandwidths()[0];
                // Integer division: 1400 kHz becomes 1 MHz and maps to 6 PRBs. Unlisted widths
                // such as 4 MHz fall through to 100.
                int bandwidthMHz = bandwidthKHz / 1000;

                int prbCount;
                // Map common LTE bandwidths to PRB counts
                if (bandwidthMHz > 0 && bandwidthMHz < 1000) {
                    if (bandwidthMHz == 20) {
                        prbCount = 100;
                    } else if (bandwidthMHz == 15) {
                        prbCount = 75;
                    } else if (bandwidthMHz == 10) {
                        prbCount = 50;
                    } else if (bandwidthMHz == 5) {
                        prbCount = 25;
                    } else if (bandwidthMHz == 3) {
                         prbCount = 15;
                    } else if (bandwidthMHz < 3) {
                         prbCount = 6;
                    } else {
                        prbCount = 100;
                    }
                } else {
                    // Bandwidth not reported or invalid; default to 100 PRBs
                    prbCount = 100;
                }

                // Bandwidth offset in dB from the PRB count
                int basebandOffset = (int)(Math.log10(prbCount) * 10.0);

                int lteSignalValue = getSignalStrength();

                if (!getSignalStrength2().equals("-")) {
                    // Example: a strength of -95 and a second value of -10 give -85. With 100 PRBs
                    // the result is 20 + -85 = -65. dataEnabled is set only when a value is
                    // produced.
                    int derivedRsrqDb = lteSignalValue - Integer.parseInt(getSignalStrength2());
                    signalValue = basebandOffset + derivedRsrqDb;
                    dataEnabled = true;
                }
            }
        } catch (Exception e) {
        }

        return signalValue;
    }


    /**
     * Returns the text after "ecno=" when it is an integer strictly between -24 and 0, the raw
     * text when it is not numeric, and "" otherwise. Only the in-range case sets reportReady.
     */
    public String parseEcno(String text) {

        int ecnoIndex;
        int endIndex;
        String result = "";
        String ecnoStr = "";
        try {
            ecnoIndex = text.indexOf("ecno=");
            // Only a match after the first character is read, so text starting with "ecno=" yields
            // "".
            if (ecnoIndex > 0) {
                endIndex = text.indexOf(" ", ecnoIndex);

                ecnoIndex += 5;
                ecnoStr = text.substring(ecnoIndex, endIndex);

                int ecnoInt;
                try {
                    ecnoInt = Integer.parseInt(ecnoStr);
                } catch (Exception ex) {
                    // A non-numeric value is returned as it was read
                    return ecnoStr;
                }
                if (ecnoInt > -24 && ecnoInt < 0) {
                    result = String.valueOf(ecnoInt);
                    reportReady = true;
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Collects serving GSM cell information (cell id, LAC, PSC, operator).
     * CDMA phones are handled by {@link #collectCdmaCell()}.
     */
    @SuppressLint("NewApi")
    public void collectCellInfo() {
        try {
            // Types 44 and 55 read slot 1 through DualSimHelper or the reflected phone class, so
            // the cell info list of the default manager is not refreshed for them.
            if (networkType != 44 &&
                    networkType != 55) {
                if (Build.VERSION.SDK_INT >= 17) {
                    // Cleared first so that a failing or null getAllCellInfo leaves an empty text
                    // rather than the previous list.
                    cellListText = "";
                    cellInfoList = getAllCellInfo();
                    cellListText = "\n" + cellInfoList.toString();
                    cellInfoLoaded = false;
                }
            }
        } catch (Exception e) {
        }

        try {
            // An empty phone type is handled like CDMA. If the phone type lookup throws, the
            // method stops here without any GSM data.
            if (getPhoneTypeName().equals("CDMA") || getPhoneTypeName().equals("")) {
                collectCdmaCell();
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                // A failed cast, such as on a CDMA cell location, is caught, and gsmLocation keeps
                // its previous value.
                gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                cellInfo = gsmLocation.toString();
                cellInfo = cellInfo + "[" + String.valueOf(gsmLocation.getLac()) + ":"
                        + String.valueOf(gsmLocation.getCid()) + ":" + String.valueOf(gsmLocation.getPsc()) + "]";
            } else if (networkType == 44) {
                gsmLocation = (GsmCellLocation) DualSimHelper.cellLocationForSlot(1);
                cellInfo = gsmLocation.toString();
            } else if (networkType == 55) {
                Method getCellLocationGemini = phoneClass.getMethod("getCellLocation", int.class);
                gsmLocation = (GsmCellLocation) getCellLocationGemini.invoke(phoneInstance, 1);
                cellInfo = gsmLocation.toString();
            }
        } catch (Exception e) {
        }

        try {
            if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                // The operator code is split after three characters: "310260" gives MCC "310" and
                // area "260". A code shorter than three characters throws and skips the rest of
                // this block.
                setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                setCellArea(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                if (!hasSubscription) {
                    setOperatorName(telephonyManager.getNetworkOperatorName());
                } else if (!GNetWorldMainActivity.useApi1Multi) {
                    resolveOperatorName();
                } else {
                    // Dual-SIM: prefer the vendor-specific per-phone operator codes
                    try {
                        // Each fallback is tried only when the previous call throws. An empty
                        // result is accepted and stores empty values.
                        setMcc(!invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).substring(0, 3) : "");
                        setCellArea(!invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).substring(3) : "");
                    } catch (Exception e) {
                        try {
                            setMcc(!invokeTelephonyMethod(context, "getSimOperatorGemini", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorGemini", 0).substring(0, 3) : "");
                            setCellArea(!invokeTelephonyMethod(context, "getSimOperatorGemini", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorGemini", 0).substring(3) : "");
                        } catch (Exception e2) {
                            setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                            setCellArea(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                        }
                    }
                    try {
                        // An empty name keeps the operator name already stored.
                        if (!invokeTelephonyMethod(context, "getNetworkOperatorName", 0).equals("")) {
                            setOperatorName(invokeTelephonyMethod(context, "getNetworkOperatorName", 0));
                        }
                    } catch (Exception e) {
                        try {
                            if (!invokeTelephonyMethod(context, "getNetworkOperatorNameGemini", 0).equals("")) {
                                setOperatorName(invokeTelephonyMethod(context, "getNetworkOperatorNameGemini", 0));
                            }
                        } catch (Exception e2) {
                            if (!invokeTelephonyMethod(context, "getSimOperatorGemini", 0).equals("")) {
                                setOperatorName(invokeTelephonyMethod(context, "getSimOperatorGemini", 0));
                            }
                        }
                    }
                }
            } else if (networkType == 44) {
                setMcc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(0, 3) : "");
                setCellArea(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(3) : "");
                setOperatorName(DualSimHelper.networkOperatorNameForSlot(1));
            } else if (networkType == 55) {
                setMcc(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(0, 3) : "");
                setCellArea(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(3) : "");
                setOperatorName(invokeStringGetter("getNetworkOperatorName", 1));
            } else if (networkType == 2) {
                updateOperatorName();
            }
        } catch (Exception e) {
        }

        try {
            if (gsmLocation != null) {
                try {
                    // Legacy GsmCellLocation values are copied only while locationPermitted is
                    // false. The block below sets that flag, so whether this runs depends on the
                    // previous call.
                    if (!GNetWorldMainActivity.locationPermitted) {
                        setCellNumber(gsmLocation.getCid());
                        setAreaCode(String.valueOf(gsmLocation.getLac()));
                        if (Build.VERSION.SDK_INT >= 9) {
                            // GsmCellLocation reports -1 for an unknown PSC. Values below 0 or
                            // from 100000 up are stored as an empty cell id.
                            if (gsmLocation.getPsc() < 0 || gsmLocation.getPsc() >= 100000) {
                                setCellId("");
                            } else {
                                setCellId(String.valueOf(gsmLocation.getPsc()));
                            }
                        } else {
                            setCellId("");
                        }
                    }
                } catch (Exception e) {
                }

                if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                    GNetWorldMainActivity.locationPermitted = true;
                    refreshCoverage();
                } else {
                    GNetWorldMainActivity.locationPermitted = false;
                }
            } else if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                GNetWorldMainActivity.locationPermitted = true;
                refreshCoverage();
            } else {
                GNetWorldMainActivity.locationPermitted = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses the Ec/No value following "ecno=" in the given text.
     *
     * @param text Raw cell info text
     * @return the Ec/No value, or 9999 when missing or out of range
     */
    public int parseEcnoValue(String text) {
        try {
            int ecnoIndex = text.indexOf("ecno=");
            if (ecnoIndex > 0) {
                String segment = text.substring(ecnoIndex);
                // The value must be followed by a space. "ecno=-12 " gives -12, while a trailing
                // "ecno=-12" or an out-of-range "ecno=-24 " gives 9999.
                String ecnoStr = segment.substring(5, segment.indexOf(" "));
                int ecnoInt = Integer.parseInt(ecnoStr);

                if (ecnoInt > -24 && ecnoInt < 0) {
                    return ecnoInt;
                }
            }
        } catch (Exception ignored) {
        }
        return 9999;
    }

    /**
     * "No service" and "Emergency calls only" become PLMN plus generation. A blank result, "_" or
     * exactly "POST" falls back to the reflected name for phone 0, and then to PLMN plus
     * generation. Any exception, including a null rawNetworkName, also gives PLMN plus generation.
     */
    public void resolveOperatorName() {

        try {
            String operator = rawNetworkName.replace("(Data connection only)", "")
                    .replace("No service", getPlmn() + getGeneration())
                    .replace("Emergency calls only", getPlmn() + getGeneration());

            if (operator.trim().equals("") || operator.trim().equals("_") || operator.equals("POST")) {
                operator = invokeTelephonyMethod(context, "getNetworkOperatorName", 0);

                if (operator.trim().equals("")) {
                    operatorName = getPlmn() + getGeneration();
                } else {
                    operatorName = operator;
                }
            } else {
                operatorName = operator;
            }
        } catch (Exception ex) {
            operatorName = getPlmn() + getGeneration();
        }
    }

    /**
     * Collects CDMA-specific cell information (System ID, Network ID, Base Station
     * ID).
     */
    @SuppressLint("NewApi")
    public void collectCdmaCell() {
        try {
            String aFormat;

            cdmaLabel = "";
            try {
                // cdmaLocation is refreshed only for type 1, type 2 with useSimCellMode, and type
                // 44. For other types, or on a failed cast, the previous location is kept.
                if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    cdmaLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                } else if (networkType == 44) {
                    cdmaLocation = (CdmaCellLocation) DualSimHelper.cellLocationForSlot(1);
                }
            } catch (Exception ignored) {
            }

            try {
                if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    aFormat = telephonyManager.getNetworkOperator();
                } else if (networkType == 44) {
                    aFormat = DualSimHelper.networkOperatorForSlot(1);
                } else {
                    aFormat = "";
                }
            } catch (Exception ignored) {
                aFormat = "";
            }
            try {
                // Format is operator-baseStation-network-system, for example "310004-1234-5-4139".
                // With no operator the text starts with "-". A null location leaves cellInfo
                // unchanged.
                cellInfo = aFormat + "-" + String.valueOf(cdmaLocation.getBaseStationId()) + "-"
                        + String.valueOf(cdmaLocation.getNetworkId()) + "-"
                        + String.valueOf(cdmaLocation.getSystemId());
            } catch (Exception ignored) {
            }

            try {
                if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    try {
                        setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                    } catch (Exception ignored) {
                    }
                    try {
                        setCellArea(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                    } catch (Exception ignored) {
                    }

                    setOperatorName(telephonyManager.getNetworkOperatorName());
                } else if (networkType == 2) {
                    updateOperatorName();
                } else if (networkType == 44) {
                    try {
                        setMcc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(0, 3) : "");
                    } catch (Exception ignored) {
                    }
                    try {
                        setCellArea(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(3) : "");
                    } catch (Exception ignored) {
                    }
                    setOperatorName(DualSimHelper.networkOperatorNameForSlot(1));
                }
            } catch (Exception ignored) {
            }

            try {
                // Same flag rule as in collectCellInfo, but here refreshCoverage runs only from
                // the last branch below.
                if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                    GNetWorldMainActivity.locationPermitted = true;
                } else {
                    GNetWorldMainActivity.locationPermitted = false;
                }
            } catch (Exception ex) {
            }

            // A null cell info list throws here and ends the method, leaving the cell fields below
            // unchanged.
            cellInfoString = getAllCellInfo().toString();

            // -9 and "--" mark a missing CDMA location when no cell identity text is available
            // either.
            if (cdmaLocation == null && (Build.VERSION.SDK_INT < 17 || !cellInfoString.contains("CellIdentity"))) {
                setCellNumber(-9);
                setAreaCode("--");
            } else if (networkTypeCode != 13 && networkTypeCode != 18 && networkTypeCode != 19 && networkTypeCode != 20) {
                baseStationId = String.valueOf(cdmaLocation.getBaseStationId());
                try {
                    baseStationIdInt = cdmaLocation.getBaseStationId();
                } catch (Exception ignored) {}
                setAreaCode(String.valueOf(cdmaLocation.getNetworkId()));
                baseStationText = String.valueOf(cdmaLocation.getSystemId());
                generation2 = getNetworkGeneration();
                cellModeTag = "cdma" + String.valueOf(networkTypeCode);
            } else if ((networkTypeCode == 13 || networkTypeCode == 18 || networkTypeCode == 19)
                    && cellInfoString.contains("CellInfoCdma:{mRegistered=YES")) {
                // Registered on CDMA while an LTE-class network type is reported
                baseStationId = String.valueOf(cdmaLocation.getBaseStationId());
                try {
                    baseStationIdInt = cdmaLocation.getBaseStationId();
                } catch (Exception ignored) {}  setAreaCode(String.valueOf(cdmaLocation.getNetworkId()));
                baseStationText = String.valueOf(cdmaLocation.getSystemId());
                generation2 = "3G";
                cellModeTag = "cdma|lte" + String.valueOf(networkTypeCode);
                bandwidthText = getNetworkTypeName();
            } else {
                // Reached for code 20 and for LTE-class codes without a registered CDMA cell. The
                // tag reads, for example, "cdmalte13".
                cellModeTag = "cdmalte" + String.valueOf(networkTypeCode);
                refreshCoverage();
            }

        } catch (Exception ignored) {
        }
    }

}
