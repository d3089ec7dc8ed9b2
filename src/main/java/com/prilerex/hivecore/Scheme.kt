/*
 * Holds a URL split into scheme, host, path and query map; only url is non-null.
 */
package com.prilerex.hivecore

data class Scheme (
    var scheme: String?,            //=> hivesdk
    var host: String?,
    var path: String?,              //=> /login/run
    var parameter: Map<String, String> = mutableMapOf<String, String>(),
    var url: String
)
