/*
 * Turns a snapshot of cellular radio state, held in the fields below, into short display strings:
 * a network label, a call and data activity code, a secondary quality reading, and cell-id and
 * measurement values pulled from text. Subclasses supply the MCC, the MNC and the network
 * generation. The label and reading methods fall back to that generation when no specific radio
 * technology matches. Results also depend on static state in GNetWorldMainActivity.
 * getSignalStrength2 and parseRsrq write csiRsrqText, csiRsrqValid and reportReady as side
 * effects, so those fields only change after those calls run.
 */
package com.minevan.gnetreport;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

/**
 * Collects and normalizes cell/signal information from various TelephonyManager versions
 */
public abstract class CellInfoCollector {

    /**
     * Set to true by parseRsrq once it has scaled an RSRQ value. Nothing here ever resets it to
     * false.
     */
    public boolean reportReady;
    /**
     * Mode selector. Values 1, 44 and 55 make getNetworkTypeName decode networkTypeCode. In
     * getSignalStrength2 they, and also 2, choose among the stored readings.
     */
    int networkType;
    boolean dataActive;
    boolean rxQualEnabled;
    boolean hasSubscription;
    boolean noCoverage;
    /**
     * Unboxed in getNetworkTypeName. If it is null there, the exception is caught and the label
     * stays "NONE".
     */
    Boolean caActive;
    boolean dataEnabled;
    boolean signalValid;
    String signalStrength;
    String signalStrength2;
    String signalUnit;
    String anchorCellId;
    String anchorPci;
    String cellId;
    public String anchorEarfcn;
    String apn;
    boolean hasSignal;
    int lastSignalDbm;
    String operatorName;
    public String generation;
    public String cellId2;
    public boolean airplaneFlag;
    String anchorSnr;
    String asuText;
    int phoneType;
    /**
     * Holds a TelephonyManager NETWORK_TYPE_* constant or one of the extra codes 19, 99 and -10
     * that the methods below test for.
     */
    int networkTypeCode;
    /**
     * Shown as the 2G reading. The values 99 and 255, and anything at or beyond ±900, are shown as
     * "-".
     */
    int bitErrorRate;
    int cdmaDbm;
    int ecNo;
    int evdoEcio;
    int lteRsrq;
    int cdmaDbmValue;
    int cdmaEcioValue;
    int evdoEcioValue;
    int lteRsrqValue;
    int ecIo;
    int lastDbmNr;
    int nrCsiRsrq;
    double nrSsSinr;
    int nrSsRsrq;
    double nrCsiSinr;
    boolean csiRsrqValid;
    String csiRsrqText;
    String dataStatus;
    String cellModeTag;
    boolean nrCellServing;
    /**
     * Static, so it is shared by every instance. When false, getSignalStrength2 reads the plain
     * fields such as cdmaDbm and ecNo instead of the *Value fields.
     */
    static boolean locationPermitted;
    TelephonyManager telephonyManager;
    CdmaCellLocation cdmaCellLocation;

    public abstract String getMcc();

    public abstract String getMnc();

    public abstract String getNetworkGeneration();

