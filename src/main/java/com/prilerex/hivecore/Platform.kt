/*
 * Collects device, telephony, locale and advertising facts for the SDK, each read through the
 * context in HiveCoreInitProvider.initContext. The telephony, locale, advertising and permission
 * getters wrap their platform calls in try/catch, log a warning through Logger.coreLog and return
 * null (false for permissions) instead of throwing. Getters guarded by READ_PHONE_STATE consult
 * isGrantedPermission first and skip the lookup when it is denied. Country and language are cached
 * in the object's private fields once a non-blank value is read, so later locale changes are not
 * picked up. getAdvertisingInfo hands both advertising values to a callback from a new thread.
 */
package com.prilerex.hivecore

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.PermissionChecker
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

object Platform {
    //사용자 기준 언어정보
    private var deviceLanguage: String? = null

    //사용자 기준 국가코드
    private var deviceCountry: String? = null

    fun getPlatform(): String {
        return "A"
    }

    //android_id
    fun getAndroidId(): String? {
        // Stays null if the settings lookup throws, so callers must handle a missing ID.
        var androidId: String? = null
        try {
            androidId = Settings.Secure.getString(
                HiveCoreInitProvider.initContext.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        } catch (exception: Exception) {
            Logger.coreLog("[Platform] getAndroidId() Exception : $exception", Logger.LogType.Warning)
        }
        return androidId
    }

    //MDN (전화번호)
    fun getMdn(): String? {
        // Below API 23 READ_PHONE_STATE is granted at install time, so the runtime check is only
        // made from M onward; a denied permission returns null before TelephonyManager is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGrantedPermission(android.Manifest.permission.READ_PHONE_STATE)
        ) {
            return null
        }

        var result: String? = null
        try {
            val telephonyManager =
                HiveCoreInitProvider.initContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The value can still be null or empty from TelephonyManager; any exception, such as a
            // SecurityException or a failed cast, is logged and leaves null.
            result = telephonyManager.line1Number
        } catch (exception: Exception) {
            Logger.coreLog("[Platform] getMdn() Exception : $exception", Logger.LogType.Warning)
        }
        return result
    }

    //IMEI
    fun getImei(): String? {
        // Same API 23 permission gate as getMdn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGrantedPermission(android.Manifest.permission.READ_PHONE_STATE)
        ) {
            return null
        }

