/*
 * Places outgoing calls through an ACTION_CALL intent, follows the phone's call state through a
 * listener registered in the constructor, and offers three independent ways to end the current
 * call. The listener writes callState, callStart and callEnd, which the calling sequence polls to
 * judge whether a dialled call connected, dropped or never left idle. The settings and counters
 * are kept here but read and updated by the sequence that runs the calls. Each end-call method
 * returns false on any exception, so a caller can try them in turn until one reports success.
 */
package com.minevan.gnetreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import java.lang.reflect.Method;

/**
 * Places outgoing calls, tracks the call state and hangs up calls.
 */
public class CallController {

	// call sequence settings
	public int repeatCount = 10; // how many times test will be repeated
	public int pauseSeconds = 10; // how many seconds is pause between tests
	public int dropCheckCount = 5; // seconds a connected call is held before hang up
	/**
	 * Comma-separated numbers to dial; the sequence strips trailing commas and picks one entry per
	 * round by round index.
	 */
	public String numbers = "";
	// sequence vars
	public int voiceCalls = 0;
	public int connectedCalls = 0;
	public int blockedCalls = 0;
	public int droppedCalls = 0;
	public String lastNumber = "";
	
	// CALL states:
	// -9=unknown, 0=idle, 1=off-hook, 2=ringing
	public int callState = -9;
	/**
	 * Set by the listener: callStart on off-hook, callEnd on idle; both stay null if the
	 * constructor fails before creating them.
	 */
	public Time callStart;
	public Time callEnd;
	
	Context context;
	TelephonyManager telephonyManager;
	PhoneStateListener stateListener;
	
	// call state listener
	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// state: 0=idle, 1=ringing, 2=off-hook
			switch (state) {
			case 0:
				// A freshly constructed Time reports year 1970, so this branch runs only once an
				// off-hook event has stamped callStart.
				try { callState = 0; callEnd.setToNow(); if (callStart.year > 1970) { 
				long end = callEnd.toMillis(true); long start = callStart.toMillis(true); }} catch (Exception ex) {}
				break;
			case 1:
				try { callState = 2; } catch (Exception ex) {}
				break;
			case 2:
				// For an outgoing call, off-hook is reported as soon as dialling starts, so
				// callStart marks the dial and not the answer.
				try { callState = 1; callStart.setToNow(); } catch (Exception ex) {}
				break;
			}
		}
	};
	
	/**
	 * Any failure here is swallowed and leaves callState at -9, which the call sequence never
	 * treats as idle.
	 */
	public CallController (Context c) {
		context = c;
		try {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			stateListener = new CallStateListener();
			telephonyManager.listen(stateListener,PhoneStateListener.LISTEN_CALL_STATE);
			callStart = new Time(); callEnd = new Time();
		} catch (Exception ex) {}
	}
	
	/**
	 * Call dialer
	 * @param number number to dial
	 */
	public void dial(String number) {
		try {
			// ACTION_CALL places the call without user confirmation when CALL_PHONE is granted; a
			// SecurityException or missing activity is swallowed, so the caller sees failure only
			// through callState staying idle.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			context.startActivity(callIntent);
		} catch (Exception ex) {}
	}
	
	/**
	 * End call via ServiceManager
	 * @return success
	 */
	public boolean endCallViaServiceManager() {
		boolean r = false;
		try {
	        String serviceManagerName = "android.os.ServiceManager";
	        String serviceManagerNativeName = "android.os.ServiceManagerNative";
	        String telephonyName = "com.android.internal.telephony.ITelephony";
	        Class<?> telephonyClass;        
	        Class<?> telephonyStubClass;
	        Class<?> serviceManagerClass;
	        Class<?> serviceManagerNativeClass;
	        Method telephonyEndCall;
	        Object telephonyObject;
	        Object serviceManagerObject;
	        telephonyClass = Class.forName(telephonyName);
	        // getClasses returns public member classes, and the first one is taken to be the
	        // ITelephony stub whose asInterface turns a binder into an ITelephony object.
	        telephonyStubClass = telephonyClass.getClasses()[0];
	        serviceManagerClass = Class.forName(serviceManagerName);
	        serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
	        Method getService = serviceManagerClass.getMethod("getService",String.class);
	        Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface",IBinder.class);
	        // A local Binder is passed to ServiceManagerNative.asInterface to obtain a
	        // ServiceManager object, whose getService("phone") returns the binder the stub wraps.
	        Binder tmpBinder = new Binder();
	        tmpBinder.attachInterface(null, "fake");
	        serviceManagerObject = tempInterfaceMethod.invoke(null,tmpBinder);
	        IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
	        Method serviceMethod = telephonyStubClass.getMethod("asInterface",IBinder.class);
	        telephonyObject = serviceMethod.invoke(null,retbinder);
	        telephonyEndCall = telephonyClass.getMethod("endCall");
	        telephonyEndCall.invoke(telephonyObject);
	        // True only when every reflective step returned without throwing; the return value of
	        // endCall itself is not inspected.
	        r = true;
		} catch (Exception ex) {
		}
		return r;
	}

	/** 
	 * end call via TelephonyManager.getITelephony
	 * @return success
	 */
	public boolean endCallViaGetITelephony() {
		TelephonyManager telMag;
		boolean r = false;
		try {
			telMag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod searches only the runtime class itself, and setAccessible is
			// needed because getITelephony is not public.
			Method m1 = telMag.getClass().getDeclaredMethod("getITelephony");
			m1.setAccessible(true);
			Object iTel = m1.invoke(telMag);
			// The method is looked up on the returned object's own class, so it is found only if
			// that class declares endCall directly.
			Method m3 = iTel.getClass().getDeclaredMethod("endCall");
			m3.invoke(iTel);
			r = true;
		} catch (Exception ecx) {
		}
		return r;
	}

	/**
	 * Android 9+ (API 28) ends calls via TelecomManager
	 * @return success
	 */
	public boolean endCallViaTelecom() {
		boolean r = false;
		try {
			// TelecomManager.endCall exists from API 28, so the guard keeps older devices from
			// reaching it; there the method returns false without trying.
			if (Build.VERSION.SDK_INT >= 28) {
				TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				if (tm != null) {
					r = tm.endCall();
				}
			}
		} catch (Exception ex) {}
		return r;
	}

}
