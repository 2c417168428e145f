/*
 * Shows the ranking built from the second list that NetworkRepository.getRankingList returns,
 * reusing the received-diamonds layout with the reward column hidden. The request starts in
 * onAttach, which also creates the adapter, so the adapter already exists when onViewCreated runs
 * initViews and attaches it. The success callback writes the rank and passes the whole list to
 * rank_top. It gives the entries after the first three to the adapter and shows the empty view
 * when nothing came back. It also copies the signed-in user's numbers into the self row.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.converter.isFemale
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.adapter.DiamonsRankingListAdapter
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.rentavik.architecture.core.image.loadImage
import kotlinx.android.synthetic.main.fragment_receive_diamons.*

class SendGiftFragment : InjectionFragment() {

    private var rankList: List<RankListInfo> = arrayListOf()

    // Placeholder until the callback replaces it with the rank the server reports.
    private var rank = 999

    // Assigned in loadRankData during onAttach, which runs before onViewCreated, so initViews can
    // read it.
    private lateinit var mRankingListAdapter: DiamonsRankingListAdapter

    private fun loadRankData() {
        mRankingListAdapter = DiamonsRankingListAdapter()
        // Turns off reward display in the list rows, to match the diamond views hidden in the self
        // row.
        mRankingListAdapter.setShowRewards(false)
        // Takes the second list and the rank and ignores the first list; the failure lambda does
        // nothing.
        NetworkRepository.getRankingList({ _, wealthUserInfos, myRank ->
            rankList = wealthUserInfos
            rank = myRank
            // Ranks above 99 read "99+", so 150 shows "99+" and 7 shows "7".
            tv_index.text = if (rank > 99) "99+" else "$rank"
            rank_top.setData(rankList)
            // Entries from index 3 on go to the adapter; a list of 3 or fewer leaves the adapter
            // without data.
            if (rankList.size > 3) {
                mRankingListAdapter.setRankList(rankList.subList(3, rankList.size))
            }
            // An empty result hides the self row as well, since there is nothing to fill it from.
            if (rankList.size == 0) {
                empty_view.visibility = View.VISIBLE
                view_self.visibility = View.GONE
            }
            val userIfo = WeloUserInfoRepository.userInfo.value
            val uid = userIfo?.uid

            // Checks every entry, and a later match overwrites an earlier one; if the user is
            // absent, tv_diamons and tv_coins keep the layout's text.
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
        item_root.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_FC8E44))
        // Puts the top-three view into its send mode, which sets this page apart from the received
        // page that shares the layout.
        rank_top.setPagerType(rank_top.PAGER_SEND)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recycler_ranking_list.layoutManager = layoutManager
        recycler_ranking_list.adapter = mRankingListAdapter

        //如果是女生则不显示如果是男生则显示
        view_self.setOnClickListener {

        }
        // With the diamond count, its icon and the gift icon hidden, tv_coins is the only number
        // left in the self row.
        tv_diamons.visibility = View.GONE
        iv_diamons.visibility = View.GONE
        iv_gift.visibility = View.GONE
        bottom_line.visibility =View.INVISIBLE
        tv_index.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        tv_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FC8E44))
        tv_coins.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        // iv_gift was hidden just above, so this tint shows only if the view is made visible
        // again.
        iv_gift.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        tv_level.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_rank_send_tink_yellow), null, null, null)
        val userIfo = WeloUserInfoRepository.userInfo.value
        userIfo?.let {
            // Female users have the self row hidden; name, level and portrait are still set.
            if (it.isFemale()) {
                view_self.visibility = View.GONE
            }
            tv_name.text = it.username
            tv_level.text = it.getLevelLabel()
            iv_head.loadImage(it.getFirstPortraitUrl())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Starts the request before any view is created and creates the adapter that initViews
        // later attaches.
        loadRankData()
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
        initViews()

    }

}