        var result: String? = null
        try {
            val telephonyManager =
                HiveCoreInitProvider.initContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any exception from deviceId, such as a SecurityException, is logged and yields null.
            result = telephonyManager.deviceId
        } catch (exception: Exception) {
            Logger.coreLog("[Platform] getImei() Exception : $exception", Logger.LogType.Warning)
        }
        return result
    }

    //mac address
    fun getMacAddress(): String? {
        val result = null
        Logger.coreLog("[Platform] getMacAddress() default null")
        return result
    }

    //mcc (Mobile Country Code)
    fun getMcc(): String? {
        var result: String? = null
        try {
            val telephonyManager =
                HiveCoreInitProvider.initContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // networkOperator is MCC followed by MNC, e.g. "45005" gives MCC "450". The SIM
            // fallback runs when it is null or empty, as before registering on a network.
            val simOperator = telephonyManager.networkOperator
            if (!simOperator.isNullOrEmpty()) {
                // Takes the first three characters as the MCC; a value shorter than three throws
                // StringIndexOutOfBoundsException, which the catch turns into null.
                result = simOperator.substring(0, 3)
            } else {
                // A null simOperator skips the call through ?. and yields null directly, while an
                // empty one makes substring(0, 3) throw, which also ends as null.
                result = telephonyManager.simOperator?.substring(0, 3)
            }
        } catch (exception: Exception) {
            Logger.coreLog("[Platform] getMcc() Exception : $exception", Logger.LogType.Warning)
        }
        return result
    }

    //mnc (Mobile Network Code)
    fun getMnc(): String? {
        var result: String? = null
        try {
            val telephonyManager =
                HiveCoreInitProvider.initContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Same operator string as getMcc; everything after the first three characters is the
            // MNC, e.g. "45005" gives "05" and "310260" gives "260".
            val simOperator = telephonyManager.networkOperator
            if (!simOperator.isNullOrEmpty()) {
                result = simOperator.substring(3)
            } else {
                // substring(3) on a string shorter than three throws and yields null; a string of
                // exactly three characters yields an empty MNC.
                result = telephonyManager.simOperator?.substring(3)
            }
        } catch (exception: Exception) {
            Logger.coreLog("[Platform] getMnc() Exception : $exception", Logger.LogType.Warning)
        }
        return result
    }

    //country code (ISO 3166_1_alpha-2)
    fun getCountry(): String? {
        if (this.deviceCountry.isNullOrBlank()) {
            try {
                // Uppercased with Locale.US so the casing does not follow the device locale's
                // rules, such as the Turkish dotted I.
                val result = Locale.getDefault().country.uppercase(Locale.US)
                if (result.isNullOrBlank()) {
                    Logger.coreLog("[Platform] getCountry() Error : Country is Empty")
                }
                // Stored even when blank and only logged; because the check above refills on null
                // or blank, the next call reads the locale again.
                this.deviceCountry = result
            } catch (exception: Exception) {
                Logger.coreLog("[Platform] getCountry() Exception : $exception", Logger.LogType.Warning)
            }
        }
        return this.deviceCountry
    }

    //language code (ISO 639_1)
    fun getLanguage(): String? {
        if (this.deviceLanguage.isNullOrBlank()) {
            try {
                // Lowercased with Locale.US for the same reason as the country code.
                val result = Locale.getDefault().language.lowercase(Locale.US)
                if (result.isNullOrBlank()) {
                    Logger.coreLog("[Platform] getLanguage() Error : Language is Empty")
                }
                this.deviceLanguage = result

                // Locale reports Indonesian with the legacy code "in"; this maps it to the ISO
                // 639-1 code "id", so a device set to Indonesian returns "id".
                if (this.deviceLanguage == "in") this.deviceLanguage = "id"

            } catch (exception: Exception) {
                Logger.coreLog("[Platform] getLanguage() Exception : $exception", Logger.LogType.Warning)
            }
        }
        return this.deviceLanguage
    }

    fun getOsAPILevel(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getOsVersion(): String? {
        return Build.VERSION.RELEASE
    }

    fun getCpuType(): String {
        // os.arch is the JVM's architecture string; when it is null the result is "unknown".
        val cpu = System.getProperty("os.arch")

        return if (cpu != null) {
            when {
                // Order matters because the substring checks run top to bottom: "armeabi-v7" must
                // precede the broader "armeabi", and "86" catches both "x86" and "x86_64",
                // reporting "x86" for each.
                cpu.contains("armeabi-v7") -> "armeabi-v7a"
                cpu.contains("armeabi") -> "armeabi"
                cpu.contains("86") -> "x86"
                cpu.contains("mips") -> "mips"
                // "aarch64" reaches this branch because it contains none of the earlier
                // substrings.
                cpu.contains("aarch64") || cpu.contains("arm64-v8a") -> "aarch64"
                cpu.contains("armv7") -> "armv7"
                else -> "unknown"
            }
        } else "unknown"
    }

    fun getDeviceModel(): String? {
        return Build.MODEL
    }

    fun getNetworkOperatorName(): String? {
        var result: String? = null
        try {
            val telephonyManager =
                HiveCoreInitProvider.initContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            result = telephonyManager.networkOperatorName
        } catch (exception: Exception) {
            Logger.coreLog(
                "[Platform] getNetworkOperatorName() Exception : $exception",
                Logger.LogType.Warning
            )
        }

        return result
    }

    /**
     * Blocking call to Google Play services; any failure, such as services being unavailable or a
     * call on the main thread, is logged and yields null, so both public advertising getters
     * report errors as null.
     */
    private fun getAdvertisingClientInfo(): AdvertisingIdClient.Info? {
        var adInfo: AdvertisingIdClient.Info? = null

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                HiveCoreInitProvider.initContext
            )
        } catch (exception: Exception) {
            Logger.coreLog(
                "[Platform] getAdvertisingClientInfo() Exception : $exception",
                Logger.LogType.Warning
            )
        }

        return adInfo
    }

    fun getAdvertisingId(): String? {
        // Each advertising getter does its own lookup, so getAdvertisingInfo queries Play services
        // twice.
        var adInfo = getAdvertisingClientInfo()
        return adInfo?.id
    }

    fun getIsLimitAdTracking(): Boolean? {
        var adInfo = getAdvertisingClientInfo()
        // Null means the info could not be read, which is distinct from false, where tracking is
        // not limited.
        return if (adInfo != null) {
            adInfo.isLimitAdTrackingEnabled
        } else null
    }

    //광고 정보 조회는 메인 스레드에서 할 수 없으므로 별도 스레드에서 수행
    fun getAdvertisingInfo(callback: (String?, Boolean?) -> Unit) {
        // The callback runs on this new background thread, not the caller's; each call starts a
        // fresh thread.
        Thread(Runnable {
            callback(getAdvertisingId(), getIsLimitAdTracking())
        }).start()
    }

    /**
     * Returns false both when the permission is denied, including PERMISSION_DENIED_APP_OP, and
     * when the check throws.
     */
    fun isGrantedPermission(permission: String): Boolean {
        var result = false
        try {
            val permissionCheck = PermissionChecker.checkCallingOrSelfPermission(
                HiveCoreInitProvider.initContext,
                permission
            )
            result = permissionCheck == PermissionChecker.PERMISSION_GRANTED
        } catch (exception: Exception) {
            Logger.coreLog(
                "[Platform] isGrantedPermission() Exception : $exception",
                Logger.LogType.Warning
            )
        }

        return result
    }
}
