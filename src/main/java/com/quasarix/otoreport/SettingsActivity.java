/*
 * Inflates the preference screen from R.xml.settings; android.preference saves each change to the
 * default shared preferences as soon as it is made.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.otoreport.pinxmobile.R;

/**
 * The app lock's settings, kept in the default shared preferences that HomeFragment2 reads:
 * "gunakanapplock" turns the lock on, "setpassword" is its password.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppLockTest relies on the lock switch being list item 0 and the password being item 1.
        addPreferencesFromResource(R.xml.settings);
    }
}
