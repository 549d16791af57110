package com.minevan.gnetreport;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.minevan.gnetreportdemo.R;

/**
 * Settings screen for SDK 11 and above: the same preferences as SettingsActivity, shown in a
 * PreferenceFragment on the default SharedPreferences.
 */
public class SettingsActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
