package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.assent.Permission
import com.afollestad.assent.e_2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zentafen.date.welo.R
import com.zentafen.date.welo.map.MapReadyNotifier
import com.zentafen.date.welo.base.location.WeloLocationData
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.logging.TimeLog
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.util.log.LogTrace
import re.vilo.framework.utils.BackgroundHandlerThread

class ProfileMapFragment : InjectionFragment(), c_2.f_2, c_2.g_2, c_2.b_2,
    c_2.d_2, c_2.c_3, c_2.e_2, MapReadyNotifier.MapReadyCallback {
    private lateinit var map: c_2
    private var locationMarker: Marker? = null
    private lateinit var iconBitmapDescriptor: BitmapDescriptor
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var geocoderThread: GeocoderThread? = null

    private var savedLocation: WeloLocationData? = null

    private fun setupMap() {
        var mapFragment: SupportMapFragment? =
            (childFragmentManager.findFragmentById(R.id.fragment_map_google) as? SupportMapFragment)
        // Reuses a map fragment already attached after recreation instead of adding a second one.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            // commitAllowingStateLoss does not throw if state was already saved, but the
            // transaction may then be lost on restore.
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_map_google, mapFragment)
                .commitAllowingStateLoss()
        }
        if (mapFragment != null) {
            MapReadyNotifier(mapFragment,  this)
        }
        // Started with the map setup so taps can be queued as soon as the map reports ready.
        geocoderThread = GeocoderThread()
        geocoderThread!!.start()
    }

    /**
     * Written on the main thread in onPause/onResume and read on the geocoder thread, so volatile
     * makes the latest value visible there.
     */
    @Volatile
    private var paused : Boolean = false


    override fun f(marker: Marker) {
        timber.log.a.d("onMarkerDragEnd${LogTrace.getInstance().suffix(null)}")
    }

    override fun g(marker: Marker) {
        timber.log.a.d("onInfoWindowLongClick${LogTrace.getInstance().suffix(null)}")
    }

    override fun e(marker: Marker): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before setupMap, since onMapReady and the geocoder callback both use this
        // lateinit field.
        iconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_pin);
        setupMap()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_map, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The thread started in setupMap ends with the fragment.
        geocoderThread?.quit()
        // Posted only if a location was taken from stored data or from a resolved tap. It is
        // sticky, so a subscriber registering later still receives it.
        savedLocation?.apply {
            EventBusHelper.postSticky(this)
        }
        timber.log.a.d("save location: $savedLocation${LogTrace.getInstance().suffix(null)}")
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }
        view.findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.key_Ilivenear_btn_Addroaminglocation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun b(marker: Marker) {
        timber.log.a.d("onMarkerDragStart${LogTrace.getInstance().suffix(null)}")
    }

    override fun d(marker: Marker) {
        timber.log.a.d("onMarkerDrag${LogTrace.getInstance().suffix(null)}")
    }

    override fun a(marker: Marker) {
        timber.log.a.d("onInfoWindowClick${LogTrace.getInstance().suffix(null)}")
    }

    override fun c(marker: Marker) {
        timber.log.a.d("onInfoWindowClose${LogTrace.getInstance().suffix(null)}")
    }

    override fun onMapReady(googleMap: c_2?) {
        if (googleMap == null) {
            timber.log.a.b("onMapReady error")
            return
        }
        map = googleMap
        infoWindowAdapter = InfoWindowAdapter()
        map.a(infoWindowAdapter)
        map.a(this as c_2.f_2)
        map.a(this as c_2.b_2)
        map.a(this as c_2.g_2)
        map.a(this  as c_2.c_3)
        map.a(this as c_2.d_2)
        map.a(this as c_2.e_2)
        map.a("Map with lots of markers.")
        e_2.a(this, arrayOf(Permission.ACCESS_FINE_LOCATION)) {
            it.a(Permission.ACCESS_FINE_LOCATION)
        }
        // Fallback position used when no stored location exists.
        var latLng = LatLng(-33.852, 151.211)
        locationMarker = map.a(createMarkerOptions(latLng, "mylocation address"))
        val localData = WeloLocationHelper.buildLocationData()
        // With no stored data the marker stays at the default position and savedLocation stays
        // null. For example, stored lat -338520 and lng 1512110 give -33.852, 151.211.
        if (localData != null) {
            // Stored coordinates are scaled by 10000
            latLng = LatLng(localData.lat / 10000.0, localData.lng / 10000.0)
            locationMarker?.c()
            locationMarker = map.a(createMarkerOptions(latLng, localData.detail ?: ""))
            savedLocation = localData
        }
        // The icon and the final marker call run after either branch, so both the default and the
        // stored marker get the pin.
        locationMarker?.setIcon(iconBitmapDescriptor)
        locationMarker?.d()
        map.a(CameraUpdateFactory.newLatLng(latLng))
    }

    fun createMarkerOptions(position: LatLng, snippet: String): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.position(position)
        markerOptions.c("My Location");
        markerOptions.snippet(snippet)
        return markerOptions
    }

    override fun a(latLng: LatLng) {
        // Only the latest tapped position gets resolved
        geocoderThread?.removeMessages(1)
        // The tapped LatLng travels in obj under what=1, the only code GeocoderThread handles.
        geocoderThread?.sendMessage(1, 0, 0, latLng)
    }



    inner class GeocoderThread : BackgroundHandlerThread(BaseApplication.reset(), "geocoderThread"){
        override fun handleMessage(msg: Message?): Boolean {
            msg?.let {
                when(it.what){
                    1->{
                        val timeLog = TimeLog("sam_fun")
                        // Skips the lookup when uid2 is 0 or the fragment is paused; the tap is
                        // then dropped, not retried.
                        if(UserPrefs.getInstance().uid2 != 0 && !paused){
                            val data = it.obj as LatLng
                            NetworkRepository.getGeoPlaceWithoutIOThread(data.b, data.a_4, 0, onSuccess = {
                                timber.log.a.d("GeocoderThread localData: $it${LogTrace.getInstance().suffix(null)}")
                                val address = it.detail
                                if(address != null){
                                    // The marker and savedLocation are replaced only when the
                                    // lookup returns a non-null detail, so a failed or empty
                                    // result keeps the previous marker.
                                    locationMarker?.c()
                                    locationMarker = map.a(createMarkerOptions(data, address))
                                    locationMarker?.d()
                                    locationMarker?.setIcon(iconBitmapDescriptor)
                                    savedLocation = it
                                }
                            })
                        }
                        timeLog.end()
                        // Every message, handled or not, returns false.
                        return false
                    }
                    else->{
                        return false
                    }
                }
            }
            return false
        }
    }

    inner class InfoWindowAdapter : c_2.a {
        /**
         * Inflated once and reused for every marker; fillContents overwrites title and snippet on
         * each call.
         */
        private val contentView = getLayoutInflater().inflate(R.layout.custom_map_info_contents, null)

        override fun a(marker: Marker): View {
            fillContents(marker, contentView)
            return contentView
        }

        override fun b(marker: Marker): View? {
            return null
        }

        private fun fillContents(marker: Marker, view: View) {
            (view.findViewById<View>(R.id.iv_plane) as ImageView).setImageResource(R.mipmap.icon_map_plane)
            val title = marker.b()
            val titleUi = view.findViewById<TextView>(R.id.title)
            // A null title or snippet shows as empty text, never stale text from the previous
            // marker.
            titleUi.text = title ?: ""

            val snippet = marker.a()

            val snippetUi = view.findViewById<TextView>(R.id.snippet)
            snippetUi.text = snippet ?: ""
        }
    }

    companion object {
    }
}
