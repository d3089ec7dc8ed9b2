/*
 * Holds process-wide SDK state (the setup and initialize flags, the config JSON and the current
 * account) and passes each lifecycle event to the registered listeners in the order they were
 * added. Callers report events through the on* methods. Each method updates the state first and
 * then notifies every listener. onSignIn also stores the account as a serialized property, so
 * getRecentHiveAccount can read it back later. The other events change only the in-memory account.
 * The listener list is one plain ArrayList shared by all callers.
 */
package com.galvivo.standalone

import com.galvivo.base.Android
import com.galvivo.base.DataModel
import com.galvivo.base.Property
import java.io.Serializable
import org.json.JSONObject

object HiveLifecycle {

    /**
     * Property key under which onSignIn stores the serialized account for getRecentHiveAccount.
     */
    private const val hlcKey_recentHiveAccount = "hlc.recent_hive_account"
    private val hiveLifecycleList = ArrayList<HiveLifecycleListener>()
    var hiveConfigProviders: JSONObject? = null

    var isInitialize = false

    var isSetup = false

    var isStandAlone = true

    var account = HiveAccount()

    /**
     * Reads the account last saved by onSignIn. It returns null when the key has no value, when
     * the stored object is not a HiveAccount, or when deserializing throws.
     */
    internal fun getRecentHiveAccount(): HiveAccount? {
        return try {
            Property.INSTANCE.getValue(hlcKey_recentHiveAccount)?.let { serialized ->
                Android.deserialize(serialized) as? HiveAccount
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Duplicates are not rejected, so a listener added twice is notified twice for every event.
     * Removing it drops only one of those entries.
     */
    fun registerHiveLifecycleListeners(listener: HiveLifecycleListener) {
        hiveLifecycleList.add(listener)
    }

    fun unregisterActivityLifecycleListeners(listener: HiveLifecycleListener) {
        hiveLifecycleList.remove(listener)
    }

    /**
     * Setup 완료 후 호출
     */
    fun onSetupFinished(hiveConfigProviders: JSONObject) {
        isSetup = true
        this.hiveConfigProviders = hiveConfigProviders
        // Changes vidType on the existing account object instead of replacing the object, so every
        // other account field keeps its value.
        account.vidType = "v4"
        for (listener in hiveLifecycleList) {
            listener.onSetupFinished()
        }
    }

    /**
     * Initialize 완료 후 호출
     */
    fun onInitializeFinished(hiveConfigProviders: JSONObject) {
        isInitialize = true
        this.hiveConfigProviders = hiveConfigProviders
        // This method and onSetupFinished both write vidType, so whichever of them runs last
        // decides the value ("v1" or "v4").
        account.vidType = "v1"
        for (listener in hiveLifecycleList) {
            listener.onInitializeFinished()
        }
    }

    fun onInitializeFinishedJavaSdkV1() {
        account.vidType = "v1"
        for (listener in hiveLifecycleList) {
            listener.onInitializeFinishedJavaSdkV1()
        }
    }

    /**
     * Builds a new HiveAccount from the arguments. Any argument left out stays null, except
     * vidType, which defaults to "v0".
     */
    fun onSignIn(vid: String? = null, uid: String? = null, did: String? = null, accessToken: String? = null,
                 vidType: String? = "v0", uidSession: String? = null) {
        onSignIn(HiveAccount().apply {
            this.vid = vid
            this.uid = uid
            this.did = did
            this.accessToken = accessToken
            this.vidType = vidType
            this.uidSession = uidSession
        })
    }

    fun onSignIn(hiveAccount: HiveAccount) {
        // Replaces the account object and saves its serialized form under the property key before
        // notifying listeners.
        account = hiveAccount
        Property.INSTANCE.setValue(hlcKey_recentHiveAccount, Android.serialize(account))
        Property.INSTANCE.writeProperties()
        for (listener in hiveLifecycleList) {
            listener.onSignIn(hiveAccount)
        }
    }

    fun onSignOut() {
        // Clears the sign-in fields in place but keeps did and vidType. The stored copy is not
        // touched, so getRecentHiveAccount still returns the last signed-in account.
        account.vid = null
        account.uid = null
        account.accessToken = null
        account.uidSession = null
        for (listener in hiveLifecycleList) {
            listener.onSignOut()
        }
    }

    fun onProcessUri(uri: String) {
        for (listener in hiveLifecycleList) {
            listener.onProcessUri(uri)
        }
    }

    fun onReset() {
        // Unlike onSignOut, reset also clears did and sets vidType back to "v0".
        account.reset()
        for (listener in hiveLifecycleList) {
            listener.onReset()
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface HiveLifecycleListener {
        fun onSetupFinished() {}
        fun onInitializeFinished() {}
        fun onInitializeFinishedJavaSdkV1() {}
        fun onSignIn(hiveAccount: HiveAccount) {}
        fun onSignOut() {}
        fun onProcessUri(uri: String) {}
        fun onReset() {}
    }

    /**
     * Implementing Serializable is what lets onSignIn store it through Android.serialize. The
     * fields are open so subclasses can override them.
     */
    open class HiveAccount() : DataModel(), Serializable {

        companion object {
            /**
             * Fixed serialization id. If it changes, accounts stored under the old id no longer
             * deserialize, and getRecentHiveAccount then returns null.
             */
            private const val serialVersionUID: Long = 35228372852124L
        }

        open var vid: String? = null
        open var uid: String? = null
        open var did: String? = null
        open var accessToken: String? = null
        open var vidType: String? = "v0"
        open var uidSession: String? = null

        internal fun reset() {
            vid = null
            uid = null
            did = null
            accessToken = null
            vidType = "v0"
            uidSession = null
        }
    }
}
