/*
 * Shows caller-supplied UI inside a plain Activity. A launch stores an OnActivityLifecycle
 * callback in a static SparseArray under a random index and puts that index in the start Intent.
 * The started activity reads the index back to find its callback. Control runs launch or
 * launchForResult, then innerLaunchForResult, then onCreate. onCreate hands the activity to the
 * callback's onCreate, or finishes if no callback is found. Each later override forwards to the
 * same callback, and onDestroy removes the entry. The array is static, so its entries last only as
 * long as the process.
 */
package com.galvivo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.util.SparseArray
import android.view.WindowManager
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveContext
import com.prilerex.hivecore.Logger
import com.galvivo.HiveActivity
import com.galvivo.base.Android
import java.security.SecureRandom

/*
    ### 사용법

    ## launch()
        launch(context, object: OnActivityLifecycle {
            override fun onCreate(hiveUiActivity: Activity, savedInstanceState: Bundle?) {
                // implementation View
            }
        })

    ## launchForResult()
        // onActivityResult 를 사용하기 위해서는 Activity 에서만 호출할 수 있음!!!
        private val onHiveUiActivityLifecycle = object: OnActivityLifecycle {
            override fun onCreate(hiveUiActivity: Activity, savedInstanceState: Bundle?) {
                // implementation View
            }
            override fun onActivityResult(hiveUiActivity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                ...
            }
        }
        launchForResult(hiveUiActivity: Activity, null, PERMISSION_REQUEST_CODE, onHiveUiActivityLifecycle)
 */

open class HiveUiActivity : Activity() {

    private val tag: String = HiveUiActivity::class.java.simpleName

