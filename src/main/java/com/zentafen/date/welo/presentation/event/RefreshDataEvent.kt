package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

/**
 * Sticky signal that the daily selection list must be fetched again; it carries no data.
 */
@Keep
class RefreshDataEvent