    /**
     * The result starts as "NONE" and stays that way if anything inside the try throws.
     */
    public String getNetworkTypeName() {
        String plmnOut = "NONE";
        try {
            // In these modes the radio technology is decoded; otherwise the generation is shown
            if ((networkType == 1 && !hasSubscription)
                    || networkType == 44
                    || networkType == 55) {
                if (networkTypeCode == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    plmnOut = "1xRTT";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_CDMA) {
                    plmnOut = "CDMA";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EDGE) {
                    plmnOut = "EDGE";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    plmnOut = "EHRPD";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    plmnOut = "EVDO_0";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    plmnOut = "EVDO_A";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    plmnOut = "EVDO_B";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_GPRS) {
                    plmnOut = "GPRS";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_HSDPA) {
                    plmnOut = "HSDPA";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    plmnOut = "HSUPA";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_HSPA) {
                    plmnOut = "HSPA";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    plmnOut = "HSPA+";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_IDEN) {
                    plmnOut = "iDEN";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_LTE
                        || networkTypeCode == TelephonyManager.NETWORK_TYPE_IWLAN
                        || networkTypeCode == 19) {
                    // 19: LTE carrier aggregation
                    if (getPhoneTypeName().equals("CDMA") && cellModeTag.contains("cdma|lte")) {
                        plmnOut = "CDMA";
                    } else {
                        // Either NR flag upgrades an LTE code to "5G". Only a plain LTE code
                        // checks caActive.
                        if (nrCellServing || signalValid) {
                            plmnOut = "5G";
                        } else {
                            plmnOut = caActive ? "LTE CA" : "LTE";
                        }
                    }
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_NR) {
                    plmnOut = "NR";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_UMTS) {
                    plmnOut = "UMTS";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_GSM) {
                    plmnOut = "GSM";
                } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_UNKNOWN
                        || networkTypeCode == 99) {
                    if (getPhoneTypeName().equals("CDMA")) {
                        plmnOut = "CDMA";
                    } else {
                        if (GNetWorldMainActivity.hasCallsPending) {
                            // With calls pending, the shared networkTypeNull label wins unless it
                            // is "NONE". In that case the subclass generation is used instead.
                            plmnOut = GNetWorldMainActivity.networkTypeNull.equals("NONE") ? getNetworkGeneration() : GNetWorldMainActivity.networkTypeNull;
                        } else {
                            plmnOut = "--";
                        }
                    }
                } else if (networkTypeCode == -10) {
                    // -10 is the no-coverage code used by this class.
                    plmnOut = "NOCOV";
                } else {
                    plmnOut = "NONE";
                }
            } else {
                // Any other mode skips decoding entirely and shows the generation.
                plmnOut = getNetworkGeneration();
            }
        } catch (Exception e) {
            // ignored
        }

