package com.rentavik.tecentim.config;

/**
 * Values the app shares between its screens: the official chat account, the robot/host uid range,
 * limits and timings from the remote config (WeloRemotConfigRepository sets them; the values here
 * are the same defaults it falls back to), and flags for the current session.
 */
public class Constants {

    /** IM id of the official account whose conversation carries the app's own notices. */
    public static String WELLO_CHAT = "P10000";
    /** IM id of the chat that is open now, "" when none. */
    public static String currentChatIMuid = "";

    /** Uids in [minOnlineUID, maxOnlineUID] are the always-online host and robot accounts. */
    public static int minOnlineUID = 10000;
    public static int maxOnlineUID = 99999;

    public static boolean firstRegist = false;
    public static boolean hasGuideFreeCall = false;
    public static boolean selectFeedFragmentTab = false;
    public static boolean showBoostingFinsh = false;
    public static boolean videoIsTop = false;
    public static int videoCallRepatCount = 0;
    /** Time (truncated millis) of the last call reward shown; sent with the host application. */
    public static int rewardTimesmap = 0;
    public static String ipAdress = "";

    /** Free replies a day in a daily-selection chat and in a daily chat. */
    public static int dailySelectionReplyLimt = 3;
    public static int dailyChatReplyLimt = 3;
    /** Photos and videos of a profile shown without unlocking. */
    public static int lockLimit = 2;
    public static int lockVideo = 1;
    public static int imPrivateVideoPlaySecond = 1;
    /** Milliseconds a gift animation stays on screen. */
    public static long giftDismissTime = 3000L;

    public static long videoCallRobotAutoAcceptTime = 4000L;
    public static long quickDataRobotAutoAcceptTime = 4000L;
    public static int videoCallRobotTimeout = 10000;
    public static long quickDataStartTime = 5000L;
    public static int quickDataRobotAcceptFreeProbablity = 5;
    public static int quickDataRobotAcceptOnePriceProbablity = 50;
    public static long videoCallTimeout = 15000L;
    public static long videoCallTimeout1to1 = 45000L;
    public static int quickDataCallAnchorFreeTime = 30;
    public static long quickDataTimeOut = 120000L;
    public static int quickDataTimeDiff = 2;

    public static int anchorRate1 = 375;
    public static int anchorRate2 = 250;
    public static int anchorLeast1 = 19000;
    public static int anchorLeast2 = 5000;
    public static int anchorMoney = 30;

    public static int TrialCallEarnMoney = 20;
    public static int TrialCallValidTime = 30;
    public static int TrialCallTotalTime = 60;
    public static int TrialCallMaxTimes = 10;
    public static int MatchCallEarnMoney = 20;
    public static int MatchCallVaildEarnMoney = 8;
    public static int MatchCallMaxTimes = 100;
    public static int SpecialMatchCallDiff = 30;
    public static long MatchAutoCallingDiff = 5000L;

    public static long firstCutlineTime = 30 * 60 * 1000L;
    public static String firstCutlineTimes = "2";
    public static String lineupRandomPosition = "100,300";
    public static String lineupRandomPositionTime = "5,10";
    /** Rewards of the top charm ranks, comma separated. */
    public static String rankCharmReward = "";
}