    companion object {

        /**
         * Intent extra keys. The index and orientation keys are internal, while
         * IS_HIVE_UI_NOT_CLEAR_BACKGROUND is public so callers can set it on their own Intent.
         */
        private const val HIVE_UI_ACTIVITY_INDEX = "hive_ui_activity_index"
        private const val HIVE_UI_ACTIVITY_ORIENTATION = "hive_ui_activity_orientation"
        const val IS_HIVE_UI_NOT_CLEAR_BACKGROUND = "hive_ui_clear_background"

        /**
         * Maps each launch's index to its callback. innerLaunchForResult adds the entry and
         * onDestroy deletes it.
         */
        private val HiveUiActivityListenerArray: SparseArray<OnActivityLifecycle> = SparseArray()

        fun launch(context: Context, onActivityLifecycle: OnActivityLifecycle) {
            innerLaunchForResult(context, null, null, onActivityLifecycle)
        }

        fun launch(context: Context, intent: Intent? = null, onActivityLifecycle: OnActivityLifecycle) {
            innerLaunchForResult(context, intent, null, onActivityLifecycle)
        }

        /**
         * Passing a requestCode makes innerLaunchForResult use startActivityForResult, but only
         * when activity really is an Activity.
         */
        fun launchForResult(activity: Activity, intent: Intent? = null, requestCode: Int, onActivityLifecycle: OnActivityLifecycle) {
            innerLaunchForResult(activity, intent, requestCode, onActivityLifecycle)
        }

        private fun innerLaunchForResult(context: Context, intent: Intent? = null, requestCode: Int? = null, onActivityLifecycle: OnActivityLifecycle) {
            val index = getUniqueIndex()
            // Registered before the Intent is sent, so the entry already exists when the new
            // activity's onCreate looks it up.
            HiveUiActivityListenerArray.append(index, onActivityLifecycle)

            // Copies the caller's Intent, so its extras carry over while setClass and the added
            // flags leave the caller's object unchanged.
            val hiveUiIntent = if (null != intent) Intent(intent) else Intent()

            // The caller chooses the subclass by setting this boolean extra to true. The default
            // is HiveUiActivity.
            if (hiveUiIntent.getBooleanExtra(IS_HIVE_UI_NOT_CLEAR_BACKGROUND, false)) {
                hiveUiIntent.setClass(context, HiveUiNonClearActivity::class.java)
            } else {
                hiveUiIntent.setClass(context, HiveUiActivity::class.java)
            }
            // NEW_TASK is needed because the context may not be an Activity. It is left out when a
            // result is asked for, since a new task would send the caller a cancelled result at once.
            if (context !is Activity || null == requestCode) {
                hiveUiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            hiveUiIntent.putExtra(HIVE_UI_ACTIVITY_INDEX, index)
            // Passes the caller's requestedOrientation so setOrientation can match it in the new
            // activity.
            if (context is Activity) {
                hiveUiIntent.putExtra(HIVE_UI_ACTIVITY_ORIENTATION, context.requestedOrientation)
            }

            // runOnUiThread runs the start at once if the call is already on the UI thread.
            // Handler.post always waits for a later pass of the main loop.
            if (context is Activity && null != requestCode) {
                context.runOnUiThread {
                    context.startActivityForResult(hiveUiIntent, requestCode)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    context.startActivity(hiveUiIntent)
                }
            }
        }

        /**
         * Draws indices in the range 0 to 65499 until it finds one with no entry in the array, so
         * two live launches never share an index.
         */
        private fun getUniqueIndex(): Int {
            var index: Int
            do {
                index = SecureRandom().nextInt(65500)
                if (0 > index) {
                    index = -(index)
                }
            } while (null != HiveUiActivityListenerArray[index])
            return index
        }
    }

    /**
     * Lazy, so the intent is read on first use, which is in onCreate. A missing extra gives 0,
     * which finds nothing unless some launch drew 0.
     */
    private val activityIndex: Int by lazy {
        intent.getIntExtra(HIVE_UI_ACTIVITY_INDEX, 0)
    }

    override fun attachBaseContext(newBase: Context?) {
        Logger.d(tag, "$tag ${hashCode()} - attachBaseContext()")
        // The base context is wrapped with the game language before it is attached. When newBase
        // is null, super.attachBaseContext is not called.
        newBase?.let {
            super.attachBaseContext(HiveContext.wrap(it, Configuration.gameLanguage))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(tag, "$tag ${hashCode()} - onCreate()")

        if (Build.VERSION.SDK_INT < 16) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Copies only the FLAG_KEEP_SCREEN_ON bit from HiveActivity.recentActivity's window, so
        // the screen stays on here only when it does there. If the bit is unset, addFlags(0) adds
        // nothing.
        HiveActivity.recentActivity.window.attributes?.run {
            window?.addFlags(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Launches from a non-Activity context carry no orientation extra, so FULL_SENSOR is used.
        // Orientation is set before super.onCreate.
        setOrientation(intent.getIntExtra(HIVE_UI_ACTIVITY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR))

        super.onCreate(savedInstanceState)

        val hiveUiActivityLifecycle = HiveUiActivityListenerArray[activityIndex]
        // Finishes at once when no callback is registered under the index, for example after the
        // process is recreated and the static array starts empty.
        hiveUiActivityLifecycle?.onCreate(this, savedInstanceState) ?: finish()
    }

    override fun onRestart() {
        Logger.d(tag, "$tag ${hashCode()} - onRestart()")
        super.onRestart()
        HiveUiActivityListenerArray[activityIndex]?.onRestart(this)
    }

    override fun onStart() {
        Logger.d(tag, "$tag ${hashCode()} - onStart()")
        super.onStart()
        HiveUiActivityListenerArray[activityIndex]?.onStart(this)
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.d(tag, "$tag ${hashCode()} - onNewIntent()")
        super.onNewIntent(intent)
        HiveUiActivityListenerArray[activityIndex]?.onNewIntent(this, intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        Logger.d(tag, "$tag ${hashCode()} - onRestoreInstanceState()")
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        HiveUiActivityListenerArray[activityIndex]?.onRestoreInstanceState(this, savedInstanceState, persistentState)
    }

    override fun onResume() {
        Logger.d(tag, "$tag ${hashCode()} - onResume()")
        super.onResume()
        HiveUiActivityListenerArray[activityIndex]?.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.d(tag, "$tag ${hashCode()} - onSaveInstanceState()")
        // Save, pause, stop and destroy callbacks run before the framework's own handling. The
        // start-side callbacks run after super.
        HiveUiActivityListenerArray[activityIndex]?.onSaveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        Logger.d(tag, "$tag ${hashCode()} - onPause()")
        HiveUiActivityListenerArray[activityIndex]?.onPause(this)
        super.onPause()
    }

    override fun onStop() {
        Logger.d(tag, "$tag ${hashCode()} - onStop()")
        HiveUiActivityListenerArray[activityIndex]?.onStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        Logger.d(tag, "$tag ${hashCode()} - onDestroy()")
        HiveUiActivityListenerArray[activityIndex]?.onDestroy(this)
        // After deletion, lookups with this index return null, so later callbacks such as
        // onWindowFocusChanged are no longer forwarded. A new launch may then reuse the index.
        HiveUiActivityListenerArray.delete(activityIndex)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d(tag, "$tag ${hashCode()} - onWindowFocusChanged() $hasFocus")
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each time focus returns, the focused view is passed to
            // Android.setOnSystemUiVisibilityChangeListener. currentFocus can be null here.
            Android.setOnSystemUiVisibilityChangeListener(currentFocus)
        }
        HiveUiActivityListenerArray[activityIndex]?.onWindowFocusChanged(this, hasFocus)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        Logger.d(tag, "$tag ${hashCode()} - onConfigurationChanged()")
        super.onConfigurationChanged(newConfig)
        HiveUiActivityListenerArray[activityIndex]?.onConfigurationChanged(this, newConfig)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: android.content.res.Configuration) {
        Logger.d(tag, "$tag ${hashCode()} - onMultiWindowModeChanged()")
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        HiveUiActivityListenerArray[activityIndex]?.onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.d(tag, "$tag ${hashCode()} - onRequestPermissionsResult()")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        HiveUiActivityListenerArray[activityIndex]?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(tag, "$tag ${hashCode()} - onActivityResult()")
        // The result goes only to the callback; super.onActivityResult is not called.
        HiveUiActivityListenerArray[activityIndex]?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun finish() {
        Logger.d(tag, "$tag ${hashCode()} - finish()")
        // Marks the callback before super.finish() so it can tell that finish was requested.
        // overridePendingTransition(0, 0) then removes the exit animation.
        HiveUiActivityListenerArray[activityIndex]?.isCalledFinish = true
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun setOrientation(orientation: Int) {
        // Maps fixed and reverse landscape or portrait to the sensor variant, so the screen can
        // rotate 180 degrees within the same orientation. Any other value, such as FULL_SENSOR,
        // passes through unchanged.
        requestedOrientation = when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> orientation
        }
    }
}
