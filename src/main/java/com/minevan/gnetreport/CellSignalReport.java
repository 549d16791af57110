package com.minevan.gnetreport;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Gathers subscription, device, operator and serving-cell data for one SIM access mode chosen by
 * simSlot, and registers the telephony listeners that keep it current. Failures are swallowed
 * almost everywhere, so any field whose source fails keeps its start value from the constructor.
 */
public class CellSignalReport {
    List<CellInfo> cellInfoList;
    ServiceState serviceState;
    public String networkTypeString;
    public String reportText;
    public String summaryText;
    public String detailText;
    public String extraText;
    public String[][] cellTable;
    public boolean reportReady;
    String cellRows;
    String allCellInfoText;
    String band;
    String bandInfo;
    String cellIdText;
    String countryIsoText;
    String cellKey;
    String lacKey;
    // 1 and 2: SIM slots; 44: dual-SIM helper; 55: vendor telephony class loaded by reflection
    int simSlot;
    String rxLevelLabel;
    String rxQualLabel;
    String rncLabel;
    String pscLabel;
    String lacLabel;
    boolean rxLevelEnabled;
    boolean rxQualEnabled;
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
    String statusText;
    public int signalQuality;
    public boolean hasSignal;
    public boolean isNr;
    String radioType;
    String bandwidthText;
    boolean voiceConnected;
    Boolean caActive;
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
    String cellArea;
    boolean airplaneMode;
    int dbm;
    boolean active;
    String cdmaDbmText;
    String evdoDbmText;
    String evdoSnrText;
    public String operatorText;
    public String operatorCode;
    private String softwareVersion;
    public String cellId;
    public String deviceId;
    private String subscriberId;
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
    public String generation;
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
    int networkType;
    private String simOperatorName;
    public String iccText;
    String imeiText;
    String imsiText;
    String msisdnText;
    private String mccValue;
    private String mncValue;
    private String simCountryIso;
    private String networkOperatorText;
    private int phoneType;
    private int networkTypeCode;
    private int rxLevel;
    private int rxQual;
    private int rscp;
    private int ecno;
    private int rsrp;
    private int rsrq;
    private int cdmaDbm;
    private int cdmaEcio;
    private int evdoDbm;
    private double evdoEcio;
    private int evdoSnr;
    private int gsmSignalStrength;
    private int gsmBitErrorRate;
    private int lteSignalStrength;
    private int lteRsrp;
    private int lteRsrq;
    private int lteRssnr;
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
    private int lteRsrqValue;
    private double lteRssnrDb;
    private double lteRsrqDb;
    private int nrSsRsrpValue;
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
    GNetWorldMainActivity activity;
    TelephonyManager telephonyManager;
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
    CdmaCellLocation cdmaCellLocation;

