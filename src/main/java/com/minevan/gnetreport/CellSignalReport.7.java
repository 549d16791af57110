package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the result of one cell scan. updateCells writes rows 0 to 5, columns 0 to 11 of cellTable,
 * plus tab-joined text in cellRows and cdmaLabel and a trace in debugLog.
 */
public class CellSignalReport {

    List<CellInfo> cellInfoList;
    public String carrierText;
    public String cellListText;
    public String[][] cellTable;
    String cellInfoTag;
    int networkType;
    int dataCount;
    String cellSignalText;
    int dataState;
    boolean hasRssiText;
    String cellLocationText;
    boolean signalValid;
    int dataNetworkType2;
    int ecNoValue;
    double primarySnr;
    String generation3;
    String cachedOperator2;
    String bandInfo;
    String cellIdentity2;
    String plmn;
    String lacCode;
    public String radioType;
    int lastSignalDbm;
    boolean active;
    String cdmaDbmText;
    public String baseStationId;
    public String baseStationText;
    public String cellRows;
    public String cdmaLabel;
    public String debugLog;
    public String cellInfo;
    public boolean neighborChanged;
    public int dbmValue;
    public int cellIdentity;
    public String generation;
    public boolean airplaneFlag;
    String lastRawSignal;
    boolean gpsFlag;
    int lastSignalLevel;
    String cachedOperator;
    private int networkTypeCode;
    private double lteRssnr;
    private double nrSsSinr;
    private double cachedLevel;
    boolean hasSubscription;
    String carrierName2;
    boolean cellInfoLoaded;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    TelephonyManager callbackTelephonyManager;
    CdmaCellLocation cdmaLocation;

