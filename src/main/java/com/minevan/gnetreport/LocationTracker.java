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
    public Location lastLocation;
    public Location lastFixLocation;
    public Location networkLocation;
    Location nullLocation;
    public Location indoorLocation;
    public Location passiveLocation;
    public Location spareLocation;
    public boolean providerEnabled = false;
    public String statusText = "";
    int counter = 0;
    String lastText = "";
    public String levelLabel = "level";
    public Boolean hasFix = false;
    public long lastFixTime = System.currentTimeMillis();

    String pendingText = "";
    String recordText = "";
    String sessionText = "";
    String trackText = "";
    String unitText = "";
    String versionText = "";

    public final LocationListener altitudeListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            hasFix = true;
            lastFixTime = System.currentTimeMillis();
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
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                this.providerEnabled = false;
            } else {
                this.providerEnabled = true;
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 15, gpsListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 15, networkListener);
            } catch (Exception ex) {
            }
            try {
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

    public String accuracyString(Location location) {
        String s = "";
      try {
        s = (location != null ? String.valueOf((int) location.getAccuracy()) : "");
      } catch (Exception ex) { }
      return s;
    }

    public String latitudeString(Location location) {
      try {
        return location != null ? (String.valueOf(location.getLatitude()) + "000000000").substring(0, 9) : "--";
      } catch (Exception ex) { return ""; }
    }

    public int secondsSinceFix(Location location) {
        int i = 20000;
      if (location != null) {
        try {
            i = (int) (System.currentTimeMillis() - lastFixTime)/1000;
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

    public String providerName(Location location) {
        String s = "--";
      try {
        if (location != null) {
          s = location.getProvider().toUpperCase();
        }
      } catch (Exception ex) { }
      return s;
    }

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
          i = (int) location.getSpeed();
        }
      } catch (Exception ex) { }
      return i;
    }

    public final LocationListener gpsListener = new LocationListener() {

      public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            hasFix = true;
            lastFixTime = System.currentTimeMillis();
            GNetWorldMainActivity.lastLocationTime = lastLocation.getTime();
            GNetWorldMainActivity.startTime = new Date(GNetWorldMainActivity.lastLocationTime);
            try {
                lastFixLocation = lastLocation;
            } catch (Exception ex) {}
            if (lastLocation.getAccuracy() < 20.0f) {
                GNetWorldMainActivity.invalidSignal = (int)lastLocation.getAltitude();
            }
            if (GNetWorldMainActivity.reportActive) {
                if (!GNetWorldMainActivity.locationHelper.longitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")) {
                    if (!GNetWorldMainActivity.locationHelper.latitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")) {
                        String label = "";
                        try {
                            ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                        } catch (Exception ex) {
                        }
                        if (!GNetWorldMainActivity.loggingPaused) {
                            // Tab-separated measurement record for the first SIM
                            if (GNetWorldMainActivity.primaryCells.getSignalLevel() > -200 || GNetWorldMainActivity.reportNoCoverage) {
                                String primaryLabel = "";
                                try {
                                    if ((GNetWorldMainActivity.dataTestActive && GNetWorldMainActivity.voiceSim == 1) || (GNetWorldMainActivity.dataSequenceRunning && GNetWorldMainActivity.voiceSim == 1) || (GNetWorldMainActivity.sequencer != null && GNetWorldMainActivity.dataTestOn && GNetWorldMainActivity.dataSim == 1)) {
                                        primaryLabel = GNetWorldMainActivity.sequenceLabel;
                                    }
                                } catch (Exception ex2) {
                                }
                                String arfcn = GNetWorldMainActivity.primaryCells.arfcn;
                                GNetWorldMainActivity.tabPadding(arfcn);
                                String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\t" + GNetWorldMainActivity.locationHelper.longitudeString(location) + "\t" + GNetWorldMainActivity.locationHelper.latitudeString(location) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.getSignalLevel()) + "\t" + GNetWorldMainActivity.primaryCells.getOperatorName().replace(" ", "_") + "\t" + GNetWorldMainActivity.primaryCells.getOperatorCode() + "\t" + GNetWorldMainActivity.primaryCells.getGlobalCellId() + "\t" + GNetWorldMainActivity.primaryCells.cellName + "\t" + GNetWorldMainActivity.primaryCells.getNodeId() + "\t" + GNetWorldMainActivity.primaryCells.getCellId() + "\t" + GNetWorldMainActivity.primaryCells.getAreaCode() + "\t" + GNetWorldMainActivity.primaryCells.getNetworkType() + "\t" + GNetWorldMainActivity.primaryCells.getNetworkMode() + "\t" + GNetWorldMainActivity.primaryCells.getSignalQuality() + "\t" + GNetWorldMainActivity.primaryCells.getSignalNoiseRatio() + "\t" + GNetWorldMainActivity.appVersionName + "\t" + GNetWorldMainActivity.primaryCells.getChannelQuality() + "\t" + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.dataState) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.dataActivity) + "\t" + GNetWorldMainActivity.deviceInfo + "\t" + "0" + "\t" + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) + "\t" + GNetWorldMainActivity.primaryCells.neighborCells + "\t" + GNetWorldMainActivity.primaryCells.neighborLevels + "\t" + GNetWorldMainActivity.primaryCells.neighborQualities + "\t" + GNetWorldMainActivity.primaryCells.lteLevel + "\t" + GNetWorldMainActivity.primaryCells.lteQuality + "\t" + GNetWorldMainActivity.primaryCells.lteSnr + "\t" + GNetWorldMainActivity.primaryCells.lteCqi + "\t" + GNetWorldMainActivity.primaryCells.lteRssi + "\t" + "-" + "\t" + "-" + "\t" + String.valueOf(GNetWorldMainActivity.downloadKb) + "\t" + String.valueOf(GNetWorldMainActivity.uploadKb) + "\t" + String.valueOf((((GNetWorldMainActivity.locationHelper.freshSpeed(location) * 3600) / 1000))) + "\t" + "" + "\t" + GNetWorldMainActivity.locationHelper.accuracyString(location) + "\t" + (GNetWorldMainActivity.gsmMode ? "G" : "N") + "\t" + GNetWorldMainActivity.locationHelper.altitudeString(location) + "\t" + GNetWorldMainActivity.primaryCells.positionSource + "\t" + GNetWorldMainActivity.primaryCells.positionState + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.getPhysicalCellId()) + "\t" + GNetWorldMainActivity.primaryCells.getBand() + "\t" + GNetWorldMainActivity.primaryCells.getBandwidth() + "\t" + GNetWorldMainActivity.primaryCells.getFrequency() + "\t" + GNetWorldMainActivity.primaryCells.secondCellId + "\t" + GNetWorldMainActivity.primaryCells.secondCellLevel + "\t" + "-" + "\t" + "" + "\t" + GNetWorldMainActivity.primaryCells.buildCellKey(GNetWorldMainActivity.primaryCells.secondCellId, String.valueOf(GNetWorldMainActivity.primaryCells.getAreaCode())) + "\t" + GNetWorldMainActivity.primaryCells.cellTechnology + "\t" + GNetWorldMainActivity.ulUser + "\t" + GNetWorldMainActivity.ulPassword + "\t" + primaryLabel + "\t" + GNetWorldMainActivity.primaryCells.simOperator + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.simSlot) + "\t" + "-" + "\t" + "-" + "\t" + arfcn;
                                GNetWorldMainActivity.measurementBuffer.add(line);
                            }
                            // Same record for the second SIM
                            if (GNetWorldMainActivity.multiSimEnabled) {
                                try {
                                    if ((GNetWorldMainActivity.dataTestActive && GNetWorldMainActivity.voiceSim == 2) || (GNetWorldMainActivity.dataSequenceRunning && GNetWorldMainActivity.voiceSim == 2) || (GNetWorldMainActivity.sequencer != null  && GNetWorldMainActivity.dataTestOn && GNetWorldMainActivity.dataSim == 2)) {
                                        label = GNetWorldMainActivity.sequenceLabel;
                                    }
                                } catch (Exception ex4) {
                                }
                                if (GNetWorldMainActivity.secondaryCells.getSignalLevel() > -200 || GNetWorldMainActivity.reportNoCoverage) {
                                    String arfcn = GNetWorldMainActivity.secondaryCells.arfcn;
                                    GNetWorldMainActivity.tabPadding(arfcn);
                                    String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\t" + GNetWorldMainActivity.locationHelper.longitudeString(location) + "\t" + GNetWorldMainActivity.locationHelper.latitudeString(location) + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.getSignalLevel()) + "\t" + GNetWorldMainActivity.secondaryCells.getOperatorName().replace(" ", "_") + "\t" + GNetWorldMainActivity.secondaryCells.getOperatorCode() + "\t" + GNetWorldMainActivity.secondaryCells.getGlobalCellId() + "\t" + GNetWorldMainActivity.secondaryCells.cellName + "\t" + GNetWorldMainActivity.secondaryCells.getNodeId() + "\t" + GNetWorldMainActivity.secondaryCells.getCellId() + "\t" + GNetWorldMainActivity.secondaryCells.getAreaCode() + "\t" + GNetWorldMainActivity.secondaryCells.getNetworkType() + "\t" + GNetWorldMainActivity.secondaryCells.getNetworkMode() + "\t" + GNetWorldMainActivity.secondaryCells.getSignalQuality() + "\t" + GNetWorldMainActivity.secondaryCells.getSignalNoiseRatio() + "\t" + GNetWorldMainActivity.appVersionName + "\t" + GNetWorldMainActivity.secondaryCells.getChannelQuality() + "\t" + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.dataState) + "\t" + String.valueOf(GNetWorldMainActivity.primaryCells.dataActivity) + "\t" + GNetWorldMainActivity.deviceInfo + "\t" + "0" + "\t" + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) + "\t" + GNetWorldMainActivity.secondaryCells.neighborCells + "\t" + GNetWorldMainActivity.secondaryCells.neighborLevels + "\t" + GNetWorldMainActivity.secondaryCells.neighborQualities + "\t" + GNetWorldMainActivity.secondaryCells.lteLevel + "\t" + GNetWorldMainActivity.secondaryCells.lteQuality + "\t" + GNetWorldMainActivity.secondaryCells.lteSnr + "\t" + GNetWorldMainActivity.secondaryCells.lteCqi + "\t" + GNetWorldMainActivity.secondaryCells.lteRssi + "\t" + "-" + "\t" + "-" + "\t" + String.valueOf(-1) + "\t" + String.valueOf(-1) + "\t" + String.valueOf((((GNetWorldMainActivity.locationHelper.freshSpeed(location) * 3600) / 1000))) + "\t" + "" + "\t" + GNetWorldMainActivity.locationHelper.accuracyString(location) + "\t" + (GNetWorldMainActivity.gsmMode ? "G" : "N") + "\t" + GNetWorldMainActivity.locationHelper.altitudeString(location) + "\t" + GNetWorldMainActivity.secondaryCells.positionSource + "\t" + GNetWorldMainActivity.secondaryCells.positionState + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + "-1" + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.getPhysicalCellId()) + "\t" + GNetWorldMainActivity.secondaryCells.getBand() + "\t" + GNetWorldMainActivity.secondaryCells.getBandwidth() + "\t" + GNetWorldMainActivity.secondaryCells.getFrequency() + "\t" + GNetWorldMainActivity.secondaryCells.secondCellId + "\t" + GNetWorldMainActivity.secondaryCells.secondCellLevel + "\t" + "-" + "\t" + "" + "\t" + GNetWorldMainActivity.secondaryCells.buildCellKey(GNetWorldMainActivity.secondaryCells.secondCellId, String.valueOf(GNetWorldMainActivity.secondaryCells.getAreaCode())) + "\t" + GNetWorldMainActivity.secondaryCells.cellTechnology + "\t" + GNetWorldMainActivity.ulUser + "\t" + GNetWorldMainActivity.ulPassword + "\t" + label + "\t" + GNetWorldMainActivity.secondaryCells.simOperator + "\t" + String.valueOf(GNetWorldMainActivity.secondaryCells.simSlot) + "\t" + "-" + "\t" + "-" + "\t" + arfcn;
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
