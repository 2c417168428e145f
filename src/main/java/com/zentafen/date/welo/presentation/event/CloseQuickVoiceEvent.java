/*
 * Empty marker class with no fields; @Keep stops code shrinking from removing it.
 */
package com.zentafen.date.welo.presentation.event;

import androidx.annotation.Keep;

@Keep
public final class CloseQuickVoiceEvent {}
