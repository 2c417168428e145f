/*
 * Shows a match-success screen for another user: onAttach reads that user from the arguments, then
 * onViewCreated fills a swipeable portrait card, a greeting and a message box. Sending a message
 * through the shared chat view model, or tapping back, leaves the screen. Tap zones on either side
 * move the card through switchPage, which also decides whether the lock icon shows for the new
 * photo. The fragment listens on EventBus from view creation to view destruction, so that a
 * private-photo coin payment can hide the lock.
 */
package com.zentafen.date.welo.presentation.find

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.zentafen.date.welo.presentation.find.adapter.ImageCardAdapter
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.imagecard.PageChangeListener
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusOne
import cc.zenlabex.common.util.CommonUtils
import kotlinx.android.synthetic.main.fragment_matchok.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

/**
 * 匹配成功提示框fragment
 */
class MatchOKFragment : InjectionFragment() {

    /**
     * Koin's sharedViewModel resolves this from the host activity's scope rather than the
     * fragment's own scope.
     */
    private val chatViewModel: ChatMessageViewModel by sharedViewModel()

    /**
     * Set in onAttach, so it is already filled when bindViews and the send handler read it.
     */
    private var user: UserInfo? = null
    /**
     * Stays null when the user has no portrait URLs; switchPage then treats the image count as 0.
     */
    private var imageAdapter: ImageCardAdapter? = null

    private fun bindViews() {
        // Uses an empty name when either the user or the username is null.
        tv_matchok_msg.text = String.format(resources.getString(R.string.key_discovery_dialog_matchsuccessful), user?.username?:"")
        val portraitUrls = user.getPortraitUrls()
        // With no portraits, no adapter is created and the indicator is left as the layout
        // declares it.
        if (portraitUrls.size > 0) {
            imageAdapter = ImageCardAdapter(portraitUrls)
            iamge_card.adapter = imageAdapter
            iamge_card.reset()
            // indicator与iamge_card关联，用于card的枚举
            page_indicator.setContainer(iamge_card)
            // The indicator only appears for two or more photos, since one photo has nothing to
            // page through.
            page_indicator.visibility = if (portraitUrls.size > 1) View.VISIBLE else View.GONE
        }

        // container的listener监听page change事件，更新indicator的样式
        iamge_card.setListener(object : PageChangeListener {
            override fun onPageSelected(position: Int) {
                page_indicator.setCurrentItem(position)
            }
        })

        tv_matchok_back.setOnClickListener {
            navigateBack()
        }

        btn_send.setOnClickListener {
            if (TextUtils.isEmpty(input_view.text))
                ToastUtils.show("请先输入内容")
            else {
                // The conversation id is the user's uid passed through
                // ConversationFragment.addPrefix. On success the screen closes; on error it stays
                // open with the text kept.
                chatViewModel.sendTextMessage(
                    ConversationFragment.addPrefix(user!!.uid.toString()), input_view.text.toString(), object:
                        IUIKitCallBack {
                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtils.show("error, code: $errCode, mes: $errMsg")
                    }

                    override fun onSuccess(data: Any?) {
                        // Any failure while showing the toast is ignored so that navigateBack
                        // still runs.
                        try {
                            ToastUtils.show(
                                WeloApplication.getInstance().resources
                                    .getString(R.string.key_selectionchat_toast_Sendsuccessful))
                        } catch (e: Throwable) {

                        }
                        navigateBack()
                    }
                })
            }
        }

        prev_click_layout.setOnClickListener {
            switchPage(true)
        }

        next_click_layout.setOnClickListener {
            switchPage(false)
        }

        iv_lock.setOnClickListener(LockClickListener)

        // 底部有导航栏时抬高返回按钮
        if (ScreenUtils.navigationBarHeight > 0) {
            val layoutParams = (tv_matchok_back.layoutParams as ConstraintLayout.LayoutParams)
            // For example, with a 126px bar and 40dp equal to 120px at density 3, the margin
            // becomes 246px.
            layoutParams.bottomMargin = ScreenUtils.navigationBarHeight + ScreenUtils.dp2px(40f)
            tv_matchok_back.requestLayout()
        }
    }

    /**
     * A true argument means previous. With 3 images at index 2, next gives 3, which is at least
     * the count of 3, so the card only plays startRotation and the index is unchanged. Index 0
     * with previous behaves the same way.
     */
    fun switchPage(prevOrNext: Boolean) {
        var currentItem = iamge_card.currentItem

        if (prevOrNext) {
            currentItem--
        } else {
            currentItem++
        }
        if (prevOrNext && currentItem < 0) {
            iamge_card.startRotation()
            return
        }
        if (!prevOrNext && currentItem >= (imageAdapter?.count?:0)) {
            iamge_card.startRotation()
            return
        }
        iamge_card.currentItem = currentItem
        val pos = currentItem
        // Empty URL when there is no adapter.
        val imageUrl = imageAdapter?.getImages()?.get(pos)?:""
        // The lock icon is shown exactly when canViewPhoto returns true for this URL and position.
        val showLock = MediaUnlockRecords.canViewPhoto(imageUrl, pos)
        if (showLock) {
            iv_lock.visibility = View.VISIBLE
        } else {
            iv_lock.visibility = View.GONE
        }
    }

    private fun readUserArgument() {
        // Expects a CardInfo with a non-null user under userInfoKey in the arguments.
        val userInfo = requireArguments().getSerializable(userInfoKey) as CardInfo
        user = userInfo.user!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading here means user is set before onViewCreated calls bindViews.
        readUserArgument()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_matchok,
            container, false
        )
        // Paired with the unregister in onDestroyView, so events only arrive while the view
        // exists.
        EventBus.getDefault().register(this)
        return view!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CommonUtils.hideKeyboard(requireContext())
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent) {
        // Only the private-photo goods type re-selects the current card and hides the lock. View
        // access is null-aware, and any exception is ignored.
        if (event.goodsType == GoldCoinConfig.getPrivatePhotoGoods()) {
            try {
                iamge_card?.setCurrentItem(iamge_card?.currentItem ?: 0)
                iv_lock?.visibility = View.GONE
            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Chooses the billing SKU from the current user's status. When neither status check matches,
     * nothing opens.
     */
    private object LockClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.skuForNoStatus())
            } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.skuForStatusOne())
            }
        }
    }

    companion object Factory {
        private val userInfoKey: String = "userInfo"

        fun getUserInfoKey(): String {
            return userInfoKey
        }

        /**
         * Uses the given bundle as the arguments unchanged. Callers must put a CardInfo under
         * getUserInfoKey() for readUserArgument to find.
         */
        fun newInstance(userInfo: Bundle?): NavigationFragment {
            val fragment: NavigationFragment = MatchOKFragment()
            fragment.arguments = userInfo
            return fragment
        }
    }
}
