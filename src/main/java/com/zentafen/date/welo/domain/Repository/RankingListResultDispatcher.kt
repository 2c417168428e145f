/*
 * Builds two ranking lists from a RankingListRes and hands them, with the caller's own rank, to
 * the owner's onSuccess. Charm entries carry the user, the value, the self rank and a reward
 * picked by position from a comma-separated configuration string. Wealth entries carry only the
 * user and the value.
 */
package com.zentafen.date.welo.domain.Repository

import timber.log.Timber
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.RankingListRes

internal class RankingListResultDispatcher(
    private val response: RankingListRes,
    private val owner: NetworkRepositoryRankingList
) : () -> Unit {
  override fun invoke() {
    val rewardStr: String = Constants.rankCharmReward
    val numbs: List<String> = rewardStr.split(",")
    val charmList: ArrayList<RankListInfo> = ArrayList<RankListInfo>()
    Timber.d(("charm user size: " + response.getCharmUserCount()) + AppUtils.getInstance().getDetail(null))
    for (i: Int in 0 until response.getCharmUserCount()) {
      val rankListInfo: RankListInfo = RankListInfo()
      rankListInfo.user = response.getCharmUser(i)
      rankListInfo.value = response.getCharmValue(i)
      rankListInfo.selfRank = response.getSelfRank()
      // Reward i goes to the i-th charm user. With rewards "100,50,20" and five users, users 0 to
      // 2 get a reward and users 3 and 4 keep the default rewardNumb.
      if (numbs.size > i) {
        rankListInfo.rewardNumb = numbs.get(i)
      }
      charmList.add(rankListInfo)
    }

    val wealthList: ArrayList<RankListInfo> = ArrayList<RankListInfo>()
    Timber.d(("wealth user size: " + response.getWealthUserCount()) + AppUtils.getInstance().getDetail(null))
    for (i: Int in 0 until response.getWealthUserCount()) {
      val rankListInfo: RankListInfo = RankListInfo()
      rankListInfo.user = response.getWealthUser(i)
      rankListInfo.value = response.getWealthValue(i)
      wealthList.add(rankListInfo)
    }

    owner.owner.onSuccess(charmList, wealthList, response.getSelfRank())
  }
}

/**
 * Owner type for ranking requests, whose handler takes the charm list, then the wealth list, then
 * the self rank.
 */
typealias NetworkRepositoryRankingList = RequestOwner<(List<RankListInfo>, List<RankListInfo>, Int) -> Unit>
