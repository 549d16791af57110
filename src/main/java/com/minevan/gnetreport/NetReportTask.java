/*
 * Runs an endless sampling loop on a worker thread that refreshes radio cell data for one or two
 * SIMs, queues a sample record per SIM while buffering is on, fires timed events and reports,
 * measures traffic, and then pushes the results to the screen. All data moves through static
 * fields of GNetWorldMainActivity. doInBackground writes those fields and ends each pass with
 * publishProgress. onProgressUpdate, with refreshSecondSimUi for the second SIM, reads the same
 * fields on the UI thread to fill text views and to drive the auto-indoor start and end reports.
 * onPreExecute loads a stored buffer before the loop begins, when buffering is enabled.
 */
package com.minevan.gnetreport;

import android.graphics.Color;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Worker task with no input and a String result; the loop in doInBackground returns only null, and
 * only when the start time cannot be formatted.
 */
class NetReportTask extends AsyncTask<Void,Void,String> {

	String s1="";String s2="";String s3="";
	/**
	 * cachedKey and networkType are filled from the primary SIM only while they are empty, so a
	 * pass that yields an empty value retries on the next pass, and a non-empty value is kept for
	 * the rest of the task.
	 */
	String cachedKey="";String s5="";String networkType="";
	String s7="";String s8="";String s9="";
	/**
	 * cellKey2 and networkType2 follow the same fill-once-while-empty rule for the second SIM, and
	 * are touched only when multiSimEnabled is set.
	 */
	String cellKey2="";String s11="";String networkType2="";
	String s13="";
	
	/**
	 * Wall-clock times in milliseconds: t2 marks the end of the previous sleep and t1 the moment
	 * before the next sleep, so t1 - t2 is the time the current pass took.
	 */
	long t1=0L;long t2=0L;

	/**
	 * Used for view lookups and for the activity calls (logEvent, flushMeasurements,
	 * addMeasurement and others) made from both threads.
	 */
	private GNetWorldMainActivity activity=null;
	
	public NetReportTask(GNetWorldMainActivity a) {
		
		activity=a;
		
	}

