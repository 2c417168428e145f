package com.zentafen.date.welo.presentation.like.drag;

/**
 * How the dragged item looks: it tilts up to maxRotation degrees as it moves one item width
 * sideways, and is drawn at scale while held.
 */
public class DragEffects {
    public float maxRotation = 15f;
    public float scale = 1.05f;
}
