/*
 * Shows a free-gift offer and a horizontal row of anchors, and lets the user either send the gift
 * to one of them or open that anchor's profile. The offer's coins, charm text and icon come from a
 * remote-config JSON string, and the anchors come from a network request. The loaded list is kept
 * in `anchors`, which both feeds the adapter and is indexed by the click positions the adapter
 * reports. Destroying the view always posts a `StartFreeGiftCountdown` event on the default
 * EventBus.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.dialog.FreeGiftSendSuccessDialog
import com.zentafen.date.welo.presentation.event.StartFreeGiftCountdown
import com.zentafen.date.welo.presentation.find.adapter.FreeGiftAnchorsAdapter
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.architecture.core.image.loadImageWithPlaceholder
import com.rentavik.architecture.core.util.logD
import com.rentavik.architecture.core.util.logW
import com.rentavik.tecentim.utils.NetWorkUtils
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class FreeGiftFragment : InjectionFragment() {

    /**
     * One adapter instance is created with the fragment; the loader fills it and `initViews`
     * attaches it to the RecyclerView, so both see the same data.
     */
    private var adapter = FreeGiftAnchorsAdapter()
    private val tag = "FreeGiftFragment"
    /**
     * Click positions from the adapter index into this list, so it must hold exactly what was last
     * passed to `setAnchors`.
     */
    private var anchors = mutableListOf<UserInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_freegift, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posted on every view teardown, whether it comes from the close button, a gift send or
        // any other cause.
        EventBus.getDefault().post(StartFreeGiftCountdown())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after `initViews`, so the adapter is already attached when results arrive.
        loadGiftList()
    }

    private fun loadGiftList(){
        NetworkRepository.getFreeGiftToHostList({
            val listSize = it.size
            "$tag , size = $listSize".logD()
            // Clearing first replaces the old contents instead of appending, and an empty response
            // leaves an empty row.
            anchors.clear()
            anchors.addAll(it)
            adapter.setAnchors(anchors)
        }, {
            ToastUtils.show(WeloApplication.instance.resources.getString(R.string.key_discovery_dialog_networkisbad))
        }
        )
    }

    private fun initViews() {
        // An empty config string skips the header entirely, and a malformed non-empty string makes
        // `JSONObject` throw. `optString` yields an empty string for a missing key, so with no
        // "rewardCoins" the label reads just "x", while "rewardCoins" 10 gives "x10".
        WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.getBoxFreeGiftKey()).apply {
            if (!TextUtils.isEmpty(this)){
                val json = JSONObject(this)
                requireView().findViewById<TextView>(R.id.tv_coins).text = "x${json.optString("rewardCoins")}"
                val format = resources.getString(R.string.key_freegift_text_charm)
                requireView().findViewById<TextView>(R.id.tv_gift_desc).text = String.format(format, json.optString("rewardCharm").toString())
                val ivRose = requireView().findViewById<ImageView>(R.id.iv_rose)
                loadImageWithPlaceholder(ivRose, json.optString("iconUrl"), R.drawable.icon_freegift_rose)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_recommond_anchor).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // The qualifier is needed because inside `apply` a bare `adapter` would refer to the
            // RecyclerView's own property.
            adapter = this@FreeGiftFragment.adapter
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            navigateBack()
        }

        adapter.setAnchorListener(object : FreeGiftAnchorsAdapter.AnchorClickListener {
            override fun onAnchorAction(position: Int, sendgift : Boolean) {
                if(sendgift)
                {
                    // With no network the tap is ignored silently: no toast, no request and no
                    // navigation back.
                    if(!NetWorkUtils.IsNetWorkEnable(requireContext()))
                        return
                    ToastUtils.show(resources.getString(R.string.key_freegift_toast_sentgift))
                    // The recipient is the anchor at the tapped position, and the goods come from
                    // `GoldCoinConfig`.
                    NetworkRepository.goldPay("",
                        GoldCoinConfig.instance.getFreeGiftGoods(),
                        anchors[position].uid,
                        error = {
                        ToastUtils.show(WeloApplication.instance.resources.getString(R.string.key_discovery_dialog_networkisbad))
                    }, success = {
                        // Show the success dialog a little after the gift was sent
                        GlobalScope.launch(Dispatchers.Main) {
                            // Waits 2000 ms on the main dispatcher before hiding loading and
                            // showing the dialog.
                            delay(2000)
                            lanuchPost {
                                hideLoading()
                                // The dialog appears only when
                                // `CommonUtils.passThreeHundredMsClick()` returns true.
                                if (CommonUtils.passThreeHundredMsClick()) {
                                    val dialog: DialogFragment = FreeGiftSendSuccessDialog(anchors[position])
                                    try {
                                        // The dialog is shown on the main activity's fragment
                                        // manager rather than this fragment's, because
                                        // `navigateBack` is called right after `goldPay` is
                                        // started.
                                        val activity = AppNavigator.mainActivity
                                        if (activity != null) {
                                            val simpleName = FreeGiftSendSuccessDialog::class.java.simpleName
                                            // The tag check keeps a second success dialog from
                                            // stacking on one that is still showing.
                                            if (activity.supportFragmentManager.findFragmentByTag(simpleName) == null) {
                                                dialog.show(activity.supportFragmentManager, simpleName)
                                            } else {
                                                "dialog exist : $simpleName".logW()
                                            }
                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                        }
                        BaseStatisticsAgent.report(EventCodes.eventSendRose, "page_type", anchors[position].uid.toString())
                        WeloUserinfoDB.create().freeGiftSendSuccessCount = WeloUserinfoDB.create().freeGiftSendSuccessCount + 1
                    })
                    // Runs as soon as the payment is requested, whatever its result, so the error
                    // and success callbacks may fire after this fragment has left.
                    navigateBack()
                }
                else
                {
                    // A non-send tap opens the tapped anchor's profile, starting at the first
                    // image.
                    val cardInfo = CardInfo()
                    cardInfo.currentImagePosition = 0
                    cardInfo.user = anchors[position]
                    cardInfo.pageType = 5
                    AppNavigator.instance.openProfileDetail(cardInfo)
                }
            }
        })
    }

}
