/*
 * Writes verbose messages under a fixed tag and debug messages under the caller's tag.
 */
package com.prilerex.hivecore

import android.util.Log

object Logger {
    private const val TAG = "HIVE"

    fun v(msg: String) {
        Log.v(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
