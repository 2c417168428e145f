/*
 * Shows a dialog listing recommended anchors fetched from NetworkRepository.getMatchRecommend, and
 * lets the user page through them, open an anchor's profile or start a video call with one.
 * onViewCreated wires the list and buttons first, then starts the first fetch, and each successful
 * fetch replaces anchors and refills the adapter. Paging, profile opening and calling all read the
 * shared anchors list, so an adapter position is resolved against whichever list was set last. The
 * ids list grows across fetches and is sent as the exclusion list.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.dialog.adapter.RecommondAnchorAdapter
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.weloapps.protocol.UserInfo

class RecommondAnchorDialog : DialogFragment() {

    /**
     * Because isCancelable is true, the back key can close the dialog, but
     * setCanceledOnTouchOutside(false) means taps outside it do not.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommond_anchor, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the batch the adapter currently shows; paging replaces it with a shorter tail rather
     * than removing items from it.
     */
    private var anchors: List<UserInfo> = mutableListOf()
    /**
     * Uids sent as exclude_uids on every fetch; only the first two anchors of each fetched batch
     * are added, and nothing clears it while the dialog lives.
     */
    private var ids: MutableList<Int> = mutableListOf()
    private var adapter: RecommondAnchorAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        queryHttp()
    }

    private fun initView() {
        adapter = RecommondAnchorAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_recommond).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@RecommondAnchorDialog.adapter
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<View>(R.id.change_content).setOnClickListener {
            // Show the next anchors of the current list, or load a new batch when too few remain
            if (anchors.size > 3) {
                // Drops the first two anchors from the front. For example, 6 anchors become 4 on
                // one tap and 2 on the next; with 3 or fewer left, the following tap fetches a
                // fresh batch instead.
                anchors = anchors.subList(2, anchors.size)
                adapter?.setItems(anchors)
            } else {
                queryHttp()
            }
            BaseStatisticsAgent.report(EventCodes.eventGuideChange)
        }
        adapter?.setListener(object : RecommondAnchorAdapter.OnAnchorActionListener {
            override fun onAnchorAction(position: Int, isCall: Boolean) {
                if (isCall) startVideoCall(position) else showAnchorCard(position)
            }
        })
    }

    private fun queryHttp() {
        NetworkRepository.getMatchRecommend(exclude_uids = ids, success = { list ->
            anchors = list
            adapter?.setItems(anchors)
            if (anchors.size > 1) {
                // Needs at least two anchors so that indices 0 and 1 exist, so a batch of one
                // records nothing. The error callback does nothing, so the previous list stays on
                // screen.
                for (i in 0..1) ids.add(anchors[i].getUid())
            }
        }, error = {})
    }

    private fun showAnchorCard(position: Int) {
        val cardInfo = CardInfo().apply {
            user = anchors[position]
            pageType = 2
        }
        AppNavigator.instance.openProfileDetail(cardInfo)
        dismissAllowingStateLoss()
    }

    private fun startVideoCall(position: Int) {
        // The call target is built by ChatHelper.buildChatUid from the anchor's uid as a string,
        // and the same UserInfo is passed along with it.
        AppNavigator.instance.openVideoCall(
            videoType = IMRTCVideoCallFragment.DEFAULT_CALL_TYPE,
            uid = ChatHelper.buildChatUid(anchors[position].getUid().toString()),
            price = VideoCallCoinPayHintFragment.getPagerTypeOne(),
            isChat = true, userInfo = anchors[position])
        // The dialog closes after navigation so it does not stay over the call screen.
        dismissAllowingStateLoss()
        BaseStatisticsAgent.report(EventCodes.eventGuidePhone)
    }
}
