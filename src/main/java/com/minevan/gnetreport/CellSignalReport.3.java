package com.minevan.gnetreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class CellSignalReport {

	GNetWorldMainActivity activity;

	String cellRows;

	String line1Label;
	String cdmaLabel;

	public String radioType;
	public String generation;
	public String operatorName2;
	int networkType;
	public String areaCodeText;
	public String cellId;
	public String cellId2;
	public String baseStationId;
	private String lacCode2;
	String signalQuality;
	TelephonyManager callbackTelephonyManager;

	private int lteLevel, lteLevelFallback;
	public	String nrSsNcr;
	public int baseStationIdInt;
	public 	String baseStationId2;
	public	String baseStationText;
	public String lac;
	String  lacCode2Old;
	private String lteRsrqText;
	private String lteEcNoText;

	int gsmst;
	int wcdmast;
	int cdmast;
	private double lat, lon;
	public boolean airplaneFlag;
	private int networkTypeCode;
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
			// A match at index 0 is ignored, since the check is > 0.
			if (rssnr_start > 0) {
				int rssnr_end = referenceSignalSnr.indexOf(" cqi");
				rssnr = referenceSignalSnr.substring(rssnr_start + 6, rssnr_end);
			}

			// The negated test also rejects NaN. Magnitudes of 1000 or more return "", and so does
			// a missing "rssnr=", because the empty text fails to parse.
			if (!(Math.abs(Double.parseDouble(rssnr)) < 1000)) {
				return "";
			}

			// adjust the SNR scale automatically from the size of the raw value
			try {
				// With a pending report, a raw magnitude under 32 fixes the factor at 1 and 32 to
				// 319 fixes it at 10. Both are saved with snradjauto stored as false. Raw 135 then
				// reports "13.5".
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
				// A missing delimiter becomes 1000000, so Math.min picks whichever of space or "}"
				// comes first. If neither exists, substring throws and "" is returned.
				if (ta_end < 0) ta_end = 1000000;
				int ta_end2 = referenceSignal.indexOf("}", ta_start);
				if (ta_end2 < 0) ta_end2 = 1000000;
				ta_end = Math.min(ta_end, ta_end2);
				String ta_num = referenceSignal.substring(ta_start + 3, ta_end);
				
				int ta_num2 = Integer.parseInt(ta_num); 
				
				String ta_num3;
			
				// Only timing advance values 0 to 219 are kept.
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

	CdmaCellLocation cdmaLocation;

	/**
	 * Controls the display string for the network cell area
	 */
	public void setAreaCodeText(String areaCodeText) {
		// A null argument throws inside the try and leaves the field unchanged.
		try {

			//correct malformed cell area string
			if(areaCodeText.equals("2147483647")) {
				// 2147483647 is Integer.MAX_VALUE, which Android telephony reports for an
				// unavailable value, so it is shown as empty.
				this.areaCodeText ="";
			} else {
				this.areaCodeText = areaCodeText;
			}
		} catch (Exception e) {
		}
	}


	public String operatorName;
	private String pendingTextB;
	public void setPendingTextB(String pendingtxt) {
		  pendingTextB = pendingtxt;
	  }

	boolean hasSignal2, signalValid;
	boolean	flagC;
	boolean noCoverage;

	/**
	 * Support for DualSIM phones with different phone manufactures/builders
	 */
	SubscriptionManager subscriptionManager;
	Context context;
	public void 	setKeysForNetwork (String network) {
		try {

		// Branch order matters: the CDMA checks must precede the plain "2G" and "3G" ones. 4G and
		// 5G are chosen from getNetworkGeneration(), not from network. With no match, the keys
		// keep their previous values.
		if (network.equals("--")) {
			rxLevelKey = "LEVEL";
			rxQualKey  = "QUAL";
			rncKey     = "NODE";
			lacKey     = "LAC";
			pscKey     = "PSC";
		} else if (network.equals("2G") && getPhoneTypeName().equals("CDMA")) {
			rxLevelKey = "RXLEV";
			rxQualKey  = "RXQUAL";
			rncKey     = "BSC";
			lacKey     = "LAC";
			pscKey     = "BSIC";
		} else if (network.equals("2G")){
			rxLevelKey = "RXLEV";
			rxQualKey  = "RXQUAL";
			rncKey     = "BSC";
			lacKey     = "LAC";
			pscKey     = "BSIC";
		} else if (network.equals("3G") && getPhoneTypeName().equals("CDMA")) {
			rxLevelKey = "RSSI";
			rxQualKey  = "ECIO";
			rncKey     = "SID";
			lacKey     = "NID";
			pscKey     = "PSC";
		} else if (network.equals("3G")) {
			rxLevelKey = "RSCP";
			rxQualKey  = "ECNO";
			rncKey     = "RNC";
			lacKey     = "LAC";
			pscKey     = "PSC";
		} else if (getNetworkGeneration().equals("4G")) {
			rxLevelKey = "RSRP";
			rxQualKey  = "RSRQ";
			rncKey     = "eNB";
			lacKey     = "TAC";
			pscKey     = "PCI";
		} else if (getNetworkGeneration().equals("5G")) {
			int rb = 0;
			if (hasSignal2) {
				rxLevelKey = "RSRP";
				rxQualKey  = "RSRQ";
				rncKey     = "gNB";
				rb = 1;
			} else if (!flagC) {
				rxLevelKey = "RSRP[5G/4G]";
				rxQualKey  = "RSRQ";
				rncKey     = "eNB";
					rb = 2;
			} else {
				rxLevelKey = "RSRP[5G/4G]";
				rxQualKey  = "RSRQ";
				rncKey     = "eNB";
				rb = 3;
			}

			// Only the case without hasSignal2 and without flagC labels the PCI as "4G PCI".
			if (rb != 2) {
			lacKey     = "TAC";
			pscKey     = "PCI";
			} else {
			lacKey     = "TAC";
			pscKey     = "4G PCI";
			}
		}
		} catch (Exception e) {
			// Any failure, such as a null network, falls back to the generic keys.
			rxLevelKey = "LEVEL";
			rxQualKey  = "QUAL";
			rncKey     = "NODE";
			lacKey     = "LAC";
			pscKey     = "PSC";
		}
	}

	public void 	setCellIds (int cellIds) {
		airplaneFlag = false;
		try {
		baseStationIdInt = cellIds;
		} catch (Exception e) {
		}

		try {
		if ((networkType == 1 && !lteAltDecoding) || networkType == 44 || networkType == 55) {
			if (getNetworkGeneration().equals("4G")) {
				// A 4G id is split as id/256 and id%256, e.g. 12345678 gives node 48225 and cell
				// 78. A pair listed in imeiMask sets airplaneFlag and leaves the previous ids in
				// place.
				if (!GNetWorldMainActivity.imeiMask.contains(String.valueOf(cellIds/256) + "-" + String.valueOf(cellIds%256))) {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
				} else {
					airplaneFlag = true;
				}
				if (flagC || signalValid) {
					generation2 = "5G";
				} else {
					generation2 = "4G";
				}
			} else if (getNetworkGeneration().equals("5G")) {
					baseStationText = String.valueOf(cellIds/256);
					baseStationId = String.valueOf(cellIds%256);
					generation2 = "5G";
			} else {
				// Above 16 bits the value is read as upper bits RNC and low 16 bits CID, e.g.
				// 327780 (5 * 65536 + 100) gives RNC 5, CID 100. CID 65535 counts as no cell.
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
					// These network type codes are 3G, so a plain 16-bit id gets node "0" instead
					// of an empty one.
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
				// A value of 65535 or less leaves no RNC bits, so substring or parseInt throws and
				// the catch reports "--".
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
				// For this group, 0 as well as 65535 counts as no cell.
				if (cellIds == 0 | cellIds == 65535 | GNetWorldMainActivity.imeiMask.contains("--" + String.valueOf(cellIds))) {
					airplaneFlag = true;
				} else {
					baseStationText = "";
					baseStationId = String.valueOf(cellIds);
				}
		}

			}
		} catch (Exception e) {
			// Any failure reports "--", and generation2 is reset only for network type 1.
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

		// Only the low 32 bits of the long identity are kept for baseStationIdInt.
		int baseCut = (int) cellIds;
		try {
			baseStationIdInt = baseCut;
		} catch (Exception e) {
		}

		try {
			// Cell identities up to 36 bits (68719476735 = 2^36 - 1) are split. Larger values skip
			// the split and only set generation2 to "5G".
			if (cellIds <= 68719476735L) {
				// The cell part takes the low 36 - gnbIdLen bits. With gnbIdLen 24, cut is 4096,
				// so 123456789 splits into node 30140 and cell 3349.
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
					// This group returns before generation2 is set, so only network types 1
					// (without lteAltDecoding), 44 and 55 mark "5G" here.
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
			// Input is in kHz, and integer division gives whole MHz, e.g. 20000 becomes "20".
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
					// Unregistering on the first delivery makes this a one-shot read.
					// BATTERY_CHANGED is sticky, so the current state arrives right after
					// registering.
					context.unregisterReceiver(this);
					int level = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					if (level >= 0 && scale > 0) {
						// Scaled to percent, e.g. level 150 of scale 300 gives 50.
						batteryLevel = level * 100 / scale;
					}
					int status = intent.getIntExtra("status", -1);
					// 2 is BatteryManager.BATTERY_STATUS_CHARGING. Plugged values 1 and 2 are AC
					// and USB, so wireless charging does not count as plugged.
					batteryCharging = status == 2;
					int plugged = intent.getIntExtra("plugged", -1);
					batteryPlugged = plugged == 1 || plugged == 2;
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.BATTERY_CHANGED");
			// context must be set beforehand; otherwise the call throws and nothing is registered.
			context.registerReceiver(batteryReceiver, filter);
		} catch (Exception e) {
		}
	}

	public void setExtraCellText(String text) {
		extraCellText = text;
	}

	String coverageState;

	String iccId;
	String subscriberId;


	boolean dataActive;
	String rxLevelKey, rxQualKey, rncKey, lacKey, pscKey;
	Class<?> phoneClass;
	Object phoneInstance;

	public int parseWcdmaSignal(String string) {
		try {
			String wcdma_rssi = "";
			int wsignal = 0;
			int wcdma_rssi_start = string.indexOf("CellSignalStrengthWcdma: ss=");
			if (wcdma_rssi_start >= 0) {
				int wcdma_rssi_end = string.indexOf(" ber=");
				// 28 is the length of "CellSignalStrengthWcdma: ss=". " ber=" is searched from the
				// start of the whole string.
				wcdma_rssi = string.substring(wcdma_rssi_start+28, wcdma_rssi_end);
			}
			wsignal = Integer.parseInt(wcdma_rssi);
			// Missing, unparsable, non-negative, or -150 and lower values all become -113.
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
	private String cellArea;
		
	public String parseRfcn (String referenceSignal) {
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
			// Skips "rfcn" plus one separator character. Non-numeric text is returned as is, and
			// numbers outside 0..999999 give "".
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
				ServiceState state = callbackTelephonyManager.getServiceState();
				// Channels outside 1..999999, and SDKs below 28, give "".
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
										// Stores the first non-loopback IPv4 address found and
										// stops. Addresses containing ':' are skipped, and nothing
										// changes while data is inactive.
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
				// The value is hex after "sic=0x", e.g. "sic=0x1f " gives "31". Without a
				// following space, substring throws and "" is returned.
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
		// channelText must be non-null here, as there is no catch. A LAC of 65535 is ignored while
		// channelText is "0".
		if (lacCode.equals("65535") && channelText.equals("0")) {
		} else {
			lac = lacCode;
		}
	}

	String getCellBandwidths () {
		try {
			String ret = "";
            if (GNetWorldMainActivity.sdkVersion >= 28) { //Android P+
                ServiceState state = callbackTelephonyManager.getServiceState();
                int[] btm = state.getCellBandwidths();
                for (int i = 0; i < btm.length; i++) {
					// Widths come in kHz and are joined in MHz with "/", e.g. {20000, 10000} gives
					// "20/10". Values outside 1..999 MHz are dropped.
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
	        // Example: 327780 returns 100. Values up to 65535, negatives included, pass through
	        // unchanged. -9 marks a failure.
	        if (val <= 65535) return val;

	        String binVal = (Integer.toBinaryString(val));

	        String cidDecode = binVal.substring(binVal.length() - 16);
	        return Integer.parseInt(cidDecode, 2);
    		} catch (Exception e) {
    			return -9;
    		}
    }

    public String channelText;
    public void setChannelText(String earfcn) {
		if (earfcn == null || earfcn.equals("")) {
			return;
		}
    	// A nonzero value is stored in cellId and clears channelText. "0" only marks channelText,
    	// which setLac and setGeneration check.
    	if (!earfcn.equals("0")) {
			channelText = "";
			cellId = earfcn;
		} else {
			channelText = "0";
		}
    }


	public boolean hasCarrierAggregation() {
		try {
            if (GNetWorldMainActivity.sdkVersion >= 28) { //Android P+
                ServiceState state = callbackTelephonyManager.getServiceState();
				String ro = state.toString();
				// Relies on the text of ServiceState.toString(), read only from API 28.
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
			// Only LTE-like types reach the value: codes 13, 18, 19 or generation2 "4G", with the
			// listed 2G and 3G codes excluded. A null generation2 throws and gives "-".
			if (networkTypeCode != 0 && networkTypeCode != 1 && networkTypeCode != 2 && networkTypeCode != 16 && !generation2.equals("2G")) {
				if (networkTypeCode != 3 && networkTypeCode != 8 && networkTypeCode != 9 && networkTypeCode != 10 && networkTypeCode != 15 && !generation2.equals("3G")) {
					if (networkTypeCode != 4 && networkTypeCode != 7 && networkTypeCode != 5 && networkTypeCode != 6 && networkTypeCode != 12 && networkTypeCode != 14
							&& (networkTypeCode == 13 || (networkTypeCode == 18 || networkTypeCode == 19) && networkTypeCode < 99 || generation2.equals("4G"))) {
						int value = lteLevel;
						// A primary value outside 0..99 falls back to lteLevelFallback. If that is
						// also out of range, "-" is returned.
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

	public String generation2;
	public String cellInfoTag;

	public void setGeneration(String generationVal) {
		try {
			if (generationVal == null || generationVal.equals("")) {
				return;
			}
	    	if (!generationVal.equals("0")) {
				// Single-character values are zero-padded, e.g. "5" becomes "05". "0" is stored
				// only while channelText is not "0".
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
				// The value ends at " ta=", and without it substring throws and "" is returned.
				// Numbers outside 0..99 give "", and non-numeric text is returned as is.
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

	String cachedOperator;
	String countryIso;


	public String getBaseStationId() {
		try {
			// A "-9" id is shown as "--". A null id throws and also gives "--".
			return !baseStationId.equals("-9") ? baseStationId : "--";
		} catch (Exception e) {
			if (networkType == 55) {
                activity.showToast("exception");
			}
		return "--";
        }
	}
	  public  boolean noCoverage3;
	  boolean gpsFlag;
	  public boolean isDualSim() {
		  try {
		 	// On API 22+ the subscription count is checked first. After that, any probe that finds
		 	// two distinct, non-empty IDs reports dual SIM.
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

	public void setDataState(int state) {
    	try {
    		dataState = state;
    		// States 0 and 99 always trigger detection, whatever networkType is.
    		if (state == 99 || state == 0 || ((GNetWorldMainActivity.useNewNetworkTypeFunctions || state == TelephonyManager.NETWORK_TYPE_IWLAN) && (networkType == 1 || networkType == 44))) {
				detectNetworkType();
    		} else if (networkType == 1 || networkType == 44) {
    			if (getPhoneTypeName().equals("CDMA") ? (state == 0) : (state == 0  && GNetWorldMainActivity.hasCallsPending == true)) {
    				detectNetworkType();
    			} else {
					this.networkTypeCode = state;
    			}
    		} else if (networkType == 2) {
				// For network type 2 the code is fixed at 1000. Unlisted types keep their code,
				// though dataState is still stored.
				this.networkTypeCode = 1000;
    		} else if (networkType == 55) {
				this.networkTypeCode = state;
    		} else {
    			return;
    		}
    	} catch (Exception e) {
    	}
    }
}
