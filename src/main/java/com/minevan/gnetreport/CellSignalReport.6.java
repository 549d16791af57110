package com.minevan.gnetreport;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import java.util.Iterator;
import java.util.List;

/**
 * Cell and signal data of one SIM slot, with detection of handovers,
 * cell reselections and call events.
 */
public class CellSignalReport
{
	public String infoText;
	public String extraInfoText;
	public String cellInfoSnapshot;
	public String allCellInfoText;
	String statusText;
	String updateText;
	int simSlot;
	String eventText;
	String rawOperatorName;
	boolean multipleRegistered;
	public boolean reportEnabled;
	String previousTechnology;
	String callEndInfo;
	boolean noSignal;
	Boolean dataActive;
	boolean callActive;
	boolean dataRoaming;
	boolean airplaneMode;
	public String phoneTypeName;
	boolean signalEstimated;
	int lastSignalDbm;
	boolean nrRegistered;
	public String mcc;
	private String operatorName;
	public String cellDescription;
	public String networkGeneration;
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
	private String pscText;
	private String primaryOnlyText;
	private String areaCode;
	private String siteLabel;
	private int dataNetworkType;
	private int networkTypeCode;
	private int channelNumber;
	private int signalQuality;
	private int signalDbm;
	private int rawSignalValue;
	private double latitude;
	private double longitude;
	private double altitude;
	String locationText;
	private String neighborText;
	long callStartTime;
	long csfbTimeout;
	long csfbDelay;
	long iratTime;
	String iratTransition;
	int removedCellCount;
	boolean singleRegistered;
	int registeredCellCount;
	Context context;
	GNetWorldMainActivity activity; //reference to activity from which the class is called
	TelephonyManager telephonyManager;
	DualSimHelper cellHelper;
	PhoneStateListenerImpl primaryListener;
	PhoneStateListenerImpl secondaryListener;
	GsmCellLocation gsmLocation;
	CdmaCellLocation cdmaLocation;

	public void updateOperatorName()
	{
		try
		{
			// "No service" and "Emergency calls only" become MCC followed by MNC. A blank, "_" or
			// "POST" result falls back to the telephony operator name and then to MCC and MNC. Any
			// exception, including a null raw name, also ends with MCC and MNC.
			String name = rawOperatorName.replace("(Data connection only)", "").replace("No service", getMcc() + getMnc())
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

	/**
	 * Removes non-LTE cells from the given list in place, so the list must support removal;
	 * removedCellCount holds how many were dropped.
	 */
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
		// The manual label is used only when this cell's own label is blank, and it is returned
		// trimmed.
		if (!GNetWorldMainActivity.manualCellLabel.trim().equals(""))
		{
			return GNetWorldMainActivity.manualCellLabel.trim();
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

	/**
	 * Trims the list in place to the cells of this SIM slot and returns it; with dual SIM and one
	 * registered cell belonging to another slot it returns null. An exception is swallowed, so the
	 * list may come back partly filtered.
	 */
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
							// A registered NR cell found right after the first registered cell is
							// not counted unless countNrAsSeparateCell is set, so it stays in slot
							// 1's group and only sets nrRegistered.
							if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr && index == 1
									&& !GNetWorldMainActivity.countNrAsSeparateCell)
							{
								nrRegistered = true;
							}
							else
							{
								index++;
							}
						}
						int slot = simSlot;
						// Index is 0 before the first registered cell, so those cells are always
						// dropped; for slot 2 the kept run starts at the second registered cell
						// and ends before the third. Slots outside 1 to 4 keep everything.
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
						// A new group starts whenever an LTE, GSM or WCDMA cell differs in
						// technology from the last such cell. Other cell types never start a group
						// or change index. Example: LTE, LTE, GSM, GSM gives groups 1, 1, 2, 2, so
						// slot 2 keeps the two GSM cells.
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
					if (simSlot != GNetWorldMainActivity.registeredSimSlot)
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
		if (!GNetWorldMainActivity.manualSiteLabel.trim().equals(""))
		{
			return GNetWorldMainActivity.manualSiteLabel.trim();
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
			// V is tested before D, so a state holding both letters is handled as a voice change.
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
					// The transition is the two technologies joined, e.g. "4G" and "3G" give
					// "4G3G".
					String result = "HV" + transition;
					//circuit switched fallback: a call leaving 4G/5G shortly after it started
					if (transition.equals("4G3G") || transition.equals("4G2G") || transition.equals("5G3G")
							|| transition.equals("5G2G") || transition.equals("5G4G"))
					{
						// Depends on callStartTime having been set by logCallState when the call
						// began. The CSFB event is logged only for delays under csfbTimeout and
						// never changes the result.
						csfbDelay = System.currentTimeMillis() - callStartTime;
						if (csfbDelay < csfbTimeout)
						{
							activity.logEvent("CSFB_" + transition, sim, String.valueOf(csfbDelay));
						}
					}
					return result;
				}
				// Here a logging failure or a null frequency returns "", whereas the inter-RAT
				// paths above keep their result even when logging fails.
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
				// With a WIFI connection, a data-state change is reported as a cell reselection
				// rather than a handover.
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
					// Records the time and transition of a fallback from 4G/5G to 3G/2G.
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
				// Only an idle state with the same technology falls through to the frequency
				// comparison below.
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
		this.areaCode = areaCode;
	}

