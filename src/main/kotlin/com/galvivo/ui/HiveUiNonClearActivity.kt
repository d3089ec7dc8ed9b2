package com.galvivo.ui

/**
 * HiveUiActivity in a translucent window (its theme in the manifest), for
 * IS_HIVE_UI_NOT_CLEAR_BACKGROUND.
 */
class HiveUiNonClearActivity : HiveUiActivity()
