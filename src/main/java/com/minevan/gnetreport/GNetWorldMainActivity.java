/*
 * Runs the main screen and controller of a cell-network measurement app. onCreate builds one or
 * two CellSignalReport objects for the SIMs and starts a background cell task, location tracking,
 * a service, an SMS command receiver and a network callback. It also restores reporting and
 * data-test state from shared preferences. sendEvent and addMeasurement build tab-separated rows
 * into the static measurementBuffer, and flushMeasurements hands that buffer to one
 * ServerReportTask at a time. Start and stop methods save their state under the "report" and
 * "datatest" preferences, and onResume compares those preferences with the live flags to bring the
 * two back in line. Signature, debuggable and remote-config checks can end the process or set
 * tamperDetected.
 */
package com.minevan.gnetreport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.minevan.gnetreportdemo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The many public static fields can be read and written from any class without an instance, so a
 * value set by loadPreferences or onCreate is the one every other user of these fields sees.
 * Instance fields hold only what belongs to this screen: receivers, tasks and the update thread.
 */
public class GNetWorldMainActivity extends Activity {

    /**
     * Registered in onCreate and unregistered in handleAppExit, in the confirmExit Yes handler and
     * in onDestroy; each unregister is wrapped so a receiver that was never registered is ignored.
     */
    private SmsCommandReceiver smsReceiver;
    private IntentFilter smsFilter;
    /**
     * Must be created on the UI thread before updateCheckThread starts, because the thread posts
     * updateDialog through it; if the order were swapped, the post would hit a null handler and
     * the exception would be swallowed, so no dialog would appear.
     */
    private Handler updateHandler;
    /**
     * Downloads a small version text over HTTP on a background thread and compares it with this
     * package's versionCode. For example, a body ending in "7" with versionCode 5 gives 7 > 5, so
     * the update dialog is posted. A network failure, an empty body or a non-digit last character
     * throws, and the exception is swallowed, so the thread ends quietly.
     */
    private Thread updateCheckThread = new Thread() {
        public void run() {
            try {
                HttpClient client = new DefaultHttpClient();
                String url = "http://www.vendor.example/gnetworldversion.html";
                HttpGet request = new HttpGet(url);
                HttpResponse response = client.execute(request);
                BufferedReader in = null;
                StringBuilder version = new StringBuilder();
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    version.append(line);
                }
                String verR = version.toString();
                int currversion = 0;
                try {
                    currversion = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
                    // Only the final character is taken and parsed as an integer; substring(length
                    // - 1) on an empty body throws and is caught below.
                    String verstr = verR.substring(verR.length() - 1);
                    if (Integer.valueOf(verstr) > currversion) {
                        // Dialogs can only be shown from the UI thread, so the background thread
                        // hands the dialog to updateHandler instead of showing it itself.
                        updateHandler.post(updateDialog);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Yes opens a store search for the package through an ACTION_VIEW intent with a market: URI;
     * No does nothing beyond closing the dialog.
     */
    private Runnable updateDialog = new Runnable() {
        public void run() {
            new AlertDialog.Builder(GNetWorldMainActivity.this).setIcon(R.drawable.gnetworldidle).setTitle("Update Available").setMessage("An update for G-NetWorld is available! Update?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pname:com.minevan.gnetworld"));
                    startActivity(goMarket);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    };
    /**
     * Chooses the location-source letter in each row when no fallback fix is used: "G" when true,
     * "N" when false; "L" takes priority when the recent-fix fallback is used.
     */
    public static Boolean gsmMode = false;
    /**
     * Only changes the default that loadPreferences gives to the "datatest" preference: true when
     * testMode is set, false otherwise.
     */
    boolean testMode = false;
    /**
     * Represents our location handler
     */
    public static LocationTracker locationHelper;
    /**
     * Started in onCreate on the thread-pool executor, so it runs alongside the other AsyncTasks
     * rather than waiting in the serial default queue.
     */
    public NetReportTask cellTask;
    public static String smsInfoCmd = "8";

    private Context activityContext;
    /**
     * Created by startSequence only when data and SMS tests are both on; until then
     * loadPreferences' writes to its fields throw and are caught, so no SMS settings are applied.
     */
    public static SmsTestController dataSequence;
    AdsManager adManager = null;
    private FirebaseRemoteConfig remoteConfig;
    NetworkInfo activeNetwork = null;
    int permissionRequestCode = 0;
    public static int measuredCount = 0;

    /**
     * Created by startVoiceTest; loadPreferences copies the call settings into it on every run
     * once it exists.
     */
    public static CallController callSequence;
    public static boolean debugEnabled = false;

    public static boolean dataTestActive = false;
    public static boolean callSequenceRunning = false;
    public static boolean sequenceEnabled = true;
    /**
     * Holds the SIM1 reporter, or the SIM2 reporter when useSimCellMode swaps the roles in
     * onCreate; every row for sim 1 reads its fields.
     */
    public static CellSignalReport primaryCells;
    /**
     * Assigned only on the dual-SIM path of onCreate, so code that touches it first checks
     * multiSimEnabled or dataSim.
     */
    public static CellSignalReport secondaryCells;
    public CallTestTask dataTestTask;
    public static String statusText = "";
    /**
     * logEvent records anything only when this exceeds 2.0, so at its initial value of 1 every
     * event is dropped; applyRandomOffset also uses it as the base of its range.
     */
    public static double reportRate = 1;
    public static Boolean hasPendingTest = true;
    public static String appName = "G-NetReport Demo";
    /**
     * Written into a row only for the SIM that carries data (dataSim); the other SIM's row gets
     * "-1" in these columns.
     */
    public static long uploadKb = 0;
    public static long downloadKb = 0;
    public static boolean hasPendingReport;
    public static String pendingMessage = "";
    public static String smsAllowedNumbers = "";
    public static Boolean smsControlEnabled = false;
    /**
     * The defaults of these SMS command codes match the preference defaults read in onCreate and
     * loadPreferences, so an empty preference store behaves the same as a fresh start.
     */
    public static String smsStartLogCmd = "1";
    public static String smsEndLogCmd = "0";
    public static String smsStartDataCmd = "2";
    public static String smsStopDataCmd = "3";
    public static String smsStartVoiceCmd = "4";
    public static String smsStopVoiceCmd = "5";
    public static String smsStartSmsCmd = "6";
    public static String smsStopSmsCmd = "7";
    public static String smsRestartCmd = "9";
    public static String smsExitCmd = "10";
    public static String smsDiagnosticsCmd = "11";

    public static boolean autoIndoor = false;
    public static boolean reportActive = false;
    public static boolean reportNoCoverage = true;
    public static boolean dataTestOn = false;
    public static boolean voiceTestOn = false;
    public static boolean smsTestOn = false;
    /**
     * loadPreferences raises values below 15 to 15 and uses 60 when the preference is not a
     * number.
     */
    public static int reportIntervalSec = 90;
    public static boolean forceUpdate = false;
    public static String callTechFilter = "All";
    public static boolean resumed = true;
    public static Boolean hasCallsPending = false;
    public static String maxShortValue = "32767";
    public static String maxUnsignedShort = "65535";
    /**
     * A new lock is created and acquired on each startReporting; stopReporting, the exit paths and
     * onDestroy release it, and release errors on a null or unheld lock are swallowed.
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * powermanager allows the app to keep awake
     */
    public static PowerManager powerManager;
    /**
     * Always created by startReporting but registered only when autoScreen or one of the API1
     * flags is on, which is why every unregister call is wrapped.
     */
    public BroadcastReceiver screenReceiver;
    public static boolean autoBoot = false;
    public static Object htcTelephony;

    public static boolean asuAdjustAuto;
    public static boolean rsrpAdjustAuto = true;
    public static int rsrpFactor = 1;
    public static int snrFactor = 1;
    public static boolean sequenceRunning = false;
    public static boolean dataSequenceRunning = false;


    /**
     * stopDataTest sets this to 1; loadPreferences otherwise reads it from "pause_test", keeping
     * the old value if that preference is not a number.
     */
    public static int testPauseSec = 300;
    ServerReportTask reportTask;

    public static String urlExtra = "lte";
    /**
     * Samples waiting for a position; interpolatePositions spreads positions over them, publishes
     * them and clears the list. The second list is handled only when multiSimEnabled is set.
     */
    public static List<SpeedTestRecord> pendingPoints = new ArrayList<>();
    public static List<SpeedTestRecord> interpolatedPoints = new ArrayList<>();
    public static boolean indoorOnly = false;
    public static boolean locationEnabled = true;
    /**
     * When true, logEvent only queues event names into eventsQueueA or eventsQueueB instead of
     * building rows; onResume resets it whenever it removes the passive listener.
     */
    public static boolean eventsBuffered = false;
    /**
     * The default here is 600, but loadPreferences replaces it with the "buffersize" preference,
     * whose own default is "1000".
     */
    public static int bufferSize = 600;
    public static int thresholdAccuracy = 20;
    public static int thresholdTime = 2;
    /**
     * Set to the current time each time flushMeasurements starts a new report task.
     */
    long lastReportTime = 0;
    public static int interpolatedCount = 0;
    /**
     * Event-name queues for SIM1 and SIM2 that logEvent fills while eventsBuffered is on; only the
     * name is queued, and the extra text is dropped.
     */
    public static ArrayList<String> eventsQueueA = new ArrayList<>();
    public static ArrayList<String> eventsQueueB = new ArrayList<>();
    public static boolean showEvents = false;
    public static boolean showErrorEvents = true;
    public static boolean debugOn = false;
    public static boolean showThreadsState = false;


    public static boolean autoScreen = false;

    public static String sampleComment = "";

    public static String cellSubId = "";
    /**
     * Passed as the minimum distance in metres to the GPS listener in startReporting; an
     * unparseable preference falls back to 15.
     */
    public static int distanceInterval = 15;
    public static String idleState = "IDLE";
    public static NetTestRunner sequencer;
    public static int maxSeconds = 300;
    public static boolean autoCalibrationDone = false;
    public static String calledNumber = "91500025";
    public static String numCalls = "5";
    public static String callDurationSec = "60";
    public static String pauseCallsSec = "15";

    public static String rxLevelLabel = "RXLEV";

    public static String rxQualLabel = "RXQUAL";

    public static String rncLabel = "RNC";

    public static String pscLabel = "PSC";

    public static String lacLabel = "LAC";
    public static int invalidSignal = -9;
    public static int radix = 16;
    public static boolean multiThread = false;
    /**
     * loadPreferences keeps this between 1 and threadCount. With threadCount at 1, a preference of
     * "4" gives 4 > 1, so maxThreads becomes 1.
     */
    public static int maxThreads = 2;
    public static int threadCount = 1;
    public static boolean dualSimWork = false;
    public static String deviceInfo = "";
    /**
     * loadPreferences raises values below 200 to 200, and falls back to 1000 when the preference
     * is not a number.
     */
    public static int samplingIntervalMs = 1000;
    public static boolean addMeasurementEachSample = false;

    public static int asuFactor = 1;
    public static boolean dualSimEnabled = true;

    public static boolean useApi1Serving = false;
    public static boolean useApi1Multi = false;
    public static boolean useApi17Snr = true;


    /**
     * When true, onCreate swaps the SIM roles so the second SIM's reporter becomes primaryCells;
     * in single-SIM mode it is cleared again if that reporter finds no subscription.
     */
    static boolean useSimCellMode = false;
    /**
     * Overwritten in onCreate with the running API level; permission and restart logic compare
     * against it together with targetSdk.
     */
    static int sdkVersion = 10;
    static boolean multiSimEnabled = false;
    static boolean forceExit = false;
    /**
     * Set in onCreate when reflection shows TelephonyManager has both Gemini methods that
     * detectDualSimApi looks for; it selects reporter type 44 for the second SIM.
     */
    static boolean multiSimGemini = false;
    /**
     * Set when a dual-SIM class was found by detectSimClass or tryLoadClass; it selects reporter
     * type 55, built with dualSimClassName and dualSimVendor.
     */
    static boolean dualSimApi = false;
    public static String imeiMask = "XXXX-XXXX";

    public static String networkTypeNull = "NONE";
    public static boolean disableAutoCalibration = false;

    public static Boolean wifiConnected = false;
    public static String simOperatorName = "";
    public static String simCountry = "";
    static String lastImei = "";
    static String lastImsi = "";
    static String lastPhoneNumber = "";
    static String lastSoftwareVersion = "";
    static String lastDeviceId = "";
    /**
     * A copy-on-write list, so an iteration such as the one in saveBuffer works on a stable
     * snapshot even while other threads append rows.
     */
    public static CopyOnWriteArrayList<String> measurementBuffer = new CopyOnWriteArrayList<>();
    /**
     * The backing list of logAdapter, which onCreate builds over this same list object.
     */
    public static List<String> gridLines = new ArrayList<>();
    public static ArrayAdapter<String> logAdapter;
    public static int appVersionCode = 0;
    public static String appVersionName = "";

    static long lastLocationTime = 0;
    static Date startTime = new Date(System.currentTimeMillis());
    /**
     * Either 1 or 2; read from "datasim" and "voicesim" only when multi-SIM is enabled, so in
     * single-SIM mode both stay at 1.
     */
    static int dataSim = 1;
    static int voiceSim = 1;
    static boolean useNewNetworkTypeFunctions = false;
    public static Boolean inCall = false;
    public static boolean autoCalibration = false;

    public static boolean mtkDisabled = false;

    static boolean useMtkClassName = false;
    static String mtkTelephonyClass = "com.mediatek.telephony.TelephonyManagerEx";

    public static int dataTimeInterval = 10;
    public static int voiceTimeInterval = 10;

    /**
     * Set by checkAppName, checkSignatureFlag and fetchRemoteConfig; once set, applyRandomOffset
     * gives randomValue a value, and fetchRemoteConfig skips its further checks.
     */
    static boolean tamperDetected = false;
    /**
     * Stays -1 until applyRandomOffset runs with tamperDetected set.
     */
    static int randomValue = -1;
    static String manualImei = "";
    static String manualImsi = "";
    static boolean adsConsent = false;


    public static int snrFactorOld = 10;
    static boolean serving5GFix = true;
    static String ulUser = "user";
    static String ulPassword = "password";
    static boolean dataSequenceMovement = false;
    static int movementPauseSec = 120;
    static int movementSpeed = 3;
    static int locationAgeSec = 60;
    static boolean detailedLog = true;
    public static boolean makeCallsInBackground = false;
    public static String sequenceLabel = "";
    static String lastCellInfo = "";
    /**
     * The uppercase SHA-1 hex of the first signing certificate, computed in onCreate; it stays
     * empty if that lookup fails. fetchRemoteConfig compares it with remote values.
     */
    static String signatureHash = "";

    static boolean enable5gFunctions = true;
    static int lowerBound = 1;
    /**
     * loadPreferences keeps this within 22 to 32; anything outside that range, or not a number,
     * becomes 22.
     */
    static int gnbIdLen = 23;
    static boolean useBuffering = false;
    public static Boolean internetControl = false;

    static boolean autoSaveEnabled = true;
    static boolean notifyFlag = false;
    static boolean adsAllowed = true;

    public static String networkDescription = "";
    /**
     * -9999 marks "no earlier passive position", so interpolatePositions skips interpolation on
     * its first call and only records the current point.
     */
    static double lastLongitude = -9999;
    static double lastLatitude = -9999;

    NotificationChannel notificationChannel;
    NotificationManager notificationManager;
    static String dualSimClassName = "";
    static String dualSimVendor = "";
    static String dualSimClassList = "";
    public static String telephonyMethods = "";

    /**
     * A fixed constant; the permission methods compare it with sdkVersion, so runtime permission
     * requests only happen while it is above 23.
     */
    static int targetSdk = 29;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uncaught-exception handler and the permission dialogs reach the activity through
        // this field, so it must be set before either can run.
        setContentView(R.layout.activity_gnet_world_main);
        activityContext = this;

        // An uncaught exception opens ErrorActivity with its stack trace, which the user can
        // send from there; the failed process then ends.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    Intent intent = new Intent(activityContext, ErrorActivity.class);
                    intent.putExtra("error", android.util.Log.getStackTraceString(ex));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityContext.startActivity(intent);
                } catch (Exception e) {
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        try {
            // When the launcher starts this activity a second time on top of an existing task,
            // this finishes the new copy at once, so only one running instance does the reporting.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
        }

        adManager = new AdsManager(this, true, "ca-app-pub-0000000000000000/0000000000");

        try {
            // The version name is stored statically because every measurement row includes it, and
            // fetchRemoteConfig compares it with remote values.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (Exception e) {
        }

        try {
            PackageManager packageManager = activityContext.getPackageManager();
            // Hashes the first signing certificate; on any failure signatureHash stays empty.
            PackageInfo packageInfo = packageManager.getPackageInfo(activityContext.getPackageName(), PackageManager.GET_SIGNATURES);
            signatureHash = sha1Hex(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
        }

        TextView versionview = (TextView) findViewById(R.id.testversion);
        versionview.setText("Test version. Valid till 25.10.2020");

        appName = "G-NetReport Demo";
        // These two calls can end the process before the rest of onCreate runs. verifySignature
        // returns early for debuggable builds, but killIfDebuggable then kills them, so a
        // debuggable build always stops here.
        verifySignature(this);
        killIfDebuggable();

        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is appName, and showNotification sets the same id, so both must keep
            // using the same value for notifications to show on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(appName, appName + " notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
        }


        try {
            String bdd = Build.DEVICE.toUpperCase();
            String bdm = Build.MANUFACTURER;
            String bdmm = Build.MODEL;
            String bdb = Build.BRAND;
            // Only the model and build id are kept; this string is written into every measurement
            // row.
            deviceInfo = bdmm + " - " + Build.ID;
        } catch (Exception e) {
        }

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }


        try {
            // Must exist before loadPreferences, which writes sequencer fields outside any try
            // block; if construction fails, those writes throw out of loadPreferences.
            sequencer = new NetTestRunner(this);
        } catch (Exception e) {
        }

        // The settings' defaults are stored once, so SMS settings commands find every key.
        try {
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        } catch (Exception e) {
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // A one-time change on API 30 and above: "snrfactorold" is set to "1" once, and the
            // marker key stops later starts from overwriting whatever the user chooses afterwards.
            if (Build.VERSION.SDK_INT >= 30) {
                Boolean snrFactorOldFixDone = Boolean.valueOf(prefs.getString("snrfactoroldfixdone", "false"));
                if (!snrFactorOldFixDone) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("snrfactorold", "1");
                    editor.putString("snrfactoroldfixdone", "true");
                    editor.commit();
                }
            }
        } catch (Exception e) {
        }

        // Loads reportActive, dataTestOn and the other settings that the rest of onCreate uses to
        // decide what to start.
        loadPreferences();


        try {
            autoScreen = prefs.getBoolean("autoscreen", false);
        } catch (Exception e) {
        }

        try {
            TextView threadsstate = (TextView) findViewById(R.id.threadstate);
            if (showThreadsState) {
                threadsstate.setVisibility(View.VISIBLE);
            } else {
                threadsstate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


        try {
            multiSimEnabled = prefs.getBoolean("multisim", false);
            // With the old API path, Gemini methods are used when present and not disabled;
            // otherwise a vendor telephony class is probed, and if none loads, multi-SIM is turned
            // off and the user is told why. In class-name mode only mtkTelephonyClass is tried.
            if (multiSimEnabled && useApi1Multi) {
                if (!useMtkClassName) {
                    if (detectDualSimApi().equals("YES") && !mtkDisabled) {
                        multiSimGemini = true;
                    } else {
                        multiSimGemini = false;
                        if (!detectSimClass()) {
                            dualSimApi = false;
                            multiSimGemini = false;
                            multiSimEnabled = false;
                            Toast toast = Toast.makeText(this, "Attempt to use old Dual SIM unsuccessful.\nYour phone does not support old dual SIM functions.\nSwitch to new API functions in SETTINGS-CALIBRATION.", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            dualSimApi = true;
                        }
                    }
                } else {
                    multiSimGemini = false;
                    if (!tryLoadClass(mtkTelephonyClass)) {
                        dualSimApi = false;
                        multiSimEnabled = false;
                        Toast toast = Toast.makeText(this, "Attempt to use " + mtkTelephonyClass + " Dual SIM unsuccessful.", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        dualSimApi = true;
                    }
                }
            } else if (multiSimEnabled && !useApi1Multi) {
                multiSimGemini = false;
                detectMtkClasses();
            }

            if (multiSimEnabled) {
                // A non-numeric preference throws here and leaves the earlier SIM numbers, and the
                // whole block's exception is swallowed.
                dataSim = Integer.valueOf(prefs.getString("datasim", "1"));
                voiceSim = Integer.valueOf(prefs.getString("voicesim", "1"));
            }
        } catch (Exception e) {
        }


        // Started before the reporters and tasks are created.
        startService(new Intent(this, MyService.class));

        if (!multiSimEnabled) {
            // Single SIM uses reporter type 1; in SIM-cell mode type 2 is tried first and replaced
            // with type 1 when it reports no subscription.
            if (!useSimCellMode) {
                primaryCells = new CellSignalReport(this, 1, "", "");
            } else {
                primaryCells = new CellSignalReport(this, 2, "", "");

                if (!primaryCells.hasSubscription) {
                    useSimCellMode = false;
                    primaryCells = new CellSignalReport(this, 1, "", "");
                }
            }
        } else {
            // The second reporter's type follows detection: 44 for Gemini, 55 for a vendor class
            // with its name and label, otherwise 2 with the "API17" label. SIM-cell mode swaps
            // which object is primary.
            if (!useSimCellMode) {
                primaryCells = new CellSignalReport(this, 1, "", "");
                if (multiSimGemini) {
                    secondaryCells = new CellSignalReport(this, 44, "", "GEMINI");
                } else if (dualSimApi) {
                    secondaryCells = new CellSignalReport(this, 55, dualSimClassName, dualSimVendor);
                } else
                    secondaryCells = new CellSignalReport(this, 2, "", "API17");
            } else {// SIM2 cell used as primary
                secondaryCells = new CellSignalReport(this, 1, "", "");
                if (multiSimGemini) {
                    primaryCells = new CellSignalReport(this, 44, "", "GEMINI");
                } else if (dualSimApi) {
                    primaryCells = new CellSignalReport(this, 55, dualSimClassName, dualSimVendor);
                } else
                    primaryCells = new CellSignalReport(this, 2, "", "API17");

            }

            // Exactly one reporter is marked as the data SIM and exactly one as the voice SIM. For
            // example, dataSim 2 and voiceSim 1 make secondaryCells data-active and primaryCells
            // rxQual-enabled.
            if (dataSim == 1) {
                primaryCells.dataActive = true;
                secondaryCells.dataActive = false;
            } else {
                primaryCells.dataActive = false;
                secondaryCells.dataActive = true;
            }

            if (voiceSim == 1) {
                primaryCells.rxQualEnabled = true;
                secondaryCells.rxQualEnabled = false;
            } else {
                primaryCells.rxQualEnabled = false;
                secondaryCells.rxQualEnabled = true;
            }

            // For example, with a vendor class labelled "X", data SIM 1 and voice SIM 2, the toast
            // reads "X dual SIM activated." followed by the two SIM lines.
            Toast toast = Toast.makeText(this, (multiSimGemini ? "GEMINI" : (dualSimApi ? (!useMtkClassName ? dualSimVendor : mtkTelephonyClass) : "NEW")) + " dual SIM activated.\nData SIM = SIM" + String.valueOf(dataSim) + "\nVoice SIM = SIM" + String.valueOf(voiceSim), Toast.LENGTH_LONG);
            toast.show();

            LinearLayout operatorlayout2 = (LinearLayout) findViewById(R.id.operator2);
            operatorlayout2.setVisibility(View.VISIBLE);
        }

        // Must be created before startReporting, which registers this object's listeners with its
        // location manager.
        locationHelper = new LocationTracker(this);

        cellTask = new NetReportTask(this);
        // On API 11 and above, executeOnExecutor runs this task in parallel with the report and
        // web tasks instead of queueing it behind them.
        if (Build.VERSION.SDK_INT >= 11)
            cellTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            cellTask.execute();


        // Restores the saved reporting state. The 1 s sleep blocks the UI thread before the
        // listeners are registered. The off branch also writes "report" as false and posts the OFF
        // notification.
        if (reportActive) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startReporting();
        } else {

            stopReporting();
        }

        // Column titles for the header grid; the data grid below is filled from gridLines.
        List<String> gridHeader2 = new ArrayList<>();
        gridHeader2.add("LAC");
        gridHeader2.add("PCI/PSC/BSIC");
        gridHeader2.add("ARFCN");
        gridHeader2.add("LEVEL,dBm");
        gridHeader2.add("QUAL,dB");
        GridView gridView2 = (GridView) findViewById(R.id.gridViewHeader2);


        ArrayAdapter<String> logHeader = new ArrayAdapter<String>(this, R.layout.gridviewh, gridHeader2);
        gridView2.setAdapter(logHeader);

        try {
            GridView logGrid = (GridView) findViewById(R.id.gridView2);
            logAdapter = new ArrayAdapter<String>(this, R.layout.gridviewh2, gridLines);
            logGrid.setAdapter(logAdapter);
        } catch (Exception e) {
        }

        try {
            // Restores the saved data-test state; the off branch also writes the preference and
            // sets the OFF label.
            if (dataTestOn) {
                startDataTestMode();
            } else {
                stopDataTest();
            }
        } catch (Exception e) {
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            TextView versiontv = (TextView) findViewById(R.id.version);
            versiontv.setText("v" + version + " ");
            setTitle(appName + " v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            smsReceiver = new SmsCommandReceiver(this);
            // Passing BROADCAST_SMS as the required permission means only senders that hold it,
            // such as the system's SMS delivery, can reach this receiver.
            smsFilter = new IntentFilter();
            smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, smsFilter, Manifest.permission.BROADCAST_SMS, null);
        } catch (Exception e) {
        }


        try {
            // getSystemService returns null for a service name the device does not provide, so
            // this stays null on most devices.
            htcTelephony = getSystemService("htctelephony");
        } catch (Exception e) {
        }


        try {
            // Unlike loadPreferences, this block also reads the data, voice and SMS start and stop
            // codes, so those codes are only refreshed when the activity is created.
            smsControlEnabled = prefs.getBoolean("smscontrol", false);
            internetControl = prefs.getBoolean("internetcontrol", false);
            smsAllowedNumbers = prefs.getString("smsallowednumbers", "");
            smsStartLogCmd = prefs.getString("sms_startlog", "1");
            smsEndLogCmd = prefs.getString("sms_endlog", "0");
            smsStartDataCmd = prefs.getString("sms_startdata", "2");
            smsStopDataCmd = prefs.getString("sms_stopdata", "3");
            smsStartVoiceCmd = prefs.getString("sms_startvoice", "4");
            smsStopVoiceCmd = prefs.getString("sms_stopvoice", "5");
            smsStartSmsCmd = prefs.getString("sms_startsms", "6");
            smsStopSmsCmd = prefs.getString("sms_stopsms", "7");
            smsInfoCmd = prefs.getString("sms_info", "8");
            smsRestartCmd = prefs.getString("sms_restart", "9");
            smsExitCmd = prefs.getString("sms_exit", "10");
            smsDiagnosticsCmd = prefs.getString("sms_diagnostics", "11");
        } catch (Exception e) {
        }

        try {
            GNetWorldMainActivity.urlExtra = prefs.getString("urlextra", "lte");
        } catch (Exception e) {
        }

        try {
            if (autoIndoor)//start passive listener
            {
                // In auto-indoor mode a separate listener receives GPS fixes every second with no
                // minimum distance; onResume and stopReporting remove it.
                locationHelper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationHelper.passiveListener);
            }
        } catch (Exception e) {
        }


        try {
            WebView webView = (WebView) findViewById(R.id.webview);
            webView.setBackgroundColor(Color.BLACK);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Returning true after sending the link to an ACTION_VIEW intent keeps the WebView
            // from loading it, so every link opens in an external app.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri webpage = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
            WebSettings settings = webView.getSettings();
            settings.setDefaultFontSize(14);
            // Caching is disabled, so each load fetches the page again; WebPageLoader runs on the
            // thread pool to fill the view.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            WebPageLoader webTask = new WebPageLoader(this);
            if (Build.VERSION.SDK_INT >= 11)
                webTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                webTask.execute();
        } catch (Exception e) {
        }

        // The update check posts its dialog through updateHandler, on this UI thread.
        updateHandler = new Handler();
        updateCheckThread.start();


        try {
            GridView logGrid = (GridView) findViewById(R.id.gridView2);

            ViewGroup.LayoutParams layoutParams = logGrid.getLayoutParams();
            // The log grid is 400 dp tall in dual-SIM work mode and 200 dp otherwise, converted to
            // pixels with dpToPx.
            layoutParams.height = (dualSimWork ? dpToPx(400) : dpToPx(200));
            logGrid.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        try {
            // Runtime permissions exist only from API 23, and requestPermissions itself also
            // requires targetSdk above 23.
            if (sdkVersion >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M) {
                requestPermissions();
            }
        } catch (Exception e) {
        }

        try {
            // Each check sits in its own try, so a failure in one still lets the others and the
            // remote-config fetch run.
            checkAppName();
        } catch (Exception e) {
        }
        try {
            checkSignatureFlag();
        } catch (Exception e) {
        }
        try {
            loadRemoteConfig();
        } catch (Exception e) {
        }

        try {
            // On API 29 and above this callback keeps networkDescription and the data SIM's
            // connection fields current; updateNetworkDescription does that work only below API
            // 29.
            if (Build.VERSION.SDK_INT >= 29) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    }

                    @Override
                    public void onUnavailable() {
                    }

                    @Override
                    public void onCapabilitiesChanged(
                            Network network, NetworkCapabilities networkCapabilities) {
                        // Wi-Fi: the SSID without quotes becomes both the description and, at the
                        // end, subscriberIdText. For example, "\"Home\"" gives "WIFI-Home".
                        // Cellular returns early, so the data SIM keeps its operator name.
                        // Neither: primaryCells is marked "-". Any exception returns without
                        // changing anything.
                        String ss = "-";
                        if (networkCapabilities != null) {
                            CellSignalReport cells;
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                try {
                                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    ss = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

                                    networkDescription = "WIFI" + "-" + ss;

                                    if (!multiSimEnabled)
                                        cells = primaryCells;
                                    else {
                                        if (dataSim == 1)
                                            cells = primaryCells;
                                        else cells = secondaryCells;
                                    }
                                    cells.connectionType = "WIFI";
                                } catch (Exception e) {
                                    return;
                                }
                            } else {
                                try {
                                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                        if (!multiSimEnabled) {
                                            cells = primaryCells;
                                        } else {
                                            if (dataSim == 1) {
                                                cells = primaryCells;
                                            } else {
                                                cells = secondaryCells;
                                            }
                                        }
                                        String label = cells.getDisplayLabel();
                                        cells.getNetworkTypeName();
                                        networkDescription = label;
                                        cells.connectionType = "M";
                                        cells.subscriberIdText = cells.operatorName;
                                        return;
                                    }
                                    networkDescription = "No Connection";
                                    cells = primaryCells;
                                    cells.connectionType = "-";
                                } catch (Exception e) {
                                    return;
                                }
                            }
                            try {
                                cells.subscriberIdText = ss;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    } // end onCreate


    /**
     * Truncates toward zero. For example, 2 dp at density 1.5 gives 3.0, so 3 px, and 200 dp at
     * density 2.75 gives 550 px.
     */
    public int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) px;
    }

    public void handleAppExit() {
        // Logs and flushes while reporting is still active, so these events are still recorded,
        // then waits a second so the report task can start before the process ends. Each later
        // step has its own try, so one failure does not skip the rest.
        try {
            logEvent("APP_EXIT", 1, "");
            logEvent("SENDING_REPORT", 1, "APP EXIT REPORT");
            flushMeasurements();
            SystemClock.sleep(1000);
        } catch (Exception e) {
        }
        try {
            // wakeLock is null until startReporting first runs; the resulting exception is caught.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        try {
            stopService(new Intent(this, MyService.class));
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }
        try {
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Flushes first, then asks. Yes releases resources before its own final log and flush, and
     * reportActive is left set so logEvent still records those events; the 0.5 s sleep gives the
     * report task time to start before System.exit.
     */
    public void confirmExit() {
        try {
            logEvent("SENDING_REPORT", 1, "EXIT REPORT");
            flushMeasurements();
        } catch (Exception e) {
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        unregisterReceiver(screenReceiver);
                    } catch (Exception e) {
                    }
                    try {
                        stopService(new Intent(GNetWorldMainActivity.this, MyService.class));
                    } catch (Exception e) {
                    }
                    try {
                        unregisterReceiver(smsReceiver);
                    } catch (Exception e) {
                    }

                    try {

                        logEvent("APP_EXIT_MANUAL", 1, "");
                        logEvent("SENDING_REPORT", 1, "MANUAL APP EXIT REPORT");
                        flushMeasurements();
                        SystemClock.sleep(500);
                    } catch (Exception e) {
                    }

                    try {
                        System.exit(0);
                    } catch (Exception e) {
                    }

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }

    }


    /**
     * Flushes before super.onDestroy and ends with System.exit, so destroying this activity for
     * any reason ends the whole process.
     */
    @Override
    public void onDestroy() {
        try {
            logEvent("APP_DESTROYED", 1, "");
            logEvent("SENDING_REPORT", 1, "APP DESTROYED REPORT");
            flushMeasurements();
            SystemClock.sleep(1000);
        } catch (Exception e) {
        }
        try {
            adManager.pauseAds();
        } catch (Exception e) {
        }

        super.onDestroy();
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        try {
            stopService(new Intent(this, MyService.class));
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }

        try {
            System.exit(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Compares preferences changed elsewhere, such as in the settings screen, with the live
        // flags and starts or stops to match. For example, reportActive true with "report" false
        // calls stopReporting. This must happen before loadPreferences, which overwrites both
        // flags from those same preferences.
        super.onResume();
        resumed = true;
        try {
            adManager.resumeAds();
            adManager.reloadBanner();
        } catch (Exception e) {
        }
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            boolean shouldUpdateReporting = prefs.getBoolean("report", false);
            boolean reporting = reportActive;

            if (reporting && !shouldUpdateReporting) {
                stopReporting();
            } else if (!reporting && shouldUpdateReporting) {
                startReporting();
            }

            boolean shouldUpdateTesting = prefs.getBoolean("datatest", true);
            boolean testing = dataTestOn;
            if (testing && !shouldUpdateTesting) {
                stopDataTest();
            } else if (!testing && shouldUpdateTesting) {
                startDataTestMode();
            }

            loadPreferences();

            // The passive listener is kept only while auto-indoor and reporting are both on;
            // otherwise it is removed and event buffering is turned off.
            if (autoIndoor && (reportActive))//update passive listener
            {
                locationHelper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationHelper.passiveListener);
            } else {
                locationHelper.locationManager.removeUpdates(locationHelper.passiveListener);
                eventsBuffered = false;
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets other code tell whether the screen is in the foreground.
        resumed = false;
        try {
            adManager.pauseAds();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
        }
    }

    /**
     * Uses request code 101, which onRequestPermissionsResult handles by re-requesting each
     * refused permission on API 30 and above.
     */
    void requestPermissions() {
        try {
            if (sdkVersion >= 23 && targetSdk > 23) {
                if (sdkVersion < 29)
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ANSWER_PHONE_CALLS},
                            101);
                else
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ANSWER_PHONE_CALLS},
                            101);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes 1 to 9 come from checkPermission's permissionRequestCode and 101 from
        // requestPermissions. Code 1 shows or hides the location notice and then asks for phone
        // state on API 28 and above; code 2 only updates the notice.
        switch (requestCode) {
            case 1: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LinearLayout operatorlayout = (LinearLayout) findViewById(R.id.layoutnopermissionlocation);
                        operatorlayout.setVisibility(View.GONE);
                    } else {
                        LinearLayout operatorlayout = (LinearLayout) findViewById(R.id.layoutnopermissionlocation);
                        operatorlayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    break;
                }
                try {
                    if (sdkVersion >= Build.VERSION_CODES.P && targetSdk >= Build.VERSION_CODES.M) {
                        checkPermission("READ_PHONE_STATE", true, true);
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 2: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LinearLayout operatorlayout = (LinearLayout) findViewById(R.id.layoutnopermissionlocation);
                        operatorlayout.setVisibility(View.GONE);
                    } else {
                        LinearLayout operatorlayout = (LinearLayout) findViewById(R.id.layoutnopermissionlocation);
                        operatorlayout.setVisibility(View.VISIBLE);
                    }
                    // Case 2 normally returns here; only an exception falls through to the break
                    // and then the identity reads below.
                    return;
                } catch (Exception e) {
                }
            }
            break;
            case 101:
                try {
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        String permissionsFg[] = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.ANSWER_PHONE_CALLS};
                        // grantResults follows the order of the requested array, so index n
                        // matches permissionsFg[n]; each refused entry is asked for again on its
                        // own, without an explanation dialog.
                        for (int n = 0; n < 5; n++) {
                            try {
                                if (grantResults.length > 0
                                        && grantResults[n] == PackageManager.PERMISSION_GRANTED) {
                                } else {
                                    if (sdkVersion >= Build.VERSION_CODES.P && targetSdk >= Build.VERSION_CODES.M) {
                                        checkPermission(permissionsFg[n].replace("android.permission.", ""), true, false);
                                    }
                                }//end permission is granted
                            } catch (Exception e) {
                            }
                        }//end for loop
                    } else break;
                } catch (Exception e) {
                }
        }//end switch
        // Reached after code 101 and any code other than 1 and 2. Each identity read has its own
        // try because the matching permission may still be refused.
        try {
            primaryCells.setSoftwareVersion(primaryCells.telephonyManager.getDeviceSoftwareVersion());
        } catch (Exception e) {
        }
        try {
            primaryCells.setDeviceId(primaryCells.telephonyManager.getDeviceId());
        } catch (Exception e) {
        }
        try {
            primaryCells.setSubscriberId(primaryCells.telephonyManager.getSubscriberId());
        } catch (Exception e) {
        }
        try {
            primaryCells.setLine1Number(primaryCells.telephonyManager.getLine1Number());
        } catch (Exception e) {
        }
        try {
            primaryCells.setCellIdentity(primaryCells.telephonyManager.getSimCountryIso().toUpperCase());
            primaryCells.setCarrierName(primaryCells.telephonyManager.getSimOperatorName());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * The single-test item has three states: "Run single test" when nothing runs, hidden while
     * continuous testing runs, and "Stop single test" while a single test is active.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mi = null;
        try {
            mi = menu.findItem(R.id.singletest);

            if (sequencer.testActive == false && !dataTestOn) {
                mi.setTitle("Run single test");
                mi.setVisible(true);
            } else if (sequencer.testActive == false) {//reporting is running
                mi.setVisible(false);
            } else {
                mi.setTitle("Stop single test");
                mi.setVisible(true);
            }
        } catch (Exception e) {
        }
        try {
            adManager.updateOptionsMenu(menu);
        } catch (Exception e) {
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // "Settings" picks its screen by API level; "Add measurement" and "Diagnostics" need
            // reporting on, because logEvent records nothing otherwise; the single-test item
            // starts or stops according to the same states as onPrepareOptionsMenu.
            switch (id) {
                case R.id.about1:
                    openManual();
                    break;
                case R.id.settings:
                    if (Build.VERSION.SDK_INT >= 11) {
                        startActivity(new Intent(this, SettingsActivity2.class));
                    } else {
                        Intent i = new Intent(this, SettingsActivity.class);
                        startActivity(i);
                    }
                    break;
                case R.id.addmeasurement:
                    if (reportActive)
                        showSampleDialog();
                    else
                        showToast("Online reporting is not enabled. Please enable online reporting in Settings - Online reporting.");
                    break;
                case R.id.privacypolicy:
                    openPrivacyPolicy();
                    break;
                case R.id.exit1:
                    confirmExit();
                    break;
                case R.id.adspreferences:
                    adManager.showAdsPreferencesDialog();
                    break;
                case R.id.hideads:
                    adManager.showRemoveAdsDialog();
                    break;
                case R.id.apppermissions:
                    requestPermissions();
                    showToast("App permission check is complete.");
                    break;
                case R.id.singletest:
                    if (sequencer.testActive == false && !dataTestOn) {
                        showSingleTestDialog();
                    } else if (sequencer.testActive == true) {
                        stopDataTest();
                    }
                    break;
                case R.id.gnetlook:
                    openGNetLook();
                    break;
                case R.id.diagnostics:
                    if (reportActive) {
                        buildDiagnostics();
                        logEvent("SENDING_REPORT", 1, "DIAGNOSTICS REPORT");
                        flushMeasurements();
                    } else
                        showToast("Online reporting is not enabled. Please enable online reporting in Settings - Online reporting.");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return super.onOptionsItemSelected(item);
    }

    public void openManual() {

        try {
            // Non-English locales open the manual through Google Translate with the first two
            // letters of the language code; a code shorter than two letters throws, and the inner
            // catch opens the untranslated page instead.
            final String language = Locale.getDefault().getLanguage();
            try {
                if (!language.contains("en")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://translate.google.com/translate?hl=" + language.substring(0, 2) + "&sl=en&tl=" + language.substring(0, 2) + "&u=https://vendor.example/manual-g-netreport"));
                    startActivity(browserIntent);
                } else {
                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse("https://vendor.example/manual-g-netreport"));
                    startActivity(myWebLink);
                }
            } catch (Exception e) {
                Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                myWebLink.setData(Uri.parse("https://vendor.example/manual-g-netreport"));
                startActivity(myWebLink);
            }
        } catch (Exception e) {
        }
    }

    public void openPrivacyPolicy() {
        try {
            Intent myWebLink = new Intent(Intent.ACTION_VIEW);
            myWebLink.setData(Uri.parse("https://sites.google.com/view/vendor/g-netreport-demo-privacy-policy"));
            startActivity(myWebLink);
        } catch (Exception e) {
        }
    }

    public void openGNetLook() {
        try {
            Intent myWebLink = new Intent(Intent.ACTION_VIEW);
            myWebLink.setData(Uri.parse("https://www.vendor.example/G-NetLook"));
            startActivity(myWebLink);
        } catch (Exception e) {
        }
    }

    /**
     * Takes a View argument and is public, the signature a layout's android:onClick attribute
     * requires.
     */
    public void OpenLogo(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.partner.example/")));
        } catch (Exception e) {
        }
    }

    /**
     * Asks for fine location without an explanation dialog, using request code 1, so the result
     * hides or shows the location notice.
     */
    public void AllowLocationPermission(View view) {
        checkPermission("ACCESS_FINE_LOCATION", true, false);
    }


    /**
     * OK refreshes the primary cell data, then logs TEST_SAMPLE with the typed comment for SIM1,
     * and for SIM2 too in dual-SIM mode, and sends the buffer at once.
     */
    public void showSampleDialog() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(edittext);

        alert.setTitle("SEND TEST SAMPLE");
        alert.setMessage("Input comment (optional)").setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sampleComment = "";
                sampleComment = edittext.getText().toString();
                primaryCells.collectCellInfo2();
                logEvent("TEST_SAMPLE", 1, sampleComment);
                if (multiSimEnabled) {
                    logEvent("TEST_SAMPLE", 2, sampleComment);
                }
                logEvent("SENDING_REPORT", 1, "TEST SAMPLE REPORT");
                flushMeasurements();


                dialog.cancel();
            }

        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }// end showtestsampledialog

    public void startDataTestMode() {
        try {
            // testActive is cleared because continuous mode is told apart from a single test by
            // it; the thread arrays must be sized to threadCount before startPing starts the
            // sequence.
            dataTestOn = true;
            sequencer.testActive = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("datatest", true);
            prefsEditor.commit();
            TextView testmode = (TextView) findViewById(R.id.datateststate);
            testmode.setText("Test: ON");
            testmode.setBackgroundColor(Color.parseColor("#FF0000"));
            // With multiThread on, maxThreads workers are used; loadPreferences keeps that value
            // between 1 and threadCount.
            if (multiThread) sequencer.threadCount = maxThreads;
            else sequencer.threadCount = 1;
            sequencer.downloadThreads = new KeepAliveTask[sequencer.threadCount];
            sequencer.uploadThreads = new SignalSample[sequencer.threadCount];
            sequencer.startPing();
        } catch (Exception e) {
        }
    }

    public void stopDataTest() {
        try {
            // Only flags, the label and the saved preference change here; testActive is cleared so
            // the menu offers "Run single test" again.
            dataTestOn = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("datatest", false);
            prefsEditor.commit();
            TextView testmode = (TextView) findViewById(R.id.datateststate);
            testmode.setText("Test: OFF");
            testmode.setBackgroundColor(Color.parseColor("#0000FF"));
            testPauseSec = 1;
            sequencer.testActive = false;
        } catch (Exception e) {
        }
    }

    public void startSequence() {

        // If SMS tests need permission and it is missing, the request is shown and the method
        // returns, so the sequence must be started again after it is granted.
        try {
            if (smsTestOn) {
                if (sdkVersion >= 23 && targetSdk >= 23) {
                    if (checkPermission("SEND_SMS", false, false) == false) {
                        checkPermission("SEND_SMS", true, true);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // SMS runs as part of the data sequence only when sequences are enabled and both data
            // and SMS tests are on; otherwise the sequencer goes straight into its pause.
            if (sequenceEnabled && (dataTestOn == true) && smsTestOn)//start sms task with data
            {
                dataSequence = new SmsTestController(this);
                sequenceRunning = true;
                dataSequenceRunning = true;
                dataSequence.startSmsTest();
            } else sequencer.startTestPause();
        } catch (Exception e) {
        }
    }


    @SuppressLint("NewApi")
    public void startVoiceTest() {
        // Same early-return rule as startSequence, for CALL_PHONE.
        try {
            if (voiceTestOn) {
                if (sdkVersion >= 23 && targetSdk >= 23) {

                    if (checkPermission("CALL_PHONE", false, false) == false) {
                        checkPermission("CALL_PHONE", true, true);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            // Reads the call settings fresh and copies them into a new CallController before
            // running CallTestTask. A non-numeric count, duration or pause throws from parseInt,
            // the exception is swallowed, and no call task starts. Without voice tests the chain
            // moves on to startSequence.
            if (sequenceEnabled && (dataTestOn == true) && voiceTestOn)//start voice task with data test
            {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                calledNumber = prefs.getString("called_number", "").trim();
                numCalls = prefs.getString("num_calls", "2").trim();
                callDurationSec = prefs.getString("call_duration", "10").trim();
                pauseCallsSec = prefs.getString("pause_calls", "5").trim();
                callTechFilter = prefs.getString("startcallstech", "All");
                callSequence = new CallController(this);
                callSequence.repeatCount = Integer.parseInt(numCalls);
                callSequence.numbers = calledNumber;
                callSequence.dropCheckCount = Integer.parseInt(callDurationSec);
                callSequence.pauseSeconds = Integer.parseInt(pauseCallsSec);
                dataTestTask = new CallTestTask(this);
                if (Build.VERSION.SDK_INT >= 11)
                    dataTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    dataTestTask.execute();
                callSequenceRunning = true;
            } else startSequence();

        } catch (Exception e) {
        }
    }

    public void startReporting() {
        // Everything runs in one try, so a failure part-way, for example while acquiring the wake
        // lock, skips the listeners, the label and the notification that follow.
        try {
            reportActive = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenStateReceiver();
            if (autoScreen || useApi1Multi || useApi1Serving)
                registerReceiver(screenReceiver, filter);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("report", true);
            prefsEditor.commit();

            try {
                distanceInterval = Integer.valueOf(prefs.getString("distanceinterval", "15"));
            } catch (Exception e) {
                distanceInterval = 15;
            }

            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off, and
            // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:MyTag");
            wakeLock.acquire();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            try {
                // GPS updates come at most every 500 ms and only after moving distanceInterval
                // metres; network-provider updates have no limits.
                locationHelper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, distanceInterval, locationHelper.gpsListener);
                locationHelper.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationHelper.networkListener);
            } catch (Exception e) {
            }

            try {
                if (autoIndoor)//start passive listener
                {
                    locationHelper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationHelper.passiveListener);
                }
            } catch (Exception e) {
            }

            TextView reportstate = (TextView) findViewById(R.id.reportingstate);
            reportstate.setBackgroundColor(Color.parseColor("#FF0000"));
            reportstate.setText("Reporting: ON");
            showNotification(appName + " - Reporting:ON", R.drawable.gnetworldbusy);
        } catch (Exception e) {
        }
    }//end startreporting

    /**
     * Uses the fixed id 1007, so the ON and OFF notifications replace each other instead of
     * stacking; SINGLE_TOP reuses the running activity when it is already on top.
     */
    private void showNotification(String message, int iconresource) {
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder.setSmallIcon(iconresource);

            notificationBuilder.setContentTitle(appName);

            notificationBuilder.setContentText(message);

            notificationBuilder.setChannelId(appName);

            Intent resultIntent = new Intent(this, GNetWorldMainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, resultIntent, 0));

            notificationManager.notify(1007, notificationBuilder.build());

        } catch (Exception e) {
        }
    }

    public void stopReporting() {
        try {
            // The flag is cleared first so that logEvent stops recording at once.
            reportActive = false;
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            } //do nothing if reporting is not on
            try {
                // Released without an isHeld check; releasing a lock that is null or not held
                // throws, and the exception is swallowed.
                wakeLock.release();
            } catch (Exception e) {
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("report", false);
            prefsEditor.commit();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            locationHelper.locationManager.removeUpdates(locationHelper.gpsListener);
            locationHelper.locationManager.removeUpdates(locationHelper.networkListener);

            try {
                locationHelper.locationManager.removeUpdates(locationHelper.passiveListener);
            } catch (Exception e) {
            }

            TextView reportstate = (TextView) findViewById(R.id.reportingstate);
            reportstate.setBackgroundColor(Color.parseColor("#0000FF"));
            reportstate.setText("Reporting: OFF");
            showNotification(appName + " - Reporting:OFF", R.drawable.gnetworldidle);
        } catch (Exception e) {
        }
    }

    public void showSingleTestDialog() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Offers the dialog only while no test runs; OK sets testActive before
            // startSingleTest, so the menu then shows "Stop single test".
            if (!dataTestOn) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("SINGLE TEST");
                alert.setMessage("Start single test sequence").setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sequencer.testActive = true;
                        startSingleTest();
                        dialog.cancel();
                    }

                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            } else {
                Toast toast = Toast.makeText(this, "Test is running now. Wait till it finishes.", Toast.LENGTH_LONG);
                toast.show();

            }//dataTestOn
        } catch (Exception e) {
        }
    }//end showsingletest dialog

    public void startSingleTest() {
        try {
            // Matches startDataTestMode except that testActive is left as the dialog set it and
            // the label reads "Test: SINGLE".
            dataTestOn = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("datatest", true);
            prefsEditor.commit();
            TextView testmode = (TextView) findViewById(R.id.datateststate);
            testmode.setText("Test: SINGLE");
            testmode.setBackgroundColor(Color.parseColor("#FF0000"));
            if (multiThread) sequencer.threadCount = maxThreads;
            else sequencer.threadCount = 1;
            sequencer.downloadThreads = new KeepAliveTask[sequencer.threadCount];
            sequencer.uploadThreads = new SignalSample[sequencer.threadCount];
            sequencer.startPing();
        } catch (Exception e) {
        }
    }


    public void sendEvent(final String event, final int sim, final String extra) {
        // Builds one tab-separated row for sim 1 or 2 and appends it to measurementBuffer; any
        // other sim value adds nothing. The row carries sequenceLabel when a call or SMS sequence
        // runs on that voice SIM or a data test runs on that data SIM.
        String testsequence = "";
        if (adManager.hasFullConsent()) return;

        try {
            if (callSequenceRunning && voiceSim == sim) testsequence = sequenceLabel;
            else if (dataSequenceRunning && voiceSim == sim) testsequence = sequenceLabel;
            else if (sequencer != null && dataTestOn && dataSim == sim) testsequence = sequenceLabel;
        } catch (Exception e) {
        }


        try {
            Location location = locationHelper.lastLocation;
            boolean fgps = false;
            // When there is no current location, a fix less than 10 s old is used instead and
            // marked "L" in the row.
            if (location == null) {
                try {
                    if (locationHelper.lastFixLocation != null && locationHelper.secondsSinceFix(locationHelper.lastFixLocation) < 10) {
                        location = locationHelper.lastFixLocation;
                        fgps = true;
                    }
                } catch (Exception e) {
                }
            }


            // Local time with milliseconds, for example "2020-01-31 14:05:09.123"; a new formatter
            // is made on each call.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String datetime = formatter.format(new Date());

            if (!event.contains("CSFB")) {
                event.contains("CALL_START");
            }

            String restext = "";
            if (sim == 1) {
                String cellText = primaryCells.cellRows;
                tabPadding(cellText);
                // addMeasurement appends rows of the same column layout to the same buffer, so a
                // column added, moved or removed here must be changed there in the same way.
                restext = datetime + "\t" + locationHelper.longitudeString(location) + "\t" + locationHelper.latitudeString(location) + "\t" + String.valueOf(primaryCells.getSignalStrength()) + "\t" + primaryCells.getDisplayLabel().replace(" ", "_") + "\t" + primaryCells.getMcc() + "\t" + primaryCells.getMnc() + "\t" + primaryCells.baseStationText + "\t" + primaryCells.getBaseStationId() + "\t" + primaryCells.lac + "\t" + primaryCells.generation2 + "\t" + primaryCells.getSignalStrength2() + "\t" + primaryCells.getSignalText() + "\t" + primaryCells.getLteLevel() + "\t" + primaryCells.getSignalDbmText() + "\t" + appVersionName + "\t" + primaryCells.pscText + "\t";
                restext = restext + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(primaryCells.signalQuality) + "\t" + String.valueOf(primaryCells.voiceConnected) + "\t" + deviceInfo + "\t" + "0" + "\t" + String.valueOf(measurementBuffer.size());
                restext = restext + "\t" + primaryCells.csiRsrpText + "\t" + primaryCells.csiRsrqText + "\t" + primaryCells.csiSinrText;

                restext = restext + "\t" + primaryCells.anchorEnb + "\t" + primaryCells.anchorCellId + "\t" + primaryCells.anchorRsrp + "\t" + primaryCells.anchorRsrq + "\t" + primaryCells.anchorSnr;
                restext = restext + "\t-\t" + "-" + "\t";
                // Speed in m/s times 3600 / 1000 gives km/h; for example 10 m/s gives 36.0.
                restext = restext + (dataSim == 1 ? String.valueOf(downloadKb) : "-1") + "\t" + (dataSim == 1 ? String.valueOf(uploadKb) : "-1") + "\t" + String.valueOf(locationHelper.freshSpeed(location) * 3600 / 1000) + "\t" + event + "\t" + locationHelper.accuracyString(location) + "\t" + (fgps ? "L" : (gsmMode ? "G" : "N"));
                restext = restext + "\t" + locationHelper.altitudeString(location) + "\t" + primaryCells.connectionType + "\t" + primaryCells.subscriberIdText;
                restext = restext + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1";//snr,rssnr,cqi,ta,bs,dbm,asu

                restext = restext + "\t" + String.valueOf(primaryCells.getNetworkTypeCode()) + "\t" + primaryCells.band + "\t" + primaryCells.subscriberId + "\t" + primaryCells.deviceId;

                restext = restext + "\t" + primaryCells.areaCodeText + "\t" + primaryCells.timingAdvanceText + "\t-\t" + extra + "\t" + primaryCells.resolveBand(primaryCells.areaCodeText, String.valueOf(primaryCells.getNetworkGeneration())) + "\t" + primaryCells.bandwidth + "\t" + ulUser + "\t" + ulPassword + "\t" + testsequence + "\t" + primaryCells.pendingTextG + "\t" + String.valueOf(primaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-";
                restext = restext + "\t" + cellText;
            } else if (sim == 2) {
                String cellText = secondaryCells.cellRows;
                tabPadding(cellText);
                restext = datetime + "\t" + locationHelper.longitudeString(location) + "\t" + locationHelper.latitudeString(location) + "\t" + String.valueOf(secondaryCells.getSignalStrength()) + "\t" + secondaryCells.getDisplayLabel().replace(" ", "_") + "\t" + secondaryCells.getMcc() + "\t" + secondaryCells.getMnc() + "\t" + secondaryCells.baseStationText + "\t" + secondaryCells.getBaseStationId() + "\t" + secondaryCells.lac + "\t" + secondaryCells.generation2 + "\t" + secondaryCells.getSignalStrength2() + "\t" + secondaryCells.getSignalText() + "\t" + secondaryCells.getLteLevel() + "\t" + secondaryCells.getSignalDbmText() + "\t" + appVersionName + "\t" + secondaryCells.pscText + "\t";
                restext = restext + "-1" + "\t" + "-1" + "\t" + "" + "\t" + String.valueOf(primaryCells.signalQuality) + "\t" + String.valueOf(primaryCells.voiceConnected) + "\t" + deviceInfo + "\t" + "0" + "\t" + String.valueOf(measurementBuffer.size());
                restext = restext + "\t" + secondaryCells.csiRsrpText + "\t" + secondaryCells.csiRsrqText + "\t" + secondaryCells.csiSinrText;

                restext = restext + "\t" + secondaryCells.anchorEnb + "\t" + secondaryCells.anchorCellId + "\t" + secondaryCells.anchorRsrp + "\t" + secondaryCells.anchorRsrq + "\t" + secondaryCells.anchorSnr;
                restext = restext + "\t-\t" + "-" + "\t";
                restext = restext + (dataSim == 2 ? String.valueOf(downloadKb) : "-1") + "\t" + (dataSim == 2 ? String.valueOf(uploadKb) : "-1") + "\t" + String.valueOf(locationHelper.freshSpeed(location) * 3600 / 1000) + "\t" + event + "\t" + locationHelper.accuracyString(location) + "\t" + (fgps ? "L" : (gsmMode ? "G" : "N"));
                restext = restext + "\t" + locationHelper.altitudeString(location) + "\t" + secondaryCells.connectionType + "\t" + secondaryCells.subscriberIdText;
                restext = restext + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1";//snr,rssnr,cqi,ta,bs,dbm,asu

                restext = restext + "\t" + String.valueOf(secondaryCells.getNetworkTypeCode()) + "\t" + secondaryCells.band + "\t" + secondaryCells.subscriberId + "\t" + secondaryCells.deviceId;

                restext = restext + "\t" + secondaryCells.areaCodeText + "\t" + secondaryCells.timingAdvanceText + "\t-\t\t" + secondaryCells.resolveBand(secondaryCells.areaCodeText, String.valueOf(secondaryCells.getNetworkGeneration())) + "\t" + secondaryCells.bandwidth + "\t" + ulUser + "\t" + ulPassword + "\t" + testsequence + "\t" + secondaryCells.pendingTextG + "\t" + String.valueOf(secondaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-";
                restext = restext + "\t" + cellText;
            } else {
                return;
            }
            // Because this is a copy-on-write list, each add copies the backing array, so the cost
            // grows with the number of rows waiting to be sent.
            measurementBuffer.add(restext);

        } catch (Exception e) {
        }
    }


    public void addMeasurement() {
        // Builds one row for SIM1 and, in dual-SIM mode, one for SIM2, with an empty event column
        // and sampleComment in the comment column; the comment is cleared after use.
        if (adManager.hasFullConsent()) return;

        String testsequence = "";
        try {
            if (callSequenceRunning && voiceSim == 1) testsequence = sequenceLabel;
            else if (dataSequenceRunning && voiceSim == 1) testsequence = sequenceLabel;
            else if (sequencer != null && dataTestOn && dataSim == 1)
                testsequence = sequenceLabel;
        } catch (Exception e) {
        }


        try {
            Location location = locationHelper.lastLocation;
            boolean fgps = false;
            if (location == null) {
                try {
                    if (locationHelper.lastFixLocation != null && locationHelper.secondsSinceFix(locationHelper.lastFixLocation) < 10) {
                        location = locationHelper.lastFixLocation;
                        fgps = true;
                    }
                } catch (Exception e) {
                }
            }


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String datetime = formatter.format(new Date());

            String cellText = primaryCells.cellRows;
            tabPadding(cellText);
            String restext = datetime + "\t" + locationHelper.longitudeString(location) + "\t" + locationHelper.latitudeString(location) + "\t" + String.valueOf(primaryCells.getSignalStrength()) + "\t" + primaryCells.getDisplayLabel().replace(" ", "_") + "\t" + primaryCells.getMcc() + "\t" + primaryCells.getMnc() + "\t" + primaryCells.baseStationText + "\t" + primaryCells.getBaseStationId() + "\t" + primaryCells.lac + "\t" + primaryCells.generation2 + "\t" + primaryCells.getSignalStrength2() + "\t" + primaryCells.getSignalText() + "\t" + primaryCells.getLteLevel() + "\t" + primaryCells.getSignalDbmText() + "\t" + appVersionName + "\t" + primaryCells.pscText + "\t";
            restext = restext + "-1" + "\t" + "-1" + "\t" + sampleComment + "\t" + String.valueOf(primaryCells.signalQuality) + "\t" + String.valueOf(primaryCells.voiceConnected) + "\t" + deviceInfo + "\t" + "0" + "\t" + String.valueOf(measurementBuffer.size());
            restext = restext + "\t" + primaryCells.csiRsrpText + "\t" + primaryCells.csiRsrqText + "\t" + primaryCells.csiSinrText;

            restext = restext + "\t" + primaryCells.anchorEnb + "\t" + primaryCells.anchorCellId + "\t" + primaryCells.anchorRsrp + "\t" + primaryCells.anchorRsrq + "\t" + primaryCells.anchorSnr;
            restext = restext + "\t-\t" + "-" + "\t";
            restext = restext + (dataSim == 1 ? String.valueOf(downloadKb) : "-1") + "\t" + (dataSim == 1 ? String.valueOf(uploadKb) : "-1") + "\t" + String.valueOf(locationHelper.freshSpeed(location) * 3600 / 1000) + "\t\t" + locationHelper.accuracyString(location) + "\t" + (fgps ? "L" : (gsmMode ? "G" : "N"));
            restext = restext + "\t" + locationHelper.altitudeString(location) + "\t" + primaryCells.connectionType + "\t" + primaryCells.subscriberIdText;
            restext = restext + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1";//snr,rssnr,cqi,ta,bs,dbm,asu

            restext = restext + "\t" + String.valueOf(primaryCells.getNetworkTypeCode()) + "\t" + primaryCells.band + "\t" + primaryCells.subscriberId + "\t" + primaryCells.deviceId;
            restext = restext + "\t" + primaryCells.areaCodeText + "\t" + primaryCells.timingAdvanceText;

            restext = restext + "\t-\t" + "" + "\t" + primaryCells.resolveBand(primaryCells.areaCodeText, String.valueOf(primaryCells.getNetworkGeneration())) + "\t" + primaryCells.bandwidth + "\t" + ulUser + "\t" + ulPassword + "\t" + testsequence + "\t" + primaryCells.pendingTextG + "\t" + String.valueOf(primaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-";
            restext = restext + "\t" + cellText;
            measurementBuffer.add(restext);

            if (multiSimEnabled) {
                try {
                    if (callSequenceRunning && voiceSim == 2) testsequence = sequenceLabel;
                    else if (dataSequenceRunning && voiceSim == 2)
                        testsequence = sequenceLabel;
                    else if (sequencer != null && dataTestOn && dataSim == 2)
                        testsequence = sequenceLabel;
                    else testsequence = "";
                } catch (Exception e) {
                }
                // A SIM2 row is added only when its signal is above -200 or when no-coverage
                // reporting is on; for example, -250 with reportNoCoverage false adds nothing.
                if (secondaryCells.getSignalStrength() > -200 || reportNoCoverage) {
                    String cellText2 = secondaryCells.cellRows;
                    tabPadding(cellText2);
                    String restext2 = formatter.format(new Date()) + "\t" + locationHelper.longitudeString(location) + "\t" + locationHelper.latitudeString(location) + "\t" + String.valueOf(secondaryCells.getSignalStrength()) + "\t" + secondaryCells.getDisplayLabel().replace(" ", "_") + "\t" + secondaryCells.getMcc() + "\t" + secondaryCells.getMnc() + "\t" + secondaryCells.baseStationText + "\t" + secondaryCells.getBaseStationId() + "\t" + secondaryCells.lac + "\t" + secondaryCells.generation2 + "\t" + secondaryCells.getSignalStrength2() + "\t" + secondaryCells.getSignalText() + "\t" + secondaryCells.getLteLevel() + "\t" + secondaryCells.getSignalDbmText() + "\t" + appVersionName + "\t" + secondaryCells.pscText + "\t";
                    restext2 = restext2 + "-1" + "\t" + "-1" + "\t" + sampleComment + "\t" + String.valueOf(primaryCells.signalQuality) + "\t" + String.valueOf(primaryCells.voiceConnected) + "\t" + deviceInfo + "\t" + "0" + "\t" + String.valueOf(measurementBuffer.size());
                    restext2 = restext2 + "\t" + secondaryCells.csiRsrpText + "\t" + secondaryCells.csiRsrqText + "\t" + secondaryCells.csiSinrText;

                    restext2 = restext2 + "\t" + secondaryCells.anchorEnb + "\t" + secondaryCells.anchorCellId + "\t" + secondaryCells.anchorRsrp + "\t" + secondaryCells.anchorRsrq + "\t" + secondaryCells.anchorSnr;
                    restext2 = restext2 + "\t-\t" + "-" + "\t";
                    restext2 = restext2 + (dataSim == 2 ? String.valueOf(downloadKb) : "-1") + "\t" + (dataSim == 2 ? String.valueOf(uploadKb) : "-1") + "\t" + String.valueOf(locationHelper.freshSpeed(location) * 3600 / 1000) + "\t\t" + locationHelper.accuracyString(location) + "\t" + (fgps ? "L" : (gsmMode ? "G" : "N"));
                    restext2 = restext2 + "\t" + locationHelper.altitudeString(location) + "\t" + secondaryCells.connectionType + "\t" + secondaryCells.subscriberIdText;
                    restext2 = restext2 + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1" + "\t-1";//snr,rssnr,cqi,ta,bs,dbm,asu

                    restext2 = restext2 + "\t" + String.valueOf(secondaryCells.getNetworkTypeCode()) + "\t" + secondaryCells.band + "\t" + secondaryCells.subscriberId + "\t" + secondaryCells.deviceId;
                    restext2 = restext2 + "\t" + secondaryCells.areaCodeText + "\t" + secondaryCells.timingAdvanceText;

                    restext2 = restext2 + "\t-\t" + "" + "\t" + secondaryCells.resolveBand(secondaryCells.areaCodeText, String.valueOf(secondaryCells.getNetworkGeneration())) + "\t" + secondaryCells.bandwidth + "\t" + ulUser + "\t" + ulPassword + "\t" + testsequence + "\t" + secondaryCells.pendingTextG + "\t" + String.valueOf(secondaryCells.carrierAggregation) + "\t" + "-" + "\t" + "-";
                    restext2 = restext2 + "\t" + cellText2;
                    measurementBuffer.add(restext2);
                }
            }
            sampleComment = "";
            showToast("Measurement added");

        } catch (Exception e) {
        }


    }

    @SuppressLint("NewApi")
    public void flushMeasurements() {
        // Reports are sent only when neither of these two ad-state checks stops them, and only
        // when the buffer is not empty.
        if (adManager.hasFullConsent()) {
            showToast("Allow ads in [MENU - Ads preferences] to use online reporting.");
            return;
        }
        if (!adsAllowed) return;
        try {
            if (measurementBuffer.size() > 0) {
                // An AsyncTask instance can be executed only once, so a new ServerReportTask is
                // created whenever the previous one has finished or none exists. While one is
                // running, no second task starts and only REPORT_BUSY is logged.
                if (reportTask != null && (reportTask.getStatus().toString().equals("FINISHED"))) {
                    reportTask = new ServerReportTask(this);
                    lastReportTime = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= 11)
                        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else {
                        reportTask.execute();
                    }
                } else if (reportTask == null) {
                    reportTask = new ServerReportTask(this);
                    lastReportTime = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= 11)
                        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else {
                        reportTask.execute();
                    }
                } else {// previous report still running
                    if (!reportTask.getStatus().toString().equals("FINISHED") && showErrorEvents)
                        logEvent("REPORT_BUSY", 1, "");
                }
            }
        } catch (Exception e) {
        }
    }


    void logEvent(String event, int sim, String extra) {
        try {
            // Events count only while reporting is on and reportRate is above 2.0; when buffered,
            // only the event name is queued and the extra text is lost.
            if (reportActive && reportRate > 2.0) {
                if (!eventsBuffered) {
                    sendEvent(event, sim, extra);
                } else {
                    if (sim == 1) eventsQueueA.add(event);
                    else if (sim == 2) eventsQueueB.add(event);
                }
                if (showEvents)
                    showToast(multiSimEnabled ? "Event[" + String.valueOf(sim) + "]: " + event : "Event: " + event);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reruns onResume's preference reconciliation on the UI thread, so code on other threads can
     * call it.
     */
    public void refreshUi() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    onResume();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from background threads.
     */
    public void showToast(final String s) {
        try {
            final Activity activity = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
        }
    }


    /**
     * A class that loads is stored as both class name and vendor label; failure returns false and
     * leaves both fields unchanged.
     */
    public boolean tryLoadClass(String str) {
        try {
            @SuppressWarnings("unused")
            Class<?> cls = Class.forName(str);
            dualSimClassName = str;
            dualSimVendor = str;
            return true;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return false;
    }

    public boolean detectSimClass() {
        boolean res = false;
        try {
            dualSimClassList = "";
            String[] classNames = {"com.mediatek.telephony.TelephonyManagerEx", "android.telephony.MSimTelephonyManager", "com.android.internal.telephony.PhoneFactory1", "com.lge.telephony.msim.LGMSimTelephonyManager", "com.asus.telephony.AsusTelephonyManager", "com.htc.telephony.HtcTelephonyManager"};
            String[] dualsimclasses = {"MEDIATEK", "MSIM", "PHONEFACTORY", "LG", "ASUS", "HTC"};
            // The first pass lists every class that loads, for diagnostics; the second picks the
            // first one in array order, with its label taken from the same index of
            // dualsimclasses, so the two arrays must stay the same length and order.
            for (int f = 0; f < classNames.length; f++) {
                try {
                    @SuppressWarnings("unused")
                    Class<?> cls = Class.forName(classNames[f]);
                    dualSimClassList = dualSimClassList + classNames[f] + ", ";
                } catch (Exception e) {
                }
            }

            for (int f = 0; f < classNames.length; f++) {
                try {
                    @SuppressWarnings("unused")
                    Class<?> cls = Class.forName(classNames[f]);
                    dualSimClassName = classNames[f];
                    dualSimVendor = dualsimclasses[f];
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Grades Gemini support from the names of TelephonyManager's public methods. Later checks
     * override earlier ones: "BASIC" for any Gemini method, "CELL_ONLY" with
     * getCellLocationGemini, "YES" with listenGemini as well. It also fills telephonyMethods with
     * every signature.
     */
    public static String detectDualSimApi()//GEMINI METHODS
    {
        String res = "NO";
        try {
            Class tmClass = Class.forName("android.telephony.TelephonyManager");
            Method[] pmethods = tmClass.getMethods();
            telephonyMethods = "";
            for (int x = 0; x < pmethods.length; x++) {
                telephonyMethods = telephonyMethods + pmethods[x].toString() + "\n";
            }
            if (telephonyMethods.contains("Gemini")) res = "BASIC";
            if (telephonyMethods.contains("getCellLocationGemini")) res = "CELL_ONLY";
            if (telephonyMethods.contains("getCellLocationGemini") && telephonyMethods.contains("listenGemini")) {
                dualSimVendor = "GEMINI";
                res = "YES";
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Joins all rows with newlines into the "buffer" preference; loadBuffer splits on newlines, so
     * a row that contained a newline would come back as two rows.
     */
    void saveBuffer() {
        try {
            String dd = "";
            if (showEvents) showToast("Start saving " + String.valueOf(measurementBuffer.size()) + " measurements in buffer");
            for (String mm : measurementBuffer) dd = dd + mm + "\n";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("buffer", dd);
            prefsEditor.commit();
            if (showEvents) showToast("Measurements are saved in buffer");
        } catch (Exception e) {
        }
    }

    void clearBuffer() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("buffer", "");
            prefsEditor.commit();
        } catch (Exception e) {
        }
    }


    /**
     * The empty-string check is needed because "".split gives one empty element. For example,
     * "a\nb" gives 2 rows, which are appended and sent; the preference itself is not cleared here.
     */
    void loadBuffer() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String buffer = prefs.getString("buffer", "");
            String[] logs = buffer.split("\n");
            int n = buffer.equals("") ? 0 : logs.length;
            if (n > 0) {
                logEvent("LOADING_FROM_BUFFER", 1, String.valueOf(n));
                if (showEvents) showToast("Start loading " + String.valueOf(n) + " measurements from buffer");
                for (String log : logs) measurementBuffer.add(log);
                flushMeasurements();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers in-app defaults before fetching, so values are available even when the fetch
     * fails.
     */
    void loadRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync(R.xml.defaults);
            fetchRemoteConfig();
        } catch (Exception e) {
        }
    }

    void fetchRemoteConfig() {
        try {
            // Passing the activity scopes the listener, so the Tasks library removes it when the
            // activity stops.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        task.getResult().booleanValue();
                        remoteConfig.getString("p4");
                        remoteConfig.getString("p3");
                        String blockedSignatures = remoteConfig.getString("p2");
                        String blockedVersions = remoteConfig.getString("p1");
                        int i = 0;
                        try {
                            if (!tamperDetected) {
                                // "p1" holds slash-separated version names without dots. For
                                // example, appVersionName "3.1.2" becomes "312", which matches
                                // "310/312" and sets the tamper flag.
                                String[] versions = blockedVersions.split("/");
                                for (int v = 0; v < versions.length; v++) {
                                    if (versions[v].equals(appVersionName.replace(".", ""))) {
                                        tamperDetected = true;
                                        applyRandomOffset(150, 200);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            // "p2" holds slash-separated signature fragments; only those longer
                            // than 5 characters are compared, and the check is skipped when
                            // signatureHash contains either built-in fragment.
                            if (!tamperDetected
                                    && !signatureHash.contains("77F55EFC90E4D8670EF51F62")
                                    && !signatureHash.contains("3C1E4961D58A47A41F236A87")) {
                                String[] signatures = blockedSignatures.split("/");
                                for (; i < signatures.length; i++) {
                                    if (signatureHash.contains(signatures[i]) && signatures[i].length() > 5) {
                                        tamperDetected = true;
                                        applyRandomOffset(150, 250);
                                        return;
                                    }
                                }
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * With permission, a carrier text shorter than 5 characters turns on useApi1Multi in memory
     * only; loadPreferences later sets it again from "useAPI1serv".
     */
    void checkAutoCalibration() {
        boolean permok = false;
        try {
            if (sdkVersion >= 23 && targetSdk >= 23) {
                boolean granted;
                try {
                    granted = checkPermission("ACCESS_FINE_LOCATION", false, false);
                } catch (Exception e) {
                    granted = true;
                }
                if (granted == false)
                    permok = false;
                else permok = true;
            } else permok = true;

            if (primaryCells.carrierText.trim().length() < 5 && permok)//autocalibration
            {
                if (!useApi1Multi) {
                    useApi1Multi = true;
                }
                SharedPreferences caliprefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor prefsEditor = caliprefs.edit();
                prefsEditor.putBoolean("autocalibration", true);
                prefsEditor.commit();
            } else {
                SharedPreferences caliprefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor prefsEditor = caliprefs.edit();
                prefsEditor.putBoolean("autocalibration", true);
                prefsEditor.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether the permission is granted; the name is given without the
     * "android.permission." prefix. With dialog set and the permission missing, it sets
     * permissionRequestCode from the name and requests it, showing an explanation first when
     * selfCheck is set.
     */
    boolean checkPermission(String permission, boolean dialog, boolean selfCheck) {
        boolean fullgranted = false;
        int locationPermission;
        try {
            // Below API 23, or with targetSdk at 23 or less, it returns false without checking or
            // asking.
            if (sdkVersion < 23 || targetSdk <= 23) {
                return fullgranted;
            }
            locationPermission = ContextCompat.checkSelfPermission(this, "android.permission." + permission);
        } catch (Exception e) {
            return fullgranted;
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            fullgranted = false;
        } else fullgranted = true;


        if (!fullgranted && dialog) {//dialog requested
            try {
                String exceptionMessage = "";
                // The codes follow the permission name: fine location 1, coarse 2, storage 3,
                // phone state 4, call 5, send SMS 6, receive SMS 7, background location 8, answer
                // calls 9; other names keep the previous code and get an empty message.
                if (permission.equals("ACCESS_FINE_LOCATION")) {
                    permissionRequestCode = 1;
                    exceptionMessage = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("ACCESS_COARSE_LOCATION")) {
                    permissionRequestCode = 2;
                    exceptionMessage = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                    permissionRequestCode = 3;
                    exceptionMessage = "Access to files on the device is needed for writing logfile, load cellfile and other functions. Please grant the permission in the following request and then try again.";
                } else if (permission.equals("READ_PHONE_STATE")) {
                    permissionRequestCode = 4;
                    exceptionMessage = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("CALL_PHONE")) {
                    permissionRequestCode = 5;
                    exceptionMessage = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("SEND_SMS")) {
                    permissionRequestCode = 6;
                    exceptionMessage = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                } else if (permission.equals("RECEIVE_SMS")) {
                    permissionRequestCode = 7;
                    exceptionMessage = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                } else if (permission.equals("ACCESS_BACKGROUND_LOCATION")) {
                    permissionRequestCode = 8;
                    exceptionMessage = "Location access all the time is needed in order app to perform network measurements while app is in background. Please grant the permission in the following request.";
                } else if (permission.equals("ANSWER_PHONE_CALLS")) {
                    permissionRequestCode = 9;
                    exceptionMessage = "ANSWER_PHONE_CALLS permission is needed for phone to automatically hangup call during voice call sequence. Please grant the permission and then try again";
                }

                final String permis = permission;
                if (selfCheck) {
                    // explain the request first, then ask either way
                    new AlertDialog.Builder(this.activityContext).setTitle(appName).setMessage(exceptionMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) GNetWorldMainActivity.this.activityContext, new String[]{"android.permission." + permis}, GNetWorldMainActivity.this.permissionRequestCode);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) GNetWorldMainActivity.this.activityContext, new String[]{"android.permission." + permis}, GNetWorldMainActivity.this.permissionRequestCode);
                        }
                    }).setCancelable(false).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission." + permission}, this.permissionRequestCode);
                }
            } catch (Exception e) {
            }
        }
        return fullgranted;
    }

    /**
     * Takes the full permission name, unlike checkPermission, and returns "Y" when it equals
     * PERMISSION_GRANTED (0), "N" otherwise, and "-" when no runtime check applies.
     */
    String permissionFlag(String permission) {
        String permissionState = "-";
        try {
            if (sdkVersion >= 23 && targetSdk > 23) {
                permissionState = ContextCompat.checkSelfPermission(this, permission) != 0 ? "N" : "Y";
            }
        } catch (Exception e) {
        }
        return permissionState;
    }

    void buildDiagnostics() {
        String permissionList = "";
        String info;
        try {
            // Collects raw text from the reporters into one string separated by <br> markers, with
            // tabs turned into colons and newlines into <br>, so the whole report travels as a
            // single event extra.
            if (!multiSimEnabled) {
                info = "SignalStrength(API7):" + primaryCells.publicInfoA + "<br>------<br>CellLocation(API1):" + primaryCells.getDisplayLabel() + ";" + primaryCells.cellInfo + ":" + primaryCells.generation2 + ":" + String.valueOf(primaryCells.getNetworkTypeCode()) + " [" + asuFactor + "," + rsrpFactor + "]<br>------<br>" + primaryCells.cellListText + "<br>------<br>NeighboringCellInfo(API3):" + primaryCells.carrierName2 + "<br>------<br>CellInfo(API17):" + primaryCells.allCellInfoText;
            } else {
                info = "SIM1SignalStrength(API7):" + primaryCells.publicInfoA + "<br>------<br>SIM1CellLocation(API1):" + primaryCells.getDisplayLabel() + ";" + primaryCells.cellInfo + ":" + primaryCells.generation2 + ":" + String.valueOf(primaryCells.getNetworkTypeCode()) + " [" + asuFactor + "," + rsrpFactor + "]<br>------<br>" + primaryCells.cellListText + "<br>******<br>" + secondaryCells.cellListText + "<br>------<br>SIM1NeighboringCellInfo(API3):" + primaryCells.carrierName2 + "<br>------<br>SIM2SignalStrength(API7):" + secondaryCells.publicInfoA + "<br>------<br>SIM2CellLocation(API1):" + secondaryCells.getDisplayLabel() + ";" + secondaryCells.cellInfo + ":" + secondaryCells.generation2 + ":" + String.valueOf(secondaryCells.getNetworkTypeCode()) + "<br>------<br>SIM2NeighboringCellInfo(API3):" + secondaryCells.carrierName2 + "<br>------<br>CellInfo(API17):" + primaryCells.allCellInfoText;
            }
            info = info.replace("\t", ":").replace("\n", "<br>") + "<br>------<br>";
        } catch (Exception e) {
            // If building fails, the exception message is sent instead; a null message throws
            // again and the method returns without logging.
            try {
                info = e.getMessage().toString();
            } catch (Exception ee) {
                return;
            }
        }
        if (sdkVersion >= 23 && targetSdk > 23) {
            try {
                // Flags are joined with "/". For example, on API 26 to 28 with phone state refused
                // the list is "Y/Y/N/Y/Y"; on API 29 and above six flags are listed, each followed
                // by "/".
                if (sdkVersion < 29) {
                    String[] permissionNames = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};
                    for (int p = 0; p < 4; p++) {
                        permissionList = permissionList + permissionFlag(permissionNames[p]) + "/";
                    }
                    if (sdkVersion >= 26) {
                        permissionList = permissionList + permissionFlag("android.permission.ANSWER_PHONE_CALLS");
                    }
                } else {
                    String[] permissionNames = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.ANSWER_PHONE_CALLS", "android.permission.ACCESS_BACKGROUND_LOCATION"};
                    for (int p = 0; p < 6; p++) {
                        permissionList = permissionList + permissionFlag(permissionNames[p]) + "/";
                    }
                }
            } catch (Exception e) {
            }
        }
        try {
            logEvent("DIAGNOSTICS", 1, info + "<br>------<br>" + permissionList);
        } catch (Exception e) {
        }
    }

    /**
     * Measures the first item and, when there are more items than columns, multiplies by count /
     * columns rows plus 2 dp per row; integer division drops a partial last row. For example, 10
     * items, 5 columns, 40 px items and density 2 give 2 rows: 80 + 2 × 4 = 88 px.
     */
    public void setGridHeight(GridView gridView, int columns) {
        try {
            ListAdapter adapter = gridView.getAdapter();
            if (adapter == null) {
                return;
            }
            int count = adapter.getCount();
            View item = adapter.getView(0, null, gridView);
            item.measure(0, 0);
            int height = item.getMeasuredHeight();
            if (count > columns) {
                int rows = count / columns;
                height = height * rows + rows * dpToPx(2.0F);
            }
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = height;
            gridView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    public String updateNetworkDescription() {
        try {
            // Only works below API 29; on newer versions it just returns the value the network
            // callback in onCreate last set. Here the Wi-Fi SSID keeps its quotes, unlike the
            // callback's.
            if (Build.VERSION.SDK_INT < 29) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                activeNetwork = activeNetworkInfo;
                if (activeNetworkInfo != null) {
                    String typeName = activeNetworkInfo.getTypeName().toUpperCase();
                    if (typeName.equals("WIFI")) {
                        String ssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
                        networkDescription = typeName + "-" + ssid;
                        CellSignalReport cells;
                        if (!multiSimEnabled) {
                            cells = primaryCells;
                        } else if (dataSim == 1) {
                            cells = primaryCells;
                        } else {
                            cells = secondaryCells;
                        }
                        cells.connectionType = "WIFI";
                        cells.subscriberIdText = ssid;
                    } else {
                        CellSignalReport cells;
                        if (!multiSimEnabled) {
                            // A mobile connection is described as the data SIM's display label and
                            // network type joined by "-", and its operator name becomes
                            // subscriberIdText.
                            networkDescription = primaryCells.getDisplayLabel() + "-" + primaryCells.getNetworkTypeName();
                            cells = primaryCells;
                        } else if (dataSim == 1) {
                            networkDescription = primaryCells.getDisplayLabel() + "-" + primaryCells.getNetworkTypeName();
                            cells = primaryCells;
                        } else {
                            networkDescription = secondaryCells.getDisplayLabel() + "-" + secondaryCells.getNetworkTypeName();
                            cells = secondaryCells;
                        }
                        cells.connectionType = "M";
                        cells.subscriberIdText = cells.operatorName;
                    }
                } else {
                    networkDescription = "No Connection";
                    primaryCells.connectionType = "-";
                    primaryCells.subscriberIdText = "-";
                }
            }
        } catch (Exception e) {
        }
        return networkDescription;
    }

    void loadPreferences() {
        // Unparseable numbers generally keep the old value or get a fixed fallback in their catch
        // blocks. The sequencer lines outside any try require sequencer to exist, while missing
        // callSequence or dataSequence objects are caught and skipped.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        autoBoot = prefs.getBoolean("autoboot", false);
        reportActive = prefs.getBoolean("report", false);
        reportNoCoverage = prefs.getBoolean("reportnocov", true);
        showEvents = prefs.getBoolean("showevents", false);
        showErrorEvents = prefs.getBoolean("showerrorevents", true);
        useBuffering = prefs.getBoolean("usebuffering", false);
        dataTestOn = testMode ? prefs.getBoolean("datatest", true) : prefs.getBoolean("datatest", false);
        voiceTestOn = prefs.getBoolean("voicetest", false);
        makeCallsInBackground = prefs.getBoolean("makecallsinbackground", false);
        smsTestOn = prefs.getBoolean("smstest", false);
        manualImei = prefs.getString("manualimei", "");
        manualImsi = prefs.getString("manualimsi", "");
        showThreadsState = prefs.getBoolean("showthreadsstate", false);
        useApi17Snr = prefs.getBoolean("useAPI17snr", true);
        dataSequenceMovement = prefs.getBoolean("datasequencemovement", false);
        try {
            movementPauseSec = Integer.valueOf(prefs.getString("datasequencemovementpause", "120"));
            movementSpeed = Integer.valueOf(prefs.getString("datasequencemovementspeed", "3"));
            locationAgeSec = Integer.valueOf(prefs.getString("datasequencelocationage", "60"));
        } catch (Exception e) {
        }
        serving5GFix = prefs.getBoolean("serving5Gfix", true);
        enable5gFunctions = prefs.getBoolean("enable5goldfunctions", true);
        try {
            // For example, "40" is out of the range 22 to 32 and becomes 22, and "abc" also
            // becomes 22.
            int length = Integer.valueOf(prefs.getString("gnbidlen", "23"));
            gnbIdLen = length;
            if (length < 22 || length > 32) {
                gnbIdLen = 22;
            }
        } catch (Exception e) {
            gnbIdLen = 22;
        }
        try {
            // For example, "10" is raised to 15 and "abc" gives 60.
            reportIntervalSec = Integer.valueOf(prefs.getString("reportinginterval", "90"));
            if (reportIntervalSec < 15) {
                reportIntervalSec = 15;
            }
        } catch (Exception e) {
            reportIntervalSec = 60;
        }
        try {
            distanceInterval = Integer.valueOf(prefs.getString("distanceinterval", "15"));
        } catch (Exception e) {
            distanceInterval = 15;
        }
        try {
            autoIndoor = prefs.getBoolean("autoindoor", false);
            bufferSize = Integer.valueOf(prefs.getString("buffersize", "1000"));
            thresholdAccuracy = Integer.valueOf(prefs.getString("thresholdaccuracy", "20"));
            thresholdTime = Integer.valueOf(prefs.getString("thresholdtime", "2"));
        } catch (Exception e) {
        }
        try {
            smsControlEnabled = prefs.getBoolean("smscontrol", false);
            internetControl = prefs.getBoolean("internetcontrol", false);
            smsAllowedNumbers = prefs.getString("smsallowednumbers", "");
            smsStartLogCmd = prefs.getString("sms_startlog", "1");
            smsEndLogCmd = prefs.getString("sms_endlog", "0");
            smsInfoCmd = prefs.getString("sms_info", "8");
            smsRestartCmd = prefs.getString("sms_restart", "9");
            smsExitCmd = prefs.getString("sms_exit", "10");
            smsDiagnosticsCmd = prefs.getString("sms_diagnostics", "11");
        } catch (Exception e) {
        }
        try {
            urlExtra = prefs.getString("urlextra", "lte");
        } catch (Exception e) {
        }
        // A non-numeric value leaves its field at its old value.
        try {
            sequencer.pauseData = Integer.valueOf(prefs.getString("pause_data", "5"));
        } catch (NumberFormatException e) {
        }
        try {
            testPauseSec = Integer.valueOf(prefs.getString("pause_test", "300"));
        } catch (NumberFormatException e) {
        }
        sequencer.pingUrl = prefs.getString("pingurl", "www.vendor.example");
        sequencer.ulTestUrl = prefs.getString("ultesturl", "");
        sequencer.dlTestUrl = prefs.getString("dltesturl", "");
        try {
            sequencer.dlTestSeconds = Integer.valueOf(prefs.getString("datatestdltime", "10"));
        } catch (NumberFormatException e) {
        }
        try {
            sequencer.ulTestSeconds = Integer.valueOf(prefs.getString("datatestultime", "10"));
        } catch (NumberFormatException e) {
        }
        try {
            sequencer.doPing = prefs.getBoolean("doping", true);
            sequencer.doUpload = prefs.getBoolean("doupload", true);
            sequencer.doDownload = prefs.getBoolean("dodownload", true);
        } catch (Exception e) {
        }
        calledNumber = prefs.getString("called_number", "").trim();
        numCalls = prefs.getString("num_calls", "2").trim();
        callDurationSec = prefs.getString("call_duration", "10").trim();
        pauseCallsSec = prefs.getString("pause_calls", "5").trim();
        callTechFilter = prefs.getString("startcallstech", "All");
        try {
            callSequence.repeatCount = Integer.parseInt(numCalls);
            callSequence.numbers = calledNumber;
            callSequence.dropCheckCount = Integer.parseInt(callDurationSec);
            callSequence.pauseSeconds = Integer.parseInt(pauseCallsSec);
        } catch (Exception e) {
        }
        try {
            try {
                dataSequence.smsCount = Integer.valueOf(prefs.getString("number_of_sms", "2"));
            } catch (NumberFormatException e) {
            }
            try {
                dataSequence.pauseSeconds = Integer.valueOf(prefs.getString("pause_between_sms", "15"));
            } catch (NumberFormatException e) {
            }
            dataSequence.smsNumber = prefs.getString("sms_number", "0");
            dataSequence.smsText = prefs.getString("sms_text", "SMS test");
        } catch (Exception e) {
        }
        dualSimWork = prefs.getBoolean("dualsimwork", false);
        useNewNetworkTypeFunctions = prefs.getBoolean("usenewfunctionsfornetworktype", false);
        networkTypeNull = prefs.getString("networktypenulltype", "NONE");
        try {
            multiThread = prefs.getBoolean("multithread", false);
        } catch (Exception e) {
            multiThread = false;
        }
        try {
            // The default is the current threadCount as text, and the result is kept between 1 and
            // threadCount.
            int threads = Integer.valueOf(prefs.getString("numberofthreads", String.valueOf(threadCount)));
            maxThreads = threads;
            if (threads < 1 || threads > threadCount) {
                maxThreads = threadCount;
            }
        } catch (Exception e) {
            maxThreads = 1;
        }
        try {
            addMeasurementEachSample = prefs.getBoolean("addmeasurementeachsample", false);
            samplingIntervalMs = Integer.valueOf(prefs.getString("samplinginterval", "1000"));
            if (samplingIntervalMs < 200) {
                samplingIntervalMs = 200;
            }
        } catch (Exception e) {
            samplingIntervalMs = 1000;
        }
        try {
            detailedLog = prefs.getBoolean("datasequencedetailedlog", true);
            // Both intervals come from the same "timeinterval" preference and always hold the same
            // value.
            dataTimeInterval = Integer.valueOf(prefs.getString("timeinterval", "10"));
            voiceTimeInterval = Integer.valueOf(prefs.getString("timeinterval", "10"));
        } catch (Exception e) {
            dataTimeInterval = 10;
            voiceTimeInterval = 10;
        }
        try {
            autoCalibration = prefs.getBoolean("autocalibration", false);
        } catch (Exception e) {
            autoCalibration = false;
        }
        // Forced on for API 29 and above, whatever the preference says.
        disableAutoCalibration = prefs.getBoolean("disableautocalibration", false) || Build.VERSION.SDK_INT >= 29;
        try {
            asuFactor = Integer.valueOf(prefs.getString("asufactor", "1"));
        } catch (Exception e) {
            asuFactor = 1;
        }
        try {
            asuAdjustAuto = prefs.getBoolean("asuadjauto", true);
        } catch (Exception e) {
            asuAdjustAuto = true;
        }
        try {
            rsrpFactor = Integer.valueOf(prefs.getString("rsrpfactor", "1"));
        } catch (Exception e) {
            rsrpFactor = 1;
        }
        try {
            rsrpAdjustAuto = prefs.getBoolean("rsrpadjauto", true);
        } catch (Exception e) {
            rsrpAdjustAuto = true;
        }
        try {
            snrFactor = Integer.valueOf(prefs.getString("snrfactor", "1"));
        } catch (Exception e) {
            snrFactor = 1;
        }
        try {
            // The default depends on the API level: "1" on API 30 and above, matching the one-time
            // change in onCreate, and "10" below that.
            snrFactorOld = Build.VERSION.SDK_INT >= 30 ? Integer.valueOf(prefs.getString("snrfactorold", "1"))
                    : Integer.valueOf(prefs.getString("snrfactorold", "10"));
        } catch (Exception e) {
            snrFactorOld = 10;
        }
        // Both flags are read from the same "useAPI1serv" key.
        useApi1Serving = prefs.getBoolean("useAPI1serv", false);
        useApi1Multi = prefs.getBoolean("useAPI1serv", false);
        try {
            forceUpdate = prefs.getBoolean("forceupdate", false);
        } catch (Exception e) {
        }
    }

    public void relaunch() {
        try {
            // Starts the launcher activity again without finishing or exiting anything.
            Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            getBaseContext().startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    public void restartApp() {
        // Up to API 28 an alarm reopens this activity 100 ms later and the process exits at once;
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart with the same request code.
        if (sdkVersion <= 28) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456, new Intent(this, GNetWorldMainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
            System.exit(0);
        } else {
            restartTask();
        }
    }

    public void restartTask() {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Finishes every activity in the task, starts the launcher activity and then ends the
            // process.
            finishAffinity();
            startActivity(launchIntent);
            System.exit(0);
        } catch (Exception e) {
        }
    }


    void checkAppName() {
        try {
            String appname = activityContext.getString(R.string.app_name);
            // The app-name string resource must contain the expected product name; otherwise the
            // tamper flag is set.
            boolean appnamechk = appname.contains("G-NetReport");
            if (!appnamechk) {
                tamperDetected = true;
            }
        } catch (Exception e) {
        }
    }

    // Kills the process when the app is not signed with the expected certificate
    public void verifySignature(Context context) {
        try {
            // Debuggable builds skip this check; killIfDebuggable in onCreate handles them. The
            // certificate's hex text, minus its first three characters, must contain the embedded
            // fragment, and any exception during the lookup also kills the process.
            if (isDebuggable(context)) return;
            String flag1 = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString().toString();
            flag1 = flag1.substring(3);
            if (!flag1.contains("039130820279a00302010202040d997f14300d06092a864886f70d01010b05003079310b3009060355040613024247310e300c06035504081305536f666961310e300c06035504071305536f66696131183016060355040a130f47796f6b6f76536f6c7574696f6e7331183016060355040b130f47796f6b6f76536f6c7574696f6e73311630140603550403130d59756c6979616e2042696e6576301e170d3132303632313133343835355a170d3339313130373133343835355a3079310b3009060355040613024247310e300c06035504081305536f666961310e300c06035504071305536f66696131183016060355040a130f47796f6b6f76536f6c7574696f6e7331183016060355040b130f47796f6b6f76536f6c7574696f6e73311630140603550403130d59756c6979616e2042696e657630820122300d06092a864886f70d01010105000382010f003082010a0282010100b2dfedc2fca30cd074661ab74a05b894665e82bb97d073c4d842fde1a8a559bdb004c20c4b2cb603d28b575109a615aef72890c2d4fd18a3f9f627430d9766791ff9f2bffa1d70b38847ce54e01c3327640b0bb0cdaa8eb2d011b53d141d97c5a42de46b985859ff07568301c35c96e6c5b3d0138f3255d1d4e972bf03f204e106d2490ed8404d96994279db2fa192c5142747f61c1f9a534d2e882e2aae69b50f0e82f251a045eff86db72ffeb7241a08b899b970d48cf2d64663b6074cc900ae4ca3194aef20354295156f3b0ff8422b10fad0fcb8e72359de96fa4deeecafc9ad58cac0f536f8c37adceb7d5c4b37aa8d965deb227f13a266b513593360d10203010001a321301f301d0603551d0e0416041405355c88dc5986aef7dc9bd765f1336cede00f42300d06092a864886f70d01010b0500038201010093d246127918d2530dc2b540c69311aa8dc3e2c47d5afd3d0dfb89e089105a99be2fa44441abfe50c5d56c167adbf7d08d9108ece2a4fb4c18c1313913719fffe5cbd1fc580eaa464eea7b3ef1685171144f16ab2768090077273d150111fa31ab5ebb83387b228d8b4f40c4595007ceeb614e4cce4852ef33c096200ba6cc4e6ccfd142a394d9744b8ea41021df189d38353efbdf838f64c6969159706343954b3c7c802dc893ed0649e532c2835bf8cf0a1307b25b81ee5b05202ab04b8d27fe1b0ca580503464460cad13a92ad964dd04a1c376515acbd58f3b778f40e77cb1143b84c078bccde")) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    // Marks the app as tampered when the signing certificate does not match
    public void checkSignatureFlag() {
        try {
            // Same comparison as verifySignature with a shorter fragment, but a mismatch only sets
            // the tamper flag and calls applyRandomOffset instead of killing the process.
            if (isDebuggable(activityContext)) return;
            PackageManager packageManager = activityContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activityContext.getPackageName(), PackageManager.GET_SIGNATURES);
            String flag1 = packageInfo.signatures[0].toCharsString().toString();
            flag1 = flag1.substring(3);
            boolean flagResult = flag1.contains("039130820279a00302010202040d997f14300d06092a864886f70d01010b05003079310b3009060355040613024247310e300c06035504081305536f666961310e300c06035504071305536f66696131183016060355040a130f47796f6b6f76536f6c7574696f6e7331183016060355040b130f47796f6b6f76536f6c7574696f6e73311630140603550403130d59756c6979616e2042696e6576301e170d3132303632313133343835355a170d3339313130373133343835355a3079310b3009060355040613024247310e300c06035504081305536f666961310e300c06035504071305536f66696131183016060355040a130f47796f6b6f76536f6c7574696f6e7331183016060355040b130f47796f6b6f76536f6c7574696f6e73311630140603550403130d59756c6979616e2042696e657630820122300d06092a864886f70d01010105000382010f003082010a0282010100b2dfedc2fca30cd074661ab74a05b894665e82bb97d073c4d842fde1a8a559bdb004c20c4b2cb603d28b575109a615aef72890c2d4fd18a3f9f627430d9766791ff9f2bffa1d70b38847ce54e01c3327640b0bb0cdaa8eb2d011b53d141d97c5a42de46b985859ff07568301c35c96e6c5b3d0138f3255d1d4e972bf03f204e106d2490ed8404d96994279db2fa192c5142747f61c1f9a534d2e882e2aae69b50f0e82f251a045eff86db72ffeb7241a08b899b970d48cf2d64663b6074cc900ae4ca3194aef20354295156f3b0ff8422b10fad0fcb8e72359de96fa4deeecafc9ad58cac0f536f8c37adceb7d5c4b37aa8d965deb227f13a266b513593360d10203010001a321301f301d0603551d0e0416041405355c88dc5986aef7dc9bd765f1336cede00f42300d06092a864886f70d01010b0500038201010093d246127918d2530dc2b540c69311aa8dc3e2c47d5afd3d0dfb89e089105a99be2fa44441abfe50c5d56c167adbf7d08d9108ece2a4fb4c18c1313913719fffe5cbd1fc580eaa464eea7b3ef1685171144f16ab2768090077273d150111fa31ab5ebb83387b228d8b4f40c4595007ceeb614e4cce4852ef33c096200ba6cc4e6ccfd142a394d9744b8ea41021df189d38353efbdf838f64c6969159706343954b3c7c802dc893ed0649e532c2835bf8cf0a1307b25b81ee5b05202ab04b8d27fe1b0ca580503464460cad13a92ad964dd04a1c376515");
            if (!flagResult) {
                tamperDetected = true;
                applyRandomOffset(150, 200);

            }
        } catch (Exception e) {
        }
    }


    /**
     * Ends the process at once when the debuggable flag is set in the application info.
     */
    void killIfDebuggable() {
        if (isDebuggable(this)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application info.
     */
    public static boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Turns each group of three decimal digits into the character with that code. For example,
     * "072105" gives "Hi". A trailing group shorter than three digits, or one that is not a
     * number, throws, and the characters decoded before it are returned.
     */
    public static String parseCharCodes3(String charCodes) {
        String result = "";
        try {
            for (int k = 0; k < charCodes.length(); k += 3) {
                String charCode = charCodes.substring(k, k + 3);
                int i = Integer.parseInt(charCode);
                char c = (char) i;
                result = result + Character.toString(c);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The same as parseCharCodes3 with four-digit groups. For example, "00720105" gives "Hi".
     */
    public static String parseCharCodes4(String charCodes) {
        String result = "";
        try {
            for (int k = 0; k < charCodes.length(); k += 4) {
                String charCode = charCodes.substring(k, k + 4);
                int i = Integer.parseInt(charCode);
                char c = (char) i;
                result = result + Character.toString(c);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sets randomValue only when tamperDetected is set, to a value from reportRate + d1 to
     * reportRate + d2 inclusive. For example, reportRate 1 with 150 and 200 gives 151 to 201.
     */
    void applyRandomOffset(int d1, int d2) {
        try {
            if (tamperDetected) {
                randomValue = randomBetween((int) reportRate + d1, (int) reportRate + d2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only records which vendor telephony classes load, for diagnostics; unlike detectSimClass it
     * picks no class and sets no vendor.
     */
    void detectMtkClasses() {
        try {
            dualSimClassList = "";
            String[] classNames = {"com.mediatek.telephony.TelephonyManagerEx", "android.telephony.MSimTelephonyManager", "com.android.internal.telephony.PhoneFactory1", "com.lge.telephony.msim.LGMSimTelephonyManager", "com.asus.telephony.AsusTelephonyManager", "com.htc.telephony.HtcTelephonyManager"};
            for (int f = 0; f < classNames.length; f++) {
                try {
                    @SuppressWarnings("unused")
                    Class<?> cls = Class.forName(classNames[f]);
                    dualSimClassList = dualSimClassList + classNames[f] + ", ";
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Spreads the buffered samples evenly between the previous and the current passive location.
     */
    public static void interpolatePositions() {
        double curLat;
        double curLong;

        try {
            // The current passive position is also copied into indoorLocation, with accuracy -1
            // and speed 0 marking it as derived. A null passiveLocation throws, and the exception
            // is caught before anything changes.
            Location currentPoition = locationHelper.passiveLocation;
            curLat = currentPoition.getLatitude();
            curLong = currentPoition.getLongitude();
            locationHelper.indoorLocation.setLatitude(curLat);
            locationHelper.indoorLocation.setLongitude(curLong);
            locationHelper.indoorLocation.setProvider("indoor");
            locationHelper.indoorLocation.setAccuracy(-1);
            locationHelper.indoorLocation.setSpeed(0);


            if (lastLongitude != -9999 && lastLatitude != -9999) {
                // Sample i gets fraction (i + 1) / n, so the last sample lands exactly on the
                // current point. For example, 4 samples from latitude 10 to 12 get 10.5, 11, 11.5
                // and 12. Latitude goes into downloadSpeed and longitude into uploadSpeed.
                for (int i = 0; i < pendingPoints.size(); i++) {
                    double pp = 0;
                    if (pendingPoints.size() > 0)
                        pp = (double) (i + 1) / (double) (pendingPoints.size());
                    pendingPoints.get(i).downloadSpeed = lastLatitude + pp * (curLat - lastLatitude);
                    pendingPoints.get(i).uploadSpeed = lastLongitude + pp * (curLong - lastLongitude);
                    interpolatedCount++;
                    pendingPoints.get(i).publish();
                }

                if (multiSimEnabled) {
                    for (int i = 0; i < interpolatedPoints.size(); i++) {
                        double pp = 0;
                        if (interpolatedPoints.size() > 0)
                            pp = (double) (i + 1) / (double) (interpolatedPoints.size());
                        interpolatedPoints.get(i).downloadSpeed = lastLatitude + pp * (curLat - lastLatitude);
                        interpolatedPoints.get(i).uploadSpeed = lastLongitude + pp * (curLong - lastLongitude);
                        interpolatedCount++;
                        interpolatedPoints.get(i).publish();
                    }
                }
            }

            // The current point becomes the start for the next call, and the lists are cleared
            // even on the first call, so samples taken before the first position are dropped
            // unpublished.
            lastLongitude = curLong;
            lastLatitude = curLat;

            pendingPoints.clear();
            if (multiSimEnabled)
                interpolatedPoints.clear();

        } catch (Exception e) {
        }
    }

    /**
     * Inclusive at both ends; for example, 150 to 200 gives range 51 and values from 150 to 200.
     * If end is below start, nextInt throws and start is returned.
     */
    static int randomBetween(int start, int end) {
        int random = start;
        try {
            Random rn = new Random();
            int range = end + 1 - start;
            random = start + rn.nextInt(range);
        } catch (Exception e) {
        }
        return random;
    }

    /**
     * Returns 30 minus the number of tabs in the text, as a run of tabs cut from a 24-tab string.
     * For example, 10 tabs give 20. Fewer than 6 tabs ask for more than 24, and more than 30 give
     * a negative length; both throw, and an empty string is returned.
     */
    static String tabPadding(String j) {
        String pad = "";
        try {
            int chars = 30;
            for (int h = 0; h < j.length(); h++) {
                if (j.charAt(h) == '\t') chars--;
            }
            pad = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
            pad = pad.substring(0, chars);
        } catch (Exception e) {
        }
        return pad;
    }

    /**
     * Uppercase digits, so bytesToHex and sha1Hex give uppercase strings such as the one
     * fetchRemoteConfig compares.
     */
    private static char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String bytesToHex(byte[] bytes) {
        char[] hexs = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0 to 255. For example, byte -1 becomes
            // 255 and gives "FF", and byte 10 gives "0A".
            v = bytes[j] & 0xFF;
            hexs[2 * j] = hexChars[v >>> 4];
            hexs[2 * j + 1] = hexChars[v & 0x0F];
        }
        return new String(hexs);
    }

    /**
     * Returns the 40-character uppercase hex of the SHA-1 digest, or an empty string if the
     * algorithm is unavailable or hashing fails.
     */
    public static String sha1Hex(byte[] bytesToHah) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(bytesToHah);
            String sha1 = bytesToHex(digest.digest());
            return sha1;
        } catch (Exception e) {
        }
        return "";
    }
}
