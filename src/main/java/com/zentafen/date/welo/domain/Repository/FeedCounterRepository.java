/*
 * Tracks per-day swipe counts on the discovery feed and hands out recommendation prompts at most
 * once per day. Each method reads and writes through fresh WeloUserinfoDB.create() handles, so the
 * counts live in that store, not in this object. Likes and dislikes count toward
 * isFeedLimitReached and both consume thresholds, while super likes never do. resetDailyCounters
 * must run when a day starts: it zeroes the counts and re-arms the flags each consume method
 * clears after returning true.
 */
package com.zentafen.date.welo.domain.Repository;

import cc.zenlabex.common.converter.UserProfileKt;
import cc.zenlabex.common.stats.BaseStatisticsAgent;
import com.zentafen.date.welo.data.database.WeloUserinfoDB;
import com.zentafen.date.welo.event.EventCodes;
import com.rentavik.architecture.core.util.ArchUtils;
import re.vilo.framework.utils.TimeUtil;
import timber.log.Timber;

/**
 * 广场 likes, dislikes,superlike
 */
public final class FeedCounterRepository  {

    /**
     * Singleton; every behaviour is static, so the instance carries no state.
     */
    public final static FeedCounterRepository INSTANCE = new FeedCounterRepository();
    /**
     * Process-wide flags exposed only through the static accessors at the end of the class.
     */
    public static boolean isInitialized;
    public static boolean vipFlag;

    private FeedCounterRepository() {
    }

    public static final void recordDislike() {
        WeloUserinfoDB db = WeloUserinfoDB.create();
        db.setFeedDisLikeCount(db.getFeedDisLikeCount() + 1);
    }

    public static final void recordLike() {
        WeloUserinfoDB db = WeloUserinfoDB.create();
        db.setFeedLikeCount(db.getFeedLikeCount() + 1);
    }

    public static final void recordSuperLike() {
        WeloUserinfoDB db = WeloUserinfoDB.create();
        db.setFeedSuperLikeCount(db.getFeedSuperLikeCount() + 1);
    }

    // True once today's likes plus dislikes exceed the remote-configured swipe limit
    public static final boolean isFeedLimitReached() {
        // When hasNoStatus is true the user limit applies, otherwise the SVIP limit. Example:
        // limit 20 with 12 dislikes and 8 likes gives 20, not over, so false; one more swipe makes
        // 21 and true.
        boolean is5 = UserProfileKt.hasNoStatus(WeloUserInfoRepository.INSTANCE.getUserInfoLiveData().getValue());
        boolean f = false;
        if (is5) {
            if ((WeloUserinfoDB.create().getFeedDisLikeCount() + WeloUserinfoDB.create().getFeedLikeCount()) <= WeloRemoteConfigRepository.INSTANCE.getDiscoverySwipeTimesUser()) {
                f = false;
            } else {
                f = true;
            }
        } else {
            if ((WeloUserinfoDB.create().getFeedDisLikeCount() + WeloUserinfoDB.create().getFeedLikeCount()) <= WeloRemoteConfigRepository.INSTANCE.getDiscoverySwipeTimesSvip()) {
                f = false;
            } else {
                f = true;
            }
        }

        return f;
    }


