/*
 * Empty class with no members; it has no @Keep annotation.
 */
package com.zentafen.date.welo.presentation.event;

public final class PlaceholderEvent {
}
