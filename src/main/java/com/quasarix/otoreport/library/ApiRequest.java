/*
 * Builds a URL-encoded form body from the version code and eleven positional fields. It posts the
 * body to the address that setting reads afresh on each call, buffers the whole reply and parses
 * it as a JSONObject. Every failure along the way collapses into a null return: an unknown
 * package, a connection or HTTP error status, or a reply that is not a JSON object. isValid is a
 * separate check on whether a string parses to a JSON array or object. A call can block for ten
 * seconds to connect and ten more on each read.
 */
package com.quasarix.otoreport.library;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the server at setting.baseUrl as an HTTP form post and returns its JSON
 * reply. Call it off the main thread.
 */
public class ApiRequest {
    /**
     * Order matters: the i-th name here pairs with the i-th value in sendRequest, so a new
     * parameter must go at the same index in both arrays.
     */
    private static final String[] FIELDS = {"idmember", "regid", "cmd", "extra1", "extra2", "extra3",
            "extra4", "cid", "lac", "mcc", "mnc"};

    private final Context context;

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * extra1 to extra4 are the fields that other commands fill; the sldr request sends them
     * empty. The app's version code goes along as "versioncode". Returns null when the server
     * can't be reached or its reply is not a JSON object.
     */
    public JSONObject sendRequest(String idmember, String regid, String cmd, String extra1, String extra2,
                                  String extra3, String extra4, String cid, String lac, String mcc, String mnc) {
        // Built in the order of FIELDS so the loop below can pair names and values by index.
        String[] values = {idmember, regid, cmd, extra1, extra2, extra3, extra4, cid, lac, mcc, mnc};
        try {
            // Example: idmember PX0001, cmd sldr, all other values null and version code 1 give
            // versioncode=1&idmember=PX0001&regid=&cmd=sldr&extra1=, continuing the same way and
            // ending in &mnc=.
            StringBuilder body = new StringBuilder("versioncode=").append(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
            for (int i = 0; i < FIELDS.length; i++) {
                body.append('&').append(FIELDS[i]).append('=').append(encode(values[i]));
            }
            // A new setting is read on every call, so a changed "baseurl" preference, as the tests
            // set, applies to the next request.
            HttpURLConnection connection = (HttpURLConnection) new URL(new setting(context).baseUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // setDoOutput makes HttpURLConnection send a POST carrying the body written below.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; until then, every chunk is appended to
                // reply.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // The bytes are decoded only after all have arrived, so a multibyte UTF-8 character
            // split across two reads stays whole. A top-level array or string throws here, and the
            // call returns null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when text is a JSON array or object, as the reply's data fields are.
     */
    public boolean isValid(String text) {
        try {
            // nextValue reads only the first value, so "[1]" gives a JSONArray and true, "42"
            // gives a number and false, and any text after the first value is ignored.
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONArray || value instanceof JSONObject;
        } catch (JSONException e) {
            return false;
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // A null argument becomes an empty value, so the field name is still sent, for example as
        // regid=.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
