package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CellSignalReport {
    List<CellInfo> cellInfoList;
    ServiceState serviceState;
    public String networkTypeText;
    public String statusText;
    public String allCellInfoText;
    public String[][] cellTable;
    String coverageState;
    String stateText;
    String cellText;
    String imsiText;
    String cellKey;
    String cellDetail;
    String carrierIdText;
    String logTag;
    int networkType;
    String networkInfo;
    String labelText;
    String noteText;
    String lastRawSignal;
    String lacText;
    boolean updated;
    Boolean caActive;
    boolean dataActive2;
    boolean signalValid;
    boolean active;
    int level;
    double measuredValue;
    String generationText;
    String stateLabel;
    String typeLabel;
    String displayLabel;
    String displayName;
    String asuText;
    boolean cdmaFlag;
    String cellBandwidthText;
    String carrierName;
    String carrierText;
    public String cellId;
    public String generation;
    public String baseStationId;
    public String baseStationText;
    private String cachedKey;
    private String cachedOperator;
    public String lac;
    public String dataActivityText;
    public String generation2;
    public String currentState;
    public String subscriberIdText;
    public String cellId2;
    public String areaCodeText;
    public String line1Label;
    private String countryIsoText;
    public String cellRows;
    public String cdmaLabel;
    public String debugLog;
    public String cellInfo;
    public boolean neighborChanged;
    public boolean allowed;
    public String changeTag;
    public int cellIdentity;
    public String carrierName2;
    public boolean airplaneFlag;
    public int baseStationIdInt;
    String lastCellText;
    public String bandwidth;
    int dataState;
    String summaryText;
    private int networkTypeCode;
    private int gsmDbm;
    private int bitErrorRate;
    private int cdmaDbm;
    private int ecNo;
    private int evdoDbm;
    private int evdoEcio;
    private int lteRsrp;
    private int lteRsrq;
    private double lteRssnr;
    private int lteRssi;
    private double snrValue;
    private int nrCsiRsrp;
    private int nrCsiRsrq;
    private double nrCsiSinr;
    private int nrSsRsrq;
    private double nrSsSinr;
    String detailText;
    int cellCount;
    int carrierCount;
    String cellModeTag;
    String rssiDetail;
    boolean flagC;
    boolean refreshNeeded;
    GNetWorldMainActivity activity;
    TelephonyManager telephonyManager;
    Class<?> phoneClass;
    Object phoneInstance;
    TelephonyManager callbackTelephonyManager;
    DualSimHelper dualSimHelper;
    PhoneStateListenerImpl primaryListener;
    PhoneStateListenerImpl secondaryListener;
    PhoneStateListenerImpl tertiaryListener;
    SignalCallback cellCallback;
    CdmaCellLocation cdmaCellLocation;

    @SuppressLint("NewApi")
    public void collectCellInfo2() {
        try {
            // Cleared first so an aborted pass leaves lacText empty instead of showing the
            // previous cell.
            lacText = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // a failure while registering ends the refresh early
                if (GNetWorldMainActivity.forceUpdate)
                    callbackTelephonyManager.registerTelephonyCallback(activity.getMainExecutor(), cellCallback);
            } else {
                // Listener failures here are swallowed. Only the registerTelephonyCallback path
                // ends the pass.
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (GNetWorldMainActivity.forceUpdate) {
                            telephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            telephonyManager.listen(secondaryListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                        }
                    } else {
                        if (GNetWorldMainActivity.forceUpdate) {
                            callbackTelephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            callbackTelephonyManager.listen(secondaryListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // empty callback: the request only makes the system refresh its cell info
                    TelephonyManager.CellInfoCallback ci = new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(List<CellInfo> list) {
                        }
                    };
                    // The cell info refresh is requested only when fine location permission is
                    // held.
                    if (activity.checkPermission("ACCESS_FINE_LOCATION", false, false)) {
                        callbackTelephonyManager.requestCellInfoUpdate(activity.getMainExecutor(), ci);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // networkType 1 and 2 read telephonyManager directly, 44 reads DualSimHelper slot
                // 1, and 55 reflects on phoneClass with argument 1. Any other value leaves
                // networkTypeCode and currentState from the previous pass.
                if (networkType == 1 || networkType == 2) {
                    try {
                        // If the chosen getter throws, detectNetworkType supplies the code
                        // instead.
                        setNetworkTypeCode(GNetWorldMainActivity.sdkVersion < Build.VERSION_CODES.R
                                ? telephonyManager.getNetworkType() : telephonyManager.getDataNetworkType());
                    } catch (Exception e) {
                        detectNetworkType();
                    }
                    networkTypeText = String.valueOf(networkTypeCode);
                    currentState = getCurrentState();
                } else if (networkType == 44) {
                    setNetworkTypeCode(DualSimHelper.networkTypeForSlot(1));
                    networkTypeText = String.valueOf(DualSimHelper.networkTypeForSlot(1));
                    currentState = getCurrentState();
                } else if (networkType == 55) {
                    // A non-numeric result throws, leaving networkTypeCode and currentState
                    // unchanged.
                    int result = Integer.parseInt(invokeStringGetter("getNetworkType", 1));
                    setNetworkTypeCode(result);
                    networkTypeText = String.valueOf(result);
                    currentState = getCurrentState();
                }
            } catch (Exception ignored) {
            }
            try {
                // Recomputed every pass: true only while networkTypeCode is 19.
                caActive = networkTypeCode == 19;
            } catch (Exception ignored) {
            }
            try {
                // && binds tighter than ||, so networkType 1 always qualifies and networkType 2
                // qualifies only while useSimCellMode is set.
                if ((networkType == 1 || networkType == 2 && GNetWorldMainActivity.useSimCellMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    allCellInfoText = telephonyManager.getAllCellInfo().toString();
                }
            } catch (Exception ignored) {
            }
            try {
                // The handover tag for this SIM is cleared at the start. It is filled again below
                // only when the cell changes. networkType 1 uses simOperatorName and every other
                // value uses simCountry.
                if (networkType == 1) {
                    GNetWorldMainActivity.simOperatorName = "";
                } else {
                    GNetWorldMainActivity.simCountry = "";
                }
            } catch (Exception ignored) {
            }
            try {
                collectCellInfo();
            } catch (Exception ignored) {
            }
            try {
                String information;
                if (networkType == 1) {
                    // networkType 2 sets no subscriber id here, so the earlier value stays.
                    information = telephonyManager.getSubscriberId();
                    setSubscriberId(information);
                } else if (networkType == 44) {
                    information = DualSimHelper.subscriberIdForSlot(1);
                    setSubscriberId(information);
                } else if (networkType == 55) {
                    information = invokeStringGetter("getSubscriberId", 1);
                    setSubscriberId(information);
                }
            } catch (Exception ignored) {
            }
            // For 44 and 55 each getter has its own try, so one failure does not skip the others.
            // The networkType 1 calls share one try, and a failure there also skips
            // updateGeneration. Data activity is read only for networkType 1.
            try {
                if (networkType == 1) {
                    setCellTypeName(String.valueOf(telephonyManager.isNetworkRoaming()));
                    setCountryIso(telephonyManager.getNetworkCountryIso().toUpperCase());
                    setCallState(String.valueOf(telephonyManager.getCallState()));
                    setDataActivity(String.valueOf(telephonyManager.getDataActivity()));
                } else if (networkType == 44) {
                    try {
                        setCellTypeName(String.valueOf(DualSimHelper.isNetworkRoamingForSlot(1)));
                    } catch (Exception ignored) {
                    }
                    try {
                        setCountryIso(DualSimHelper.networkCountryForSlot(1).toUpperCase());
                    } catch (Exception ignored) {
                    }
                    try {
                        setCallState(String.valueOf(DualSimHelper.callStateForSlot(1)));
                    } catch (Exception ignored) {
                    }
                } else if (networkType == 55) {
                    try {
                        setCellTypeName(invokeStringGetter("isNetworkRoaming", 1));
                    } catch (Exception ignored) {
                    }
                    try {
                        setCountryIso(invokeStringGetter("getNetworkCountryIso", 1));
                    } catch (Exception ignored) {
                    }
                    try {
                        setCallState(invokeStringGetter("getCallState", 1));
                    } catch (Exception ignored) {
                    }
                }
                updateGeneration(generation2);
            } catch (Exception ignored) {
            }
            try {
                // Neighbor rows are built only for GSM phones. A CDMA phone reaches updateCells
                // only on network type codes LTE, 18 or 19.
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    List<NeighboringCellInfo> neighboringCellInfo = null;
                    if (networkType == 1) {
                        try {
                            // networkType 2 and a failed read leave the list null. toString then
                            // throws, and carrierName2 becomes "".
                            neighboringCellInfo = getNeighboringCells(0);
                        } catch (Exception ignored) {
                        }
                    } else if (networkType == 44) {
                        neighboringCellInfo = DualSimHelper.neighboringCellsForSlot(1);
                    } else if (networkType == 55) {
                        // A reflection failure here escapes to the outer catch and skips the whole
                        // neighbor step.
                        Method method = phoneClass.getMethod("getNeighboringCellInfo", int.class);
                        neighboringCellInfo = (List<NeighboringCellInfo>) method.invoke(phoneInstance, 1);
                    }
                    try {
                        if (networkType == 1 || networkType == 44 || networkType == 55)
                            carrierName2 = neighboringCellInfo.toString();
                    } catch (Exception ignored) {
                        carrierName2 = "";
                    }
                    if (GNetWorldMainActivity.useApi1) {
                        try {
                            // strongest first, then by cell id
                            if (neighboringCellInfo != null && neighboringCellInfo.size() > 0)
                                Collections.sort(neighboringCellInfo, new Comparator<NeighboringCellInfo>() {
                                    @Override
                                    public int compare(NeighboringCellInfo p1, NeighboringCellInfo p2) {
                                        // Signal difference is weighted by 100000 so it decides
                                        // the order and cid only breaks ties. With rssi 20 against
                                        // 15, the weaker one scores -500000 before the cid term.
                                        // The order holds only while cid differences stay under
                                        // 100000. If the sort throws, the list keeps its original
                                        // order.
                                        return ((p2.getRssi() - p1.getRssi()) * 100000) + (p1.getCid() - p2.getCid());
                                    }
                                });
                        } catch (Exception ignored) {
                        }
                        // Reset each pass. It is set to the neighbor count only when the network
                        // type is not LTE, 18 or 19. For 44 that check uses the slot's own type.
                        this.cellIdentity = 0;
                        // Same precedence as the cell info read above: networkType 1 always
                        // qualifies, networkType 2 only with useSimCellMode.
                        if (networkType == 1 || networkType == 2 && GNetWorldMainActivity.useSimCellMode) {
                            if (networkTypeCode != TelephonyManager.NETWORK_TYPE_LTE && networkTypeCode != 18 && networkTypeCode != 19) {
                                this.cellIdentity = neighboringCellInfo.size();
                            }
                        } else if (networkType == 44 && DualSimHelper.networkTypeForSlot(1) != TelephonyManager.NETWORK_TYPE_LTE
                                && DualSimHelper.networkTypeForSlot(1) != 18 && DualSimHelper.networkTypeForSlot(1) != 19) {
                            this.cellIdentity = neighboringCellInfo.size();
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        cdmaLabel = "";
                        if ((networkType == 1 && !GNetWorldMainActivity.useSimCellMode || networkType == 2 && GNetWorldMainActivity.useSimCellMode)
                                && getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18) {
                            getNetworkTypeCode();
                        }
                        // A null list throws here, and the outer catch skips the rest of the
                        // neighbor step. cellTable and cellRows then keep the previous pass.
                        Iterator iterator = neighboringCellInfo.iterator();
                        String cellRows2 = "";
                        int nb = 0;

                        // Any exception inside one entry breaks the loop before the end-of-list
                        // branch, so stale rows are not cleared and cellRows is not replaced on
                        // that pass.
                        while (true) {
                            try {
                                if (!iterator.hasNext()) {
                                    // clear the rows left over from an earlier, longer list
                                    if (getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18 && getNetworkTypeCode() != 19) {
                                        for (int clearRows = nb; clearRows < 6; ++clearRows) {
                                            try {
                                                this.cellTable[clearRows][0] = null;
                                                this.cellTable[clearRows][1] = null;
                                                this.cellTable[clearRows][2] = null;
                                                this.cellTable[clearRows][3] = null;
                                                this.cellTable[clearRows][4] = null;
                                                this.cellTable[clearRows][5] = null;
                                                this.cellTable[clearRows][6] = null;
                                                this.cellTable[clearRows][7] = null;
                                                this.cellTable[clearRows][8] = null;
                                                this.cellTable[clearRows][9] = null;
                                                this.cellTable[clearRows][10] = null;
                                                this.cellTable[clearRows][11] = null;
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                    // Compared before cellRows is replaced, so this is old against
                                    // new. For network type codes LTE, 18 and 19, cellRows is
                                    // kept, and the comparison runs against the kept value.
                                    neighborChanged = !cellRows.equals(cellRows2);
                                    if (getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18 && getNetworkTypeCode() != 19) {
                                        cellRows = cellRows2;
                                    }
                                    if (getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18 && getNetworkTypeCode() != 19) {
                                        // Pads cellInfo with 18 tabs minus the number of
                                        // tab-separated fields in cellRows. One neighbor row
                                        // splits into 5 fields (the trailing empty field is
                                        // dropped), giving 13 tabs. Two rows give 10 fields and 8
                                        // tabs. An empty cellRows splits into one field and gets
                                        // the full 18.
                                        cellInfo = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring(0, cellRows.split("\t").length != 1 ? 18 - cellRows.split("\t").length : 18);
                                    }
                                    break;
                                }

                                NeighboringCellInfo c = (NeighboringCellInfo) iterator.next();
                                ++nb;
                                int cs;
                                int pc;
                                String nowString;
                                // Network types 0, 1 and 2 take the cell id from getCid. Others
                                // take the primary scrambling code.
                                if (c.getNetworkType() == 0 || c.getNetworkType() == 1 || c.getNetworkType() == 2) {
                                    cs = normalizeCellId(c.getCid());
                                    pc = asuToDbm(c.getRssi());
                                    nowString = toGeneration(c.getNetworkType());
                                } else {
                                    cs = normalizeCellId(c.getPsc());
                                    pc = asuToDbm(c.getRssi());
                                    nowString = toGeneration(c.getNetworkType());
                                }

                                String nowString3 = formatValue(c.getLac());
                                // Entries whose normalized id is 0 or less go into neither the
                                // table nor the text, but they have already advanced nb.
                                if (cs > 0) {
                                    String fs = "";
                                    String fpci = "";
                                    String fen8 = "";
                                    String fen9 = "";
                                    String fen10 = "";
                                    String fen11 = "";

                                    try {
                                        // getPlaceholder returns tab-separated fields. Fields 0 to
                                        // 5 land in columns 5, 4, 6, 7, 8 and 9. If fewer fields
                                        // come back, the failing index stops the split and the
                                        // remaining values stay empty strings.
                                        String extra = getPlaceholder(nowString, String.valueOf(cs), nowString3, "");
                                        fs = extra.split("\t")[0];
                                        fen9 = extra.split("\t")[1];
                                        fpci = extra.split("\t")[2];
                                        fen8 = extra.split("\t")[3];
                                        fen10 = extra.split("\t")[4];
                                        fen11 = extra.split("\t")[5];
                                        String fen12 = extra.split("\t")[6];
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        this.cellTable[nb - 1][0] = nowString;
                                        this.cellTable[nb - 1][1] = nowString3;
                                        this.cellTable[nb - 1][2] = String.valueOf(cs);
                                        this.cellTable[nb - 1][3] = String.valueOf(pc);
                                        this.cellTable[nb - 1][4] = fen9;
                                        this.cellTable[nb - 1][5] = fs;
                                        this.cellTable[nb - 1][6] = fpci;
                                        this.cellTable[nb - 1][7] = fen8;
                                        this.cellTable[nb - 1][8] = fen10;
                                        this.cellTable[nb - 1][9] = fen11;
                                        this.cellTable[nb - 1][10] = "";
                                        this.cellTable[nb - 1][11] = "";
                                    } catch (Exception ignored) {
                                    }

                                    stringBuilder.append("  neighbors: ").append(cs).append(", ").append(pc).append("\n");
                                    // cellRows2 keeps at most the first six entries. Each one is
                                    // five tab-terminated fields with an empty third field.
                                    if (nb < 7) {
                                        cellRows2 = cellRows2 + nowString3 + "\t" + cs + "\t\t" + pc + "\t-\t";
                                    }

                                    String previous = cdmaLabel;
                                    String.valueOf(cs).equals("");
                                    // cdmaLabel collects every recorded neighbor without the
                                    // six-entry limit.
                                    cdmaLabel = previous + nowString3 + "\t" + String.valueOf(cs) + "\t\t" + String.valueOf(pc) + "\t\t";
                                }
                            } catch (Exception e) {
                                break;
                            }
                        }
                    } else {
                        updateCells();
                    }
                } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                        && (getNetworkTypeCode() == TelephonyManager.NETWORK_TYPE_LTE || getNetworkTypeCode() == 18 || getNetworkTypeCode() == 19)) {
                    updateCells();
                }
            } catch (Exception ignored) {
            }
            try {
                // A changed cell key, while airplaneFlag is off, produces a handover tag. A null
                // cachedKey throws and skips this whole step, including the clearing branch and
                // the cachedOperator refresh.
                if (!cachedKey.equals(cellId + generation + baseStationIdInt + cellId2 + areaCodeText) && !airplaneFlag) {
                    try {
                        // changeTag is the old generation followed by the new one. "4G" then "5G"
                        // gives "4G5G", length 4, which updates the label. An empty cachedOperator
                        // yields just "5G", length 2, and no label update.
                        if (!cachedOperator.equals(getNetworkGeneration())) {
                            changeTag = cachedOperator + getNetworkGeneration();
                            if (changeTag.length() > 2)
                                updateRadioLabel();
                        } else {
                            changeTag = "";
                        }
                    } catch (Exception ignored) {
                    }

                    allowed = true;
                    line1Label = "";
                    try {
                        cellKey = cellId + generation + String.valueOf(baseStationIdInt) + cellId2 + areaCodeText;
                        cellDetail = cellId + "-" + generation + "-" + lac + "-" + baseStationText + "-" + getCellLabel() + "-" + areaCodeText + "-" + cellId2;
                        carrierName = areaCodeText;
                        // An unknown reading of "--" does not overwrite the last known generation.
                        if (!getNetworkGeneration().equals("--"))
                            logTag = getNetworkGeneration();
                        if (networkType == 1) {
                            // buildHandoverTag gets the previous cell's values (cellText,
                            // imsiText, carrierIdText, cellBandwidthText) next to the new ones, so
                            // they must still be unchanged here.
                            GNetWorldMainActivity.simOperatorName = buildHandoverTag(cellText, cellKey, carrierIdText, logTag, coverageState, stateText, 1, imsiText, cellDetail, cellBandwidthText, carrierName);
                        } else {
                            GNetWorldMainActivity.simCountry = buildHandoverTag(cellText, cellKey, carrierIdText, logTag, coverageState, stateText, 2, imsiText, cellDetail, cellBandwidthText, carrierName);
                        }
                        // the current cell becomes the previous one for the next change
                        cellText = cellKey;
                        imsiText = cellDetail;
                        carrierIdText = logTag;
                        cellBandwidthText = carrierName;
                    } catch (Exception ignored) {
                    }
                    // Stored even when building the tag failed, so the same change is not reported
                    // twice.
                    cachedKey = cellId + generation + baseStationIdInt + cellId2 + areaCodeText;
                    cachedOperator = getNetworkGeneration();
                } else {
                    // No cell change: the SIM's handover tag stays empty for this pass.
                    allowed = false;
                    if (networkType == 1) {
                        GNetWorldMainActivity.simOperatorName = "";
                    } else {
                        GNetWorldMainActivity.simCountry = "";
                    }
                }
                try {
                    // Refreshed on every pass, whether or not the cell changed.
                    cachedOperator = getNetworkGeneration();
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
            try {
                updateState();
            } catch (Exception ignored) {
            }
            // Guards the appended readings, so they are never added to an exception message.
            boolean reportBuilt = false;
            try {
                // Semicolon-separated fields behind "SIM" plus networkType, with spaces in the
                // label replaced by underscores. The stored ids follow a tab, separated by colons.
                lastRawSignal = "SIM" + String.valueOf(networkType) + ":" + getDisplayLabel().replace(" ", "_") + ";" + getPlmn() + ";" + getGeneration() + ";" + baseStationText + ";" + getTechnology() + ";" + getCellLabel() + ";" + getDisplayName2() + ";" + String.valueOf(getNetworkGeneration()) + "|" + String.valueOf(dataState) + ";L:" + String.valueOf(getSignalStrength()) + ";Q:" + getSignalStrength2() + ";SNR:" + getSignalText()
                        + ";CQI:" + getCqi() + ";RSSI:" + getSignalDbm() + ";A:" + asuText + ";F:" + areaCodeText + ";BW:" + bandwidth + ";TA:" + line1Label + ";C:" + String.valueOf(carrierCount) + ";N:" + (cellInfoList != null ? String.valueOf(cellInfoList.size()) : "null")
                        + "(" + String.valueOf(cellIdentity) + "){" + debugLog + "};" + cellModeTag + "; -" + rssiDetail + "; -" + String.valueOf(cellCount) + ";v" + GNetWorldMainActivity.appVersionName + ":" + String.valueOf(GNetWorldMainActivity.appVersionCode) + ";" + String.valueOf(GNetWorldMainActivity.locationPermitted) + ";" + String.valueOf(GNetWorldMainActivity.useApi1Multi) + ";" + String.valueOf(GNetWorldMainActivity.useApi1) + ";" + String.valueOf(GNetWorldMainActivity.useApi17Snr) + ";" + String.valueOf(GNetWorldMainActivity.useNewNetworkTypeFunctions) + ";" + String.valueOf(GNetWorldMainActivity.serving5GFix) + ";" + String.valueOf(flagC) + ";" + String.valueOf(signalValid) + ";;" + String.valueOf(cdmaFlag) + "\t"
                        + GNetWorldMainActivity.lastImsi + ":" + GNetWorldMainActivity.lastPhoneNumber + ":" + GNetWorldMainActivity.lastDeviceId + ":";
                reportBuilt = true;
            } catch (Exception e) {
                // an exception without a message ends the refresh here
                lastRawSignal = e.getMessage().toString();
            }
            if (reportBuilt) {
                try {
                    lastRawSignal = lastRawSignal + " {" + String.valueOf(gsmDbm) + "," + String.valueOf(cdmaDbm) + "," + String.valueOf(evdoDbm) + "," + String.valueOf(lteRsrp) + "," + String.valueOf(nrCsiRsrp) + "," + String.valueOf(bitErrorRate) + "," + String.valueOf(ecNo) + "," + String.valueOf(evdoEcio) + "," + String.valueOf(lteRsrq) + "," + String.valueOf(lteRssi) + "," + String.valueOf(lteRssnr) + "," + String.valueOf(nrCsiRsrq) + "," + String.valueOf(nrSsRsrq) + "," + String.valueOf(nrCsiSinr) + "," + String.valueOf(nrSsSinr) + "}" + String.valueOf(dataActive2);
                } catch (Exception ignored) {
                }
            }
            try {
                lacText = cellId + "-" + generation + "-" + lac + "-" + baseStationText + "-" + baseStationId;
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
        try {
            // Snapshots are taken only for 4G or 5G. This runs even when the pass above ended
            // early.
            if (getNetworkGeneration().equals("4G") || getNetworkGeneration().equals("5G"))
                snapshot();
        } catch (Exception ignored) {
        }
    }

}
