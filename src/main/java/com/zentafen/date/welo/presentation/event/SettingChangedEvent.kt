package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

/**
 * Sticky signal that the match settings (age, distance, seek gender) were changed; it carries no data.
 */
@Keep
class SettingChangedEvent
