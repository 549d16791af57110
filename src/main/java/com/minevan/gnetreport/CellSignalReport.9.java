package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import java.lang.reflect.Field;

public class CellSignalReport{

    public String[][] cellTable;
    int networkType, dataCount;
    String lastRawSignal;
    int sampleCount, lastSignalDbm;
    String cellInfoRaw;
    boolean active;
    String cellInfoTag;
    boolean signalValid, hasSignal2;
    String signalLabel, asuText;
    int lastSignalLevel;
    boolean cdmaFlag;
    public String cellId;
    private String operatorName;
    public String baseStationId, baseStationText;
    private String operatorName2;
    public String lac, generation2, bandwidthText, areaCodeText, line1Label, areaCodeText2;
    private String cachedOperator;
    public int dataIndex;
    public boolean cellInfoEnabled;
    public int baseStationIdInt;
    String cellInfoClassNames, cellInfoPrevious;
    public String bandwidth;
    boolean gpsFlag;

    private int networkTypeCode;
    private int gsmDbm;
    private int rssiDbm;
    private int asuLevelValue;
    private int cdmaDbmValue, cdmaEcioValue, evdoDbmValue, evdoEcioValue, evdoSnrValue;
    private int lteRsrpValue, lteRsrqValue;
    private double lteRssiLevel;
    private int lteSnrValue;
    private int nrCsiRsrpValue, ecIo;
    private double ecIoDouble;
    private int dbmPrimary, lteRssi2;
    private double cachedLevel;
    private int nrCsiRsrp, nrCsiRsrq;
    private double nrCsiSinr;
    private int nrSsRsrp, nrSsRsrq;
    private double nrSsSinr;
    String networkLabel;
    boolean flagC, airplaneFlag;
    Context context;
    Class<?> reflectedClass;
    Object reflectedObject;

