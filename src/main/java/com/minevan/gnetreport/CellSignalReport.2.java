package com.minevan.gnetreport;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Gathers radio readings for the current network and turns them into a dBm figure and an SNR text.
 * The result codes are -200 for no signal, -201 for a network code with no rule, and -205 for an
 * out-of-range reading or a failure.
 */
public class CellSignalReport {
	public String cellInfo;
	public String radioType;
	public String cellTable[][];
	int networkType;
	String cellQualityText;
	boolean noCoverage;
	boolean dataActive2;
	boolean signalValid;
	double lastSnr;
	String generationName;
	public String phoneTypeName;
	boolean active;
	String cellId;
	String operatorName;
	String lacText;
	public String cellId2;
	public String generation2;
	public String cellId3;
	public boolean allowed;
	public int dbmValue;
	public boolean airplaneFlag2;
	public boolean hasLte;
	String primaryText;
	String signalDetailString;
	private int networkTypeCode;
	private int gsmDbm;
	private int cdmaDbmValue;
	private int evdoDbmValue;
	private int evdoSnr;
	private int lteRsrp;
	private double lteRssnr;
	private int gsmSignalStrength;
	private int cdmaDbm;
	private int evdoDbm;
	private int evdoSnrValue;
	private int lteSignalStrengthFinal;
	private double lteRssiLevel;
	private int nrCsiRsrpValue;
	private double ecIoDouble;
	private int dbmPrimary;
	private double cachedLevel;
	private int nrCsiRsrp;
	private double nrCsiSinr;
	private int nrSsRsrpValue;
	private double nrSsSinr;
	boolean hasRssiText;
	boolean gsmPresentFlag;
	String rssiText;
	String rssiText2;
	String networkOperatorText;
	private Boolean boxedFlag;
	String rssiDetail;
	boolean flagC;
	boolean dataActive;
	Context ctx;
	TelephonyManager telephonyManager;
	Object phoneInstance;
	PingTask cellCallback;
	CdmaCellLocation cdmaLocation;