        return plmnOut;
    }

    public int getNetworkTypeCode() {
        return networkTypeCode;
    }

    public String getDisplayLabel() {

        // No coverage takes priority. An empty operator name, or adsConsent, shows MCC and MNC
        // joined with no separator, for example "310" and "260" give "310260".
        if(noCoverage)
            return "NO COVERAGE";
        else
            return operatorName.equals("") || GNetWorldMainActivity.adsConsent? getMcc() + getMnc() : operatorName;
    }

    public String getDisplayName2() {

        return cellId2;

    }

    /**
     * Returns I, V, D or VD. Activity means idleState is "DATA" or either transfer counter is
     * above zero. On Wi-Fi, voice needs rxQualEnabled, and VD needs dataActive as well. Active
     * traffic without dataActive gives "I" even when rxQualEnabled is set. Without Wi-Fi, only "D"
     * or "I" can result.
     */
    public String getCallDataState() {
        String idle = "I";
        try {
            if (GNetWorldMainActivity.wifiConnected) {
                if (GNetWorldMainActivity.idleState.equals("DATA") || (GNetWorldMainActivity.uploadKb > 0) || (GNetWorldMainActivity.downloadKb > 0)) {
                    idle = rxQualEnabled && dataActive ? "VD" : "I";
                } else {
                    idle = rxQualEnabled ? "V" : "I";
                }
            } else {
                idle = (GNetWorldMainActivity.idleState.equals("DATA") || (GNetWorldMainActivity.uploadKb > 0) || (GNetWorldMainActivity.downloadKb > 0)) ? dataActive ? "D" : "I" : "I";
            }

            // dataStatus mirrors the code as a side effect. If an exception occurs first, it keeps
            // its previous value.
            if (idle.equals("I")) {
                dataStatus = "IDLE";
            } else if (idle.equals("V")) {
                dataStatus = "VOICE";
            } else if (idle.equals("D")) {
                dataStatus = "DATA";
            } else if (idle.equals("VD")) {
                dataStatus = "VOICE/DATA";
            }
        } catch (Exception e) {
            // ignored
        }

        return idle;
    }

    public String getPhoneTypeName() {
        // Any phone type other than the four listed returns an empty string.
        String sd = "";
        try {
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                sd = "GSM";
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                sd = "CDMA";
            } else if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                sd = "NONE";
            } else if (phoneType == TelephonyManager.PHONE_TYPE_SIP) {
                sd = "SIP";
            }
        } catch (Exception ks) {
        }
        return sd;
    }

    /**
     * Chooses one secondary reading by radio technology: bit error rate for 2G, Ec/Io for 3G and
     * CDMA, EV-DO Ec/Io, LTE RSRQ, or the NR value. It also refreshes the CSI RSRQ text. The
     * defaults below are used unchanged when networkType is outside modes 1, 2, 44 and 55. For
     * example, a CDMA code then returns "-99".
     */
    public String getSignalStrength2() {
        try {
            int ecio3G = -99;
            int cs = -9999;
            int evdoSignal = -99;
            int signal = -9999;
            int signal5GLte = -9999;

            boolean cellMode = networkType == 1 || networkType == 44 || networkType == 55;
            if (cellMode || networkType == 2) {
                ecio3G = cdmaEcioValue;
                signal5GLte = lteRsrqValue;
                cs = cdmaDbmValue;
                signal = lastDbmNr;
                evdoSignal = evdoEcioValue;

                // Mode 2 only chooses its readings this way on Android 10 and later
                if (cellMode || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!locationPermitted) {
                        cs = cdmaDbm;
                        ecio3G = ecNo;
                        signal5GLte = lteRsrq;
                        signal = nrSsRsrq;
                        evdoSignal = evdoEcio;
                    } else {
                        // 9999 is treated as "no value", and ecNo takes its place.
                        if (ecio3G == 9999) {
                            ecio3G = ecNo;
                        }

                        // Only Ec/Io strictly between -50 and 0 refreshes csiRsrqText; csiRsrqValid
                        // records whether it did. The NR branches below can overwrite both.
                        if (ecIo < 0 && ecIo > -50) {
                            csiRsrqText = String.valueOf(ecIo);

                            csiRsrqValid = true;
                        } else {

                            csiRsrqValid = false;
                        }

                        // NR is signalled but not serving, so the NR SS RSRQ and CSI RSRQ are used
                        // in place of the LTE values.
                        if(!nrCellServing && signalValid) {
                            signal = nrSsRsrq;
                            if (nrCsiRsrq < 0 && nrCsiRsrq > -50) {
                                csiRsrqText = String.valueOf(nrCsiRsrq);

                                csiRsrqValid = true;
                            } else {

                                csiRsrqValid = false;
                            }
                        }

                        try {
                            // Fall back to the other NR reading when this one is unavailable
                            if ((nrCellServing && signalValid) && Math.abs(lastDbmNr) > Integer.MAX_VALUE - 1) {
                                signal = nrSsRsrq;

                                if (nrCsiRsrq < 0 && nrCsiRsrq > -50) {
                                    csiRsrqText = String.valueOf(nrCsiRsrq);

                                    csiRsrqValid = true;
                                } else {

                                    csiRsrqValid = false;
                                }
                            }

                        }catch (Exception e) {

                        }
                    }
                }
            }

            if (networkTypeCode == TelephonyManager.NETWORK_TYPE_GPRS ||
                    networkTypeCode == TelephonyManager.NETWORK_TYPE_EDGE ||
                    networkTypeCode == TelephonyManager.NETWORK_TYPE_GSM ||
                    (getNetworkGeneration().equals("2G") && !getPhoneTypeName().equals("CDMA"))) {
                // Codes for GSM, GPRS and EDGE, or a non-CDMA 2G generation, land here.
                boolean ne22 = bitErrorRate != 99 && bitErrorRate != 255 && bitErrorRate < 900 && bitErrorRate > -900;
                return ne22 ? String.valueOf(bitErrorRate) : "-";
            } else if ((networkTypeCode == TelephonyManager.NETWORK_TYPE_UMTS || networkTypeCode == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    networkTypeCode == TelephonyManager.NETWORK_TYPE_HSUPA || networkTypeCode ==
                    TelephonyManager.NETWORK_TYPE_HSPA || networkTypeCode == TelephonyManager.NETWORK_TYPE_HSPAP)
                    || getNetworkGeneration().equals("3G")) {

                int signed2 = ecio3G;

                // Ec/Io from -24 to -2 is shown as it is. Values from -199 to -25 are taken as
                // tenths and divided by 10 with truncation, so -105 becomes "-10". Either case
                // also needs cs in (-120, -32]; otherwise the result is "-".
                boolean ne2 = ecio3G >= -24 && ecio3G < -1;
                boolean ne22 = ecio3G > -200 && ecio3G < -24;
                boolean ne222 = cs > -120 && cs <= -32;


                return ne222 && ne2 ? String.valueOf(signed2) :
                        (ne222 && ne22 ? String.valueOf(signed2 / 10) : "-");

            } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_CDMA || networkTypeCode == TelephonyManager.NETWORK_TYPE_1xRTT) {

                // CDMA and 1xRTT return the chosen Ec/Io with no range check.
                return String.valueOf(ecio3G);
            } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_A || networkTypeCode == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || networkTypeCode == TelephonyManager.NETWORK_TYPE_EHRPD) {

                return String.valueOf(evdoSignal);
            } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_LTE ||
                    networkTypeCode == TelephonyManager.NETWORK_TYPE_IWLAN ||
                    networkTypeCode == 19 || getNetworkGeneration().equals("4G")) {
                // For plain LTE, RSRQ below -1 is shown as it is. Values from 2 to 29 are negated,
                // so 11 becomes "-11". Anything else, including -1 to 1, gives "-". When either NR
                // flag is set, the NR value is returned raw.
                if (!nrCellServing && !signalValid) {
                    boolean lte1 = signal5GLte < -1;
                    boolean lte2 = signal5GLte > 1 && signal5GLte < 30;
                    return lte1 ? String.valueOf(signal5GLte) :
                            (lte2 ? String.valueOf(-signal5GLte) : "-");
                } else {

                    return String.valueOf(signal);
                }

            } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_NR || getNetworkGeneration().equals("5G")) {

                return String.valueOf(signal);
            } else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_UNKNOWN || networkTypeCode == 99) {
                // With no calls pending, an unknown code always shows the bit error rate.
                // Otherwise the reading follows the subclass generation.
                if (!GNetWorldMainActivity.hasCallsPending) {
                    boolean dbm = bitErrorRate != 99 && bitErrorRate != 255 && bitErrorRate < 900 && bitErrorRate > -900;
                    return dbm ? String.valueOf(bitErrorRate) : "-";
                }

                if (getNetworkGeneration().equals("2G")) {
                    boolean dbm = bitErrorRate != 99 && bitErrorRate != 255 && bitErrorRate < 900 && bitErrorRate > -900;
                    return dbm ? String.valueOf(bitErrorRate) : "-";

                } else if (getNetworkGeneration().equals("3G")) {

                    int signed2 = ecio3G;

                    boolean ne2 = ecio3G >= -24 && ecio3G < -1;
                    boolean ne22 = ecio3G > -200 && ecio3G < -24;
                    boolean ne222 = cs > -120 && cs <= -32;


                    return ne222 && ne2 ? String.valueOf(signed2) :
                            (ne222 && ne22 ? String.valueOf(signed2 / 10) : "-");

                } else if (getNetworkGeneration().equals("4G")) {

                    boolean lte1 = signal5GLte < -1;
                    boolean lte2 = signal5GLte > 1 && signal5GLte < 30;
                    return lte1 ? String.valueOf(signal5GLte) :
                            (lte2 ? String.valueOf(-signal5GLte) : "-");
                } else if (getNetworkGeneration().equals("5G")) {

                    // The 5G reading uses the same sign normalisation as LTE RSRQ.
                    boolean lte1 = signal < -1;
                    boolean lte2 = signal > 1 && signal < 30;
                    return lte1 ? String.valueOf(signal) :
                            (lte2 ? String.valueOf(-signal) : "-");
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a subclass generation call, yields "-".
            return "-";
        }

        // Reached when an unknown code has calls pending and a generation other than 2G, 3G, 4G or
        // 5G.
        return "-";
    }

    /**
     * Splits an id above 65535 into its upper bits and its low 16 bits. For example, 70000 = 65536
     * + 4464 gives "1-4464". Ids of 65535 or below, and all negative ids, return "". The local
     * cellId2 shadows the field, which this method leaves untouched.
     */
    public String splitCellId(int id) {
        String cellId2 = "";
        String cData = "";
        try {
            if ((id > 65535)) {

                cData = Integer.toBinaryString(id);

                int cId1 = Integer.parseInt(cData.substring(0, cData.length() - 16), 2);
                int cId2 = Integer.parseInt(cData.substring(cData.length() - 16), 2);

                cellId2 = String.valueOf(cId1) + "-" + String.valueOf(cId2);
            }

        } catch (Exception e) {

        }
        return cellId2;
    }

    public int parseRscp(String parts) {

        int rscp = 9999;
        String signal = "";
        try {
            // A match at index 0 is ignored, since the check needs an index above 0.
            int eNbMeasurementIndex = parts.indexOf("rscp=");
            if (eNbMeasurementIndex > 0) {

                signal = parts.substring(eNbMeasurementIndex);

                // Reads from just after "rscp=" up to the first space, so "x rscp=-85 ecno=-7"
                // gives -85. With no space after it, substring throws and the result is 9999.
                rscp = Integer.parseInt(signal.substring(5, signal.indexOf(" ")));
            }
        } catch (Exception e) {
        }

        // Only values strictly between -140 and 0 pass. Everything else becomes the 9999 sentinel.
        return rscp > -140 && rscp < 0 ? rscp : 9999;
    }

    public String parseRsrq(String parts) {

        int rsrq = 9999;
        String signal = "";
        try {
            // A match at index 0 is ignored, since the check needs an index above 0.
            int eNbMeasurementIndex = parts.indexOf("rsrq");
            if (eNbMeasurementIndex > 0) {
                int rssIndex = parts.indexOf(" rssnr");
                // Skips "rsrq" plus one separator character and reads up to " rssnr", so "x
                // rsrq=-110 rssnr=5" gives "-110". A missing " rssnr" makes substring throw, and
                // the empty string is returned.
                signal = parts.substring(eNbMeasurementIndex + 5, rssIndex);
            }

            // If the text is empty or not numeric, parseInt throws and the unparsed text comes
            // back as the result.
            rsrq = Integer.parseInt(signal);


            // Magnitudes of 1000 or more are returned unscaled as the raw text, and reportReady is
            // not set.
            if (Math.abs(rsrq) < 1000) {
                // Integer division by the shared factor, then the sign is forced negative. -110
                // with a factor of 10 gives "-11". A factor of 0 throws here, which returns the
                // raw text and leaves reportReady unset.
                rsrq = (rsrq / GNetWorldMainActivity.rsrpFactor);
                rsrq = rsrq > 0 ? -rsrq : rsrq;
                signal = String.valueOf(rsrq);
                reportReady = true;
            }

        } catch (Exception e) {
        }

        return signal;
    }


}
