/*
 * Static hub that a host activity calls from each of its own lifecycle methods, so one set of
 * listeners can follow that activity. Every forwarding method logs a verbose line and passes its
 * arguments unchanged to each registered OnActivityLifecycle listener, in registration order.
 * onCreate, onRestart, onStart and onResume also record the activity in recentActivity, so it
 * stays unset until one of them runs. onCreate additionally fills in a default SDK version when
 * none is set, and swaps in an application-level callback that turns concurrent-user logging on
 * and off. onConfigurationChanged updates HiveContext's orientation before it notifies listeners.
 */
package com.galvivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveContext
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.ui.OnActivityLifecycle
import kotlin.jvm.JvmStatic

object HiveActivity {

    /**
     * Kept in registration order. Because it is a list, adding the same listener twice makes it
     * receive every callback twice, and each remove call takes out only its first occurrence.
     */
    private val onActivityLifecycleList = mutableListOf<OnActivityLifecycle>()
    /**
     * Holds the callback that the latest onCreate registered, so the next onCreate can unregister
     * it. It is null before the first onCreate.
     */
    private var lastCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * Counts started minus stopped activities across the whole application, starting from zero
     * when registered. Only the 0 to 1 and 1 to 0 transitions act. For example, A starts (1,
     * logging on), B starts (2), A stops (1) and B stops (0, logging off).
     */
    private class HiveActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        private var showActivityCount = 0 // show 된 액티비티 개수.

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStarted(activity: Activity) {
            ++showActivityCount
            if (showActivityCount == 1) {
                // 동시접속자 로그 전송 활성화.
                AnalyticsImpl.activateConCurrentUserLog()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            --showActivityCount
            if (showActivityCount == 0) {
                // 동시접속자 로그 전송 비활성화.
                AnalyticsImpl.deactivateConcurrentUserLog()
            }
        }
    }

    /**
     * Reading this before onCreate, onRestart, onStart or onResume has run throws
     * UninitializedPropertyAccessException, so callers should check isActivityInitialized first.
     */
    lateinit var recentActivity: Activity
        private set

    /**
     * Checks the lateinit backing field without touching its value, so it never throws.
     */
    val isActivityInitialized get() = ::recentActivity.isInitialized

    @JvmStatic
    fun registerHiveActivityLifecycleListeners(listener: OnActivityLifecycle) {
        onActivityLifecycleList.add(listener)
    }

    @JvmStatic
    fun unregisterHiveActivityLifecycleListeners(listener: OnActivityLifecycle) {
        onActivityLifecycleList.remove(listener)
    }



    /**
     * Wraps newBase with whatever Configuration.gameLanguage holds at the moment of this call.
     */
    @JvmStatic
    fun attachBaseContext(newBase: Context): ContextWrapper =
        HiveContext.wrap(newBase, Configuration.gameLanguage)

    @JvmStatic
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onCreate")
        // Set before any other step, so listeners and later code in this call already see this
        // activity as recent.
        recentActivity = activity

        // isBlank also matches a string made only of whitespace, not just an empty one, so either
        // case gets the default version.
        if (Configuration.sdkVersion.isBlank()) {
            Configuration.sdkVersion = "14.5.0"
        }

        val callbacks = HiveActivityLifecycleCallbacks()
        // Registered on the application, so starts and stops of every activity in the process are
        // counted. Each call to onCreate registers a new callback object with its own count, in
        // place of the one that the last call registered.
        lastCallbacks?.let { activity.application.unregisterActivityLifecycleCallbacks(it) }
        lastCallbacks = callbacks
        activity.application.registerActivityLifecycleCallbacks(callbacks)

        // Listeners run after the callback swap, so an activity they start from here is already
        // counted.
        onActivityLifecycleList.forEach {
            it.onCreate(activity, savedInstanceState)
        }
    }

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onNewIntent")
        onActivityLifecycleList.forEach {
            it.onNewIntent(activity, intent)
        }
    }

    @JvmStatic
    fun onRestart(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onRestart")
        recentActivity = activity
        onActivityLifecycleList.forEach {
            it.onRestart(activity)
        }
    }

    @JvmStatic
    fun onStart(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onStart")
        recentActivity = activity
        onActivityLifecycleList.forEach {
            it.onStart(activity)
        }
    }

    @JvmStatic
    fun onRestoreInstanceState(
        activity: Activity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onRestoreInstanceState")
        onActivityLifecycleList.forEach {
            it.onRestoreInstanceState(activity, savedInstanceState, persistentState)
        }
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onResume")
        recentActivity = activity
        onActivityLifecycleList.forEach {
            it.onResume(activity)
        }
    }

    @JvmStatic
    fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onSaveInstanceState")
        onActivityLifecycleList.forEach {
            it.onSaveInstanceState(activity, outState)
        }
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onPause")
        onActivityLifecycleList.forEach {
            it.onPause(activity)
        }
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onStop")
        onActivityLifecycleList.forEach {
            it.onStop(activity)
        }
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onDestroy")
        onActivityLifecycleList.forEach {
            it.onDestroy(activity)
        }
    }

    @JvmStatic
    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onWindowFocusChanged")
        onActivityLifecycleList.forEach {
            it.onWindowFocusChanged(activity, hasFocus)
        }
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onActivityResult")
        onActivityLifecycleList.forEach {
            it.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onRequestPermissionsResult")
        onActivityLifecycleList.forEach {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    @JvmStatic
    fun onConfigurationChanged(activity: Activity, newConfig: android.content.res.Configuration) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onConfigurationChanged")

        // Compares the orientation stored in HiveContext's resource context with the incoming one.
        // For example, a portrait resource context with a landscape newConfig triggers
        // updateOrientation, while equal values skip it.
        val context = HiveContext.resourceContext
        val orientation = context.resources.configuration.orientation
        if (orientation != newConfig.orientation) {
            HiveContext.updateOrientation(newConfig.orientation)
        }

        // Listeners are notified after the orientation update, so they read the already updated
        // HiveContext.
        onActivityLifecycleList.forEach {
            it.onConfigurationChanged(activity, newConfig)
        }
    }

    /**
     * Only forwards to listeners. Unlike onConfigurationChanged, it does not touch HiveContext
     * orientation.
     */
    @JvmStatic
    fun onMultiWindowModeChanged(
        activity: Activity,
        isInMultiWindowMode: Boolean,
        newConfig: android.content.res.Configuration
    ) {
        com.prilerex.hivecore.Logger.v("[HiveActivity] onMultiWindowModeChanged")
        onActivityLifecycleList.forEach {
            it.onMultiWindowModeChanged(activity, isInMultiWindowMode, newConfig)
        }
    }
}
