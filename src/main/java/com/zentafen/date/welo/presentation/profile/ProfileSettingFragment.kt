/*
 * Shows the profile settings screen: the match gender, location, age range and distance
 * preferences, the do-not-disturb switch, legal links, payment account, logout and a hidden
 * version popup. Preference values come from the shared ProfileEditViewModel's user info; an
 * observer keeps the gender and location labels current, while the sliders read the value once and
 * write back to the view model when a drag ends. When the view is destroyed, a dirty edit model
 * leads to a sticky SettingChangedEvent so other screens can react. The disturb state is kept in
 * WeloUserinfoDB rather than in the view model.
 */
package com.zentafen.date.welo.presentation.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.presentation.event.SettingChangedEvent
import com.zentafen.date.welo.presentation.keyboard.BoostTimer
import com.zentafen.date.welo.presentation.login.LoginFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel
import com.zentafen.date.welo.presentation.profile.widget.PopupDialog
import com.rangeseekbar.OnRangeChangedListener
import com.rangeseekbar.RangeSeekBar
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.utils.DateTimeUtil
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import kotlinx.android.synthetic.main.fragment_profile_setting.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils
import re.vilo.framework.utils.TimeUtil
import timber.log.Timber
import java.util.Date

class ProfileSettingFragment : InjectionFragment() {

    private val editViewModel: ProfileEditViewModel by sharedViewModel()

    private val firebaseUserViewModel: FirebaseUserViewModel by sharedViewModel()

    /**
     * Maps preferGender 1, 2 and 3 to their string resources and any other value to an empty
     * label; the location label is replaced only when both country and city are non-empty, with
     * the state appended after two spaces.
     */
    private val settingObserver = Observer<UserInfo?> {
        try {
            if (it == null) return@Observer

            tv_seek.text = when(it.preferGender) {
                1 -> this@ProfileSettingFragment.getString(R.string.key_registered_btn_IamaMan)
                2 -> this@ProfileSettingFragment.getString(R.string.key_registered_btn_IamaWoman)
                3 -> this@ProfileSettingFragment.getString(R.string.key_registered_btn_WanttodateBoth)
                else -> ""
            }

            if (!TextUtils.isEmpty(it.locCountry) && !TextUtils.isEmpty(it.locCity)) {
                tv_location.text = "${it.locCountry}, ${it.locCity}  ${it.locState}"
            }

        } catch (t: Throwable) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_setting, container, false)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The dirty flag is cleared before posting, so a later destroy with no new edits posts
        // nothing.
        if(editViewModel.isDirty()) {
            editViewModel.setDirty(false)

            Timber.d("抛出了粘性事件，改变setting${ArchUtils.getAppUtils().getVersion(null)}")
            EventBusHelper.postSticky(SettingChangedEvent())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun openUrl(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Starting the intent only when some activity can resolve it avoids a crash on devices
        // without a browser; otherwise the user sees a toast.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            ToastUtils.show(" You don't have any browser to open web page")
        }
    }

    private fun setupViews() {
        tv_title.text = this.resources.getString(R.string.key_setting_text_setting)

        // The device location is shown first; settingObserver may overwrite it later with the
        // profile's location.
        if(WeloLocationHelper.buildLocationData() != null) {
            tv_location.text = WeloLocationHelper.buildLocationData()?.detail
        }

        observeLiveData(editViewModel.getUserInfoLiveData(), settingObserver)

        seekbar_age.setIndicatorTextDecimalFormat("18")

        // These read the live data's current value once, so a value that has not loaded yet is
        // null and the defaults below apply.
        var minAge: Int? = editViewModel.getUserInfoLiveData().value?.preferAgeMin
        var maxAge: Int? = editViewModel.getUserInfoLiveData().value?.preferAgeMax
        var maxDistance: Int? = editViewModel.getUserInfoLiveData().value?.preferDisMax

        // Out-of-range values fall back to defaults, e.g. a null min becomes 18, a max of 120
        // becomes 30, and a distance of 200 becomes 180.
        if(minAge == null || minAge < 18) {
            minAge = 18
        }

        if(maxAge == null || maxAge < 18 || maxAge > 110) {
            maxAge = 30
        }

        if(maxDistance == null || maxDistance < 2 || maxDistance > 179) {
            maxDistance = 180
        }

        tv_age.text = "$minAge-$maxAge"
        tv_distance.text = "$maxDistance km"

        seekbar_age.setProgress(minAge!!.toFloat(), maxAge!!.toFloat())
        // minAge and maxAge are locals captured by this listener: onRangeChanged keeps them in
        // step with the thumbs, and onStopTrackingTouch sends the last values to the view model,
        // so it is updated once per drag rather than on every move.
        seekbar_age.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, left: Boolean) {
            }

