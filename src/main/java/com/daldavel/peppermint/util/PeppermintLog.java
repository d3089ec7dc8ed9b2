/*
 * Sends info-level messages to Android's log under one fixed tag.
 */
package com.daldavel.peppermint.util;

import android.util.Log;

public class PeppermintLog {
    private static final String TAG = "Peppermint";

    public static void i(String log) {
        Log.i(TAG, log);
    }
}
