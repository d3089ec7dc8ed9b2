/*
 * Builds an encrypted, signed social API request and decodes the matching encrypted response.
 * toCoreRequest sets the URL, lets the base class build the request, then adds a seconds timestamp
 * header and an md5 auth-key header over the plaintext body. It then swaps the body for base64 AES
 * ciphertext keyed from that timestamp. toResponse runs the base class first and then builds
 * DeviceUsePgsResponse, which reverses these steps using the response's own headers before reading
 * the PGS settings.
 */
package com.prilerex.hiveprotocol.socialapi

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.UrlManager

class DeviceUsePgs : SocialApi() {
    lateinit var response: DeviceUsePgsResponse
        private set

    init {
        // The four keys are added to jsonBody at construction, before any request is built.
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_mcc)
        jsonBody.put(HiveKeys.KEY_dcc)
        jsonBody.put(HiveKeys.KEY_retrypgs)
    }

    internal override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.SocialApi.deviceUsePGS
        super.toCoreRequest()

        // Whole seconds as a string, so 5999 ms becomes "5". The same string keys the cipher
        // below.
        val timestamp = "${System.currentTimeMillis() / 1000}"
        coreRequest.header.put("REQ-TIMESTAMP", timestamp)

        // The auth key must be taken from the plaintext body, because the next step replaces the
        // body with ciphertext.
        Crypto.md5(coreRequest.body)?.let { StringUtil.toHexString(it) }?.also {
            coreRequest.header.put("REQ-AUTHKEY", it)
        }

        // AES key: first 16 hex characters of md5(timestamp)
        val keySpec = Crypto.md5(timestamp.toByteArray())?.let { StringUtil.toHexString(it) }?.substring(0, 16)?.toByteArray()
        Crypto.encrypt(Crypto.CryptoType.AES128, keySpec, coreRequest.body)?.let { StringUtil.toBase64Encode(it) }?.also {
            coreRequest.body = it
        }
        return coreRequest
    }

    internal override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        // Reading response before toResponse has run throws, since it is lateinit.
        response = DeviceUsePgsResponse(coreResponse)
    }

    class DeviceUsePgsResponse : SocialApiResponse {
        var usePgs = false
        /**
         * These defaults remain when the call fails or the keys are absent.
         */
        var maxRetryPgs = 1

        constructor(coreResponse: Response) : super(coreResponse) {
            try {
                if (coreResponse.isSuccess) {
                    // The key is rebuilt from the response's timestamp header using the same
                    // recipe as the request.
                    val timestamp = coreResponse.header["REQ-TIMESTAMP"] as String?
                    val keySpec = Crypto.md5(timestamp?.toByteArray())?.let { StringUtil.toHexString(it) }?.substring(0, 16)?.toByteArray()

                    val reqAuthkey = coreResponse.header["REQ-AUTHKEY"] as String?
                    coreResponse.content?.let { StringUtil.toBase64Decode(it) }?.let { body ->
                        Crypto.decrypt(Crypto.CryptoType.AES128, keySpec, body)?.let { dec ->
                            // the auth key header carries md5 of the decrypted content
                            if (reqAuthkey == Crypto.md5(dec)?.let { StringUtil.toHexString(it) })
                                // Decrypted content is accepted only when its hex md5 equals
                                // REQ-AUTHKEY. Otherwise the result becomes DecryptionFailed.
                                contentString = String(dec)
                            else
                                coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                        }
                    }

                    // getInt throws when error_code is missing, which lands in the catch below.
                    errorCode = contentJSONObject.getInt("error_code")
                    errorMsg = contentJSONObject.optString("error_msg")

                    // When isSuccess is false, usePgs stays false and maxRetryPgs stays 1.
                    if (isSuccess) {
                        usePgs = contentJSONObject.optBoolean("use_pgs", false)
                        maxRetryPgs = contentJSONObject.optInt("maxretrypgs", 1)
                    }
                }
            } catch (e: Exception) {
                // Any decode, decrypt or parse exception is logged as a warning and reported as
                // errorCode -1 with the exception text.
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                errorCode = -1
                errorMsg = "[Exception] $e"
            }
        }
    }
}
