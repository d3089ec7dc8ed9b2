package com.prilerex.hivecore

import android.content.Context
import android.content.ContextWrapper
import java.util.Locale

/**
 * Keeps the context whose resources the SDK reads: the last one wrapped, in the game's language.
 */
object HiveContext {

    /**
     * Set by wrap; reading it before the first wrap throws.
     */
    lateinit var resourceContext: Context
        private set

    fun wrap(context: Context, language: String): ContextWrapper {
        val config = android.content.res.Configuration(context.resources.configuration)
        if (language.isNotBlank()) {
            config.setLocale(Locale.forLanguageTag(language))
        }
        resourceContext = context.createConfigurationContext(config)
        return ContextWrapper(resourceContext)
    }

    fun updateOrientation(orientation: Int) {
        val config = android.content.res.Configuration(resourceContext.resources.configuration)
        config.orientation = orientation
        resourceContext = resourceContext.createConfigurationContext(config)
    }
}