    @SuppressLint("NewApi")
    public void updateCellInfo(final CellInfo ci){

        try {
            cellInfoClassNames = ci.toString();
            if (ci instanceof CellInfoLte) {
                // -9999 is left in place when getDbm fails, and it is what lteRsrpValue receives.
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
                // A cell reported as LTE is labelled 5G when flagC or signalValid is set.
                generation2 = (flagC || signalValid) ? "5G" : "4G";

                try {
                    // The upper bound keeps out Integer.MAX_VALUE, which the platform returns for
                    // unavailable values.
                    if (ccl.getTac()>=0 && ccl.getTac()<2147483645)setAreaCode(String.valueOf(ccl.getTac()));
                } catch (Exception ignoredL3) {}
                try {
                    if (ccl.getCi() >= 0 && ccl.getCi() < 2147483645) {
                        String c = String.valueOf(ccl.getCi());setCellId(ccl.getCi());
                    }
                } catch (Exception ignoredl4) {}
                try {
                    // An out-of-range PCI clears the stored value, so the previous cell's PCI is
                    // not kept.
                    if (ccl.getPci()>=0 && ccl.getPci()<1100) {setPci(String.valueOf(ccl.getPci()));} else {setPci("");}
                } catch (Exception ignoredL5){}
                CellSignalStrengthLte cqc = cl.getCellSignalStrength();
                try {pci = applyRsrpFactor(cqc.getDbm());} catch (Exception ignoredL6) {}
                try {asuText = String.valueOf(cqc.getAsuLevel());} catch (Exception ignoredL7) {}
                String valueg = "";
                try {valueg = parseRsrq(cl.toString());}catch (Exception ignoredL7){}
                try {
                    if(GNetWorldMainActivity.sdkVersion >=17) {
                        String v = parseCellName(cl.toString());
                        try {
                            // "xxx" or an empty string from the text parse means no value. Only
                            // timing advance values from 0 to 219 are accepted as the fallback.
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
                    // The CQI parsed from text wins. The API value is used only when the text gave
                    // nothing.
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
                        // cell's text, then on SDK 28+ taken from fallbackCellCode. The result is
                        // stored even when empty, which replaces any earlier value.
                        if (arf>=0 && arf < Integer.MAX_VALUE) EarFcn = String.valueOf(arf);
                        else {
                            try {EarFcn = parseCellNumber(cl.toString());
                                int arf2 = Integer.parseInt(EarFcn);
                                if (arf2>=0 && arf2 < Integer.MAX_VALUE){EarFcn = String.valueOf(arf2);}
                            }catch (Exception IL) {}
                        }
                        try {
                            if (EarFcn.equals("") && GNetWorldMainActivity.sdkVersion >=28) EarFcn = fallbackCellCode();
                        }catch (Exception E){}
                        setBaseStationId(EarFcn);
                    }
                }catch (Exception ignoredL8){}
                try {
                    if (GNetWorldMainActivity.sdkVersion >=28) {
                        String bw = "";
                        try {
                            bw = readNetworkTypeName();
                            // The network type name fills bandwidth. The cell's numeric bandwidth
                            // is used only when that name is empty.
                            bandwidth = bw;
                        }catch (Exception E){}
                        try {
                            // fall back to the cell's own bandwidth when no name is available
                            if (bw.equals("")) {
                                int bandw = ccl.getBandwidth();
                                if (bandw >= 0 && bandw < Integer.MAX_VALUE) setBandwidth(bandw);
                            }
                        }catch (Exception E){}
                        gpsFlag = hasNrSupport();
                    }
                }catch (Exception ignoredL10){}
                try {
                    // lteRsrpValue is assigned before any parsing. A non-numeric RSRQ keeps the
                    // previous lteRsrqValue, and an empty CQI makes parseInt throw, which keeps
                    // the previous lteSnrValue.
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
                // The LAC and CID reads are not guarded here, so an exception skips the rest of
                // the GSM branch through the outer catch.
                if (cidGsm.getLac()>=0 && cidGsm.getLac()<2147483645)setAreaCode(String.valueOf(cidGsm.getLac()));
                if (cidGsm.getCid()>=0 && cidGsm.getCid()<2147483645) {
                    String c2 = String.valueOf(cidGsm.getCid());
                    setCellId(cidGsm.getCid());
                }
                CellSignalStrengthGsm cssg = cgsm.getCellSignalStrength();
                try {

                    String v = "";
                    if (GNetWorldMainActivity.sdkVersion >=17){
                        v = parseCellName(cgsm.toString());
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
                        // The ratio is truncated to an int before the range tests, so a quotient
                        // of 3.9 becomes 3 and selects factor 2. A negative gsmDbm gives a
                        // negative ratio, which falls through to the raw-ASU ranges.
                        double ratio = (int) ((1.2*cssg.getAsuLevel()) / gsmDbm);
                        if (ratio > 1.5 && ratio <= 3.5) GNetWorldMainActivity.asuFactor = 2;
                        else if (ratio > 3.5 && ratio <= 7.5) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssg.getAsuLevel() > 33 && cssg.getAsuLevel() <=66) GNetWorldMainActivity.asuFactor = 2;
                        else if (cssg.getAsuLevel() > 66 && cssg.getAsuLevel() <=132) GNetWorldMainActivity.asuFactor = 4;
                        else if (cssg.getAsuLevel() >132 && cssg.getAsuLevel() <=330) GNetWorldMainActivity.asuFactor = 10;
                        GNetWorldMainActivity.asuAdjustAuto = false;

                        // The result is saved so it survives restarts. asuFactor and asuAdjustAuto
                        // are already changed in memory before this point, so a failure here keeps
                        // the new in-memory values unsaved.
                        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        spe.putString("asufactor", String.valueOf( GNetWorldMainActivity.asuFactor));
                        spe.putBoolean("asuadjauto", false);
                        spe.commit();

                    }
                } catch (Exception ignoredG2) {}

                try {
                    // Integer division truncates. For example, ASU 63 with factor 2 gives 31.
                    asuLevelValue = cssg.getAsuLevel()/GNetWorldMainActivity.asuFactor;
                    asuText = String.valueOf(cssg.getAsuLevel());
                } catch (Exception ignoredG1) {}
                try {
                    // A dBm value in -120..-24 overrides the scaled ASU, so asuLevelValue then
                    // holds dBm rather than ASU.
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
                            try {Arfcn = parseCellNumber(cgsm.toString());
                                int arf2 = Integer.parseInt(Arfcn);
                                if (arf2>=0 && arf2 < Integer.MAX_VALUE){Arfcn = String.valueOf(arf2);}
                            }catch (Exception IG) {}
                        }
                        try {
                            if (Arfcn.equals("") && GNetWorldMainActivity.sdkVersion >=28) {
                                Arfcn = fallbackCellCode();
                            }
                        }catch (Exception ignoredG9){}

                        setBaseStationId(Arfcn);
                    }
                }catch (Exception ignoredG8){}

                try{
                    if (GNetWorldMainActivity.sdkVersion >=28) {
                        bandwidth = readNetworkTypeName();
                    }
                }catch (Exception I){}

                String bsic = "";
                if (GNetWorldMainActivity.sdkVersion >= 24){
                    int bs = cidGsm.getBsic();
                    // BSIC is accepted from 0 to 9999, otherwise it is parsed from the cell's
                    // text. It is stored through setPci, so for GSM the PCI field carries the
                    // BSIC.
                    if (bs>=0 && bs < 10000) bsic = String.valueOf(bs);
                    else {
                        try {bsic = parseBsic(cgsm.toString());
                            int bs2 = Integer.parseInt(bsic);
                            if (bs2>=0 && bs2 < 10000) bsic = String.valueOf(bs2);
                        } catch (Exception e){}
                    }
                    setPci(bsic);
                }
            } else if (ci instanceof CellInfoWcdma) {
                String eclo = "";
                String UarF = "";
                line1Label = "";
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
                    // Standard ASU-to-dBm mapping. For example, ASU 20 gives 20*2 - 113 = -73 dBm.
                    rssi = this.asuLevelValue * 2 - 113;
                    asuText = String.valueOf(cssw.getAsuLevel());
                } catch (Exception ignoredW1) {}
                try {
                    int  rsi = cssw.getDbm();;
                    // A getDbm value in range replaces the ASU-derived RSSI and also overwrites
                    // asuLevelValue with dBm.
                    if (rsi >=-120 && rsi <=-24) {
                        rssi = cssw.getDbm();
                        asuLevelValue = cssw.getDbm();
                    }
                }catch (Exception IW){}

                try {
                    // On SDK 29+ a value sitting exactly on the -120 or -24 edge is re-read from
                    // the text when that text shows a negative ss value.
                    if (GNetWorldMainActivity.sdkVersion >= 29 && cssw.toString().contains("CellSignalStrengthWcdma: ss=-") && (rssi==-120 || rssi==-24)){
                        rssi = parseAsuValue(cssw.toString());
                        asuLevelValue = rssi;
                    }
                }catch (Exception ignoredIw){}

                try {
                    // Ec/No is accepted only strictly between -24 and 0. Sources are tried in
                    // order: the API on SDK 30+, the text, the private mEcNo field, then parseBer
                    // on the cell text. Each step runs only while nothing has been found yet.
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
                        String ttt = parseCellName(cssw.toString());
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
                                UarF = parseCellNumber(cw.toString());
                                int uar2 = Integer.parseInt(UarF);
                                if (uar2>=0 && uar2 < Integer.MAX_VALUE) UarF = String.valueOf(uar2);
                            }catch (Exception e) {}
                        }
                        try {
                            if (UarF.equals("") && GNetWorldMainActivity.sdkVersion >=28) {
                                UarF = fallbackCellCode();
                            }
                        }catch (Exception ignoredW8){}

