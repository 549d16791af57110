/*
 * Collects, for one SIM source, the serving cell, operator, signal values and neighbour cells, and
 * logs coverage, call and cell-change events through the activity. The constructor binds the
 * source chosen by simSlot (platform TelephonyManager, a per-subscription manager, DualSimHelper
 * or a reflected vendor class), registers listeners or a TelephonyCallback and runs a first
 * collectCellInfo2. Each collectCellInfo2 pass reads the network type, lets refreshCoverage pick
 * the serving cell and updateCellInfo copy its values, fills cellTable through updateCells or the
 * legacy neighbour list, detects cell changes with detectHandoverType and assembles lastRawSignal.
 * The listener classes write raw signal fields between passes, and getSignalStrength,
 * getSignalText and getSignalDbmText read them later. Scale factors and mode flags are static
 * GNetWorldMainActivity fields shared by all instances, and several parsers rewrite and persist
 * them.
 */
package com.minevan.gnetreport;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class CellSignalReport extends CellInfoCollector {
    List<CellInfo> cellInfoList;
    ServiceState serviceState;
    public String networkTypeString;
    public String reportText;
    public String summaryText;
    public String detailText;
    public String extraText;
    /**
     * Neighbour table of six rows by twelve columns. updateCells and the legacy neighbour path in
     * collectCellInfo2 fill it with type, area, PCI or cell id, signal, six site fields, channel
     * and quality, and set unused rows to null.
     */
    public String[][] cellTable;
    String cellIdText;
    String countryIsoText;
    String cellKey;
    // 1 and 2: SIM slots; 44: dual-SIM helper; 55: vendor telephony class loaded by reflection
    int simSlot;
    String rxLevelLabel;
    String rxQualLabel;
    String rncLabel;
    String pscLabel;
    String lacLabel;
    boolean rxLevelEnabled;
    String displayName;
    String carrierName;
    String subscriptionCountryIso;
    int dataRoaming;
    String iccId;
    int mcc;
    int mnc;
    String phoneNumber;
    int simSlotIndex;
    int subscriptionId;
    String className;
    String managerLabel;
    String listenerSlotResult;
    String constructorInfo;
    boolean dualSimEnabled;
    public int signalQuality;
    public boolean isNr;
    boolean voiceConnected;
    boolean gsmPresent;
    boolean umtsPresent;
    boolean ltePresent;
    int nrRsrp;
    int nrRsrq;
    double nrSinr;
    String lteBandText;
    String nrBandText;
    String arfcnText;
    String earfcnText;
    String nrArfcnText;
    String uarfcnText;
    public String pciText;
    boolean airplaneMode;
    int dbm;
    String cdmaDbmText;
    String evdoDbmText;
    String evdoSnrText;
    public String operatorText;
    public String operatorCode;
    private String softwareVersion;
    public String deviceId;
    private String line1Number;
    public String mccText;
    public String mncText;
    public String networkOperatorName;
    public String countryText;
    public String operatorInfo;
    public String networkTypeName;
    public String phoneTypeName;
    public String lacValue;
    public String rncText;
    public String pscText;
    private String rxLevelText;
    private String rxQualText;
    public String signalText;
    public String qualityText;
    public String lacText;
    public boolean dataConnected;
    public int lastDbm;
    public boolean signalChanged;
    public String cellChangeText;
    public int cellChangeCount;
    public String handoverText;
    public boolean handover;
    public int cellIdValue;
    String previousCellId;
    String previousLac;
    public String neighborText;
    boolean neighborsChanged;
    private String simOperatorName;
    public String iccText;
    String imeiText;
    String imsiText;
    String msisdnText;
    private String mccValue;
    private String mncValue;
    private String simCountryIso;
    private int rxLevel;
    private int rxQual;
    private int rscp;
    private int ecno;
    private int rsrp;
    private int rsrq;
    private int cdmaEcio;
    private int evdoDbm;
    private int evdoSnr;
    private int gsmBitErrorRate;
    private int lteSignalStrength;
    private int lteRsrp;
    private int lteCqi;
    private int lteTimingAdvance;
    private int csiRsrp;
    private int csiRsrq;
    private int csiSinr;
    private double csiSinrDb;
    private int tdscdmaRscp;
    private int asuLevel;
    private int wcdmaRscp;
    private int wcdmaEcno;
    private double wcdmaEcnoDb;
    private int lteRsrpValue;
    private double lteRssnrDb;
    private double lteRsrqDb;
    private int nrSsRsrqValue;
    private double nrSsSinrDb;
    private int nrCsiRsrpValue;
    private int nrCsiRsrqValue;
    private double nrCsiSinrDb;
    private double nrSsRsrqDb;
    private int signalLevelValue;
    boolean gsmRegistered;
    boolean lteRegistered;
    boolean nrRegistered;
    String registeredText;
    String gsmCellText;
    String lteCellText;
    public String nrCellText;
    public String cdmaCellText;
    private Boolean nrAvailable;
    private String wcdmaCellText;
    private String tdscdmaCellText;
    private String signalSummary;
    private String cellSummary;
    private String bandSummary;
    String timeText;
    String dateText;
    long lastUpdateTime;
    long updateInterval;
    long maxInterval;
    long lastCellInfoTime;
    long maxCellInfoInterval;
    long cellInfoInterval;
    String logText;
    int logCount;
    boolean logging;
    int sampleCount;
    String gsmText;
    String wcdmaText;
    String lteText;
    String nrText;
    String cdmaText;
    String tdscdmaText;
    String gsmNeighbors;
    String wcdmaNeighbors;
    String lteNeighbors;
    String nrNeighbors;
    String cdmaNeighbors;
    String tdscdmaNeighbors;
    boolean gsmSeen;
    boolean wcdmaSeen;
    boolean lteSeen;
    boolean nrSeen;
    Context context;
    /**
     * Support for DualSIM phones with different phone manufactures/builders
     */
    SubscriptionManager subscriptionManager;
    Class<?> phoneClass;
    Object phoneInstance;
    SubscriptionManager.OnSubscriptionsChangedListener subscriptionsListener;
    TelephonyManager slotTelephonyManager;
    DualSimHelper dualSimHelper;
    PhoneStateListenerImpl signalStrengthListener;
    PhoneStateListenerImpl cellLocationListener;
    PhoneStateListenerImpl callStateListener;
    PhoneStateListenerImpl dataActivityListener;
    SignalCallback telephonyCallback;
    GsmCellLocation gsmCellLocation;

    /**
     * Binds the report to one source: simSlot 1 and 2 use the platform managers, 44 uses
     * DualSimHelper and 55 the class named by className. Nearly every step sits in its own try, so
     * a missing API, permission or vendor class only leaves that step's defaults, and the later
     * steps still run; the closing collectCellInfo2 fills the values. The cast of context to
     * GNetWorldMainActivity is outside every try, so any other context makes the constructor throw
     * ClassCastException.
     */
    public CellSignalReport(Context context, int simSlot, String className, String managerLabel) {
        // Defaults double as markers that later code tests by value. 9999 and 99 mean a reading
        // was never taken (getSignalStrength skips them), 1111 marks an unread NR or anchor value,
        // -200 means no signal and -9 an unknown cell id. They are set before the source-specific
        // steps, which may fail and leave them in place.
        networkTypeString = "";
        reportText = "";
        summaryText = "";
        detailText = "";
        extraText = "";
        cellTable = new String[6][12];
        reportReady = false;
        cellRows = "";
        allCellInfoText = "";
        band = "";
        anchorSnr = "";
        cellIdText = "";
        countryIsoText = "";
        cellKey = "";
        cachedKey = "";
        coverageState = "I";
        cellLabel = "";
        this.simSlot = 1;
        rxLevelLabel = "RXLEV";
        rxQualLabel = "RXQUAL";
        rncLabel = "RNC";
        pscLabel = "PSC";
        lacLabel = "LAC";
        rxLevelEnabled = true;
        rxQualEnabled = true;
        displayName = "";
        carrierName = "";
        subscriptionCountryIso = "";
        dataRoaming = -1;
        iccId = "";
        mcc = 0;
        mnc = 0;
        phoneNumber = "";
        simSlotIndex = -1;
        subscriptionId = -1;
        this.className = "";
        this.managerLabel = "";
        listenerSlotResult = "NO";
        constructorInfo = "";
        dualSimEnabled = false;
        statusText = "";
        signalQuality = -1;
        hasSignal = false;
        isNr = false;
        anchorEarfcn = "";
        bandwidthText = "";
        voiceConnected = false;
        caActive = Boolean.FALSE;
        gsmPresent = false;
        umtsPresent = false;
        ltePresent = false;
        nrRsrp = 1111;
        nrRsrq = 1111;
        nrSinr = 1111.0;
        lteBandText = "";
        nrBandText = "";
        arfcnText = "";
        earfcnText = "";
        nrArfcnText = "";
        uarfcnText = "";
        pciText = "";
        cellArea = "x";
        airplaneMode = false;
        dbm = -200;
        active = false;
        cdmaDbmText = "";
        evdoDbmText = "";
        evdoSnrText = "";
        operatorText = "";
        operatorCode = "";
        softwareVersion = "";
        cellId = "--";
        deviceId = "";
        subscriberId = "";
        connectionType = "";
        subscriberIdText = "";
        line1Number = "";
        mccText = "";
        mncText = "";
        networkOperatorName = "";
        countryText = "";
        operatorInfo = "";
        networkTypeName = "";
        phoneTypeName = "";
        lacValue = "";
        rncText = "";
        pscText = "";
        rxLevelText = "";
        rxQualText = "";
        signalText = "";
        qualityText = "";
        lacText = "--";
        generation = "";
        generation2 = "--";
        dataConnected = false;
        lastDbm = -200;
        signalChanged = false;
        cellChangeText = "";
        cellChangeCount = 0;
        handoverText = "";
        handover = false;
        cellIdValue = -9;
        previousCellId = "";
        previousLac = "-";
        neighborText = "";
        neighborsChanged = false;
        networkType = -1;
        simOperatorName = "";
        iccText = "";
        imeiText = "";
        imsiText = "";
        msisdnText = "";
        mccValue = "";
        mncValue = "";
        simCountryIso = "";
        csiSinrText = "";
        phoneType = 99;
        networkTypeCode = 99;
        rxLevel = 9999;
        rxQual = 9999;
        rscp = 9999;
        ecno = 9999;
        rsrp = 9999;
        rsrq = 9999;
        cdmaDbm = 1111;
        cdmaEcio = 1111;
        evdoDbm = 1111;
        evdoEcio = 1111;
        evdoSnr = 1111;
        asuLevelValue = 99;
        gsmBitErrorRate = 99;
        lteSignalStrength = 9999;
        lteRsrp = 9999;
        lteRsrq = 9999;
        lteRssnr = 9999;
        lteCqi = 9999;
        lteTimingAdvance = 9999;
        csiRsrp = 1111;
        csiRsrq = 1111;
        csiSinr = 1111;
        csiSinrDb = 1111.0;
        tdscdmaRscp = 1111;
        asuLevel = 99;
        wcdmaRscp = 1111;
        wcdmaEcno = 1111;
        wcdmaEcnoDb = 1111.0;
        lteRsrpValue = 1111;
        lteRsrqValue = 1111;
        lteRssnrDb = 1111.0;
        lteRsrqDb = 1111.0;
        nrSsRsrp = 1111;
        nrSsRsrqValue = 1111;
        nrSsSinrDb = 1111.0;
        nrCsiRsrpValue = 1111;
        nrCsiRsrqValue = 1111;
        nrCsiSinrDb = 1111.0;
        nrSsRsrqDb = 1111.0;
        signalLevelValue = 1111;
        gsmRegistered = false;
        lteRegistered = false;
        nrRegistered = false;
        registeredText = "";
        gsmCellText = "";
        lteCellText = "";
        nrCellText = "";
        cdmaCellText = "";
        nrAvailable = Boolean.FALSE;
        wcdmaCellText = "";
        tdscdmaCellText = "";
        signalSummary = "";
        cellSummary = "";
        bandSummary = "";
        timeText = "";
        dateText = "";
        lastUpdateTime = 0L;
        updateInterval = 20000L;
        maxInterval = 100000L;
        lastCellInfoTime = 0L;
        maxCellInfoInterval = 100000L;
        cellInfoInterval = 20000L;
        logText = "";
        logCount = 0;
        logging = false;
        sampleCount = 0;
        gsmText = "";
        wcdmaText = "";
        lteText = "";
        nrText = "";
        cdmaText = "";
        tdscdmaText = "";
        gsmNeighbors = "";
        wcdmaNeighbors = "";
        lteNeighbors = "";
        nrNeighbors = "";
        cdmaNeighbors = "";
        tdscdmaNeighbors = "";
        gsmSeen = false;
        wcdmaSeen = false;
        lteSeen = false;
        nrSeen = false;
        this.context = context;
        this.simSlot = simSlot;
        networkType = simSlot;
        this.className = className;
        this.managerLabel = managerLabel;
        activity = (GNetWorldMainActivity) context;
        rxLevel = 0;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService("phone");
        } catch (Exception ignored) {}
        try {
            int slot = this.simSlot;
            if ((slot == 1 || slot == 2 && GNetWorldMainActivity.multiSimEnabled) && GNetWorldMainActivity.sdkVersion >= 22) {
                subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            }
        } catch (Exception ignored) {}
        try {
            int slot = this.simSlot;
            if ((slot == 1 || slot == 2 && GNetWorldMainActivity.multiSimEnabled) && GNetWorldMainActivity.sdkVersion >= 22) {
                hasSubscription = isDualSim();
            }
        } catch (Exception ignored) {}
        if (this.simSlot == 55) {
            // Try the vendor class constructor first, then its static getDefault factories
            try {
                Constructor<?> constructor = (phoneClass = Class.forName(this.className)).getConstructor(Context.class);
                String info;
                if (constructor.getParameterTypes().length == 1) {
                    phoneInstance = constructor.newInstance(context);
                    info = "Constructor {1}" + constructor.toString() + "----" + phoneInstance.toString();
                } else if (constructor.getParameterTypes().length != 2) {
                    info = "Constructor {0} not found";
                } else {
                    phoneInstance = constructor.newInstance(context, 1);
                    info = "Constructor {2}" + constructor.toString() + "----" + phoneInstance.toString();
                }
                constructorInfo = info;
            } catch (Exception e) {
                try {
                    Method declaredMethod = Class.forName(this.className).getDeclaredMethod("getDefault", int.class);
                    declaredMethod.setAccessible(true);
                    phoneInstance = declaredMethod.invoke(null, 1);
                    constructorInfo = "getDefault(1) " + phoneInstance.toString();
                } catch (Exception e1) {
                    try {
                        Method declaredMethod = Class.forName(this.className).getDeclaredMethod("getDefault");
                        declaredMethod.setAccessible(true);
                        phoneInstance = declaredMethod.invoke(null);
                        constructorInfo = "getDefault() " + phoneInstance.toString();
                    } catch (Exception ignored) {}
                }
            }
        }
        try {
            int slot = this.simSlot;
            if ((slot == 1 || slot == 2) && GNetWorldMainActivity.sdkVersion >= 22) {
                // This assignment checks only slot 1 or 2, not dual-SIM mode, so slot 2 gets the
                // manager here even when multiSimEnabled is false.
                SubscriptionManager manager = subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
                try {
                    displayName = manager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getDisplayName().toString();
                    carrierName = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getCarrierName().toString();
                    subscriptionCountryIso = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getCountryIso().toString();
                    dataRoaming = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getDataRoaming();
                    iccId = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getIccId();
                    mcc = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getMcc();
                    mnc = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getMnc();
                    phoneNumber = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getNumber();
                    simSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getSimSlotIndex();
                    subscriptionId = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(this.simSlot - 1).getSubscriptionId();
                } catch (Exception ignored) {}
                subscriptionManager.addOnSubscriptionsChangedListener(subscriptionsListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
                    @Override
                    public void onSubscriptionsChanged() {
                        try {
                            CellSignalReport report = CellSignalReport.this;
                            int index = report.simSlot - 1;
                            report.displayName = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(index).getDisplayName().toString();
                            report.carrierName = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getCarrierName().toString();
                            report.subscriptionCountryIso = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getCountryIso().toString();
                            report.dataRoaming = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getDataRoaming();
                            report.iccId = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getIccId();
                            report.mcc = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getMcc();
                            report.mnc = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getMnc();
                            report.phoneNumber = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getNumber();
                            report.simSlotIndex = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getSimSlotIndex();
                            report.subscriptionId = report.subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(report.simSlot - 1).getSubscriptionId();
                        } catch (Exception ignored) {}
                    }
                });
            }
        } catch (Exception ignored) {}
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                slotTelephonyManager = telephonyManager.createForSubscriptionId(subscriptionId);
            }
        } catch (Exception ignored) {}
        try {
            if (this.simSlot == 44) {
                dualSimHelper = new DualSimHelper(this.context);
            }
        } catch (Exception ignored) {}
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < 31) {
                signalStrengthListener = new PhoneStateListenerImpl();
                cellLocationListener = new PhoneStateListenerImpl();
                callStateListener = new PhoneStateListenerImpl();
                dataActivityListener = new PhoneStateListenerImpl();
                try {
                    if (sdk < 29) {
                        int slot = this.simSlot;
                        if (slot == 1 && !GNetWorldMainActivity.multiSimEnabled || slot == 2 && GNetWorldMainActivity.multiSimEnabled) {
                            telephonyManager.listen(signalStrengthListener, 256);
                            telephonyManager.listen(cellLocationListener, 16);
                        }
                    } else {
                        slotTelephonyManager.listen(signalStrengthListener, 256);
                        slotTelephonyManager.listen(cellLocationListener, 16);
                    }
                } catch (Exception ignored) {}
                try {
                    int slot = this.simSlot;
                    if (slot == 1 || slot == 2) {
                        telephonyManager.listen(callStateListener, 32);
                        telephonyManager.listen(dataActivityListener, 128);
                    }
                } catch (Exception ignored) {}
                try {
                    if (this.simSlot == 44) {
                        DualSimHelper.listenForSlot(1, signalStrengthListener, 256);
                        DualSimHelper.listenForSlot(1, cellLocationListener, 16);
                        DualSimHelper.listenForSlot(1, callStateListener, 32);
                        DualSimHelper.listenForSlot(1, dataActivityListener, 128);
                    }
                } catch (Exception ignored) {}
                try {
                    if (this.simSlot == 55) {
                        Class<?>[] parameterTypes = {PhoneStateListener.class, int.class, int.class};
                        try {
                            // Only these two class names get setSubscriptionId(1). The result of the
                            // first call is kept in listenerSlotResult.
                            if (this.className.contains("TelephonyManagerEx") || this.className.contains("MSimTelephonyManager")) {
                                listenerSlotResult = signalStrengthListener.setSubscriptionId(1);
                                cellLocationListener.setSubscriptionId(1);
                                callStateListener.setSubscriptionId(1);
                                dataActivityListener.setSubscriptionId(1);
                            }
                        } catch (Exception ignored) {}
                        Method method = phoneClass.getMethod("listen", parameterTypes);
                        method.invoke(phoneInstance, signalStrengthListener, 256, 1);
                        method.invoke(phoneInstance, cellLocationListener, 16, 1);
                        method.invoke(phoneInstance, callStateListener, 32, 1);
                        method.invoke(phoneInstance, dataActivityListener, 128, 1);
                    }
                } catch (Exception ignored) {}
            } else {
                try {
                    telephonyCallback = new SignalCallback();
                    slotTelephonyManager.registerTelephonyCallback(activity.getMainExecutor(), telephonyCallback);
                } catch (Exception ignored) {}
            }
            setPhoneType(1);
            if (telephonyManager != null) {
                try {
                    setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
                } catch (Exception ignored) {}
                try {
                    setPhoneType(telephonyManager.getPhoneType());
                    int slot = this.simSlot;
                    if (slot == 1) {
                        try {
                            setDeviceId(telephonyManager.getDeviceId());
                        } catch (Exception ignored) {}
                        try {
                            setSubscriberId(telephonyManager.getSubscriberId());
                        } catch (Exception ignored) {}
                        try {
                            setLine1Number(telephonyManager.getLine1Number());
                        } catch (Exception ignored) {}
                        setCellIdentity(telephonyManager.getSimCountryIso().toUpperCase());
                        setCarrierName(telephonyManager.getSimOperatorName());
                        try {
                            setNetworkType(GNetWorldMainActivity.sdkVersion < 30 ? telephonyManager.getNetworkType() : telephonyManager.getDataNetworkType());
                        } catch (Exception e) {
                            detectNetworkType();
                        }
                        networkTypeString = String.valueOf(networkTypeCode);
                    } else if (slot == 2) {
                        try {
                            setDeviceId(invokeTelephonyMethod(context, "getDeviceId", 1));
                        } catch (Exception ignored) {}
                        setSubscriberId(slotTelephonyManager.getSubscriberId());
                    }
                } catch (Exception ignored) {}
            }
            if (this.simSlot == 44) {
                try {
                    setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
                } catch (Exception ignored) {}
                try {
                    setDeviceId(DualSimHelper.deviceIdForSlot(1));
                } catch (Exception ignored) {}
                try {
                    setSubscriberId(DualSimHelper.subscriberIdForSlot(1));
                } catch (Exception ignored) {}
                try {
                    setLine1Number(DualSimHelper.line1NumberForSlot(1));
                } catch (Exception ignored) {}
                try {
                    setCellIdentity(DualSimHelper.simCountryForSlot(1).toUpperCase());
                } catch (Exception ignored) {}
                try {
                    setCarrierName(DualSimHelper.simOperatorNameForSlot(1));
                } catch (Exception ignored) {}
                try {
                    setNetworkType(DualSimHelper.networkTypeForSlot(1));
                    networkTypeString = String.valueOf(DualSimHelper.networkTypeForSlot(1));
                } catch (Exception ignored) {}
            }
            if (this.simSlot == 55) {
                try {
                    setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
                } catch (Exception ignored) {}
                try {
                    setDeviceId(invokeStringGetter("getDeviceId", 1));
                } catch (Exception ignored) {}
                try {
                    setSubscriberId(invokeStringGetter("getSubscriberId", 1));
                } catch (Exception ignored) {}
                try {
                    setLine1Number(invokeStringGetter("getLine1Number", 1));
                } catch (Exception ignored) {}
                try {
                    setCellIdentity(invokeStringGetter("getSimCountry", 1));
                } catch (Exception ignored) {}
                try {
                    setCarrierName(invokeStringGetter("getSimOperatorName", 1));
                } catch (Exception ignored) {}
                try {
                    int parsedType = Integer.parseInt(invokeStringGetter("getNetworkType", 1));
                    setNetworkType(parsedType);
                    networkTypeString = String.valueOf(parsedType);
                } catch (Exception ignored) {}
            }
            if (!getPhoneTypeName().equals("CDMA") && !getPhoneTypeName().equals("")) {
                try {
                    int slot = this.simSlot;
                    if (slot == 1) {
                        this.gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    } else if (slot == 44) {
                        this.gsmCellLocation = (GsmCellLocation) DualSimHelper.cellLocationForSlot(1);
                    } else if (slot == 55) {
                        this.gsmCellLocation = (GsmCellLocation) phoneClass.getMethod("getCellLocation", int.class).invoke(phoneInstance, 1);
                    }
                } catch (Exception ignored) {}
                try {
                    int slot = this.simSlot;
                    if (slot == 1) {
                        setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                        setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                        setOperatorName(telephonyManager.getNetworkOperatorName());
                    } else if (slot == 2) {
                        updateOperatorName();
                    } else if (slot == 55) {
                        setMcc(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(0, 3) : "");
                        setMnc(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(3) : "");
                        setOperatorName(invokeStringGetter("getNetworkOperatorName", 1));
                    }
                } catch (Exception ignored) {}
                int slot = this.simSlot;
                if (slot == 1 || slot == 44 || slot == 55) {
                    GsmCellLocation location = this.gsmCellLocation;
                    if (location == null) {
                        setCellId(-9);
                        setLac("--");
                    } else {
                        setCellId(location.getCid());
                        setLac(String.valueOf(this.gsmCellLocation.getLac()));
                    }
                }
            } else {
                try {
                    int slot = this.simSlot;
                    if (slot == 1 || slot == 2 && GNetWorldMainActivity.multiSimEnabled || slot == 44 || slot == 55) {
                        this.cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    }
                } catch (Exception ignored) {}
                int slot = this.simSlot;
                if (slot == 1) {
                    try {
                        setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setOperatorName(telephonyManager.getNetworkOperatorName());
                    } catch (Exception ignored) {}
                } else if (slot == 2) {
                    updateOperatorName();
                } else if (slot == 44) {
                    try {
                        setMcc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(0, 3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setMnc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setOperatorName(DualSimHelper.networkOperatorNameForSlot(1));
                    } catch (Exception ignored) {}
                }
                CdmaCellLocation location = this.cdmaCellLocation;
                if (location == null) {
                    setCellId(-9);
                    setLac("--");
                } else {
                    // On this path the base station id is the cell id and the network id is the
                    // LAC. baseStationId is assigned directly, not through setCellId.
                    baseStationId = String.valueOf(location.getBaseStationId());
                    setLac(String.valueOf(this.cdmaCellLocation.getNetworkId()));
                }
            }
            collectCellInfo2();
        } catch (Exception ignored) {}
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    // Stores the SIM country ISO.
    public void setCellIdentity(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    // Stores the SIM operator name.
    public void setCarrierName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getNetworkGeneration() {
        return generation2;
    }

    public void setTimingAdvance(String timingAdvance) {
        timingAdvanceText = timingAdvance;
    }

    public void setCountryIso(String countryIso) {
        countryIsoText = countryIso;
    }

    public void setCallState(String callState) {
        stateLabel = callState;
        voiceConnected = callState.equals(String.valueOf(TelephonyManager.CALL_STATE_OFFHOOK));
    }

    public void setCellTypeName(String cellTypeName) {
        typeLabel = cellTypeName;
    }

    public void setDataActivity(String dataActivity) {
        dataActivityText = dataActivity;
    }

    // GSM and WCDMA cells are sorted on their dBm as reported.
    public int applyRssiFactor(int value) {
        return value;
    }

    void handleIncomingCall(int sim) {
    }

    void updateState() {
    }

    void snapshot() {
    }

	public String cellInfo;
	boolean dataActive2;
	double lastSnr;
	String generationName;
	public String cellId3;
	public boolean allowed;
	public int dbmValue;
	public boolean airplaneFlag2;
	public boolean hasLte;
	String primaryText;
	String signalDetailString;
	private int gsmDbm;
	private double lteRssnr;
	private double lteRssiLevel;
	private double ecIoDouble;
	private double cachedLevel;
	private int nrCsiRsrp;
	boolean csi5gVisible;
	boolean csiSinrValid;
	String csiRsrpText;
	String rssiText2;
	String csiSinrText;
	private Boolean boxedFlag = false;
	String rssiDetail;
	CdmaCellLocation cdmaLocation;

	/**
	 * Calls a one-int method by reflection on phoneInstance, using the class named by
	 * className. Any failure, including a missing class or method, gives an empty string.
	 */
	private String invokeStringGetter(String methodName, int arg) {
		String result = "";
		try {
			Class<?> clz = Class.forName(this.className);
			Method method1 = clz.getMethod(methodName, Integer.TYPE);
			if (method1 != null) {
				Object ob1 = method1.invoke(this.phoneInstance, arg);
				if (ob1 != null) {
					result = ob1.toString();
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	private static String invokeTelephonyMethod(Context context, String methodName, int arg) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String resolved = null;
			try {
				Method[] methods = Class.forName(tm.getClass().getName()).getMethods();
				int i = 0;
				while (i < methods.length) {
					Method m = methods[i];
					String name = m.getName();
					if (name.equals(methodName)) {
						Class<?>[] params = m.getParameterTypes();
						if (params.length == 1 && params[0].getName().equals("int")) {
							resolved = name;
						}
					}
					i++;
				}
			} catch (ClassNotFoundException e) {
			}
			if (resolved != null) {
				String result = null;
				try {
					result = invokeMethod(tm, resolved, arg, false);
				} catch (Exception e2) {
				}
				return result;
			}
		} catch (Exception e3) {
			return "";
		}
		return "";
	}

	private static String invokeMethod(TelephonyManager tm, String methodName, int arg, boolean declaredOnly) {
		String result = "";
		try {
			Class<?> clz = Class.forName(tm.getClass().getName());
			Method method1 = declaredOnly ? clz.getDeclaredMethod(methodName, Integer.TYPE) : clz.getMethod(methodName, Integer.TYPE);
			Object[] args = new Object[] { arg };
			if (method1 != null) {
				Object ob1 = (arg != -1) ? method1.invoke(tm, args) : method1.invoke(tm);
				if (ob1 != null) {
					result = ob1.toString();
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	private List<NeighboringCellInfo> getNeighboringCells(int arg) {
		List<NeighboringCellInfo> result = null;
		try {
			Class<?> clz = Class.forName("android.telephony.TelephonyManager");
			Method method1 = clz.getMethod("getNeighboringCellInfo");
			if (method1 != null) {
				Object ob1 = method1.invoke(this.telephonyManager);
				if (ob1 != null) {
					result = (List) ob1;
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	// Scales a raw RSRP reading by the configured factor; when the result is still out of range,
	// automatic adjustment is re-enabled unless it has been disabled.
	public int applyRsrpFactor(int value) {
		int result = -1;
		try {
			if (value < 1000000) {
				if (value != -1) {
					if (value >= -140 && value < -1) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpFactor = 1;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
							prefs.putString("rsrpfactor", "1");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpFactor;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value > 560 && value <= 1500) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpFactor = -10;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
							prefs.putString("rsrpfactor", "-10");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpFactor;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 440 && value <= 560) {
						result = value / GNetWorldMainActivity.rsrpFactor;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 176 && value < 440) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpFactor = -4;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
							prefs.putString("rsrpfactor", "-4");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpFactor;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 0 && value < 150) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpFactor = -1;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
							prefs.putString("rsrpfactor", "-1");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpFactor;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else {
						result = -205;
					}
				}
			} else {
				result = -205;
			}
		} catch (Exception ex) {
			return -205;
		}
		return result;
	}

	public int getSignalStrength() {
		int result;
		try {
			if (this.noCoverage){
				result = -200;
			} else {
				int nrVal = -9999;
				int fVal = -9999;
				int secVal = -9999;
				int act = -9999;
				int netType = -9999;
				boolean isLteAlike = false;
				if (this.networkType == 1 || this.networkType == 44 || this.networkType == 55) {
					isLteAlike = true;
				}
				if (isLteAlike) {
					if (locationPermitted){
						act = this.asuLevelValue;
						netType = this.cdmaDbmValue;
						fVal = this.lteRsrpValue;
						nrVal = this.dbmPrimary;
						secVal = this.evdoDbmValue;
						if (this.nrCsiRsrpValue < 0 && this.nrCsiRsrpValue > -180) {
							this.csiRsrpText = String.valueOf(this.nrCsiRsrpValue);
							this.csi5gVisible = true;
						} else {
							this.csiRsrpText = "";
							this.csi5gVisible = false;
						}
						if (!nrCellServing && this.signalValid) {
							nrVal = this.nrSsRsrp;
							if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
								this.csiRsrpText = String.valueOf(this.nrCsiRsrp);
								this.csi5gVisible = true;
							} else {
								this.csi5gVisible = false;
							}
						}else if (nrCellServing && signalValid) {
							try {
								if (Math.abs(this.dbmPrimary) > 2147483646){
									nrVal = this.nrSsRsrp;
									if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
										this.csiRsrpText = String.valueOf(this.nrCsiRsrp);
										this.csi5gVisible = true;
									} else {
										this.csi5gVisible = false;
									}
								}
							} catch (Exception e) {}
						}
						try {
							if (Build.MANUFACTURER.contains("amsung")){
								if ( getNetworkGeneration().equals("2G")){
									if (locationPermitted && this.asuLevelValue == 31) {
										act = this.gsmDbm;
										this.dataActive2 = true;
									} else if (locationPermitted && this.asuLevelValue == -51) {
										act = this.gsmDbm;
										this.dataActive2 = true;
									} else {
										this.dataActive2 = false;
									}
								}
							}
						} catch (Exception e) {}
					} else {
						act = this.gsmDbm;
						netType = this.cdmaDbm;
						fVal = this.lteRsrp;
						nrVal = this.nrSsRsrp;
						secVal = this.evdoDbm;
					}
				} else if (this.networkType == 2) {
					act = this.asuLevelValue;
					netType = this.cdmaDbmValue;
					fVal = this.lteRsrpValue;
					nrVal = this.dbmPrimary;
					secVal = this.evdoDbmValue;
					if (Build.VERSION.SDK_INT >= 29) {
						if (!locationPermitted) {
							act = this.gsmDbm;
							netType = this.cdmaDbm;
							fVal = this.lteRsrp;
							nrVal = this.nrSsRsrp;
							secVal = this.evdoDbm;
						} else {
							if (this.nrCsiRsrpValue < 0 && this.nrCsiRsrpValue > -150) {
								this.csiRsrpText = String.valueOf(this.nrCsiRsrpValue);
								this.csi5gVisible = true;
							} else {
								this.csiRsrpText = "";
								this.csi5gVisible = false;
							}
							if (!nrCellServing && this.signalValid) {
								nrVal = this.nrSsRsrp;
								if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -150) {
									this.csiRsrpText = String.valueOf(this.nrCsiRsrp);
									this.csi5gVisible = true;
								} else {
									this.csi5gVisible = false;
								}
							} else if (nrCellServing && signalValid) {
								try {
									if (Math.abs(this.dbmPrimary) > 2147483646) {
										nrVal = this.nrSsRsrp;
										if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
											this.csiRsrpText = String.valueOf(this.nrCsiRsrp);
											this.csi5gVisible = true;
										} else {
											this.csi5gVisible = false;
										}
									}
								} catch (Exception e) {}
							}
							try {
								if (Build.MANUFACTURER.contains("amsung")) {
									if (getNetworkGeneration().equals("2G")) {
										if (locationPermitted && this.asuLevelValue == 31) {
											act = this.gsmDbm;
											this.dataActive2 = true;
										} else if (locationPermitted && this.asuLevelValue == -51) {
											act = this.gsmDbm;
											this.dataActive2 = true;
										} else {
											this.dataActive2 = false;
										}
									}
								}
							} catch (Exception e) {}
						}
					}
				}
				if (this.networkTypeCode == 1 || this.networkTypeCode == 2 || this.networkTypeCode == 16
						|| (this.generation2.equals("2G") && !this.getPhoneTypeName().equals("CDMA"))) {
					if (act != 99 && act != 9999) {
						if (act < 0) {
							result = act;
						} else {
							result = 2 * act - 113;
						}
					} else {
						result = -200;
					}
				} else {
					label291:
					{
						if (this.networkTypeCode == 3 || this.networkTypeCode == 8 || this.networkTypeCode == 9
								|| this.networkTypeCode == 10 || this.networkTypeCode == 15
								|| this.generation2.equals("3G")) {
							if (!this.getPhoneTypeName().equals("CDMA")) {
								if (act != 99 && act != 9999) {
									if (act < 0) {
										result = act;
										break label291;
									}

									result = 2 * act - 113;
									break label291;
								}

								result = -200;
								break label291;
							}

							if (netType > -120 && netType <= -32) {
								result = netType;
							} else {
								if (act != 99 && act != 9999) {
									if (act < 0) {
										result = act;
									} else {
										result = 2 * act - 113;
									}
								} else {
									result = -200;
								}
							}
						} else if (this.networkTypeCode != 4 && this.networkTypeCode != 7) {
							if (this.networkTypeCode == 5 || this.networkTypeCode == 6 || this.networkTypeCode == 12
									|| this.networkTypeCode == 14) {
								this.rssiDetail = "EVDORSSI:" + String.valueOf(secVal) + "CDMARSSI:"
										+ String.valueOf(netType);
								if (secVal > -120 && secVal <= 0) {
									result = secVal;
									break label291;
								}

								if (act == 99 || act == 9999) {
									result = -200;
									break label291;
								}

								result = 2 * act - 113;
								break label291;
							}

							if (this.networkTypeCode != 13 && (this.networkTypeCode != 18 || this.networkTypeCode >= 99)
									&& (this.networkTypeCode != 19 || this.networkTypeCode >= 99)
									&& !this.generation2.equals("4G")) {
								if (this.networkTypeCode != 20 && !this.generation2.equals("5G")) {
									if (this.networkTypeCode != 0 && this.networkTypeCode != 99) {
										result = -201;
									} else if (!GNetWorldMainActivity.hasCallsPending) {
										result = -200;
									} else {
										if (this.getNetworkGeneration().equals("2G")) {
											if (this.getPhoneTypeName().equals("CDMA")) {
												this.rssiDetail = "CDMARSSI0:" + String.valueOf(netType) + ";EVDORSSI0:"
														+ String.valueOf(secVal);
											}

											if (act != 99 && act != 9999) {
												if (act < 0) {
													result = act;
												} else {
													result = 2 * act - 113;
												}
											} else {
												result = -200;
											}
										} else if (this.getNetworkGeneration().equals("3G")) {
											if (!this.getPhoneTypeName().equals("CDMA")) {
												if (act != 99 && act != 9999) {
													if (act < 0) {
														result = act;
														break label291;
													}

													result = 2 * act - 113;
													break label291;
												}

												result = -200;
												break label291;
											}

											this.rssiDetail = "EVDORSSI:" + String.valueOf(secVal) + "CDMARSSI:"
													+ String.valueOf(netType);
											if (netType > -120 && netType <= -32) {
												result = netType;
											} else {
												if (act != 99 && act != 9999) {
													if (act < 0) {
														result = act;
													} else {
														result = 2 * act - 113;
													}
												} else {
													result = -200;
												}
											}
										} else if (this.getNetworkGeneration().equals("4G")) {
											if (fVal < -2 && fVal > -200) {
												result = fVal;
											} else {
												if (act != 99 && act != 9999) {
													result = act - 140;
												} else {
													result = -200;
												}
											}
										} else if (this.getNetworkGeneration().equals("5G")) {
											if (nrVal < -2 && nrVal > -200) {
												result = nrVal;
											} else {
												if (act != 99 && act != 9999) {
													result = act - 140;
												} else {
													result = -200;
												}
											}
										} else if (this.getNetworkGeneration().equals("--")) {
											result = -200;
										} else if (this.boxedFlag) {
											result = netType;
										} else {
											if (act != 99 && act != 9999) {
												if (act < 0) {
													result = act;
												} else {
													result = 2 * act - 113;
												}
											} else {
												result = -200;
											}
										}
									}
								} else {
									result = nrVal;
								}
							} else if (!this.nrCellServing && !this.signalValid) {
								if (fVal <= 0 && fVal > -200) {
									result = fVal;
								} else {
									if (act != 99 && act != 9999) {
										result = act - 140;
									} else {
										result = -200;
									}
								}
							} else {
								result = nrVal;
							}
						} else {
							this.rssiDetail = "CDMARSSI:" + String.valueOf(netType) + ";EVDORSSI:"
									+ String.valueOf(secVal);
							if (netType > -120 && netType <= 0) {
								result = netType;
							} else {
								if (act != 99 && act != 9999) {
									result = 2 * act - 113;
								} else {
									result = -200;
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			result = -205;
		}
		return result;
	}

	/**
	 * Converts an ASU reading to dBm, and 99 maps to -200. The multiply happens before the integer
	 * divide. Example: with asuFactor 1, ASU 20 on codes 0, 1, 2 or 16 gives 2*20/1-113 = -73.
	 * Other codes give arg-113.
	 */
	public int asuToDbm(int arg) {
		int result = -200;
		int act = -200;

		try {
			if (this.noCoverage){
				result = -200;
			} else {
				if (arg != 99) {
					if (this.networkTypeCode != 1 && this.networkTypeCode != 2 && this.networkTypeCode != 16
							&& this.networkTypeCode != 0){
						act = arg - 113;
					} else {
						act = 2 * arg / GNetWorldMainActivity.asuFactor - 113;
					}
					// For these codes, values of -5 or more are treated as ASU with a -115 offset.
					// Values below -5 are taken as dBm and passed through. A zero asuFactor
					// throws, which yields -200.
					if (this.networkTypeCode == 3 || this.networkTypeCode == 8 || this.networkTypeCode == 9
							|| this.networkTypeCode == 10 || this.networkTypeCode == 15){
						if (arg >= -5) {
							act = 2 * arg / GNetWorldMainActivity.asuFactor - 115;
						} else {
							act = arg;
						}
					}
				}
				result = act;
			}
		} catch (Exception ex) {
			result = -200;
		}
		return result;
	}

	public String getSignalText() {
		String result = "-";

		try {
			if (this.noCoverage) {
				result = "-";
			} else if (this.networkTypeCode != 20 && !this.generation2.equals("5G")) {
				if (this.networkTypeCode != 0 && this.networkTypeCode != 1 && this.networkTypeCode != 2
						&& this.networkTypeCode != 16 && !this.generation2.equals("2G")) {
					if (this.networkTypeCode != 3 && this.networkTypeCode != 8 && this.networkTypeCode != 9
							&& this.networkTypeCode != 10 && this.networkTypeCode != 15
							&& !this.generation2.equals("3G")) {
						if (this.networkTypeCode != 4 && this.networkTypeCode != 7) {
							if (this.networkTypeCode != 5 && this.networkTypeCode != 6 && this.networkTypeCode != 12
									&& this.networkTypeCode != 14) {
								if (this.networkTypeCode == 13
										|| this.networkTypeCode == 18 && this.networkTypeCode < 99
										|| this.networkTypeCode == 19 && this.networkTypeCode < 99
										|| this.generation2.equals("4G")) {
									if (!GNetWorldMainActivity.useApi17Snr) {
										if (this.lteRssnr == -99.0D
												|| !(this.lteRssnr >= -50.0D) || !(this.lteRssnr < 800.0D)) {
											result = "-";
											return result;
										}

										result = String.valueOf(this.lteRssnr);
										return result;
									}

									if (this.lteRssiLevel == -99.0D
											|| !(this.lteRssiLevel >= -50.0D) || !(this.lteRssiLevel < 800.0D)) {
										if (this.lteRssnr == -99.0D
												|| !(this.lteRssnr >= -50.0D) || !(this.lteRssnr < 800.0D)) {
											result = "-";
											return result;
										}

										result = String.valueOf(this.lteRssnr);
										return result;
									}

									result = String.valueOf(this.lteRssiLevel);
									return result;
								}
							} else {
								if (!GNetWorldMainActivity.useApi17Snr) {
									if (this.evdoSnr > -10 && this.evdoSnr < 50) {
										result = String.valueOf(this.evdoSnr);
										return result;
									}

									result = "-";
									return result;
								}

								if (this.evdoSnrValue > -10 && this.evdoSnrValue < 50) {
									result = String.valueOf(this.evdoSnrValue);
									return result;
								}

								result = "-";
								return result;
							}
						}
					}
				}
			} else {
				// For 5G, a second SINR value within ±250 is copied to csiSinrText.
				// csiSinrValid records whether that copy happened.
				if (this.nrCellServing && this.cachedLevel != -99.0D && this.cachedLevel >= -100.0D
						&& this.cachedLevel < 800.0D) {
					result = String.valueOf(this.cachedLevel);
					if (this.ecIoDouble <= 250.0D && this.ecIoDouble > -250.0D) {
						this.csiSinrText = String.valueOf(this.ecIoDouble);
						csiSinrValid = true;
					} else {
						csiSinrValid = false;
					}
				} else if (!this.signalValid) {
					result = "-";
				} else if (this.nrSsSinr != -99.0D && this.nrSsSinr >= -100.0D && this.nrSsSinr < 800.0D) {
					result = String.valueOf(this.nrSsSinr);
					if (this.nrCsiSinr <= 250.0D && this.nrCsiSinr > -250.0D) {
						this.csiSinrText = String.valueOf(this.nrCsiSinr);
						csiSinrValid = true;
					} else {
						csiSinrValid = false;
					}
				} else {
					result = "-";
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	public String parseSnr(String value) {
		String result = "";
		int signal = 0;
		int abs1 = 0;
		try {
			int pos = value.indexOf("rssnr");
			int end = 0;
			String tmp = "";
			if (pos > 0) {
				end = value.indexOf(" cqi");
				pos += 6;
				tmp = value.substring(pos, end);
			}
			signal = Integer.parseInt(tmp);
			abs1 = Math.abs(signal);
			if (abs1 >= 1000) {
				result = "";
			} else {
				try {
					abs1 = Math.abs(signal);
					if (abs1 < 32 && GNetWorldMainActivity.hasPendingReport){
						GNetWorldMainActivity.snrFactor = 1;
						android.content.SharedPreferences.Editor prefs = PreferenceManager
								.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
						prefs.putString("snrfactor", "1");
						prefs.putBoolean("snradjauto", false);
						prefs.commit();
					}
					abs1 = Math.abs(signal);
					if (abs1 >= 32){
						abs1 = Math.abs(signal);
						if (abs1 < 320 && GNetWorldMainActivity.hasPendingReport) {
							GNetWorldMainActivity.snrFactor = 10;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.context).edit();
							prefs.putString("snrfactor", "10");
							prefs.putBoolean("snradjauto", false);
							prefs.commit();
						}
					}
				} catch (Exception ex2) {
				}
				result = String.valueOf(signal / GNetWorldMainActivity.snrFactor);
			}
		} catch (Exception ex1) {
		}
		return result;
	}




	public String operatorName2;
	private String lacCode2;

	private int lteLevel, lteLevelFallback;
	public	String nrSsNcr;
	public int baseStationIdInt;
	public 	String baseStationId2;
	String  lacCode2Old;
	private String lteRsrqText;
	private String lteEcNoText;

	int gsmst;
	int wcdmast;
	int cdmast;
	private double lat, lon;
	int sb;

	public String cellId1;
	public String areaCodeText1;

	public int batteryLevel;
	public boolean batteryCharging;
	public boolean batteryPlugged;
	boolean lteIndexHidden;
	// when set, network type 1 cell ids are decoded the same way as type 2
	boolean lteAltDecoding;
	String dataActiveLabel;
	private String extraCellText;

	public String parseRssnr (String referenceSignalSnr) {
		String rssnr = "";
		try {
			int rssnr_start = referenceSignalSnr.indexOf("rssnr=");
			if (rssnr_start > 0) {
				int rssnr_end = referenceSignalSnr.indexOf(" cqi");
				rssnr = referenceSignalSnr.substring(rssnr_start + 6, rssnr_end);
			}

			if (!(Math.abs(Double.parseDouble(rssnr)) < 1000)) {
				return "";
			}

			// adjust the SNR scale automatically from the size of the raw value
			try {
				if (Math.abs(Double.parseDouble(rssnr)) < 32 && GNetWorldMainActivity.hasPendingReport) {
					GNetWorldMainActivity.snrFactor = 1;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	   	   			SharedPreferences.Editor spe = sp.edit();
	   	   			spe.putString("snrfactor", "1");
	   	   			spe.putBoolean("snradjauto", false);
	   	   			spe.commit();
				}

				if (Math.abs(Double.parseDouble(rssnr)) >= 32 && Math.abs(Double.parseDouble(rssnr)) < 320 && GNetWorldMainActivity.hasPendingReport) {
					GNetWorldMainActivity.snrFactor = 10;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	   	   			SharedPreferences.Editor spe = sp.edit();
	   	   			spe.putString("snrfactor", "10");
	   	   			spe.putBoolean("snradjauto", false);
	   	   			spe.commit();
				}
			} catch (Exception e) {
			}
			return String.valueOf(Double.parseDouble(rssnr)/ GNetWorldMainActivity.snrFactor);
		} catch (Exception e) {
			return "";
		}
	}

	public String parseTimingAdvance (String referenceSignal) {
		String ta = "";
		try {
			int ta_start = referenceSignal.indexOf("ta=");
			if (ta_start == -1) ta_start = referenceSignal.indexOf("Ta=");
			if (ta_start > 0) {
				int ta_end = referenceSignal.indexOf(" ", ta_start);
				if (ta_end < 0) ta_end = 1000000;
				int ta_end2 = referenceSignal.indexOf("}", ta_start);
				if (ta_end2 < 0) ta_end2 = 1000000;
				ta_end = Math.min(ta_end, ta_end2);
				String ta_num = referenceSignal.substring(ta_start + 3, ta_end);
				
				int ta_num2 = Integer.parseInt(ta_num); 
				
				String ta_num3;
			
				if (ta_num2 < 0 | ta_num2 >= 220) {
					ta_num3 = "";
				} else {
					ta_num3 = String.valueOf(ta_num2);
				}
					
				ta = ta_num3;

			} else {
				ta = "";
			}	
			return ta;
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Controls the display string for the network cell area
	 */
	public void setAreaCodeText(String areaCodeText) {
		try {

			//correct malformed cell area string
			if(areaCodeText.equals("2147483647")) {
				this.areaCodeText ="";
			} else {
				this.areaCodeText = areaCodeText;
			}
		} catch (Exception e) {
		}
	}


	private String pendingTextB;
	public void setPendingTextB(String pendingtxt) {
		  pendingTextB = pendingtxt;
	  }


	public void 	setKeysForNetwork (String network) {
		try {

		// Branch order matters: the CDMA checks must precede the plain "2G" and "3G" ones. 4G and
		// 5G are chosen from getNetworkGeneration(), not from network. With no match, the captions
		// keep their previous values.
		if (network.equals("--")) {
			rxLevelLabel = "LEVEL";
			rxQualLabel  = "QUAL";
			rncLabel     = "NODE";
			lacLabel     = "LAC";
			pscLabel     = "PSC";
		} else if (network.equals("2G") && getPhoneTypeName().equals("CDMA")) {
			rxLevelLabel = "RSSI";
			rxQualLabel  = "ECIO";
			rncLabel     = "SID";
			lacLabel     = "NID";
			pscLabel     = "PSC";
		} else if (network.equals("2G")){
			rxLevelLabel = "RXLEV";
			rxQualLabel  = "RXQUAL";
			rncLabel     = "BSC";
			lacLabel     = "LAC";
			pscLabel     = "BSIC";
		} else if (network.equals("3G") && getPhoneTypeName().equals("CDMA")) {
			rxLevelLabel = "RSSI";
			rxQualLabel  = "ECIO";
			rncLabel     = "SID";
			lacLabel     = "NID";
			pscLabel     = "PSC";
		} else if (network.equals("3G")) {
			rxLevelLabel = "RSCP";
			rxQualLabel  = "ECNO";
			rncLabel     = "RNC";
			lacLabel     = "LAC";
			pscLabel     = "PSC";
		} else if (getNetworkGeneration().equals("4G")) {
			rxLevelLabel = "RSRP";
			rxQualLabel  = "RSRQ";
			rncLabel     = "eNB";
			lacLabel     = "TAC";
			pscLabel     = "PCI";
		} else if (getNetworkGeneration().equals("5G")) {
			int rb = 0;
			if (nrCellRegistered) {
				rxLevelLabel = "RSRP";
				rxQualLabel  = "RSRQ";
				rncLabel     = "gNB";
				rb = 1;
			} else if (!nrCellServing) {
				rxLevelLabel = "RSRP[5G/4G]";
				rxQualLabel  = "RSRQ";
				rncLabel     = "eNB";
					rb = 2;
			} else {
				rxLevelLabel = "RSRP[5G/4G]";
				rxQualLabel  = "RSRQ";
				rncLabel     = "eNB";
				rb = 3;
			}

			// Only the case without nrCellRegistered and without nrCellServing labels the PCI as "4G PCI".
			if (rb != 2) {
			lacLabel     = "TAC";
			pscLabel     = "PCI";
			} else {
			lacLabel     = "TAC";
			pscLabel     = "4G PCI";
			}
		}
		} catch (Exception e) {
			// Any failure, such as a null network, falls back to the generic captions.
			rxLevelLabel = "LEVEL";
			rxQualLabel  = "QUAL";
			rncLabel     = "NODE";
			lacLabel     = "LAC";
			pscLabel     = "PSC";
		}
	}

	public void 	setCellId (int cellIds) {
		airplaneFlag = false;
		try {
		baseStationIdInt = cellIds;
		} catch (Exception e) {
		}

		try {
		if ((networkType == 1 && !lteAltDecoding) || networkType == 44 || networkType == 55) {
			if (getNetworkGeneration().equals("4G")) {
				if (!GNetWorldMainActivity.imeiMask.contains(String.valueOf(cellIds/256) + "-" + String.valueOf(cellIds%256))) {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
				} else {
					airplaneFlag = true;
				}
				if (nrCellServing || signalValid) {
					generation2 = "5G";
				} else {
					generation2 = "4G";
				}
			} else if (getNetworkGeneration().equals("5G")) {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
					generation2 = "5G";
			} else {
				if (cellIds > 65535) {
					String binVal = (Integer.toBinaryString(cellIds));

					String rncDecode = binVal.substring(0, binVal.length() - 16);
					String cidDecode = binVal.substring(binVal.length() - 16);

					if (Integer.parseInt(cidDecode, 2) != 65535 && !GNetWorldMainActivity.imeiMask.contains(String.valueOf(Integer.parseInt(rncDecode, 2)) + "-" + String.valueOf(Integer.parseInt(cidDecode, 2)))  ) {
						baseStationText = String.valueOf(Integer.parseInt(rncDecode, 2));
						baseStationId	= String.valueOf(Integer.parseInt(cidDecode, 2));
						generation2 = "3G";
					} else {
						airplaneFlag = true;
					}
				} else if (cellIds != 65535 && !GNetWorldMainActivity.imeiMask.contains("--" + String.valueOf(cellIds))) {
					baseStationText = "";
					baseStationId = String.valueOf(cellIds);
					if (this.networkTypeCode == 0 || this.networkTypeCode == 99) {
						generation2 = "2G";
					}
					if (this.networkTypeCode == 3 || this.networkTypeCode == 8 || this.networkTypeCode == 9 || this.networkTypeCode == 10|| this.networkTypeCode == 15) {
						baseStationText = "0";
					}
				} else {
					airplaneFlag = true;
				}
			}
		} else
		if (networkType == 2 || (networkType == 1 && lteAltDecoding)) {
			if (getNetworkGeneration().equals("4G")) {
				if (!GNetWorldMainActivity.imeiMask.contains(String.valueOf(cellIds/256) + "-" + String.valueOf(cellIds%256))) {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
				} else {
					airplaneFlag = true;
				}
			} else if (getNetworkGeneration().equals("5G")) {
				try {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
				} catch (Exception e) {
					baseStationId = String.valueOf(cellIds);
				}

			} else if (getNetworkGeneration().equals("3G")) {
				String binVal = (Integer.toBinaryString(cellIds));

				String rncDecode = binVal.substring(0, binVal.length() - 16);
				String cidDecode = binVal.substring(binVal.length() - 16);

				if (Integer.parseInt(cidDecode, 2) != 65535  && !GNetWorldMainActivity.imeiMask.contains(String.valueOf(Integer.parseInt(rncDecode, 2)) + "-" + String.valueOf(Integer.parseInt(cidDecode, 2)))) {
					baseStationText = String.valueOf(Integer.parseInt(rncDecode, 2));
					baseStationId	= String.valueOf(Integer.parseInt(cidDecode, 2));
				} else {
					airplaneFlag = true;
				}
		} else if (getNetworkGeneration().equals("2G")) {
				if (cellIds == 0 | cellIds == 65535 | GNetWorldMainActivity.imeiMask.contains("--" + String.valueOf(cellIds))) {
					airplaneFlag = true;
				} else {
					baseStationText = "";
					baseStationId = String.valueOf(cellIds);
				}
		}

			}
		} catch (Exception e) {
			baseStationId = "--";
			baseStationText = "";
			if (networkType == 1) {generation2 = "--";}
		}

	}

	/**
	 * Splits a long cell identity into node id and cell id using the
	 * configured node id length.
	 */
	public  void 	setCellIdsLong (long cellIds, String base) {
		airplaneFlag = false;

		int baseCut = (int) cellIds;
		try {
			baseStationIdInt = baseCut;
		} catch (Exception e) {
		}

		try {
			if (cellIds <= 68719476735L) {
				int cut = (int) Math.pow(2, 36 - GNetWorldMainActivity.gnbIdLen);
				if ((networkType == 1 && !lteAltDecoding) || networkType == 44 || networkType == 55) {
					if (!GNetWorldMainActivity.imeiMask.contains(String.valueOf((int)(cellIds/cut)) + "-" + String.valueOf(cellIds%cut))) {
						baseStationText = String.valueOf((int)(cellIds/cut));
						baseStationId = String.valueOf(cellIds%cut);
					} else {
						airplaneFlag = true;
					}
				} else
				if (networkType == 2 || (networkType == 1 && lteAltDecoding)) {
					if (!GNetWorldMainActivity.imeiMask.contains(String.valueOf((int)(cellIds/cut)) + "-" + String.valueOf(cellIds%cut))) {
						baseStationText = String.valueOf((int)(cellIds/cut));
						baseStationId = String.valueOf(cellIds%cut);
					} else {
						airplaneFlag = true;
					}
					return;
				} else {
					return;
				}
			}

			generation2 = "5G";
		} catch (Exception e) {
			baseStationId = "--";
			baseStationText = "";
			if (networkType == 1) {generation2 = "--";}
		}
	}

	/**
	 * Stores the bandwidth in MHz
	 */
	public String bandwidth;
	int dataState;
	public void setBandwidth(int b) {
		try {
			bandwidth = String.valueOf(b/1000);
		} catch (Exception e) {
			bandwidth = "-1";
		}
	}
	private String lteNeighbor;
	public void setLteNeighbor(String neighbor) {
		  lteNeighbor = neighbor;
	}

	/**
	 * Reads the battery level, charging state and plug state once
	 */
	void registerBatteryReceiver() {
		try {
			BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					context.unregisterReceiver(this);
					int level = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					if (level >= 0 && scale > 0) {
						batteryLevel = level * 100 / scale;
					}
					int status = intent.getIntExtra("status", -1);
					batteryCharging = status == 2;
					int plugged = intent.getIntExtra("plugged", -1);
					batteryPlugged = plugged == 1 || plugged == 2;
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.BATTERY_CHANGED");
			context.registerReceiver(batteryReceiver, filter);
		} catch (Exception e) {
		}
	}

	public void setExtraCellText(String text) {
		extraCellText = text;
	}

	String coverageState;

	String subscriberId;



	public int parseWcdmaSignal(String string) {
		try {
			String wcdma_rssi = "";
			int wsignal = 0;
			int wcdma_rssi_start = string.indexOf("CellSignalStrengthWcdma: ss=");
			if (wcdma_rssi_start >= 0) {
				int wcdma_rssi_end = string.indexOf(" ber=");
				wcdma_rssi = string.substring(wcdma_rssi_start+28, wcdma_rssi_end);
			}
			wsignal = Integer.parseInt(wcdma_rssi);
			if (wsignal >= 0 || wsignal <= -150) {
				wsignal = -113;
			}
			return wsignal;
		} catch (Exception e) {
			return -113;
		}
	}
	public void clearCellArea(String string) {
		cellArea = "";	
	}
		
	public String parseArfcn (String referenceSignal) {
		String rfcn = "";
		try {
			int rfcn_start = referenceSignal.indexOf("rfcn");
			if (rfcn_start < 0) {
				return  rfcn;
			}
			int rfcn_end = referenceSignal.indexOf(" ", rfcn_start);
			if (rfcn_end < 0) rfcn_end = 1000000;
			int rfcn_end2 = referenceSignal.indexOf("}", rfcn_start);
			if (rfcn_end2 < 0) rfcn_end2 = 1000000;
			rfcn_end = Math.min(rfcn_end, rfcn_end2);
			String rfcn_num = referenceSignal.substring(rfcn_start + 5, rfcn_end);

			int rfcn_num2 = -999999;
			
			String rfcn_num3;
			try {
				rfcn_num2 = Integer.parseInt(rfcn_num); 
			
				if (rfcn_num2 < 0 | rfcn_num2 >= 1000000) {
					rfcn_num3 = "";
				} else {
					rfcn_num3 = String.valueOf(rfcn_num2);
				}				
			} catch (Exception e) {
				rfcn_num3 = rfcn_num;
			}
				
			rfcn = rfcn_num3;
        		
			return  rfcn;
		} catch (Exception e) {
			return  rfcn;
		}		
	}

	public void clearLteRsrq(String string) {
		lteRsrqText = "";	
	}

	public String getChannelNumber() {
		try {
			if (GNetWorldMainActivity.sdkVersion >= 28) { //Android P+
				ServiceState state = slotTelephonyManager.getServiceState();
				int channel = state.getChannelNumber();
				return (channel > 0 && channel < 1000000) ? String.valueOf(channel) : "";
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	public void resolveLocalIp() {
		try {
			String getLocalip = "";
			if (dataActive) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							try {
								InetAddress inetAddress = enumIpAddr.nextElement();
								if (!inetAddress.isLoopbackAddress()) {
									String ip = inetAddress.getHostAddress();
									boolean isIPv4 = ip.indexOf(':')<0;
									if (isIPv4) {
										getLocalip = ip;
										pendingTextG = getLocalip;
										return;
									}
								}
							} catch (Exception e) { }
						}
					}
				} catch (Exception e2) {

				}
			}
		} catch (Exception e) { }
	}

	String pendingTextG; //LOCALIP
	private String nrCsiRsrqText;
	public String parseSic (String string) {
		String sic = "";
		try {
			int sic_start = string.indexOf("sic=0x");
			String sic_num = "";
			if (sic_start>0) {
				int sic_end = string.indexOf(" ", sic_start);
				sic_num = string.substring(sic_start + 6, sic_end);
			}

			int sic_num2 = -999999;

			String sic_num3;
			try {
				sic_num2 = Integer.parseInt(sic_num,16);

				if (sic_num2 < 0 | sic_num2 >= 1000000) {
					sic_num3 = "";
				} else {
					sic_num3 = String.valueOf(sic_num2);
				}
			} catch (Exception e) {
				sic_num3 = sic_num;
			}

			sic = sic_num3;
		} catch (Exception e) {
			return sic;
		}

		return sic;
	}
	public void setLac(String lacCode) {
		if (lacCode.equals("65535") && channelText.equals("0")) {
		} else {
			lac = lacCode;
		}
	}

	String getCellBandwidths () {
		try {
			String ret = "";
            if (GNetWorldMainActivity.sdkVersion >= 28) { //Android P+
                ServiceState state = slotTelephonyManager.getServiceState();
                int[] btm = state.getCellBandwidths();
                for (int i = 0; i < btm.length; i++) {
					int bdwh = btm[i] / 1000;
					ret = (bdwh > 0 && bdwh < 1000) ? ret + String.valueOf(bdwh) + " " : ret;
				}
				ret = ret.trim();
				ret = ret.replace(" ", "/");
			}
			return ret;
		} catch (Exception e) {
			return "";
		}
	}
	public void clearLacCode2(String string) {
		lacCode2 = "";
	}


	private String lteRsrpText;

	public String lteNeighborData;
	
	/**
	 * Lowest 16 bits is the cell id
	 */
    public int lowest16Bits(int val) {
    		try {
	        if (val <= 65535) return val;

	        String binVal = (Integer.toBinaryString(val));

	        String cidDecode = binVal.substring(binVal.length() - 16);
	        return Integer.parseInt(cidDecode, 2);
    		} catch (Exception e) {
    			return -9;
    		}
    }

    public String channelText;
    public void setMcc(String mcc) {
		if (mcc == null || mcc.equals("")) {
			return;
		}
    	// A nonzero value is stored in cellId and clears channelText. "0" only marks channelText,
    	// which setLac and setMnc check.
    	if (!mcc.equals("0")) {
			channelText = "";
			cellId = mcc;
		} else {
			channelText = "0";
		}
    }


	public boolean hasCarrierAggregation() {
		try {
            if (GNetWorldMainActivity.sdkVersion >= 28) { //Android P+
                ServiceState state = slotTelephonyManager.getServiceState();
				String ro = state.toString();
				return ro.contains("CarrierAggregation=true");
            }
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns the stored LTE value (0..99) for LTE network types, else "-"
	 */
	public String getLteLevel() {
		if (lteIndexHidden) {
			return "-";
		}
		String level = "-";
		try {
			if (networkTypeCode != 0 && networkTypeCode != 1 && networkTypeCode != 2 && networkTypeCode != 16 && !generation2.equals("2G")) {
				if (networkTypeCode != 3 && networkTypeCode != 8 && networkTypeCode != 9 && networkTypeCode != 10 && networkTypeCode != 15 && !generation2.equals("3G")) {
					if (networkTypeCode != 4 && networkTypeCode != 7 && networkTypeCode != 5 && networkTypeCode != 6 && networkTypeCode != 12 && networkTypeCode != 14
							&& (networkTypeCode == 13 || (networkTypeCode == 18 || networkTypeCode == 19) && networkTypeCode < 99 || generation2.equals("4G"))) {
						int value = lteSnrValue;
						if (value == -1 || value >= 100 || value < 0) {
							value = lteLevelFallback;
							if (value == -1 || value >= 100 || value < 0) {
								return level;
							}
						}
						level = String.valueOf(value);
					}
				}
			}
		} catch (Exception e) {
		}
		return level;
	}

	private String timingAdvance;

	public String cellInfoTag;

	public void setMnc(String generationVal) {
		try {
			if (generationVal == null || generationVal.equals("")) {
				return;
			}
	    	if (!generationVal.equals("0")) {
				generation = generationVal.trim().length()<2 ? "0"+generationVal.trim() : generationVal.trim();
	    	} else if (!channelText.equals("0")){
				generation = generationVal.trim().length()<2 ? "0"+generationVal.trim() : generationVal.trim();
			}
		} catch (Exception e) {
			//ignore
		}
    }

	public String parseCqi (String referenceSignal) {
		String cqi = "";
		try {
			int cqi_start = referenceSignal.indexOf("cqi=");
			String cqi_num = "";
			if (cqi_start > 0) {
				int cqi_end = referenceSignal.indexOf(" ta=", cqi_start);
				cqi_num = referenceSignal.substring(cqi_start+4, cqi_end);
			}


            int cqi_num2 = -999999;
            String cqi_num3;
            try {
                	cqi_num2 = Integer.parseInt(cqi_num);
            
					if (cqi_num2 < 0 | cqi_num2 >= 100) {
						cqi_num3 = "";
		            } else {
		            	cqi_num3 = String.valueOf(cqi_num2);
		            }
            } catch (Exception e) {
                        cqi_num3 = cqi_num;
            }        
            
            cqi = cqi_num3;

			return cqi;
		} catch (Exception e) {
			return cqi;
		}
	}

	public String lteCqiText;
	
	public void setLteEcNoText (String lteEcNo) {
        this.lteEcNoText = lteEcNo;
    }

	String countryIso;


	public String getBaseStationId() {
		try {
			return !baseStationId.equals("-9") ? baseStationId : "--";
		} catch (Exception e) {
			if (networkType == 55) {
                activity.showToast("exception");
			}
		return "--";
        }
	}
	  public  boolean noCoverage3;
	  boolean carrierAggregation;
	  public boolean isDualSim() {
		  try {
		 	if ( GNetWorldMainActivity.sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1 && subscriptionManager.getActiveSubscriptionInfoCount()>1 ) {
               return true;
	        }  
		  } catch (Exception e) {}

		  try {
		    	  String imei1 = invokeTelephonyMethod(context, "getImei", 0);
		    	  String imei2 = invokeTelephonyMethod(context, "getImei", 1);

				  if (!imei1.equals("") && !imei2.equals("")) {
					  if ( !imei1.equals(imei2)) {
						  return true;
					  }
				  }
		    } catch (Exception e) {
		    }
		 // try using getDeviceIdGemini
		    try {
		    	  String imei1 = invokeTelephonyMethod(context, "getDeviceIdGemini", 0);
		    	  String imei2 = invokeTelephonyMethod(context, "getDeviceIdGemini", 1);

	    	    if (!imei1.equals("") && !imei2.equals(""))
	    	      if ( !imei1.equals(imei2))
	    	    	  return true;
	    	} catch (Exception e) {
	    	}

	
	    // try using getDeviceId
		    try {
		    	  String imei1 = invokeTelephonyMethod(context, "getDeviceId", 0);
		    	  String imei2 = invokeTelephonyMethod(context, "getDeviceId", 1);
		    	  
	    	    if (!imei1.equals("") && !imei2.equals(""))
	    	      if ( !imei1.equals(imei2))
	    	    	  return true;
	    	} catch (Exception e) {
	    	} 		    
	    	
	    	
	    	return false;

	  }

	public void setNetworkType(int state) {
    	try {
    		dataState = state;
    		if (state == 99 || state == 0 || ((GNetWorldMainActivity.useNewNetworkTypeFunctions || state == TelephonyManager.NETWORK_TYPE_IWLAN) && (networkType == 1 || networkType == 44))) {
				detectNetworkType();
    		} else if (networkType == 1 || networkType == 44) {
    			if (getPhoneTypeName().equals("CDMA") ? (state == 0) : (state == 0  && GNetWorldMainActivity.hasCallsPending == true)) {
    				detectNetworkType();
    			} else {
					this.networkTypeCode = state;
    			}
    		} else if (networkType == 2) {
				this.networkTypeCode = 1000;
    		} else if (networkType == 55) {
				this.networkTypeCode = state;
    		} else {
    			return;
    		}
    	} catch (Exception e) {
    	}
    }

/**
 * Collects serving cell, operator and network generation data from the telephony APIs.
 */
    public String band;
    public String cellListText;
    String anchorRsrp;
    String cellInfo2;
    String cellListText2;
    public String cellArea;
    public String cdmaLabel;
    public String cellLocationText;
    public boolean neighborChanged;
    public String cachedOperator;
    public boolean nrCellRegistered;
    String cellBandwidthText;
    private double cachedLevel2;
    private double cachedLevel3;
    long csfbStartTime;
    long csfbElapsed;
    long csfbLimit;
    String csfbLabel;
    String cellInfoString;
    boolean cellInfoLoaded;
    DualSimHelper cellHelper;
    PhoneStateListenerImpl tertiaryListener;
    PhoneStateListenerImpl phoneListenerD;
    GsmCellLocation gsmLocation;

    @SuppressLint("NewApi")
    public void detectNetworkType() {
        try {
            if (noCoverage) {
                networkTypeCode = 0;
                generation2 = "--";
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getPhoneTypeName().equals("CDMA")) {
                    if (getAllCellInfo().toString().contains("CellInfoLte:{mRegistered=YES")) {
                        networkTypeCode = 13;
                        // LTE is labelled 5G when nrCellServing or signalValid is set.
                        generation2 = (nrCellServing || signalValid) ? "5G" : "4G";
                    } else if (getAllCellInfo().toString().contains("CellInfoCdma:{mRegistered=YES")) {
                        generation2 = "2G";
                        networkTypeCode = getPhoneTypeName().equals("CDMA") ? 4 : 1;
                    }
                } else if (cellInfoClassNames.contains("CellInfoNr")) {
                    networkTypeCode = 20;
                    generation2 = "5G";
                } else if (cellInfoClassNames.contains("CellInfoLte")) {
                    networkTypeCode = 13;
                    generation2 = (nrCellServing || signalValid) ? "5G" : "4G";
                } else if (cellInfoClassNames.contains("CellInfoWcdma")) {
                    generation2 = "3G";
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 6 : 3;
                } else if (cellInfoClassNames.contains("CellInfoGsm")) {
                    generation2 = "2G";
                    networkTypeCode = getPhoneTypeName().equals("CDMA") ? 4 : 1;
                }
            } else {
                networkTypeCode = 0;
            }
        } catch (Exception e) {
        }
    }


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

                int calculatedBer = ((rawBer / GNetWorldMainActivity.asuFactor) - 24);
                if (calculatedBer > -24 && calculatedBer < 0) {
                    result = String.valueOf(calculatedBer);
                    reportReady = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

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
                int bandwidthKHz = slotTelephonyManager.getServiceState().getCellBandwidths()[0];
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
                    int derivedRsrqDb = lteSignalValue - Integer.parseInt(getSignalStrength2());
                    signalValue = basebandOffset + derivedRsrqDb;
                    dataEnabled = true;
                }
            }
        } catch (Exception e) {
        }

        return signalValue;
    }


    public String parseEcno(String text) {

        int ecnoIndex;
        int endIndex;
        String result = "";
        String ecnoStr = "";
        try {
            ecnoIndex = text.indexOf("ecno=");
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
            if (networkType != 44 &&
                    networkType != 55) {
                if (Build.VERSION.SDK_INT >= 17) {
                    cellListText = "";
                    cellInfoList = getAllCellInfo();
                    cellListText = "\n" + cellInfoList.toString();
                    cellInfoLoaded = false;
                }
            }
        } catch (Exception e) {
        }

        try {
            if (getPhoneTypeName().equals("CDMA") || getPhoneTypeName().equals("")) {
                collectCdmaCell();
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            if (networkType == 1 || (networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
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
                setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                if (!hasSubscription) {
                    setOperatorName(telephonyManager.getNetworkOperatorName());
                } else if (!GNetWorldMainActivity.useApi1Multi) {
                    resolveOperatorName();
                } else {
                    // Dual-SIM: prefer the vendor-specific per-phone operator codes
                    try {
                        setMcc(!invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).substring(0, 3) : "");
                        setMnc(!invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorNumericForPhone", 0).substring(3) : "");
                    } catch (Exception e) {
                        try {
                            setMcc(!invokeTelephonyMethod(context, "getSimOperatorGemini", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorGemini", 0).substring(0, 3) : "");
                            setMnc(!invokeTelephonyMethod(context, "getSimOperatorGemini", 0).equals("") ? invokeTelephonyMethod(context, "getSimOperatorGemini", 0).substring(3) : "");
                        } catch (Exception e2) {
                            setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                            setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                        }
                    }
                    try {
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
                setMnc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(3) : "");
                setOperatorName(DualSimHelper.networkOperatorNameForSlot(1));
            } else if (networkType == 55) {
                setMcc(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(0, 3) : "");
                setMnc(!invokeStringGetter("getNetworkOperator", 1).equals("") ? invokeStringGetter("getNetworkOperator", 1).substring(3) : "");
                setOperatorName(invokeStringGetter("getNetworkOperatorName", 1));
            } else if (networkType == 2) {
                updateOperatorName();
            }
        } catch (Exception e) {
        }

        try {
            if (gsmLocation != null) {
                try {
                    if (!locationPermitted) {
                        setCellId(gsmLocation.getCid());
                        setAreaCode(String.valueOf(gsmLocation.getLac()));
                        if (Build.VERSION.SDK_INT >= 9) {
                            if (gsmLocation.getPsc() < 0 || gsmLocation.getPsc() >= 100000) {
                                setPci("");
                            } else {
                                setPci(String.valueOf(gsmLocation.getPsc()));
                            }
                        } else {
                            setPci("");
                        }
                    }
                } catch (Exception e) {
                }

                if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                    locationPermitted = true;
                    refreshCoverage();
                } else {
                    locationPermitted = false;
                }
            } else if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                locationPermitted = true;
                refreshCoverage();
            } else {
                locationPermitted = false;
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
     * generation. Any exception, including a null carrierName, also gives PLMN plus generation.
     */
    public void resolveOperatorName() {

        try {
            String operator = carrierName.replace("(Data connection only)", "")
                    .replace("No service", getMcc() + getMnc())
                    .replace("Emergency calls only", getMcc() + getMnc());

            if (operator.trim().equals("") || operator.trim().equals("_") || operator.equals("POST")) {
                operator = invokeTelephonyMethod(context, "getNetworkOperatorName", 0);

                if (operator.trim().equals("")) {
                    operatorName = getMcc() + getMnc();
                } else {
                    operatorName = operator;
                }
            } else {
                operatorName = operator;
            }
        } catch (Exception ex) {
            operatorName = getMcc() + getMnc();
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
                        setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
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
                        setMnc(!DualSimHelper.networkOperatorForSlot(1).equals("") ? DualSimHelper.networkOperatorForSlot(1).substring(3) : "");
                    } catch (Exception ignored) {
                    }
                    setOperatorName(DualSimHelper.networkOperatorNameForSlot(1));
                }
            } catch (Exception ignored) {
            }

            try {
                if (!GNetWorldMainActivity.useApi1Multi && Build.VERSION.SDK_INT >= 17 && getAllCellInfo() != null) {
                    locationPermitted = true;
                } else {
                    locationPermitted = false;
                }
            } catch (Exception ex) {
            }

            cellInfoString = getAllCellInfo().toString();

            if (cdmaLocation == null && (Build.VERSION.SDK_INT < 17 || !cellInfoString.contains("CellIdentity"))) {
                setCellId(-9);
                setAreaCode("--");
            } else if (cdmaLocation != null && networkTypeCode != 13 && networkTypeCode != 18 && networkTypeCode != 19 && networkTypeCode != 20) {
                baseStationId = String.valueOf(cdmaLocation.getBaseStationId());
                try {
                    baseStationIdInt = cdmaLocation.getBaseStationId();
                } catch (Exception ignored) {}
                setAreaCode(String.valueOf(cdmaLocation.getNetworkId()));
                baseStationText = String.valueOf(cdmaLocation.getSystemId());
                generation2 = getNetworkGeneration();
                cellModeTag = "cdma" + String.valueOf(networkTypeCode);
            } else if (cdmaLocation != null && (networkTypeCode == 13 || networkTypeCode == 18 || networkTypeCode == 19)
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
                // Reached for code 20, for LTE-class codes without a registered CDMA cell, and when
                // only the cell info list holds the identities. The tag reads, for example, "cdmalte13".
                cellModeTag = "cdmalte" + String.valueOf(networkTypeCode);
                refreshCoverage();
            }

        } catch (Exception ignored) {
        }
    }



    String resolveBand(String bandNumber, String typeRat2) {

        String temp = "";
        String band = "";

        if (typeRat2.equals("")) {
            this.band = "";
            temp = getNetworkGeneration();
        } else {
            temp = typeRat2;
        }

        try {
            boolean cdma = false;
            int neco;
            neco = Integer.parseInt(bandNumber);
            if (getPhoneTypeName().equals("CDMA"))
                cdma = true;

            if (!cdma && !getPhoneTypeName().equals("")) {

                if (temp.equals("2G")) {
                    if (neco >= 259 && neco <= 293)
                        band = "G450";
                    else if (neco >= 306 && neco <= 340)
                        band = "G480";
                    else if (neco >= 438 && neco <= 511)
                        band = "G710";
                    else if (neco >= 128 && neco <= 251)
                        band = "G850";
                    else if (neco >= 1 && neco <= 124)
                        band = "PGSM";
                    else if (neco == 0 || (neco >= 975 && neco <= 1024))
                        band = "EGSM";
                    else if (neco >= 955 && neco <= 974)
                        band = "RGSM";
                    else if (neco >= 512 && neco <= 885)
                        band = "DCS";
                    else
                        band = "";
                } else if (temp.equals("3G")) {
                    if (neco >= 10562 && neco <= 10838)
                        band = "U1";
                    else if (neco >= 9662 && neco <= 9938)
                        band = "U2";
                    else if (neco >= 1162 && neco <= 1513)
                        band = "U3";
                    else if (neco >= 1537 && neco <= 1738)
                        band = "U4";
                    else if (neco >= 4357 && neco <= 4458)
                        band = "U5";
                    else if (neco >= 4387 && neco <= 4413)
                        band = "U6";
                    else if (neco >= 2237 && neco <= 2563)
                        band = "U7";
                    else if (neco >= 2937 && neco <= 3088)
                        band = "U8";
                    else if (neco >= 9237 && neco <= 9387)
                        band = "U9";
                    else if (neco >= 3112 && neco <= 3388)
                        band = "U10";
                    else if (neco >= 3712 && neco <= 3787)
                        band = "U11";
                    else if (neco >= 3842 && neco <= 3903)
                        band = "U12";
                    else if (neco >= 4017 && neco <= 4043)
                        band = "U13";
                    else if (neco >= 4117 && neco <= 4143)
                        band = "U14";
                    else if (neco >= 712 && neco <= 763)
                        band = "U19";
                    else if (neco >= 4512 && neco <= 4638)
                        band = "U20";
                    else if (neco >= 862 && neco <= 912)
                        band = "U21";
                    else if (neco >= 4662 && neco <= 5038)
                        band = "U22";
                    else if (neco >= 5112 && neco <= 5413)
                        band = "U25";
                    else if (neco >= 5762 && neco <= 5913)
                        band = "U26";
                    else if (neco >= 6617 && neco <= 6813)
                        band = "U32";
                    else
                        band = "";
                } else if (temp.equals("4G")) {
                    if (neco >= 0 && neco <= 599)
                        band = "L1";
                    else if (neco >= 600 && neco <= 1199)
                        band = "L2";
                    else if (neco >= 1200 && neco <= 1949)
                        band = "L3";
                    else if (neco >= 1950 && neco <= 2399)
                        band = "L4";
                    else if (neco >= 2400 && neco <= 2649)
                        band = "L5";
                    else if (neco >= 2650 && neco <= 2749)
                        band = "L6";
                    else if (neco >= 2750 && neco <= 3449)
                        band = "L7";
                    else if (neco >= 3450 && neco <= 3799)
                        band = "L8";
                    else if (neco >= 3800 && neco <= 4149)
                        band = "L9";
                    else if (neco >= 4150 && neco <= 4749)
                        band = "L10";
                    else if (neco >= 4750 && neco <= 4949)
                        band = "L11";
                    else if (neco >= 5010 && neco <= 5179)
                        band = "L12";
                    else if (neco >= 5180 && neco <= 5279)
                        band = "L13";
                    else if (neco >= 5280 && neco <= 5379)
                        band = "L14";
                    else if (neco >= 5730 && neco <= 5849)
                        band = "L17";
                    else if (neco >= 5850 && neco <= 5999)
                        band = "L18";
                    else if (neco >= 6000 && neco <= 6149)
                        band = "L19";
                    else if (neco >= 6150 && neco <= 6449)
                        band = "L20";
                    else if (neco >= 6450 && neco <= 6599)
                        band = "L21";
                    else if (neco >= 6600 && neco <= 7399)
                        band = "L22";
                    else if (neco >= 7500 && neco <= 7699)
                        band = "L23";
                    else if (neco >= 7700 && neco <= 8039)
                        band = "L24";
                    else if (neco >= 8040 && neco <= 8689)
                        band = "L25";
                    else if (neco >= 8690 && neco <= 9039)
                        band = "L26";
                    else if (neco >= 9040 && neco <= 9209)
                        band = "L27";
                    else if (neco >= 9210 && neco <= 9659)
                        band = "L28";
                    else if (neco >= 9660 && neco <= 9769)
                        band = "L29";
                    else if (neco >= 9770 && neco <= 9869)
                        band = "L30";
                    else if (neco >= 9870 && neco <= 9919)
                        band = "L31";
                    else if (neco >= 9920 && neco <= 10359)
                        band = "L32";
                    else if (neco >= 65536 && neco <= 66435)
                        band = "L65";
                    else if (neco >= 66436 && neco <= 67335)
                        band = "L66";
                    else if (neco >= 67336 && neco <= 67535)
                        band = "L67";
                    else if (neco >= 67536 && neco <= 67835)
                        band = "L68";
                    else if (neco >= 67836 && neco <= 68335)
                        band = "L69";
                    else if (neco >= 68336 && neco <= 68585)
                        band = "L70";
                    else if (neco >= 68586 && neco <= 68935)
                        band = "L71";
                    else if (neco >= 68936 && neco <= 68985)
                        band = "L72";
                    else if (neco >= 68986 && neco <= 69035)
                        band = "L73";
                    else if (neco >= 69036 && neco <= 69465)
                        band = "L74";
                    else if (neco >= 69466 && neco <= 70315)
                        band = "L75";
                    else if (neco >= 70316 && neco <= 70365)
                        band = "L76";
                    else if (neco >= 255144 && neco <= 256143)
                        band = "L252";
                    else if (neco >= 260894 && neco <= 262143)
                        band = "L255";
                    else if (neco >= 36000 && neco <= 36199)
                        band = "L33";
                    else if (neco >= 36200 && neco <= 36349)
                        band = "L34";
                    else if (neco >= 36350 && neco <= 36949)
                        band = "L35";
                    else if (neco >= 36950 && neco <= 37549)
                        band = "L36";
                    else if (neco >= 37550 && neco <= 37749)
                        band = "L37";
                    else if (neco >= 37750 && neco <= 38249)
                        band = "L38";
                    else if (neco >= 38250 && neco <= 38649)
                        band = "L39";
                    else if (neco >= 38650 && neco <= 39649)
                        band = "L40";
                    else if (neco >= 39650 && neco <= 41589)
                        band = "L41";
                    else if (neco >= 41590 && neco <= 43589)
                        band = "L42";
                    else if (neco >= 43590 && neco <= 45589)
                        band = "L43";
                    else if (neco >= 45590 && neco <= 46589)
                        band = "L44";
                    else if (neco >= 46590 && neco <= 46789)
                        band = "L45";
                    else if (neco >= 46790 && neco <= 54539)
                        band = "L46";
                    else if (neco >= 54540 && neco <= 55239)
                        band = "L47";
                    else if (neco >= 55240 && neco <= 56739)
                        band = "L48";
                    else if (neco >= 56740 && neco <= 58239)
                        band = "L49";
                    else if (neco >= 58240 && neco <= 59089)
                        band = "L50";
                    else if (neco >= 59090 && neco <= 59139)
                        band = "L51";
                    else
                        band = "";
                } else if (temp.equals("5G")) {
                    if (neco >= 422000 && neco <= 434000)
                        band = "N1";
                    else if (neco >= 386000 && neco <= 398000)
                        band = "N2";
                    else if (neco >= 361000 && neco <= 376000)
                        band = "N3";
                    else if (neco >= 173800 && neco <= 178800)
                        band = "N5";
                    else if (neco >= 524000 && neco <= 538000)
                        band = "N7";
                    else if (neco >= 185000 && neco <= 192000)
                        band = "N8";
                    else if (neco >= 145800 && neco <= 149200)
                        band = "N12";
                    else if (neco >= 158200 && neco <= 164200)
                        band = "N20";
                    else if (neco >= 386000 && neco <= 399000)
                        band = "N25";
                    else if (neco >= 151600 && neco <= 160600)
                        band = "N28";
                    else if (neco >= 402000 && neco <= 405000)
                        band = "N34";
                    else if (neco >= 514000 && neco <= 524000)
                        band = "N38";
                    else if (neco >= 376000 && neco <= 384000)
                        band = "N39";
                    else if (neco >= 460000 && neco <= 480000)
                        band = "N40";
                    else if (neco >= 499200 && neco <= 537999)
                        band = "N41";
                    else if (neco >= 286400 && neco <= 303400)
                        band = "N50";
                    else if (neco >= 285400 && neco <= 286400)
                        band = "N51";
                    else if (neco >= 422000 && neco <= 440000)
                        band = "N66";
                    else if (neco >= 399000 && neco <= 404000)
                        band = "N70";
                    else if (neco >= 123400 && neco <= 130400)
                        band = "N71";
                    else if (neco >= 295000 && neco <= 303600)
                        band = "N74";
                    else if (neco >= 286400 && neco <= 303400)
                        band = "N75";
                    else if (neco >= 285400 && neco <= 286400)
                        band = "N76";
                    else if (neco >= 620000 && neco <= 680000)
                        band = "N77";
                    else if (neco >= 620000 && neco <= 653333)
                        band = "N78";
                    else if (neco >= 693334 && neco <= 733333)
                        band = "N79";
                    else if (neco >= 2054166 && neco <= 2104165)
                        band = "N257";
                    else if (neco >= 2016667 && neco <= 2070832)
                        band = "N258";
                    else if (neco >= 2229166 && neco <= 2279165)
                        band = "N260";
                    else if (neco >= 2070833 && neco <= 2084999)
                        band = "N261";
                    else
                        band = "";
                } else
                    band = "";
            } else if (getPhoneTypeName().equals("CDMA") && !temp.equals("2G")) {
                if (temp.equals("3G")) {
                    if (neco >= 10562 && neco <= 10838)
                        band = "U1";
                    else if (neco >= 9662 && neco <= 9938)
                        band = "U2";
                    else if (neco >= 1162 && neco <= 1513)
                        band = "U3";
                    else if (neco >= 1537 && neco <= 1738)
                        band = "U4";
                    else if (neco >= 4357 && neco <= 4458)
                        band = "U5";
                    else if (neco >= 4387 && neco <= 4413)
                        band = "U6";
                    else if (neco >= 2237 && neco <= 2563)
                        band = "U7";
                    else if (neco >= 2937 && neco <= 3088)
                        band = "U8";
                    else if (neco >= 9237 && neco <= 9387)
                        band = "U9";
                    else if (neco >= 3112 && neco <= 3388)
                        band = "U10";
                    else if (neco >= 3712 && neco <= 3787)
                        band = "U11";
                    else if (neco >= 3842 && neco <= 3903)
                        band = "U12";
                    else if (neco >= 4017 && neco <= 4043)
                        band = "U13";
                    else if (neco >= 4117 && neco <= 4143)
                        band = "U14";
                    else if (neco >= 712 && neco <= 763)
                        band = "U19";
                    else if (neco >= 4512 && neco <= 4638)
                        band = "U20";
                    else if (neco >= 862 && neco <= 912)
                        band = "U21";
                    else if (neco >= 4662 && neco <= 5038)
                        band = "U22";
                    else if (neco >= 5112 && neco <= 5413)
                        band = "U25";
                    else if (neco >= 5762 && neco <= 5913)
                        band = "U26";
                    else if (neco >= 6617 && neco <= 6813)
                        band = "U32";
                    else
                        band = "";
                } else if (temp.equals("4G")) {
                    if (neco >= 0 && neco <= 599)
                        band = "L1";
                    else if (neco >= 600 && neco <= 1199)
                        band = "L2";
                    else if (neco >= 1200 && neco <= 1949)
                        band = "L3";
                    else if (neco >= 1950 && neco <= 2399)
                        band = "L4";
                    else if (neco >= 2400 && neco <= 2649)
                        band = "L5";
                    else if (neco >= 2650 && neco <= 2749)
                        band = "L6";
                    else if (neco >= 2750 && neco <= 3449)
                        band = "L7";
                    else if (neco >= 3450 && neco <= 3799)
                        band = "L8";
                    else if (neco >= 3800 && neco <= 4149)
                        band = "L9";
                    else if (neco >= 4150 && neco <= 4749)
                        band = "L10";
                    else if (neco >= 4750 && neco <= 4949)
                        band = "L11";
                    else if (neco >= 5010 && neco <= 5179)
                        band = "L12";
                    else if (neco >= 5180 && neco <= 5279)
                        band = "L13";
                    else if (neco >= 5280 && neco <= 5379)
                        band = "L14";
                    else if (neco >= 5730 && neco <= 5849)
                        band = "L17";
                    else if (neco >= 5850 && neco <= 5999)
                        band = "L18";
                    else if (neco >= 6000 && neco <= 6149)
                        band = "L19";
                    else if (neco >= 6150 && neco <= 6449)
                        band = "L20";
                    else if (neco >= 6450 && neco <= 6599)
                        band = "L21";
                    else if (neco >= 6600 && neco <= 7399)
                        band = "L22";
                    else if (neco >= 7500 && neco <= 7699)
                        band = "L23";
                    else if (neco >= 7700 && neco <= 8039)
                        band = "L24";
                    else if (neco >= 8040 && neco <= 8689)
                        band = "L25";
                    else if (neco >= 8690 && neco <= 9039)
                        band = "L26";
                    else if (neco >= 9040 && neco <= 9209)
                        band = "L27";
                    else if (neco >= 9210 && neco <= 9659)
                        band = "L28";
                    else if (neco >= 9660 && neco <= 9769)
                        band = "L29";
                    else if (neco >= 9770 && neco <= 9869)
                        band = "L30";
                    else if (neco >= 9870 && neco <= 9919)
                        band = "L31";
                    else if (neco >= 9920 && neco <= 10359)
                        band = "L32";
                    else if (neco >= 65536 && neco <= 66435)
                        band = "L65";
                    else if (neco >= 66436 && neco <= 67335)
                        band = "L66";
                    else if (neco >= 67336 && neco <= 67535)
                        band = "L67";
                    else if (neco >= 67536 && neco <= 67835)
                        band = "L68";
                    else if (neco >= 67836 && neco <= 68335)
                        band = "L69";
                    else if (neco >= 68336 && neco <= 68585)
                        band = "L70";
                    else if (neco >= 68586 && neco <= 68935)
                        band = "L71";
                    else if (neco >= 68936 && neco <= 68985)
                        band = "L72";
                    else if (neco >= 68986 && neco <= 69035)
                        band = "L73";
                    else if (neco >= 69036 && neco <= 69465)
                        band = "L74";
                    else if (neco >= 69466 && neco <= 70315)
                        band = "L75";
                    else if (neco >= 70316 && neco <= 70365)
                        band = "L76";
                    else if (neco >= 255144 && neco <= 256143)
                        band = "L252";
                    else if (neco >= 260894 && neco <= 262143)
                        band = "L255";
                    else if (neco >= 36000 && neco <= 36199)
                        band = "L33";
                    else if (neco >= 36200 && neco <= 36349)
                        band = "L34";
                    else if (neco >= 36350 && neco <= 36949)
                        band = "L35";
                    else if (neco >= 36950 && neco <= 37549)
                        band = "L36";
                    else if (neco >= 37550 && neco <= 37749)
                        band = "L37";
                    else if (neco >= 37750 && neco <= 38249)
                        band = "L38";
                    else if (neco >= 38250 && neco <= 38649)
                        band = "L39";
                    else if (neco >= 38650 && neco <= 39649)
                        band = "L40";
                    else if (neco >= 39650 && neco <= 41589)
                        band = "L41";
                    else if (neco >= 41590 && neco <= 43589)
                        band = "L42";
                    else if (neco >= 43590 && neco <= 45589)
                        band = "L43";
                    else if (neco >= 45590 && neco <= 46589)
                        band = "L44";
                    else if (neco >= 46590 && neco <= 46789)
                        band = "L45";
                    else if (neco >= 46790 && neco <= 54539)
                        band = "L46";
                    else if (neco >= 54540 && neco <= 55239)
                        band = "L47";
                    else if (neco >= 55240 && neco <= 56739)
                        band = "L48";
                    else if (neco >= 56740 && neco <= 58239)
                        band = "L49";
                    else if (neco >= 58240 && neco <= 59089)
                        band = "L50";
                    else if (neco >= 59090 && neco <= 59139)
                        band = "L51";
                    else
                        band = "";
                } else
                    band = "";
            } else band = "";


        } catch (Exception ex) {
            band = "";
        }
        if (typeRat2.equals("")) this.band = band;

        return band;
    }

/**
 * Cell and signal data of one SIM slot, with detection of handovers,
 * cell reselections and call events.
 */
	public String infoText;
	public String extraInfoText;
	public String cellInfoSnapshot;
	public String allCellInfoText;
	String updateText;
	String eventText;
	boolean multipleRegistered;
	public boolean reportEnabled;
	String previousTechnology;
	String callEndInfo;
	boolean callActive;
	boolean signalEstimated;
	public String cellDescription;
	public String connectionType;
	public String cellParameter;
	public String bandText;
	private String cellLabel;
	public int signalLevel;
	public boolean showNeighbors;
	public String frequencyText;
	public int frequencyValue;
	public String modeText;
	public boolean modeActive;
	public int modeValue;
	String lastEventText;
	private String primaryOnlyText;
	private String areaCode;
	private String siteLabel;
	private int dataNetworkType;
	private int channelNumber;
	private double latitude;
	private double longitude;
	private double altitude;
	String locationText;
	long callStartTime;
	long csfbTimeout;
	long csfbDelay;
	long iratTime;
	String iratTransition;
	int removedCellCount;
	boolean singleRegistered;
	int registeredCellCount;
	GNetWorldMainActivity activity; //reference to activity from which the class is called
	// Settings of the cell filtering and call logging, shared by every SIM slot
	static boolean callEventsDisabled;
	static boolean countNrAsSeparateCell;
	static String manualCellLabel = "";
	static String manualSiteLabel = "";
	static boolean multipleRegisteredDetected;
	static int registeredSimSlot = 1;
	static double registrationCheckMode;

	public void updateOperatorName()
	{
		try
		{
			String name = carrierName.replace("(Data connection only)", "").replace("No service", getMcc() + getMnc())
					.replace("Emergency calls only", getMcc() + getMnc());
			if (name.trim().equals("") || name.trim().equals("_") || name.equals("POST"))
			{
				name = invokeTelephonyMethod(context, "getNetworkOperatorName", 1);
				if (name.trim().equals(""))
				{
					operatorName = getMcc() + getMnc();
					return;
				}
			}
			operatorName = name;
		}
		catch (Exception ex)
		{
			operatorName = getMcc() + getMnc();
		}
	}

	public List<CellInfo> keepLteCells(List<CellInfo> list)
	{
		try
		{
			removedCellCount = 0;
			if (Build.VERSION.SDK_INT >= 17)
			{
				Iterator<CellInfo> iterator = list.iterator();
				while (iterator.hasNext())
				{
					if (!(iterator.next() instanceof CellInfoLte))
					{
						iterator.remove();
						removedCellCount++;
					}
				}
			}
		}
		catch (Exception ex) {}
		return list;
	}

	public String getCellLabel()
	{
		if (!cellLabel.trim().equals(""))
		{
			return cellLabel;
		}
		if (!manualCellLabel.trim().equals(""))
		{
			return manualCellLabel.trim();
		}
		return cellLabel;
	}

	public void setCellParameter(String value)
	{
		//Integer.MAX_VALUE means the value is not available
		if (value.equals("2147483647"))
		{
			cellParameter = "";
		}
		else if (!value.equals(""))
		{
			cellParameter = value;
		}
	}

	public List<CellInfo> filterRegisteredCells(List<CellInfo> list)
	{
		try
		{
			int index = 0;
			registeredCellCount = 0;
			if (Build.VERSION.SDK_INT >= 17)
			{
				for (CellInfo info : list)
				{
					if (info.isRegistered())
					{
						registeredCellCount++;
					}
				}
				int registered = registeredCellCount;
				if (registered > 1)
				{
					//keep only the cells following the registered cell of this SIM slot
					multipleRegistered = true;
					singleRegistered = false;
					Iterator<CellInfo> iterator = list.iterator();
					while (iterator.hasNext())
					{
						CellInfo info = iterator.next();
						if (info.isRegistered())
						{
							if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr && index == 1
									&& !countNrAsSeparateCell)
							{
								nrRegistered = true;
							}
							else
							{
								index++;
							}
						}
						int slot = simSlot;
						if (slot == 1 && index != 1 || slot == 2 && index != 2 || slot == 3 && index != 3 || slot == 4 && index != 4)
						{
							iterator.remove();
						}
					}
				}
				else if (registered == 0)
				{
					//no registered cell: group the cells by changes of technology,
					//index holds the technology of the previous cell here
					singleRegistered = false;
					Iterator<CellInfo> iterator = list.iterator();
					int group = 0;
					while (iterator.hasNext())
					{
						CellInfo info = iterator.next();
						if (info instanceof CellInfoLte && index != 4 || info instanceof CellInfoGsm && index != 2
								|| info instanceof CellInfoWcdma && index != 3)
						{
							group++;
						}
						int slot = simSlot;
						if (slot == 1 && group != 1 || slot == 2 && group != 2 || slot == 3 && group != 3 || slot == 4 && group != 4)
						{
							iterator.remove();
						}
						if (info instanceof CellInfoLte)
						{
							index = 4;
							continue;
						}
						if (info instanceof CellInfoGsm)
						{
							index = 2;
							continue;
						}
						if (info instanceof CellInfoWcdma)
						{
							index = 3;
						}
					}
				}
				else if (registered == 1 && GNetWorldMainActivity.dualSimEnabled)
				{
					singleRegistered = true;
					if (simSlot != registeredSimSlot)
					{
						return null;
					}
				}
				else if (registered == 1 && !GNetWorldMainActivity.dualSimEnabled)
				{
					singleRegistered = false;
				}
			}
		}
		catch (Exception ex) {}
		return list;
	}

	public String getSiteLabel()
	{
		if (!manualSiteLabel.trim().equals(""))
		{
			return manualSiteLabel.trim();
		}
		return siteLabel;
	}

	public void setDataNetworkType(int dataNetworkType)
	{
		this.dataNetworkType = dataNetworkType;
	}

	/**
	 * Returns the kind of cell change (HV handover in a call, HD handover with data,
	 * CR cell reselection) followed by the old and new technology, logs it as an event,
	 * "" when nothing is detected and "--" on an error.
	 */
	String detectHandoverType(String previousInfo, String currentInfo, String previousTech, String currentTech,
			String previousState, String currentState, int sim, String previousCell, String currentCell,
			String previousFrequency, String currentFrequency)
	{
		String transition = previousTech + currentTech;
		String cells = previousCell + ":" + currentCell;
		try
		{
			if (previousState.contains("V") && currentState.contains("V")
					|| previousState.contains("I") && currentState.contains("V"))
			{
				if (previousTech.equals("--") || currentTech.equals("--"))
				{
					return "";
				}
				if (!previousTech.equals(currentTech))
				{
					try
					{
						activity.logEvent("IRAT_HANDOVER_VOICE_" + transition, sim, cells);
					}
					catch (Exception ex) {}
					String result = "HV" + transition;
					//circuit switched fallback: a call leaving 4G/5G shortly after it started
					if (transition.equals("4G3G") || transition.equals("4G2G") || transition.equals("5G3G")
							|| transition.equals("5G2G") || transition.equals("5G4G"))
					{
						csfbDelay = System.currentTimeMillis() - callStartTime;
						if (csfbDelay < csfbTimeout)
						{
							activity.logEvent("CSFB_" + transition, sim, String.valueOf(csfbDelay));
						}
					}
					return result;
				}
				try
				{
					if (previousFrequency.equals(currentFrequency))
					{
						activity.logEvent("HANDOVER_VOICE_" + transition, sim, cells);
						return "HV" + transition;
					}
					activity.logEvent("HANDOVER_VOICE_" + transition + "_INTERFREQ", sim, cells);
					return "HV" + transition + "_INTERFREQ";
				}
				catch (Exception ex) {}
				return "";
			}
			else if (previousState.contains("D") && currentState.contains("D")
					|| previousState.contains("I") && currentState.contains("D"))
			{
				if (previousTech.equals("--") || currentTech.equals("--"))
				{
					return "";
				}
				if (previousTech.equals(currentTech))
				{
					boolean wifi = connectionType.equals("WIFI");
					try
					{
						if (!wifi)
						{
							if (previousFrequency.equals(currentFrequency))
							{
								activity.logEvent("HANDOVER_DATA_" + transition, sim, cells);
								return "HD" + transition;
							}
							activity.logEvent("HANDOVER_DATA_" + transition + "_INTERFREQ", sim, cells);
							return "HD" + transition + "_INTERFREQ";
						}
						if (previousFrequency.equals(currentFrequency))
						{
							activity.logEvent("CELL_RESELECTION_" + transition, sim, cells);
							return "CR" + transition;
						}
						activity.logEvent("CELL_RESELECTION_" + transition + "_INTERFREQ", sim, cells);
						return "CR" + transition + "_INTERFREQ";
					}
					catch (Exception ex) {}
					return "";
				}
				String result;
				if (!connectionType.equals("WIFI"))
				{
					try
					{
						activity.logEvent("IRAT_HANDOVER_DATA_" + transition, sim, cells);
					}
					catch (Exception ex) {}
					result = "HD" + transition;
				}
				else
				{
					try
					{
						activity.logEvent("IRAT_CELL_RESELECTION_" + transition, sim, cells);
					}
					catch (Exception ex) {}
					result = "CR" + transition;
				}
				//fallback from 4G/5G to 3G/2G
				if ((previousTech.equals("4G") || previousTech.equals("5G"))
						&& (currentTech.equals("3G") || currentTech.equals("2G")))
				{
					iratTime = System.currentTimeMillis();
					iratTransition = transition;
				}
				return result;
			}
			else if (!currentState.contains("I"))
			{
				if (previousTech.equals(""))
				{
					return "";
				}
				if (previousTech.equals(currentTech))
				{
					try
					{
						activity.logEvent("CELL_RESELECTION_" + transition, sim, cells);
					}
					catch (Exception ex) {}
					return "CR" + transition;
				}
				try
				{
					activity.logEvent("IRAT_CELL_RESELECTION_" + transition, sim, cells);
				}
				catch (Exception ex) {}
				//fallback from 4G/5G to 3G/2G
				if ((previousTech.equals("4G") || previousTech.equals("5G"))
						&& (currentTech.equals("3G") || currentTech.equals("2G")))
				{
					iratTime = System.currentTimeMillis();
					iratTransition = transition;
				}
				return "CR" + transition;
			}
			else
			{
				if (!previousTech.equals(currentTech))
				{
					if (previousTech.equals("--") || currentTech.equals("--")
							|| previousTech.equals("") || currentTech.equals(""))
					{
						return "";
					}
					try
					{
						activity.logEvent("IRAT_CELL_RESELECTION_" + transition, sim, cells);
					}
					catch (Exception ex) {}
					//fallback from 4G/5G to 3G/2G
					if ((previousTech.equals("4G") || previousTech.equals("5G"))
							&& (currentTech.equals("3G") || currentTech.equals("2G")))
					{
						iratTime = System.currentTimeMillis();
						iratTransition = transition;
					}
					return "CR" + transition;
				}
				if (previousTech.equals("--") || currentTech.equals(""))
				{
					return "";
				}
			}
		}
		catch (Exception ex)
		{
			return "--";
		}
		//idle, same technology
		try
		{
			if (previousFrequency.equals(currentFrequency))
			{
				activity.logEvent("CELL_RESELECTION_" + transition, sim, cells);
				return "CR" + transition;
			}
			activity.logEvent("CELL_RESELECTION_" + transition + "_INTERFREQ", sim, cells);
			return "CR" + transition + "_INTERFREQ";
		}
		catch (Exception ex) {}
		return "";
	}

	public String getCellDescription()
	{
		return cellDescription;
	}

	public void setAreaCode(String areaCode)
	{
		// The LAC, TAC or network id goes where the screen and the rows read it.
		lac = areaCode;
	}

	void logCallState(String previousState, String currentState, int sim)
	{
		try
		{
			if (!callEventsDisabled)
			{
				if (!previousState.contains("V") && currentState.contains("V"))
				{
					String direction;
					if (GNetWorldMainActivity.inCall)
					{
						direction = "INCOMING";
					}
					else
					{
						direction = "OUTGOING";
					}
					if (GNetWorldMainActivity.dualSimEnabled)
					{
						// With dual SIM the call slot comes from voiceSim; otherwise events go
						// to slot 1.
						int slot = GNetWorldMainActivity.voiceSim;
						this.activity.logEvent("CALL_START", slot, direction);
					}
					else
					{
						this.activity.logEvent("CALL_START", 1, direction);
					}
					callStartTime = System.currentTimeMillis();
					if (direction.equals("INCOMING"))
					{
						handleIncomingCall(sim);
					}
				}
				if (previousState.contains("V") && !currentState.contains("V"))
				{
					if (GNetWorldMainActivity.dualSimEnabled)
					{
						int slot = GNetWorldMainActivity.voiceSim;
						CellSignalReport report;
						if (slot == 1)
						{
							report = GNetWorldMainActivity.primaryCells;
						}
						else
						{
							report = GNetWorldMainActivity.secondaryCells;
						}
						this.activity.logEvent("CALL_END", slot, report.callEndInfo);
					}
					else
					{
						this.activity.logEvent("CALL_END", 1, GNetWorldMainActivity.primaryCells.callEndInfo);
					}
				}
			}
		}
		catch (Exception ex) {}
	}

	public String toNonNegativeText(int value)
	{
		if (value >= 0)
		{
			try
			{
				return String.valueOf(value);
			}
			catch (Exception ex)
			{
				return "";
			}
		}
		return "";
	}

	public void setPci(String pscText)
	{
		this.pscText = pscText;
	}

	public String getPlaceholder(String first, String second, String third, String fourth)
	{
		return "";
	}

	public String getSignalDbmText()
	{
		try
		{
			signalEstimated = false;
			if (noCoverage)
			{
				this.lastSignalDbm = -200;
				return "-200";
			}
			int dbm = rssiDbm;
			if (dbm > -140 && dbm < -20)
			{
				this.lastSignalDbm = dbm;
				return String.valueOf(dbm);
			}
			int raw = lteRssi;
			if (generation2.equals("4G"))
			{
				int type = this.networkTypeCode;
				if (type == 13 || (type == 18 || type == 19) && type < 99 || generation2.equals("4G"))
				{
					if (raw != 99 && raw != -1)
					{
						if (raw > -140 && raw < -20)
						{
							this.lastSignalDbm = raw;
							return String.valueOf(raw);
						}
						if (raw >= 0)
						{
							raw -= 94;
							if (raw > -140 && raw < 0)
							{
								this.lastSignalDbm = raw;
								return String.valueOf(raw);
							}
						}
						else if (raw < 0)
						{
							int converted = -raw - 94;
							if (converted > -140 && converted < 0)
							{
								this.lastSignalDbm = converted;
								return String.valueOf(converted);
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {}
		//fall back to the last valid value
		int last = this.lastSignalDbm;
		if (last > -140 && last < -10)
		{
			return String.valueOf(last);
		}
		if (calcLteSignal() > -140 && calcLteSignal() < -10)
		{
			return String.valueOf(calcLteSignal());
		}
		return "-";
	}

	public void setBandText(String value)
	{
		try
		{
			if (!value.equals(""))
			{
				bandText = value;
			}
		}
		catch (Exception ex) {}
	}

	public String getPrimaryOnlyText()
	{
		int slot = simSlot;
		if (slot != 1 && slot != 44)
		{
			return "";
		}
		return primaryOnlyText;
	}

	public void setNeighborText(String value)
	{
		neighborText = value;
	}

	public List<CellInfo> getAllCellInfo()
	{
		try
		{
			allCellInfoText = "-";
			removedCellCount = 0;
			int slot = simSlot;
			if (slot != 1 && slot != 2)
			{
				return null;
			}
			if (Build.VERSION.SDK_INT < 17)
			{
				return null;
			}
			allCellInfoText = telephonyManager.getAllCellInfo().toString();
			String snapshot = cellInfoSnapshot = telephonyManager.getAllCellInfo().toString();
			if (GNetWorldMainActivity.dualSimEnabled || multipleRegisteredDetected)
			{
				return filterRegisteredCells(telephonyManager.getAllCellInfo());
			}
			if (registrationCheckMode == 1.0)
			{
				try
				{
					//more than one registered cell in the list
					if (snapshot.indexOf("mRegistered=YES") != cellInfoSnapshot.lastIndexOf("mRegistered=YES")
							&& !getPhoneTypeName().equals("CDMA"))
					{
						multipleRegisteredDetected = true;
						multipleRegistered = true;
					}
				}
				catch (Exception ex) {}
			}
			if (!getPhoneTypeName().equals("CDMA"))
			{
				return telephonyManager.getAllCellInfo();
			}
			int type = this.networkTypeCode;
			if (type != 13 && type != 18 && type != 19
					|| !telephonyManager.getAllCellInfo().toString().contains("CellIdentityLte"))
			{
				return telephonyManager.getAllCellInfo();
			}
			return keepLteCells(telephonyManager.getAllCellInfo());
		}
		catch (Exception ex) {}
		try
		{
			if (Build.VERSION.SDK_INT >= 17)
			{
				return telephonyManager.getAllCellInfo();
			}
		}
		catch (Exception ex) {}
		return null;
	}

	public String getMcc()
	{
		return cellId;
	}

    public String carrierText;
    int dataCount;
    int dataNetworkType2;
    int ecNoValue;
    double primarySnr;
    String anchorRsrq;
    String anchorEnb;
    public String cellRows;
    public String debugLog;
    public int cellIdentity;
    String lastRawSignal;
    int lastSignalLevel;
    boolean servingCellTaken;
    boolean flagD;

    @SuppressLint("NewApi")
    public void updateCells() {
        try {
            this.debugLog = "Nei:";
            this.cellIdentity = 0;
            if (Build.VERSION.SDK_INT < 17) {
                return;
            }
            if (!this.cellInfoLoaded) {
                this.cellInfoList = getAllCellInfo();
            }
            if (this.cellInfoList == null) {
                this.debugLog = this.debugLog + "cellifolistnei=null;";
                if ((this.networkType == 1 && !GNetWorldMainActivity.useSimCellMode)
                        || (this.networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    this.cellRows = "";
                    this.cdmaLabel = "";
                }
                for (int row = 0; row < 6; row++) {
                    try {
                        this.cellTable[row][0] = null;
                        this.cellTable[row][1] = null;
                        this.cellTable[row][2] = null;
                        this.cellTable[row][3] = null;
                        this.cellTable[row][4] = null;
                        this.cellTable[row][5] = null;
                        this.cellTable[row][6] = null;
                        this.cellTable[row][7] = null;
                        this.cellTable[row][8] = null;
                        this.cellTable[row][9] = null;
                        this.cellTable[row][10] = null;
                        this.cellTable[row][11] = null;
                    } catch (Exception e) {
                    }
                }
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            // The first entry is dropped, in the order the platform delivered it, when
            // servingCellTaken, nrCellServing and signalValid are all false. servingCell needs
            // nrCellServing or signalValid, so on such a pass no LTE cell can become serving and the
            // serving fields are reset to 1111 and empty strings. An empty list makes remove throw,
            // which is ignored.
            if (!this.servingCellTaken && !this.nrCellServing && !this.signalValid) {
                this.cellInfoList.remove(0);
            }
        } catch (Exception e) {
        }
        int listSize;
        try {
            if (this.cellInfoList.size() <= 0) {
                this.debugLog = this.debugLog + "cellifolistnei.size=null;";
                if ((this.networkType == 1 && !GNetWorldMainActivity.useSimCellMode)
                        || (this.networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    this.cellRows = "";
                    this.cdmaLabel = "";
                }
                for (int row = 0; row < 6; row++) {
                    try {
                        this.cellTable[row][0] = null;
                        this.cellTable[row][1] = null;
                        this.cellTable[row][2] = null;
                        this.cellTable[row][3] = null;
                        this.cellTable[row][4] = null;
                        this.cellTable[row][5] = null;
                        this.cellTable[row][6] = null;
                        this.cellTable[row][7] = null;
                        this.cellTable[row][8] = null;
                        this.cellTable[row][9] = null;
                        this.cellTable[row][10] = null;
                        this.cellTable[row][11] = null;
                    } catch (Exception e) {
                    }
                }
                return;
            }
            try {
                // Strongest cell first; registered LTE cells ahead of the rest
                Collections.sort(this.cellInfoList, new Comparator<CellInfo>() {
                    @Override
                    public int compare(CellInfo info, CellInfo info1) {
                        // Cells of different types are grouped by type name; within a type the
                        // strongest comes first. Other types compare as equal.
                        if (info.getClass() != info1.getClass()) {
                            return info.getClass().getName().compareTo(info1.getClass().getName());
                        }
                        if (info instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) info;
                            CellInfoLte lte1 = (CellInfoLte) info1;
                            int bonus = 0;
                            int bonus1 = 0;
                            try {
                                bonus = lte.isRegistered() ? 10000 : 0;
                                if (lte1.isRegistered()) {
                                    bonus1 = 10000;
                                }
                            } catch (Exception e) {
                            }
                            return applyRsrpFactor(lte1.getCellSignalStrength().getDbm()) + bonus1
                                    - (applyRsrpFactor(lte.getCellSignalStrength().getDbm()) + bonus);
                        } else if (info instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) info;
                            CellInfoGsm gsm1 = (CellInfoGsm) info1;
                            return applyRssiFactor(gsm1.getCellSignalStrength().getDbm())
                                    - applyRssiFactor(gsm.getCellSignalStrength().getDbm());
                        } else if (!(info instanceof CellInfoWcdma)) {
                            if (!(info instanceof CellInfoNr)) {
                                return 0;
                            }
                            CellInfoNr nr = (CellInfoNr) info;
                            CellInfoNr nr1 = (CellInfoNr) info1;
                            return applyRsrpFactor(nr1.getCellSignalStrength().getDbm())
                                    - applyRsrpFactor(nr.getCellSignalStrength().getDbm());
                        } else {
                            CellInfoWcdma wcdma = (CellInfoWcdma) info;
                            CellInfoWcdma wcdma1 = (CellInfoWcdma) info1;
                            return applyRssiFactor(wcdma1.getCellSignalStrength().getDbm())
                                    - applyRssiFactor(wcdma.getCellSignalStrength().getDbm());
                        }
                    }
                });
            } catch (Exception e) {
            }
            this.cellRows = "";
            this.cdmaLabel = "";
            listSize = this.cellInfoList.size();
        } catch (NoSuchMethodError e) {
            return;
        } catch (Exception e) {
            return;
        }
        boolean servingFound = false;
        int rowIndex = 0;
        for (int index = 0; ; index++) {
            try {
                if (index >= this.cellInfoList.size()) {
                    if (!servingFound) {
                        this.dataNetworkType2 = 1111;
                        this.ecNoValue = 1111;
                        this.primarySnr = 1111.0d;
                        this.anchorRsrp = "";
                        this.anchorRsrq = "";
                        this.anchorSnr = "";
                        this.anchorEnb = "";
                        this.anchorCellId = "";
                        this.anchorPci = "";
                        this.anchorEarfcn = "";
                    }
                    this.cellIdentity = listSize;
                    for (int row = listSize; row < 6; row++) {
                        try {
                            this.cellTable[row][0] = null;
                            this.cellTable[row][1] = null;
                            this.cellTable[row][2] = null;
                            this.cellTable[row][3] = null;
                            this.cellTable[row][4] = null;
                            this.cellTable[row][5] = null;
                            this.cellTable[row][6] = null;
                            this.cellTable[row][7] = null;
                            this.cellTable[row][8] = null;
                            this.cellTable[row][9] = null;
                            this.cellTable[row][10] = null;
                            this.cellTable[row][11] = null;
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // cellInfo becomes a run of tabs, 18 minus the number of tab-separated
                        // fields in cellRows, so that together they make 18 fields. Two full cells
                        // give 10 fields and 8 tabs; 18 fields or more get none. An empty cellRows
                        // splits into one empty piece, and 18 tabs is used. split drops trailing
                        // empty strings, so empty fields at the end of the last cell are not counted.
                        this.cellInfo = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                                .substring(0, this.cellRows.split("\t").length != 1
                                        ? Math.max(18 - this.cellRows.split("\t").length, 0)
                                        : 18);
                    } catch (Exception e) {
                    }
                    this.neighborChanged = true;
                    return;
                }

                CellInfo info;
                try {
                    info = this.cellInfoList.get(index);
                } catch (Exception e) {
                    continue;
                }
                int signal = -9999;
                String cellType = "";
                String area = "";
                String cellId = "";
                String pci = "";
                String channel = "";
                String quality = "";

                if (info instanceof CellInfoLte) {
                    CellInfoLte lte = null;
                    CellIdentityLte lteIdentity = null;
                    boolean identityRead = true;
                    try {
                        lte = (CellInfoLte) info;
                        lteIdentity = lte.getCellIdentity();
                    } catch (Exception e) {
                        identityRead = false;
                    }
                    if (identityRead) {
                        try {
                            if (lteIdentity.getTac() >= 0 && lteIdentity.getTac() < 65535) {
                                area = String.valueOf(lteIdentity.getTac());
                            }
                        } catch (Exception e) {
                            area = "";
                        }
                        try {
                            if (lteIdentity.getCi() >= 0 && lteIdentity.getCi() < 268435455) {
                                cellId = String.valueOf(lteIdentity.getCi());
                            } else {
                                cellId = "";
                            }
                        } catch (Exception e) {
                            cellId = "";
                        }
                        // Cell id shown as eNodeB id and local cell id
                        String enodebId = "";
                        String localCellId = "";
                        if (!cellId.equals("")) {
                            try {
                                enodebId = String.valueOf(Integer.parseInt(cellId) / 256);
                                localCellId = String.valueOf(Integer.parseInt(cellId) % 256);
                                cellId = enodebId + "-" + localCellId;
                            } catch (Exception e) {
                            }
                        }
                        try {
                            if (lteIdentity.getPci() >= 0 && lteIdentity.getPci() < 1100) {
                                pci = String.valueOf(lteIdentity.getPci());
                            } else {
                                pci = "";
                            }
                        } catch (Exception e) {
                            pci = "";
                        }
                        try {
                            CellSignalStrengthLte lteSignal = ((CellInfoLte) info).getCellSignalStrength();
                            try {
                                lteSignal.getDbm();
                            } catch (Exception e) {
                            }
                            signal = applyRsrpFactor(lteSignal.getDbm());
                        } catch (Exception e) {
                            signal = -1;
                        }
                        quality = "";
                        try {
                            quality = parseRsrq(lte.toString());
                        } catch (Exception e) {
                        }
                        channel = "";
                        try {
                            channel = parseArfcn(lte.toString());
                        } catch (Exception e) {
                        }
                        try {
                            if (GNetWorldMainActivity.sdkVersion >= 24
                                    && (channel.equals("xxx") || channel.equals("") || channel.length() > 10)) {
                                int earfcn = lteIdentity.getEarfcn();
                                if (earfcn >= 0 && earfcn < Integer.MAX_VALUE) {
                                    channel = String.valueOf(earfcn);
                                }
                            }
                        } catch (Exception e) {
                        }
                        boolean servingCell;
                        try {
                            // Only a registered LTE cell can fill the serving fields, and only
                            // when nrCellServing or signalValid is set. NR, GSM and WCDMA cells never do.
                            servingCell = lte.isRegistered() && (this.nrCellServing || this.signalValid);
                        } catch (Exception e) {
                            servingCell = false;
                        }
                        if (servingCell) {
                            try {
                                this.dataNetworkType2 = signal;
                                this.anchorRsrp = String.valueOf(signal);
                                this.anchorRsrq = quality;
                                try {
                                    this.ecNoValue = Integer.parseInt(quality);
                                } catch (Exception e) {
                                }
                                CellSignalStrengthLte lteSignal = ((CellInfoLte) info).getCellSignalStrength();
                                if (lteSignal.getRssnr() != 0 && lteSignal.getRssnr() < 1000) {
                                    this.primarySnr = lteSignal.getRssnr();
                                } else if (this.lteRssnr < 1000.0d) {
                                    this.primarySnr = this.lteRssnr;
                                } else if (lteSignal.getRssnr() == 0) {
                                    this.primarySnr = lteSignal.getRssnr();
                                }
                                this.anchorSnr = String.valueOf(this.primarySnr);
                                this.anchorEnb = enodebId;
                                this.anchorCellId = localCellId;
                                this.anchorPci = pci;
                                this.anchorEarfcn = channel;
                                this.baseStationText = enodebId;
                                this.baseStationId = localCellId;
                            } catch (Exception e) {
                            }
                            servingFound = true;
                        }
                        try {
                            quality = parseRsrq(lte.toString());
                        } catch (Exception e) {
                        }
                        try {
                            channel = parseArfcn(lte.toString());
                        } catch (Exception e) {
                        }
                        try {
                            if (GNetWorldMainActivity.sdkVersion >= 24
                                    && (channel.equals("xxx") || channel.equals("") || channel.length() > 10)) {
                                int earfcn = lteIdentity.getEarfcn();
                                if (earfcn >= 0 && earfcn < Integer.MAX_VALUE) {
                                    channel = String.valueOf(earfcn);
                                }
                            }
                        } catch (Exception e) {
                        }
                        cellType = "4G";
                    }
                } else if (GNetWorldMainActivity.sdkVersion >= 29 && info instanceof CellInfoNr) {
                    CellIdentityNr nrIdentity = null;
                    boolean identityRead = true;
                    try {
                        nrIdentity = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
                    } catch (Exception e) {
                        identityRead = false;
                    }
                    if (identityRead) {
                        try {
                            if (nrIdentity.getTac() >= 0 && nrIdentity.getTac() < 65535) {
                                area = String.valueOf(nrIdentity.getTac());
                            }
                        } catch (Exception e) {
                            area = "";
                        }
                        try {
                            if (nrIdentity.getNci() >= 0L && nrIdentity.getNci() < 2147483645L) {
                                cellId = String.valueOf(nrIdentity.getNci());
                            } else {
                                cellId = "";
                            }
                        } catch (Exception e) {
                            cellId = "";
                        }
                        try {
                            if (nrIdentity.getPci() >= 0 && nrIdentity.getPci() < 2008) {
                                pci = String.valueOf(nrIdentity.getPci());
                            } else {
                                pci = "";
                            }
                        } catch (Exception e) {
                            pci = "";
                        }
                        try {
                            int nrarfcn = nrIdentity.getNrarfcn();
                            if (nrarfcn >= 0 && nrarfcn <= 3279165) {
                                channel = String.valueOf(nrarfcn);
                            } else {
                                channel = "";
                            }
                        } catch (Exception e) {
                            channel = "";
                        }
                        quality = "";
                        CellSignalStrengthNr nrSignal = null;
                        boolean signalRead = true;
                        try {
                            nrSignal = (CellSignalStrengthNr) ((CellInfoNr) info).getCellSignalStrength();
                        } catch (Exception e) {
                            signalRead = false;
                        }
                        if (signalRead) {
                            try {
                                nrSignal.getCsiRsrp();
                            } catch (Exception e) {
                            }
                            try {
                                String.valueOf(nrSignal.getCsiRsrq());
                            } catch (Exception e) {
                            }
                            try {
                                int csiSinr = nrSignal.getCsiSinr();
                                if (csiSinr < 2147483645) {
                                    String.valueOf(csiSinr);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                signal = nrSignal.getSsRsrp();
                                if (signal > 0) {
                                    signal = -signal;
                                }
                            } catch (Exception e) {
                            }
                            try {
                                int ssRsrq = nrSignal.getSsRsrq();
                                if (ssRsrq > 0) {
                                    ssRsrq = -ssRsrq;
                                }
                                quality = String.valueOf(ssRsrq);
                            } catch (Exception e) {
                                quality = "";
                            }
                            try {
                                int ssSinr = nrSignal.getSsSinr();
                                if (ssSinr < 2147483645) {
                                    String.valueOf(ssSinr);
                                }
                            } catch (Exception e) {
                            }
                        }
                        cellType = "5G";
                    }
                } else if (info instanceof CellInfoGsm) {
                    CellIdentityGsm gsmIdentity;
                    try {
                        CellInfoGsm gsm = (CellInfoGsm) info;
                        gsmIdentity = gsm.getCellIdentity();
                        if (gsmIdentity.getLac() >= 0 && gsmIdentity.getLac() < 2147483645) {
                            area = String.valueOf(gsmIdentity.getLac());
                        } else {
                            area = "";
                        }
                        cellId = gsmIdentity.getCid() >= 0 && gsmIdentity.getCid() < 2147483645
                                ? String.valueOf(gsmIdentity.getCid())
                                : "";
                        CellSignalStrengthGsm gsmSignal = gsm.getCellSignalStrength();
                        try {
                            gsmSignal.getAsuLevel();
                        } catch (Exception e) {
                        }
                        try {
                            signal = gsmSignal.getAsuLevel() / GNetWorldMainActivity.asuFactor * 2 - 113;
                        } catch (Exception e) {
                        }
                        try {
                            int dbm = gsmSignal.getDbm();
                            if (dbm >= -120 && dbm <= -24) {
                                signal = dbm;
                            }
                        } catch (Exception e) {
                        }
                        try {
                            channel = parseArfcn(gsm.toString());
                        } catch (Exception e) {
                            channel = "";
                        }
                        try {
                            if (GNetWorldMainActivity.sdkVersion >= 24 && (channel.equals("xxx") || channel.equals(""))) {
                                int arfcn = gsmIdentity.getArfcn();
                                if (arfcn >= 0 && arfcn < Integer.MAX_VALUE) {
                                    channel = String.valueOf(arfcn);
                                }
                            }
                        } catch (Exception e) {
                        }
                        pci = parseSic(gsm.toString());
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        if (GNetWorldMainActivity.sdkVersion >= 24 && (pci.equals("xxx") || pci.equals(""))) {
                            int bsic = gsmIdentity.getBsic();
                            if (bsic >= 0 && bsic < 1000000) {
                                pci = String.valueOf(bsic);
                            }
                        }
                    } catch (Exception e) {
                    }
                    cellType = "2G";
                    quality = "";
                } else if (info instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma;
                    CellIdentityWcdma wcdmaIdentity;
                    CellSignalStrengthWcdma wcdmaSignal;
                    try {
                        wcdma = (CellInfoWcdma) info;
                        wcdmaIdentity = wcdma.getCellIdentity();
                        if (wcdmaIdentity.getLac() >= 0 && wcdmaIdentity.getLac() < 100000000) {
                            area = String.valueOf(wcdmaIdentity.getLac());
                        } else {
                            area = "";
                        }
                        if (wcdmaIdentity.getCid() >= 0 && wcdmaIdentity.getCid() < 2147483645) {
                            cellId = String.valueOf(splitCellId(wcdmaIdentity.getCid()));
                        } else {
                            cellId = "";
                        }
                        pci = wcdmaIdentity.getPsc() >= 0 && wcdmaIdentity.getPsc() < 1000
                                ? String.valueOf(wcdmaIdentity.getPsc())
                                : "";
                        wcdmaSignal = wcdma.getCellSignalStrength();
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        wcdmaSignal.getAsuLevel();
                    } catch (Exception e) {
                    }
                    try {
                        signal = wcdmaSignal.getAsuLevel() / GNetWorldMainActivity.asuFactor * 2 - 113;
                    } catch (Exception e) {
                    }
                    try {
                        int dbm = wcdmaSignal.getDbm();
                        if (dbm >= -120 && dbm <= -24) {
                            signal = dbm;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (GNetWorldMainActivity.sdkVersion >= 29
                                && wcdmaSignal.toString().contains("CellSignalStrengthWcdma: ss=-")
                                && (signal == -120 || signal == -24)) {
                            signal = parseWcdmaSignal(wcdmaSignal.toString());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (GNetWorldMainActivity.sdkVersion >= 30
                                && wcdmaSignal.getEcNo() > -24
                                && wcdmaSignal.getEcNo() < 0) {
                            quality = String.valueOf(wcdmaSignal.getEcNo());
                        } else {
                            quality = "";
                        }
                    } catch (Exception e) {
                        quality = "";
                    }
                    try {
                        if (quality.equals("")) {
                            quality = parseEcno(wcdmaSignal.toString());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (quality.equals("")) {
                            Field ecNoField = CellSignalStrengthWcdma.class.getDeclaredField("mEcNo");
                            ecNoField.setAccessible(true);
                            int ecNo = ecNoField.getInt(wcdmaSignal);
                            if (ecNo > -24 && ecNo < 0) {
                                quality = String.valueOf(ecNo);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (quality.equals("")) {
                            quality = parseBer(wcdma.toString());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        channel = parseArfcn(wcdma.toString());
                    } catch (Exception e) {
                        channel = "";
                    }
                    try {
                        if (GNetWorldMainActivity.sdkVersion >= 24
                                && (channel.equals("xxx") || channel.equals("") || channel.length() > 10)) {
                            int uarfcn = wcdmaIdentity.getUarfcn();
                            if (uarfcn >= 0 && uarfcn < Integer.MAX_VALUE) {
                                channel = String.valueOf(uarfcn);
                            }
                        }
                    } catch (Exception e) {
                    }
                    cellType = "3G";
                }

                // Registered cells are left out of the neighbour list unless nrCellServing is set
                boolean listed = false;
                if (signal >= -220 && signal < 1500) {
                    try {
                        listed = !(info.isRegistered() && !this.nrCellServing);
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (listed) {
                    try {
                        if (channel.equals("2147483647")) {
                            channel = "";
                        }
                        if (pci.equals("2147483647")) {
                            pci = "";
                        }
                    } catch (Exception e) {
                    }
                    // Tab-separated site data found for the cell
                    String[] siteFields = {"", "", "", "", "", ""};
                    try {
                        String site = getPlaceholder(cellType, pci.equals("") ? cellId : pci, area, channel);
                        if (site.equals("")) {
                            siteFields[0] = cellId;
                        } else {
                            String[] parts = site.split("\t");
                            for (int k = 0; k < siteFields.length && k < parts.length; k++) {
                                siteFields[k] = parts[k];
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        this.cellTable[rowIndex][0] = cellType;
                        this.cellTable[rowIndex][1] = area;
                        this.cellTable[rowIndex][2] = pci.equals("") ? cellId : pci;
                        this.cellTable[rowIndex][3] = String.valueOf(signal);
                        this.cellTable[rowIndex][4] = siteFields[1];
                        this.cellTable[rowIndex][5] = siteFields[0].equals("") ? cellId : siteFields[0];
                        this.cellTable[rowIndex][6] = siteFields[2];
                        this.cellTable[rowIndex][7] = siteFields[3];
                        this.cellTable[rowIndex][8] = siteFields[4];
                        this.cellTable[rowIndex][9] = siteFields[5];
                        this.cellTable[rowIndex][10] = channel;
                        this.cellTable[rowIndex][11] = quality;
                        rowIndex++;
                    } catch (Exception e) {
                    }
                    if (index < 6) {
                        try {
                            this.cellRows = this.cellRows + area + "\t" + (pci.equals("") ? cellId : pci) + "\t"
                                    + channel + "\t" + String.valueOf(signal) + "\t" + String.valueOf(quality) + "\t";
                        } catch (Exception e) {
                        }
                    }
                    try {
                        this.cdmaLabel = this.cdmaLabel + area + "\t" + (pci.equals("") ? cellId : pci) + "\t"
                                + channel + "\t" + String.valueOf(signal) + "\t" + String.valueOf(quality) + "\t";
                    } catch (Exception e) {
                    }
                    try {
                        this.debugLog = this.debugLog + cellType + "/" + siteFields[0] + "/" + area + "/" + pci + "/"
                                + channel + "/" + String.valueOf(signal) + "/" + quality + " ";
                    } catch (Exception e) {
                    }
                } else {
                    listSize--;
                    try {
                        this.debugLog = this.debugLog + "Rem: " + cellType + "/" + area + "/" + pci + "/" + channel
                                + "/" + String.valueOf(signal) + "/" + quality + "/"
                                + String.valueOf(info.isRegistered()) + " ";
                    } catch (Exception e) {
                    }
                }
                try {
                    if (signal >= -140 && signal < 0 && info.isRegistered()) {
                        this.dbmValue = signal;
                    }
                } catch (Exception e) {
                }
            } catch (NoSuchMethodError e) {
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    @SuppressLint("NewApi")
    public void refreshCoverage()
    {
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            // Reset on every call, so a run below API 17 or one that throws early leaves
            // cellInfoLoaded and servingCellTaken false.
            cellInfoLoaded = false;
            servingCellTaken = false;

            if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cellInfoList = getAllCellInfo();
                cellInfoLoaded = true;
                if ((cellInfoList != null) && (cellInfoList.size() > 0)) {
                    boolean oldNoCoverage = noCoverage;
                    noCoverage = false;
                    try {
                        nrCellServing = false;
                        // prefer a 5G NR cell when the activity asks for it
                        if ((apiLevel >= Build.VERSION_CODES.Q)) {
                            try {
                                if (GNetWorldMainActivity.serving5GFix) {
                                    for (CellInfo ci : cellInfoList) {
                                        if ((ci instanceof CellInfoNr))
                                        {
                                            nrCellServing = true;
                                            servingCellTaken = true;
                                            updateCellInfo(ci);
                                            break;
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // otherwise take the registered (serving) cell
                        if (!nrCellServing) {
                            try {
                                for (final CellInfo ci : cellInfoList) {
                                    if (ci.isRegistered()) {
                                        servingCellTaken = true;
                                        updateCellInfo(ci);
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        if (!servingCellTaken) {
                            updateCellInfo(cellInfoList.get(0));
                        }
                    } catch (Exception ex) {
                    }
                    if (oldNoCoverage) // there was no coverage before this one
                        activity.logEvent("IN_COVERAGE", networkType, "");
                } else // no cell info available
                {
                    if (telephonyManager.getNetworkOperator().equals("") && (telephonyManager.getNetworkOperatorName().equals(""))) {
                        boolean oldNoCoverage = noCoverage;
                        noCoverage = true;
                        bandwidthText = "-";
                        band = "";
                        cellId = "";
                        setMnc("");
                        generation = "";
                        generation2 = "-";
                        setAreaCode("");
                        lac = "";
                        setPci("");
                        cellId2 = "";
                        setLac("");
                        setAreaCodeText("");
                        setBandwidth(0);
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

    String cellText;



    public String getMnc() {
        return this.generation;
    }

    String parseNrState(String cellInfoStr) {
        int idx = cellInfoStr.indexOf("nrState=");
        if (idx > 0) {
            if (cellInfoStr.substring(idx).contains("NONE"))
                return "NONE";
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
        if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_UMTS)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_EHRPD)
            return "3G";
        if (networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA)
            return "3G";

        // 19 is the hidden LTE carrier aggregation type
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE || networkType == TelephonyManager.NETWORK_TYPE_IWLAN || networkType == 19)
            return "4G";
        try {
            if (networkType == 0x14) {
                return "5G";
            } else {
                // Only NETWORK_TYPE_UNKNOWN gives "--" here. Any other unlisted type gives "NONE".
                if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                    return "--";
                else
                    return "NONE";
            }
        } catch (Exception ex) {
            return "NONE";
        }
    }

    String cellInfoRaw;
    String signalLabel;
    boolean cdmaFlag;
    public String baseStationId, baseStationText;
    public String lac, generation2, bandwidthText, areaCodeText, timingAdvanceText, areaCodeText2;
    public int dataIndex;
    public boolean cellInfoEnabled;
    String cellInfoClassNames, cellInfoPrevious;

    private int rssiDbm;
    private int asuLevelValue;
    private int evdoDbmValue, evdoSnrValue;
    private int lteSnrValue;
    String networkLabel;
    Class<?> reflectedClass;
    Object reflectedObject;

    @SuppressLint("NewApi")
    public void updateCellInfo(final CellInfo ci){

        try {
            cellInfoClassNames = ci.toString();
            if (ci instanceof CellInfoLte) {
                int pci = -9999;
                String CQI = "";
                String EarFcn = "";
                final CellInfoLte cl = (CellInfoLte) ci;
                CellIdentityLte ccl = cl.getCellIdentity();
                try {
                    if (networkType == 1 || networkType == 2){
                        setMcc(String.valueOf(ccl.getMcc()));
                        setMnc(String.valueOf(ccl.getMnc()));
                    }
                } catch (Exception ignoredL2) {}
                // A cell reported as LTE is labelled 5G when nrCellServing or signalValid is set.
                generation2 = (nrCellServing || signalValid) ? "5G" : "4G";

                try {
                    if (ccl.getTac()>=0 && ccl.getTac()<2147483645)setAreaCode(String.valueOf(ccl.getTac()));
                } catch (Exception ignoredL3) {}
                try {
                    if (ccl.getCi() >= 0 && ccl.getCi() < 2147483645) {
                        String c = String.valueOf(ccl.getCi());setCellId(ccl.getCi());
                    }
                } catch (Exception ignoredl4) {}
                try {
                    if (ccl.getPci()>=0 && ccl.getPci()<1100) {setPci(String.valueOf(ccl.getPci()));} else {setPci("");}
                } catch (Exception ignoredL5){}
                CellSignalStrengthLte cqc = cl.getCellSignalStrength();
                try {pci = applyRsrpFactor(cqc.getDbm());} catch (Exception ignoredL6) {}
                try {asuText = String.valueOf(cqc.getAsuLevel());} catch (Exception ignoredL7) {}
                String valueg = "";
                try {valueg = parseRsrq(cl.toString());}catch (Exception ignoredL7){}
                try {
                    if(GNetWorldMainActivity.sdkVersion >=17) {
                        String v = parseTimingAdvance(cl.toString());
                        try {
                            if (v.equals("xxx") || v.equals("")) {
                                int t = cqc.getTimingAdvance();
                                if (t >= 0 && t < 220)v = String.valueOf(t);
                            }
                        } catch (Exception E) {}
                        setTimingAdvance(v);
                    }
                }catch (Exception ignoredL9){}
                try {
                    CQI = parseCqi(cl.toString());
                }catch (Exception I){}
                try {
                    if (CQI.equals("") && Build.VERSION.SDK_INT>=26) {
                        CQI = String.valueOf(cqc.getCqi());
                    }
                }catch (Exception E) {}
                try {
                    if (GNetWorldMainActivity.sdkVersion >= 29) rssiDbm = cqc.getRssi();
                }catch (Exception E) {}
                try{
                    if (GNetWorldMainActivity.useApi17Snr && parseSnr(cl.toString()) != "") {
                        lteRssiLevel = Double.parseDouble(parseSnr(cl.toString()));
                    }
                }catch (Exception ignored){}
                try {
                    if (GNetWorldMainActivity.sdkVersion >= 24){
                        int arf = ccl.getEarfcn();
                        // The EARFCN is taken from the API getter first, then parsed from the
                        // cell's text, then on SDK 28+ taken from getChannelNumber. The result is
                        // stored even when empty, which replaces any earlier value.
                        if (arf>=0 && arf < Integer.MAX_VALUE) EarFcn = String.valueOf(arf);
                        else {
                            try {EarFcn = parseArfcn(cl.toString());
                                int arf2 = Integer.parseInt(EarFcn);
                                if (arf2>=0 && arf2 < Integer.MAX_VALUE){EarFcn = String.valueOf(arf2);}
                            }catch (Exception IL) {}
                        }
                        try {
                            if (EarFcn.equals("") && GNetWorldMainActivity.sdkVersion >=28) EarFcn = getChannelNumber();
                        }catch (Exception E){}
                        setAreaCodeText(EarFcn);
                    }
                }catch (Exception ignoredL8){}
                try {
                    if (GNetWorldMainActivity.sdkVersion >=28) {
                        String bw = "";
                        try {
                            bw = getCellBandwidths();
                            bandwidth = bw;
                        }catch (Exception E){}
                        try {
                            // fall back to the cell's own bandwidth when no name is available
                            if (bw.equals("")) {
                                int bandw = ccl.getBandwidth();
                                if (bandw >= 0 && bandw < Integer.MAX_VALUE) setBandwidth(bandw);
                            }
                        }catch (Exception E){}
                        carrierAggregation = hasCarrierAggregation();
                    }
                }catch (Exception ignoredL10){}
                try {
                    lteRsrpValue = pci;
                    try {
                        lteRsrqValue = Integer.parseInt(valueg);
                    }catch (Exception iB){}
                    lteSnrValue = Integer.parseInt(CQI);
                }catch (final Exception ignoredB5){}
            } else if (ci instanceof CellInfoGsm) {
                final CellInfoGsm cgsm = (CellInfoGsm) ci;
                CellIdentityGsm cidGsm = cgsm.getCellIdentity();
                try {
                    if (networkType == 1 || networkType == 2){
                        setMcc(String.valueOf(cidGsm.getMcc()));
                        setMnc(String.valueOf(cidGsm.getMnc()));
                    }
                } catch (Exception ignoredG3) {}
                generation2 = "2G";
                if (cidGsm.getLac()>=0 && cidGsm.getLac()<2147483645)setAreaCode(String.valueOf(cidGsm.getLac()));
                if (cidGsm.getCid()>=0 && cidGsm.getCid()<2147483645) {
                    String c2 = String.valueOf(cidGsm.getCid());
                    setCellId(cidGsm.getCid());
                }
                CellSignalStrengthGsm cssg = cgsm.getCellSignalStrength();
                try {

                    String v = "";
                    if (GNetWorldMainActivity.sdkVersion >=17){
                        v = parseTimingAdvance(cgsm.toString());
                    }
                    if (GNetWorldMainActivity.sdkVersion >=26) {
                        if (v.equals("xxx") || v.equals("")) {
                            int t = cssg.getTimingAdvance();
                            if (t >= 0 && t < 220) v = String.valueOf(t);
                        }
                    }
                    setTimingAdvance(v);
                }catch (Exception ignoredG5){}
                try {
                    // recalibrate the ASU factor when the reported level looks implausible
                    if (GNetWorldMainActivity.asuAdjustAuto || ((cssg.getAsuLevel()*2/GNetWorldMainActivity.asuFactor)-113 > -47 && cssg.getAsuLevel() != 99 && !GNetWorldMainActivity.disableAutoCalibration) ) {
                        double ratio = (int) ((1.2*cssg.getAsuLevel()) / gsmDbm);
                        if (ratio > 1.5 && ratio <= 3.5) GNetWorldMainActivity.asuFactor = 2;
                        else if (ratio > 3.5 && ratio <= 7.5) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssg.getAsuLevel() > 33 && cssg.getAsuLevel() <=66) GNetWorldMainActivity.asuFactor = 2;
                        else if (cssg.getAsuLevel() > 66 && cssg.getAsuLevel() <=132) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssg.getAsuLevel() >132 && cssg.getAsuLevel() <=330) GNetWorldMainActivity.asuFactor = 10;
                        GNetWorldMainActivity.asuAdjustAuto = false;

                        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        spe.putString("asufactor", String.valueOf( GNetWorldMainActivity.asuFactor));
                        spe.putBoolean("asuadjauto", false);
                        spe.commit();

                    }
                } catch (Exception ignoredG2) {}

                try {
                    asuLevelValue = cssg.getAsuLevel()/GNetWorldMainActivity.asuFactor;
                    asuText = String.valueOf(cssg.getAsuLevel());
                } catch (Exception ignoredG1) {}
                try {
                    int rssi = cssg.getDbm();
                    if (rssi >=-120 && rssi <=-24){
                        asuLevelValue = rssi;
                    }
                } catch (Exception ignoredG6) {}
                String bes = "";
                try {
                    if (GNetWorldMainActivity.sdkVersion>=29){
                        int be = cssg.getBitErrorRate();
                        bes = "";
                        if (be >=0 && be <=8)bes =String.valueOf(be);
                    }
                } catch (Exception ignoredG7) {}
                String Arfcn = "";
                try {
                    if (GNetWorldMainActivity.sdkVersion >= 24){
                        int arf = cidGsm.getArfcn();
                        if (arf>=0 && arf < Integer.MAX_VALUE) Arfcn = String.valueOf(arf);
                        else {
                            try {Arfcn = parseArfcn(cgsm.toString());
                                int arf2 = Integer.parseInt(Arfcn);
                                if (arf2>=0 && arf2 < Integer.MAX_VALUE){Arfcn = String.valueOf(arf2);}
                            }catch (Exception IG) {}
                        }
                        try {
                            if (Arfcn.equals("") && GNetWorldMainActivity.sdkVersion >=28) {
                                Arfcn = getChannelNumber();
                            }
                        }catch (Exception ignoredG9){}

                        setAreaCodeText(Arfcn);
                    }
                }catch (Exception ignoredG8){}

                try{
                    if (GNetWorldMainActivity.sdkVersion >=28) {
                        bandwidth = getCellBandwidths();
                    }
                }catch (Exception I){}

                String bsic = "";
                if (GNetWorldMainActivity.sdkVersion >= 24){
                    int bs = cidGsm.getBsic();
                    if (bs>=0 && bs < 10000) bsic = String.valueOf(bs);
                    else {
                        try {bsic = parseSic(cgsm.toString());
                            int bs2 = Integer.parseInt(bsic);
                            if (bs2>=0 && bs2 < 10000) bsic = String.valueOf(bs2);
                        } catch (Exception e){}
                    }
                    setPci(bsic);
                }
            } else if (ci instanceof CellInfoWcdma) {
                String eclo = "";
                String UarF = "";
                timingAdvanceText = "";
                final CellInfoWcdma cw = (CellInfoWcdma) ci;
                CellIdentityWcdma ccw = cw.getCellIdentity();
                generation2 = "3G";
                try {
                    if (networkType == 1 || networkType == 2){
                        setMcc(String.valueOf(ccw.getMcc()));
                        setMnc(String.valueOf(ccw.getMnc()));
                    }
                } catch (Exception ignoredW3) {}
                try {
                    if (ccw.getLac() >= 0 && ccw.getLac() < 2147483645){
                        setAreaCode(String.valueOf(ccw.getLac()));
                    }
                }catch (Exception ignoredw4){}
                try {
                    if (ccw.getCid()>=0 && ccw.getCid()<2147483645) {
                        String c = String.valueOf(ccw.getCid());setCellId(ccw.getCid());
                    }
                }catch (Exception ignoredW5){}
                try {
                    if (ccw.getPsc()>=0 && ccw.getPsc()<1100) {
                        String pc = String.valueOf(ccw.getPsc());
                        if (!pc.equals("-1") && !pc.equals("") && !pc.equals("-")) setPci(pc);
                        else setPci("");
                    }
                } catch (Exception ignoredW6) {}
                CellSignalStrengthWcdma cssw = cw.getCellSignalStrength();
                try {
                    // recalibrate the ASU factor when the reported level looks implausible
                    if ( GNetWorldMainActivity.asuAdjustAuto  || ((cssw.getAsuLevel()*2/GNetWorldMainActivity.asuFactor)-113 > -47 && cssw.getAsuLevel() != 99 && !GNetWorldMainActivity.disableAutoCalibration) ) {
                        double ratio = (int) ((1.2*cssw.getAsuLevel()) / gsmDbm);
                        if (ratio > 1.5 && ratio <= 3.5) GNetWorldMainActivity.asuFactor = 2;
                        else if (ratio > 3.5 && ratio <= 7.5) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssw.getAsuLevel() > 33 && cssw.getAsuLevel() <=66) GNetWorldMainActivity.asuFactor = 2;
                        else if (cssw.getAsuLevel() > 66 && cssw.getAsuLevel() <=132) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssw.getAsuLevel() >132 && cssw.getAsuLevel() <=330) GNetWorldMainActivity.asuFactor = 10;
                        GNetWorldMainActivity.asuAdjustAuto = false;

                        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        spe.putString("asufactor", String.valueOf( GNetWorldMainActivity.asuFactor));
                        spe.putBoolean("asuadjauto", false);
                        spe.commit();

                    }
                } catch (Exception ignoredW2) {}

                int rssi = -9999;
                try {
                    this.asuLevelValue = cssw.getAsuLevel() / GNetWorldMainActivity.asuFactor;
                    rssi = this.asuLevelValue * 2 - 113;
                    asuText = String.valueOf(cssw.getAsuLevel());
                } catch (Exception ignoredW1) {}
                try {
                    int  rsi = cssw.getDbm();;
                    if (rsi >=-120 && rsi <=-24) {
                        rssi = cssw.getDbm();
                        asuLevelValue = cssw.getDbm();
                    }
                }catch (Exception IW){}

                try {
                    if (GNetWorldMainActivity.sdkVersion >= 29 && cssw.toString().contains("CellSignalStrengthWcdma: ss=-") && (rssi==-120 || rssi==-24)){
                        rssi = parseWcdmaSignal(cssw.toString());
                        asuLevelValue = rssi;
                    }
                }catch (Exception ignoredIw){}

                try {
                    if (GNetWorldMainActivity.sdkVersion >= 30 && cssw.getEcNo()>-24 && cssw.getEcNo()<0){
                        eclo = String.valueOf(cssw.getEcNo());
                    }
                }catch (Exception IW){}

                try {
                    if (eclo.equals(""))eclo = parseEcno(cssw.toString());
                }catch (Exception E){}

                try {
                    if (eclo.equals("")){
                        Field fieldEcNo = CellSignalStrengthWcdma.class.getDeclaredField("mEcNo");
                        fieldEcNo.setAccessible(true);
                        int ecNo = fieldEcNo.getInt(cssw);
                        if (ecNo >-24 && ecNo<0)eclo = String.valueOf(ecNo);
                    }
                }catch (Exception E) {}

                try {
                    if (eclo.equals("")){
                        eclo = parseBer(cw.toString());
                    }
                }catch (Exception E){}

                try {
                    if (GNetWorldMainActivity.sdkVersion >= 17){
                        String ttt = parseTimingAdvance(cssw.toString());
                        setTimingAdvance(ttt);
                    }
                }catch (Exception ignoredW4){}

                try {
                    if (GNetWorldMainActivity.sdkVersion >= 24){
                        int uar = ccw.getUarfcn();
                        if (uar>=0 && uar < Integer.MAX_VALUE){
                            UarF = String.valueOf(uar);
                        }else {
                            try {
                                UarF = parseArfcn(cw.toString());
                                int uar2 = Integer.parseInt(UarF);
                                if (uar2>=0 && uar2 < Integer.MAX_VALUE) UarF = String.valueOf(uar2);
                            }catch (Exception e) {}
                        }
                        try {
                            if (UarF.equals("") && GNetWorldMainActivity.sdkVersion >=28) {
                                UarF = getChannelNumber();
                            }
                        }catch (Exception ignoredW8){}

                        setAreaCodeText(UarF);
                    }
                }catch (Exception ignoredW7){}
                try {
                    if (GNetWorldMainActivity.sdkVersion >=28){
                        try {
                            bandwidth = getCellBandwidths();
                        }catch (Exception Iw2){}
                        carrierAggregation = hasCarrierAggregation();
                    }
                }catch (Exception Iw){}

                cdmaDbmValue = rssi;
                if (!eclo.equals("")) cdmaEcioValue = Integer.parseInt(eclo);
                else cdmaEcioValue = 9999;

            } else if (GNetWorldMainActivity.sdkVersion >= 29 && ci instanceof CellInfoNr){

                CellInfoNr cNr= null;
                try {
                    // Only a registered NR cell sets nrCellRegistered, and only while cdmaFlag is false.
                    if (ci.isRegistered() && !cdmaFlag) nrCellRegistered = true;
                    else nrCellRegistered=false;
                }catch (Exception e){}
                cNr = ((CellInfoNr) ci);
                CellIdentityNr nr =(CellIdentityNr) cNr.getCellIdentity();
                try {
                    if (networkType == 1 || networkType == 2){
                        if (!nr.getMccString().equals("null"))setMcc(String.valueOf(nr.getMccString()));
                        if (!nr.getMncString().equals("null"))setMnc(String.valueOf(nr.getMncString()));
                    }
                } catch (Exception ignoredNR3) {}
                generation2 = "5G";
                try {
                    if (nr.getTac() >= 0 && nr.getTac() < 2147483645) setAreaCode(String.valueOf(nr.getTac()));
                }catch (Exception ignoredNR4){}
                String PC = "";
                try {
                    if (nr.getPci()>=0 && nr.getPci()<1100) {
                        PC = String.valueOf(nr.getPci());
                        setPci(PC);
                    }
                    else setPci("");
                }catch (Exception W){}

                try {
                    if (nr.getNci()>=0 )  {
                        String NCI = String.valueOf(nr.getNci());
                        setCellIdsLong(nr.getNci(), PC);
                    }
                } catch (Exception ignoredNR5){}

                CellSignalStrengthNr cssNR = (CellSignalStrengthNr) ((CellInfoNr) ci).getCellSignalStrength();
                try{
                    int rsrp = -9999;
                    int rrsrp = -9999;
                    rrsrp = cssNR.getDbm();
                    try {
                        int rsrp2 = cssNR.getCsiRsrp();
                        if (rsrp2 > 0 && rsrp2 <2000) rsrp2 = -rsrp2;
                        if (rsrp2 != Integer.MAX_VALUE) {
                            rsrp = rsrp2;
                            nrCsiRsrpValue = rsrp;
                        }else{
                            if (nrCsiRsrp>-180 && nrCsiRsrp<-10) {
                                rsrp = nrCsiRsrp;
                                nrCsiRsrpValue=nrCsiRsrp;
                            }
                        }
                    }catch (Exception e){}
                    asuText = String.valueOf(cssNR.getAsuLevel());
                }catch (Exception E){}//CSI-RSRP;

                try {
                    int rsrq = cssNR.getCsiRsrq();
                    if (rsrq > 0 && rsrq <2000) rsrq = -rsrq;
                    String rsrq2 = String.valueOf(rsrq);
                    if (Integer.parseInt(rsrq2) != Integer.MAX_VALUE){
                        ecIo = Integer.parseInt(String.valueOf(rsrq2));
                    }else{
                        if (nrCsiRsrq>-200 && nrCsiRsrq<0) {
                            ecIo = nrCsiRsrq;
                        }
                    }
                }catch (Exception IR){}

                double sinr = -9999;
                try {
                    int csiSinr = cssNR.getCsiSinr();
                    String csisinr2 = String.valueOf(csiSinr);
                    if (csiSinr == Integer.MAX_VALUE){
                        sinr = (double) nrCsiSinr;
                        if (sinr>-100 && sinr<200) {
                            ecIoDouble = sinr;
                        }
                    }else {
                        sinr = Double.parseDouble(csisinr2);
                        sinr /= GNetWorldMainActivity.snrFactor;
                        ecIoDouble = sinr;
                    }
                }catch (Exception IE){}
                String nrarfcn = "";
                try {
                    int nrarfc = nr.getNrarfcn();
                    if (nrarfc >=0 && nrarfc <=3279165) nrarfcn = String.valueOf(nrarfc);
                }catch (Exception Ex){}

                try {
                    if (nrarfcn.equals("") && GNetWorldMainActivity.sdkVersion >=28)nrarfcn = getChannelNumber();
                }catch (Exception E){}
                try {
                    setAreaCodeText(nrarfcn);
                }catch (Exception E){}
                try{
                    if (GNetWorldMainActivity.sdkVersion >=28){
                        try {
                            bandwidth = getCellBandwidths();
                        }catch (Exception Ex2){}
                        carrierAggregation = hasCarrierAggregation();
                    }
                }catch (Exception Ex){}
                try{
                    int rsrp = -9999;
                    int rsrp2 = cssNR.getDbm();
                    if (rsrp2 > 0 && rsrp2 <2000) rsrp2 = -rsrp2;
                    int rsrp3 = cssNR.getSsRsrp();
                    if (rsrp3 > 0 && rsrp3 <2000) rsrp3 = -rsrp3;
                    if (rsrp3<-180 || rsrp3 >-20) {
                        if (rsrp2>= -180 && rsrp2<=-20) rsrp = rsrp2;
                        else rsrp = rsrp3;
                    }else {
                        rsrp = rsrp3;
                    }

                    if (rsrp == Integer.MAX_VALUE){
                        if (nrSsRsrp>-200 && nrSsRsrp < 0) dbmPrimary = nrSsRsrp;
                    }else {
                        dbmPrimary = rsrp;
                    }

                }catch (Exception R){}
                try {
                    int rsrq = cssNR.getSsRsrq();
                    if (rsrq > 0 && rsrq <2000) rsrq = -rsrq;
                    String rsrq2 = String.valueOf(rsrq);
                    if (Integer.parseInt(rsrq2) == Integer.MAX_VALUE){
                        if (nrSsRsrq>-300 && nrSsRsrq < 0){
                            lastDbmNr = nrSsRsrq;}
                    }else {
                        lastDbmNr = Integer.parseInt(rsrq2);
                    }
                }catch (Exception Ir){}

                int rssnr = cssNR.getSsSinr();
                String rssinr = String.valueOf(rssnr);
                if (rssnr == Integer.MAX_VALUE) {
                    sinr = (double) nrSsSinr;
                    if (sinr>-500 && sinr<1000) {
                        cachedLevel = sinr;
                    }
                }else {
                    sinr = Double.parseDouble(rssinr);
                    sinr /= GNetWorldMainActivity.snrFactor;
                    cachedLevel = sinr;
                }

            } else if(ci instanceof CellInfoCdma){
                //2G:
                final CellInfoCdma cdma = (CellInfoCdma) ci;
                CellIdentityCdma ccd = cdma.getCellIdentity();
                generation2 = "2G";

                try {
                    if (ccd.getNetworkId()>=0 && ccd.getNetworkId()<2147483645) {setAreaCode(String.valueOf(ccd.getNetworkId()));}//Area Code
                    if (ccd.getBasestationId()>=0 && ccd.getBasestationId()<2147483645) {
                        baseStationId = String.valueOf(ccd.getBasestationId());
                        baseStationIdInt = ccd.getBasestationId();
                        baseStationText = String.valueOf(ccd.getSystemId());
                    }
                }catch (Exception ignoredC4){}
                CellSignalStrengthCdma scdma = cdma.getCellSignalStrength();
                asuLevelValue =scdma.getAsuLevel();
                cdmaDbmValue = scdma.getCdmaDbm();
                cdmaEcioValue = scdma.getCdmaEcio();
                evdoDbmValue = scdma.getEvdoDbm();
                evdoEcioValue = scdma.getEvdoEcio();
                evdoSnrValue = scdma.getEvdoSnr();

                if (evdoDbmValue <0 && evdoDbmValue >-120){
                    generation2 = "3G";
                }

            }

        } catch (final Exception ex) {}
    }//UPDATE CELL INFO

    public String networkTypeText;
    public String statusText;
    String cellDetail;
    String carrierIdText;
    String logTag;
    String networkInfo;
    String labelText;
    String noteText;
    boolean updated;
    int level;
    double measuredValue;
    String generationText;
    String stateLabel;
    String typeLabel;
    String displayLabel;
    private String cachedKey;
    public String dataActivityText;
    public String currentState;
    public String subscriberIdText;
    public String changeTag;
    public String carrierName2;
    String lastCellText;
    private int lteRssi;
    private double snrValue;
    int cellCount;
    int carrierCount;
    boolean refreshNeeded;

    @SuppressLint("NewApi")
    public void collectCellInfo2() {
        try {
            lacText = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // a failure while registering ends the refresh early
                if (GNetWorldMainActivity.forceUpdate)
                    slotTelephonyManager.registerTelephonyCallback(activity.getMainExecutor(), telephonyCallback);
            } else {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (GNetWorldMainActivity.forceUpdate) {
                            telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                        }
                    } else {
                        if (GNetWorldMainActivity.forceUpdate) {
                            slotTelephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            slotTelephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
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
                    if (activity.checkPermission("ACCESS_FINE_LOCATION", false, false)) {
                        slotTelephonyManager.requestCellInfoUpdate(activity.getMainExecutor(), ci);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                if (networkType == 1 || networkType == 2) {
                    try {
                        setNetworkType(GNetWorldMainActivity.sdkVersion < Build.VERSION_CODES.R
                                ? telephonyManager.getNetworkType() : telephonyManager.getDataNetworkType());
                    } catch (Exception e) {
                        detectNetworkType();
                    }
                    networkTypeText = String.valueOf(networkTypeCode);
                    currentState = getCallDataState();
                } else if (networkType == 44) {
                    setNetworkType(DualSimHelper.networkTypeForSlot(1));
                    networkTypeText = String.valueOf(DualSimHelper.networkTypeForSlot(1));
                    currentState = getCallDataState();
                } else if (networkType == 55) {
                    int result = Integer.parseInt(invokeStringGetter("getNetworkType", 1));
                    setNetworkType(result);
                    networkTypeText = String.valueOf(result);
                    currentState = getCallDataState();
                }
            } catch (Exception ignored) {
            }
            try {
                caActive = networkTypeCode == 19;
            } catch (Exception ignored) {
            }
            try {
                if ((networkType == 1 || networkType == 2 && GNetWorldMainActivity.useSimCellMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    allCellInfoText = telephonyManager.getAllCellInfo().toString();
                }
            } catch (Exception ignored) {
            }
            try {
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
            // Keeps the serving channel's band in band.
            resolveBand(areaCodeText, "");
            registerBatteryReceiver();
            resolveLocalIp();
            try {
                String information;
                if (networkType == 1) {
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
            // setKeysForNetwork. Data activity is read only for networkType 1.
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
                setKeysForNetwork(generation2);
            } catch (Exception ignored) {
            }
            try {
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    List<NeighboringCellInfo> neighboringCellInfo = null;
                    if (networkType == 1) {
                        try {
                            neighboringCellInfo = getNeighboringCells(0);
                        } catch (Exception ignored) {
                        }
                    } else if (networkType == 44) {
                        neighboringCellInfo = DualSimHelper.neighboringCellsForSlot(1);
                    } else if (networkType == 55) {
                        Method method = phoneClass.getMethod("getNeighboringCellInfo", int.class);
                        neighboringCellInfo = (List<NeighboringCellInfo>) method.invoke(phoneInstance, 1);
                    }
                    try {
                        if (networkType == 1 || networkType == 44 || networkType == 55)
                            carrierName2 = neighboringCellInfo.toString();
                    } catch (Exception ignored) {
                        carrierName2 = "";
                    }
                    if (GNetWorldMainActivity.useApi1Serving) {
                        try {
                            // strongest first, then by cell id
                            if (neighboringCellInfo != null && neighboringCellInfo.size() > 0)
                                Collections.sort(neighboringCellInfo, new Comparator<NeighboringCellInfo>() {
                                    @Override
                                    public int compare(NeighboringCellInfo p1, NeighboringCellInfo p2) {
                                        return ((p2.getRssi() - p1.getRssi()) * 100000) + (p1.getCid() - p2.getCid());
                                    }
                                });
                        } catch (Exception ignored) {
                        }
                        this.cellIdentity = 0;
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
                        Iterator iterator = neighboringCellInfo.iterator();
                        String cellRows2 = "";
                        int nb = 0;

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
                                    neighborChanged = !cellRows.equals(cellRows2);
                                    if (getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18 && getNetworkTypeCode() != 19) {
                                        cellRows = cellRows2;
                                    }
                                    if (getNetworkTypeCode() != TelephonyManager.NETWORK_TYPE_LTE && getNetworkTypeCode() != 18 && getNetworkTypeCode() != 19) {
                                        // Pads cellInfo with 18 tabs minus the number of
                                        // tab-separated fields in cellRows. One neighbor row
                                        // splits into 5 fields (the trailing empty field is
                                        // dropped), giving 13 tabs. Two rows give 10 fields and 8
                                        // tabs. Four or more rows get none. An empty cellRows
                                        // splits into one field and gets the full 18.
                                        cellInfo = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring(0, cellRows.split("\t").length != 1 ? Math.max(18 - cellRows.split("\t").length, 0) : 18);
                                    }
                                    break;
                                }

                                NeighboringCellInfo c = (NeighboringCellInfo) iterator.next();
                                ++nb;
                                int cs;
                                int pc;
                                String nowString;
                                if (c.getNetworkType() == 0 || c.getNetworkType() == 1 || c.getNetworkType() == 2) {
                                    cs = lowest16Bits(c.getCid());
                                    pc = asuToDbm(c.getRssi());
                                    nowString = toGeneration(c.getNetworkType());
                                } else {
                                    cs = lowest16Bits(c.getPsc());
                                    pc = asuToDbm(c.getRssi());
                                    nowString = toGeneration(c.getNetworkType());
                                }

                                String nowString3 = toNonNegativeText(c.getLac());
                                if (cs > 0) {
                                    String fs = "";
                                    String fpci = "";
                                    String fen8 = "";
                                    String fen9 = "";
                                    String fen10 = "";
                                    String fen11 = "";

                                    try {
                                        String extra = getPlaceholder(nowString, String.valueOf(cs), nowString3, "");
                                        fs = extra.split("\t")[0];
                                        fen9 = extra.split("\t")[1];
                                        fpci = extra.split("\t")[2];
                                        fen8 = extra.split("\t")[3];
                                        fen10 = extra.split("\t")[4];
                                        fen11 = extra.split("\t")[5];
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
                                    if (nb < 7) {
                                        cellRows2 = cellRows2 + nowString3 + "\t" + cs + "\t\t" + pc + "\t-\t";
                                    }

                                    String previous = cdmaLabel;
                                    String.valueOf(cs).equals("");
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
                if (!cachedKey.equals(cellId + generation + baseStationIdInt + cellId2 + areaCodeText) && !airplaneFlag) {
                    try {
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
                    timingAdvanceText = "";
                    try {
                        cellKey = cellId + generation + String.valueOf(baseStationIdInt) + cellId2 + areaCodeText;
                        cellDetail = cellId + "-" + generation + "-" + lac + "-" + baseStationText + "-" + getCellLabel() + "-" + areaCodeText + "-" + cellId2;
                        String channel = areaCodeText;
                        if (!getNetworkGeneration().equals("--"))
                            logTag = getNetworkGeneration();
                        if (networkType == 1) {
                            // detectHandoverType gets the previous cell's values (cellText,
                            // imsiText, carrierIdText, cellBandwidthText) next to the new ones, so
                            // they must still be unchanged here.
                            GNetWorldMainActivity.simOperatorName = detectHandoverType(cellText, cellKey, carrierIdText, logTag, coverageState, currentState, 1, imsiText, cellDetail, cellBandwidthText, channel);
                        } else {
                            GNetWorldMainActivity.simCountry = detectHandoverType(cellText, cellKey, carrierIdText, logTag, coverageState, currentState, 2, imsiText, cellDetail, cellBandwidthText, channel);
                        }
                        // the current cell becomes the previous one for the next change
                        cellText = cellKey;
                        imsiText = cellDetail;
                        carrierIdText = logTag;
                        cellBandwidthText = channel;
                    } catch (Exception ignored) {
                    }
                    cachedKey = cellId + generation + baseStationIdInt + cellId2 + areaCodeText;
                    cachedOperator = getNetworkGeneration();
                } else {
                    allowed = false;
                    if (networkType == 1) {
                        GNetWorldMainActivity.simOperatorName = "";
                    } else {
                        GNetWorldMainActivity.simCountry = "";
                    }
                }
                try {
                    cachedOperator = getNetworkGeneration();
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
            try {
                updateState();
            } catch (Exception ignored) {
            }
            boolean reportBuilt = false;
            try {
                lastRawSignal = "SIM" + String.valueOf(networkType) + ":" + getDisplayLabel().replace(" ", "_") + ";" + getMcc() + ";" + getMnc() + ";" + baseStationText + ";" + getBaseStationId() + ";" + getCellLabel() + ";" + getDisplayName2() + ";" + String.valueOf(getNetworkGeneration()) + "|" + String.valueOf(dataState) + ";L:" + String.valueOf(getSignalStrength()) + ";Q:" + getSignalStrength2() + ";SNR:" + getSignalText()
                        + ";CQI:" + getLteLevel() + ";RSSI:" + getSignalDbmText() + ";A:" + asuText + ";F:" + areaCodeText + ";BW:" + bandwidth + ";TA:" + timingAdvanceText + ";C:" + String.valueOf(carrierCount) + ";N:" + (cellInfoList != null ? String.valueOf(cellInfoList.size()) : "null")
                        + "(" + String.valueOf(cellIdentity) + "){" + debugLog + "};" + cellModeTag + "; -" + rssiDetail + "; -" + String.valueOf(cellCount) + ";v" + GNetWorldMainActivity.appVersionName + ":" + String.valueOf(GNetWorldMainActivity.appVersionCode) + ";" + String.valueOf(locationPermitted) + ";" + String.valueOf(GNetWorldMainActivity.useApi1Multi) + ";" + String.valueOf(GNetWorldMainActivity.useApi1Serving) + ";" + String.valueOf(GNetWorldMainActivity.useApi17Snr) + ";" + String.valueOf(GNetWorldMainActivity.useNewNetworkTypeFunctions) + ";" + String.valueOf(GNetWorldMainActivity.serving5GFix) + ";" + String.valueOf(nrCellServing) + ";" + String.valueOf(signalValid) + ";;" + String.valueOf(cdmaFlag) + "\t"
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
            if (getNetworkGeneration().equals("4G") || getNetworkGeneration().equals("5G"))
                snapshot();
        } catch (Exception ignored) {
        }
    }

    public String radioTypeText;
    int nrMode;
    String signalChanelName;
    boolean isOverride;
    public String allNetworkTypes;
    public boolean active;
    private int nrSsRsrp;
    private int nrLevel;

    private class SignalCallback extends TelephonyCallback implements
            TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.ServiceStateListener,
            TelephonyCallback.CallStateListener,
            TelephonyCallback.DataConnectionStateListener,
            TelephonyCallback.DataActivityListener,
            TelephonyCallback.CarrierNetworkListener,
            TelephonyCallback.ActiveDataSubscriptionIdListener,
            TelephonyCallback.DisplayInfoListener
    {

        boolean started=false;


        @Override
        public void onActiveDataSubscriptionIdChanged(
                int subId) {
        }


        @Override
        public void onCallStateChanged(int state) {
        try{
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    GNetWorldMainActivity.wifiConnected = Boolean.FALSE;
                    GNetWorldMainActivity.inCall = Boolean.FALSE;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    GNetWorldMainActivity.wifiConnected = Boolean.TRUE;
                    GNetWorldMainActivity.inCall = Boolean.TRUE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    GNetWorldMainActivity.wifiConnected = Boolean.TRUE;
                    GNetWorldMainActivity.inCall = Boolean.FALSE;
                    break;
            }

            // logCallState is called only on a real change of the combined call/data
            // state, and coverageState is updated afterwards. coverageState must be non-null
            // before the first event, otherwise equals throws and the exception is swallowed.
            currentState=getCallDataState();
            if(!coverageState.equals(currentState)){
                logCallState(coverageState,currentState,networkType);
            }
            coverageState=currentState;
        }catch(Exception e){}
        }


        @Override
        public void onCarrierNetworkChange(boolean active) {
        }


        @Override
        public void onDataActivity(int state) {
        try{
            switch (state) {
                case TelephonyManager.DATA_ACTIVITY_NONE:
                    GNetWorldMainActivity.idleState="IDLE";
                    break;
                case TelephonyManager.DATA_ACTIVITY_IN:
                case TelephonyManager.DATA_ACTIVITY_INOUT:
                case TelephonyManager.DATA_ACTIVITY_OUT:
                    GNetWorldMainActivity.idleState="DATA";
                    break;
                default:
                    String dataInformation = "UNKNOWN: " + state;
                    GNetWorldMainActivity.idleState="IDLE";
                    break;
            }

            currentState=getCallDataState();
            if(!coverageState.equals(currentState)){
                logCallState(coverageState,currentState,networkType);
            }
            coverageState=currentState;
        }catch(Exception e){}
        }

        @Override
        public void onDataConnectionStateChanged(int state,int n) {
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState1) {

            try {
                if(Build.VERSION.SDK_INT>=30) {
                    serviceState = serviceState1;
                    boolean set = false;
                    // Take the packet-switched registration over the cellular (WWAN) transport
                    for (NetworkRegistrationInfo x : serviceState1.getNetworkRegistrationInfoList()) {
                        String ss = x.toString();
                        if (ss.contains("domain=PS") && ss.contains("transportType=WWAN")) {
                            cdmaDbmText = parseNrState(ss);
                            set = true;
                            break;
                        }
                    }
                    if (!set) {
                        cdmaDbmText = "";
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getDbm();
            } catch (Exception e) {
            }

            try {
                int rscpValue=parseRscp(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                if(rscpValue!=9999) {
                    gsmDbm = rscpValue;
                } else {
                    gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();
                }
            } catch (Exception e) {
            }

            try {
                //for 3g case
                cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaDbm();
            } catch (Exception e) {

            }

            try {
                cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthTdscdma.class).get(0).getDbm();
            } catch (Exception e) {
            }

            try {
                //UMTS
                cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();
            } catch (Exception e) {
            }


            try {
                //3g case
                evdoDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoDbm();
            } catch (Exception e) {
            }

            try {
                lteRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrp();
            } catch (Exception e) {
            }

            // 1111 marks an NR value that could not be read
            try {
                nrLevel = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getLevel();
            } catch (Exception e) {
                nrLevel=1111;
            }
            try {
                try {
                    nrCsiRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiRsrp();
                }catch (Exception e){
                    nrCsiRsrp = 1111;
                }
                try {
                    nrSsRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsRsrp();
                }catch (Exception e){
                    nrSsRsrp = 1111;
                }
            } catch (Exception e) {

            }
            try {
                bitErrorRate = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getBitErrorRate();
            } catch (Exception e) {
            }


            try {
                ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaEcio() / 10;
            } catch (Exception e) {
            }

            try {
                evdoEcio = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoEcio() / 10;
            } catch (Exception e) {
            }

            try {
                if(Build.VERSION.SDK_INT>=30) {
                    ecNo = parseEcnoValue(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                    if(ecNo==9999){
                       ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getEcNo();
                    }
                }
                else {
                   ecNo = parseEcnoValue(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                }
            } catch (Exception e) {
            }
            if((Build.VERSION.SDK_INT>=18)&&(ecNo==9999)) {


                try {
                    // Fall back to the hidden mEcNo field when parsing gave no value
                    Field ecNoField = CellSignalStrengthWcdma.class.getDeclaredField("mEcNo");
                    // Private field - always use accessible
                    ecNoField.setAccessible(true);

                    // get the property values
                    ecNo = ecNoField.getInt(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0));
                } catch (Exception e) {
                }
            }

            try {
                lteRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrq();
            } catch (Exception e) {
            }
            try {
                lteRssi = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssi();
            } catch (Exception e) {
            }

            try {
                lteRssnr = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssnr()/(double) GNetWorldMainActivity.snrFactorOld;
            } catch (Exception e) {

            }

            try {
                nrCsiRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiRsrq();
            }catch (Exception e){
                nrCsiRsrq = 1111;
            }
            try {
                try {
                    nrSsRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsRsrq();
                }catch (Exception e){
                    nrSsRsrq = 1111;
                }
                try {
                    nrCsiSinr = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiSinr();
                }catch (Exception e){
                    nrCsiSinr = 1111;
                }
                try {
                    nrSsSinr = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsSinr();
                }catch (Exception e){
                    nrSsSinr = 1111;
                }

            } catch (Exception e) {

            }

            // NR signal counts as valid only when 5G is enabled and the SS values are in range
            try{
                if(GNetWorldMainActivity.enable5gFunctions && nrSsRsrp>-200 && nrSsRsrp<0 && nrSsRsrq>-200 && nrSsRsrq<=0) {
                    signalValid=true;
                } else {
                    signalValid=false;
                }
            }catch(Exception e){}

        }

    }

    public int dbmPrimary;
    String lastCellInfo;
    private int offNet;
    public String publicInfoA;
    boolean statusFlag;
    GNetWorldMainActivity mainActivity;


    private class PhoneStateListenerImpl extends PhoneStateListener {
        private Field subscriptionField;
        private int subscriptionId = -1;

        // Binds this listener to a subscription through the hidden field of PhoneStateListener.
        String setSubscriptionId(int subscriptionId) {
            try {
                subscriptionField = this.getClass().getSuperclass().getDeclaredField("mSubscription");
                subscriptionField.setAccessible(true);
                subscriptionField.set(this, subscriptionId);
                return "mSubscription";
            } catch (Exception e) {
                try {
                    subscriptionField = this.getClass().getSuperclass().getDeclaredField("mSubId");
                    subscriptionField.setAccessible(true);
                    subscriptionField.set(this, subscriptionId);
                    return "mSubId";
                } catch (Exception e2) {
                    return e2.toString();
                }
            }
        }

        @Override
        public void onCallForwardingIndicatorChanged(boolean cfi) {

        }

        @Override
        public void onCallStateChanged(int callState, String incomingNumber) {try{
            switch (callState){
                case TelephonyManager.CALL_STATE_IDLE:
                    GNetWorldMainActivity.wifiConnected = false;
                    GNetWorldMainActivity.inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    GNetWorldMainActivity.wifiConnected = true;
                    GNetWorldMainActivity.inCall = true;
                    collectCellInfo2();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    GNetWorldMainActivity.wifiConnected = true;
                    GNetWorldMainActivity.inCall = false;
                    break;
                default:
            }
            currentState = getCallDataState();
            if (!coverageState.equals(currentState))logCallState(coverageState,currentState,networkType);
            coverageState = currentState;

            super.onCallStateChanged(callState, incomingNumber);
        }
        catch (Exception e) {}
        }

        @SuppressLint("NewApi")
        @Override
        public void onCellLocationChanged(CellLocation location) {

        }

        @Override
        public void onMessageWaitingIndicatorChanged(boolean mwi) {

        }

        @Override
        public void onDataActivity(int direction) { try{
            switch (direction) {
                case TelephonyManager.DATA_ACTIVITY_NONE:
                    GNetWorldMainActivity.idleState = "IDLE";
                    break;
                case TelephonyManager.DATA_ACTIVITY_IN:
                    GNetWorldMainActivity.idleState = "DATA";
                    break;
                case TelephonyManager.DATA_ACTIVITY_OUT:
                    GNetWorldMainActivity.idleState = "DATA";
                    break;
                case TelephonyManager.DATA_ACTIVITY_INOUT:
                    GNetWorldMainActivity.idleState = "DATA";
                    break;
                default:
                    String s1 = "UNKNOWN: " + direction;
                    GNetWorldMainActivity.idleState = "IDLE";
            }
            currentState = getCallDataState();
            if (!coverageState.equals(currentState))logCallState(coverageState,currentState,networkType);
            coverageState = currentState;
            super.onDataActivity(direction);
        }
        catch (Exception e) {}
        }

        @Override
        public void onDataConnectionStateChanged(int state) {

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState)
        {try
        {if (Build.VERSION.SDK_INT >= 30)
        {boolean nrValid = false;
            List<NetworkRegistrationInfo> nri = serviceState.getNetworkRegistrationInfoList();
            for (NetworkRegistrationInfo networkRegistrationInfo : nri)
            {String report = networkRegistrationInfo.toString();
                if (report.contains("domain=PS") && report.contains("transportType=WWAN"))
                {cdmaDbmText = parseNrState(networkRegistrationInfo.toString());
                    nrValid = true;
                    break;
                }

            }


            if (!nrValid)
            {cdmaDbmText = "";
            }

        }}
        catch (Exception e) {}
        }


        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
            if (!GNetWorldMainActivity.adsAllowed) return;
            super.onSignalStrengthsChanged(signalStrength);
            int ssL = 1;
            String signalStrengthReport = signalStrength.toString();

            int androidVersion = 10;
            try
            {
                androidVersion = Build.VERSION.SDK_INT;
            } catch (Exception e) {}

            publicInfoA = signalStrength.toString().replace("SignalStrength:","");

            if (androidVersion >= Build.VERSION_CODES.Q) {
                try
                {
                    gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getDbm();
                } catch (Exception e) {}

                try
                {
                    int gsmDbm2 = parseRscp(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                    if (gsmDbm2 != 9999) {gsmDbm = gsmDbm2;}
                    else {gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();}
                } catch (Exception e) {}

                try
                {
                    cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaDbm();
                } catch (Exception e) {}

                try
                {
                    cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthTdscdma.class).get(0).getDbm();
                } catch (Exception e) {}

                try
                {
                    cdmaDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();
                } catch (Exception e) {}

                try
                {
                    evdoDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoDbm();
                } catch (Exception e) {}

                try
                {
                    lteRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrp();
                } catch (Exception e) {}

                try
                {
                    nrLevel = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getLevel();
                } catch (Exception e) {nrLevel = 1111;}

                try{try
                {
                    nrCsiRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiRsrp();
                } catch (Exception e) {nrCsiRsrp = 1111;}

                    try
                    {
                        nrSsRsrp = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsRsrp();
                    } catch (Exception e) {nrSsRsrp = 1111;}
                }
                catch (Exception e) {}

                try
                {
                    bitErrorRate = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getBitErrorRate();
                } catch (Exception e) {}

                try
                {
                    ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaEcio() / 10;
                } catch (Exception e) {}

                try
                {
                    evdoEcio = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoEcio() / 10;

                }
                catch (Exception e) {}

                try {
                    if (androidVersion >= Build.VERSION_CODES.R) {
                        ecNo = parseEcnoValue(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                        if (ecNo == 9999) {ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getEcNo();}
                    }
                    else
                    {
                        ecNo = parseEcnoValue(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                    }
                }
                catch (Exception e) {}

                try {
                    if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (ecNo == 9999) {
                            Field field = CellSignalStrengthWcdma.class.getDeclaredField("mEcNo");
                            field.setAccessible(true);
                            ecNo = field.getInt(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0));
                        }
                    }
                } catch (Exception e) {}

                try
                {
                    lteRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrq();
                } catch (Exception e) {}

                try
                {
                    lteRssi = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssi();
                } catch (Exception e) {}

                try
                {
                    lteRssnr = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssnr() / (double) GNetWorldMainActivity.snrFactorOld;
                } catch (Exception e) {}

                try{try
                {
                    nrCsiRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiRsrq();
                } catch (Exception e) {nrCsiRsrq = 1111;}
                    try
                    {
                        nrSsRsrq = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsRsrq();
                    } catch (Exception e) {nrSsRsrq = 1111;}
                    try
                    {
                        nrCsiSinr = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getCsiSinr();
                    } catch (Exception e) {nrCsiSinr = 1111;}

                    try
                    {
                        nrSsSinr = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class).get(0).getSsSinr();
                    } catch (Exception e) {nrSsSinr = 1111;}}
                catch (Exception e) {}


                if (GNetWorldMainActivity.enable5gFunctions && nrSsRsrp > -200 && nrSsRsrp < 0 && nrSsRsrq > -200 && nrSsRsrq < 0) {
                    signalValid = true;
                } else {
                    signalValid = false;
                }

            } else {
                try {

                    // Older releases: the values are read by position from SignalStrength.toString()
                    String[] levels = signalStrengthReport.replace(": ", " ").replace(":", " ").replace(",", " ").split(" ");


                    try {
                        if (!getPhoneTypeName().equals("CDMA") && !getPhoneTypeName().equals("")) {
                            gsmDbm = signalStrength.getGsmSignalStrength();
                            bitErrorRate = signalStrength.getGsmBitErrorRate();
                            cdmaDbm = signalStrength.getCdmaDbm();

                            if (signalStrength.getCdmaDbm() > -120 && signalStrength.getCdmaDbm() < 0) {
                                ecNo = signalStrength.getCdmaEcio() / 10;
                            } else {
                                ecNo = 9999;
                            }
                            evdoDbm = signalStrength.getEvdoDbm();
                            evdoEcio = signalStrength.getEvdoEcio() / 10;
                            evdoSnr = signalStrength.getEvdoSnr();
                        } else {
                            try {
                                cdmaDbm = Integer.parseInt(levels[3]);
                            } catch (Exception e) {
                            }
                            try {
                                ecNo = Integer.parseInt(levels[4]) / 10;
                            } catch (Exception e) {
                            }
                            try {
                                evdoDbm = Integer.parseInt(levels[5]);
                            } catch (Exception e) {
                            }
                            try {
                                evdoEcio = Integer.parseInt(levels[6]) / 10;
                            } catch (Exception e) {
                            }
                            try {
                                evdoSnr = Integer.parseInt(levels[7]);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (signalStrengthReport.contains("gw"))
                        {boxedFlag = true;
                            try {cdmaDbm = Integer.parseInt(levels[3]);} catch (Exception e) {}
                            try {ecNo = Integer.parseInt(levels[4]) / 10;} catch (Exception e) {}
                            try {
                                lteRssi = Integer.parseInt(levels[10]);
                            } catch (Exception e) {
                            }
                            try {
                                lteRsrp = Integer.parseInt(levels[11]);
                            } catch (Exception e) {
                            }
                            try {
                                lteRsrq = Integer.parseInt(levels[12]);
                            } catch (Exception e) {
                            }
                            try {if (levels[13].equals("INVALID_SNR") || Integer.parseInt(levels[13]) >= 10000) {lteRssnr = -99;} else {lteRssnr = Double.parseDouble(levels[13]) / GNetWorldMainActivity.snrFactorOld;}} catch (Exception e) {}

                            try {
                                signalLevel = Integer.parseInt(levels[14]);
                            } catch (Exception e) {
                            }
                        } else {
                            ssL = 8;
                            try {if (levels[4].contains("-120")) {ssL = 9;}} catch (Exception e) {}
                            try {if (levels[9].equals(levels[10]) && !levels[9].equals("2147483647")) {ssL = 9;}} catch (Exception e) {}

                            try {if (signalStrengthReport.contains("GW") && signalStrengthReport.contains("CDMA") && signalStrengthReport.contains("LTE")) {ssL = 15;}} catch (Exception e) {}



                        try{lteRssi = Integer.parseInt(levels[ssL]);} catch (Exception e) {}
                        try{lteRsrp = Integer.parseInt(levels[ssL + 1]);} catch (Exception e) {}
                        try{lteRsrq = Integer.parseInt(levels[ssL + 2]);} catch (Exception e) {}
                        try{if (levels[ssL + 3].equals("INVALID_SNR") || Integer.parseInt(levels[ssL + 3]) >= 10000) {lteRssnr = -99;} else {lteRssnr = Double.parseDouble(levels[ssL + 3]) / GNetWorldMainActivity.snrFactorOld;}} catch (Exception e) {}

//Try to get LteRssnr from rawstrings

                        try {if (publicInfoA.contains("CellSignalStrengthLte") && publicInfoA.contains("rssnr")) {String rssnrText = parseRssnr(publicInfoA);lteRssnr = Double.parseDouble(rssnrText);}} catch (Exception e) {}

                        try {
                            signalLevel = Integer.parseInt(levels[ssL + 4]);
                        } catch (Exception e) {
                        }
                        }}
                    catch (Exception e) {}

                } catch (Exception e) {  }
            }
            } catch (Exception e) {}
        }

    }
}
