package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Holds the latest telephony readings. The listener overwrites them field by field, and any read
 * that fails keeps the previous value.
 */
public class CellSignalReport {

    public String cellInfo;
    String coverageState;
    String currentState;
    int networkType;
    public int dbmValue;
    boolean signalValid;
    int cdmaDbmValue;
    String cellInfoTag;
    public String lacCode;
    boolean gpsFlag;
    String cdmaDbmText;
    public String generation;
    public String channelText;
    public int dbmPrimary;
    public boolean dataEnabled;
    public boolean airplaneFlag;
    String radioType;
    boolean active;
    public String cellListText;
    String lastCellInfo;
    private int gsmDbm;
    private int bitErrorRate;
    private int cdmaDbm;
    private int ecNo;
    private int evdoDbm;
    private int evdoEcio;
    private int evdoSnr;
    private int lteRsrp;
    private int lteRsrq;
    private double lteRssnr;
    private int signalLevel;
    private int lteRssi;
    private int offNet;
    private int dataNetworkType2;
    private int lteRssi2;
    private double cachedLevel;
    private int nrCsiRsrp;
    private int nrCsiRsrq;
    private double nrCsiSinr;
    private int nrSsRsrp;
    private int nrSsRsrq;
    private double nrSsSinr;
    private int nrLevel;
    public String publicInfoA;
    private Boolean boxedFlag;
    boolean statusFlag;
    GNetWorldMainActivity mainActivity;
    DualSimHelper cellHelper;
    GsmCellLocation gsmLocation;
    CdmaCellLocation cdmaLocation;


    /**
     * Every callback swallows exceptions, so a failing step leaves earlier values and state in
     * place.
     */
    private class PhoneStateListenerImpl extends PhoneStateListener {
        private Field subscriptionField;
        private int subscriptionId = -1;