    /**
     * Mirrors the primary-SIM part of onProgressUpdate for secondaryCells, using the view ids that
     * end in 2. The whole body sits in one catch-all try, so the first failing lookup or null
     * field silently skips every update after it. onProgressUpdate calls it on the UI thread.
     */
    void refreshSecondSimUi() {
        try {
            ((TextView)activity.findViewById(R.id.operatorname2)).setText("Operator: " + GNetWorldMainActivity.secondaryCells.getDisplayLabel());
            ((TextView)activity.findViewById(R.id.mcc2)).setText(GNetWorldMainActivity.secondaryCells.getMcc());
            ((TextView)activity.findViewById(R.id.mnc2)).setText(GNetWorldMainActivity.secondaryCells.getMnc());
            ((TextView)activity.findViewById(R.id.lac2)).setText(GNetWorldMainActivity.secondaryCells.lac);
            // The cell id and PSC views and values are captured here but written only near the
            // end, after the visibility switches, where the PSC may still be replaced by the 5G
            // anchor form.
            TextView tcellid=(TextView)activity.findViewById(R.id.cellid2);TextView tpc=(TextView)activity.findViewById(R.id.pc2);
            String cellid=GNetWorldMainActivity.secondaryCells.getBaseStationId();String pc=GNetWorldMainActivity.secondaryCells.pscText;
            ((TextView)activity.findViewById(R.id.rnc2)).setText(GNetWorldMainActivity.secondaryCells.baseStationText);
            ((TextView)activity.findViewById(R.id.ntype2)).setText(GNetWorldMainActivity.secondaryCells.getNetworkTypeName() + "   ");
            // The three signal strings start as plain values and may be extended just below before
            // any of them is shown.
            String rx=String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalStrength());String q=String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalStrength2());String s=String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalText());
            // A 5G cell that is not NR-registered shows its anchor readings after a slash in each
            // field, so an rx of -95 with anchorRsrp -101 is displayed as "-95/-101".
            if (GNetWorldMainActivity.secondaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.secondaryCells.nrCellRegistered) {rx+="/"+ GNetWorldMainActivity.secondaryCells.anchorRsrp;q+="/"+ GNetWorldMainActivity.secondaryCells.anchorRsrq;s+="/"+ GNetWorldMainActivity.secondaryCells.anchorSnr;}
            ((TextView)activity.findViewById(R.id.rxlev2)).setText(rx);((TextView)activity.findViewById(R.id.qual2)).setText(q);((TextView)activity.findViewById(R.id.snr2)).setText(s);
            TextView tcqi2=(TextView)activity.findViewById(R.id.cqi2);tcqi2.setText(String.valueOf(GNetWorldMainActivity.secondaryCells.getLteLevel()));
            TextView tlterssi2=(TextView)activity.findViewById(R.id.lterssi2);tlterssi2.setText(String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalDbmText()));
            TextView trxlev2=(TextView)activity.findViewById(R.id.rxlevcaption2);TextView tqual2=(TextView)activity.findViewById(R.id.qualcaption2);TextView trnc2=(TextView)activity.findViewById(R.id.rnccaption2);TextView tpc2=(TextView)activity.findViewById(R.id.pccaption2);TextView tlac2=(TextView)activity.findViewById(R.id.laccaption2);
            trxlev2.setText(GNetWorldMainActivity.secondaryCells.rxLevelLabel+":");tqual2.setText(GNetWorldMainActivity.secondaryCells.rxQualLabel+":");trnc2.setText(GNetWorldMainActivity.secondaryCells.rncLabel+":");tpc2.setText(GNetWorldMainActivity.secondaryCells.pscLabel+":");tlac2.setText(GNetWorldMainActivity.secondaryCells.lacLabel+":");
            TextView tcqicaption2=(TextView)activity.findViewById(R.id.cqicaption2);TextView tlterssicaption2=(TextView)activity.findViewById(R.id.lterssicaption2);
            // An empty bandwidthText leaves the field blank; otherwise "20" becomes " [20]", and "
            // [20] CA" when carrierAggregation is set.
            String bw2="";if (!GNetWorldMainActivity.secondaryCells.bandwidthText.equals("")) {bw2=" ["+GNetWorldMainActivity.secondaryCells.bandwidthText+"]";if (GNetWorldMainActivity.secondaryCells.carrierAggregation) {bw2+=" CA";}}

            String arfcn2=String.valueOf(GNetWorldMainActivity.secondaryCells.areaCodeText);
            // For a 5G cell that is not NR-registered, the channel field becomes areaCodeText and
            // anchorEarfcn joined by a slash.
            if (GNetWorldMainActivity.secondaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.secondaryCells.nrCellRegistered) {arfcn2=GNetWorldMainActivity.secondaryCells.areaCodeText+"/"+ GNetWorldMainActivity.secondaryCells.anchorEarfcn;}
            ((TextView)activity.findViewById(R.id.arfcn2)).setText(arfcn2);((TextView)activity.findViewById(R.id.bandwidth2)).setText(bw2);
            TextView tta2=(TextView)activity.findViewById(R.id.ta2);tta2.setText(String.valueOf(GNetWorldMainActivity.secondaryCells.timingAdvanceText));
            TextView ttacaption2=(TextView)activity.findViewById(R.id.tacaption2);
            ((TextView)activity.findViewById(R.id.imsi2)).setText(GNetWorldMainActivity.secondaryCells.subscriberId);((TextView)activity.findViewById(R.id.imei2)).setText(GNetWorldMainActivity.secondaryCells.deviceId);
            // Failures while switching visibility are caught here, so the cell id, PSC and CSI
            // updates below still run.
            try {
                // Each generation branch first checks the current visibility of a marker view, so
                // views are touched only on a change of state; 4G shows all six level and
                // timing-advance views.
                if (GNetWorldMainActivity.secondaryCells.generation2.equals("4G")&&tlterssi2.getVisibility()!=View.VISIBLE) {
                    tcqi2.setVisibility(View.VISIBLE);tlterssi2.setVisibility(View.VISIBLE);tcqicaption2.setVisibility(View.VISIBLE);tlterssicaption2.setVisibility(View.VISIBLE);tta2.setVisibility(View.VISIBLE);ttacaption2.setVisibility(View.VISIBLE);
                }
                // 3G hides all six views, and the branch runs only while the LTE RSSI view is
                // showing.
                if (GNetWorldMainActivity.secondaryCells.generation2.equals("3G")&&tlterssi2.getVisibility()==View.VISIBLE) {
                    tcqi2.setVisibility(View.GONE);tlterssi2.setVisibility(View.GONE);tcqicaption2.setVisibility(View.GONE);tlterssicaption2.setVisibility(View.GONE);tta2.setVisibility(View.GONE);ttacaption2.setVisibility(View.GONE);
                }
                // 2G keeps the timing-advance pair and hides the four LTE views.
                if (GNetWorldMainActivity.secondaryCells.generation2.equals("2G")&&(tlterssi2.getVisibility()==View.VISIBLE)) {
                    tcqi2.setVisibility(View.GONE);tlterssi2.setVisibility(View.GONE);tcqicaption2.setVisibility(View.GONE);tlterssicaption2.setVisibility(View.GONE);tta2.setVisibility(View.VISIBLE);ttacaption2.setVisibility(View.VISIBLE);
                }
                // For 5G the marker is the CQI view, and all six views are hidden.
                if (GNetWorldMainActivity.secondaryCells.generation2.equals("5G")&&tcqi2.getVisibility()==View.VISIBLE) {
                    tta2.setVisibility(View.GONE);ttacaption2.setVisibility(View.GONE);tlterssi2.setVisibility(View.GONE);tlterssicaption2.setVisibility(View.GONE);tcqi2.setVisibility(View.GONE);tcqicaption2.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            tcellid.setText(cellid);tpc.setText(pc);
            // With the same 5G non-registered condition, the PSC view shows a leading space, the
            // PSC, a slash and the anchor PCI, replacing the value set just before.
            if (GNetWorldMainActivity.secondaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.secondaryCells.nrCellRegistered) {tpc.setText(" "+GNetWorldMainActivity.secondaryCells.pscText+"/"+ GNetWorldMainActivity.secondaryCells.anchorPci);}
            TextView t5csirsrp=(TextView)activity.findViewById(R.id.csirsrp2);TextView t5csirsrq=(TextView)activity.findViewById(R.id.csirsrq2);TextView t5csisnr=(TextView)activity.findViewById(R.id.csisnr2);
            t5csirsrp.setText(GNetWorldMainActivity.secondaryCells.csiRsrpText);t5csirsrq.setText(GNetWorldMainActivity.secondaryCells.csiRsrqText);t5csisnr.setText(GNetWorldMainActivity.secondaryCells.csiSinrText);LinearLayout tll2=(LinearLayout)activity.findViewById(R.id.csi5g2);
            // The 5G CSI block changes visibility only when csi5gVisible disagrees with its
            // current state; in any other case the layout is left as it is.
            if (GNetWorldMainActivity.secondaryCells.csi5gVisible&&tll2.getVisibility()==View.GONE) {tll2.setVisibility(View.VISIBLE);}else if (!GNetWorldMainActivity.secondaryCells.csi5gVisible&&tll2.getVisibility()==View.VISIBLE) {tll2.setVisibility(View.GONE);}
        } catch (Exception e) {
        }
    }

	/**
	 * Runs until a pass fails the start-time check. Each pass refreshes cells, picks a location,
	 * buffers samples, publishes a UI update, fires timed reports, and then sleeps so that passes
	 * are about samplingIntervalMs apart. reportRate acts as the elapsed-seconds counter that
	 * every timed rule reads.
	 */
	@Override
	protected String doInBackground(Void... arg0) {
		
		while (true) {

            try {
                Calendar.getInstance();
                // Formatting startTime throws when it is not a date, for example when it is null;
                // the catch then ends the task with null.
                Integer yearStart = Integer.parseInt(new SimpleDateFormat("yyyy").format(GNetWorldMainActivity.startTime));
                Integer monthStart = Integer.parseInt(new SimpleDateFormat("M").format(GNetWorldMainActivity.startTime));
                Integer dayStart = Integer.parseInt(new SimpleDateFormat("d").format(GNetWorldMainActivity.startTime));
            } catch (Exception e) {
                return null;
            }

            try {

                if (!GNetWorldMainActivity.multiSimEnabled) {
                    if (GNetWorldMainActivity.primaryCells.getNetworkTypeCode() != 0) {
                    } else {
                    }
                }
                else {
                    if (GNetWorldMainActivity.primaryCells.getNetworkTypeCode() != 0) {
                    }
                    else if (GNetWorldMainActivity.secondaryCells.getNetworkTypeCode() != 0) {
                    }
                    else {
                    }
                }

            }catch(Exception e) {}

            try {

                // Auto calibration runs only while autoCalibration is off, fine location is
                // granted, and the truncated counter equals 5. With a 500 ms interval, reportRate
                // 5.0 and 5.5 both truncate to 5, so it is called on two passes.
                if (!GNetWorldMainActivity.autoCalibration && ((int) GNetWorldMainActivity.reportRate) == 5 && activity.checkPermission("ACCESS_FINE_LOCATION", false, false)) {
                    activity.checkAutoCalibration();
                }

            } catch (Exception e) {
            }

            try {

            // Cell data is refreshed only when randomValue is zero or less, or while reportRate
            // has not yet passed it.
            if (GNetWorldMainActivity.randomValue>0&&GNetWorldMainActivity.reportRate>GNetWorldMainActivity.randomValue) {
            }
            else {
                try {
                    //refresh cell data
                    if (!GNetWorldMainActivity.multiSimEnabled) {
                        // The refresh happens only when adsAllowed is set; in dual-SIM mode both
                        // SIMs are refreshed together.
                        if (GNetWorldMainActivity.adsAllowed) {
                            GNetWorldMainActivity.primaryCells.collectCellInfo2();
                        }
                    }
                    else {
                        if (GNetWorldMainActivity.adsAllowed) {GNetWorldMainActivity.primaryCells.collectCellInfo2();GNetWorldMainActivity.secondaryCells.collectCellInfo2();}
                    }
                } catch (Exception ex) {
                }
            }

			// reportRate is taken in whole milliseconds, so this fires once, on the first pass at
			// or past 3.0.
			if (Math.round(GNetWorldMainActivity.reportRate*1000)>=3000&&Math.round(GNetWorldMainActivity.reportRate*1000)<3000+GNetWorldMainActivity.samplingIntervalMs) {
                // With reportRate starting at 0 and a 1000 ms interval, the values 3.0 and 4.0
                // become 3000 and 4000, and only 3000 falls in [3000, 4000), so APP_START is
                // logged on the fourth pass.
                activity.logEvent("APP_START",1,"");
            }

            // Set on every pass; onProgressUpdate paints the TEST line red while this flag is
            // true.
            GNetWorldMainActivity.sequenceEnabled=true;

            //pick GPS location first, network location otherwise
            if (GNetWorldMainActivity.locationHelper.lastLocation!=null) {
                GNetWorldMainActivity.locationHelper.spareLocation=GNetWorldMainActivity.locationHelper.lastLocation;
                // gsmMode records which source supplied spareLocation: TRUE for lastLocation,
                // FALSE for networkLocation.
                GNetWorldMainActivity.gsmMode=Boolean.TRUE;
            }
            else if (GNetWorldMainActivity.locationHelper.networkLocation!=null) {
                GNetWorldMainActivity.locationHelper.spareLocation=GNetWorldMainActivity.locationHelper.networkLocation;
                GNetWorldMainActivity.gsmMode=Boolean.FALSE;
            }
            else {
                // With no location at all, spareLocation is cleared but gsmMode keeps its value
                // from the earlier pass.
                GNetWorldMainActivity.locationHelper.spareLocation=null;
            }
			
			//buffer current sample
            String job1="";
            try{
            // A sample is queued only while buffering and reporting are both on and pendingPoints
            // is below bufferSize, so once the buffer is full new passes add nothing. The second
            // SIM's record goes to interpolatedPoints and does not count toward this limit.
            if (GNetWorldMainActivity.eventsBuffered&&GNetWorldMainActivity.reportActive&&GNetWorldMainActivity.pendingPoints.size()<GNetWorldMainActivity.bufferSize) {
                SpeedTestRecord poi = null;
                job1 = GNetWorldMainActivity.primaryCells.cellRows;
                // The cell rows are padded with tabPadding before they go into the record next to
                // the raw rows.
                String paddedSummary = GNetWorldMainActivity.tabPadding(job1);
                String label;
                try {
                    // The sequence label is attached to SIM 1's sample when a data test or
                    // sequence runs with voiceSim 1, or when a sequencer exists with dataTestOn
                    // and dataSim 1; in every other case, and on any exception, the label is
                    // empty.
                    if ((GNetWorldMainActivity.dataTestActive&& GNetWorldMainActivity.voiceSim==1)||(GNetWorldMainActivity.dataSequenceRunning&& GNetWorldMainActivity.voiceSim==1)||(GNetWorldMainActivity.sequencer!=null&&GNetWorldMainActivity.dataTestOn&&GNetWorldMainActivity.dataSim==1)) {
                        label=GNetWorldMainActivity.sequenceLabel;
                    }
                    else {
                        label="";
                    }
                }catch(Exception e) {
                    label="";
                }

                // One timestamp to the millisecond is shared by both SIM records of a pass, so
                // their times are equal.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

                // Both coordinates are passed as -99999.0, the record index argument is 1, and the
                // download and upload rates are the ones computed at the end of the previous pass.
                poi = new SpeedTestRecord(GNetWorldMainActivity.interpolatedCount, -99999.0, -99999.0
                        , 1, GNetWorldMainActivity.primaryCells.getSignalStrength(), GNetWorldMainActivity.primaryCells.getSignalStrength2(), GNetWorldMainActivity.primaryCells.getBaseStationId(), GNetWorldMainActivity.primaryCells.lac
                        , GNetWorldMainActivity.primaryCells.baseStationText, GNetWorldMainActivity.primaryCells.generation2, GNetWorldMainActivity.downloadKb, GNetWorldMainActivity.uploadKb, 0.0
                        , "FFFFFF", "FFFFFF", "FFFFFF"
                        , "FFFFFF", "FFFFFF", "FFFFFF", GNetWorldMainActivity.primaryCells.getSignalText(), "FFFFFF", job1, "", String.valueOf(GNetWorldMainActivity.primaryCells.baseStationId),
                        GNetWorldMainActivity.primaryCells.getLteLevel(), GNetWorldMainActivity.primaryCells.getSignalDbmText(), GNetWorldMainActivity.primaryCells.getMcc(),
                        GNetWorldMainActivity.primaryCells.getMnc(), GNetWorldMainActivity.primaryCells.pscText,
                        GNetWorldMainActivity.primaryCells.cellDetail, "1", GNetWorldMainActivity.primaryCells.cellTable,
                        timeStamp, GNetWorldMainActivity.eventsQueueA,
                        GNetWorldMainActivity.primaryCells.networkOperatorName, GNetWorldMainActivity.primaryCells.getDisplayLabel(),
                        GNetWorldMainActivity.primaryCells.connectionType, GNetWorldMainActivity.primaryCells.subscriberIdText,
                        String.valueOf(GNetWorldMainActivity.appVersionName), paddedSummary, String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode()),
                        GNetWorldMainActivity.primaryCells.band, GNetWorldMainActivity.primaryCells.subscriberId, GNetWorldMainActivity.primaryCells.deviceId,
                        GNetWorldMainActivity.primaryCells.areaCodeText, GNetWorldMainActivity.primaryCells.timingAdvanceText, GNetWorldMainActivity.primaryCells.bandwidth,
                        label, 1, GNetWorldMainActivity.primaryCells.pendingTextG,GNetWorldMainActivity.primaryCells.csiRsrpText,
                            GNetWorldMainActivity.primaryCells.csiRsrqText,GNetWorldMainActivity.primaryCells.csiSinrText,
                            GNetWorldMainActivity.primaryCells.anchorEnb,GNetWorldMainActivity.primaryCells.anchorCellId
                            ,GNetWorldMainActivity.primaryCells.anchorRsrp,GNetWorldMainActivity.primaryCells.anchorRsrq,GNetWorldMainActivity.primaryCells.anchorSnr,
                        String.valueOf(GNetWorldMainActivity.primaryCells.carrierAggregation)
                        );

                GNetWorldMainActivity.pendingPoints.add(poi);

                // Emptied after the record is queued, so the next pass starts collecting SIM 1
                // events from an empty queue.
                try {GNetWorldMainActivity.eventsQueueA.clear();
                } catch (Exception e) {

                }

                //same sample for the second SIM
                if (GNetWorldMainActivity.multiSimEnabled) {

                            try {
                                // Same label rule as for SIM 1, tested against voiceSim 2 and
                                // dataSim 2.
                                if ((GNetWorldMainActivity.dataTestActive&& GNetWorldMainActivity.voiceSim==2)||(GNetWorldMainActivity.dataSequenceRunning&& GNetWorldMainActivity.voiceSim==2)||(GNetWorldMainActivity.sequencer!=null&&GNetWorldMainActivity.dataTestOn&&GNetWorldMainActivity.dataSim==2)) {
                                    label=GNetWorldMainActivity.sequenceLabel;
                                }
                                else {
                                    label="";
                                }
                            }catch(Exception e) {
                            }
                    // job1 and paddedSummary are reused for the second SIM's rows.
                    job1 = GNetWorldMainActivity.secondaryCells.cellRows;
                    paddedSummary = GNetWorldMainActivity.tabPadding(job1);
                    // The second SIM's record uses zero traffic, index 2 and eventsQueueB, and
                    // otherwise mirrors the first record field for field from secondaryCells.
                    SpeedTestRecord poi2=new SpeedTestRecord(GNetWorldMainActivity.interpolatedCount, -99999.0
                            , -99999.0, 1, GNetWorldMainActivity.secondaryCells.getSignalStrength(), GNetWorldMainActivity.secondaryCells.getSignalStrength2(), GNetWorldMainActivity.secondaryCells.getBaseStationId(), GNetWorldMainActivity.secondaryCells.lac
                            , GNetWorldMainActivity.secondaryCells.baseStationText, GNetWorldMainActivity.secondaryCells.generation2, 0L, 0L,0.0
                            ,"FFFFFF","FFFFFF","FFFFFF"
                            ,"FFFFFF","FFFFFF","FFFFFF",GNetWorldMainActivity.secondaryCells.getSignalText(),"FFFFFF",job1,""
                            ,String.valueOf(GNetWorldMainActivity.secondaryCells.baseStationId),
                            GNetWorldMainActivity.secondaryCells.getLteLevel(),GNetWorldMainActivity.secondaryCells.getSignalDbmText(),GNetWorldMainActivity.secondaryCells.getMcc(),
                            GNetWorldMainActivity.secondaryCells.getMnc(),GNetWorldMainActivity.secondaryCells.pscText,
                            GNetWorldMainActivity.secondaryCells.cellDetail,"1",GNetWorldMainActivity.secondaryCells.cellTable,
                            timeStamp,GNetWorldMainActivity.eventsQueueB
                            ,GNetWorldMainActivity.secondaryCells.networkOperatorName, GNetWorldMainActivity.secondaryCells.getDisplayLabel(),GNetWorldMainActivity.secondaryCells.connectionType,
                            GNetWorldMainActivity.secondaryCells.subscriberIdText, String.valueOf(GNetWorldMainActivity.appVersionName),paddedSummary
                            ,String.valueOf(GNetWorldMainActivity.secondaryCells.getNetworkTypeCode()),GNetWorldMainActivity.secondaryCells.band
                            ,GNetWorldMainActivity.secondaryCells.subscriberId,GNetWorldMainActivity.secondaryCells.deviceId
                            ,GNetWorldMainActivity.secondaryCells.areaCodeText,GNetWorldMainActivity.secondaryCells.timingAdvanceText
                            ,GNetWorldMainActivity.secondaryCells.bandwidth
                            ,label,2,GNetWorldMainActivity.secondaryCells.pendingTextG,
                            GNetWorldMainActivity.secondaryCells.csiRsrpText,
                            GNetWorldMainActivity.secondaryCells.csiRsrqText,GNetWorldMainActivity.secondaryCells.csiSinrText,
                            GNetWorldMainActivity.secondaryCells.anchorEnb,GNetWorldMainActivity.secondaryCells.anchorCellId
                            ,GNetWorldMainActivity.secondaryCells.anchorRsrp,GNetWorldMainActivity.secondaryCells.anchorRsrq,GNetWorldMainActivity.secondaryCells.anchorSnr,
                            String.valueOf(GNetWorldMainActivity.secondaryCells.carrierAggregation)

                            );
                    GNetWorldMainActivity.interpolatedPoints.add(poi2);
                    GNetWorldMainActivity.eventsQueueB.clear();
                }

                }

            }catch(Exception e) {
                //exception in adding sample to queue
            }

            // Byte counters are read here, before the report steps and the sleep, and are read
            // again after the sleep to get the traffic over the pass.
            long totalRxBytes=TrafficStats.getTotalRxBytes();
            long totalTxBytes=TrafficStats.getTotalTxBytes();
            this.activity.updateNetworkDescription();

            // This only queues onProgressUpdate on the UI thread; the loop continues at once, so
            // the UI reads the static fields while this thread keeps changing them.
            publishProgress();

            try {
                // All timed reports and measurements below run only while reportActive is set.
                if(GNetWorldMainActivity.reportActive) {

            // reportRate is taken in whole milliseconds, so this fires on the first pass at or
            // past each multiple of reportIntervalSec.
            if (Math.round(GNetWorldMainActivity.reportRate*1000)%(GNetWorldMainActivity.reportIntervalSec*1000)<GNetWorldMainActivity.samplingIntervalMs) {
				// With reportIntervalSec 60 and a 1000 ms interval, reportRate 60.0 gives 60000 %
				// 60000 = 0 and fires, while 61.0 gives 1000, which is not below 1000. Counter 0
				// fires as well. A reportIntervalSec of 0 throws here and skips the rest of this
				// block.
				this.activity.logEvent("SENDING_REPORT",1,"PERIODICAL REPORTING");
				this.activity.flushMeasurements();
			}

            try {
                // Same rule for maxSeconds. One PERIODICAL event is logged per
                // active SIM.
                if ((Math.round(GNetWorldMainActivity.reportRate*1000)%(GNetWorldMainActivity.maxSeconds*1000)<GNetWorldMainActivity.samplingIntervalMs)) {GNetWorldMainActivity.primaryCells.collectCellInfo2();
                    try {
                        this.activity.logEvent("PERIODICAL", 1, "");
                        if (GNetWorldMainActivity.multiSimEnabled) {
                            this.activity.logEvent("PERIODICAL", 2, "");
                        }
                    }catch(Exception e) {

                    }

                }
            }catch(Exception e) {

            }

            // When addMeasurementEachSample is set, every pass logs one sample event per active
            // SIM, with no timing rule.
            if (GNetWorldMainActivity.addMeasurementEachSample) {
                try{
                        this.activity.logEvent("PERIODICAL SAMPLE",1,"");
                        if (GNetWorldMainActivity.multiSimEnabled) {
                            this.activity.logEvent("PERIODICAL SAMPLE",2,"");
                        }

                    }catch(Exception e) {
                    }
                }

            try {
                // Used only when samples are not being buffered. With dataTimeInterval 5 and a 500
                // ms interval, reportRate 5.0 and 5.5 both truncate to 5, giving two calls; 0
                // throws and is caught.
                if ((int)GNetWorldMainActivity.reportRate%GNetWorldMainActivity.dataTimeInterval==0&&!GNetWorldMainActivity.eventsBuffered) {
                    this.activity.addMeasurement();
                }
            }catch(Exception e) {

            }

			}
            }catch(Exception e) {

            }
			
			try {
                this.s2.equals("");
                // The key joins MCC, MNC, baseStationText and the base station id with no
                // separator, e.g. "310", "260", "12" and "345" give "31026012345".
                if (this.cachedKey.equals("")) {
                    this.cachedKey = GNetWorldMainActivity.primaryCells.getMcc() + GNetWorldMainActivity.primaryCells.getMnc() + GNetWorldMainActivity.primaryCells.baseStationText
                            + GNetWorldMainActivity.primaryCells.getBaseStationId();
                }
                if (networkType.equals("")) {
                    networkType = GNetWorldMainActivity.primaryCells.generation2;
                }

                if (GNetWorldMainActivity.multiSimEnabled) {
                    s8.equals("");
                    if (cellKey2.equals("")) {
                        cellKey2 = GNetWorldMainActivity.secondaryCells.getMcc() + GNetWorldMainActivity.secondaryCells.getMnc() + GNetWorldMainActivity.secondaryCells.baseStationText + GNetWorldMainActivity.secondaryCells.getBaseStationId();
                    }
                    if (networkType2.equals("")) {
                        networkType2 = GNetWorldMainActivity.secondaryCells.generation2;
                    }
                }

                    //sets minimal sample interval
                int sleepDuration=0;
                // The pass time is capped at one interval, so a pass that took 1500 ms with a 1000
                // ms interval counts as 1000 and leads to no sleep.
                try {
                    // On the first pass t2 is still 0, so it is set to now, the elapsed time is 0
                    // and a full interval is slept.
                    if (t2==0) {
                        t2=System.currentTimeMillis();
                    }
                    t1=System.currentTimeMillis();
                    sleepDuration=(int)(t1-t2);if (sleepDuration>GNetWorldMainActivity.samplingIntervalMs) {sleepDuration=GNetWorldMainActivity.samplingIntervalMs;}
                } catch (Exception e3) {
                    sleepDuration=0;
                }

                // A pass of 300 ms with a 1000 ms interval sleeps 700 ms, keeping the start of
                // each pass about one interval apart.
                sleepDuration=GNetWorldMainActivity.samplingIntervalMs-sleepDuration;
                if (sleepDuration<0) {
                    sleepDuration=0;
                }
                SystemClock.sleep(sleepDuration);

                // t2 is taken after the sleep, so the next pass measures only its own work time.
                t2=System.currentTimeMillis();

                if (!GNetWorldMainActivity.multiSimEnabled) {
                    // The counter advances by the nominal interval, not by the measured time, so a
                    // pass that took longer than the interval still adds exactly
                    // samplingIntervalMs/1000 seconds.
                    GNetWorldMainActivity.reportRate = GNetWorldMainActivity.reportRate + ((double) GNetWorldMainActivity.samplingIntervalMs / 1000);
                }
                else {
                    GNetWorldMainActivity.reportRate = GNetWorldMainActivity.reportRate + ((double) GNetWorldMainActivity.samplingIntervalMs / 1000);
                }

                //traffic in kbps over the sampling interval
                long totalRxBytesNow=TrafficStats.getTotalRxBytes();GNetWorldMainActivity.uploadKb=((TrafficStats.getTotalTxBytes()-totalTxBytes)*8/1)/GNetWorldMainActivity.samplingIntervalMs;
                // A samplingIntervalMs of 0 throws here after the sleep and counter update, so
                // both rates keep their old values.
                GNetWorldMainActivity.downloadKb=((totalRxBytesNow-totalRxBytes)*8/1)/GNetWorldMainActivity.samplingIntervalMs;
			} catch (Exception e1) {
			}

                if ((int)GNetWorldMainActivity.reportRate==30)
                {

                }
                else if ((int)GNetWorldMainActivity.reportRate>5*2)
                {
                    int modulo=(int)GNetWorldMainActivity.reportRate%(60*10);
                }

            }
    catch(Exception e) {
                //exception in asynctask
}

        }
	
	}

	/**
	 * Runs on the UI thread after each publishProgress. The first try fills the primary SIM, the
	 * second SIM and location views, and any exception there returns before the second try. The
	 * second try covers status lines, the cell grid and the auto-indoor logic.
	 */
	@Override
	protected void onProgressUpdate(Void... v) {

		try {

                ((TextView)activity.findViewById(R.id.operatorname)).setText("Operator: "+ GNetWorldMainActivity.primaryCells.getDisplayLabel());
                ((TextView)activity.findViewById(R.id.mcc)).setText(GNetWorldMainActivity.primaryCells.getMcc());
                ((TextView)activity.findViewById(R.id.mnc)).setText(GNetWorldMainActivity.primaryCells.getMnc());
                ((TextView)activity.findViewById(R.id.lac)).setText(GNetWorldMainActivity.primaryCells.lac);
                TextView tcellid=(TextView)activity.findViewById(R.id.cellid);TextView tpc=(TextView)activity.findViewById(R.id.pc);
                String cellid=GNetWorldMainActivity.primaryCells.getBaseStationId();String pc=GNetWorldMainActivity.primaryCells.pscText;
                ((TextView)activity.findViewById(R.id.rnc)).setText(GNetWorldMainActivity.primaryCells.baseStationText);
                ((TextView)activity.findViewById(R.id.ntype)).setText(GNetWorldMainActivity.primaryCells.getNetworkTypeName() + "   ");
                String rx=String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength());String q=GNetWorldMainActivity.primaryCells.getSignalStrength2();String s=GNetWorldMainActivity.primaryCells.getSignalText();
                // Same anchor suffix as for the second SIM: a 5G cell that is not NR-registered
                // gets "/anchor" appended to each of the three signal strings.
                if (GNetWorldMainActivity.primaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.primaryCells.nrCellRegistered) {rx+="/"+ GNetWorldMainActivity.primaryCells.anchorRsrp;q+="/"+ GNetWorldMainActivity.primaryCells.anchorRsrq;s+="/"+ GNetWorldMainActivity.primaryCells.anchorSnr;}
				((TextView)activity.findViewById(R.id.rxlev)).setText(rx);((TextView)activity.findViewById(R.id.qual)).setText(q);((TextView)activity.findViewById(R.id.snr)).setText(s);
                TextView tcqi=(TextView)activity.findViewById(R.id.cqi);tcqi.setText(String.valueOf(GNetWorldMainActivity.primaryCells.getLteLevel()));

				String bw="";
				// Same bandwidth format as the second SIM, e.g. " [20] CA" with carrier
				// aggregation.
				if (!GNetWorldMainActivity.primaryCells.bandwidthText.equals("")) {bw=" ["+GNetWorldMainActivity.primaryCells.bandwidthText+"]";if (GNetWorldMainActivity.primaryCells.carrierAggregation) {bw+=" CA";}}

				String arfcn=String.valueOf(GNetWorldMainActivity.primaryCells.areaCodeText);
                if (GNetWorldMainActivity.primaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.primaryCells.nrCellRegistered) {arfcn=GNetWorldMainActivity.primaryCells.areaCodeText+"/"+ GNetWorldMainActivity.primaryCells.anchorEarfcn;}
                ((TextView)activity.findViewById(R.id.arfcn)).setText(arfcn);((TextView)activity.findViewById(R.id.bandwidth)).setText(bw);
                TextView tta=(TextView)activity.findViewById(R.id.ta);
				TextView ttacaption=(TextView)activity.findViewById(R.id.tacaption);
				tta.setText(GNetWorldMainActivity.primaryCells.timingAdvanceText);
				TextView tlterssi=(TextView)activity.findViewById(R.id.lterssi);tlterssi.setText(String.valueOf(GNetWorldMainActivity.primaryCells.getSignalDbmText()));
                // Battery background: 50 or more is green, above 20 and below 50 is yellow, and 20
                // or less is red; 35, for example, falls in the yellow branch.
                TextView tbatterylevel=(TextView)activity.findViewById(R.id.batterystate);tbatterylevel.setText(String.valueOf(GNetWorldMainActivity.primaryCells.batteryLevel+"%"));
                if (GNetWorldMainActivity.primaryCells.batteryLevel>=50) {
                    tbatterylevel.setBackgroundColor(Color.GREEN);
                } else if (GNetWorldMainActivity.primaryCells.batteryLevel>20&&GNetWorldMainActivity.primaryCells.batteryLevel<50) {
                    tbatterylevel.setBackgroundColor(Color.YELLOW);
                } else if (GNetWorldMainActivity.primaryCells.batteryLevel<=20) {
                    tbatterylevel.setBackgroundColor(Color.RED);

                }

				// Blue text means the battery is charging, and black means it is not.
				if (GNetWorldMainActivity.primaryCells.batteryCharging) {
                    tbatterylevel.setTextColor(Color.BLUE);
                } else {
                    tbatterylevel.setTextColor(Color.BLACK);
                }
				
				try {
						
						// When thread state display is on, its view is simply blanked on each
						// update.
						if (GNetWorldMainActivity.showThreadsState) {
                            TextView threadstate=(TextView)activity.findViewById(R.id.threadstate);
							threadstate.setText("");
						}
						
				} catch (Exception e) {
				}
				
				TextView trxlev=(TextView)activity.findViewById(R.id.rxlevcaption);TextView tqual=(TextView)activity.findViewById(R.id.qualcaption);TextView trnc=(TextView)activity.findViewById(R.id.rnccaption);TextView tpccaption=(TextView)activity.findViewById(R.id.pccaption);TextView tlac=(TextView)activity.findViewById(R.id.laccaption);
				TextView tcqicaption=(TextView)activity.findViewById(R.id.cqicaption);TextView tlterssicaption=(TextView)activity.findViewById(R.id.lterssicaption);
				trxlev.setText(GNetWorldMainActivity.primaryCells.rxLevelLabel+":");tqual.setText(GNetWorldMainActivity.primaryCells.rxQualLabel+":");trnc.setText(GNetWorldMainActivity.primaryCells.rncLabel+":");tpccaption.setText(GNetWorldMainActivity.primaryCells.pscLabel+":");tlac.setText(GNetWorldMainActivity.primaryCells.lacLabel+":");
				((TextView)activity.findViewById(R.id.imsi)).setText(GNetWorldMainActivity.primaryCells.subscriberId);((TextView)activity.findViewById(R.id.imei)).setText(GNetWorldMainActivity.primaryCells.deviceId);
				
				// Same generation-driven visibility switches as refreshSecondSimUi, each guarded
				// by the current visibility of a marker view.
				try {
					if (GNetWorldMainActivity.primaryCells.generation2.equals("4G")&&tlterssi.getVisibility()!=View.VISIBLE) {
                            tcqi.setVisibility(View.VISIBLE);tlterssi.setVisibility(View.VISIBLE);tcqicaption.setVisibility(View.VISIBLE);tlterssicaption.setVisibility(View.VISIBLE);tta.setVisibility(View.VISIBLE);ttacaption.setVisibility(View.VISIBLE);
						}

					if (GNetWorldMainActivity.primaryCells.generation2.equals("3G")&&tlterssi.getVisibility()==View.VISIBLE) {
                            tta.setVisibility(View.GONE);ttacaption.setVisibility(View.GONE);tlterssi.setVisibility(View.GONE);tlterssicaption.setVisibility(View.GONE);tcqi.setVisibility(View.GONE);tcqicaption.setVisibility(View.GONE);
						}
					
					if (GNetWorldMainActivity.primaryCells.generation2.equals("2G")&&(tlterssi.getVisibility()==View.VISIBLE)) {

                            tta.setVisibility(View.VISIBLE);ttacaption.setVisibility(View.VISIBLE);

                            tlterssi.setVisibility(View.GONE);tlterssicaption.setVisibility(View.GONE);tcqi.setVisibility(View.GONE);tcqicaption.setVisibility(View.GONE);
							
						}
					
					if (GNetWorldMainActivity.primaryCells.generation2.equals("5G")&&tcqi.getVisibility()==View.VISIBLE) {
                            tta.setVisibility(View.GONE);ttacaption.setVisibility(View.GONE);tlterssi.setVisibility(View.GONE);tlterssicaption.setVisibility(View.GONE);tcqi.setVisibility(View.GONE);tcqicaption.setVisibility(View.GONE);
					}
					
                }catch(Exception ex) {

				}
				
				tcellid.setText(cellid);tpc.setText(pc);
				// For the primary SIM, the anchor PCI is appended whenever the generation is 5G
				// and anchorPci is not empty, so "120" with anchor "45" shows " 120/45".
				if (GNetWorldMainActivity.primaryCells.generation2.equals("5G")&&!GNetWorldMainActivity.primaryCells.anchorPci.equals("")) {
					tpc.setText(" "+pc+"/"+ GNetWorldMainActivity.primaryCells.anchorPci);
				}
				
				
				try {
					TextView t5csirsrp=(TextView)activity.findViewById(R.id.csirsrp);TextView t5csirsrq=(TextView)activity.findViewById(R.id.csirsrq);TextView t5csisnr=(TextView)activity.findViewById(R.id.csisnr);
					t5csirsrp.setText(GNetWorldMainActivity.primaryCells.csiRsrpText);t5csirsrq.setText(GNetWorldMainActivity.primaryCells.csiRsrqText);t5csisnr.setText(GNetWorldMainActivity.primaryCells.csiSinrText);LinearLayout tll=(LinearLayout)activity.findViewById(R.id.csi5g);
					if (GNetWorldMainActivity.primaryCells.csi5gVisible&&tll.getVisibility()==View.GONE) {tll.setVisibility(View.VISIBLE);}else if (!GNetWorldMainActivity.primaryCells.csi5gVisible&&tll.getVisibility()==View.VISIBLE) {tll.setVisibility(View.GONE);}
				}catch(Exception exx) {

				}

                // Called on every update whether or not multiSimEnabled is set; its own catch-all
                // keeps its failures from reaching this method.
                refreshSecondSimUi();

				TextView longitude=(TextView)activity.findViewById(R.id.longitude);
				// Both coordinates come from spareLocation, which the worker loop picks on each
				// pass.
				longitude.setText(GNetWorldMainActivity.locationHelper.longitudeString(GNetWorldMainActivity.locationHelper.spareLocation));
				TextView latitude=(TextView)activity.findViewById(R.id.latitude);
				latitude.setText(GNetWorldMainActivity.locationHelper.latitudeString(GNetWorldMainActivity.locationHelper.spareLocation));

				try {
					TextView speed=(TextView)activity.findViewById(R.id.speed);
					// The speed is multiplied by 3.6 and truncated, so 12.5 becomes 45; a failure
					// here leaves the old speed text.
					int speedKmH=(int)(GNetWorldMainActivity.locationHelper.freshSpeed(GNetWorldMainActivity.locationHelper.spareLocation)*3.6);
				speed.setText(String.valueOf(speedKmH));
				}catch(Exception e) {

				}
		} catch (Exception e) {
			// Returning here skips the status, grid and auto-indoor sections for this update only;
			// the next publishProgress tries again.
			return;
		}

		try {
			
				try {
					TextView signalstring=(TextView)activity.findViewById(R.id.signalstring);
					// Raw dump of the primary SIM's cell data and the two factor values, in a
					// debug text view.
					signalstring.setText("SignalStrength(API7):" + GNetWorldMainActivity.primaryCells.publicInfoA + "\n\nCellLocation(API1):" + GNetWorldMainActivity.primaryCells.cellInfo + ":"
							+  GNetWorldMainActivity.primaryCells.generation2+":"+ String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode()
							+ " ["+ GNetWorldMainActivity.asuFactor+","+ GNetWorldMainActivity.rsrpFactor+"]") + "\n\nNeighboringCellInfo(API3):" + GNetWorldMainActivity.primaryCells.carrierName2+ "\n\nCellInfo(API17):" + GNetWorldMainActivity.primaryCells.allCellInfoText);
					
				}catch(Exception e) {

				}
				try {TextView stv = (TextView) activity.findViewById(R.id.gps);
					// The GPS indicator is green only when the provider name of spareLocation is
					// "GPS"; it is red otherwise.
					stv.setTextColor((GNetWorldMainActivity.locationHelper.providerName(GNetWorldMainActivity.locationHelper.spareLocation).equals("GPS")) ? Color.GREEN : Color.RED);
        } catch (Exception ex) {

            }

            TextView tsentsamples = ((TextView)activity.findViewById(R.id.sentsamples));
			tsentsamples.setText("Reported samples: "+String.valueOf(GNetWorldMainActivity.measuredCount));
			
			TextView bsamples = ((TextView)activity.findViewById(R.id.bufferedsamples));
			bsamples.setText("Buffered samples: "+String.valueOf(GNetWorldMainActivity.measurementBuffer.size()));
			// Red buffered-sample text shows that debugOn is set.
			if (GNetWorldMainActivity.debugOn) {bsamples.setTextColor(Color.RED);}else{bsamples.setTextColor(Color.WHITE);}

            TextView ulspeed=((TextView)activity.findViewById(R.id.ulspeed));TextView dlspeed=((TextView)activity.findViewById(R.id.dlspeed));
			
			// The nine-space string is cut to 8 minus the digit count, so 1234 gets four leading
			// spaces and lines up in an 8-wide field. A value of more than 8 characters makes the
			// substring throw, which skips the rest of this section.
			ulspeed.setText("UL:"+"         ".substring(0,8-String.valueOf(GNetWorldMainActivity.uploadKb).length())+String.valueOf(GNetWorldMainActivity.uploadKb)+" kbps");
			dlspeed.setText("DL:"+"         ".substring(0,8-String.valueOf(GNetWorldMainActivity.downloadKb).length())+String.valueOf(GNetWorldMainActivity.downloadKb)+" kbps");

            TextView dtest = ((TextView) activity.findViewById(R.id.datatest));
            // The TEST line appends " - timestamp" and " - status" only when each is non-empty,
            // e.g. "TEST - 12:00 - running".
            dtest.setText("TEST"+((!GNetWorldMainActivity.sequencer.timeStamp.equals(""))?" - "+GNetWorldMainActivity.sequencer.timeStamp:"")+ ((!GNetWorldMainActivity.statusText.equals(""))? " - "+ GNetWorldMainActivity.statusText:""));
            dtest.setTextColor((GNetWorldMainActivity.sequenceEnabled) ? Color.RED : Color.WHITE);

            TextView dtestdm = ((TextView) activity.findViewById(R.id.dstate));
            dtestdm.setText(GNetWorldMainActivity.sequencer.lastTestName);

			// gridLines is rebuilt from scratch on each update, then the adapter is told to
			// redraw.
			GNetWorldMainActivity.gridLines.clear();
            String gridLinesInfo = GNetWorldMainActivity.primaryCells.cdmaLabel;
            String delimiter = "\t";
            String[] gridItems = gridLinesInfo.split(delimiter);

            if (GNetWorldMainActivity.multiSimEnabled) {
                // In dual-SIM mode, five "SIM2" cells are appended before the second SIM's
                // tab-separated label, and the joined text is split again.
                gridLinesInfo+="SIM2\tSIM2\tSIM2\tSIM2\tSIM2\t"+GNetWorldMainActivity.secondaryCells.cdmaLabel;
                gridItems = gridLinesInfo.split(delimiter);
            }

                    try {
                        for (String item : gridItems) {
                            GNetWorldMainActivity.gridLines.add(item);
                        }
                        GridView gv = (GridView) activity.findViewById(R.id.gridView2);
                        // setGridHeight is called before notifyDataSetChanged, so the grid is
                        // sized before the adapter redraws from gridLines.
                        activity.setGridHeight(gv, 5);
                        GNetWorldMainActivity.logAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }

            //visuals for auto indoor
            if (GNetWorldMainActivity.autoIndoor) {
                // The auto-indoor panel is shown only while autoIndoor is on, whether or not
                // reporting is active.
                LinearLayout autoindoor = (LinearLayout) activity.findViewById(R.id.autoindoorlayout);autoindoor.setVisibility(View.VISIBLE);
            }
            else {
                LinearLayout autoindoor = (LinearLayout) activity.findViewById(R.id.autoindoorlayout);autoindoor.setVisibility(View.GONE);
            }

            //auto indoor method
            if (GNetWorldMainActivity.autoIndoor&&(GNetWorldMainActivity.reportActive)) {

                // A fix counts as good only when passiveLocation exists, comes from "gps", is no
                // older than thresholdTime and is no less accurate than thresholdAccuracy. With
                // accuracy 25 and a threshold of 20, for example, this branch runs.
                if (!(GNetWorldMainActivity.locationHelper.passiveLocation!=null && GNetWorldMainActivity.locationHelper.passiveLocation.getProvider().toLowerCase().equals("gps") && GNetWorldMainActivity.locationHelper.secondsSinceFix(GNetWorldMainActivity.locationHelper.passiveLocation) <= GNetWorldMainActivity.thresholdTime && GNetWorldMainActivity.locationHelper.passiveLocation.getAccuracy() <= GNetWorldMainActivity.thresholdAccuracy)) {
                    try {
                        // passiveLocation may be null in this branch, so the GPS line is in its
                        // own try and is left as it was when that happens.
                        TextView mgps = (TextView)activity.findViewById(R.id.mgps);mgps.setTextColor(Color.parseColor("#6FDEF5"));
                        mgps.setText("GPS:" + String.valueOf(((int) GNetWorldMainActivity.locationHelper.passiveLocation.getAccuracy())) + "m:" + String.valueOf(GNetWorldMainActivity.locationHelper.secondsSinceFix(GNetWorldMainActivity.locationHelper.passiveLocation)) + "s");
                    }catch(Exception e) {
                    }

                    TextView ti = (TextView) activity.findViewById(R.id.autoindoorinfo);
                    String mess = "";
                    // While locationEnabled is set, the panel says it is waiting for a fix;
                    // otherwise it shows the combined count of both sample lists.
                    if (GNetWorldMainActivity.locationEnabled) {
                        mess = ": Waiting for good GPS fix ";
                    }
                    else {
                        mess = " samples: " + String.valueOf(GNetWorldMainActivity.pendingPoints.size() + GNetWorldMainActivity.interpolatedPoints.size());
                    }
                    ti.setText("Auto indoor" + mess);

                    // indoorOnly is true only on the first bad-fix update after a good one, since
                    // the good branch sets it true and the line after this block clears it. The
                    // start report is therefore sent once for each loss of fix.
                    if (GNetWorldMainActivity.indoorOnly) {
                        //start buffering indoor samples without position
                        GNetWorldMainActivity.eventsBuffered = true;
                        // Before interpolation and the flush, the last position is set to -9999.0
                        // for both coordinates.
                        GNetWorldMainActivity.lastLatitude = -9999.0;
                        GNetWorldMainActivity.lastLongitude = -9999.0;
                        GNetWorldMainActivity.interpolatePositions();
                        activity.logEvent("SENDING_REPORT", 1, "AUTO INDOOR START REPORT");
                        activity.flushMeasurements();
                        ti.setText("");
                    }

                    // Cleared on every bad-fix update, so the start branch above cannot run again
                    // until a good fix sets it back.
                    GNetWorldMainActivity.indoorOnly = false;
                }
                else {
                    // The good-fix condition guarantees passiveLocation is not null, so this GPS
                    // line needs no inner try.
                    TextView mgps = (TextView)activity.findViewById(R.id.mgps);mgps.setTextColor(Color.parseColor("#00FF00"));
                    mgps.setText("GPS:" + String.valueOf(((int) GNetWorldMainActivity.locationHelper.passiveLocation.getAccuracy())) + "m:" + String.valueOf(GNetWorldMainActivity.locationHelper.secondsSinceFix(GNetWorldMainActivity.locationHelper.passiveLocation)) + "s");

                    TextView ti = (TextView) activity.findViewById(R.id.autoindoorinfo);
                    ti.setText("Auto indoor: GPS fix is good.");

                    // The end report runs on the first good fix after a bad one while
                    // locationEnabled is false; buffering stops before positions are interpolated
                    // and flushed.
                    if (!GNetWorldMainActivity.indoorOnly && !GNetWorldMainActivity.locationEnabled) {
                        //stop buffering and report the indoor samples
                        GNetWorldMainActivity.eventsBuffered = false;
                        GNetWorldMainActivity.interpolatePositions();

                        activity.logEvent("SENDING_REPORT", 1, "AUTO INDOOR END REPORT");
                        activity.flushMeasurements();
                    }

                    // Setting indoorOnly arms the start report for the next loss of fix, and
                    // clearing locationEnabled lets later bad-fix updates show the sample count
                    // instead of the waiting message.
                    GNetWorldMainActivity.indoorOnly = true;
                    GNetWorldMainActivity.locationEnabled = false;
                }

            }


		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {

        // Runs on the UI thread before doInBackground starts, so a stored buffer is loaded before
        // the first pass when useBuffering is set.
        if (GNetWorldMainActivity.useBuffering) {
            activity.loadBuffer();
        }
	}
	
	
}
