/*
 * Receives incoming SMS broadcasts, joins the parts of each broadcast into one text and, when the
 * sender is in the allowed-number list, runs the matching remote command on the main activity. The
 * commands start or stop reporting, start or stop the data test, restart, exit, reply with a
 * status text, trigger diagnostics, or apply settings. Replies go back to the sender through
 * sendReply. Settings texts go to applySettings, which writes only preferences that already exist
 * as String or Boolean values and collects each change in settingsLog. originAddress and
 * settingsLog are instance state reused across broadcasts.
 */
package com.minevan.gnetreport;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

public class SmsCommandReceiver extends BroadcastReceiver {


	private final String TAG = SmsCommandReceiver.class.getSimpleName();
	/**
	 * Sender of the message being handled; onReceive overwrites it on each broadcast and passes it
	 * to sendReply.
	 */
	String originAddress="";
	/**
	 * applySettings resets this to the same header and compares against it to detect whether any
	 * setting was written, so the header text must stay identical in all three places.
	 */
	String settingsLog="SETTINGS CHANGES:\n";
	
	GNetWorldMainActivity activity;
	
	/**
	 * The activity serves as the Context for toasts, preferences and pending intents, and as the
	 * target of every command.
	 */
	public SmsCommandReceiver(GNetWorldMainActivity act)
	{
		activity=act;
	}