        // Binds this listener to a subscription through the hidden field of PhoneStateListener.
        String setSubscriptionId(int subscriptionId) {
            try {
                // The hidden field name is tried in this order: "mSubscription", then "mSubId".
                // Returns the name of the field that was set, or the text of the second exception
                // if neither could be set.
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
                    // Ringing and off-hook both set wifiConnected. Only ringing sets inCall and
                    // collects cell info.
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
            // A transition is reported only when the combined call/data state text changes.
            // coverageState must be non-null before the first callback; otherwise equals throws,
            // the catch swallows it, and the state is never stored.
            if (!coverageState.equals(currentState))onCallStateChanged2(coverageState,currentState,networkType);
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
                    // Inbound, outbound and two-way activity all map to "DATA". Unrecognised codes
                    // count as "IDLE".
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
            if (!coverageState.equals(currentState))onCallStateChanged2(coverageState,currentState,networkType);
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
                // Picks the first registration whose text shows the packet-switched domain over
                // WWAN. Matching is done on toString() text, not on getters.
                if (report.contains("domain=PS") && report.contains("transportType=WWAN"))
                {cdmaDbmText = parseNrState(networkRegistrationInfo.toString());
                    nrValid = true;
                    break;
                }

            }


            // Cleared when no such registration exists, so stale text is not kept. Below API 30
            // the value is left untouched.
            if (!nrValid)
            {cdmaDbmText = "";
            }

        }}
        catch (Exception e) {}
        }


        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
            // When ads are not allowed, nothing is updated, not even the superclass handler.
            if (!GNetWorldMainActivity.adsAllowed) return;
            super.onSignalStrengthsChanged(signalStrength);
            int ssL = 1;
            String signalStrengthReport = signalStrength.toString();

            // Falls back to 10 if reading SDK_INT fails, which selects the pre-Q parsing branch.
            int androidVersion = 10;
            try
            {
                androidVersion = Build.VERSION.SDK_INT;
            } catch (Exception e) {}

            // Keeps the raw report without its "SignalStrength:" prefix. The RSSNR text lookup on
            // older releases reads from it.
            publicInfoA = signalStrength.toString().replace("SignalStrength:","");

            // From Q onward each value comes from the first entry of its technology. An empty list
            // throws on get(0), the catch swallows it, and the field keeps its previous reading.
            if (androidVersion >= Build.VERSION_CODES.Q) {
                try
                {
                    gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getDbm();
                } catch (Exception e) {}

                try
                {
                    // 9999 from parseRscp means no RSCP was found in the text, so the WCDMA dBm is
                    // used instead. When a WCDMA entry exists, it overrides the GSM dBm read just
                    // above.
                    int gsmDbm2 = parseRscp(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                    if (gsmDbm2 != 9999) {gsmDbm = gsmDbm2;}
                    else {gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();}
                } catch (Exception e) {}

                try
                {
                    // cdmaDbm is overwritten in the order CDMA, TD-SCDMA, WCDMA, so the last
                    // technology present in the report wins.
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
                    // 1111 marks an NR value as unavailable. Each NR read falls back on its own,
                    // so one failure does not block the others.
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
                    // Integer division by 10 truncates toward zero, so -155 becomes -15.
                    ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaEcio() / 10;
                } catch (Exception e) {}

                try
                {
                    evdoEcio = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoEcio() / 10;

                }
                catch (Exception e) {}

                // On success this replaces the CDMA Ec/Io read above. 9999 marks "not found in the
                // text"; from R onward it falls back to getEcNo(), and on earlier releases the
                // sentinel stays for the step below.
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
                        // Last attempt, made only while ecNo still holds the 9999 sentinel. Any
                        // failure leaves 9999 in place.
                        if (ecNo == 9999) {
                            Field field = CellSignalStrengthWcdma.class.getDeclaredField("mEcNo");
                            field.setAccessible(true);
                            ecNo = field.getInt(signalStrength);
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
                    lteRssnr = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssnr() / GNetWorldMainActivity.snrFactorOld;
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


                // Valid only with 5G functions enabled and both SS-RSRP and SS-RSRQ strictly
                // between -200 and 0. The 1111 "unavailable" sentinel therefore never counts as
                // valid.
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
                        // The getters are used only for a non-empty, non-CDMA phone type.
                        // Otherwise CDMA and EVDO values come from tokens 3 to 7.
                        if (!getPhoneTypeName().equals("CDMA") && !getPhoneTypeName().equals("")) {
                            gsmDbm = signalStrength.getGsmSignalStrength();
                            bitErrorRate = signalStrength.getGsmBitErrorRate();
                            cdmaDbm = signalStrength.getCdmaDbm();

                            // Ec/Io is taken only when CDMA dBm is strictly between -120 and 0.
                            // Otherwise ecNo is set to the 9999 sentinel.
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
                        // A lowercase "gw" report uses fixed positions: CDMA dBm at 3, Ec/Io at 4,
                        // then LTE RSSI, RSRP, RSRQ, RSSNR and level at 10 to 14.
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
                            // Default offset 8; a "-120" in token 4, or equal tokens 9 and 10 that
                            // are not "2147483647", moves it to 9; a report naming GW, CDMA and
                            // LTE moves it to 15. Later checks override earlier ones. With offset
                            // 8, RSSI, RSRP, RSRQ, RSSNR and level come from tokens 8 to 12.
                            ssL = 8;
                            try {if (levels[4].contains("-120")) {ssL = 9;}} catch (Exception e) {}
                            try {if (levels[9].equals(levels[10]) && !levels[9].equals("2147483647")) {ssL = 9;}} catch (Exception e) {}

                            try {if (signalStrengthReport.contains("GW") && signalStrengthReport.contains("CDMA") && signalStrengthReport.contains("LTE")) {ssL = 15;}} catch (Exception e) {}



                        try{lteRssi = Integer.parseInt(levels[ssL]);} catch (Exception e) {}
                        try{lteRsrp = Integer.parseInt(levels[ssL + 1]);} catch (Exception e) {}
                        try{lteRsrq = Integer.parseInt(levels[ssL + 2]);} catch (Exception e) {}
                        // "INVALID_SNR" or a raw value of 10000 or more is stored as -99. Any
                        // other value is scaled by snrFactorOld.
                        try{if (levels[ssL + 3].equals("INVALID_SNR") || Integer.parseInt(levels[ssL + 3]) >= 10000) {lteRssnr = -99;} else {lteRssnr = Double.parseDouble(levels[ssL + 3]) / GNetWorldMainActivity.snrFactorOld;}} catch (Exception e) {}

//Try to get LteRssnr from rawstrings

                        try {if (publicInfoA.contains("CellSignalStrengthLte") && publicInfoA.contains("rssnr")) {String rssnrText = rssnrText(publicInfoA);lteRssnr = Double.parseDouble(rssnrText);}} catch (Exception e) {}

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
