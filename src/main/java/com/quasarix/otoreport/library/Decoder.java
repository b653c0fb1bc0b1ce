/*
 * Wraps Android's Base64 decoding with the DEFAULT flag, which accepts line breaks in the input.
 */
package com.quasarix.otoreport.library;

import android.util.Base64;

/**
 * Decodes the reply fields that the server sends Base64-encoded.
 */
public class Decoder {
    /**
     * The bytes of text. key is not used: the server encodes these fields with Base64 alone.
     */
    public byte[] decode(String text, String key) {
        // Malformed input throws IllegalArgumentException rather than returning null.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