    @SuppressLint("NewApi")
    public void updateCells() {
        try {
            this.debugLog = "Nei:";
            this.cellIdentity = 0;
            // Below API 17, only debugLog and cellIdentity are reset; the table and text fields
            // keep their previous values.
            if (Build.VERSION.SDK_INT < 17) {
                return;
            }
            // When cellInfoLoaded is set, the list already held in cellInfoList is reused instead
            // of being fetched again.
            if (!this.cellInfoLoaded) {
                this.cellInfoList = getAllCellInfo();
            }
            if (this.cellInfoList == null) {
                this.debugLog = this.debugLog + "cellifolistnei=null;";
                // The text fields are cleared only for these networkType and useSimCellMode pairs.
                // The table rows are cleared in every case.
                if ((this.networkType == 1 && !GNetWorldMainActivity.useSimCellMode)
                        || (this.networkType == 2 && GNetWorldMainActivity.useSimCellMode)) {
                    this.cellRows = "";
                    this.cdmaLabel = "";
                }
                for (int row = 0; row < 6; row++) {
                    // Each row is cleared in its own try, so a missing or short row does not stop
                    // the remaining rows from being cleared.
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
            // The first entry is dropped, in the order the platform delivered it, when flagB,
            // flagC and signalValid are all false. servingCell needs flagC or signalValid, so on
            // such a pass no LTE cell can become serving and the serving fields are reset to 1111
            // and empty strings. An empty list makes remove throw, which is ignored.
            if (!this.flagB && !this.flagC && !this.signalValid) {
                this.cellInfoList.remove(0);
            }
        } catch (Exception e) {
        }
        int listSize;
        try {
            // An empty list, including one emptied by the removal above, is handled the same way
            // as a null list.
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
                        // Only the first argument's type is checked and the second is cast to
                        // match. Mixed cell types throw ClassCastException, which is swallowed
                        // below, and the loop then uses whatever order the list is left in. Other
                        // types compare as equal.
                        if (info instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) info;
                            CellInfoLte lte1 = (CellInfoLte) info1;
                            int bonus = 0;
                            int bonus1 = 0;
                            try {
                                // The 10000 bonus puts a registered LTE cell ahead of unregistered
                                // ones unless their factored signals differ by more than that. The
                                // subtraction order gives a descending sort.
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
            // Text output is reset only after a non-empty list is confirmed. The null and empty
            // cases above keep it except for the listed network types.
            this.cellRows = "";
            this.cdmaLabel = "";
            // listSize starts as the list size and loses one for every cell not listed. At the end
            // it is stored in cellIdentity and is the first table row that gets cleared.
            listSize = this.cellInfoList.size();
        } catch (NoSuchMethodError e) {
            return;
        } catch (Exception e) {
            return;
        }
        boolean servingFound = false;
        int rowIndex = 0;
        // This loop has no condition. It ends only through the end-of-list check below or a return
        // on an exception; each continue still moves on to the next index.
        for (int index = 0; ; index++) {
            try {
                if (index >= this.cellInfoList.size()) {
                    // With no serving LTE cell in this pass, the serving fields are reset to 1111
                    // and empty strings.
                    if (!servingFound) {
                        this.dataNetworkType2 = 1111;
                        this.ecNoValue = 1111;
                        this.primarySnr = 1111.0d;
                        this.generation3 = "";
                        this.cachedOperator2 = "";
                        this.bandInfo = "";
                        this.cellIdentity2 = "";
                        this.plmn = "";
                        this.lacCode = "";
                        this.radioType = "";
                    }
                    this.cellIdentity = listSize;
                    // Rows from the final listed count up to row 5 are cleared, so rows from an
                    // earlier, longer scan do not remain.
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
                        // give 10 fields and 8 tabs. An empty cellRows splits into one empty
                        // piece, and 18 tabs is used. split drops trailing empty strings, so empty
                        // fields at the end of the last cell are not counted. If substring throws,
                        // cellInfo keeps its previous value.
                        this.cellInfo = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                                .substring(0, this.cellRows.split("\t").length != 1
                                        ? 18 - this.cellRows.split("\t").length
                                        : 18);
                    } catch (Exception e) {
                    }
                    // neighborChanged is set only on this normal end path. Returns taken on
                    // exceptions leave it and the tail rows untouched.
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
                            // TAC values from 0 to 65534 are kept; anything else leaves the area
                            // empty.
                            if (lteIdentity.getTac() >= 0 && lteIdentity.getTac() < 65535) {
                                area = String.valueOf(lteIdentity.getTac());
                            }
                        } catch (Exception e) {
                            area = "";
                        }
                        try {
                            // Only CI values from 0 up to 268435454 are shown; anything else
                            // leaves the cell id empty.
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
                                // Example: CI 26378762 splits into 26378762 / 256 = 103042 and
                                // 26378762 % 256 = 10, giving "103042-10". When no valid CI was
                                // read, the two parts stay empty.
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
                            // If reading the LTE signal fails, signal becomes -1.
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
                            // The parsed text is replaced by the identity's EARFCN on API 24+ when
                            // it is "xxx", empty or longer than 10 characters.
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
                            // when flagC or signalValid is set. NR, GSM and WCDMA cells never do.
                            servingCell = lte.isRegistered() && (this.flagC || this.signalValid);
                        } catch (Exception e) {
                            servingCell = false;
                        }
                        if (servingCell) {
                            try {
                                this.dataNetworkType2 = signal;
                                this.generation3 = String.valueOf(signal);
                                this.cachedOperator2 = quality;
                                try {
                                    this.ecNoValue = Integer.parseInt(quality);
                                } catch (Exception e) {
                                }
                                CellSignalStrengthLte lteSignal = ((CellInfoLte) info).getCellSignalStrength();
                                // SNR choice: a nonzero RSSNR below 1000 from the platform is used
                                // first, then the lteRssnr field if it is below 1000, then a
                                // platform value of exactly 0. Otherwise primarySnr keeps whatever
                                // it held before.
                                if (lteSignal.getRssnr() != 0 && lteSignal.getRssnr() < 1000) {
                                    this.primarySnr = lteSignal.getRssnr();
                                } else if (this.lteRssnr < 1000.0d) {
                                    this.primarySnr = this.lteRssnr;
                                } else if (lteSignal.getRssnr() == 0) {
                                    this.primarySnr = lteSignal.getRssnr();
                                }
                                this.bandInfo = String.valueOf(this.primarySnr);
                                this.cellIdentity2 = enodebId;
                                this.plmn = localCellId;
                                this.lacCode = pci;
                                this.radioType = channel;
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
                            // NCI is a long. Values from 2147483645 upward are dropped here,
                            // leaving the cell id empty.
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
                            // 3279165 is the top of the NR-ARFCN range; values above it leave the
                            // channel empty.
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
                                // A positive SS-RSRP is taken as a magnitude and negated, so 95
                                // becomes -95. The unavailable value Integer.MAX_VALUE becomes
                                // -2147483647.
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
                            // ASU is converted with integer division by asuFactor: with asu 20 and
                            // asuFactor 1 this gives 20 * 2 - 113 = -73. If asuFactor is 0, an
                            // ArithmeticException leaves signal at -9999 unless getDbm gives a
                            // usable value below.
                            signal = gsmSignal.getAsuLevel() / GNetWorldMainActivity.asuFactor * 2 - 113;
                        } catch (Exception e) {
                        }
                        // A platform dBm inside -120..-24 replaces the ASU estimate. Anything
                        // outside that range keeps the estimate.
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
                        // Any exception in this block skips the cell entirely, without counting it
                        // in listSize.
                        pci = parseBsic(gsm.toString());
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        // On API 24+ the identity's BSIC replaces a parsed value that is "xxx" or
                        // empty, if it lies between 0 and 999999.
                        if (GNetWorldMainActivity.sdkVersion >= 24 && (pci.equals("xxx") || pci.equals(""))) {
                            int bsic = gsmIdentity.getBsic();
                            if (bsic >= 0 && bsic < 1000000) {
                                pci = String.valueOf(bsic);
                            }
                        }
                    } catch (Exception e) {
                    }
                    cellType = "2G";
                    // GSM cells never carry a quality value.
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
                        // On API 29+, a value sitting exactly on either end of the accepted dBm
                        // window is re-read from the text form, but only when that text shows a
                        // negative ss value.
                        if (GNetWorldMainActivity.sdkVersion >= 29
                                && wcdmaSignal.toString().contains("CellSignalStrengthWcdma: ss=-")
                                && (signal == -120 || signal == -24)) {
                            signal = parseWcdmaSignal(wcdmaSignal.toString());
                        }
                    } catch (Exception e) {
                    }
                    // Ec/No sources are tried in order: the API 30 getter, the parsed text, the
                    // private mEcNo field read by reflection, then the BER text. The first
                    // non-empty result wins. Only values strictly between -24 and 0 are taken from
                    // the getter or the field.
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
                            // The reflective read fails where the field is absent or access is
                            // refused. The exception is swallowed and quality stays empty for the
                            // BER fallback.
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

                // Registered cells are left out of the neighbour list unless flagC is set
                boolean listed = false;
                // -9999 means no reading, and the NR unavailable value flipped to -2147483647 also
                // falls outside this window. Such cells stay unlisted and are counted as removed.
                // The LTE failure value -1 is inside the window, so those cells are still listed.
                if (signal >= -220 && signal < 1500) {
                    try {
                        // If isRegistered throws, the cell is skipped without being counted as
                        // removed.
                        listed = !(info.isRegistered() && !this.flagC);
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (listed) {
                    try {
                        // Integer.MAX_VALUE as text is treated as "no value" and blanked before
                        // the row is built.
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
                        // The site lookup is keyed by PCI/PSC/BSIC, or by the cell id when that is
                        // empty. Up to six tab-separated fields are copied; extra fields are
                        // ignored and missing ones stay empty. An empty result puts the cell id in
                        // field 0.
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
                        // Site fields 0 and 1 go to columns 5 and 4 respectively. Column 5 falls
                        // back to the cell id.
                        this.cellTable[rowIndex][4] = siteFields[1];
                        this.cellTable[rowIndex][5] = siteFields[0].equals("") ? cellId : siteFields[0];
                        this.cellTable[rowIndex][6] = siteFields[2];
                        this.cellTable[rowIndex][7] = siteFields[3];
                        this.cellTable[rowIndex][8] = siteFields[4];
                        this.cellTable[rowIndex][9] = siteFields[5];
                        this.cellTable[rowIndex][10] = channel;
                        this.cellTable[rowIndex][11] = quality;
                        // rowIndex advances only after a full row is written. A failed write
                        // leaves the next cell to reuse the same row.
                        rowIndex++;
                    } catch (Exception e) {
                    }
                    // index is the position in the sorted list, including cells that were skipped.
                    // cellRows therefore covers only cells among the first six entries, while
                    // cdmaLabel collects every listed cell.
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
                    // dbmValue is taken from any registered cell with a signal in -140..-1,
                    // whether listed or not. When several match, the last one in sorted order
                    // wins.
                    if (signal >= -140 && signal < 0 && info.isRegistered()) {
                        this.dbmValue = signal;
                    }
                } catch (Exception e) {
                }
            } catch (NoSuchMethodError e) {
                // A NoSuchMethodError from a platform too old for some getter ends the pass at
                // once, skipping the row clean-up and the cellInfo padding.
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
}
