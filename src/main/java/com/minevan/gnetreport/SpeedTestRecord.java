/*
 * Holds one speed-test measurement and turns it into tab-separated text lines added to the shared
 * GNetWorldMainActivity.measurementBuffer. The constructor copies every value in, and publish then
 * adds one summary line plus one line per dataSequence entry, each built by formatRecord.
 * formatRecord parses counters out of a sequence entry into fields of the record before building
 * its line, so those counters stay set for the entries that follow. Several columns come from
 * static state of GNetWorldMainActivity, and one column is the buffer's size at build time, so it
 * reflects lines already added.
 */
package com.minevan.gnetreport;

import java.util.ArrayList;

public class SpeedTestRecord {
	
	public String reportLevel 		= "level";
	public String colorCode1		= "FFFFFF";
	public String colorCode2		= "FFFFFF";
	public String colorCode3		= "FFFFFF";
	public String colorCode4		= "FFFFFF";
	public String colorCode5		= "FFFFFF";
	public String colorCode6		= "FFFFFF";
	public String colorCode7		= "FFFFFF";
	/**
	 * These are defaults until the constructor replaces them; offset is written into column 3 of
	 * each line.
	 */
	public int  rowCount			= 6;
	public int  offset				= -200;
	public String separator 		= "-";
	public String label 			= "";
	public String note 				= "";
	
	public String server 			= "";
	/**
	 * Times are kept as decimal strings for columns 35 and 36, alongside startMillis and
	 * endMillis, which are set from the same values.
	 */
	public String startTime			= "0";
	public String endTime			= "0";
	public String durationSeconds 	= "0";
	
	public String carrier 			= "";
	public String connectionType	= "";
	public int    	rating 			= 0;
	public double downloadSpeed 		= 0.0;
	public double uploadSpeed 		= 0.0;
	public String extra 			= "";
	public String comment 			= "";
	
	String tag						= "";
	String location					= "";
	String isp						= "";
	String pingAverage				= "";
	String pingMax					= "";
	String pingMin					= "";
	String ipAddress				= "";
	String reserved					= "";
	String deviceModel				= "";
	String deviceId					= "";
	long   startMillis				= 0;
	long   endMillis				= 0;
	
	String [][] grid = new String [6][4];
	String recordType;
	/**
	 * Entries are copied from the constructor argument; each one yields an extra line in publish,
	 * and its text can carry counters read by formatRecord.
	 */
	ArrayList <String> dataSequence = new ArrayList<>();
	String testName = "";
	String dataPoints = "";
	String dataRate = "";
	
	String sessionId = "";
	String sessionRef = "";
	  
	String port = "";
	String protocol = "";
	String userAgent = "";
	String region = "";
	String country = "";
	
	/**
	 * -1 marks a counter not yet parsed from a sequence entry; these fill columns 17, 18 and 44 to
	 * 50 with whatever values they hold when a line is built.
	 */
	int pingCount = -1;
	int pingLossCount = -1;
	int pingPackets = -1;
	int pingJitter = -1;
	int pingTimeout = -1;
	
	int downloadSamples = -1;
	int uploadSamples = -1;
	int downloadLatency = -1;
	int uploadLatency = -1;
	
	String provider = "";
	String serverLocation = "";
	int version = 1;
	
	
	String	networkType = "";
	String 	cellId = "";
	String 	lac = "";
	String  rsrp = "";
	String  rsrq = "";
	String  sinr = "";
	String  cqi = "";
	String  bandwidth = "";
	String  earfcn = "";
	/**
	 * Held as text and written unchanged into column 65.
	 */
	String  isRoaming = "false";
		
	
				