            override fun onRangeChanged(view: RangeSeekBar, left: Float, right: Float, isFromUser: Boolean) {
                minAge = left.toInt()
                maxAge = right.toInt()

                // Ages above 100 are shown capped, e.g. thumbs at 25 and 105 display "25-100+",
                // while the raw 105 is still what gets stored.
                val maxAgeText = if(maxAge!! > 100) {
                    "100+"
                } else {
                    maxAge.toString()
                }
                tv_age.text =  "$minAge-$maxAgeText"
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, left: Boolean) {
                editViewModel.updateMarital(minAge!!)
                editViewModel.updateIncome(maxAge!!)
            }
        })

        seekbar_distance.setIndicatorTextDecimalFormat("18")
        // A missing distance becomes 2F, which fails the > 2 test, so the slider starts at 180; a
        // stored 50 starts it at 50.
        val distanceF = editViewModel.getUserInfoLiveData().value?.preferDisMax?.toFloat() ?: 2F
        seekbar_distance.setProgress(if(distanceF > 2) distanceF else 180F)
        seekbar_distance.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, left: Boolean) {

            }

            override fun onRangeChanged(view: RangeSeekBar, left: Float, right: Float, isFromUser: Boolean) {
                // Only the left value is read for this slider.
                maxDistance = left.toInt()
                tv_distance.text = "$maxDistance km"
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, left: Boolean) {
                editViewModel.updateSmoking(maxDistance!!)
            }

        })
        iv_back.setOnClickListener {
            closePane()
        }

        tv_seek.setOnClickListener {
            navigator.pushIfAbsent<ProfileSettingSeekFragment>()
        }

        tv_location.setOnClickListener {
            navigator.pushIfAbsent<ProfileSettingLocationFragment>()
        }

        tv_teamofus.setOnClickListener {
            openUrl(LoginFragment.termsUrl)
        }

        tv_policy.setOnClickListener {
            openUrl(LoginFragment.privacyUrl)
        }

        btn_logout.setOnClickListener {
            confirmLogout()
        }

        tv_payaccount.setOnClickListener {
            navigator.pushIfAbsent<ManagePayAccountFragment>()
        }

        // A disturb mode started less than 5 units ago stays on; otherwise the start time is reset
        val shouldBoostDisturb = WeloUserinfoDB.create().startDisturbModeTime > 0
                && TimeUtil.minutesBetween(WeloUserinfoDB.create().startDisturbModeTime, System.currentTimeMillis()) < 5
        if(shouldBoostDisturb) {
            switch_calling.isChecked = true
        } else {
            WeloUserinfoDB.create().startDisturbModeTime = 0
            switch_calling.isChecked = WeloUserinfoDB.create().startDisturbMode
        }

        // Toggling by hand clears the start time, so the time window above cannot force the switch
        // on at the next setup; the report carries one of two fixed labels chosen by isChecked.
        switch_calling.setOnCheckedChangeListener { buttonView, isChecked ->
            WeloUserinfoDB.create().startDisturbMode = isChecked
            WeloUserinfoDB.create().startDisturbModeTime = 0
            val boostText = when(isChecked) {
                true -> {
                    "开启"
                }
                false -> {
                    "关闭"
                }
            }
            BaseStatisticsAgent.report(EventCodes.eventDisturbButton, "page_type", boostText)
        }

        // The bottom view grows to 40dp plus the status bar height, and requestLayout makes the
        // new height take effect.
        if(ScreenUtils.statusBarHeight > 0) {
            val bottomView = bottom
            (bottomView.layoutParams as ConstraintLayout.LayoutParams).height = ScreenUtils.dpToPx(40f) + ScreenUtils.statusBarHeight
            bottomView.requestLayout()
        }

        // A double tap on the title opens the version info popup
        var lastClickTime: Long = 0
        tv_title.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is updated on every tap, so each tap within 800 ms of the previous one
            // opens the popup again, not only the second.
            if(currentTimeMillis - lastClickTime < 800) {
                showVersionPopup()
            }
            lastClickTime = currentTimeMillis
        }
    }

    private fun showVersionPopup() {
        var name = ""
        var lastUpdateTime = 0L
        // If the package lookup fails, the popup still shows with an empty name and a time built
        // from 0.
        try {
            val packManager = requireContext().packageManager
            val packInfo = packManager.getPackageInfo(requireContext().packageName, 0)
            val appInfo = packInfo.applicationInfo
            name = appInfo.loadLabel(requireContext().packageManager).toString()
            lastUpdateTime = packInfo.lastUpdateTime
        } catch (t: Throwable) {

        }

        var popupHolder = LayoutInflater.from(requireContext()).inflate(R.layout.pop_version_view, null)
        val builder = PopupDialog.Builder(requireContext())
        builder.setAnchorView(popupHolder)
        // Integer division runs first, e.g. a 1080 px width gives 1080 / 4 * 3 = 810 px.
        builder.setSize(ScreenUtils.screenWidth / 4 * 3, ScreenUtils.screenHeight / 4 * 3)
        builder.setDimBackground(true)
        // Dismissing drops this reference to the inflated view.
        builder.setOnDismissListener {
            popupHolder = null
        }
        builder.create().show(popupHolder, Gravity.CENTER, 0, 0)

        // The views are looked up on the inflated layout after show, and each result is
        // null-checked before its text is set.
        val tv_app_name = popupHolder.findViewById<TextView>(R.id.tv_app_name)
        val tv_version_name = popupHolder.findViewById<TextView>(R.id.tv_version_name)
        val tv_version_code = popupHolder.findViewById<TextView>(R.id.tv_version_code)
        val tv_build_type = popupHolder.findViewById<TextView>(R.id.tv_build_type)
        val tv_lastupdatetime = popupHolder.findViewById<TextView>(R.id.tv_lastupdatetime)

        tv_app_name?.text = name
        tv_version_name?.text = "1.2.19"
        tv_version_code?.text = 153.toString()
        tv_build_type?.text = "release"

        tv_lastupdatetime?.text = DateTimeUtil.getTimeFormatText(Date(lastUpdateTime))
    }

    fun confirmLogout() {
        navigator.showEnsureDialog(this.resources.getString(R.string.key_registered_common_Mynamebackwindow),
                this.resources.getString(R.string.key_registered_common_Mynamebackyes),
                this.resources.getString(R.string.key_registered_common_Mynamebackno),
                {
                    // Logout runs only if a user is logged in: the boost timer is cancelled before
                    // logout2, and the free-call guide flag is reset afterwards; the trailing
                    // lambda is empty, so choosing the other option only closes the dialog.
                    if (firebaseUserViewModel.isLogin()) {
                        BoostTimer.cancelTimer()
                        firebaseUserViewModel.logout2()
                        Constants.hasGuideFreeCall = false
                    }
                }) {

                }
    }
}