                        setBaseStationId(UarF);
                    }
                }catch (Exception ignoredW7){}
                try {
                    if (GNetWorldMainActivity.sdkVersion >=28){
                        try {
                            bandwidth = readNetworkTypeName();
                        }catch (Exception Iw2){}
                        gpsFlag = hasNrSupport();
                    }
                }catch (Exception Iw){}

                cdmaDbmValue = rssi;
                // 9999 marks a missing Ec/No. A non-numeric string makes parseInt throw into the
                // outer catch, after cdmaDbmValue has already been set.
                if (!eclo.equals("")) cdmaEcioValue = Integer.parseInt(eclo);
                else cdmaEcioValue = 9999;

            } else if (GNetWorldMainActivity.sdkVersion >= 29 && ci instanceof CellInfoNr){

                CellInfoNr cNr= null;
                try {
                    // Only a registered NR cell sets hasSignal2, and only while cdmaFlag is false.
                    if (ci.isRegistered() && !cdmaFlag) hasSignal2 = true;
                    else hasSignal2=false;
                }catch (Exception e){}
                cNr = ((CellInfoNr) ci);
                CellIdentityNr nr =(CellIdentityNr) cNr.getCellIdentity();
                try {
                    if (networkType == 1 || networkType == 2){
                        // A null MCC or MNC string makes equals throw. The catch then leaves both
                        // values unchanged.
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
                        // PC is empty here when the PCI was out of range.
                        setNrCellId(nr.getNci(), PC);
                    }
                } catch (Exception ignoredNR5){}

                CellSignalStrengthNr cssNR = (CellSignalStrengthNr) ((CellInfoNr) ci).getCellSignalStrength();
                try{
                    int rsrp = -9999;
                    int rrsrp = -9999;
                    rrsrp = cssNR.getDbm();
                    try {
                        int rsrp2 = cssNR.getCsiRsrp();
                        // Positive readings below 2000 are negated, so 95 becomes -95.
                        // Integer.MAX_VALUE means unavailable, and the previous nrCsiRsrp is then
                        // reused only if it lies in -180..-10.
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
                    // asuText is set only when getDbm did not throw, because both share the
                    // enclosing try.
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
                        // When the platform reports no CSI-SINR, the previous nrCsiSinr is reused
                        // only if it is within -100..200.
                        sinr = (double) nrCsiSinr;
                        if (sinr>-100 && sinr<200) {
                            ecIoDouble = sinr;
                        }
                    }else {
                        sinr = Double.parseDouble(csisinr2);
                        // The raw SINR is scaled by snrFactor. For example, 150 with factor 10
                        // gives 15.0.
                        sinr /= GNetWorldMainActivity.snrFactor;
                        ecIoDouble = sinr;
                    }
                }catch (Exception IE){}
                String nrarfcn = "";
                try {
                    int nrarfc = nr.getNrarfcn();
                    // 3279165 is the highest NR-ARFCN, so anything above it is treated as
                    // unavailable.
                    if (nrarfc >=0 && nrarfc <=3279165) nrarfcn = String.valueOf(nrarfc);
                }catch (Exception Ex){}

                try {
                    if (nrarfcn.equals("") && GNetWorldMainActivity.sdkVersion >=28)nrarfcn = fallbackCellCode();
                }catch (Exception E){}
                try {
                    setBaseStationId(nrarfcn);
                }catch (Exception E){}
                try{
                    if (GNetWorldMainActivity.sdkVersion >=28){
                        try {
                            bandwidth = readNetworkTypeName();
                        }catch (Exception Ex2){}
                        gpsFlag = hasNrSupport();
                    }
                }catch (Exception Ex){}
                try{
                    int rsrp = -9999;
                    int rsrp2 = cssNR.getDbm();
                    if (rsrp2 > 0 && rsrp2 <2000) rsrp2 = -rsrp2;
                    int rsrp3 = cssNR.getSsRsrp();
                    if (rsrp3 > 0 && rsrp3 <2000) rsrp3 = -rsrp3;
                    // SS-RSRP is preferred. If it lies outside -180..-20, getDbm is used when that
                    // value is in range, and otherwise the SS value is kept. If both are
                    // unavailable, rsrp stays Integer.MAX_VALUE and the earlier nrSsRsrp is reused
                    // if it lies in -200..0.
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
                    // Integer.MAX_VALUE means unavailable. The previous nrSsRsrq is then reused
                    // only if it lies in -300..0.
                    if (Integer.parseInt(rsrq2) == Integer.MAX_VALUE){
                        if (nrSsRsrq>-300 && nrSsRsrq < 0){
                            lteRssi2 = nrSsRsrq;}
                    }else {
                        lteRssi2 = Integer.parseInt(rsrq2);
                    }
                }catch (Exception Ir){}

                // This read is not guarded, so a failure here goes to the outer catch. Only
                // cachedLevel is affected, since this is the last step.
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
                    // For CDMA the network ID is stored as the area code and the system ID as the
                    // base station text.
                    if (ccd.getNetworkId()>=0 && ccd.getNetworkId()<2147483645) {setAreaCode(String.valueOf(ccd.getNetworkId()));}//Area Code
                    if (ccd.getBasestationId()>=0 && ccd.getBasestationId()<2147483645) {
                        baseStationId = String.valueOf(ccd.getBasestationId());
                        baseStationIdInt = ccd.getBasestationId();
                        baseStationText = String.valueOf(ccd.getSystemId());
                    }
                }catch (Exception ignoredC4){}
                CellSignalStrengthCdma scdma = cdma.getCellSignalStrength();
                // These CDMA reads are not guarded individually, so one failure skips the
                // remaining ones.
                asuLevelValue =scdma.getAsuLevel();
                cdmaDbmValue = scdma.getCdmaDbm();
                cdmaEcioValue = scdma.getCdmaEcio();
                evdoDbmValue = scdma.getEvdoDbm();
                evdoEcioValue = scdma.getEvdoEcio();
                evdoSnrValue = scdma.getEvdoSnr();

                // An EVDO dBm strictly between -120 and 0 relabels the cell as 3G; otherwise it
                // stays 2G.
                if (evdoDbmValue <0 && evdoDbmValue >-120){
                    generation2 = "3G";
                }

            }

        } catch (final Exception ex) {}
    }//UPDATE CELL INFO


}
