/*
 * Defines the activity callbacks that a listener can receive, each taking the activity as its
 * first argument so the listener can tell which activity called. Subclasses override only the
 * callbacks they need, and the rest stay empty. The isCalledFinish flag is plain mutable state set
 * from outside, and nothing here ever clears it.
 */
package com.galvivo.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

/**
 * An activity's lifecycle as HiveActivity and HiveUiActivity hand it on. Every callback does
 * nothing unless overridden.
 */
abstract class OnActivityLifecycle {

    /**
     * Set when the activity's finish() was called.
     */
    var isCalledFinish = false

    open fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
    open fun onRestart(activity: Activity) {}
    open fun onStart(activity: Activity) {}
    open fun onNewIntent(activity: Activity, intent: Intent?) {}
    open fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {}
    open fun onResume(activity: Activity) {}
    open fun onSaveInstanceState(activity: Activity, outState: Bundle) {}
    open fun onPause(activity: Activity) {}
    open fun onStop(activity: Activity) {}
    open fun onDestroy(activity: Activity) {}
    open fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {}
    open fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
    open fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration) {}
    /**
     * Permission names and grant results arrive as parallel arrays, matched by index as in the
     * platform callback.
     */
    open fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
}
