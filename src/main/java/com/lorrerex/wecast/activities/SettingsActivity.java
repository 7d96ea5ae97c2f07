/*
 * Shows a settings screen whose preferences are inflated from the prefs XML resource when the
 * activity is created.
 */
package com.lorrerex.wecast.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorrerex.wecast.R;

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
