package com.zentafen.date.welo.event;

import android.util.Pair;
import cc.zenlabex.common.stats.BaseStatisticsAgent;
import cc.zenlabex.common.stats.StatisticsListener;
import cc.zenlabex.common.stats.StatisticsRequest;
import cc.zenlabex.common.util.ClickThrottle;

/**
 * Registry of analytics event codes, plus the single agent that passes its statistics requests to
 * GoogleStatisticsAgent.
 */
public class EventCodes extends BaseStatisticsAgent {

    public static String eventPrefix = "";

    /**
     * Each pair holds a numeric code and an event name, built as a raw Pair, so the generic types
     * are not checked here. Declaration order does not follow numeric order, so search the whole
     * class before choosing a new code.
     */
    public static Pair<Integer, String> eventDownload = new Pair(10001, "event_download");
    public static Pair<Integer, String> eventActivation = new Pair(10002, "event_activation");
    public static Pair<Integer, String> eventRegistered = new Pair(10003, "event_registered");
    public static Pair<Integer, String> eventPeople = new Pair(10004, "event_people");
    public static Pair<Integer, String> eventLike = new Pair(11001, "event_like");
    public static Pair<Integer, String> eventDailySelection = new Pair(11002, "event_dailyselection");
    public static Pair<Integer, String> eventChat = new Pair(11003, "event_chat");
    public static Pair<Integer, String> eventChatPeople = new Pair(11004, "event_chatpeople");
    public static Pair<Integer, String> eventDailyChat = new Pair(11005, "event_dailychat");
    public static Pair<Integer, String> eventProfile = new Pair(11007, "event_profile");
    public static Pair<Integer, String> eventSayLike = new Pair(11008, "event_saylike");
    public static Pair<Integer, String> eventSayDislike = new Pair(11009, "event_saydislike");
    public static Pair<Integer, String> eventSaySuccess = new Pair(11010, "event_saysuccess");
    public static Pair<Integer, String> eventPayFor = new Pair(12001, "event_payfor");
    public static Pair<Integer, String> eventBannerPayFor = new Pair(12002, "event_bannerpayfor");
    /**
     * The name is not unique: 12002 and 12003 both send event_bannerpayfor, so only the number
     * separates the two.
     */
    public static Pair<Integer, String> eventBannerPayForAlt = new Pair(12003, "event_bannerpayfor");
    public static Pair<Integer, String> eventPayThreeDays = new Pair(12004, "event_paythreedays");
    public static Pair<Integer, String> eventPayManyDays = new Pair(12005, "event_paymanydays");
    public static Pair<Integer, String> eventPayment = new Pair(12006, "event_payment");

