package com.peldario.location;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: a switch for each boolean setting that the app reads from the default shared
 * preferences (res/xml/settings.xml).
 */
public class SettingActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
