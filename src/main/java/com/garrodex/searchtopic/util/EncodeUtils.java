/*
 * Wraps Android's Base64 decoding with the DEFAULT flags.
 */
package com.garrodex.searchtopic.util;

import android.util.Base64;

public class EncodeUtils {

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
