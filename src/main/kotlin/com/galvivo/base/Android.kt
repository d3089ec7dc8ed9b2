/*
 * Keeps a view's window in immersive full screen. The combined flags hide the status and
 * navigation bars and lay the content out behind them. The listener puts the flags back whenever a
 * reported visibility lacks the fullscreen bit, and a null view is ignored.
 */
package com.galvivo.base

import android.view.View

object Android {

    private const val HIDE_SYSTEM_UI = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    /**
     * Hides the system bars again whenever they show on this view's window.
     */
    fun setOnSystemUiVisibilityChangeListener(view: View?) {
        view?.setOnSystemUiVisibilityChangeListener { visibility ->
            if (0 == (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN)) {
                view.systemUiVisibility = HIDE_SYSTEM_UI
            }
        }
    }
}
