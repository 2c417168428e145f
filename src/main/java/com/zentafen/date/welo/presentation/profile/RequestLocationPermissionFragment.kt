/*
 * Asks the user for fine location access: tapping allow starts a permission request and reacts to
 * its result. Granted closes the screen, denied opens the location settings, and the rationale
 * case shows a toast. Setup also starts an IP place lookup on the network repository, and raises
 * the tips text above the navigation bar when one is present.
 */
package com.zentafen.date.welo.presentation.profile

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.keyboard.LocationSettingsOpener
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import cc.zenlabex.common.stats.BaseStatisticsAgent
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class RequestLocationPermissionFragment : InjectionFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_request_location_permission, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            navigateBack()
        }
        requireView().findViewById<Button>(R.id.btn_allow).setOnClickListener {
            try {
                // The result is observed with viewLifecycleOwner, so updates stop once this view
                // is destroyed, and a repeat tap adds another observer on a new request.
                PermissionHelper(this).requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .observe(viewLifecycleOwner, Observer { permissionResult ->
                        when (permissionResult) {
                            is PermissionResult.Granted -> {
                                navigateBack()
                            }
                            is PermissionResult.Denied -> {
                                // A denial does not retry the request; it sends the user to the
                                // system location settings instead.
                                LocationSettingsOpener.open(requireActivity())
                            }
                            is PermissionResult.ShouldShowRationale -> {
                                ToastUtils.show(resources.getString(R.string.key_location_common_tipscommon))
                            }
                        }
                        // Logs every result, whichever branch handled it, along with AppUtils
                        // info.
                        Timber.d(
                            "request Permission : $permissionResult" + AppUtils.getInstance().getInfo(null)
                        )
                    })
            } catch (e: Exception) {
                // Any exception from building or observing the request is only logged, so the
                // click ends without feedback to the user.
                Timber.e("LivePermissions location : " + e.message)
            }
            // This is outside the try, so the location event is counted on every tap of allow,
            // even when the request throws.
            BaseStatisticsAgent.addRequest(EventCodes.eventGetAppLocation)

        }

        NetworkRepository.getIPPlace(
            {
            },
            {
            }
        )
        // Lift the tips above the bottom inset when there is one
        if (ScreenUtils.navigationBarHeight > 0) {
            (requireView().findViewById<TextView>(R.id.tv_tips).layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                ScreenUtils.dp2px(40F) + ScreenUtils.navigationBarHeight
            // Changing bottomMargin on the existing params is not applied until a new layout pass,
            // which requestLayout triggers. For example, a 48 px bar on a density of 2 gives 80 +
            // 48 = 128 px.
            requireView().findViewById<TextView>(R.id.tv_tips).requestLayout()
        }
    }
}