    public static Pair<Integer, String> eventItProfile = new Pair(11011, "event_itprofile");
    public static Pair<Integer, String> eventPrivatePhoto = new Pair(11012, "event_privatephoto");
    public static Pair<Integer, String> eventQuickVoice = new Pair(11014, "event_quickvoice");
    public static Pair<Integer, String> eventBeginChat = new Pair(11015, "event_beginchat");
    public static Pair<Integer, String> eventAccept = new Pair(11016, "event_acciept");
    public static Pair<Integer, String> eventChooseLogin = new Pair(11017, "event_chooselogin");
    public static Pair<Integer, String> eventCloseQuickVoice = new Pair(11020, "event_closequickvoice");
    public static Pair<Integer, String> eventBoosting = new Pair(11021, "event_boosting");
    public static Pair<Integer, String> eventAboutMe = new Pair(11022, "event_aboutme");
    public static Pair<Integer, String> eventDau = new Pair(11023, "event_dau");
    public static Pair<Integer, String> eventSuperLike = new Pair(11024, "event_Superlike");
    public static Pair<Integer, String> eventBoost = new Pair(11025, "event_boost");
    public static Pair<Integer, String> eventLikeYou = new Pair(11027, "event_likeyou");
    public static Pair<Integer, String> eventMessage = new Pair(11028, "event_message");
    public static Pair<Integer, String> eventEnterTheWelo = new Pair(11029, "event_enterthewelo");
    public static Pair<Integer, String> eventUploadProfile = new Pair(11030, "event_uploadprofile");
    public static Pair<Integer, String> eventNextPhoto = new Pair(11031, "event_nextphoto");
    public static Pair<Integer, String> eventInbox = new Pair(11032, "event_inbox");
    public static Pair<Integer, String> eventDisturbButton = new Pair(11033, "event_disturbbutton");
    public static Pair<Integer, String> eventSaying = new Pair(11034, "event_saying");
    public static Pair<Integer, String> eventMyCoin = new Pair(11035, "event_mycoin");
    public static Pair<Integer, String> eventMatchPhoto = new Pair(11040, "event_matchphoto");
    public static Pair<Integer, String> eventDiscovery = new Pair(11041, "event_discovery");
    public static Pair<Integer, String> eventFriends = new Pair(11042, "event_friends");
    public static Pair<Integer, String> eventQuickDate = new Pair(11043, "event_quickdate");
    public static Pair<Integer, String> eventPrivateMessage = new Pair(11044, "event_privatemessage");
    public static Pair<Integer, String> eventWatchVideo = new Pair(11045, "event_watchvideo");
    public static Pair<Integer, String> eventWatchVideoTime = new Pair(11046, "event_watchvideotime");
    public static Pair<Integer, String> eventPrivateVideo = new Pair(11047, "event_privatevideo");
    public static Pair<Integer, String> eventLiveTime = new Pair(11048, "event_livetime");
    public static Pair<Integer, String> eventCloseCamera = new Pair(11049, "event_closecamera");
    public static Pair<Integer, String> eventBuyFail = new Pair(11054, "event_buyfail");
    public static Pair<Integer, String> eventSurvey = new Pair(11055, "event_survey");
    public static Pair<Integer, String> eventClickVideo = new Pair(11056, "event_clickvideo");
    public static Pair<Integer, String> eventMatchDate = new Pair(11057, "event_matchdate");
    public static Pair<Integer, String> eventDiscoveryDate = new Pair(11058, "event_discoverydate");
    /**
     * Sends the same name as event_likeyou (11027), but under code 11059.
     */
    public static Pair<Integer, String> eventLikeYouAlt = new Pair(11059, "event_likeyou");
    /**
     * Code 11060 sends the name event_gender, which eventGender itself sends with 11090. Here the
     * field name and the event name differ.
     */
    public static Pair<Integer, String> eventGenderAlt = new Pair(11060, "event_gender");
    public static Pair<Integer, String> eventGenderOk = new Pair(11061, "event_genderok");
    public static Pair<Integer, String> eventChatDate = new Pair(11062, "event_chatdate");
    public static Pair<Integer, String> eventMatch = new Pair(11063, "event_Match");
    public static Pair<Integer, String> eventDiscoveryPhone = new Pair(11064, "event_discoveryphone");
    public static Pair<Integer, String> eventDiscoveryHi = new Pair(11065, "event_discoveryhi");
    public static Pair<Integer, String> eventBeginAutoMatch = new Pair(11066, "event_beginautomatch");
    public static Pair<Integer, String> eventBeginVideo = new Pair(11067, "event_beginvideo");
    public static Pair<Integer, String> eventVideoChange = new Pair(11068, "event_videochange");
    public static Pair<Integer, String> eventVideoBalance = new Pair(11069, "event_videobalance");
    public static Pair<Integer, String> eventRechangeCommon = new Pair(11070, "event_rechangecommon");
    public static Pair<Integer, String> eventDiscountCommon = new Pair(11071, "event_discountcommon");
    public static Pair<Integer, String> eventDiscountBuyNow = new Pair(11072, "event_discountbuynow");
    public static Pair<Integer, String> eventVideoGender = new Pair(11073, "event_videogender");
    public static Pair<Integer, String> eventGift = new Pair(11074, "event_gift");
    public static Pair<Integer, String> eventGiftSend = new Pair(11075, "event_giftsend");
    public static Pair<Integer, String> eventGiftSuccess = new Pair(11076, "event_giftsuccess");
    public static Pair<Integer, String> eventGetAppLocation = new Pair(11077, "event_getapplocation");
    public static Pair<Integer, String> eventAnchor = new Pair(11078, "event_anchor");
    public static Pair<Integer, String> eventApplyAnchor = new Pair(11079, "event_aplyanchor");
    public static Pair<Integer, String> eventManGuide = new Pair(11080, "event_manguide");
    public static Pair<Integer, String> eventWomanGuide = new Pair(11081, "event_womanguide");
    public static Pair<Integer, String> eventWomanCommon = new Pair(11082, "event_womancommon");
    public static Pair<Integer, String> eventDiamonds = new Pair(11083, "event_diamonds");
    public static Pair<Integer, String> eventVideoText = new Pair(11084, "event_videotext");
    public static Pair<Integer, String> eventDiscoveryHostHi = new Pair(11085, "event_discoveryhosthi");
    public static Pair<Integer, String> eventDiscoveryHostPhone = new Pair(11086, "event_discoveryhostphone");
    public static Pair<Integer, String> eventVideoConnect = new Pair(11087, "event_videoconnect");
    public static Pair<Integer, String> eventVideoPhoto = new Pair(11088, "event_videophoto");
    public static Pair<Integer, String> eventVip = new Pair(11089, "event_vip");
    public static Pair<Integer, String> eventGender = new Pair(11090, "event_gender");
    public static Pair<Integer, String> eventDateNow = new Pair(11091, "event_datenow");
    public static Pair<Integer, String> eventVideoShow = new Pair(11092, "event_videoshow");
    public static Pair<Integer, String> eventNearby = new Pair(11093, "event_nearby");
    public static Pair<Integer, String> eventGuidePhone = new Pair(11094, "event_guidephone");
    public static Pair<Integer, String> eventGuideChange = new Pair(11095, "event_guidechange");
    public static Pair<Integer, String> eventSpecialOffer = new Pair(11096, "event_specialoffer");
    public static Pair<Integer, String> eventSpecialOfferBuy = new Pair(11097, "event_specialofferbuy");
    public static Pair<Integer, String> eventSpecialOfferPayFor = new Pair(11098, "event_specialofferpayfor");
    public static Pair<Integer, String> eventVideoEndDateNow = new Pair(11099, "event_videoenddatenow");