	void logCallState(String previousState, String currentState, int sim)
	{
		try
		{
			if (!GNetWorldMainActivity.callEventsDisabled)
			{
				if (!previousState.contains("V") && currentState.contains("V"))
				{
					String direction;
					if (GNetWorldMainActivity.incomingCall)
					{
						direction = "INCOMING";
					}
					else
					{
						direction = "OUTGOING";
					}
					if (GNetWorldMainActivity.dualSimEnabled)
					{
						// With dual SIM the call slot comes from callSimSlot; otherwise events go
						// to slot 1.
						int slot = GNetWorldMainActivity.callSimSlot;
						this.activity.logEvent("CALL_START", slot, direction);
					}
					else
					{
						this.activity.logEvent("CALL_START", 1, direction);
					}
					// Set after CALL_START is logged; detectHandoverType measures the CSFB delay
					// from this time.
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
						int slot = GNetWorldMainActivity.callSimSlot;
						CellSignalReport report;
						// Any slot other than 1 takes its callEndInfo from the secondary report.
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
		// Negative values such as -1 give "".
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

	public void setPscText(String pscText)
	{
		this.pscText = pscText;
	}

	public String getPlaceholder(String first, String second, String third, String fourth)
	{
		return "";
	}

	/**
	 * Accepts dBm strictly between -140 and -20. A raw value of 99 or -1 counts as unknown. A raw
	 * value of 0 or more is shifted by 94 (30 becomes -64). A negative raw value outside the range
	 * is negated and then shifted (-10 becomes -84).
	 */
	public String getSignalDbmText()
	{
		try
		{
			signalEstimated = false;
			if (noSignal)
			{
				// -200 marks no signal. It lies outside the fallback range, so it is never reused
				// as a last valid value.
				this.lastSignalDbm = -200;
				return "-200";
			}
			int dbm = signalDbm;
			if (dbm > -140 && dbm < -20)
			{
				this.lastSignalDbm = dbm;
				return String.valueOf(dbm);
			}
			int raw = rawSignalValue;
			if (networkGeneration.equals("4G"))
			{
				int type = this.networkTypeCode;
				if (type == 13 || (type == 18 || type == 19) && type < 99 || networkGeneration.equals("4G"))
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
		// The fallback range reaches -10, wider than the -20 used for fresh readings.
		if (last > -140 && last < -10)
		{
			return String.valueOf(last);
		}
		if (getFallbackSignalDbm() > -140 && getFallbackSignalDbm() < -10)
		{
			return String.valueOf(getFallbackSignalDbm());
		}
		return "-";
	}

	public void setBandText(String value)
	{
		try
		{
			// Both "" and null leave the previous band unchanged; null is caught by the handler.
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

	/**
	 * Only slots 1 and 2 and API 17 and later get a list; otherwise it returns null.
	 * allCellInfoText is reset to "-" first so that a failed read leaves that marker.
	 */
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
			if (GNetWorldMainActivity.dualSimEnabled || GNetWorldMainActivity.multipleRegisteredDetected)
			{
				return filterRegisteredCells(telephonyManager.getAllCellInfo());
			}
			if (GNetWorldMainActivity.registrationCheckMode == 1.0)
			{
				try
				{
					//more than one registered cell in the list
					if (snapshot.indexOf("mRegistered=YES") != cellInfoSnapshot.lastIndexOf("mRegistered=YES")
							&& !getPhoneTypeName().equals("CDMA"))
					{
						GNetWorldMainActivity.multipleRegisteredDetected = true;
						multipleRegistered = true;
					}
				}
				catch (Exception ex) {}
			}
			if (!getPhoneTypeName().equals("CDMA"))
			{
				return telephonyManager.getAllCellInfo();
			}
			// On a CDMA phone registered on network type 13, 18 or 19 whose list contains LTE
			// identities, only the LTE cells are returned.
			int type = this.networkTypeCode;
			if (type != 13 && type != 18 && type != 19
					|| !telephonyManager.getAllCellInfo().toString().contains("CellIdentityLte"))
			{
				return telephonyManager.getAllCellInfo();
			}
			return keepLteCells(telephonyManager.getAllCellInfo());
		}
		catch (Exception ex) {}
		// Any failure above falls back to the unfiltered list.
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
		return mcc;
	}
}