	/**
	 * Calls a one-int method by reflection on phoneInstance, using the class named by
	 * cellQualityText. Any failure, including a missing class or method, gives an empty string.
	 */
	private String invokeStringGetter(String methodName, int arg) {
		String result = "";
		try {
			Class<?> clz = Class.forName(this.cellQualityText);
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

	/**
	 * Looks for a public TelephonyManager method with this name that takes exactly one int. If
	 * several overloads match, the last one found wins. When none matches, the result is an empty
	 * string.
	 */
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

	/**
	 * declaredOnly switches to getDeclaredMethod, which sees non-public methods but only on the
	 * class itself, not inherited ones. Every failure is swallowed and gives an empty string.
	 */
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

	/**
	 * Returns null when the method cannot be found, cannot be invoked, or returns null.
	 */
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
		// -1 comes back unchanged, because no branch below handles it.
		int result = -1;
		try {
			// Readings of 1,000,000 or more are treated as unavailable.
			if (value < 1000000) {
				if (value != -1) {
					// Each range below picks the divisor that brings the raw value into dBm. When
					// auto-adjust is on, that divisor is saved to preferences and auto-adjust is
					// switched off, so later readings reuse it. Examples: -100/1 = -100, 880/-10 =
					// -88, 300/-4 = -75, 100/-1 = -100.
					if (value >= -140 && value < -1) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpDisambig = 1;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
							prefs.putString("rsrpfactor", "1");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpDisambig;
						// A scaled result outside -140..-30 suggests the stored divisor is wrong.
						// Auto-adjust is then re-armed, unless calibration has been disabled.
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value > 560 && value <= 1500) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpDisambig = -10;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
							prefs.putString("rsrpfactor", "-10");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpDisambig;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 440 && value <= 560) {
						result = value / GNetWorldMainActivity.rsrpDisambig;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 176 && value < 440) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpDisambig = -4;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
							prefs.putString("rsrpfactor", "-4");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpDisambig;
						if (result < -140 || result > -30) {
							GNetWorldMainActivity.rsrpAdjustAuto = !GNetWorldMainActivity.disableAutoCalibration;
						}
					} else if (value >= 0 && value < 150) {
						if (GNetWorldMainActivity.rsrpAdjustAuto) {
							GNetWorldMainActivity.rsrpDisambig = -1;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
							prefs.putString("rsrpfactor", "-1");
							prefs.putBoolean("rsrpadjauto", false);
							prefs.commit();
						}
						result = value / GNetWorldMainActivity.rsrpDisambig;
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
				// Codes 1, 44 and 55 share one handling path. With location permission the first
				// field set is read, otherwise the second.
				if (this.networkType == 1 || this.networkType == 44 || this.networkType == 55) {
					isLteAlike = true;
				}
				if (isLteAlike) {
					if (GNetWorldMainActivity.locationPermitted){
						act = this.gsmSignalStrength;
						netType = this.cdmaDbm;
						fVal = this.lteSignalStrengthFinal;
						nrVal = this.dbmPrimary;
						secVal = this.evdoDbm;
						// A CSI reading is shown only when it is strictly between -180 and 0.
						if (this.nrCsiRsrpValue < 0 && this.nrCsiRsrpValue > -180) {
							this.rssiText = String.valueOf(this.nrCsiRsrpValue);
							this.hasRssiText = true;
						} else {
							this.rssiText = "";
							this.hasRssiText = false;
						}
						if (!flagC && this.signalValid) {
							nrVal = this.nrSsRsrpValue;
							if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
								this.rssiText = String.valueOf(this.nrCsiRsrp);
								this.hasRssiText = true;
							} else {
								this.hasRssiText = false;
							}
						}else if (flagC && signalValid) {
							try {
								// Only Integer.MAX_VALUE passes this test, since
								// Math.abs(Integer.MIN_VALUE) stays negative. The primary reading
								// is then replaced by the SS reading.
								if (Math.abs(this.dbmPrimary) > 2147483646){
									nrVal = this.nrSsRsrpValue;
									if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
										this.rssiText = String.valueOf(this.nrCsiRsrp);
										this.hasRssiText = true;
									} else {
										this.hasRssiText = false;
									}
								}
							} catch (Exception e) {}
						}
						try {
							if (Build.MANUFACTURER.contains("amsung")){
								if ( getNetworkGeneration().equals("2G")){
									if (GNetWorldMainActivity.locationPermitted && this.gsmSignalStrength == 31) {
										act = this.gsmDbm;
										this.dataActive2 = true;
									} else {
										this.dataActive2 = false;
									}
									if (GNetWorldMainActivity.locationPermitted && this.gsmSignalStrength == -51) {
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
						netType = this.cdmaDbmValue;
						fVal = this.lteRsrp;
						nrVal = this.nrSsRsrpValue;
						secVal = this.evdoDbmValue;
					}
				} else if (this.networkType == 2) {
					act = this.gsmSignalStrength;
					netType = this.cdmaDbm;
					fVal = this.lteSignalStrengthFinal;
					nrVal = this.dbmPrimary;
					secVal = this.evdoDbm;
					if (Build.VERSION.SDK_INT >= 29) {
						if (!GNetWorldMainActivity.locationPermitted) {
							act = this.gsmDbm;
							netType = this.cdmaDbmValue;
							fVal = this.lteRsrp;
							nrVal = this.nrSsRsrpValue;
							secVal = this.evdoDbmValue;
						} else {
							if (this.nrCsiRsrpValue < 0 && this.nrCsiRsrpValue > -150) {
								this.rssiText = String.valueOf(this.nrCsiRsrpValue);
								this.hasRssiText = true;
							} else {
								this.rssiText = "";
								this.hasRssiText = false;
							}
							if (!flagC && this.signalValid) {
								nrVal = this.nrSsRsrpValue;
								if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -150) {
									this.rssiText = String.valueOf(this.nrCsiRsrp);
									this.hasRssiText = true;
								} else {
									this.hasRssiText = false;
								}
							} else if (flagC && signalValid) {
								try {
									if (Math.abs(this.dbmPrimary) > 2147483646) {
										nrVal = this.nrSsRsrpValue;
										if (this.nrCsiRsrp < 0 && this.nrCsiRsrp > -180) {
											this.rssiText = String.valueOf(this.nrCsiRsrp);
											this.hasRssiText = true;
										} else {
											this.hasRssiText = false;
										}
									}
								} catch (Exception e) {}
							}
							try {
								if (Build.MANUFACTURER.contains("amsung")) {
									if (getNetworkGeneration().equals("2G")) {
										if (GNetWorldMainActivity.locationPermitted && this.gsmSignalStrength == 31) {
											act = this.gsmDbm;
											this.dataActive2 = true;
										} else {
											this.dataActive2 = false;
										}
										if (GNetWorldMainActivity.locationPermitted && this.gsmSignalStrength == -51) {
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
				// For these codes, act is an ASU value unless it is already negative, in which
				// case it is taken as dBm. 99 and 9999 mean unknown. Example: ASU 20 gives
				// 2*20-113 = -73 dBm.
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

							// On CDMA phones, the CDMA reading is preferred when it lies in
							// -119..-32. Otherwise the ASU fallback is used.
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
								// The EVDO reading wins when it is in -119..0. The ASU fallback
								// has no negative check on this path.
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

							// The 18 and 19 clauses reduce to plain inequality, because a code
							// equal to 18 or 19 is always below 99. This branch therefore covers
							// everything outside the 4G group.
							if (this.networkTypeCode != 13 && (this.networkTypeCode != 18 || this.networkTypeCode >= 99)
									&& (this.networkTypeCode != 19 || this.networkTypeCode >= 99)
									&& !this.generation2.equals("4G")) {
								if (this.networkTypeCode != 20 && !this.generation2.equals("5G")) {
									// Codes 0 and 99 fall back to the generation name, but only
									// while calls are pending.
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
													// LTE and NR ASU convert as act - 140. Example: ASU
													// 50 gives -90 dBm.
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
							} else if (!this.flagC && !this.signalValid) {
								// Unlike the 5G path, 0 is accepted here as a valid LTE reading.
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
							// The CDMA reading is used when it is in -119..0. Otherwise the ASU
							// fallback applies, with no check for negative act.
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
	 * divide. Example: with asuDisambig 1, ASU 20 on codes 0, 1, 2 or 16 gives 2*20/1-113 = -73.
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
						act = 2 * arg / GNetWorldMainActivity.asuDisambig - 113;
					}
					// For these codes, values of -5 or more are treated as ASU with a -115 offset.
					// Values below -5 are taken as dBm and passed through. A zero asuDisambig
					// throws, which yields -200.
					if (this.networkTypeCode == 3 || this.networkTypeCode == 8 || this.networkTypeCode == 10
							|| this.networkTypeCode == 15){
						if (arg >= -5) {
							act = 2 * arg / GNetWorldMainActivity.asuDisambig - 115;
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

	/**
	 * Returns the SNR as text, or "-" when there is none. 2G, 3G and codes 4 and 7 always produce
	 * "-".
	 */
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
									// -99 marks a missing value. Accepted readings lie in -50 up
									// to, but not including, 800.
									if (!GNetWorldMainActivity.useApi17Snr) {
										if (this.lteRssnr == -99.0D
												|| !(this.lteRssnr >= -50.0D) || !(this.lteRssnr < 800.0D)) {
											result = "-";
											return result;
										}

										result = String.valueOf(this.lteRssnr);
										return result;
									}

									// When the API 17 path is enabled, the level field is
									// preferred, and lteRssnr is used only if that field is out of
									// range.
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
									// EVDO SNR is shown only when it lies strictly between -10 and
									// 50.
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
				// For 5G, a second SINR value within ±250 is copied to networkOperatorText.
				// gsmPresentFlag records whether that copy happened.
				if (this.flagC && this.cachedLevel != -99.0D && this.cachedLevel >= -100.0D
						&& this.cachedLevel < 800.0D) {
					result = String.valueOf(this.cachedLevel);
					if (this.ecIoDouble <= 250.0D && this.ecIoDouble > -250.0D) {
						this.networkOperatorText = String.valueOf(this.ecIoDouble);
						gsmPresentFlag = true;
					} else {
						gsmPresentFlag = false;
					}
				} else if (!this.signalValid) {
					result = "-";
				} else if (this.nrSsSinr != -99.0D && this.nrSsSinr >= -100.0D && this.nrSsSinr < 800.0D) {
					result = String.valueOf(this.nrSsSinr);
					if (this.nrCsiSinr <= 250.0D && this.nrCsiSinr > -250.0D) {
						this.networkOperatorText = String.valueOf(this.nrCsiSinr);
						gsmPresentFlag = true;
					} else {
						gsmPresentFlag = false;
					}
				} else {
					result = "-";
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Extracts the number between "rssnr" plus one separator character and " cqi". Example:
	 * "rssnr=125 cqi" yields 125. When either marker is missing, or "rssnr" is at position 0,
	 * parsing fails and an empty string is returned.
	 */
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
			// Magnitudes of 1000 or more are rejected as invalid.
			if (abs1 >= 1000) {
				result = "";
			} else {
				try {
					abs1 = Math.abs(signal);
					// While a report is pending, the magnitude picks the divisor and saves it,
					// turning auto-adjust off. Below 32 is taken as plain dB (divisor 1), and
					// 32..319 as tenths of a dB (divisor 10).
					if (abs1 < 32 && GNetWorldMainActivity.hasPendingReport){
						GNetWorldMainActivity.snrDisambig = 1;
						android.content.SharedPreferences.Editor prefs = PreferenceManager
								.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
						prefs.putString("snrfactor", "1");
						prefs.putBoolean("snradjauto", false);
						prefs.commit();
					}
					abs1 = Math.abs(signal);
					if (abs1 >= 32){
						abs1 = Math.abs(signal);
						if (abs1 < 320 && GNetWorldMainActivity.hasPendingReport) {
							GNetWorldMainActivity.snrDisambig = 10;
							android.content.SharedPreferences.Editor prefs = PreferenceManager
									.getDefaultSharedPreferences(CellSignalReport.this.ctx).edit();
							prefs.putString("snrfactor", "10");
							prefs.putBoolean("snradjauto", false);
							prefs.commit();
						}
					}
				} catch (Exception ex2) {
				}
				// This is integer division, so the result is truncated: 125/10 gives "12".
				// Magnitudes of 320 or more use whichever divisor is already stored.
				result = String.valueOf(signal / GNetWorldMainActivity.snrDisambig);
			}
		} catch (Exception ex1) {
		}
		return result;
	}
}
