/*
 * Reads the address once, in the constructor: each new instance sees the preference's current
 * value, while an existing one keeps the value it read.
 */
package com.quasarix.otoreport.library;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.otoreport.pinxmobile.R;

/**
 * The app's settings: baseUrl is the server's address, ending with "/". It is the string
 * resource base_url unless the default shared preference "baseurl" is set.
 */
public class setting {
    public String baseUrl;

    public setting(Context context) {
        baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("baseurl", context.getString(R.string.base_url));
    }
}
