/*
 * An empty marker class kept by @Keep; it carries no data beyond its type.
 */
package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

@Keep
public final class playEvent {

}
