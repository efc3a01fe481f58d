package com.obvizo.v2.core.data.models.settings

/** A button as the settings give it: {"font", "backgroundColor"}. */
class GBSettingsButton(val font: GBSettingsFont, val backgroundColor: Int)
