/*
 * Calls per-SIM-slot variants of TelephonyManager queries that are found by reflection on the
 * runtime class of the system telephony service, passing the slot number as an int argument. Each
 * wrapper converts the result by parsing its string form for ints and booleans or by casting for
 * objects, returns a default ("", -1, false or null) when the method returns null, and turns any
 * failure, including a missing method, into a DualSimException named after that method. context is
 * static and set by the constructor, which must run before any static method, since context is
 * read outside the try blocks and a null one raises NullPointerException instead. The constructor
 * also records every public method signature in methodDump.
 */
package com.minevan.gnetreport;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class DualSimHelper {
	
	/**
	 * Shared by every instance and by the static methods; the most recently constructed helper
	 * sets it.
	 */
	static Context context;
	/**
	 * Newline-separated Method.toString entries, rebuilt from scratch by each dumpMethods call.
	 */
	static String methodDump = "";
	
	/**
	 * Carries only the name of the reflective method that failed; the underlying exception is
	 * printed, not attached as the cause.
	 */
	@SuppressWarnings("serial")
	static class DualSimException extends Exception {
		
		public DualSimException(String reason) {
			super(reason);
		}
		
	}
	
	public DualSimHelper(Context c) {
		context = c;
		dumpMethods();
	}
	
	/**
	 * getCallStateGemini
	 * @param simId SIM slot
	 */
	static int callStateForSlot(int simId) throws DualSimException {
		// Returns -1 when the method returns null; otherwise the result's string form is parsed as
		// an int, and a parse failure also becomes DualSimException.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int retVal = -1;
		try {
			// Class.forName on the instance's class name yields its runtime class, which may be a
			// device-specific subclass, and getMethod then finds public methods declared there or
			// inherited.
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getCallStateGemini", parameter);
			Object arglist = new Object[1];
			// arglist ends up holding the boxed slot number rather than an array, and because its
			// static type is Object, invoke's varargs wraps it as the single argument.
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = Integer.parseInt(mobile.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getCallStateGemini");
		}
		return retVal;
	}
	

	/**
	 * getCellLocationGemini
	 * @param simId SIM slot
	 */
	static CellLocation cellLocationForSlot(int simId) throws DualSimException {
		// The result is cast to CellLocation; a result of another type throws ClassCastException,
		// which is reported as DualSimException.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation retVal = null;
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getCellLocationGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {	
				retVal = (CellLocation)mobile;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getCellLocationGemini");
		}
		// Logged at debug level under tag "Dual" whether or not a location came back, so slots
		// returning null can be told apart from failed calls.
		Log.println(Log.DEBUG, "Dual", "slot " + simId + " loc==null:" + (retVal == null));
		return retVal;
	}
	
	/**
	 * getDeviceIdGemini
	 * @param simId SIM slot
	 */
	static String deviceIdForSlot(int simId) throws DualSimException {
		// Returns "" when the method returns null, so an empty string cannot be told apart from a
		// null result.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getDeviceIdGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getDeviceIdGemini");
		}
		return retVal;
	}
	
	/**
	 * getLine1NumberGemini
	 * @param simId SIM slot
	 */
	static String line1NumberForSlot(int simId) throws DualSimException {
		// Same pattern as the other string getters: "" on null, otherwise the result's string
		// form.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getLine1NumberGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getLine1NumberGemini");
		}
		return retVal;
	}
	
	/**
	 * getNeighboringCellInfoGemini
	 * @param simId SIM slot
	 */
	@SuppressWarnings({ "unchecked" })
	static List<NeighboringCellInfo> neighboringCellsForSlot(int simId) throws DualSimException {
		// The cast is unchecked, so the element type is not verified here; a list holding other
		// objects fails only when its elements are used. Returns null rather than an empty list
		// when the method returns null.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		List<NeighboringCellInfo> retVal = null;
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getNeighboringCellInfoGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = (List<NeighboringCellInfo>)mobile;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getNeighboringCellInfoGemini");
		}
		return retVal;
	}
	
	/**
	 * getNetworkCountryIsoGemini
	 * @param simId SIM slot
	 */
	static String networkCountryForSlot(int simId) throws DualSimException {
		// Returns "" on a null result; any string returned is passed through unchanged.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getNetworkCountryIsoGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal =  mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getNetworkCountryIsoGemini");
		}
		return retVal;
	}
	
	/**
	 * getNetworkOperatorGemini
	 * @param simId SIM slot
	 */
	static String networkOperatorForSlot(int simId) throws DualSimException {
		// The operator value is returned exactly as the string form of the reflective result, or
		// "" when null.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getNetworkOperatorGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getNetworkOperatorGemini");
		}
		return retVal;
	}
	
	/**
	 * getNetworkOperatorNameGemini
	 * @param simId SIM slot
	 */
	static String networkOperatorNameForSlot(int simId) throws DualSimException {
		// Returns "" on a null result, like the other string getters.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getNetworkOperatorNameGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getNetworkOperatorNameGemini");
		}
		return retVal;
	}
	
	/**
	 * getNetworkTypeGemini
	 * @param simId SIM slot
	 */
	static int networkTypeForSlot(int simId) throws DualSimException {
		// -1 doubles as the value for a null result; a non-numeric string makes parseInt throw,
		// which is reported as DualSimException.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int retVal = -1;
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getNetworkTypeGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);		
			if (mobile != null) {
				retVal = Integer.parseInt(mobile.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getNetworkTypeGemini");
		}
		return retVal;
	}
	
	/**
	 * getSimCountryIsoGemini
	 * @param simId SIM slot
	 */
	static String simCountryForSlot(int simId) throws DualSimException {
		// Returns "" on a null result, otherwise the result's string form.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getSimCountryIsoGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getSimCountryIsoGemini");
		}
		return retVal;
	}
	
	/**
	 * getSimOperatorNameGemini
	 * @param simId SIM slot
	 */
	static String simOperatorNameForSlot(int simId) throws DualSimException {
		// Returns "" on a null result, otherwise the result's string form.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getSimOperatorNameGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getSimOperatorNameGemini");
		}
		return retVal;
	}
	
	/**
	 * getSubscriberIdGemini
	 * @param simId SIM slot
	 */
	static String subscriberIdForSlot(int simId) throws DualSimException {
		// Returns "" on a null result, otherwise the result's string form.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("getSubscriberIdGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("getSubscriberIdGemini");
		}
		return retVal;
	}
	
	/**
	 * isNetworkRoamingGemini
	 * @param simId SIM slot
	 */
	static boolean isNetworkRoamingForSlot(int simId) throws DualSimException {
		// Boolean.parseBoolean yields true only for the text "true" in any case, so any other
		// result, like a null one, gives false.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean retVal = false;
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method telMethod = telClass.getMethod("isNetworkRoamingGemini", parameter);
			Object arglist = new Object[1];
			arglist = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = Boolean.parseBoolean(mobile.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("isNetworkRoamingGemini");
		}
		return retVal;
	}

	
	/**
	 * listenGemini
	 * @param simId SIM slot
	 * @param listener listener to register
	 * @param events events to listen for
	 */
	static void listenForSlot(int simId, PhoneStateListener listener, int events) throws DualSimException {
		// Unlike the getters, the slot is the last of three arguments, after the listener and the
		// event mask; the method's own result is not returned to the caller.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String retVal = "";
		try {
			Class<?> telClass = Class.forName(teleManager.getClass().getName());
			Class<?>[] parameter = new Class[3];
			parameter[0] = PhoneStateListener.class;
			parameter[1] = int.class;
			parameter[2] = int.class;
			Method telMethod = telClass.getMethod("listenGemini", parameter);
			Object[] arglist = new Object[3];
			arglist[0] = listener;
			arglist[1] = events;
			arglist[2] = simId;
			Object mobile = telMethod.invoke(teleManager,arglist);
			if (mobile != null) {
				retVal = mobile.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DualSimHelper.DualSimException("listenGemini");
		}
	}
	
	/**
	 * Dumps all available methods of TelephonyManager to methodDump string.
	 */
	public static void dumpMethods() {
		// getSystemService is called outside the try and only ClassNotFoundException is caught, so
		// a null context or other failure propagates to the caller.
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String serviceName = teleManager.getClass().getName();
		try {
			Class<?> telClass = Class.forName(serviceName);
			// getMethods lists public methods only, including inherited ones, so private or
			// package-level methods never appear in the dump.
			Method [] methods = telClass.getMethods();
			// Cleared before the loop so repeated calls replace the dump instead of appending to
			// it.
			methodDump = "";
			for (int i=0; i<methods.length; i++) {
				methodDump = methodDump + methods[i].toString() + "\n";
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
