/*
 * Runs a chain of network measurements (ping, then upload, then download, then a pause before the
 * next round), each as an AsyncTask. The constructor loads the test switches, target addresses and
 * durations from the default shared preferences. Result values sit in public int fields that the
 * row builders read; the start methods reset the same values to -1 on
 * GNetWorldMainActivity.sequencer. The chain goes startPing, startUpload, startDownload,
 * startDataTestPause, and each step falls through to the next when its test is switched off.
 * appendResultLine and appendDataSequenceResult turn results, cell, location and device state into
 * tab-separated rows in GNetWorldMainActivity.measurementBuffer, and every method swallows its
 * exceptions, so a failure just ends that call.
 */
package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class NetTestRunner {

		/**
		 * Handles to the most recently started tasks; each start method replaces its handle with a
		 * new task object, because an AsyncTask instance can be executed only once.
		 */
		PingTask pingTask;
		/**
		 * Slots for the extra parallel upload tasks started in startUpload, filled at indexes 0 to
		 * threadCount-1, so the array has to exist and hold at least threadCount entries before an
		 * upload starts.
		 */
		SignalSample[] uploadThreads;
		UploadTask uploadTask;
		/**
		 * Slots for the extra parallel download tasks started in startDownload; the same rule
		 * applies as for uploadThreads, with indexes 0 to threadCount-1.
		 */
		KeepAliveTask[] downloadThreads;
		DownloadTask downloadTask;
		DataTestPauseTask dataTestTask;
		TestPauseTask testPauseTask;
		MovementWaitTask waitTask;

		public Context context;
		/**
		 * Ping host and the upload and download test addresses, all loaded by the constructor from
		 * the pingurl, ultesturl and dltesturl preferences.
		 */
		public String pingUrl = "";
		public String ulTestUrl = "";
		public String dlTestUrl = "";
		/**
		 * Pause length taken from the pause_data preference. The constructor sets it, and
		 * startDataTestPause loads it again before every data-test pause.
		 */
		public int pauseData = 2;
	    /**
	     * -9 marks a value that nothing has written yet. The row builders copy these fields out as
	     * they stand, so an untouched field shows up as -9 in a row.
	     */
	    public int pingCount = -9;
	    public int pingLost = -9;
	    public int pingWarmup = -9;
	    public int jitterStart = -9;
	    public int ipCount = -9;
	    public int pingMedian = -9;
	    public int pingAvg = -9;
	    public int pingMin = -9;
	    public int pingMax = -9;
	    public int pingJitter = -9;
	    /**
	     * Test switches loaded from doping, doupload and dodownload, each true when the preference
	     * is missing. When a switch is false, the matching start method skips to the next step in
	     * the chain.
	     */
	    public boolean doPing = true;
	    public boolean doUpload = true;
	    public boolean doDownload = true;
	    
	    public boolean isMobileData = false;

	    public int dlTestStart = -9;
	    public int ulTestStart = -9;
	    
	    /**
	     * dlResult and ulResult fill an early pair of row columns, and dlResultKbps and
	     * ulResultKbps fill a later pair.
	     */
	    public int dlResult = -9;
	    public int ulResult = -9;
	    public int dlResultKbps = -9;
	    public int ulResultKbps = -9;
	    /**
	     * Test durations from the datatestdltime and datatestultime preferences; a missing or
	     * non-numeric value leaves them at 10.
	     */
	    public int dlTestSeconds = 10;
	    public int ulTestSeconds = 10;
	    
	    /**
	     * Set to "WAITING" by startWaitTask.
	     */
	    public String status = "";
		
		/**
		 * Number of helper tasks started next to the main upload or download task. With 1, an
		 * upload runs one UploadTask plus one SignalSample at index 0.
		 */
		int threadCount = 1;

		boolean testActive = false;

		/**
		 * startWaitTask sets this to 1 and startPing sets it back to 0.
		 */
		int pendingTests = 0;

		/**
		 * Upload buffer size in bytes: 1048576 (1 MiB) by default, reduced to 131072 (128 KiB) by
		 * the constructor on SDK 8 and below.
		 */
		int uploadBufferSize = 1048576;
		
	    public String lastTestName = "";

	    /**
	     * Clock time recorded by startPing when a ping round starts.
	     */
	    public String timeStamp = "";

		/**
		 * Upload payload allocated in the constructor, with every byte set to 1.
		 */
		byte[] uploadBuffer;

		/**
		 * The whole body sits in one try block. An unexpected exception stops loading at that
		 * point, so fields not yet reached keep their declared defaults and uploadBuffer can stay
		 * null.
		 */
		public NetTestRunner(Context context) {
			this.context = context;
			try {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				// Missing switches default to true, so a fresh install runs all three tests.
				doPing = pref.getBoolean("doping", true);
				doUpload = pref.getBoolean("doupload", true);
				doDownload = pref.getBoolean("dodownload", true);
				// A non-numeric number keeps its field's default and the rest still load. If the
				// preference is missing, the value becomes 5, not the field default of 2.
				try {
					pauseData = Integer.valueOf(pref.getString("pause_data", "5"));
				} catch (NumberFormatException e) {
				}
				// Without saved preferences the ping host falls back to the literal here, and both
				// transfer addresses become empty strings.
				pingUrl = pref.getString("pingurl", "www.pingtarget.example");
				ulTestUrl = pref.getString("ultesturl", "");
				dlTestUrl = pref.getString("dltesturl", "");
				try {
					// Example: "15" gives 15 seconds, while "abc" throws NumberFormatException,
					// which is caught here and leaves the field at 10.
					dlTestSeconds = Integer.valueOf(pref.getString("datatestdltime", "10"));
				} catch (NumberFormatException e) {
				}
				try {
					ulTestSeconds = Integer.valueOf(pref.getString("datatestultime", "10"));
				} catch (NumberFormatException e) {
				}
				// Smaller buffer on old devices
				if (Build.VERSION.SDK_INT <= 8) {
					uploadBufferSize = 131072;
				}
				// The buffer's size follows the SDK check above.
				int size = uploadBufferSize;
				// A new byte array starts as all zeros; the fill writes byte 1 over the whole
				// range 0 to size, e.g. all 1048576 bytes on newer devices.
				Arrays.fill(uploadBuffer = new byte[size], 0, size, (byte) 1);
			}
			catch (Exception e) {
			}
		}

		/**
		 * Builds one row for the single test named by tspeed and appends it to measurementBuffer.
		 * Test-specific columns hold -1 unless tspeed exactly matches "PING TEST", "DL TEST" or
		 * "UL TEST". For "PING TEST" the five ping columns get pingMedian through pingJitter,
		 * while dlResult, ulResult and both kbps columns stay -1. Any other name, such as "DATA
		 * SEQUENCE", leaves every such column at -1.
		 */
		public void appendResultLine(String tspeed) {
			// Any exception while the row is being built drops the whole row silently. The add to
			// measurementBuffer is the last step, so a half-built row never reaches the buffer.
			try {
				
				// The same Location object is passed to every locationHelper formatter, so
				// position, accuracy, altitude and speed in one row all describe one fix.
				Location location = GNetWorldMainActivity.locationHelper.lastLocation;
				// Local time down to milliseconds; it is the row's first column.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

				String dateString = df.format(new Date());
				
				// Without multi-SIM, or with SIM 1 as the data SIM, the row uses primaryCells. The
				// check below covers only dataSim 2, so the two branches never both run. With
				// multi-SIM on and any other dataSim value, no row is written.
				if (!GNetWorldMainActivity.multiSimEnabled || (GNetWorldMainActivity.multiSimEnabled && GNetWorldMainActivity.dataSim == 1)){
		         	//GETTING VALUES
					String appendLine  = dateString+ "\t";
					appendLine += GNetWorldMainActivity.locationHelper.longitudeString(location)+ "\t";
					appendLine += GNetWorldMainActivity.locationHelper.latitudeString(location)+ "\t";
					appendLine += String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength())+ "\t";
					// Spaces in the display label become underscores, e.g. "A B" is written as
					// "A_B".
					appendLine += GNetWorldMainActivity.primaryCells.getDisplayLabel().replace(" ", "_")+ "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getMcc()+ "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getMnc()+ "\t";
  				    appendLine += GNetWorldMainActivity.primaryCells.baseStationText + "\t";
  				    
  	                appendLine += GNetWorldMainActivity.primaryCells.getBaseStationId() + "\t";
  				    
					appendLine += GNetWorldMainActivity.primaryCells.lac + "\t";
					appendLine += GNetWorldMainActivity.primaryCells.generation2 + "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getSignalStrength2() + "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getSignalText() + "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getLteLevel() + "\t";
					appendLine += GNetWorldMainActivity.primaryCells.getSignalDbmText() + "\t";

			     	appendLine += GNetWorldMainActivity.appVersionName + "\t";
					appendLine  += GNetWorldMainActivity.primaryCells.pscText + "\t";
					
			        // -1 fills the result columns that do not belong to the test named by tspeed.
			        String dlResult2 = "-1";
			        String ulResult2 = "-1";

					if (tspeed.equals("DL TEST")) {dlResult2 = String.valueOf(dlResult);}
					appendLine += dlResult2 + "\t";
					if (tspeed.equals("UL TEST")) {ulResult2 = String.valueOf(ulResult);}
					appendLine += ulResult2 + "\t";
					// pendingMessage is copied into the row here and cleared further down only for
					// "DATA SEQUENCE".
					appendLine += String.valueOf(GNetWorldMainActivity.pendingMessage) + "\t";
				 	appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality)+ "\t";
					appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected)+ "\t";
					appendLine  += GNetWorldMainActivity.deviceInfo + "\t";
					appendLine  += "0" + "\t";
					
					// Size is read before this row is added, so it counts only the earlier rows:
					// with 4 rows already buffered, this column says 4.
					appendLine  += String.valueOf(GNetWorldMainActivity.measurementBuffer.size())+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiRsrpText+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiRsrqText+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiSinrText+ "\t";

					appendLine  += GNetWorldMainActivity.primaryCells.anchorEnb+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorCellId+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorRsrp+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorRsrq+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorSnr+ "\t";
					
					appendLine  += "-"+ "\t";
					appendLine  += "-"+ "\t";
					
					// Transfer counters are read from the activity as they stand when the row is
					// built.
					appendLine  += String.valueOf(GNetWorldMainActivity.downloadKb)+ "\t";
					appendLine  += String.valueOf(GNetWorldMainActivity.uploadKb)+ "\t";

					// Multiplying by 3600/1000 turns metres per second into km/h; a speed of 10
					// becomes 36.
					appendLine  += String.valueOf(GNetWorldMainActivity.locationHelper.freshSpeed(location)*3600/1000)+ "\t";  // Speed Km/h
					appendLine  += tspeed + "\t"; //TestName
					 appendLine  += GNetWorldMainActivity.locationHelper.accuracyString(location)+ "\t";  //Accuracy
					 // G when the activity's gsmMode is set, N otherwise.
					 appendLine  += (GNetWorldMainActivity.gsmMode ? "G" :"N") + "\t";
					 appendLine  += GNetWorldMainActivity.locationHelper.altitudeString(location)+ "\t";  //Altitude
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.connectionType) + "\t";
					 // Unlike the fields before it, this one has no trailing tab, because every
					 // field after it adds its own leading tab, which keeps the column count
					 // unchanged.
					 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.subscriberIdText);
			     
			       String pingMedian2 = "-1";
			       String pingMin2 = "-1";
			       String pingAvg2 = "-1";
			       String pingMax2 = "-1";
			       String pingJitter2 = "-1";
			       String dlResultKbps2 = "-1";
			       String ulResultKbps2 = "-1";
			       
			       // Ping summary values are written only for a ping row; every other test name
			       // keeps -1 in these five columns.
			       if (tspeed.equals("PING TEST")) {pingMedian2 = String.valueOf(pingMedian);}
			       appendLine += "\t" +  pingMedian2;
			       if (tspeed.equals("PING TEST")) {pingMin2 = String.valueOf(pingMin);}
			       appendLine += "\t" +  pingMin2;
			       if (tspeed.equals("PING TEST")) {pingAvg2 = String.valueOf(pingAvg);}
			       appendLine += "\t" +  pingAvg2;
			       if (tspeed.equals("PING TEST")) {pingMax2 = String.valueOf(pingMax);}
			       appendLine += "\t" +  pingMax2;
			       if (tspeed.equals("PING TEST")) {pingJitter2 = String.valueOf(pingJitter);}
			       appendLine += "\t" +  pingJitter2;
			       // The kbps columns follow the same rule: download kbps only for "DL TEST",
			       // upload kbps only for "UL TEST".
			       if (tspeed.equals("DL TEST")) {dlResultKbps2 = String.valueOf(dlResultKbps);}
			       appendLine += "\t" +  dlResultKbps2;
			       if (tspeed.equals("UL TEST")) {ulResultKbps2 = String.valueOf(ulResultKbps);}
			       appendLine += "\t" +  ulResultKbps2;
		          
			       appendLine += "\t" +  String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode());
			       appendLine += "\t" + GNetWorldMainActivity.primaryCells.band;
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.subscriberId;
			       appendLine += "\t" + GNetWorldMainActivity.primaryCells.deviceId;
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.areaCodeText;
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.timingAdvanceText;
			       appendLine += "\t" +  "-";
			       appendLine += "\t" +  "";
			       // The band is resolved from the area code text and the generation value
			       // converted to a string.
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.resolveBand(GNetWorldMainActivity.primaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.primaryCells.generation2));
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.bandwidth;
			       
			       appendLine += "\t" +  GNetWorldMainActivity.ulUser;
			       
			       appendLine += "\t" +  GNetWorldMainActivity.ulPassword;
			       
			       // The test name is repeated with a suffix, e.g. "DL TEST" gives "DL TEST
			       // RESULTS".
			       appendLine += "\t" +  tspeed +" RESULTS";
			       
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.pendingTextG;
			       appendLine += "\t" +  String.valueOf(GNetWorldMainActivity.primaryCells.carrierAggregation);
			       appendLine += "\t" +  "-";
			       appendLine += "\t" +  "-";
			       
			       appendLine += "\t" +  GNetWorldMainActivity.primaryCells.cellRows;
				
				 	// pendingMessage is cleared only after being copied into this row, so later
				 	// rows don't repeat it unless something sets it again.
				 	if (tspeed.equals("DATA SEQUENCE")){
		      			GNetWorldMainActivity.pendingMessage = "";
				 		}
						GNetWorldMainActivity.measurementBuffer.add(appendLine);
			
				}
				
				// With SIM 2 as the data SIM, the row is built the same way from secondaryCells,
				// with columns in the same order as the first branch.
				if ((GNetWorldMainActivity.multiSimEnabled)&& ( GNetWorldMainActivity.dataSim == 2)){
		         	//GETTING VALUES
					String appendLine  = dateString+ "\t";
					appendLine += GNetWorldMainActivity.locationHelper.longitudeString(location)+ "\t";
					appendLine += GNetWorldMainActivity.locationHelper.latitudeString(location)+ "\t";
					appendLine += String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalStrength())+ "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getDisplayLabel().replace(" ", "_")+ "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getMcc()+ "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getMnc()+ "\t";
  				    appendLine += GNetWorldMainActivity.secondaryCells.baseStationText + "\t";
  				    
  	                appendLine += GNetWorldMainActivity.secondaryCells.getBaseStationId() + "\t";
  				    
					appendLine += GNetWorldMainActivity.secondaryCells.lac + "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.generation2 + "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getSignalStrength2() + "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getSignalText() + "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getLteLevel() + "\t";
					appendLine += GNetWorldMainActivity.secondaryCells.getSignalDbmText() + "\t";

			     	appendLine += GNetWorldMainActivity.appVersionName + "\t";
					appendLine  += GNetWorldMainActivity.secondaryCells.pscText + "\t";
					
			        // Same -1 placeholders as in the first branch, filled only when tspeed matches
			        // the test.
			        String dlResult2 = "-1";
			        String ulResult2 = "-1";

					if (tspeed.equals("DL TEST")) {dlResult2 = String.valueOf(dlResult);}
					appendLine += dlResult2 + "\t";
					if (tspeed.equals("UL TEST")) {ulResult2 = String.valueOf(ulResult);}
					appendLine += ulResult2 + "\t";
					appendLine += String.valueOf(GNetWorldMainActivity.pendingMessage) + "\t";
				 	appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality)+ "\t";
					appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected)+ "\t";
					appendLine  += GNetWorldMainActivity.deviceInfo + "\t";
					appendLine  += "0" + "\t";
					
					appendLine  += String.valueOf(GNetWorldMainActivity.measurementBuffer.size())+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiRsrpText+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiRsrqText+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiSinrText+ "\t";

					appendLine  += GNetWorldMainActivity.secondaryCells.anchorEnb+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorCellId+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorRsrp+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorRsrq+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorSnr+ "\t";
					
					appendLine  += "-"+ "\t";
					appendLine  += "-"+ "\t";
					
					appendLine  += String.valueOf(GNetWorldMainActivity.downloadKb)+ "\t";
					appendLine  += String.valueOf(GNetWorldMainActivity.uploadKb)+ "\t";

					appendLine  += String.valueOf(GNetWorldMainActivity.locationHelper.freshSpeed(location)*3600/1000)+ "\t";  // Speed Km/h
					appendLine  += tspeed + "\t"; //TestName
					 appendLine  += GNetWorldMainActivity.locationHelper.accuracyString(location)+ "\t";  //Accuracy
					 appendLine  += (GNetWorldMainActivity.gsmMode ? "G" :"N") + "\t";
					 appendLine  += GNetWorldMainActivity.locationHelper.altitudeString(location)+ "\t";  //Altitude
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.secondaryCells.connectionType) + "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.secondaryCells.subscriberIdText);
			     
			       String pingMedian2 = "-1";
			       String pingMin2 = "-1";
			       String pingAvg2 = "-1";
			       String pingMax2 = "-1";
			       String pingJitter2 = "-1";
			       String dlResultKbps2 = "-1";
			       String ulResultKbps2 = "-1";
			       
			       if (tspeed.equals("PING TEST")) {pingMedian2 = String.valueOf(pingMedian);}
			       appendLine += "\t" +  pingMedian2;
			       if (tspeed.equals("PING TEST")) {pingMin2 = String.valueOf(pingMin);}
			       appendLine += "\t" +  pingMin2;
			       if (tspeed.equals("PING TEST")) {pingAvg2 = String.valueOf(pingAvg);}
			       appendLine += "\t" +  pingAvg2;
			       if (tspeed.equals("PING TEST")) {pingMax2 = String.valueOf(pingMax);}
			       appendLine += "\t" +  pingMax2;
			       if (tspeed.equals("PING TEST")) {pingJitter2 = String.valueOf(pingJitter);}
			       appendLine += "\t" +  pingJitter2;
			       if (tspeed.equals("DL TEST")) {dlResultKbps2 = String.valueOf(dlResultKbps);}
			       appendLine += "\t" +  dlResultKbps2;
			       if (tspeed.equals("UL TEST")) {ulResultKbps2 = String.valueOf(ulResultKbps);}
			       appendLine += "\t" +  ulResultKbps2;
		          
			       appendLine += "\t" +  String.valueOf(GNetWorldMainActivity.secondaryCells.getNetworkTypeCode());
			       appendLine += "\t" + GNetWorldMainActivity.secondaryCells.band;
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.subscriberId;
			       appendLine += "\t" + GNetWorldMainActivity.secondaryCells.deviceId;
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.areaCodeText;
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.timingAdvanceText;
			       appendLine += "\t" +  "-";
			       appendLine += "\t" +  "";
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.resolveBand(GNetWorldMainActivity.secondaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.secondaryCells.generation2));
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.bandwidth;
			       
			       appendLine += "\t" +  GNetWorldMainActivity.ulUser;
			       
			       appendLine += "\t" +  GNetWorldMainActivity.ulPassword;
			       
			       // Suffixed test name, matching the column written in the first branch.
			       appendLine += "\t" +  tspeed +" RESULTS";
			       
			       appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.pendingTextG;
			       appendLine += "\t" +  String.valueOf(GNetWorldMainActivity.secondaryCells.carrierAggregation);
			       appendLine += "\t" +  "-";
			       appendLine += "\t" +  "-";
					appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.cellRows;
				
				 	// Same clearing rule as in the first branch: only a "DATA SEQUENCE" row
				 	// consumes pendingMessage.
				 	if (tspeed.equals("DATA SEQUENCE")){
		      			GNetWorldMainActivity.pendingMessage = "";
					}
						GNetWorldMainActivity.measurementBuffer.add(appendLine);
			
				}	
			
			} 
			    catch (Exception e) {
			}
				
		  }
	   
	   /**
	    * Builds the summary row for a whole data sequence. Unlike appendResultLine, it writes
	    * every result field unconditionally. A test that was switched off therefore contributes
	    * whatever its field holds, e.g. -9 if nothing ever set it. The test-name column is always
	    * "DATA SEQUENCE", and pendingMessage is cleared after every row this method writes.
	    */
	   @SuppressLint("NewApi")
	public void appendDataSequenceResult() {
			// As in appendResultLine, an exception anywhere discards the row, and the add comes
			// last, so no partial row is stored.
			try {

				Location location = GNetWorldMainActivity.locationHelper.lastLocation;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

				String dateString = df.format(new Date());
				
				// SIM selection matches appendResultLine: primaryCells unless multi-SIM is on with
				// dataSim 2, and no row for other dataSim values under multi-SIM.
				if (!GNetWorldMainActivity.multiSimEnabled || (GNetWorldMainActivity.multiSimEnabled && GNetWorldMainActivity.dataSim == 1)){
		         	//GETTING VALUES
				     String appendLine  = dateString+ "\t";
					 appendLine += GNetWorldMainActivity.locationHelper.longitudeString(location)+ "\t";
					 appendLine += GNetWorldMainActivity.locationHelper.latitudeString(location)+ "\t";
					 appendLine += String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength())+ "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getDisplayLabel().replace(" ", "_")+ "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getMcc()+ "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getMnc()+ "\t";
  				    appendLine += GNetWorldMainActivity.primaryCells.baseStationText + "\t";
  				    
  	                 appendLine += GNetWorldMainActivity.primaryCells.getBaseStationId() + "\t";
  				    
					 appendLine += GNetWorldMainActivity.primaryCells.lac + "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.generation2 + "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getSignalStrength2() + "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getSignalText() + "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getLteLevel() + "\t";
					 appendLine += GNetWorldMainActivity.primaryCells.getSignalDbmText() + "\t";

			     	 appendLine  += GNetWorldMainActivity.appVersionName + "\t";
					 appendLine  += GNetWorldMainActivity.primaryCells.pscText + "\t";
									 
					 // Download and upload results are written as they stand, whether or not those
					 // tests ran in this sequence.
					 appendLine += String.valueOf(dlResult) + "\t";
					 appendLine += String.valueOf(ulResult) + "\t";
					 appendLine += String.valueOf(GNetWorldMainActivity.pendingMessage) + "\t";
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality)+ "\t";
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected)+ "\t";
				 	 appendLine  += GNetWorldMainActivity.deviceInfo + "\t";
				 	 appendLine  += "0" + "\t";
					
                    appendLine  += String.valueOf(GNetWorldMainActivity.measurementBuffer.size())+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiRsrpText+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiRsrqText+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.csiSinrText+ "\t";

					appendLine  += GNetWorldMainActivity.primaryCells.anchorEnb+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorCellId+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorRsrp+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorRsrq+ "\t";
					
					appendLine  += GNetWorldMainActivity.primaryCells.anchorSnr+ "\t";

					appendLine  += "-"+ "\t";
					appendLine  += "-"+ "\t";

					 appendLine  += String.valueOf(GNetWorldMainActivity.downloadKb)+ "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.uploadKb)+ "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.locationHelper.freshSpeed(location)*3600/1000)+ "\t";  // Speed Km/h
					 appendLine  += "DATA SEQUENCE" + "\t"; //TestName
					 appendLine  += GNetWorldMainActivity.locationHelper.accuracyString(location)+ "\t";  //Accuracy
					 appendLine  += (GNetWorldMainActivity.gsmMode ? "G" :"N") + "\t";
					 appendLine  += GNetWorldMainActivity.locationHelper.altitudeString(location)+ "\t";  //Altitude
					 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.connectionType) + "\t";
					 // Here each field carries its own trailing tab, and the last "-" has none
					 // before cellRows, which gives the same column count as appendResultLine's
					 // leading-tab style.
					 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.subscriberIdText) + "\t";

			         // All five ping values and both kbps values go in without the test-name
			         // filter used in appendResultLine.
			         appendLine += String.valueOf(pingMedian) + "\t";
			         appendLine += String.valueOf(pingMin) + "\t";
			         appendLine += String.valueOf(pingAvg) + "\t";
			         appendLine += String.valueOf(pingMax) + "\t";
			         appendLine += String.valueOf(pingJitter) + "\t";
		  	       appendLine += String.valueOf(dlResultKbps) + "\t";
			       appendLine += String.valueOf(ulResultKbps) + "\t";
		          
			        appendLine += String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode()) + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.band + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.subscriberId + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.deviceId + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.areaCodeText + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.timingAdvanceText + "\t";
			        appendLine += "-" + "\t";
			        appendLine += "" + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.resolveBand(GNetWorldMainActivity.primaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.primaryCells.generation2)) + "\t";
			        appendLine += GNetWorldMainActivity.primaryCells.bandwidth + "\t";
			       
			        appendLine += GNetWorldMainActivity.ulUser + "\t";
			       
			        appendLine += GNetWorldMainActivity.ulPassword + "\t";

			        appendLine += "DATA SEQUENCE RESULTS" + "\t";
			      
			        appendLine += GNetWorldMainActivity.primaryCells.pendingTextG + "\t";
			        appendLine += String.valueOf(GNetWorldMainActivity.primaryCells.carrierAggregation) + "\t";
			        appendLine += "-" + "\t";
			        appendLine += "-";
				   	appendLine += "\t" +  GNetWorldMainActivity.primaryCells.cellRows;
				
		      			// Cleared on every summary row, after the message was copied into it.
		      			GNetWorldMainActivity.pendingMessage = "";
				
						GNetWorldMainActivity.measurementBuffer.add(appendLine);
				
				}
				
				// SIM 2 variant, built from secondaryCells in the same column order.
				if ( GNetWorldMainActivity.multiSimEnabled&& ( GNetWorldMainActivity.dataSim == 2)){

		         	//GETTING VALUES
				     String appendLine  = dateString+ "\t";
					 appendLine += GNetWorldMainActivity.locationHelper.longitudeString(location)+ "\t";
					 appendLine += GNetWorldMainActivity.locationHelper.latitudeString(location)+ "\t";
					 appendLine += String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalStrength())+ "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getDisplayLabel().replace(" ", "_")+ "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getMcc()+ "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getMnc()+ "\t";
  				    appendLine += GNetWorldMainActivity.secondaryCells.baseStationText + "\t";
  				    
  	                 appendLine += GNetWorldMainActivity.secondaryCells.getBaseStationId() + "\t";
  				    
					 appendLine += GNetWorldMainActivity.secondaryCells.lac + "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.generation2 + "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getSignalStrength2() + "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getSignalText() + "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getLteLevel() + "\t";
					 appendLine += GNetWorldMainActivity.secondaryCells.getSignalDbmText() + "\t";

			     	 appendLine  += GNetWorldMainActivity.appVersionName + "\t";
					 appendLine  += GNetWorldMainActivity.secondaryCells.pscText + "\t";
									 
					 appendLine += String.valueOf(dlResult) + "\t";
					 appendLine += String.valueOf(ulResult) + "\t";
					 // The message is written here and cleared below, just as in the SIM 1 branch.
					 appendLine += String.valueOf(GNetWorldMainActivity.pendingMessage) + "\t";
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality)+ "\t";
				 	 appendLine  += String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected)+ "\t";
				 	 appendLine  += GNetWorldMainActivity.deviceInfo + "\t";
				 	 appendLine  += "0" + "\t";
					
                    appendLine  += String.valueOf(GNetWorldMainActivity.measurementBuffer.size())+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiRsrpText+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiRsrqText+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.csiSinrText+ "\t";
	
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorEnb+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorCellId+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorRsrp+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorRsrq+ "\t";
					
					appendLine  += GNetWorldMainActivity.secondaryCells.anchorSnr+ "\t";
					
					appendLine  += "-"+ "\t";
					appendLine  += "-"+ "\t";

					 appendLine  += String.valueOf(GNetWorldMainActivity.downloadKb)+ "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.uploadKb)+ "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.locationHelper.freshSpeed(location)*3600/1000)+ "\t";  // Speed Km/h
					 appendLine  += "DATA SEQUENCE" + "\t"; //TestName
					 appendLine  += GNetWorldMainActivity.locationHelper.accuracyString(location)+ "\t";  //Accuracy
					 appendLine  += (GNetWorldMainActivity.gsmMode ? "G" :"N") + "\t";
					 appendLine  += GNetWorldMainActivity.locationHelper.altitudeString(location)+ "\t";  //Altitude
					 appendLine  += String.valueOf(GNetWorldMainActivity.secondaryCells.connectionType) + "\t";
					 appendLine  += String.valueOf(GNetWorldMainActivity.secondaryCells.subscriberIdText) + "\t";

			         appendLine += String.valueOf(pingMedian) + "\t";
			         appendLine += String.valueOf(pingMin) + "\t";
			         appendLine += String.valueOf(pingAvg) + "\t";
			         appendLine += String.valueOf(pingMax) + "\t";
			         appendLine += String.valueOf(pingJitter) + "\t";
		  	       appendLine += String.valueOf(dlResultKbps) + "\t";
			       appendLine += String.valueOf(ulResultKbps) + "\t";
		          
			        appendLine += String.valueOf(GNetWorldMainActivity.secondaryCells.getNetworkTypeCode()) + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.band + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.subscriberId + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.deviceId + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.areaCodeText + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.timingAdvanceText + "\t";
			        appendLine += "-" + "\t";
			        appendLine += "" + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.resolveBand(GNetWorldMainActivity.secondaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.secondaryCells.generation2)) + "\t";
			        appendLine += GNetWorldMainActivity.secondaryCells.bandwidth + "\t";
			       
			        appendLine += GNetWorldMainActivity.ulUser + "\t";
			       
			        appendLine += GNetWorldMainActivity.ulPassword + "\t";

			        appendLine += "DATA SEQUENCE RESULTS" + "\t";
			      
			        appendLine += GNetWorldMainActivity.secondaryCells.pendingTextG + "\t";
			        appendLine += String.valueOf(GNetWorldMainActivity.secondaryCells.carrierAggregation) + "\t";
			        appendLine += "-" + "\t";
			        appendLine += "-";
				   	appendLine += "\t" +  GNetWorldMainActivity.secondaryCells.cellRows;
				
		      			// Same unconditional clearing as in the SIM 1 branch.
		      			GNetWorldMainActivity.pendingMessage = "";
				
						GNetWorldMainActivity.measurementBuffer.add(appendLine);						
						
					}
						
			}
			
			catch (Exception e) {
			}
		}
		
	  /**
	   * Third step of the chain. It resets the sequencer's download kbps to -1 first, so a skipped
	   * or failed download reports -1. With the sequence disabled it calls startDataTestPause,
	   * which returns at once, so the chain stops. With dataTestOn false it shows "TEST is OFF"
	   * and stops. With downloads switched off it goes straight to the data-test pause.
	   */
	  @SuppressLint("NewApi")
	public void startDownload() {
		  try {
			  GNetWorldMainActivity.sequencer.dlResultKbps = -1;
			  
			  if (! GNetWorldMainActivity.sequenceEnabled){
					startDataTestPause();
		   			return;
				}
				
				if (! GNetWorldMainActivity.dataTestOn){
					GNetWorldMainActivity.statusText = "TEST is OFF";
					GNetWorldMainActivity.sequenceLabel = "";
					return;
				}
	            	 
			   if (! doDownload) {
						startDataTestPause();
			    		return;
			   		}
			  
			  GNetWorldMainActivity.statusText = "Download...";
			  GNetWorldMainActivity.sequenceLabel = "DOWNLOAD";

			  GNetWorldMainActivity.debugEnabled = true;
	   	      // Casting context to GNetWorldMainActivity requires the runner to be built with that
	   	      // activity. Any other Context throws ClassCastException, which the catch swallows,
	   	      // so no download starts.
	   	      downloadTask = new DownloadTask( (GNetWorldMainActivity) context);
	   	      // From API 11 a plain execute() queues tasks on one serial executor. Naming
	   	      // THREAD_POOL_EXECUTOR lets the main download and its helpers run at the same time;
	   	      // below API 11, execute() already runs tasks on a pool.
	   	      if (android.os.Build.VERSION.SDK_INT >= 11) {
	   	    	downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		   	    	  
	   	    	      // Parallel download tasks
	   	    	      	for (int i = 0; i < threadCount; i++) {
	   	    	       	
	   	    	      	// Each helper gets its index, e.g. 0 when threadCount is 1. A new task is
	   	    	      	// created every time, since an AsyncTask can run only once.
	   	    	      	downloadThreads [i] = new KeepAliveTask( (GNetWorldMainActivity) context, i);
	   	    	      	downloadThreads [i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	   	    	      		}
	   	    	  
	   	      } else {
	   	    	  
	   	    	downloadTask.execute();

		   	    	      // Parallel download tasks
	   	    	      	for (int i = 0; i < threadCount; i++) {
	   	    	       	
	   	    	      	downloadThreads [i] = new KeepAliveTask( (GNetWorldMainActivity) context, i);
	   	    	      	downloadThreads [i].execute();
	   	    	      		}
	   	      }
		    }	 
	   	    catch (final Exception e) {
	   	    
	   	    }
		}
	  
	  /**
	   * Sets status to "WAITING", sets pendingTests to 1, and starts a MovementWaitTask. It uses
	   * the same executor choice as the other start methods, and an exception, such as a context
	   * that is not GNetWorldMainActivity, leaves no wait task running.
	   */
	  public void startWaitTask() {
		  try {
			  
			    status = "WAITING";
			    pendingTests = 1;
			  
		    		waitTask = new MovementWaitTask((GNetWorldMainActivity) context);
		    		if (android.os.Build.VERSION.SDK_INT >= 11) {
			    		
			    		waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    		}
		    		else
		    			waitTask.execute();
			   }
			    catch (Exception e) {
			} 
		}
	   
	  /**
	   * Last step of the data chain. With the sequence disabled it returns without doing anything.
	   * With dataTestOn false it shows "TEST is OFF". With ping, upload and download all switched
	   * off, it hands over to the activity's voice test instead of pausing. Otherwise it starts a
	   * DataTestPauseTask with a freshly read pause length.
	   */
	  @SuppressLint("NewApi")
		public void startDataTestPause() {
			  try {
				  
				  if (! GNetWorldMainActivity.sequenceEnabled)
						return;

				if (! GNetWorldMainActivity.dataTestOn) {
					GNetWorldMainActivity.statusText = "TEST is OFF";
					GNetWorldMainActivity.sequenceLabel = "";
					return;
				}
							
				// With all three data tests off there is nothing to pause between, so control
				// passes straight to the voice test and no pause task is created.
				if (!doPing && !doUpload && !doDownload) {

					((GNetWorldMainActivity) context).startVoiceTest();
		   			return;
		    	}	  

				// pause_data is read again here, so a changed pause applies without recreating the
				// runner. A non-numeric value keeps the pause it had.
				try {
					pauseData = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("pause_data", "5"));
				} catch (NumberFormatException e) {
				}
				
				  // Status and label are set before the task starts, so they show the pause even
				  // while the task is still queued.
				  GNetWorldMainActivity.statusText = "Data test pause...";
				  GNetWorldMainActivity.sequenceLabel = "DATATEST PAUSE";
				  
				  	dataTestTask = new DataTestPauseTask((GNetWorldMainActivity) context);
				  	
					 if (android.os.Build.VERSION.SDK_INT >= 11) {
						 dataTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					     } else 
					dataTestTask.execute();
			   }
			    catch (final Exception e) {
			      
			} 
			}
	  
	  /**
	   * Loads pause_test (default "300") into the activity's testPauseSec and starts a
	   * TestPauseTask. The status text is set before parsing. A non-numeric pause_test throws
	   * NumberFormatException into the outer catch, which leaves "Test pause..." showing with no
	   * pause task running.
	   */
	  @SuppressLint("NewApi")
	public void startTestPause() {  
	  try {        
	   SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	   
	   GNetWorldMainActivity.statusText = "Test pause...";
	   GNetWorldMainActivity.sequenceLabel = "TEST PAUSE";
	   
	   // Unlike pause_data, this value has no inner catch, so a bad entry aborts the whole pause
	   // rather than keeping an old value.
	   GNetWorldMainActivity.testPauseSec = Integer.valueOf(pref.getString("pause_test", "300"));

	   testPauseTask = new TestPauseTask((GNetWorldMainActivity) context);
		    	
		  if (android.os.Build.VERSION.SDK_INT >= 11) 
		  { 
			  testPauseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		  } else
		  testPauseTask.execute();
	  }
	  catch (final Exception e)
	  {

	    }
	  }
	   
    /**
     * First step of the chain. It resets the sequencer's five ping summary values to -1 and clears
     * pendingTests before any check. With the sequence disabled it passes to startUpload, which
     * also falls through, so every reset in the chain still happens before startDataTestPause
     * returns. With dataTestOn false it shows "TEST is OFF" and stops.
     */
    @SuppressLint("NewApi")
	public void startPing() {
      try {
    	  
	    GNetWorldMainActivity.sequencer.pingMedian = -1;
	    GNetWorldMainActivity.sequencer.pingMin = -1;
	    GNetWorldMainActivity.sequencer.pingAvg = -1;
	    GNetWorldMainActivity.sequencer.pingMax = -1;
	    GNetWorldMainActivity.sequencer.pingJitter = -1;
	    pendingTests = 0;
    	  
			 if (! GNetWorldMainActivity.sequenceEnabled) {
				 	startUpload();
		   			return;
		   	}
			 if (! GNetWorldMainActivity.dataTestOn) {
					GNetWorldMainActivity.statusText = "TEST is OFF";
					GNetWorldMainActivity.sequenceLabel = "";
					return;
				}

 		   // Records the round's start as 24-hour clock time with seconds, e.g. 14:05:09. It is
 		   // taken before the doPing check, so it is set even when ping is skipped.
 		   timeStamp = String.valueOf(android.text.format.DateFormat.format("kk:mm:ss", new java.util.Date()));

        // With ping switched off, upload starts in this same call and no ping task is created.
        if (doPing)
         {
            GNetWorldMainActivity.debugEnabled = true;
            
            GNetWorldMainActivity.statusText = "Ping...";
            GNetWorldMainActivity.sequenceLabel = "PING";
            
              // A new PingTask on each run, run on the thread pool from API 11 and with a plain
              // execute() below that.
              pingTask = new PingTask((GNetWorldMainActivity) context);
              if (android.os.Build.VERSION.SDK_INT >= 11) {
            	  pingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              } 
         else {
              
            	  pingTask.execute();
	            	  }
         }
        
         else
         
            startUpload();
	   } 
	      catch (Exception e) 
	   	   {
	      }
		}
    
    /**
     * Second step of the chain. It resets the sequencer's upload kbps to -1, then either starts
     * the upload tasks or goes straight to startDownload. With the sequence disabled it passes on
     * to startDownload. With dataTestOn false it shows "TEST is OFF" and stops.
     */
    @SuppressLint("NewApi")
	public void startUpload() {
        try { 
        	
        	GNetWorldMainActivity.sequencer.ulResultKbps = -1;
        	
        	 if (! GNetWorldMainActivity.sequenceEnabled) 
        	 {
        	 	 startDownload();
		   	     return;
		   	 }

			if (!GNetWorldMainActivity.dataTestOn) {
				GNetWorldMainActivity.statusText = "TEST is OFF";
				GNetWorldMainActivity.sequenceLabel = "";
				return;
			}
	              if (doUpload) 
	              {   
	                GNetWorldMainActivity.debugEnabled = true;
	                GNetWorldMainActivity.statusText = "Upload...";
	                GNetWorldMainActivity.sequenceLabel = "UPLOAD";
	                
	            	// Main upload task created fresh for this run; its helpers below are started
	            	// right after it.
	            	uploadTask = new UploadTask((GNetWorldMainActivity) context);

	            	if (android.os.Build.VERSION.SDK_INT >= 11) {
	            	
	            		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		            	  
		            	      // Parallel upload tasks
		            	      for (int i = 0; i < threadCount; i++) {
		            	        // Each SignalSample helper gets its index, 0 to threadCount-1, and
		            	        // runs on the thread pool beside the main UploadTask.
		            	        uploadThreads[i] = new SignalSample((GNetWorldMainActivity) context, i);
		            	        uploadThreads[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		            		}
		            	      
	           } else {
	            	
	            	uploadTask.execute();

	            	      // Parallel upload tasks
	            	      for (int i = 0; i < threadCount; i++) {
	            	        // Before API 11 a plain execute() already uses a pool, so the helpers
	            	        // can still run beside the main upload.
	            	        uploadThreads[i] = new SignalSample((GNetWorldMainActivity) context, i);
	            	        uploadThreads[i].execute();
	            		}
	           }
	    
	              }
	              else
	               startDownload();
			    } 
			    catch (Exception e) {
			} 
		}
    }
