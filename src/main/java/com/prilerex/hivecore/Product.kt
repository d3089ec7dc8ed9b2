/*
 * Reads facts about the host app from its package manager and manifest through
 * HiveCoreInitProvider.initContext. Failures are caught and printed, and each getter then falls
 * back: null for strings and -1 for the version code. getApplicationName has no catch and returns
 * an empty string when the label is not a resource.
 */
package com.prilerex.hivecore

import android.content.pm.PackageManager

object Product {

    /**
     * 앱 고유값을 반환한다.
     *
     */
    fun getAppIdentifier(): String? {

        // Looks up ApplicationInfo for the context's own package and returns its packageName.
        try {
            val packageName: String =  HiveCoreInitProvider.initContext.getPackageName()
            return HiveCoreInitProvider.initContext.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA).packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 사용자의 앱 이름을 반환한다.
     *
     */
    fun getApplicationName(): String {
        val applicationInfo = HiveCoreInitProvider.initContext.getApplicationInfo()
        // labelRes is 0 when android:label is a literal string or absent; that case returns an
        // empty string rather than calling getString(0).
        val stringId = applicationInfo.labelRes

        return if (stringId == 0) "" else HiveCoreInitProvider.initContext.getString(stringId)
    }

    /**
     * 사용자 앱의 버전을 반환한다.
     *
     */
    fun getBuildVersion(): String? {
        try {
            return HiveCoreInitProvider.initContext.getPackageManager()
                .getPackageInfo(HiveCoreInitProvider.initContext.getPackageName(), 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun getAppVersionCode(): Int {
        try {
            // -1 signals failure, since real version codes are positive.
            return HiveCoreInitProvider.initContext.getPackageManager()
                .getPackageInfo(HiveCoreInitProvider.initContext.getPackageName(), 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     *  Manifest에 입력한 어플리케이션 영역의 Meta값 반환
     *
     */
    fun getValue(name: String): String? {
        try {
            // A missing key or a non-string value gives null from getString; a manifest with no
            // meta-data leaves metaData null, and the resulting NullPointerException is caught,
            // also giving null.
            return HiveCoreInitProvider.initContext.getPackageManager()
                .getApplicationInfo(HiveCoreInitProvider.initContext.getPackageName(), PackageManager.GET_META_DATA)
                .metaData
                .getString(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