    /**
     * Listed out of numeric order: 11109 comes before 11108 on the next line.
     */
    public static Pair<Integer, String> eventCallTotal = new Pair(11109, "event_calltotal");
    public static Pair<Integer, String> eventClickTotal = new Pair(11108, "event_clicktotal");
    public static Pair<Integer, String> eventConnectTotal = new Pair(11110, "event_connecttotal");
    public static Pair<Integer, String> eventRoseFinish = new Pair(11114, "event_rosefinish");
    public static Pair<Integer, String> eventRoseClick = new Pair(11115, "event_roseclick");
    public static Pair<Integer, String> eventSendRose = new Pair(11116, "event_sendrose");
    public static Pair<Integer, String> eventRoseDateNow = new Pair(11117, "event_rosedatenow");

    public static Pair<Integer, String> eventNoAnswer = new Pair(11101, "event_noanswer");
    public static Pair<Integer, String> eventAiAnswer = new Pair(11102, "event_aianswer");
    public static Pair<Integer, String> eventSale = new Pair(11104, "event_sale");
    public static Pair<Integer, String> eventBuySale = new Pair(11105, "event_buysale");
    public static Pair<Integer, String> eventLine = new Pair(11106, "event_line");
    public static Pair<Integer, String> eventPriorityDate = new Pair(11107, "event_prioritydate");
    /**
     * Shares code 11108 with eventClickTotal, so the number alone does not tell these two apart;
     * the name does.
     */
    public static Pair<Integer, String> eventOutline = new Pair(11108, "event_outline");


