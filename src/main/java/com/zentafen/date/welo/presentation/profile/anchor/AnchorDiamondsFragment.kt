/*
 * Wallet pane for a host: it fetches the diamond balance, shows it with a dollar estimate, and
 * offers an exchange button, a link to the diamonds record page and a hint that appears on tap.
 * initData runs before initViews. Both read the current user info and use hasCountAboveOne to
 * choose between the paired rate and threshold constants. The diamonds field is filled only by the
 * asynchronous getDiamond callback, so until that returns, the exchange button compares against 0.
 */
package com.zentafen.date.welo.presentation.profile.anchor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cc.zenlabex.common.converter.hasCountAboveOne

import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.tecentim.config.Constants

import java.text.DecimalFormat

class AnchorDiamondsFragment : InjectionFragment() {

    /**
     * Holds the last balance from getDiamond and stays 0 until a request succeeds.
     */
    private var diamonds: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_anchor_dimonds, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
    }

    private fun initViews() {
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.key_welowallet_title_welowallet)

        // The threshold and the rate use the same hasCountAboveOne test. Both are read once, when
        // the view is built, so later changes to the user info show only after the view is
        // recreated.
        val anchorLest = if (WeloUserInfoRepository.userInfoLiveData.value.hasCountAboveOne()) Constants.anchorLeast2 else Constants.anchorLeast1
        val tvHint = requireView().findViewById<TextView>(R.id.tv_hint)
        val anchorRate = if(WeloUserInfoRepository.userInfoLiveData.value.hasCountAboveOne()) Constants.anchorRate2 else Constants.anchorRate1
        // The chosen rate fills the placeholder of the exchange-rate hint.
        tvHint.text = String.format(resources.getString(R.string.key_wallet_exchange_rate), anchorRate)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            closePane()
        }

        requireView().findViewById<TextView>(R.id.tv_rewards).setOnClickListener {
            // At or above the threshold the reward-goal toast is shown; below it, the other toast
            // is formatted with anchorLeast1.
            if (diamonds >= anchorLest) {
                ToastUtils.show(resources.getString(R.string.key_welowallet_toast_exchangerewardgoal))
            } else {
                val msg = String.format(
                    resources.getString(R.string.key_welowallet_toast_exchangerewards),
                    Constants.anchorLeast1
                )
                ToastUtils.show(msg)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_billing).setOnClickListener {
            val nav = navigator
            try {
                // open the record page only if it is not there yet
                if (!nav.containsFragment(AnchorDiamondsRecordFragment::class.java.simpleName, nav.mainNavigationController)) {
                    // Exceptions from the lookup or the push are swallowed, as on the apply pane.
                    val fragment: NavigationFragment = AnchorDiamondsRecordFragment()
                    fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(nav.mainNavigationController)
                    nav.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }

        requireView().findViewById<TextView>(R.id.tv_maoneys).setOnClickListener {
            val hint = requireView().findViewById<TextView>(R.id.tv_hint)
            // Putting the pivot at the left bottom corner makes the hint scale from that point.
            hint.pivotX = 0f
            hint.pivotY = hint.measuredHeight.toFloat()
            AnimationHelper.playScaleAnimation(hint, 500, 0f, 0.5f, 1.0f)
            AnimationHelper.playScaleAnimation(hint, 500, 0f, 0.5f, 1.0f)
            // After 2.5 seconds the hint is collapsed back to zero scale. The view is looked up
            // through the nullable view, so nothing happens if the view was destroyed in the
            // meantime.
            hint.postDelayed({
                view?.findViewById<TextView>(R.id.tv_hint)?.scaleX = 0f
                view?.findViewById<TextView>(R.id.tv_hint)?.scaleY = 0f
            }, 2500)
        }
    }

    private fun initData() {
        // Always two decimals: 1500 diamonds at a rate of 100 give "≈ $15.00".
        val decimal = DecimalFormat("0.00")

        val tvDesc3 = requireView().findViewById<TextView>(R.id.tv_desc3)
        // Nine values from GoldCoinConfig and Constants are formatted, in this order, into the
        // explanation text.
        tvDesc3.text = String.format(
            resources.getString(R.string.key_welowallet_text_explainsix),
            GoldCoinConfig.instance.callType,
            GoldCoinConfig.instance.chatPrice,
            Constants.MatchCallVaildEarnMoney,
            Constants.quickDataCallAnchorFreeTime,
            Constants.MatchCallMaxTimes,
            Constants.TrialCallEarnMoney,
            Constants.TrialCallValidTime,
            GoldCoinConfig.instance.privatePhotoType,
            GoldCoinConfig.instance.privateVideoType
        )

        // The rate is chosen before the request, so the dollar estimate uses the user info as it
        // was at call time.
        val rate = if (WeloUserInfoRepository.userInfoLiveData.value.hasCountAboveOne()) Constants.anchorRate2 else Constants.anchorRate1
        // The success callback reaches views only through the nullable view. A reply that arrives
        // after onDestroyView therefore updates nothing on screen, but it still stores the balance
        // in diamonds.
        NetworkRepository.getDiamond(success = {
            view?.findViewById<TextView>(R.id.tv_diamonds_tips)?.text = it.toString()
            view?.findViewById<TextView>(R.id.tv_maoneys)?.text = "≈ $" + decimal.format(it / rate.toFloat())
            this@AnchorDiamondsFragment.diamonds = it
        }, error = {
            try {
                // The string comes from the application instance, not the fragment's resources, so
                // it does not depend on the fragment still being attached.
                ToastUtils.show(WeloApplication.getInstance().getString(R.string.key_discovery_dialog_networkisbad))
            } catch (e: Throwable) {
                // a failing toast is ignored
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
