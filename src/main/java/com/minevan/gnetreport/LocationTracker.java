/*
 * Tracks GPS and network position fixes from Android's LocationManager and, on each GPS fix while
 * reporting is active, appends tab-separated measurement lines to
 * GNetWorldMainActivity.measurementBuffer. The constructor registers gpsListener and
 * networkListener. gpsListener updates lastLocation, lastFixTime and several static fields on
 * GNetWorldMainActivity, then builds one record for primaryCells and, when multi-SIM is on, one
 * for secondaryCells. The string helpers format a Location for those records and fall back to "--"
 * or "" when the location is null. State is shared through public fields that other classes such
 * as MovementWaitTask read, and through static fields of GNetWorldMainActivity.
 */
package com.minevan.gnetreport;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationTracker {

    Context context;
    public LocationManager locationManager;
    /**
     * Most recent fix, set by gpsListener or altitudeListener; it stays null until the first
     * callback, so every helper below guards against null.
     */
    public Location lastLocation;
    /**
     * Set only by gpsListener, to the same object as lastLocation.
     */
    public Location lastFixLocation;
    /**
     * Written only by networkListener; the GPS record path never reads it.
     */
    public Location networkLocation;
    Location nullLocation;
    /**
     * Both indoorLocation and passiveLocation start as empty Locations with provider "indoor";
     * passiveLocation is replaced whenever passiveListener receives a fix.
     */
    public Location indoorLocation;
    public Location passiveLocation;
    public Location spareLocation;
    /**
     * Starts from the GPS provider state, then is overwritten by the enable or disable callback of
     * any listener, so it reflects whichever provider reported last.
     */
    public boolean providerEnabled = false;
    public String statusText = "";
    int counter = 0;
    String lastText = "";
    public String levelLabel = "level";
    public Boolean hasFix = false;
    /**
     * Starts at construction time, so secondsSinceFix counts from construction until the first fix
     * arrives.
     */
    public long lastFixTime = System.currentTimeMillis();

    String pendingText = "";
    String recordText = "";
    String sessionText = "";
    String trackText = "";
    String unitText = "";
    String versionText = "";

    /**
     * Takes the same first steps as gpsListener (store the fix, mark it, take the altitude), but
     * builds no measurement records.
     */
    public final LocationListener altitudeListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            hasFix = true;
            lastFixTime = System.currentTimeMillis();
            // Altitude is copied only when the reported accuracy is under 20 m; a fix with
            // accuracy 35 leaves the previous invalidSignal value in place.
            if (lastLocation.getAccuracy() < 20.0f) {
                GNetWorldMainActivity.invalidSignal = (int)lastLocation.getAltitude();
            }
        }  catch (Exception ex) {
        }
      }

      public void onProviderDisabled(String provider) {
        providerEnabled = false;
      }

      public void onProviderEnabled(String provider) {
        providerEnabled = true;
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    public LocationTracker(Context context) {
        try {
            this.context = context;
            counter = 0;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider decides the initial providerEnabled value; the network
            // provider is not checked.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                this.providerEnabled = false;
            } else {
                this.providerEnabled = true;
            }
            try {
                // Both providers deliver at most every 500 ms and only after 15 m of movement; if
                // registration throws, the exception is swallowed and the tracker exists without
                // updates.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 15, gpsListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 15, networkListener);
            } catch (Exception ex) {
            }
            try {
                // lastLocation is still null unless a callback has already run, in which case the
                // NullPointerException is caught and invalidSignal keeps its value.
                GNetWorldMainActivity.invalidSignal = (int) (lastLocation.getAltitude());
            } catch (Exception ex) {
            }
            nullLocation = new Location("nullprovider");
            try {
                indoorLocation = new Location("indoor");
            } catch (Exception ex) {
            }
            passiveLocation = new Location("indoor");
        } catch (Exception e) {
        }
    }

    /**
     * Truncates accuracy to whole metres, so 12.8 becomes "12"; a null location gives "".
     */
    public String accuracyString(Location location) {
        String s = "";
      try {
        s = (location != null ? String.valueOf((int) location.getAccuracy()) : "");
      } catch (Exception ex) { }
      return s;
    }

    /**
     * Appends nine zeros and keeps the first nine characters, so output is always nine characters:
     * 48.5 gives "48.500000", and -33.8688197 gives "-33.86881". A null location gives "--", which
     * gpsListener tests before recording.
     */
    public String latitudeString(Location location) {
      try {
        return location != null ? (String.valueOf(location.getLatitude()) + "000000000").substring(0, 9) : "--";
      } catch (Exception ex) { return ""; }
    }

    /**
     * The argument is only a null check; age comes from lastFixTime, not from the location's own
     * time. A null location gives 20000, and a fix 12,400 ms old gives 12. The cast applies to the
     * millisecond difference before dividing by 1000.
     */
    public int secondsSinceFix(Location location) {
        int i = 20000;
      if (location != null) {
        try {
            i = (int) (System.currentTimeMillis() - lastFixTime)/1000;
            // A backwards clock change would make the difference negative; it is clamped to 0.
            if (i<0) {
                i = 0;
            }
        } catch (Exception ex) {
            i = 1000;
        }
      };
      return i;
    }

    public String longitudeString(Location location) {
        try {
            return location != null ? (String.valueOf(location.getLongitude()) + "000000000").substring(0, 9) : "--";
        } catch (Exception ex) { return ""; }
    }

    /**
     * Upper-cases the provider name, so "gps" becomes "GPS"; a null location gives "--".
     */
    public String providerName(Location location) {
        String s = "--";
      try {
        if (location != null) {
          s = location.getProvider().toUpperCase();
        }
      } catch (Exception ex) { }
      return s;
    }

    /**
     * Returns the shared invalidSignal value, which holds the last altitude taken from a fix with
     * accuracy under 20 m, rather than this location's own altitude; the location only decides
     * between that value and "".
     */
    public String altitudeString(Location location) {
        String s = "";
          try {
            if(location != null) {
              s = String.valueOf(GNetWorldMainActivity.invalidSignal);
            }
          } catch (Exception ex) { }
          return s;
      }

    // Speed is only trusted while the fix is younger than 10 seconds.
    public int freshSpeed(Location location) {
        int i = 0;
      try {
        if (location != null &&  secondsSinceFix(location)<10) {
          // getSpeed is in metres per second and is truncated, so 4.9 m/s gives 4; a stale or null
          // location gives 0.
          i = (int) location.getSpeed();
        }
      } catch (Exception ex) { }
      return i;
    }

    /**
     * Main recording path: each GPS fix refreshes the shared state, then adds one line per SIM to
     * measurementBuffer.
     */
    public final LocationListener gpsListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            hasFix = true;
            lastFixTime = System.currentTimeMillis();
            // lastLocationTime and startTime come from the fix's own timestamp, while lastFixTime
            // uses the device clock at delivery.
            GNetWorldMainActivity.lastLocationTime = lastLocation.getTime();
            GNetWorldMainActivity.startTime = new Date(GNetWorldMainActivity.lastLocationTime);
            try {
                lastFixLocation = lastLocation;
            } catch (Exception ex) {}
            if (lastLocation.getAccuracy() < 20.0f) {
                GNetWorldMainActivity.invalidSignal = (int)lastLocation.getAltitude();
            }
            // Recording needs reportActive plus valid latitude and longitude strings; since
            // lastLocation was just assigned a non-null fix, those checks only reject a null
            // location.
            if (GNetWorldMainActivity.reportActive) {
                if (!GNetWorldMainActivity.locationHelper.longitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")) {
                    if (!GNetWorldMainActivity.locationHelper.latitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")) {
                        String label = "";
                        try {
                            ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                        } catch (Exception ex) {
                        }
                        // No line is written while eventsBuffered is true. Otherwise each SIM's
                        // line is written only when its signal strength is above -200 or
                        // reportNoCoverage is set.
                        if (!GNetWorldMainActivity.eventsBuffered) {
                            // Tab-separated measurement record for the first SIM
                            if (GNetWorldMainActivity.primaryCells.getSignalStrength() > -200 || GNetWorldMainActivity.reportNoCoverage) {
                                String primaryLabel = "";
                                try {
                                    // The SIM 1 line carries sequenceLabel only when a data test
                                    // or data sequence is running with SIM 1 as voice SIM, or when
                                    // a sequencer exists with the data test on SIM 1 as data SIM;
                                    // otherwise the column is empty.
                                    if ((GNetWorldMainActivity.dataTestActive && GNetWorldMainActivity.voiceSim == 1) || (GNetWorldMainActivity.dataSequenceRunning && GNetWorldMainActivity.voiceSim == 1) || (GNetWorldMainActivity.sequencer != null && GNetWorldMainActivity.dataTestOn && GNetWorldMainActivity.dataSim == 1)) {
                                        primaryLabel = GNetWorldMainActivity.sequenceLabel;
                                    }
                                } catch (Exception ex2) {
                                }
                                // The cell row text becomes the final column of the line.
                                String arfcn = GNetWorldMainActivity.primaryCells.cellRows;
                                GNetWorldMainActivity.tabPadding(arfcn);
                                // Column order is fixed, and fixed placeholders ("-1", "-", "")
                                // hold their positions. The timestamp is the current clock time,
                                // not the fix time. Speed is converted to km/h with integer math,
                                // so 7 m/s gives 7*3600/1000 = 25. The buffer-size column is the
                                // count before this line is added.
                                String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\t" + GNetWorldMainActivity.locationHelper.longitudeString(location) + "\t" + GNetWorldMainActivity.locationHelper.latitudeString(location) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength()) + "\t" + GNetWorldMainActivity.primaryCells.getDisplayLabel().replace(" ", "_") + "\t" + GNetWorldMainActivity.primaryCells.getMcc() + "\t" + GNetWorldMainActivity.primaryCells.getMnc() + "\t" + GNetWorldMainActivity.primaryCells.baseStationText + "\t" + GNetWorldMainActivity.primaryCells.getBaseStationId() + "\t" + GNetWorldMainActivity.primaryCells.lac + "\t" + GNetWorldMainActivity.primaryCells.generation2 + "\t" + GNetWorldMainActivity.primaryCells.getSignalStrength2() + "\t" + GNetWorldMainActivity.primaryCells.getSignalText() + "\t" + GNetWorldMainActivity.primaryCells.getLteLevel() + "\t" + GNetWorldMainActivity.primaryCells.getSignalDbmText() + "\t" + GNetWorldMainActivity.appVersionName + "\t" + GNetWorldMainActivity.primaryCells.pscText + "\t" + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected) + "\t" + GNetWorldMainActivity.deviceInfo + "\t" + "0" + "\t" + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) + "\t" + GNetWorldMainActivity.primaryCells.csiRsrpText + "\t" + GNetWorldMainActivity.primaryCells.csiRsrqText + "\t" + GNetWorldMainActivity.primaryCells.csiSinrText + "\t" + GNetWorldMainActivity.primaryCells.anchorEnb + "\t" + GNetWorldMainActivity.primaryCells.anchorCellId + "\t" + GNetWorldMainActivity.primaryCells.anchorRsrp + "\t" + GNetWorldMainActivity.primaryCells.anchorRsrq + "\t" + GNetWorldMainActivity.primaryCells.anchorSnr + "\t" + "-" + "\t" + "-" + "\t" + String.valueOf(GNetWorldMainActivity.downloadKb) + "\t" + String.valueOf(GNetWorldMainActivity.uploadKb) + "\t" + String.valueOf((((GNetWorldMainActivity.locationHelper.freshSpeed(location) * 3600) / 1000))) + "\t" + "" + "\t" + GNetWorldMainActivity.locationHelper.accuracyString(location) + "\t" + (GNetWorldMainActivity.gsmMode ? "G" : "N") + "\t" + GNetWorldMainActivity.locationHelper.altitudeString(location) + "\t" + GNetWorldMainActivity.primaryCells.connectionType + "\t" + GNetWorldMainActivity.primaryCells.subscriberIdText + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode()) + "\t" + GNetWorldMainActivity.primaryCells.band + "\t" + GNetWorldMainActivity.primaryCells.subscriberId + "\t" + GNetWorldMainActivity.primaryCells.deviceId + "\t" + GNetWorldMainActivity.primaryCells.areaCodeText + "\t" + GNetWorldMainActivity.primaryCells.timingAdvanceText + "\t" + "-" + "\t" + "" + "\t" + GNetWorldMainActivity.primaryCells.resolveBand(GNetWorldMainActivity.primaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.primaryCells.generation2)) + "\t" + GNetWorldMainActivity.primaryCells.bandwidth + "\t" + GNetWorldMainActivity.ulUser + "\t" + GNetWorldMainActivity.ulPassword + "\t" + primaryLabel + "\t" + GNetWorldMainActivity.primaryCells.pendingTextG + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-" + "\t" + arfcn;
                                // The first line added to an empty buffer therefore records 0 in
                                // its buffer-size column.
                                GNetWorldMainActivity.measurementBuffer.add(line);
                            }
                            // Same record for the second SIM
                            if (GNetWorldMainActivity.multiSimEnabled) {
                                try {
                                    // Same label rule as for SIM 1, tested against SIM 2.
                                    if ((GNetWorldMainActivity.dataTestActive && GNetWorldMainActivity.voiceSim == 2) || (GNetWorldMainActivity.dataSequenceRunning && GNetWorldMainActivity.voiceSim == 2) || (GNetWorldMainActivity.sequencer != null  && GNetWorldMainActivity.dataTestOn && GNetWorldMainActivity.dataSim == 2)) {
                                        label = GNetWorldMainActivity.sequenceLabel;
                                    }
                                } catch (Exception ex4) {
                                }
                                if (GNetWorldMainActivity.secondaryCells.getSignalStrength() > -200 || GNetWorldMainActivity.reportNoCoverage) {
                                    String arfcn = GNetWorldMainActivity.secondaryCells.cellRows;
                                    GNetWorldMainActivity.tabPadding(arfcn);
                                    // Mirrors the SIM 1 layout with secondaryCells, except that
                                    // the download and upload columns are fixed at -1 and the
                                    // signal-quality and voice-connected columns come from
                                    // primaryCells. Its buffer-size column already counts the SIM
                                    // 1 line just added, so it reads 5 if the SIM 1 line read 4.
                                    String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\t" + GNetWorldMainActivity.locationHelper.longitudeString(location) + "\t" + GNetWorldMainActivity.locationHelper.latitudeString(location) + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalStrength()) + "\t" + GNetWorldMainActivity.secondaryCells.getDisplayLabel().replace(" ", "_") + "\t" + GNetWorldMainActivity.secondaryCells.getMcc() + "\t" + GNetWorldMainActivity.secondaryCells.getMnc() + "\t" + GNetWorldMainActivity.secondaryCells.baseStationText + "\t" + GNetWorldMainActivity.secondaryCells.getBaseStationId() + "\t" + GNetWorldMainActivity.secondaryCells.lac + "\t" + GNetWorldMainActivity.secondaryCells.generation2 + "\t" + GNetWorldMainActivity.secondaryCells.getSignalStrength2() + "\t" + GNetWorldMainActivity.secondaryCells.getSignalText() + "\t" + GNetWorldMainActivity.secondaryCells.getLteLevel() + "\t" + GNetWorldMainActivity.secondaryCells.getSignalDbmText() + "\t" + GNetWorldMainActivity.appVersionName + "\t" + GNetWorldMainActivity.secondaryCells.pscText + "\t" + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected) + "\t" + GNetWorldMainActivity.deviceInfo + "\t" + "0" + "\t" + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) + "\t" + GNetWorldMainActivity.secondaryCells.csiRsrpText + "\t" + GNetWorldMainActivity.secondaryCells.csiRsrqText + "\t" + GNetWorldMainActivity.secondaryCells.csiSinrText + "\t" + GNetWorldMainActivity.secondaryCells.anchorEnb + "\t" + GNetWorldMainActivity.secondaryCells.anchorCellId + "\t" + GNetWorldMainActivity.secondaryCells.anchorRsrp + "\t" + GNetWorldMainActivity.secondaryCells.anchorRsrq + "\t" + GNetWorldMainActivity.secondaryCells.anchorSnr + "\t" + "-" + "\t" + "-" + "\t" + String.valueOf(-1) + "\t" + String.valueOf(-1) + "\t" + String.valueOf((((GNetWorldMainActivity.locationHelper.freshSpeed(location) * 3600) / 1000))) + "\t" + "" + "\t" + GNetWorldMainActivity.locationHelper.accuracyString(location) + "\t" + (GNetWorldMainActivity.gsmMode ? "G" : "N") + "\t" + GNetWorldMainActivity.locationHelper.altitudeString(location) + "\t" + GNetWorldMainActivity.secondaryCells.connectionType + "\t" + GNetWorldMainActivity.secondaryCells.subscriberIdText + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.getNetworkTypeCode()) + "\t" + GNetWorldMainActivity.secondaryCells.band + "\t" + GNetWorldMainActivity.secondaryCells.subscriberId + "\t" + GNetWorldMainActivity.secondaryCells.deviceId + "\t" + GNetWorldMainActivity.secondaryCells.areaCodeText + "\t" + GNetWorldMainActivity.secondaryCells.timingAdvanceText + "\t" + "-" + "\t" + "" + "\t" + GNetWorldMainActivity.secondaryCells.resolveBand(GNetWorldMainActivity.secondaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.secondaryCells.generation2)) + "\t" + GNetWorldMainActivity.secondaryCells.bandwidth + "\t" + GNetWorldMainActivity.ulUser + "\t" + GNetWorldMainActivity.ulPassword + "\t" + label + "\t" + GNetWorldMainActivity.secondaryCells.pendingTextG + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-" + "\t" + arfcn;
                                    GNetWorldMainActivity.measurementBuffer.add(line);
                                }
                            }
                        }
                    }
                }
            }
        }  catch (Exception ex) {
        }
      }

      public void onProviderDisabled(String provider) {
        providerEnabled = false;
      }

      public void onProviderEnabled(String provider) {
        providerEnabled = true;
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Only stores the fix; it touches neither hasFix nor lastFixTime, so network fixes do not
     * count as fresh for secondsSinceFix or freshSpeed.
     */
    public final LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
          try {
            networkLocation = location;
          }  catch (Exception ex) {
          }
        }

        public void onProviderDisabled(String provider) {
          providerEnabled = false;
        }

        public void onProviderEnabled(String provider) {
          providerEnabled = true;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Refreshes lastFixTime but not lastLocation, so secondsSinceFix and freshSpeed treat the
     * older lastLocation as fresh while passive fixes keep arriving.
     */
    public final LocationListener passiveListener = new LocationListener() {
        public void onLocationChanged(Location location) {
          try {
            passiveLocation = location;
            if(passiveLocation != null) {
              lastFixTime = System.currentTimeMillis();
            }
          }  catch (Exception ex) {
          }
        }
        public void onProviderDisabled(String provider) {
          providerEnabled = false;
        }
        public void onProviderEnabled(String provider) {
          providerEnabled = true;
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

}
