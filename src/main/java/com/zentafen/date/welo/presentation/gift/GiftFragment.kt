/*
 * Shows a bottom-sheet gift picker in a four-column grid with the user's live coin balance and a
 * recharge button. Tapping a gift posts a SendGiftEvent tagged with pager_type, marks that gift as
 * the only selected one, and reports a statistics event. The view setup runs in a fixed order:
 * onCreateView registers with EventBus and onViewCreated fills the grid and starts a forever coin
 * observer. onDestroyView releases both, and a CloseGiftDialogEvent carrying the same pager value
 * dismisses the sheet.
 */
package com.zentafen.date.welo.presentation.gift

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.data.GiftData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.event.CloseGiftDialogEvent
import com.zentafen.date.welo.presentation.event.SendGiftEvent
import com.zentafen.date.welo.presentation.gift.adapter.GiftAdapter
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.rentavik.architecture.core.util.ArchUtils
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import kotlinx.android.synthetic.main.fragment_gift.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class GiftFragment(private val pager_type: String) : BottomSheetDialogFragment() {

    /**
     * Height in dp; onCreateDialog converts it to pixels for the sheet and passes the full screen
     * height as the second size.
     */
    private var sheetHeight = 290F

    /**
     * The same list instance is handed to the adapter, so changing selected flags here and calling
     * notifyDataSetChanged redraws the grid without passing the list again.
     */
    private var gifts: List<GiftData>? = null

    private val coinObserver = object : Observer<Int> {
        override fun onChanged(t: Int?) {
            Timber.d("recive golde change : $t" + ArchUtils.instance.callerInfo(null))
            tv_coin_balance?.text = t.toString()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val adapter = GiftAdapter()
        recycler_gift.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler_gift.adapter = adapter

        // If loadGiftList returns null, setGifts ignores it and the grid stays empty, and every
        // gifts?. call in the click handler then does nothing.
        gifts = ChatHelper.loadGiftList()
        adapter.setGifts(gifts)

        adapter.setListener(object : GiftAdapter.OnGiftClickListener {
            override fun onGiftClick(position: Int) {
                val sendGiftEvent = SendGiftEvent()
                // pagerType lets subscribers tell which screen sent the gift, the same value
                // closeEvent matches on.
                sendGiftEvent.giftData = gifts?.get(position)
                sendGiftEvent.pagerType = pager_type
                EventBus.getDefault().post(sendGiftEvent)

                // Single selection works by clearing every flag and then setting the tapped one:
                // after index 0, a tap on index 2 leaves only 2 selected.
                gifts?.forEach {
                    it.selected = false
                }
                gifts?.get(position)?.selected = true
                adapter.notifyDataSetChanged()

                // Location is sent as "country,city" from the current user info; with no user info
                // loaded it becomes "null,null".
                BaseStatisticsAgent.report(
                    EventCodes.eventGiftSend,
                    "giftId", sendGiftEvent.giftData?.id,
                    "location",
                    "${WeloUserInfoRepository.userInfoLiveData.value?.locCountry},${WeloUserInfoRepository.userInfoLiveData.value?.locCity}"
                )
            }
        })

        tv_coin_balance.text = GoldCoinConfig.getCoinBalance().toString()
        tv_recharge.setOnClickListener(RechargeClickListener)
        // observeForever is not tied to a lifecycle, so the observer stays active until
        // onDestroyView removes it; the balance text is seeded from getCoinBalance before the
        // first emission.
        GoldCoinConfig.getGoldCoinLiveData().observeForever(coinObserver)

        // Only these three pager values send a gift-open statistic, and any other value reports
        // nothing.
        when (pager_type) {
            "chat" ->
                BaseStatisticsAgent.report(EventCodes.eventGift, "page_type", "chatin")
            "profile" ->
                BaseStatisticsAgent.report(EventCodes.eventGift, "page_type", "itprofile")
            "video_call" ->
                BaseStatisticsAgent.report(EventCodes.eventGift, "page_type", "video")
        }
    }

    /**
     * A stateless object with no fragment reference: the billing page type depends on whether the
     * current user info passes hasStatusTwo, and both branches open the same non-full-screen
     * "gift" page.
     */
    private object RechargeClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            val isPay = WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()

            if (isPay) {
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.getPaidPageType(),
                    pageName = "gift",
                    fullScreen = false
                )
            } else {
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.getFreePageType(),
                    pageName = "gift",
                    fullScreen = false
                )
            }
        }
    }

    private fun setupImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.giftbg)
            .init()
    }

    /**
     * Runs on the main thread; only the sheet whose pager_type matches closes, and
     * dismissAllowingStateLoss still works after the state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeEvent(evevt: CloseGiftDialogEvent) {
        if (evevt.pager.equals(pager_type)) {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        prepareAttach()
    }

    /**
     * Builds the sheet with the gift style and fixed pixel heights; tapping outside cancels it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return CustomHeightBottomSheetDialog(
            requireContext(),
            R.style.GiftDialogStyle,
            ScreenUtils.dpToPx(sheetHeight),
            ScreenUtils.screenHeight
        ).apply {
            setCanceledOnTouchOutside(true)
        }
    }

    private fun prepareAttach() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gift, container, false)
        // EventBus throws if the same subscriber registers twice, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        // Sets the navigation bar to the gift background colour while the sheet is shown.
        setupImmersionBar()
        return view!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this removal the forever observer would keep updating a destroyed view's balance
        // text.
        GoldCoinConfig.getGoldCoinLiveData().removeObserver(coinObserver)
        EventBus.getDefault().unregister(this)
    }
}
