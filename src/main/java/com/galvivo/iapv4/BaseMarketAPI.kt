/*
 * Defines the base that each store-specific billing class extends; it holds the init flag, the
 * connected market and two caches of products keyed by marketPid. Optional operations default to
 * sending a NOT_SUPPORTED result straight to the listener on the calling thread. The two
 * product-info helpers turn store products into JSON and send them to IAPV4Network.product. On
 * success they fill the matching cache, fetch the balance, and post the product list and balance
 * to the main thread. getProductInfo(marketPid) returns null until one of those helpers has filled
 * a cache.
 */
package com.galvivo.iapv4

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.galvivo.IAPV4
import com.galvivo.IAPV4.IAPV4Product
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * BaseMarketAPI for Market
 *
 * Each market must inherit BaseMarketAPI.
 */
abstract class BaseMarketAPI internal constructor() {
    /**
     * Only onDestroy in this class writes this flag, resetting it to false.
     */
    var isInitialized: Boolean = false
    /**
     * Stays null until internalProductInfo succeeds, and each later success replaces the whole
     * map.
     */
    protected var consumableProductList: HashMap<String, IAPV4Product>? = null
    /**
     * Lets callers check before reading market, since reading the lateinit property unassigned
     * throws UninitializedPropertyAccessException.
     */
    internal val isMarketValueInitialized: Boolean
        get() = this::market.isInitialized

    /**
     * True only when the map exists and has at least one entry, so a successful response with an
     * empty list still counts as not fetched.
     */
    val isGetConsumableProductList: Boolean
        get() = consumableProductList != null && consumableProductList?.isNotEmpty() == true

    /**
     * Filled only by internalSubscriptionProductInfo, using the same replace-on-success rule as
     * the consumable map.
     */
    protected var subscriptionProductList: HashMap<String, IAPV4Product>? = null
    val isGetSubscriptionProductList: Boolean
        get() = subscriptionProductList != null && subscriptionProductList?.isNotEmpty() == true

    /**
     * [getMarket] Returns Market information according to Market Type.
     *
     * @return Market
     */
    internal lateinit var market: IAPV4Impl.IAPV4Market

