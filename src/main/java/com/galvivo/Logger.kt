/*
 * Gives callers one level method per HiveLogType. Each method hands its tag and message to
 * LoggerImpl.logBase with output target Both and a false flag. Because tag has a default but
 * message does not, @JvmOverloads gives Java callers both a message-only overload and a
 * tag-plus-message overload.
 */
package com.galvivo

import com.galvivo.analytics.logger.LoggerImpl

object Logger {

    /**
     * value is the one-letter code attached to each level.
     */
    enum class HiveLogType(val value: String) {
        Trace("T"),
        Verbose("V"),
        Debug("D"),
        Info("I"),
        Warning("W"),
        Error("E")
    }

    /**
     * Verbose 레벨 로그.
     */
    @JvmOverloads
    fun v(tag: String? = null, message: String) =
        log(HiveLogType.Verbose, tag, message)

    /**
     * Debug 레벨 로그.
     */
    @JvmOverloads
    fun d(tag: String? = null, message: String) =
        log(HiveLogType.Debug, tag, message)

    /**
     * Info 레벨 로그.
     */
    @JvmOverloads
    fun i(tag: String? = null, message: String) =
        log(HiveLogType.Info, tag, message)

    /**
     * Warning 레벨 로그.
     */
    @JvmOverloads
    fun w(tag: String? = null, message: String) =
        log(HiveLogType.Warning, tag, message)

    /**
     * Error 레벨 로그.
     */
    @JvmOverloads
    fun e(tag: String? = null, message: String) =
        log(HiveLogType.Error, tag, message)

    /**
     * Routed at the Trace level, the only public method that uses it.
     */
    @JvmOverloads
    fun apiCalledLog(tag: String? = null, message: String) = log(HiveLogType.Trace, tag, message)

    /**
     * The default type is never used, because every caller in this object passes one explicitly.
     */
    private fun log(type: HiveLogType = HiveLogType.Verbose, tag: String?, message: String) {
        LoggerImpl.logBase(type, tag, message, LoggerImpl.HiveLogOutputTargetType.Both, false)
    }

    /**
     * Reports hivecore's logEnable flag. The level methods above do not check it themselves.
     */
    fun isActivateLogging() = com.prilerex.hivecore.Logger.logEnable
}
