/*
 * Lets the user pick either the device's current location or one of a saved list of roaming
 * locations, and hands that choice to the shared edit view model when the view is torn down. The
 * roaming list is read from a preference holding a Gson-serialized RoamingLocatinData in
 * setupViews. It grows when a WeloLocationData is posted over EventBus, and it is written back in
 * onDestroyView. selectionMode and pendingLocation hold the current choice, and the tap handlers
 * keep them in step with the entries' isEnabled flags and the current-location check mark. Raw
 * touch coordinates taken on the content view decide where the delete popup appears.
 */
package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cc.zenlabex.common.converter.hasNoStatus
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.base.location.WeloLocationData
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.profile.adapter.ProfileRoamingLocationAdapter
import com.zentafen.date.welo.presentation.profile.bean.RoamingLocatinData
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel
import com.rentavik.architecture.preferences.PreferenceDelegates.preference as preferenceNotNull
import kotlinx.android.synthetic.main.fragment_profile_setting_location.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

class ProfileSettingLocationFragment : InjectionFragment() {
    private var adapter = ProfileRoamingLocationAdapter()
    private var locations = ArrayList<WeloLocationData>()
    /**
     * Stored as a preference string, where an empty value means no list was saved; it is only
     * rewritten when the list has at least one entry.
     */
    var locatinData: String by preferenceNotNull("locationData", "")
    /**
     * 0 means the device location was picked and 1 means a roaming entry was picked; the value is
     * passed to updateLocation together with pendingLocation.
     */
    private var selectionMode = 0
    /**
     * Stays null until a choice is made, and while it is null onDestroyView sends nothing to the
     * view model.
     */
    private var pendingLocation: WeloLocationData? = null
    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    private val gson = Gson()
    /**
     * Raw screen coordinates of the last ACTION_DOWN, set back to 0 on ACTION_UP.
     */
    private var touchX = 0f
    private var touchY = 0f

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.fragment_profile_setting_location, container, false)

        // Unregistered in onDestroy rather than onDestroyView, so the subscription lasts as long
        // as the fragment instance.
        EventBus.getDefault().register(this)
        return inflate!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getLocationData(locationData: WeloLocationData) {
        locations.add(locationData)
        adapter.setItems(locations)
        ToastUtils.show(resources.getString(R.string.key_Ilivenear_toast_Addroaminglocation))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The choice is handed over first; then the list is saved, for example three entries
        // become one JSON object whose data holds those three.
        if (pendingLocation != null) {
            editViewModel.updateLocation(selectionMode, pendingLocation!!)
        }
        if (locations.size > 0) {
            val dataBean = RoamingLocatinData()
            dataBean.data = locations
            val json = gson.toJson(dataBean)
            locatinData = json
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        tv_title.text =
            resources.getString(R.string.key_Ilivenear_text_Ilivenear)
        // When no location data can be built, the label keeps its layout text.
        if (WeloLocationHelper.buildLocationData() != null) {
            tv_location.text =
                WeloLocationHelper.buildLocationData()?.detail
        }
        iv_back.setOnClickListener {
            navigateBack()
        }
        // Remembers where the finger went down so the delete popup can be shown there
        content.setOnTouchListener { v, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.rawX
                    touchY = event.rawY
                }

                MotionEvent.ACTION_UP -> {
                    touchX = 0f
                    touchY = 0f
                }
            }
            // Returning false leaves the event unconsumed, so the touch still reaches normal
            // handling.
            false
        }
        current_location.setOnClickListener {
            // Picking the device location clears every entry's flag, so no roaming entry appears
            // selected alongside the check mark.
            selectionMode = 0
            pendingLocation = WeloLocationHelper.buildLocationData()
            iv_location_select.visibility = View.VISIBLE
            if (locations.size > 0) {
                for (i in locations.indices) {
                    locations[i].isEnabled = false
                }
                adapter.setItems(locations)
            }
        }
        btn_add_location.setOnClickListener {
            // When hasNoStatus is true, the billing dialog for the roaming SKU opens instead of
            // the map.
            val vip = WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()
            if (vip) {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.roamingSku())
            } else {
                navigator.openProfileMap()
            }
        }
        // This must run before the adapter's first setItems call, because it replaces locations
        // with the parsed list.
        if (!TextUtils.isEmpty(locatinData)) {
            val dataBean = gson.fromJson(locatinData, RoamingLocatinData::class.java)
            locations = dataBean.data
        }

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.setOnRoamingLocationListener(object :
            ProfileRoamingLocationAdapter.OnRoamingLocationListener {
            override fun onLocationAction(position: Int, isDelete: Boolean, view: View?) {
                if (isDelete == true) {
                    showDeletePopup(position)
                } else {
                    // The mode is set before the early return, so tapping the entry that is
                    // already selected only changes the mode.
                    selectionMode=1
                    if (locations[position].isEnabled == true) {
                        return;
                    }
                    // Only one entry may be enabled at a time: all flags are cleared, then only
                    // the tapped one is set, and the device check mark is hidden.
                    for (i in locations.indices) {
                        locations[i].isEnabled = false
                    }
                    locations[position].isEnabled = true
                    iv_location_select.visibility = View.GONE
                    pendingLocation = locations[position]
                }

                adapter.setItems(locations)
            }
        })
        adapter.setItems(locations)

        if (ScreenUtils.navigationBarHeight > 0) {
            val layoutParams = btn_add_location.layoutParams as ConstraintLayout.LayoutParams
            // The margin is 20 dp in pixels plus the bar height; for example, a conversion of 60
            // px and a 126 px bar give 186.
            layoutParams.bottomMargin = ScreenUtils.dp2px(20f) + ScreenUtils.navigationBarHeight
            btn_add_location.requestLayout()
        }
    }

    private fun showDeletePopup(position: Int) {
        val locationDeletePopup = LocationDeletePopup(requireContext())
        locationDeletePopup.setPopupFadeEnable(false)
        locationDeletePopup.showPopupWindow(touchX.toInt(), touchY.toInt())
        locationDeletePopup.setOnDeleteClickListener(object : LocationDeletePopup.OnDeleteClickListener {
            override fun onClick() {
                locationDeletePopup.dismiss()
                // The selected location needs a confirmation before it is removed
                if(locations[position].isEnabled==true){
                    confirmDelete(position)
                }else {
                    locations.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

            }

        })
    }

    /**
     * On confirm, the entry is removed and the choice falls back to the device location in mode 0;
     * the cancel callback does nothing.
     */
    fun confirmDelete(position: Int) {
        val tips =
            resources.getString(R.string.key_Ilivenear_toast_deleteroamingaddress)
        navigator.showEnsureDialog(
            tips,
            resources.getString(R.string.key_registered_common_Mynamebackyes),
            resources.getString(R.string.key_registered_common_Mynamebackno),
            {
                locations.removeAt((position))
                adapter.notifyDataSetChanged()
                selectionMode = 0
                pendingLocation = WeloLocationHelper.buildLocationData()
                iv_location_select.visibility = View.VISIBLE
            }, {}
        )
    }

    /**
     * Lets outside code set the mode that onDestroyView reports, independent of the tap handlers.
     */
    fun setSelectionMode(mode: Int) {
        selectionMode = mode
    }

    /**
     * Passing null here means onDestroyView will not call updateLocation.
     */
    fun setPendingLocation(locationData: WeloLocationData?) {
        pendingLocation = locationData
    }
}
