/*
 * Shows a map with one location pin, lets the user tap a new spot, and looks up an address for the
 * tapped coordinates. Setup starts in onActivityCreated: the map fragment is found or created, and
 * MapReadyNotifier later hands the laid-out map to onMapReadyAndLaidOut, which installs listeners
 * and the first pin. Map taps are posted as messages to GeocoderThread, which calls
 * NetworkRepository and swaps the marker when an address comes back. The newest resolved location
 * lives in savedLocation and is posted as a sticky event in onDestroy.
 */
package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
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
import com.rentavik.architecture.core.util.ArchUtils.AppUtils as LogTrace
import timber.log.Timber
import re.vilo.framework.utils.BackgroundHandlerThread

class ProfileMapFragment : InjectionFragment(), GoogleMap.OnMarkerDragListener, GoogleMap.OnInfoWindowLongClickListener, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener, GoogleMap.OnMapClickListener, MapReadyNotifier.MapReadyCallback {
    private lateinit var map: GoogleMap
    private var locationMarker: Marker? = null
    /**
     * Loaded in onActivityCreated before setupMap runs, so it is ready before the map callback or
     * the geocoder result applies it to a marker.
     */
    private lateinit var iconBitmapDescriptor: BitmapDescriptor
    private var infoWindowAdapter: InfoWindowAdapter? = null
    /**
     * Created and started in setupMap and quit in onDestroy; it stays null until setupMap runs, so
     * the safe calls skip any earlier use.
     */
    private var geocoderThread: GeocoderThread? = null

    /**
     * Starts null and is filled from stored location data or from a successful geocode; onDestroy
     * posts it only when non-null.
     */
    private var savedLocation: WeloLocationData? = null

