package com.prilerex.hivecore

/**
 * Settings the game gives the SDK. A blank gameLanguage keeps the device's language.
 */
object Configuration {
    var gameLanguage: String = ""
    var sdkVersion: String = ""
}