    public static final boolean consumeRecommendBoost() {
        // Status-two profiles return false here and leave the stored flag set.
        if (UserProfileKt.hasStatusTwo(WeloUserInfoRepository.INSTANCE.getUserInfoLiveData().getValue())) {//SVIP
            Timber.d("isRecommendBoost ," + "isSVip " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
            return false;
        } else if ((WeloUserinfoDB.create().getFeedDisLikeCount() +
                        WeloUserinfoDB.create().getFeedLikeCount()) < 15) {
            Timber.d("isRecommendBoost ," + "<15   " + WeloUserinfoDB.create().getFeedDisLikeCount() +
                    ", " + WeloUserinfoDB.create().getFeedLikeCount() + " " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
            return false;
        } else {
            // With 15 or more combined swipes, the first call that finds the flag true clears it
            // and returns true. Later calls return false until resetDailyCounters re-arms it.
            // Example: 9 dislikes plus 6 likes makes 15, so true once.
            if (WeloUserinfoDB.create().getRecommendBoost()) {//boost
                Timber.d("isRecommendBoost ," + "RecommendBoost  " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);

                WeloUserinfoDB.create().setRecommendBoost(false);

                return true;
            }
        }

        Timber.d("isRecommendBoost ," + "不满足条件  " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
        return false;
    }

    public static final boolean consumeRecommendVip() {


        if (UserProfileKt.hasStatusTwo(WeloUserInfoRepository.INSTANCE.getUserInfoLiveData().getValue())) {//SVIP
            Timber.d("isRecommendVIP ," + "isSVip " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
            return  false;
        } else if ((WeloUserinfoDB.create().getFeedDisLikeCount()
                        + WeloUserinfoDB.create().getFeedLikeCount()) < 10) {
            Timber.d("isRecommendVIP ," + "<10   " + WeloUserinfoDB.create().getFeedDisLikeCount() +
                    ", " + WeloUserinfoDB.create().getFeedLikeCount() + " " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
            return false;

        } else {
            // Same one-shot rule as consumeRecommendBoost, with a threshold of 10 combined swipes
            // instead of 15.
            if (WeloUserinfoDB.create().getRecommendVIP()) {
                Timber.d("isRecommendVIP ," + "recommendVIP  " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);

                WeloUserinfoDB.create().setRecommendVIP(false);
                return true;
            }
        }

        Timber.d("isRecommendVIP ," + "不满足条件  " + ArchUtils.AppUtils.getInstance().describe(null), new Object[0]);
        return false;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static boolean getVipFlag() {
        return vipFlag;
    }

    // Resets the per-day feed counters and flags when the stored day differs from today
    public static void resetDailyCounters() {
        long currentTime = TimeUtil.getTodayStart();

        WeloUserinfoDB.create();
        long preSlideTime = WeloUserinfoDB.create().getUpdateFeedSlideCountTime();


        // Runs when the stored day start is 0 or differs from today's. Today's start is stored
        // first, so later calls on the same day skip the block.
        if (preSlideTime == 0 || preSlideTime != currentTime) {
            WeloUserinfoDB.create().setUpdateFeedSlideCountTime(currentTime);
            WeloUserinfoDB.create().setFeedLikeCount(0);
            WeloUserinfoDB.create().setFeedDisLikeCount(0);
            WeloUserinfoDB.create().setFeedSuperLikeCount(0);
            WeloUserinfoDB.create().setRecommendVIP(true);
            WeloUserinfoDB.create().setRecommendBoost(true);
            WeloUserinfoDB.create().setDau(true);
            WeloUserinfoDB.create().setFemaleRecommendAnchor(true);
            WeloUserinfoDB.create().setRecommendProfileEdit(true);
            WeloUserinfoDB.create().setShowRequestLocationPermssion(true);
            WeloUserinfoDB.create().setDailySelectionChatCount(0);
            WeloUserinfoDB.create().setFreeGiftOpenCount(0);
            WeloUserinfoDB.create().setFreeGiftSendSuccessCount(0);

            // Play time is reported once under key "pv" and then zeroed, so it is not sent again;
            // a zero total sends nothing.
            if (WeloUserinfoDB.create().getPlayVideoTime() > 0) {
                BaseStatisticsAgent.report(EventCodes.eventWatchVideoTime, "pv",
                        String.valueOf(WeloUserinfoDB.create().getPlayVideoTime()));
                WeloUserinfoDB.create().setPlayVideoTime(0);
            }


        }
    }

    public static void setInitialized(boolean initialized) {
        FeedCounterRepository.isInitialized = initialized;
    }

    public static void setVipFlag(boolean vipFlag) {
        FeedCounterRepository.vipFlag = vipFlag;
    }


}
