/*
 * Stand-in for the ad, consent and billing services, which are not rebuilt here. No ad is loaded
 * and no banner is shown. The consent choice is a plain dialog stored in the default
 * SharedPreferences: ads are allowed until the user refuses them, and hasFullConsent() returns
 * true while they are refused, which is how GNetWorldMainActivity reads it (recording stops and
 * flushMeasurements asks the user to allow ads). The purchase to remove ads always answers
 * unpaid; only a test's own call to setPaid marks it paid.
 */
package com.minevan.gnetreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.minevan.gnetreportdemo.R;

public class AdsManager {

    static final String ADS_REFUSED_KEY = "adsrefused";

    private static boolean paid = false;

    private final Activity activity;

    // No ad is loaded, so the banner flag and the ad unit id are not used.
    public AdsManager(Activity activity, boolean showBanner, String adUnitId) {
        this.activity = activity;
    }

    /** For tests only: the answer the billing stand-in gives from now on. */
    static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void pauseAds() {
    }

    public void resumeAds() {
    }

    public void reloadBanner() {
    }

    public void updateOptionsMenu(Menu menu) {
        MenuItem adsPreferences = menu.findItem(R.id.adspreferences);
        if (adsPreferences != null) adsPreferences.setVisible(true);
        MenuItem hideAds = menu.findItem(R.id.hideads);
        if (hideAds != null) hideAds.setVisible(!paid);
    }

    public boolean hasFullConsent() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(ADS_REFUSED_KEY, false);
    }

    public void showAdsPreferencesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Ads preferences").setMessage("Allow ads? Online reporting works only while ads are allowed.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                storeRefused(false);
            }
        }).setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                storeRefused(true);
            }
        });
        builder.create().show();
    }

    public void showRemoveAdsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (paid) {
            builder.setTitle("Remove ads").setMessage("Ads are removed.").setPositiveButton("OK", null);
        } else {
            builder.setTitle("Remove ads").setMessage("Buy the version without ads?").setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The billing stand-in answers every purchase as unpaid.
                    if (!paid)
                        Toast.makeText(activity, "Purchase not completed.", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("Cancel", null);
        }
        builder.create().show();
    }

    private void storeRefused(boolean refused) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean(ADS_REFUSED_KEY, refused);
        editor.commit();
    }
}
