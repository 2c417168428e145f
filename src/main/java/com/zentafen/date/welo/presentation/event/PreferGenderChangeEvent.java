package com.zentafen.date.welo.presentation.event;

import androidx.annotation.Keep;

/**
 * 偏好性别发生变化了
 */
@Keep
public final class PreferGenderChangeEvent {}