    public static Pair<Integer, String> eventFindFailed = new Pair(12008, "event_findfailed");
    public static Pair<Integer, String> eventPurchaseFailed = new Pair(12009, "event_purchasefailed");

    public static Pair<Integer, String> eventShareItPayCancel = new Pair(11111, "event_shareitpay_cancel");
    public static Pair<Integer, String> eventShareItPayFlowPath = new Pair(11112, "event_shareitpay_flowPath");

    /**
     * 19999 lies outside the 10xxx, 11xxx and 12xxx ranges used by every other code here.
     */
    public static Pair<Integer, String> eventGoogleDetail = new Pair(19999, "event_google_detail");

    public static Pair<Integer, String> eventUseFailed = new Pair(12010, "event_usefailed");

    public static Pair<Integer, String> eventBuyCoins = new Pair(12016, "event_buycoins");
    public static Pair<Integer, String> eventCoinsPayment = new Pair(12017, "event_coinspayment");
    public static Pair<Integer, String> eventCoinsBuyNow = new Pair(12018, "event_coinsbuynow");
    public static Pair<Integer, String> eventSureToUse = new Pair(12019, "event_suretouse");
    public static Pair<Integer, String> eventSvipBuyNow = new Pair(12020, "event_svipbuynow");
    public static Pair<Integer, String> eventCreditPurchaseFailed = new Pair(12021, "event_creditpurchasefailed");

    public static Pair<Integer, String> eventSubmit = new Pair(12023, "event_submit");
    public static Pair<Integer, String> eventPayWaiting = new Pair(12024, "event_paywaiting");
    public static Pair<Integer, String> eventContinue = new Pair(12025, "event_continue");
    public static Pair<Integer, String> eventPayBuyNow = new Pair(12026, "event_paybuynow");
    public static Pair<Integer, String> eventSvip = new Pair(12027, "event_svip");
    public static Pair<Integer, String> eventCoins = new Pair(12028, "event_coins");
    public static Pair<Integer, String> eventPayContinue = new Pair(12029, "event_paycontinue");
    public static Pair<Integer, String> eventCoinConsume = new Pair(12030, "event_coinconsume");//Coin consumption

    public static int eventCounter = 0;

    /**
     * The JVM runs Holder's static initializer once, on the first getInstance call. The instance
     * is therefore created lazily, and every call returns the same one without explicit locking.
     */
    private static class Holder {
        private static final EventCodes INSTANCE = new EventCodes();
    }

    public static EventCodes getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so Holder.INSTANCE is the only instance. Replacing the inherited listener sends
     * every request handed to it into addRequest, and from there to GoogleStatisticsAgent.
     */
    private EventCodes() {
        listener = new ForwardingListener();
    }

    /**
     * Static, so the listener can forward without any instance state. It adds no filtering or
     * batching of its own.
     */
    protected static void addRequest(StatisticsRequest request) {
        GoogleStatisticsAgent.addRequest(request);
    }

    /**
     * Passes each request through unchanged. Any exception from GoogleStatisticsAgent.addRequest
     * propagates back to whoever called onRequest.
     */
    private class ForwardingListener implements StatisticsListener {

        @Override public void onRequest(StatisticsRequest statisticsRequest) {
            EventCodes.addRequest(statisticsRequest);
        }
    }

    /**
     * Must stay declared above clickThrottle. Static fields initialize in textual order and this
     * one is not final, so moving it below would give ClickThrottle 0 instead of 20000.
     */
    private static int trackerId = 20000;

    /**
     * One throttle shared by the whole process, created when the EventCodes class is first
     * initialized.
     */
    public static ClickThrottle clickThrottle = new ClickThrottle(trackerId);
}