    /**
     * [marketConnect] Choose connect billing type before getProductInfo
     *
     * @param listener Returns Result and Market Information of IAPV4
     */
    abstract fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener)

    /**
     * [getProductInfo] Methods in charge of getting product information
     *
     * @param listener Returns product information
     */
    abstract fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener)

    abstract fun purchase(marketPid: String, additionalInfo: String?, listener: IAPV4.IAPV4PurchaseListener)

    /**
     * Default for markets without subscriptions: the listener is called synchronously with a null
     * list and a balance of 0.
     */
    open fun getSubscriptionProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket getSubscriptionProductInfo")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4ProductInfo(result, null, 0)
    }

    /**
     * Default when subscription upgrades are not supported: the listener gets NOT_SUPPORTED and a
     * null purchase.
     */
    open fun purchaseSubscriptionUpdate(marketPid: String, oldMarketPid: String?, additionalInfo: String?,
                                        listener: IAPV4.IAPV4PurchaseListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket purchaseSubscriptionUpdate")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4Purchase(result, null)
    }

    /**
     * [restore] If restore of Market has history, transactionFinish function must call.
     *
     * @param listener Returns notified of the result of each log and termination request
     * when it receives the notification of restore from the market.
     */
    abstract fun restore(listener: IAPV4.IAPV4RestoreListener)

    /**
     * Default NOT_SUPPORTED answer with a null restore list, delivered on the caller's thread.
     */
    open fun restoreSubscription(listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket restoreSubscription")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4Restore(result, null)
    }


    /**
     * [transactionFinish] Final process of payment must notify your game about
     * the force purchase information and end information.
     *
     * @param marketPid
     * @param listener
     */
    abstract fun transactionFinish(marketPid: String, listener: IAPV4.IAPV4TransactionFinishListener)

    /**
     * Returns one NOT_SUPPORTED result per pid, or a single one for an empty list. Three pids give
     * three results, and zero pids give one result next to the empty pid list.
     */
    open fun transactionMultiFinish(marketPidList: ArrayList<String?>, listener: IAPV4.IAPV4TransactionMultiFinishListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket transactionMultiFinish")
        val resultList = ArrayList<ResultAPI>()
        if (marketPidList.isEmpty()) {
            resultList.add(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"))
        } else {
            for (i in marketPidList.indices) {
                resultList.add(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"))
            }
        }
        listener.onIAPV4TransactionMultiFinish(resultList, marketPidList)
    }

    /**
     * Default balance answer: NOT_SUPPORTED with a balance of 0.
     */
    open fun getBalanceInfo(listener: IAPV4.IAPV4BalanceInfoListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket balance")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4Balance(result, 0)
    }

    /**
     * Default for markets with no selection UI; the market info is null.
     */
    open fun showMarketSelection(listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket showPayment")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4MarketInfo(result, null)
    }

    /**
     * Default charge answer, shaped the same as getBalanceInfo.
     */
    open fun showCharge(listener: IAPV4.IAPV4BalanceInfoListener) {
        LoggerImpl.w(null, "[HiveIAP] NotSupportMarket showCharge")
        val result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")
        listener.onIAPV4Balance(result, 0)
    }

    // activity life cycle
    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onResume(activity: Activity) {}
    open fun onPause(activity: Activity) {}
    /**
     * Clears the init flag so the market has to be set up again after the activity is destroyed;
     * the other lifecycle hooks do nothing.
     */
    open fun onDestroy(activity: Activity) {
        isInitialized = false
    }

    /**
     * Searches consumables first, then subscriptions, so a pid present in both resolves to the
     * consumable entry. Returns null when neither cache is loaded or the pid is in neither.
     */
    fun getProductInfo(marketPid: String): IAPV4Product? {
        LoggerImpl.v("[HiveIAP] getProductInfo (marketPid) :" + marketPid)
        if (!isGetConsumableProductList && !isGetSubscriptionProductList) {
            LoggerImpl.w(null, "[HiveIAP] getProductInfo error : product list is null. plz first getProductInfo()")
            return null
        }
        var iapProduct: IAPV4Product? = null
        if (isGetConsumableProductList) iapProduct = consumableProductList?.get(marketPid)
        if (iapProduct != null) {
            return iapProduct
        }
        if (isGetSubscriptionProductList) iapProduct = subscriptionProductList?.get(marketPid)
        if (iapProduct != null) {
            return iapProduct
        }
        // Reached when at least one cache is loaded but neither holds the pid.
        LoggerImpl.w("[HiveIAP] getProductInfo error : product list is null. plz first getProductInfo()")
        return null
    }

    /**
     * get product list
     *
     * @param subLogTag
     * @param baseStoreProducts
     * @param listener
     * @param <T> class Type to implement [MarketProduct]
     */
    protected fun <T : MarketProduct> internalProductInfo(subLogTag: String, baseStoreProducts: ArrayList<T>?, listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] internal $subLogTag productInfo")
        // Every listener call below goes through this handler, so results arrive on the main
        // thread whatever thread the network callback uses.
        val handler = Handler(Looper.getMainLooper())

        val internalProductDetailList = JSONArray()
        val _json = JSONObject()

        // toJSONObject or put may throw JSONException; in that case the error is posted as
        // INTERNAL_ERROR and no network request is made. A null product list sends an empty array.
        try {
            baseStoreProducts?.forEach {
                internalProductDetailList.put(it.toJSONObject())
            }
            _json.put(HiveKeys.KEY_market_product_list, internalProductDetailList)
        } catch (e: JSONException) {
            LoggerImpl.w("[HiveIAP] $subLogTag productInfo Error : $e")
            handler.post {
                listener.onIAPV4ProductInfo(ResultAPI(ResultAPI.INTERNAL_ERROR, ResultAPI.Code.IAPV4ProductInfoJsonException, "[HiveIAP] $subLogTag productInfo Error : $e"), null, 0)
            }
            return
        }
        // Asks the server for consumable product details; list holds the IAPV4Product entries when
        // the request succeeds.
        IAPV4Network.product("consumable", _json) { resultApi, product, list ->
            LoggerImpl.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_PRODUCT")
            // Product response check - hive
            if (product.response.isSuccess && list != null) {
                LoggerImpl.d("[HiveIAP] $subLogTag ProductInfo REQUEST_PRODUCT was successful.")
                // Keys the products by marketPid; if two entries share a pid, the later one
                // overwrites the earlier.
                val products = HashMap<String, IAPV4Product>().apply {
                    list.forEach {
                        this[it.marketPid] = it
                    }
                }
                // Replaces the cache even when list is empty, which leaves
                // isGetConsumableProductList false.
                consumableProductList = products

                // Fetches the balance only after the cache is set. The listener gets the product
                // request's resultApi and list together with whatever balance comes back; the
                // balance call's own result is not passed on.
                IAPV4Impl.getBalanceInfo(object : IAPV4.IAPV4BalanceInfoListener {
                    override fun onIAPV4Balance(result: ResultAPI, balance: Int) {
                        handler.post {
                            listener.onIAPV4ProductInfo(resultApi, list, balance)
                        }
                    }
                })
            } else {
                // On failure the earlier cache is left as it was, and the listener gets a null
                // list with a balance of 0.
                LoggerImpl.w("[HiveIAP] $subLogTag REQUEST_PRODUCT error: $resultApi")
                handler.post {
                    listener.onIAPV4ProductInfo(resultApi, null, 0)
                }
            }
        }
    }

    /**
     *
     * @param subLogTag
     * @param baseStoreProducts
     * @param listener
     * @param <T> class Type to implement [MarketProduct]
     */
    protected fun <T : MarketProduct> internalSubscriptionProductInfo(subLogTag: String, baseStoreProducts: ArrayList<T>?, listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] internal $subLogTag productInfo")
        // Posts all listener calls to the main looper, as in internalProductInfo.
        val handler = Handler(Looper.getMainLooper())

        val internalProductDetailList = JSONArray()
        val _json = JSONObject()

        // A JSONException here ends the call with INTERNAL_ERROR and skips the request.
        try {
            baseStoreProducts?.forEach {
                internalProductDetailList.put(it.toJSONObject())
            }
            _json.put(HiveKeys.KEY_market_product_list, internalProductDetailList)
        } catch (e: JSONException) {
            LoggerImpl.w("[HiveIAP] $subLogTag productInfo Error : $e")
            handler.post {
                listener.onIAPV4ProductInfo(ResultAPI(ResultAPI.INTERNAL_ERROR, ResultAPI.Code.IAPV4ProductInfoJsonException, "[HiveIAP] $subLogTag productInfo Error : $e"), null, 0)
            }
            return
        }
        // Same flow as internalProductInfo, but requests the "subscription" category and fills
        // subscriptionProductList.
        IAPV4Network.product("subscription", _json) { resultApi, product, list ->
            LoggerImpl.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_PRODUCT")
            // Product response check - hive
            if (product.response.isSuccess && list != null) {
                LoggerImpl.d("[HiveIAP] $subLogTag ProductInfo REQUEST_PRODUCT was successful.")
                // Keys the products by marketPid; a repeated pid keeps the last entry.
                val products = HashMap<String, IAPV4Product>().apply {
                    list.forEach {
                        this[it.marketPid] = it
                    }
                }
                // Overwrites the subscription cache; an empty list makes
                // isGetSubscriptionProductList false.
                subscriptionProductList = products

                // The balance is fetched after caching, and the listener then gets the product
                // result together with that balance.
                IAPV4Impl.getBalanceInfo(object : IAPV4.IAPV4BalanceInfoListener {
                    override fun onIAPV4Balance(result: ResultAPI, balance: Int) {
                        handler.post {
                            listener.onIAPV4ProductInfo(resultApi, list, balance)
                        }
                    }
                })
            } else {
                // Failure keeps the previous subscription cache and reports a null list with a
                // balance of 0.
                LoggerImpl.w("[HiveIAP] $subLogTag REQUEST_PRODUCT error: $resultApi")
                handler.post {
                    listener.onIAPV4ProductInfo(resultApi, null, 0)
                }
            }
        }
    }
}
