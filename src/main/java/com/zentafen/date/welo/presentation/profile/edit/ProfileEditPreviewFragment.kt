/*
 * Shows a read-only preview of the profile being edited. It reads the user once from the shared
 * ProfileEditViewModel's userInfoLiveData when the view is created. bindData fills the name, age,
 * constellation, height, shape, distance and VIP badge, then loads the portrait URLs into a locked
 * ImageCardAdapter on the MultiImageContainer and ties a PageIndicator to it. Tap zones on either
 * side step through the photos via switchPage, and tapping the info card opens the profile detail
 * at the photo being shown. A sticky PreviewRefreshPicPositionEvent from the event bus moves the
 * container to a given photo.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.converter.isSvip
import cc.zenlabex.common.converter.isVip
import com.zentafen.date.welo.R
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.event.PreviewRefreshPicPositionEvent
import com.zentafen.date.welo.presentation.find.adapter.ImageCardAdapter
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.imagecard.MultiImageContainer
import com.zentafen.date.welo.presentation.find.imagecard.PageChangeListener
import com.zentafen.date.welo.presentation.find.imagecard.PageIndicator
import com.zentafen.date.welo.presentation.keyboard.Constellation
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment
import com.zentafen.date.welo.presentation.register.RegistHeightFragment
import com.rentavik.architecture.core.util.ArchUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class ProfileEditPreviewFragment : InjectionFragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the preview reads the same user
     * object that the other edit screens change.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    /**
     * Set only in bindData when the user has at least one portrait URL, and null otherwise.
     * switchPage treats null as a count of 0, and onDestroy releases it.
     */
    private var adapter: ImageCardAdapter? = null

    /**
     * Last page index reported by the container's PageChangeListener.
     */
    private var currentPosition: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_profile_edit_preview, container, false)
        // Registering here lets the sticky position event reach onPreviewRefreshPicPositionEvent.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        adapter?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onPreviewRefreshPicPositionEvent(event: PreviewRefreshPicPositionEvent) {
        Timber.d("onEvent FeedRefreshPicPositionEvent" + ArchUtils.getInstance().format(null))
        // Removing the sticky event stops it from being handed again to any later subscriber
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
        view!!.findViewById<MultiImageContainer>(R.id.iamge_card).currentItem = event.currentPosition
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        view!!.findViewById<View>(R.id.preview_back).setOnClickListener { navigateBack() }

        view!!.findViewById<View>(R.id.prev_click_layout).setOnClickListener { switchPage(true) }

        view!!.findViewById<View>(R.id.next_click_layout).setOnClickListener { switchPage(false) }

        // Builds a CardInfo from the container's current index and the shared user, so the detail
        // screen opens on the same photo.
        view!!.findViewById<View>(R.id.info_card).setOnClickListener {
            val info = CardInfo()
            val card = view!!.findViewById<MultiImageContainer>(R.id.iamge_card)
            info.currentImagePosition = card.currentItem
            info.user = editViewModel.userInfoLiveData.value
            info.pageType = 4
            navigator.openProfileDetail(info)

        }

        // Only when a bottom inset exists is the card lifted above it: with dp2px(50f) at 150 px
        // and an inset of 48 px, the bottom margin becomes 198 px. requestLayout makes the changed
        // margin take effect.
        if (ScreenUtils.bottomInset > 0) {
            (view!!.findViewById<View>(R.id.info_card).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ScreenUtils.dp2px(50f) + ScreenUtils.bottomInset
            view!!.findViewById<View>(R.id.info_card).requestLayout()
        }
    }


    /**
     * Steps one photo back or forward and calls startRotation on the container instead when the
     * step would leave the range. For example, with 3 photos at index 2, going forward gives 3,
     * which is not below the count of 3, so it rotates. Going back from index 0 gives -1, which
     * also rotates.
     */
    fun switchPage(isPrev: Boolean) {
        val card = view!!.findViewById<MultiImageContainer>(R.id.iamge_card)
        var currentItem = card.currentItem

        if (isPrev) {
            currentItem--
        } else {
            currentItem++
        }

        if (isPrev && currentItem >= 0) {
            card.currentItem = currentItem
        } else if (!isPrev && currentItem < (adapter?.count ?: 0)) {
            card.currentItem = currentItem
        } else {
            card.startRotation()
        }
    }

    private fun bindData() {
        // With no user loaded, nothing is bound, including the page listener, and the inflated
        // layout defaults stay in place.
        if (editViewModel.userInfoLiveData.value == null) return

        val shapeOptions = editViewModel.shapeOptions
        // A null shape falls back to index 0 of shapeOptions.
        val shape = shapeOptions[editViewModel.userInfoLiveData.value?.shape ?: 0]

        // A missing birthday is passed as 0 to calculateAge.
        val age = RegistBirthdayFragment.calculateAge(editViewModel.userInfoLiveData.value?.birthday
                ?: 0)

        view!!.findViewById<TextView>(R.id.name).text = "${editViewModel.userInfoLiveData.value?.username}    $age"
        view!!.findViewById<TextView>(R.id.tv_libra_info).text =
            Constellation.getConstellationFromDate(editViewModel.userInfoLiveData.value?.birthday.toString()).toString()

        view!!.findViewById<TextView>(R.id.tv_height_info).text =
            RegistHeightFragment.formatHeight(editViewModel.userInfoLiveData.value?.height ?: 0).toString()

        view!!.findViewById<TextView>(R.id.tv_shape_info).text = shape

        view!!.findViewById<TextView>(R.id.location).text = WeloLocationHelper.describeDistance(editViewModel.userInfoLiveData.value?.locX ?: 0,
            editViewModel.userInfoLiveData.value?.locY ?: 0).toString()

        // VIP is tested before SVIP, so a user for whom both checks pass is labelled VIP.
        if (isVip(editViewModel.userInfoLiveData.value!!)) {
            view!!.findViewById<TextView>(R.id.vip_flag)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.vip_flag)?.text = "VIP"
            view!!.findViewById<TextView>(R.id.vip_flag).background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_vip_flag)
        } else if (isSvip(editViewModel.userInfoLiveData.value!!)) {
            view!!.findViewById<TextView>(R.id.vip_flag)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.vip_flag)?.text = "SVIP"
            view!!.findViewById<TextView>(R.id.vip_flag)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_svip_flag)
        } else {
            view!!.findViewById<TextView>(R.id.vip_flag)?.visibility = View.GONE
        }

        // The default portrait from WeloUserinfoDB is passed to getPortraitUrls along with the
        // user.
        val photoUrls = editViewModel.userInfoLiveData.value.getPortraitUrls(true, WeloUserinfoDB.create().userDefaultPortrait)
        // With no URLs, the container gets no adapter. The indicator is only shown for two or more
        // photos, since a single photo has nothing to page through.
        if (photoUrls.size > 0) {
            adapter = ImageCardAdapter(photoUrls)
            adapter?.setLocked(true)
            view!!.findViewById<MultiImageContainer>(R.id.iamge_card).adapter = adapter
            view!!.findViewById<MultiImageContainer>(R.id.iamge_card).reset()
            view!!.findViewById<PageIndicator>(R.id.page_indicator).setContainer(view!!.findViewById(R.id.iamge_card))
            view!!.findViewById<PageIndicator>(R.id.page_indicator).visibility = if (photoUrls.size > 1) View.VISIBLE else View.GONE
        }

        // Keeps the indicator and currentPosition in step with every page the container selects,
        // whether by swipe, tap zone or event.
        view!!.findViewById<MultiImageContainer>(R.id.iamge_card).setListener(object : PageChangeListener {
            override fun onPageSelected(position: Int) {
                view!!.findViewById<PageIndicator>(R.id.page_indicator).setCurrentItem(position)
                currentPosition = position
            }
        })
    }
}
