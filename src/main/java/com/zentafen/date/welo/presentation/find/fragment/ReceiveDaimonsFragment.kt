/*
 * Shows a ranking built from the first list that NetworkRepository.getRankingList returns, plus a
 * row for the signed-in user. onViewCreated first calls loadRankData, which creates the adapter
 * and starts the request. It then calls initViews, which attaches that adapter to the RecyclerView
 * and fills the user row from WeloUserInfoRepository. When the request answers, the callback
 * splits the list between rank_top and the adapter, writes the user's rank, and copies the user's
 * own reward and value numbers if the user is in the list.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.converter.isMale
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.adapter.DiamonsRankingListAdapter
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.ArchUtils.AppUtils as LogHelper
import kotlinx.android.synthetic.main.fragment_receive_diamons.*
import timber.log.Timber

class ReceiveDaimonsFragment : InjectionFragment() {

    private val tag = "ReceiveDaimonsFragment"

    /**
     * Assigned in loadRankData, so initViews must run after it; reading this lateinit field
     * earlier throws.
     */
    private lateinit var mRankingListAdapter: DiamonsRankingListAdapter

    private var rankList: List<RankListInfo> = arrayListOf()

    /**
     * Placeholder until the request answers; it reaches the screen only after the callback
     * overwrites it with the server's rank.
     */
    private var myRank = 999

    private fun loadRankData() {
        mRankingListAdapter = DiamonsRankingListAdapter()
        // Uses the first list and the rank from the success callback and ignores the second list;
        // the empty second lambda drops failures.
        NetworkRepository.getRankingList({ charmUserInfos, _, rank ->
            rankList = charmUserInfos
            myRank = rank
            // Ranks above 99 collapse to a label, so 120 shows as "99+" while 42 shows as "42".
            tv_index.text = if (myRank > 99) "99+" else "$myRank"
            Timber.d("${tag} , 自己的排名 = $myRank" + LogHelper.getInstance().getExtraInfo(null))
            rank_top.setData(rankList)
            // rank_top receives the whole list, but the adapter gets entries only from index 3 on;
            // with 5 entries it gets indices 3 and 4, and with 3 or fewer it is never given a
            // list.
            if (rankList.size > 3) {
                mRankingListAdapter.setRankList(rankList.subList(3, rankList.size))
            }
            // An empty list also hides the self row, because no entry exists to fill it from.
            if (rankList.size == 0) {
                empty_view.visibility = View.VISIBLE
                view_self.visibility = View.GONE
            }
            val userIfo = WeloUserInfoRepository.userInfo.value
            val uid = userIfo?.uid

            // Scans every entry without stopping at a match, so if the uid appears twice the last
            // match wins; if it is absent, both text views keep their previous text.
            for (index in 0 until rankList.size) {
                if (rankList[index].user?.uid == uid) {
                    tv_diamons.text = rankList[index].rewardNumb.toString()
                    tv_coins.text = rankList[index].value.toString()
                }
            }
        }, {

        })
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        item_root.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        recycler_ranking_list.layoutManager = layoutManager
        recycler_ranking_list.adapter = mRankingListAdapter

        view_self.setOnClickListener {

        }
        tv_index.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        tv_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_EA4A97))
        tv_diamons.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        tv_coins.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        iv_gift.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_heart_red), null, null, null)

        bottom_line.visibility = View.INVISIBLE

        // Male users have the self row hidden, but the name, level and portrait are still filled
        // in.
        val userIfo = WeloUserInfoRepository.userInfo.value
        userIfo?.let {
            if (it.isMale()) {
                view_self.visibility = View.GONE
            }
            tv_name.text = it.username
            tv_level.text = it.getLevelLabel()
            iv_head.loadImage(it.getFirstPortraitUrl())
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_receive_diamons, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        // Must come before initViews, since this creates the adapter that initViews attaches.
        loadRankData()
        initViews()

    }

}