    private fun setupMap() {
        // Reuses a map fragment already in the child manager, such as one restored after
        // recreation, so a second map is not added over the first.
        var mapFragment: SupportMapFragment? =
            (childFragmentManager.findFragmentById(R.id.fragment_map_google) as? SupportMapFragment)
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_map_google, mapFragment)
                .commitAllowingStateLoss()
        }
        if (mapFragment != null) {
            // Passing this as the callback routes the ready map to onMapReadyAndLaidOut; listeners
            // and markers exist only after that call.
            MapReadyNotifier(mapFragment,  this)
        }
        geocoderThread = GeocoderThread()
        geocoderThread!!.start()
    }

    /**
     * Written on the main thread in onPause and onResume but read inside
     * GeocoderThread.handleMessage, so changes must be visible across threads.
     */
    @Volatile
    private var paused : Boolean = false


    override fun onMarkerDragEnd(marker: Marker) {
        Timber.d("onMarkerDragEnd${LogTrace.getInstance().suffix(null)}")
    }

    override fun onInfoWindowLongClick(marker: Marker) {
        Timber.d("onInfoWindowLongClick${LogTrace.getInstance().suffix(null)}")
    }

    /**
     * Returning false keeps the map's default reaction to a marker tap instead of consuming the
     * event.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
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
        geocoderThread?.quit()
        // Posted as sticky so a subscriber that registers after this fragment is gone still
        // receives the last chosen location.
        savedLocation?.apply {
            EventBusHelper.postSticky(this)
        }
        Timber.d("save location: $savedLocation${LogTrace.getInstance().suffix(null)}")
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

    override fun onMarkerDragStart(marker: Marker) {
        Timber.d("onMarkerDragStart${LogTrace.getInstance().suffix(null)}")
    }

    override fun onMarkerDrag(marker: Marker) {
        Timber.d("onMarkerDrag${LogTrace.getInstance().suffix(null)}")
    }

    override fun onInfoWindowClick(marker: Marker) {
        Timber.d("onInfoWindowClick${LogTrace.getInstance().suffix(null)}")
    }

    override fun onInfoWindowClose(marker: Marker) {
        Timber.d("onInfoWindowClose${LogTrace.getInstance().suffix(null)}")
    }

    override fun onMapReadyAndLaidOut(googleMap: GoogleMap?) {
        // On a null map the method returns before any listener is set, so map taps never reach the
        // geocoder thread and map stays uninitialized.
        if (googleMap == null) {
            Timber.e("onMapReady error")
            return
        }
        map = googleMap
        infoWindowAdapter = InfoWindowAdapter()
        map.setInfoWindowAdapter(infoWindowAdapter)
        map.setOnMarkerDragListener(this)
        map.setOnInfoWindowLongClickListener(this)
        map.setOnMarkerClickListener(this)
        map.setOnInfoWindowClickListener(this)
        map.setOnInfoWindowCloseListener(this)
        map.setOnMapClickListener(this)
        map.setContentDescription("Map with lots of markers.")
        askForPermissions(Permission.ACCESS_FINE_LOCATION) {
            it.isAllGranted(Permission.ACCESS_FINE_LOCATION)
        }
        // Fallback position for the first pin, used only when no stored location data is returned
        // below.
        var latLng = LatLng(-33.852, 151.211)
        locationMarker = map.addMarker(createMarkerOptions(latLng, "mylocation address"))
        val localData = WeloLocationHelper.buildLocationData()
        // With stored data the placeholder pin is replaced; for example a stored lat of 338520
        // becomes 33.852 degrees after division.
        if (localData != null) {
            // Stored coordinates are scaled by 10000
            latLng = LatLng(localData.lat / 10000.0, localData.lng / 10000.0)
            locationMarker?.remove()
            locationMarker = map.addMarker(createMarkerOptions(latLng, localData.detail ?: ""))
            savedLocation = localData
        }
        // Icon, info window and camera apply to whichever marker survived the branch above, so the
        // view always centers on the pin.
        locationMarker?.setIcon(iconBitmapDescriptor)
        locationMarker?.showInfoWindow()
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /**
     * The title is always fixed; only the snippet varies and carries the address text that
     * InfoWindowAdapter shows.
     */
    fun createMarkerOptions(position: LatLng, snippet: String): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.position(position)
        markerOptions.title("My Location");
        markerOptions.snippet(snippet)
        return markerOptions
    }

    override fun onMapClick(latLng: LatLng) {
        // Only the latest tapped position gets resolved
        geocoderThread?.removeMessages(1)
        // The tapped LatLng travels as the message object and is read back as obj in handleMessage
        // under what 1.
        geocoderThread?.sendMessage(1, 0, 0, latLng)
    }



    /**
     * Handles geocode requests one message at a time; only what 1 does work, every message returns
     * false.
     */
    inner class GeocoderThread : BackgroundHandlerThread(BaseApplication.reset(), "geocoderThread"){
        override fun handleMessage(msg: Message?): Boolean {
            msg?.let {
                when(it.what){
                    1->{
                        val timeLog = TimeLog("sam_fun")
                        // A tap with uid2 of zero or while paused is dropped and never retried;
                        // the marker keeps its previous place.
                        if(UserPrefs.getInstance().uid2 != 0 && !paused){
                            val data = it.obj as LatLng
                            // Longitude is passed before latitude; the success callback replaces
                            // the marker only when the result has a detail text, otherwise marker
                            // and savedLocation stay unchanged.
                            NetworkRepository.getGeoPlaceWithoutIOThread(data.longitude, data.latitude, 0, success = {
                                Timber.d("GeocoderThread localData: $it${LogTrace.getInstance().suffix(null)}")
                                val address = it.detail
                                if(address != null){
                                    locationMarker?.remove()
                                    locationMarker = map.addMarker(createMarkerOptions(data, address))
                                    locationMarker?.showInfoWindow()
                                    locationMarker?.setIcon(iconBitmapDescriptor)
                                    savedLocation = it
                                }
                            })
                        }
                        // Ends after the repository call returns, and also when the request was
                        // skipped by the check above.
                        timeLog.end()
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

    inner class InfoWindowAdapter : GoogleMap.InfoWindowAdapter {
        /**
         * One view is inflated per adapter and reused for every marker, so each call overwrites
         * the previous marker's text.
         */
        private val contentView = getLayoutInflater().inflate(R.layout.custom_map_info_contents, null)

        override fun getInfoContents(marker: Marker): View {
            fillContents(marker, contentView)
            return contentView
        }

        /**
         * Returning null keeps the map's default window frame and asks getInfoContents for the
         * inner view.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        private fun fillContents(marker: Marker, view: View) {
            (view.findViewById<View>(R.id.iv_plane) as ImageView).setImageResource(R.mipmap.icon_map_plane)
            val title = marker.title
            val titleUi = view.findViewById<TextView>(R.id.title)
            // A null title or snippet is shown as an empty line instead of leaving the old
            // marker's text in the reused view.
            titleUi.text = title ?: ""

            val snippet = marker.snippet

            val snippetUi = view.findViewById<TextView>(R.id.snippet)
            snippetUi.text = snippet ?: ""
        }
    }

    companion object {
    }
}