	public SpeedTestRecord 										(
																	int 			setRating,
									         						double 		setDownspeed,
									         						double 		setUpspeed,
									         						int 			setRowCount,
									         						int 			setOffset,
									         						String 				setSeparator,
									         						String 				setLabel,
									         						String 				setNote,
									         						String 				setCarrier,
									         						String 				setServer,
									         						long 			setStartTime,
									         						long 			setEndTime,
									         						double 							duration,
									         						String 				setColorCode1,
									         						String 				setColorCode2,
									         						String 				setColorCode3,
									         						String 				setColorCode4,
									         						String 				setColorCode5,
									         						String 				setColorCode6,
									         						String 				setConnectionType,
									         						String 				setColorCode7,
									         						String 								setExtra,
									         						String setComment,
									         						String setTag,
									         						String setLocation,
							                                        String setIsp,
							                                        String setPingAverage,
							                                        String setPingMax,
							                                        String setPingMin,
							                                        String setDeviceModel,
							                                        String setDeviceId,
							                                        String[][] grid,
							                                        String recordType,
							                                        ArrayList <String> dataSequence,
							                                        String sessionId,
							                                        String testName,
							    									String dataPoints,
							    									String dataRate,
							    									String sessionRef,
							    									String port,
							    									String protocol,
							    									String userAgent,
							    									String region,
							    									String country,
							    									String ipAddress,
							    									String reserved,
							    									String provider,
							    									String serverLocation,
							    									int version,
							    									String netType,
							    									String cellID, 
							    	    	                  	    String lac,
							    	    	                  	    String rsrp,
							    	    	                  	    String rsrq,
							    	    	                  	    String sinr,
							    	    	                  	    String cqi,
							    	    	                  	    String bandwidth,
							    	    	                  	    String earfcn,
							    	    	                  	    String isRoaming
                                    							

																)
	{
		try {
			
			this.downloadSpeed			=  setDownspeed;
			this.uploadSpeed			=  setUpspeed;
			this.rating					=  setRating;	
			this.colorCode1				=  setColorCode1;
			this.colorCode2				=  setColorCode2;
			this.colorCode3				=  setColorCode3;
			this.colorCode4				=  setColorCode4;
			this.colorCode5				=  setColorCode5;
			this.colorCode6				=  setColorCode6;
			this.carrier				=  setCarrier;
			this.connectionType			=  setConnectionType;
			this.colorCode7				=  setColorCode7;
			this.rowCount				=  setRowCount;
			this.offset 				=  setOffset;
			this.separator 				=  setSeparator;	
			this.label 					=  setLabel;
			this.note					=  setNote;
			this.server				    =  setServer;
			this.startTime				=  String.valueOf(setStartTime);
			this.endTime				=  String.valueOf(setEndTime);
			this.startMillis			=  setStartTime;
			this.endMillis				=  setEndTime;
			// The duration is scaled by 3600/1000 and truncated toward zero; for example 2.5 gives
			// 3600*2.5/1000 = 9.0, stored as "9", and 0.2 gives 0.72, stored as "0".
			this.durationSeconds		=  String.valueOf(((int) (60*60*duration/1000)));
			this.extra					=  setExtra;
			this.comment				=  setComment;
			this.tag					=  setTag;
			this.location				=  setLocation;
			this.isp					=  setIsp;
			this.pingAverage			=  setPingAverage;
			this.pingMax                =  setPingMax;
			this.pingMin                =  setPingMin;
			this.deviceModel			=  setDeviceModel;
			this.deviceId				=  setDeviceId;
			this.recordType             =  recordType;
			this.sessionId				=  sessionId;
			this.testName				=  testName;
			
			this.dataPoints = dataPoints;
			this.dataRate = dataRate;
			this.sessionRef = sessionRef;
			
			this.port = port;
			this.protocol = protocol;
			this.userAgent = userAgent;
			this.region = region;
			this.country = country;
			
			this.ipAddress = ipAddress;
			this.reserved = reserved;
			
			this.provider = provider;
			this.serverLocation = serverLocation;
			this.version = version; 
			
			this.networkType = netType;
			this.cellId = cellID;
			this.lac = lac ; 
    	    this.rsrp = rsrp;
    	    this.rsrq = rsrq;
    	    this.sinr = sinr;
    	    this.cqi = cqi;
    	    this.bandwidth = bandwidth;
    	    this.earfcn = earfcn;
	        this.isRoaming = isRoaming;
			
			// A null list leaves the record's own list empty; otherwise entries are copied one by
			// one, so later changes to the caller's list do not reach this record.
			if (dataSequence!=null)
				for (String t:dataSequence)
				{
					this.dataSequence.add(t);
				}				
		}
		catch (Exception ex)
		{
			
		}
	}
	
	
	/**
	 * Appends this record's lines to the shared buffer; an exception stops any further lines but
	 * keeps those already added, and it is not reported.
	 */
	public void publish() 
	{
		try {
			if ((!String.valueOf(this.uploadSpeed).equals("--")) && 
					(!String.valueOf(this.downloadSpeed).equals("--"))) {
				// The summary line is built with an empty part, so its column 38 is empty and its
				// counters are whatever earlier formatRecord calls left, which is -1 on a fresh
				// record.
				String linePart =  formatRecord("");
				// Column 24 is read while the line is built, so the summary sees the size before
				// its own add: with 4 lines already buffered it shows 4, and the first sequence
				// line then shows 5.
				GNetWorldMainActivity.measurementBuffer.add(linePart);
				if (this.dataSequence != null &&
						this.dataSequence.size()>0) {
					// Counters parsed from one entry stay in the fields, so a later entry without
					// its own counters repeats them; for example, after a "PING TEST:..." entry, a
					// following "UL TEST:..." line still shows the ping counts.
					for (String part : this.dataSequence ) {
						linePart =  formatRecord(part);
						GNetWorldMainActivity.measurementBuffer.add(linePart);
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Builds one line of 69 tab-separated columns, numbered 0 to 68 in the comments below, with
	 * part written to column 38 after any counters are stripped from it; an entry with no marker
	 * changes no field and is written as it is.
	 */
	String formatRecord(String part) {
		String measurementRecord = "";
		
		// a sequence entry carries its counters after the marker, separated by ':'
		try {
			// Markers are checked in this order, so an entry containing several markers takes the
			// first that matches; for example "PING TEST:3:10:0:5:1" splits into six pieces and
			// sets pingCount 3, pingPackets 10, pingLossCount 0, pingJitter 5 and pingTimeout 1,
			// and part becomes just "PING TEST".
			if (part.contains("PING TEST")) {
				this.pingCount		= Integer.valueOf(part.split(":")[1]);
				this.pingPackets	= Integer.valueOf(part.split(":")[2]); 
				this.pingLossCount	= Integer.valueOf(part.split(":")[3]);
				this.pingJitter		= Integer.valueOf(part.split(":")[4]);
				this.pingTimeout	= Integer.valueOf(part.split(":")[5]);
								
				part = "PING TEST";
			} else if (part.contains("UL TEST")) {
				this.uploadSamples		= Integer.valueOf(part.split(":")[1]);
				this.uploadLatency		= Integer.valueOf(part.split(":")[2]);				
				part = "UL TEST";
			} else if (part.contains("DL TEST")) {
				this.downloadSamples	= Integer.valueOf(part.split(":")[1]);
				this.downloadLatency	= Integer.valueOf(part.split(":")[2]);
				part = "DL TEST";
			}  else if (part.contains("DATA SEQUENCE")) {
				this.pingCount		= Integer.valueOf(part.split(":")[1]);
				this.pingPackets	= Integer.valueOf(part.split(":")[2]); 
				this.pingLossCount	= Integer.valueOf(part.split(":")[3]);
				this.pingJitter		= Integer.valueOf(part.split(":")[4]);
				this.pingTimeout	= Integer.valueOf(part.split(":")[5]);
				
				this.uploadSamples		= Integer.valueOf(part.split(":")[6]);
				this.uploadLatency		= Integer.valueOf(part.split(":")[7]);				

				this.downloadSamples	= Integer.valueOf(part.split(":")[8]);
				this.downloadLatency	= Integer.valueOf(part.split(":")[9]);
				part = "DATA SEQUENCE";
			}
			
		} catch (Exception ex) {
			
		
		}
		
		// If a piece above is missing or not an integer, fields parsed before it keep their new
		// values, part keeps its full raw text for column 38, and the line is still built.
		try {
			measurementRecord = 
			this.recordType 		+ 	//0
			"\t" + String.valueOf(this.uploadSpeed) 	+ 	//1
			"\t" + String.valueOf(this.downloadSpeed) 	+ 	//2
			"\t" + String.valueOf(this.offset) 	+ 	//3
			"\t" +this.testName.replace(" ", "_") 			+	//4
			"\t" + this.pingAverage 			+	//5
			"\t" + this.pingMax 				+	//6
			"\t" +this.carrier 				+ 	//7
			"\t" + this.label 	+ 	//8
			"\t" + this.note 														+ 	//9
			"\t" + this.server 											+ 	//10
			
			"\t" + this.separator 										+ 	//11
			"\t" + this.connectionType 	+ 	//12
			"\t" + this.location 				+ 	//13
			"\t" + this.isp 						+ 	//14
			"\t" + GNetWorldMainActivity.appVersionName +	//15
			"\t" + this.pingMin 					+	//16
			
			"\t" + String.valueOf(this.downloadLatency) 		+  //17
			"\t" + String.valueOf(this.uploadLatency) 		+  //18
			"\t" 										+ 	//19 
			
			"\t" + String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality) + //20 
			"\t" + String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected) + //21	
			"\t" + GNetWorldMainActivity.deviceInfo +  	//22 	
			"\t" + "0"												 	 +  //23
			"\t" + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) 				+  //24 count total measurements
		    "\t" + this.cellId										         +	//25
		    "\t" + this.lac										         	 +	//26
		    "\t" + this.rsrp											 	 +	//27
		    "\t" + this.rsrq											 	 +	//28
		    "\t" + this.sinr										 		 +	//29
		    "\t" + this.cqi										 		 +	//30
		    "\t" + this.bandwidth										 	 +	//31
		    "\t" + this.earfcn									 		 	 +	//32
		    
		    "\t"  + "-" 												 +	//33 
		    "\t"  + "-"  + 												    //34
		    
		    
		    "\t" + this.startTime 												+ 	//35
		    "\t" + this.endTime 													+ 	//36
			
			"\t" + "-1" 												+ //37
			"\t" + part													+ //38
			
			"\t" + "-1" 												+ //39
			"\t" + "A" 													+ //40
			"\t" + "0" 													+ //41			
			"\t" + this.dataPoints  	    	  									+ 	//42
			"\t" + this.dataRate 		  										+ 	//43

			"\t" + String.valueOf(this.pingCount) 		  										+ 	//44
			"\t" + String.valueOf(this.pingPackets) 		  										+ 	//45
			"\t" + String.valueOf(this.pingLossCount) 		  										+ 	//46
			"\t" + String.valueOf(this.pingJitter) 		  										+ 	//47
			"\t" + String.valueOf(this.pingTimeout) 		  										+ 	//48
			
			"\t" + String.valueOf(this.downloadSamples) 		  										+ 	//49
			"\t" + String.valueOf(this.uploadSamples) 		  										+ 	//50
			"\t" + this.protocol													+ 	//51
			"\t" + this.userAgent												+ 	//52
			"\t" + this.region									    			+ 	//53
			"\t" + this.country					 								    + 	//54
			"\t" + this.ipAddress												+ 	//55
			"\t" + this.reserved											  	+ 
			"\t-\t-\t" +
			GNetWorldMainActivity.primaryCells.resolveBand(this.ipAddress,this.server) +	//59
			"\t" +this.provider	+	//60
			"\t" + GNetWorldMainActivity.ulUser+	//61
			"\t" + GNetWorldMainActivity.ulPassword+	//62  
			"\t" +this.serverLocation+	//63	
			"\t" +this.networkType+	//64 
			"\t" +this.isRoaming+	//65
			"\t-\t-" + 														//66,67
			"\t" + this.extra;												//68
			
		} catch (Exception ex) {

		}
		// If building throws, for example when a null testName reaches replace, the empty string
		// is returned and publish still adds it to the buffer.
		return measurementRecord;
	}



	
	
}
