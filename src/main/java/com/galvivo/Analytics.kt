/*
 * Forwards analytics calls to AnalyticsImpl through a singleton facade. Most calls first record
 * themselves via LoggerImpl.apiCalledLog under TAG. The facade keeps no state of its own: log
 * counts, event sending, provider toggling and funnel logs all come from or go to AnalyticsImpl.
 * The nested enum and Tracker class are data types exposed alongside the facade.
 */
package com.galvivo

import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.DataModel
import org.json.JSONObject

object Analytics {
    /**
     * Holds the simple class name, used as the tag on every apiCalledLog call below.
     */
    val TAG: String = Analytics::class.java.simpleName

    /**
     * Asks AnalyticsImpl on each read, so no count is cached here.
     */
    val remainAnalyticsLogCount: Int get() {
        return AnalyticsImpl.remainAnalyticsLogCount()
    }

    fun sendAnalyticsLog(logData: Map<String, Any>): Boolean {
        String.format("logData = %s", logData)
        // The boolean result comes straight from AnalyticsImpl.
        return AnalyticsImpl.sendAnalyticsLog(logData)
    }

    fun sendAnalyticsLog(logData: JSONObject): Boolean {
        String.format("logData = %s", logData)
        return AnalyticsImpl.sendAnalyticsLog(logData)
    }

    @Deprecated(message = "Deprecated 4.14.0")
    fun setEnableTracker(trackingType: TrackingType, isEnable: Boolean) {
        LoggerImpl.apiCalledLog(TAG, String.format("trackingType = %s, isEnable = %b", trackingType.value, isEnable))
        // The enum is reduced to its string value, so both setEnableTracker overloads reach the
        // same setEnableProvider call; for example, ADJUST passes "Adjust".
        AnalyticsImpl.setEnableProvider(trackingType.value, isEnable)
    }

    fun setEnableTracker(name: String, isEnable: Boolean) {
        LoggerImpl.apiCalledLog(TAG, String.format("trackingType = %s, isEnable = %b", name, isEnable))
        AnalyticsImpl.setEnableProvider(name, isEnable)
    }

    fun sendEvent(event: String) {
        LoggerImpl.apiCalledLog(TAG, String.format("event = %s", event))
        AnalyticsImpl.sendEvent(event)
    }

    fun sendTutorialComplete() {
        // Routing through sendEvent means the tutorial event is also logged via apiCalledLog.
        sendEvent(AnalyticsImpl.AnalyticsDefineEvent.TUTORIAL_COMPLETE.value)
    }

    fun sendUserEntryFunnelsLogs(funnelTrack: String, optionTag: String) {
        // Only funnelTrack goes into the log message, while optionTag is forwarded without being
        // logged.
        LoggerImpl.apiCalledLog(TAG, String.format("funnelTrack = %s", funnelTrack))
        AnalyticsImpl.sendUserEntryFunnelsLogs(funnelTrack, optionTag)
    }

    @Deprecated(message = "Deprecated 4.14.0")
    enum class TrackingType(val value: String) {
        SINGULAR("Singular"),
        ADJUST("Adjust"),
        APPSFLYER("AppsFlyer")
    }

    @Deprecated(message = "Deprecated 4.14.0")
    class Tracker(trackingType: TrackingType, name: String, id: String, key: String) : DataModel() {
        var trackingType: TrackingType = trackingType
        var name: String = name
        var id: String = id
        var key: String = key
        /**
         * Starts as an empty HashMap.
         */
        var trackerEvents: Map<String, String> = HashMap<String, String>()
        var secretId: String? = null
        var secretInfo1: String? = null
        var secretInfo2: String? = null
        var secretInfo3: String? = null
        var secretInfo4: String? = null
    }
}