    /**
     * The context must be a GNetWorldMainActivity: the cast below is outside any try, so another
     * Context makes the constructor throw ClassCastException. className is used only for slot 55,
     * where it names the class loaded by reflection.
     */
    public CellSignalReport(Context context, int simSlot, String className, String managerLabel) {
        networkTypeString = "";
        reportText = "";
        summaryText = "";
        detailText = "";
        extraText = "";
        // Six rows of twelve columns, all null until filled.
        cellTable = new String[6][12];
        reportReady = false;
        cellRows = "";
        allCellInfoText = "";
        band = "";
        bandInfo = "";
        cellIdText = "";
        countryIsoText = "";
        cellKey = "";
        lacKey = "";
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
        radioType = "";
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
        networkOperatorText = "";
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
        evdoEcio = 1111.0;
        evdoSnr = 1111;
        gsmSignalStrength = 99;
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
        nrSsRsrpValue = 1111;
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
        // The parameter replaces the placeholder 1 set above. Every slot check below reads this
        // value.
        this.simSlot = simSlot;
        this.className = className;
        this.managerLabel = managerLabel;
        activity = (GNetWorldMainActivity) context;
        rxLevel = 0;
        try {
            // "phone" is the TELEPHONY_SERVICE name. If this fails, telephonyManager stays null
            // and the later calls on it fail inside their own try blocks.
            telephonyManager = (TelephonyManager) context.getSystemService("phone");
        } catch (Exception ignored) {}
        try {
            int slot = this.simSlot;
            // Precedence groups this as slot 1, or slot 2 only in dual-SIM mode, and in both cases
            // API 22 or higher.
            if ((slot == 1 || slot == 2 && GNetWorldMainActivity.dualSim) && GNetWorldMainActivity.sdkVersion >= 22) {
                subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            }
        } catch (Exception ignored) {}
        try {
            int slot = this.simSlot;
            if ((slot == 1 || slot == 2 && GNetWorldMainActivity.dualSim) && GNetWorldMainActivity.sdkVersion >= 22) {
                dualSimEnabled = isDualSimEnabled();
            }
        } catch (Exception ignored) {}
        if (this.simSlot == 55) {
            // Try the vendor class constructor first, then its static getDefault factories
            try {
                // getConstructor throws NoSuchMethodException when there is no (Context)
                // constructor. Control then falls to getDefault(int) and then to getDefault(). If
                // all three fail, phoneInstance stays null and constructorInfo stays empty, so
                // every later reflective call for slot 55 fails inside its try.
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
                    // getDeclaredMethod can return a non-public method, so access is opened before
                    // the call.
                    declaredMethod.setAccessible(true);
                    // The receiver is null because getDefault is invoked as a static method. The
                    // argument 1 is the slot index passed to it.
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
                // manager here even when dualSim is false.
                SubscriptionManager manager = subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
                try {
                    // simSlot is 1-based and the API takes a 0-based index, so slot 1 maps to
                    // index 0. A missing subscription throws NullPointerException on the first
                    // dereference. Fields assigned before the failure keep their new values and
                    // the rest keep their defaults.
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
                // The listener is registered even if the read above failed. It repeats the same
                // reads whenever subscriptions change, with the same partial-update behaviour on
                // failure.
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
                // subscriptionId is the value read above, or -1 if that read did not run or failed
                // before reaching it.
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
            // Below API 31 the code uses PhoneStateListener. From API 31 it registers a
            // TelephonyCallback on the slot-specific manager instead.
            if (sdk < 31) {
                signalStrengthListener = new PhoneStateListenerImpl();
                cellLocationListener = new PhoneStateListenerImpl();
                callStateListener = new PhoneStateListenerImpl();
                dataActivityListener = new PhoneStateListenerImpl();
                try {
                    // Below API 29, signal and cell-location events go to the default manager.
                    // This happens only for slot 1 in single-SIM mode or slot 2 in dual-SIM mode,
                    // so slot 1 in dual-SIM mode registers neither here. From API 29, the
                    // per-subscription manager created above is used.
                    if (sdk < 29) {
                        int slot = this.simSlot;
                        if (slot == 1 && !GNetWorldMainActivity.dualSim || slot == 2 && GNetWorldMainActivity.dualSim) {
                            // 256 is LISTEN_SIGNAL_STRENGTHS and 16 is LISTEN_CELL_LOCATION.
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
                        // 32 is LISTEN_CALL_STATE and 128 is LISTEN_DATA_ACTIVITY. For slots 1 and
                        // 2 these always go to the default manager, whatever the dual-SIM mode.
                        telephonyManager.listen(callStateListener, 32);
                        telephonyManager.listen(dataActivityListener, 128);
                    }
                } catch (Exception ignored) {}
                try {
                    if (this.simSlot == 44) {
                        DualSimHelper.listen(1, signalStrengthListener, 256);
                        DualSimHelper.listen(1, cellLocationListener, 16);
                        DualSimHelper.listen(1, callStateListener, 32);
                        DualSimHelper.listen(1, dataActivityListener, 128);
                    }
                } catch (Exception ignored) {}
                try {
                    if (this.simSlot == 55) {
                        // The vendor listen takes the listener, the event mask and a slot index.
                        Class<?>[] parameterTypes = {PhoneStateListener.class, int.class, int.class};
                        try {
                            // Only these two class names get selectSlot(1). The result of the
                            // first call is kept in listenerSlotResult.
                            if (this.className.contains("TelephonyManagerEx") || this.className.contains("MSimTelephonyManager")) {
                                listenerSlotResult = signalStrengthListener.selectSlot(1);
                                cellLocationListener.selectSlot(1);
                                callStateListener.selectSlot(1);
                                dataActivityListener.selectSlot(1);
                            }
                        } catch (Exception ignored) {}
                        // If getMethod fails, none of the four listeners is registered through the
                        // vendor class.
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
                    // Callbacks run on the activity's main executor. If slotTelephonyManager is
                    // null, this throws and is ignored, so nothing is registered.
                    slotTelephonyManager.registerTelephonyCallback(activity.getMainExecutor(), telephonyCallback);
                } catch (Exception ignored) {}
            }
            // A fixed start value, kept when telephonyManager is null or getPhoneType fails.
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
                        // This call has no try of its own. If it throws, the operator name and
                        // network type steps below are skipped through the enclosing catch.
                        setSimCountryIso(telephonyManager.getSimCountryIso().toUpperCase());
                        setSimOperatorName(telephonyManager.getSimOperatorName());
                        try {
                            // Below API 30 getNetworkType is used. From API 30 getDataNetworkType
                            // is used instead.
                            setNetworkType(GNetWorldMainActivity.sdkVersion < 30 ? telephonyManager.getNetworkType() : telephonyManager.getDataNetworkType());
                        } catch (Exception e) {
                            setNetworkTypeUnknown();
                        }
                        // The numeric type code is stored as text, for example 13 becomes "13".
                        networkTypeString = String.valueOf(networkTypeCode);
                    } else if (slot == 2) {
                        try {
                            setDeviceId(invokeTelephonyMethod(context, "getDeviceId", 1));
                        } catch (Exception ignored) {}
                        setSubscriberId(telephonyManager.getSubscriberId());
                    }
                } catch (Exception ignored) {}
            }
            if (this.simSlot == 44) {
                try {
                    setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
                } catch (Exception ignored) {}
                try {
                    setDeviceId(DualSimHelper.getDeviceId(1));
                } catch (Exception ignored) {}
                try {
                    setSubscriberId(DualSimHelper.getSubscriberId(1));
                } catch (Exception ignored) {}
                try {
                    setLine1Number(DualSimHelper.getLine1Number(1));
                } catch (Exception ignored) {}
                try {
                    setSimCountryIso(DualSimHelper.getSimCountryIso(1).toUpperCase());
                } catch (Exception ignored) {}
                try {
                    setSimOperatorName(DualSimHelper.getSimOperatorName(1));
                } catch (Exception ignored) {}
                try {
                    setNetworkType(DualSimHelper.getNetworkType(1));
                    networkTypeString = String.valueOf(DualSimHelper.getNetworkType(1));
                } catch (Exception ignored) {}
            }
            if (this.simSlot == 55) {
                try {
                    setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
                } catch (Exception ignored) {}
                try {
                    setDeviceId(invokePhoneMethod("getDeviceId", 1));
                } catch (Exception ignored) {}
                try {
                    setSubscriberId(invokePhoneMethod("getSubscriberId", 1));
                } catch (Exception ignored) {}
                try {
                    setLine1Number(invokePhoneMethod("getLine1Number", 1));
                } catch (Exception ignored) {}
                try {
                    setSimCountryIso(invokePhoneMethod("getSimCountry", 1));
                } catch (Exception ignored) {}
                try {
                    setSimOperatorName(invokePhoneMethod("getSimOperatorName", 1));
                } catch (Exception ignored) {}
                try {
                    // parseInt throws NumberFormatException on a non-numeric result. The exception
                    // is ignored, so the network type is left unset.
                    int parsedType = Integer.parseInt(invokePhoneMethod("getNetworkType", 1));
                    setNetworkType(parsedType);
                    networkTypeString = String.valueOf(parsedType);
                } catch (Exception ignored) {}
            }
            // Only a non-empty, non-CDMA phone type name takes the GSM path. An empty name goes to
            // the CDMA branch below.
            if (!getPhoneTypeName().equals("CDMA") && !getPhoneTypeName().equals("")) {
                try {
                    int slot = this.simSlot;
                    if (slot == 1) {
                        // If the location is not a GsmCellLocation, the cast throws. The exception
                        // is ignored and gsmCellLocation stays null, which gives cell id -9 and
                        // LAC "--" below.
                        this.gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    } else if (slot == 44) {
                        this.gsmCellLocation = (GsmCellLocation) DualSimHelper.getCellLocation(1);
                    } else if (slot == 55) {
                        this.gsmCellLocation = (GsmCellLocation) phoneClass.getMethod("getCellLocation", int.class).invoke(phoneInstance, 1);
                    }
                } catch (Exception ignored) {}
                try {
                    int slot = this.simSlot;
                    if (slot == 1) {
                        // The network operator string is MCC followed by MNC. For example,
                        // "310260" gives MCC "310" and MNC "260". An empty string gives empty
                        // values for both. A string shorter than three characters throws, and the
                        // operator name step is then skipped.
                        setMcc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(0, 3) : "");
                        setMnc(!telephonyManager.getNetworkOperator().equals("") ? telephonyManager.getNetworkOperator().substring(3) : "");
                        setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
                    } else if (slot == 2) {
                        updateOperatorFromSecondSim();
                    } else if (slot == 55) {
                        // The same split as for slot 1, applied to the vendor class result.
                        setMcc(!invokePhoneMethod("getNetworkOperator", 1).equals("") ? invokePhoneMethod("getNetworkOperator", 1).substring(0, 3) : "");
                        setMnc(!invokePhoneMethod("getNetworkOperator", 1).equals("") ? invokePhoneMethod("getNetworkOperator", 1).substring(3) : "");
                        setNetworkOperatorName(invokePhoneMethod("getNetworkOperatorName", 1));
                    }
                } catch (Exception ignored) {}
                int slot = this.simSlot;
                // Slot 2 is excluded, so its cell id and LAC keep their start values here.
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
                    if (slot == 1 || slot == 2 && GNetWorldMainActivity.dualSim || slot == 44 || slot == 55) {
                        // The cast fails for a non-CDMA location, which leaves cdmaCellLocation
                        // null and gives cell id -9 and LAC "--" below.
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
                        setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
                    } catch (Exception ignored) {}
                } else if (slot == 2) {
                    updateOperatorFromSecondSim();
                } else if (slot == 44) {
                    try {
                        // The same MCC/MNC split, using the dual-SIM helper with index 1.
                        setMcc(!DualSimHelper.getNetworkOperator(1).equals("") ? DualSimHelper.getNetworkOperator(1).substring(0, 3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setMnc(!DualSimHelper.getNetworkOperator(1).equals("") ? DualSimHelper.getNetworkOperator(1).substring(3) : "");
                    } catch (Exception ignored) {}
                    try {
                        setNetworkOperatorName(DualSimHelper.getNetworkOperatorName(1));
                    } catch (Exception ignored) {}
                }
                CdmaCellLocation location = this.cdmaCellLocation;
                if (location == null) {
                    setCellId(-9);
                    setLac("--");
                } else {
                    // On this path the base station id is the cell id and the network id is the
                    // LAC. cellId is assigned directly, not through setCellId.
                    cellId = String.valueOf(location.getBaseStationId());
                    setLac(String.valueOf(this.cdmaCellLocation.getNetworkId()));
                }
            }
            // Runs last so that it sees every value gathered above. Any exception not caught
            // earlier in this block skips it.
            update();
        } catch (Exception ignored) {}
    }
}
