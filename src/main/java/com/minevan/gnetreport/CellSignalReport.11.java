package com.minevan.gnetreport;
import android.os.Build;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import java.lang.reflect.Field;

public class CellSignalReport {
    ServiceState serviceState;
    public String radioTypeText;
    String coverageState;
    String currentState;
    int networkType;
    public int signalQuality;
    boolean signalValid;
    int nrMode;
    String signalChanelName;
    boolean isOverride;
    String cdmaDbmText;
    public String allNetworkTypes;
    public boolean active;
    String cellInfoTag;
    boolean gpsFlag;
    public String lacCode;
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
    private int dbmPrimary;
    private int cdmaDbmValue;
    private double cachedLevel;
    private int nrCsiRsrp;
    private int nrCsiRsrq;
    private double nrCsiSinr;
    private int nrSsRsrp;
    private int nrSsRsrq;
    private double nrSsSinr;
    private int nrLevel;
    boolean allowed;
    TelephonyManager telephonyManager;
    GsmCellLocation gsmLocation;
    CdmaCellLocation cdmaLocation;

    /**
     * Receives telephony events through TelephonyCallback, which needs API 31 to register. Every
     * handler swallows its own exceptions, so one failed read never stops the others.
     */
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
                    GNetWorldMainActivity.inCall = Boolean.FALSE;
                    GNetWorldMainActivity.ringing = Boolean.FALSE;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    GNetWorldMainActivity.inCall = Boolean.TRUE;
                    GNetWorldMainActivity.ringing = Boolean.TRUE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    GNetWorldMainActivity.inCall = Boolean.TRUE;
                    GNetWorldMainActivity.ringing = Boolean.FALSE;
                    break;
            }

            // onCallStateChanged2 is reported only on a real change of the combined call/data
            // state, and coverageState is updated afterwards. coverageState must be non-null
            // before the first event, otherwise equals throws and the exception is swallowed.
            currentState=getCallDataState();
            if(!coverageState.equals(currentState)){
                onCallStateChanged2(coverageState,currentState,networkType);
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
                // Unknown activity codes are treated as idle.
                default:
                    String dataInformation = "UNKNOWN: " + state;
                    GNetWorldMainActivity.idleState="IDLE";
                    break;
            }

            // Same transition check as in onCallStateChanged: only a change of the combined state
            // is reported.
            currentState=getCallDataState();
            if(!coverageState.equals(currentState)){
                onCallStateChanged2(coverageState,currentState,networkType);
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
                // getNetworkRegistrationInfoList was added in API 30. Below that level, neither
                // serviceState nor cdmaDbmText is updated here.
                if(Build.VERSION.SDK_INT>=30) {
                    serviceState = serviceState1;
                    boolean set = false;
                    // Take the packet-switched registration over the cellular (WWAN) transport
                    for (NetworkRegistrationInfo x : serviceState1.getNetworkRegistrationInfoList()) {
                        // Matching is done on the toString() text, so it depends on the platform's
                        // formatting. The first matching entry wins.
                        String ss = x.toString();
                        if (ss.contains("domain=PS") && ss.contains("transportType=WWAN")) {
                            cdmaDbmText = parseNrState(ss);
                            set = true;
                            break;
                        }
                    }
                    // An empty string marks that no packet-switched WWAN registration was present
                    // in this update.
                    if (!set) {
                        cdmaDbmText = "";
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Each metric is read in its own try block, so a missing technology (empty list) only
         * leaves that field at its previous value. NR fields are set to 1111 instead of being
         * kept.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class).get(0).getDbm();
            } catch (Exception e) {
            }

            try {
                // Takes precedence over the GSM value read just above whenever a WCDMA entry
                // exists. If parseRscp returns 9999, no RSCP was found in the text, so the
                // platform dBm is used instead. With no WCDMA entry, get(0) throws and gsmDbm
                // keeps the GSM reading.
                int rscpValue=parseRscp(signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).toString());
                if(rscpValue!=9999) {
                    gsmDbm = rscpValue;
                } else {
                    gsmDbm = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class).get(0).getDbm();
                }
            } catch (Exception e) {
            }

            // Each cdmaDbm read overwrites the one before, in the order CDMA, TD-SCDMA, WCDMA, so
            // the last technology present wins. An empty list makes get(0) throw, which leaves the
            // earlier value in place.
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
                // The platform reports CDMA Ec/Io in tenths of dB. Integer division truncates
                // toward zero, so -155 becomes -15.
                ecNo = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getCdmaEcio() / 10;
            } catch (Exception e) {
            }

            try {
                evdoEcio = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class).get(0).getEvdoEcio() / 10;
            } catch (Exception e) {
            }

            // Runs after the CDMA Ec/Io read and replaces it whenever a WCDMA entry exists. From
            // API 30 a parse result of 9999 (nothing parsed) falls back to getEcNo(), which was
            // added in that level. Below API 30 the 9999 is kept here and handled by the
            // reflection step below.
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
            // Only reached while ecNo still holds the 9999 sentinel. CellSignalStrengthWcdma
            // exists from API 18. If the reflective read fails, ecNo stays 9999.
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
                lteRssnr = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRssnr()/GNetWorldMainActivity.snrFactorOld;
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
                // The 1111 sentinel falls outside both ranges, so an unreadable SS-RSRP or SS-RSRQ
                // always makes signalValid false. RSRP must lie strictly between -200 and 0, and
                // RSRQ between -200 and 0 inclusive.
                if(GNetWorldMainActivity.enable5g && nrSsRsrp>-200 && nrSsRsrp<0 && nrSsRsrq>-200 && nrSsRsrq<=0) {
                    signalValid=true;
                } else {
                    signalValid=false;
                }
            }catch(Exception e){}

        }

    }
}
