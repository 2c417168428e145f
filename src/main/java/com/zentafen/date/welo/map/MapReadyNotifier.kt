/*
 * Calls MapReadyCallback.onMapReadyAndLaidOut once two conditions both hold, in whichever order
 * they arrive: getMapAsync has delivered a non-null GoogleMap, and the fragment's view has a
 * nonzero size. Both waits start in the constructor, and each event sets its flag and then checks
 * both.
 */
package com.zentafen.date.welo.map

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewTreeObserver
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Notifies [toBeNotified] once the map is ready and the map view has been laid out.
 */
class MapReadyNotifier(
    private val mapFragment: SupportMapFragment,
    private val toBeNotified: MapReadyCallback
) : ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    private val mapView = mapFragment.view
    private var mapReady = false
    private var layoutReady = false
    private var map: GoogleMap? = null

    init {
        waitForLayout()
    }

    private fun waitForLayout() {
        // A null view compares unequal to 0 and falls into the else branch, so it counts as laid
        // out without any listener.
        if (mapView?.width == 0 || mapView?.height == 0) {
            mapView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        } else {
            layoutReady = true
        }
        mapFragment.getMapAsync(this)
    }

    /**
     * A null map sets nothing, so the callback is never called.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            this.map = map
            mapReady = true
            notifyIfReady()
        }
    }

    @SuppressLint("NewApi")
    override fun onGlobalLayout() {
        // Removing itself on the first layout makes this listener fire once. Below API 16 only the
        // older method name exists.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN) {
            mapView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
        } else {
            mapView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
        layoutReady = true
        notifyIfReady()
    }

    private fun notifyIfReady() {
        if (layoutReady && mapReady) {
            toBeNotified.onMapReadyAndLaidOut(map)
        }
    }

    interface MapReadyCallback {
        fun onMapReadyAndLaidOut(map: GoogleMap?)
    }
}