	/**
	 * Builds a six-line reply of the form
	 * "LAT:..\nLON:..\nCELL:mcc-mnc-lac-id-psc\nLEVEL:..\nQUAL:..\nSNR:.." from the shared
	 * location helper and primaryCells. If a getter throws, the text assembled up to that line is
	 * returned, which is empty when the first line already fails.
	 */
	private String buildStatusText()
	{
		String infoText="";
		try {

			infoText="LAT:"+GNetWorldMainActivity.locationHelper.latitudeString(GNetWorldMainActivity.locationHelper.spareLocation);
			infoText=infoText+"\nLON:"+GNetWorldMainActivity.locationHelper.longitudeString(GNetWorldMainActivity.locationHelper.spareLocation);
			infoText=infoText+"\nCELL:"+GNetWorldMainActivity.primaryCells.getMcc()+"-"+GNetWorldMainActivity.primaryCells.getMnc()+"-"+GNetWorldMainActivity.primaryCells.lac+"-"+GNetWorldMainActivity.primaryCells.getBaseStationId()+"-"+GNetWorldMainActivity.primaryCells.pscText;
			infoText=infoText+"\nLEVEL:"+String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength());
			infoText=infoText+"\nQUAL:"+GNetWorldMainActivity.primaryCells.getSignalStrength2();
			infoText=infoText+"\nSNR:"+GNetWorldMainActivity.primaryCells.getSignalText();
		} catch (Exception e) {}
		return infoText;			
	}

	/**
	 * Shows the text as a toast and sends it by SMS; each step has its own try, so a failing toast
	 * does not stop the SMS.
	 */
	private void sendReply(String address, String messageText)
	{
		try {
			Toast.makeText(activity, "SMS Control - "+messageText, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {}	
		try {
			// These use the SMS_SENT and SMS_DELIVERED actions that SmsTestTask's receivers filter
			// on, so a reply sent while those receivers are registered also reaches them.
			PendingIntent pi = PendingIntent.getBroadcast(activity, 0, new Intent("SMS_SENT"), 0);
			PendingIntent di = PendingIntent.getBroadcast(activity, 0, new Intent("SMS_DELIVERED"), 0);
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(address, null, messageText, pi, di);
		} catch (Exception e) {}	
	}

	/**
	 * Accepts the address only as a whole entry of the list: a match counts when the characters on
	 * both sides are not letters or digits. Example: list "+4912345,+4967890" with address
	 * "+4912345" matches at index 0 and ends before ','. Address "12345" is found at index 3,
	 * preceded by the digit '4', so it is rejected. A null or empty address is always rejected.
	 */
	private boolean isAllowedSender(String allowedNumbers, String address)
	{
		if (address == null || address.length() == 0) return false;
		int index = allowedNumbers.indexOf(address);
		while (index >= 0) {
			int end = index + address.length();
			boolean startOk = index == 0 || !Character.isLetterOrDigit(allowedNumbers.charAt(index - 1));
			boolean endOk = end == allowedNumbers.length() || !Character.isLetterOrDigit(allowedNumbers.charAt(end));
			if (startOk && endOk) return true;
			// Searching again from index + 1 lets a later, properly bounded occurrence still match
			// after an embedded one was rejected.
			index = allowedNumbers.indexOf(address, index + 1);
		}
		return false;
	}

	/**
	 * Returns the simple class name of the value stored under key, such as "String" or "Boolean",
	 * by scanning all stored preferences. It returns "" when the key is absent.
	 */
	String getPreferenceType(String key)
	{
		String returnType="";
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		try {
			for(Map.Entry<String, ?> entry : sharedPrefs.getAll().entrySet()){
				Object v = entry.getValue();
				if (entry.getKey().equals(key))
				{
					returnType=v.getClass().getSimpleName();
				}
			}
		} catch (Exception e) {}
		return returnType;
	}
	
	/**
	 * Expects lines separated by "<br>". A line with "<SETTINGS>" opens a block of "name:value"
	 * lines and a line with "</SETTINGS>" closes it. "<ACTIONS>" and "</ACTIONS>" enclose RESTART
	 * or EXIT lines. Example: "<SETTINGS><br>sms_number:127<br></SETTINGS>" turns the section on
	 * at the first line and skips that line, writes sms_number=127 on the second, and turns the
	 * section off on the third before it is parsed.
	 */
	void applySettings(String settingsText)
	{
		try {
			// Reset per call so changes from an earlier message are not reported again.
			settingsLog="SETTINGS CHANGES:\n";
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = preferences.edit();
			
			String[] singularParams;
			String[] params;
			String settingsType;
			String settingName;
			String settingValue;
			boolean settingsSection=false;
			boolean actionsSection=false;
			
			if (settingsText.toString().contains("<SETTINGS>")||settingsText.contains("<ACTIONS>")) 
			{
				params=settingsText.split("<br>");
				settingsType="";
				settingName="";
				settingValue="";
				
				for (String param:params)
				{
					try {
						// A line holding both the opening and closing tag leaves the state
						// unchanged, so a block written on a single line is never applied.
						if (param.contains("<SETTINGS>")&!param.contains("</SETTINGS>")) settingsSection=true;
						if (param.contains("</SETTINGS>")&!param.contains("<SETTINGS>")) settingsSection=false;						
						if (param.contains("<ACTIONS>")&!param.contains("</ACTIONS>")) actionsSection=true;
						if (param.contains("</ACTIONS>")&!param.contains("<ACTIONS>")) actionsSection=false;	
						
						if (settingsSection)
						{
							if (!param.contains("<SETTINGS>"))
							{					
								// Splitting at the first colon only lets values contain colons. A
								// line without a colon makes the [1] access throw, and the catch
								// below logs it and moves on to the next line.
								singularParams = param.split(":", 2) ;
								settingName=singularParams[0].trim();
								settingValue=singularParams[1].trim();
								// The type of the stored value decides handling. Unknown keys give
								// "" and keys of any other type match neither branch, so neither
								// is written.
								settingsType=getPreferenceType(settingName);
								String oldPrefValue="";
								if (settingsType.equals("String")) oldPrefValue=preferences.getString(settingName,"xxxxxxxxx");
								if (settingsType.equals("Boolean"))  oldPrefValue=String.valueOf(preferences.getBoolean(settingName,false));
								// The comparison is textual, so for a Boolean stored as true the
								// value "TRUE" still differs from "true" and is written again.
								if (!settingValue.equals(oldPrefValue)) //exclude pref if the value did not change
								{
									// String preferences whose name contains "credits" or
									// "license" are never written by SMS.
									if ((settingsType.equals("String")) & !(settingName.contains("credits")|settingName.contains("license"))) 
									{
										editor.putString(settingName, settingValue);
										// Each change is committed immediately, so settings from
										// earlier lines are already stored if a later line fails.
										editor.commit();
										settingsLog=settingsLog+settingName+":"+settingValue+"\n";
									}
									if (settingsType.equals("Boolean")) 
									{
										// parseBoolean gives true only for "true" in any letter
										// case; any other text stores false.
										editor.putBoolean(settingName,Boolean.parseBoolean(settingValue));
										editor.commit();
										settingsLog=settingsLog+settingName+":"+settingValue+"\n";
									}
								}
							}	
						}
					} catch (Exception e) 
					{
						if (GNetWorldMainActivity.showErrorEvents) this.activity.logEvent(e.toString(), 1,"");
					}	
					//run actions	
					try{
						if (actionsSection)
						{
							// On a line that names both, RESTART wins. Both calls are handed to
							// runOnUiThread so the activity methods run on the main thread.
							if ((!param.contains("<ACTIONS>")&(param.contains("RESTART")|param.contains("EXIT"))))
							{
								if (param.contains("RESTART")) activity.runOnUiThread(new Runnable() {public void run() {activity.restartApp();}});
								else if (param.contains("EXIT")) activity.runOnUiThread(new Runnable() {public void run() {activity.handleAppExit();}});
							}								
						}
					} catch (Exception e) {}
				}
				try {
					// Logging, the toast and the UI refresh happen only when at least one setting
					// was actually written.
					if (!settingsLog.equals("SETTINGS CHANGES:\n"))
					{
						activity.logEvent("SETTINGS_UPDATED", 1,settingsLog);
						activity.showToast(settingsLog);
						activity.refreshUi();
					}
				} catch (Exception  e) {}	
			}	
			
		} catch (Exception e) {}
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try
		{
			// Nothing is processed unless this shared flag is set.
			if (!(GNetWorldMainActivity.adsAllowed)) return;

			Bundle bundle = intent.getExtras(); // ---get the SMS message
			// passed in---
			if (!(GNetWorldMainActivity.adsAllowed)) return;
			SmsMessage[] msgs = null;
			if (bundle != null) {
				// ---retrieve the SMS message received---
				Object[] pdus = (Object[]) bundle.get("pdus");
				String logText = "";
				String body = "";
				// Each PDU is decoded in order. The command check runs once, on the last one, with
				// the text joined from all of them.
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					// the parts of a long message arrive together: handle the whole text once
					body = body + msgs[i].getMessageBody();
					if (i < msgs.length - 1) continue;
					// Trimming lets a command with trailing spaces or a newline still equal the
					// configured command text.
					String msgBody = body.trim();
					// The sender is read from the last PDU, after all parts have been joined.
					originAddress = msgs[i].getOriginatingAddress();
					//restrict sms processing to specific numbers
					if (isAllowedSender(GNetWorldMainActivity.smsAllowedNumbers, originAddress))
					{
						String infoText="";
						// Commands must equal the configured text exactly and the first match
						// wins. The "SETTINGS" test comes last, so an exact command match takes
						// precedence over it.
						if (msgBody.equals(GNetWorldMainActivity.smsStartLogCmd)) 
						{
							activity.startReporting();
							sendReply(originAddress,"Reporting started");
						} else if (msgBody.equals(GNetWorldMainActivity.smsEndLogCmd)) 
						{
							activity.stopReporting();
							sendReply(originAddress,"Reporting stopped");
						} else if (msgBody.equals(GNetWorldMainActivity.smsStartDataCmd)) 
						{
							activity.startDataTestMode();
							sendReply(originAddress,"Test started");
						} else if (msgBody.equals(GNetWorldMainActivity.smsStopDataCmd)) 
						{
							activity.stopDataTest();
							sendReply(originAddress,"Test stopped");
						} else if (msgBody.equals(GNetWorldMainActivity.smsStartVoiceCmd)) 
						{
							//Not used yet
						} else if (msgBody.equals(GNetWorldMainActivity.smsStopVoiceCmd)) 
						{
							// Not used yet
						} else if (msgBody.equals(GNetWorldMainActivity.smsStartSmsCmd)) 
						{
							//not used yet
							
						} else if (msgBody.equals(GNetWorldMainActivity.smsStopSmsCmd)) 
						{
							//not used yet
	                    } else if (msgBody.equals(GNetWorldMainActivity.smsRestartCmd)) 
						{
							// Sending the reply first hands it to SmsManager before restartApp
							// runs; the same order is used for exit.
							sendReply(originAddress,"App restarted");
							activity.restartApp();
							
	                    } else if (msgBody.equals(GNetWorldMainActivity.smsExitCmd)) 
						{ 
							sendReply(originAddress,"App exited");
							activity.handleAppExit();
							
	                    } else if (msgBody.equals(GNetWorldMainActivity.smsInfoCmd)) 
						{ 
							infoText=buildStatusText();
							sendReply(originAddress,infoText);
						} else if (msgBody.equals(GNetWorldMainActivity.smsDiagnosticsCmd)) 
						{
							// Diagnostics send no SMS reply; the outcome is visible only through
							// the logged event and the flushed measurements.
							try {
								activity.buildDiagnostics();
								activity.logEvent("SENDING_REPORT", 1,"");
								activity.flushMeasurements();
							} catch (Exception e) {} 
						}
						else if (msgBody.contains("SETTINGS")) 
						{ 
							try {
								applySettings(msgBody);
								// This reply is sent whenever applySettings returns, whether or
								// not any preference changed.
								sendReply(originAddress,"Settings updated");
							} catch (Exception e) {}                               
                        }
					}	
					// the log text accumulates all messages of this broadcast
					logText = logText + "SMS from " + originAddress + " : " + msgBody;
					// Every received message is logged here, including those from senders that are
					// not allowed.
					Log.i(TAG, logText);
				}
			}
		} catch (Exception e) {}	
	}
}
