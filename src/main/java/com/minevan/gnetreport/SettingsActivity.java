package com.minevan.gnetreport;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.minevan.gnetreportdemo.R;

/**
 * Settings screen for SDK below 11. The preferences are stored in the default SharedPreferences,
 * which GNetWorldMainActivity reads again in onResume.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
