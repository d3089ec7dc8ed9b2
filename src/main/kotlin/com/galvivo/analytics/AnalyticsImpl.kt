package com.galvivo.analytics

/**
 * Whether the concurrent-user log is on. No analytics server is reached.
 */
object AnalyticsImpl {

    var isConcurrentUserLogActive = false
        private set

    fun activateConCurrentUserLog() {
        isConcurrentUserLogActive = true
    }

    fun deactivateConcurrentUserLog() {
        isConcurrentUserLogActive = false
    }
}
