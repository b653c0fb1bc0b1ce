/*
 * Wraps the private "session" preferences file. getInstance hands out a fresh wrapper on each
 * call, but every wrapper reads and writes the same file, so the state lives only in that file and
 * any instance sees another's writes.
 */
package com.quasarix.otoreport.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in member's details in SharedPreferences, under the keys that the home tabs
 * read from getUserDetails().
 */
public class SessionManager {
    public static final String PREF_NAME = "session";
    private static final String[] KEYS = {"idmem", "nama", "saldo", "komisi", "poin", "kunci", "flashnews"};

    private final SharedPreferences pref;

    private SessionManager(Context context) {
        // Uses the application context, so the wrapper does not hold on to the calling activity.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    /**
     * The member's details by key; a key that was never stored maps to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            // After TestApp.login, idmem gives PX0001; after logoutUser, every key gives null.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    /**
     * Ends the session: the member's details are removed.
     */
    public void logoutUser() {
        // clear removes every key in the file, not only those in KEYS. commit writes before it
        // returns, so a read right after sees the empty session.
        pref.edit().clear().commit();
    }
}
