package com.zentafen.date.welo.base.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.rentavik.architecture.config.UserPrefs
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The device location: listened to while the main activity is shown, turned into a place by the
 * server and stored on the user. Coordinates are degrees times 10000, as the protocol has them.
 */
object WeloLocationHelper : LocationListener {
    /** Updates closer than this (ms) are ignored. */
    private const val MIN_INTERVAL = 10 * 60 * 1000L
    private var lastReported = 0L

    private fun locationManager(context: Context) =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    private fun hasPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    fun startListening(activity: Activity) {
        if (!hasPermission(activity)) return
        val manager = locationManager(activity) ?: return
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, MIN_INTERVAL, 1000f, this)
        }
    }

    fun stopListening(activity: Activity) {
        locationManager(activity)?.removeUpdates(this)
    }

    /**
     * Reports the last known location now, and listens for newer ones.
     */
    @SuppressLint("MissingPermission")
    fun startLocation(activity: Activity) {
        if (!hasPermission(activity)) return
        val manager = locationManager(activity) ?: return
        lastReported = 0L
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }?.let { onLocationChanged(it) }
        startListening(activity)
    }

    override fun onLocationChanged(location: Location) {
        val now = System.currentTimeMillis()
        if (now - lastReported < MIN_INTERVAL) return
        lastReported = now
        GlobalScope.launch(Dispatchers.IO) {
            // locX is the longitude and locY the latitude.
            NetworkRepository.getGeoPlaceWithoutIOThread(location.longitude, location.latitude, 1, { place ->
                Timber.d("location place: $place")
                NetworkRepository.updateUserinfoLocation(UserPrefs.instance.uid, place)
            })
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    /**
     * The current user's stored location, or null when the user has none.
     */
    fun buildLocationData(): WeloLocationData? {
        val user = WeloUserInfoRepository.userInfoLiveData.value ?: return null
        if (user.locX == 0 && user.locY == 0) return null
        return WeloLocationData().apply {
            lat = user.locY
            lng = user.locX
            country = user.locCountry
            state = user.locState
            city = user.locCity
            detail = listOf(user.locCity, user.locState, user.locCountry).filter { !it.isNullOrEmpty() }.joinToString(", ")
            isEnabled = true
        }
    }

    /**
     * The distance from the current user to a user at (locX, locY), as "12 km"; empty when either
     * side has no location.
     */
    @JvmStatic
    fun describeDistance(locX: Int, locY: Int): String {
        val own = buildLocationData() ?: return ""
        if (locX == 0 && locY == 0) return ""
        val result = FloatArray(1)
        Location.distanceBetween(own.lat / 10000.0, own.lng / 10000.0, locY / 10000.0, locX / 10000.0, result)
        val km = result[0] / 1000
        return if (km < 1) "< 1 km" else "${km.toInt()} km"
    }
}
