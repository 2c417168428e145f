/*
 * Holds an analytics event catalogue as public static (code, name) Pair fields, and passes
 * statistics requests on to GoogleStatisticsAgent. Each Pair's first is an Integer code and its
 * second a name string. A second run of fields gives callers alias names that refer to the same
 * Pair objects. One instance is built lazily through a holder class, and its constructor installs
 * a listener whose onRequest hands each StatisticsRequest to the static addRequest, which forwards
 * it to GoogleStatisticsAgent. Static fields initialise top to bottom, so the aliases and the
 * click throttle depend on the fields declared above them.
 */
package com.zentafen.date.welo.event;

import android.util.Pair;
import cc.zenlabex.common.stats.BaseStatisticsAgent;
import cc.zenlabex.common.stats.StatisticsListener;
import cc.zenlabex.common.stats.StatisticsRequest;
import cc.zenlabex.common.util.ClickThrottle;

/**
 * Extends BaseStatisticsAgent to reuse its listener field; the only behaviour added here is the
 * listener installed by the constructor and the static forwarding in addRequest.
 */
public class EventCodes extends BaseStatisticsAgent {

    public static String eventPrefix = "";

    /**
     * Each pair is (code, name): first is the Integer code and second the String name.
     * android.util.Pair.equals compares both, so two pairs are equal only when code and name both
     * match. The raw new Pair(...) relies on an unchecked conversion to Pair<Integer, String>.
     */
    public static Pair<Integer, String> event_download = new Pair(10001, "event_download");
    public static Pair<Integer, String> event_activation = new Pair(10002, "event_activation");
    public static Pair<Integer, String> event_registered = new Pair(10003, "event_registered");
    public static Pair<Integer, String> event_people = new Pair(10004, "event_people");
    /**
     * Codes from 11001 upward. Nothing in this class enforces unique codes or names, so a new
     * entry must be checked by hand against every field here, including the later blocks that also
     * use 11xxx values.
     */
    public static Pair<Integer, String> event_like = new Pair(11001, "event_like");
    public static Pair<Integer, String> event_dailyselection = new Pair(11002, "event_dailyselection");
    public static Pair<Integer, String> event_chat = new Pair(11003, "event_chat");
    public static Pair<Integer, String> event_chatpeople = new Pair(11004, "event_chatpeople");
    public static Pair<Integer, String> event_dailychat = new Pair(11005, "event_dailychat");
    public static Pair<Integer, String> event_profile = new Pair(11007, "event_profile");
    public static Pair<Integer, String> event_saylike = new Pair(11008, "event_saylike");
    public static Pair<Integer, String> event_saydislike = new Pair(11009, "event_saydislike");
    public static Pair<Integer, String> event_saysuccess = new Pair(11010, "event_saysuccess");
    /**
     * The 12xxx codes start here at 12001 and continue in the blocks further down, from 12008 to
     * 12030.
     */
    public static Pair<Integer, String> event_payfor = new Pair(12001, "event_payfor");
    public static Pair<Integer, String> event_bannerpayfor = new Pair(12002, "event_bannerpayfor");
    /**
     * Carries the same name string as event_bannerpayfor but code 12003 instead of 12002. A
     * consumer keyed by second sees one event, while one keyed by first sees two.
     */
    public static Pair<Integer, String> event_bannerpayfor2 = new Pair(12003, "event_bannerpayfor");
    public static Pair<Integer, String> event_paythreedays = new Pair(12004, "event_paythreedays");
    public static Pair<Integer, String> event_paymanydays = new Pair(12005, "event_paymanydays");
    public static Pair<Integer, String> event_payment = new Pair(12006, "event_payment");

    /**
     * Codes in this block do not form one run: for example, 11013, 11018 and 11019 have no field,
     * and 11099 is followed by a separate block that starts at 11109.
     */
    public static Pair<Integer, String> event_itprofile = new Pair(11011, "event_itprofile");
    public static Pair<Integer, String> event_privatephoto = new Pair(11012, "event_privatephoto");
    public static Pair<Integer, String> event_quickvoice = new Pair(11014, "event_quickvoice");
    public static Pair<Integer, String> event_beginchat = new Pair(11015, "event_beginchat");
    public static Pair<Integer, String> event_acciept = new Pair(11016, "event_acciept");
    public static Pair<Integer, String> event_chooselogin = new Pair(11017, "event_chooselogin");
    public static Pair<Integer, String> event_closequickvoice = new Pair(11020, "event_closequickvoice");
    public static Pair<Integer, String> event_boosting = new Pair(11021, "event_boosting");
    public static Pair<Integer, String> event_aboutme = new Pair(11022, "event_aboutme");
    public static Pair<Integer, String> event_dau = new Pair(11023, "event_dau");
    /**
     * The name keeps its capital S, and string comparison is case-sensitive, so a lookup by
     * "event_superlike" would not match this pair.
     */
    public static Pair<Integer, String> event_Superlike = new Pair(11024, "event_Superlike");
    public static Pair<Integer, String> event_boost = new Pair(11025, "event_boost");
    public static Pair<Integer, String> event_likeyou = new Pair(11027, "event_likeyou");
    public static Pair<Integer, String> event_message = new Pair(11028, "event_message");
    public static Pair<Integer, String> event_enterthewelo = new Pair(11029, "event_enterthewelo");
    public static Pair<Integer, String> event_uploadprofile = new Pair(11030, "event_uploadprofile");
    public static Pair<Integer, String> event_nextphoto = new Pair(11031, "event_nextphoto");
    public static Pair<Integer, String> event_inbox = new Pair(11032, "event_inbox");
    public static Pair<Integer, String> event_disturbbutton = new Pair(11033, "event_disturbbutton");
    public static Pair<Integer, String> event_saying = new Pair(11034, "event_saying");
    public static Pair<Integer, String> event_mycoin = new Pair(11035, "event_mycoin");
    public static Pair<Integer, String> event_matchphoto = new Pair(11040, "event_matchphoto");
    public static Pair<Integer, String> event_discovery = new Pair(11041, "event_discovery");
    public static Pair<Integer, String> event_friends = new Pair(11042, "event_friends");
    public static Pair<Integer, String> event_quickdate = new Pair(11043, "event_quickdate");
    public static Pair<Integer, String> event_privatemessage = new Pair(11044, "event_privatemessage");
    public static Pair<Integer, String> event_watchvideo = new Pair(11045, "event_watchvideo");
    public static Pair<Integer, String> event_watchvideotime = new Pair(11046, "event_watchvideotime");
    public static Pair<Integer, String> event_privatevideo = new Pair(11047, "event_privatevideo");
    public static Pair<Integer, String> event_livetime = new Pair(11048, "event_livetime");
    public static Pair<Integer, String> event_closecamera = new Pair(11049, "event_closecamera");
    public static Pair<Integer, String> event_buyfail = new Pair(11054, "event_buyfail");
    public static Pair<Integer, String> event_survey = new Pair(11055, "event_survey");
    public static Pair<Integer, String> event_clickvideo = new Pair(11056, "event_clickvideo");
    public static Pair<Integer, String> event_matchdate = new Pair(11057, "event_matchdate");
    public static Pair<Integer, String> event_discoverydate = new Pair(11058, "event_discoverydate");
    /**
     * Repeats the name event_likeyou with code 11059, while event_likeyou above uses 11027; only
     * first tells the two apart.
     */
    public static Pair<Integer, String> event_likeyou2 = new Pair(11059, "event_likeyou");
    /**
     * Name string event_gender with code 11060. event_gender further down carries the same string
     * with 11090, and the eventGender alias points at that later 11090 pair, not at this one.
     */
    public static Pair<Integer, String> event_gender2 = new Pair(11060, "event_gender");
    public static Pair<Integer, String> event_genderok = new Pair(11061, "event_genderok");
    public static Pair<Integer, String> event_chatdate = new Pair(11062, "event_chatdate");
    /**
     * Capital M in both the field and the name string, so exact-match lookups must use
     * "event_Match".
     */
    public static Pair<Integer, String> event_Match = new Pair(11063, "event_Match");
    public static Pair<Integer, String> event_discoveryphone = new Pair(11064, "event_discoveryphone");
    public static Pair<Integer, String> event_discoveryhi = new Pair(11065, "event_discoveryhi");
    public static Pair<Integer, String> event_beginautomatch = new Pair(11066, "event_beginautomatch");
    public static Pair<Integer, String> event_beginvideo = new Pair(11067, "event_beginvideo");
    public static Pair<Integer, String> event_videochange = new Pair(11068, "event_videochange");
    public static Pair<Integer, String> event_videobalance = new Pair(11069, "event_videobalance");
    public static Pair<Integer, String> event_rechangecommon = new Pair(11070, "event_rechangecommon");
    public static Pair<Integer, String> event_discountcommon = new Pair(11071, "event_discountcommon");
    public static Pair<Integer, String> event_discountbuynow = new Pair(11072, "event_discountbuynow");
    public static Pair<Integer, String> event_videogender = new Pair(11073, "event_videogender");
    public static Pair<Integer, String> event_gift = new Pair(11074, "event_gift");
    public static Pair<Integer, String> event_giftsend = new Pair(11075, "event_giftsend");
    public static Pair<Integer, String> event_giftsuccess = new Pair(11076, "event_giftsuccess");
    public static Pair<Integer, String> event_getapplocation = new Pair(11077, "event_getapplocation");
    public static Pair<Integer, String> event_anchor = new Pair(11078, "event_anchor");
    public static Pair<Integer, String> event_aplyanchor = new Pair(11079, "event_aplyanchor");
    public static Pair<Integer, String> event_manguide = new Pair(11080, "event_manguide");
    public static Pair<Integer, String> event_womanguide = new Pair(11081, "event_womanguide");
    public static Pair<Integer, String> event_womancommon = new Pair(11082, "event_womancommon");
    public static Pair<Integer, String> event_diamonds = new Pair(11083, "event_diamonds");
    public static Pair<Integer, String> event_videotext = new Pair(11084, "event_videotext");
    public static Pair<Integer, String> event_discoveryhosthi = new Pair(11085, "event_discoveryhosthi");
    public static Pair<Integer, String> event_discoveryhostphone = new Pair(11086, "event_discoveryhostphone");
    public static Pair<Integer, String> event_videoconnect = new Pair(11087, "event_videoconnect");
    public static Pair<Integer, String> event_videophoto = new Pair(11088, "event_videophoto");
    public static Pair<Integer, String> event_vip = new Pair(11089, "event_vip");
    /**
     * This 11090 pair is the one that eventGender refers to.
     */
    public static Pair<Integer, String> event_gender = new Pair(11090, "event_gender");
    public static Pair<Integer, String> event_datenow = new Pair(11091, "event_datenow");
    public static Pair<Integer, String> event_videoshow = new Pair(11092, "event_videoshow");
    public static Pair<Integer, String> event_nearby = new Pair(11093, "event_nearby");
    public static Pair<Integer, String> event_guidephone = new Pair(11094, "event_guidephone");
    public static Pair<Integer, String> event_guidechange = new Pair(11095, "event_guidechange");
    public static Pair<Integer, String> event_specialoffer = new Pair(11096, "event_specialoffer");
    public static Pair<Integer, String> event_specialofferbuy = new Pair(11097, "event_specialofferbuy");
    public static Pair<Integer, String> event_specialofferpayfor = new Pair(11098, "event_specialofferpayfor");
    public static Pair<Integer, String> event_videoenddatenow = new Pair(11099, "event_videoenddatenow");

    /**
     * event_calltotal (11109) is listed before event_clicktotal (11108), so source order does not
     * follow code order. The 11108 code of event_clicktotal is also the code of event_outline
     * below.
     */
    public static Pair<Integer, String> event_calltotal = new Pair(11109, "event_calltotal");
    public static Pair<Integer, String> event_clicktotal = new Pair(11108, "event_clicktotal");
    public static Pair<Integer, String> event_connecttotal = new Pair(11110, "event_connecttotal");
    public static Pair<Integer, String> event_rosefinish = new Pair(11114, "event_rosefinish");
    public static Pair<Integer, String> event_roseclick = new Pair(11115, "event_roseclick");
    public static Pair<Integer, String> event_sendrose = new Pair(11116, "event_sendrose");
    public static Pair<Integer, String> event_rosedatenow = new Pair(11117, "event_rosedatenow");

    /**
     * This block fills codes 11101 to 11107, with 11103 absent, and sits below the 11108 to 11117
     * block in the source.
     */
    public static Pair<Integer, String> event_noanswer = new Pair(11101, "event_noanswer");
    public static Pair<Integer, String> event_aianswer = new Pair(11102, "event_aianswer");
    public static Pair<Integer, String> event_sale = new Pair(11104, "event_sale");
    public static Pair<Integer, String> event_buysale = new Pair(11105, "event_buysale");
    public static Pair<Integer, String> event_line = new Pair(11106, "event_line");
    public static Pair<Integer, String> event_prioritydate = new Pair(11107, "event_prioritydate");
    /**
     * Same code 11108 as event_clicktotal but a different name, so a consumer keyed only by first
     * cannot tell the two events apart.
     */
    public static Pair<Integer, String> event_outline = new Pair(11108, "event_outline");


    /**
     * Codes 12008 and 12009; 12007 has no field in this class.
     */
    public static Pair<Integer, String> event_findfailed = new Pair(12008, "event_findfailed");
    public static Pair<Integer, String> event_purchasefailed = new Pair(12009, "event_purchasefailed");

    /**
     * Codes 11111 and 11112 fall numerically between event_connecttotal (11110) and
     * event_rosefinish (11114) but are declared here. The flowPath name string keeps its capital
     * P.
     */
    public static Pair<Integer, String> event_shareitpay_cancel = new Pair(11111, "event_shareitpay_cancel");
    public static Pair<Integer, String> event_shareitpay_flowPath = new Pair(11112, "event_shareitpay_flowPath");

    /**
     * 19999 lies outside the 10xxx, 11xxx and 12xxx ranges used by every other pair, so it cannot
     * collide with them.
     */
    public static Pair<Integer, String> event_google_detail = new Pair(19999, "event_google_detail");

    /**
     * 12010 sits between the failure codes above and 12016 below; 12011 to 12015 have no field.
     */
    public static Pair<Integer, String> event_usefailed = new Pair(12010, "event_usefailed");

    /**
     * Codes 12016 to 12021 run without gaps.
     */
    public static Pair<Integer, String> event_buycoins = new Pair(12016, "event_buycoins");
    public static Pair<Integer, String> event_coinspayment = new Pair(12017, "event_coinspayment");
    public static Pair<Integer, String> event_coinsbuynow = new Pair(12018, "event_coinsbuynow");
    public static Pair<Integer, String> event_suretouse = new Pair(12019, "event_suretouse");
    public static Pair<Integer, String> event_svipbuynow = new Pair(12020, "event_svipbuynow");
    public static Pair<Integer, String> event_creditpurchasefailed = new Pair(12021, "event_creditpurchasefailed");

    /**
     * 12022 is skipped; codes 12023 to 12030 follow in order, ending with event_coinconsume.
     */
    public static Pair<Integer, String> event_submit = new Pair(12023, "event_submit");
    public static Pair<Integer, String> event_paywaiting = new Pair(12024, "event_paywaiting");
    public static Pair<Integer, String> event_continue = new Pair(12025, "event_continue");
    public static Pair<Integer, String> event_paybuynow = new Pair(12026, "event_paybuynow");
    public static Pair<Integer, String> event_svip = new Pair(12027, "event_svip");
    public static Pair<Integer, String> event_coins = new Pair(12028, "event_coins");
    public static Pair<Integer, String> event_paycontinue = new Pair(12029, "event_paycontinue");
    public static Pair<Integer, String> event_coinconsume = new Pair(12030, "event_coinconsume");//Coin consumption

    /**
     * The names callers use for the pairs above.
     */
    public static Pair<Integer, String> eventAboutMe = event_aboutme;
    /**
     * Static initialisers run in textual order, so each alias must stay below the pair it names; a
     * simple-name reference to a field declared further down is a compile error here. Each alias
     * copies the reference held at class initialisation. Since neither field is final, reassigning
     * one later leaves the other pointing at the old Pair.
     */
    public static Pair<Integer, String> eventAccept = event_acciept;
    public static Pair<Integer, String> eventAnchor = event_anchor;
    public static Pair<Integer, String> eventApplyAnchor = event_aplyanchor;
    public static Pair<Integer, String> eventBannerPayFor = event_bannerpayfor;
    public static Pair<Integer, String> eventBannerPayForAlt = event_bannerpayfor2;
    public static Pair<Integer, String> eventBeginVideo = event_beginvideo;
    public static Pair<Integer, String> eventBoost = event_boost;
    public static Pair<Integer, String> eventBoosting = event_boosting;
    public static Pair<Integer, String> eventBuyCoins = event_buycoins;
    public static Pair<Integer, String> eventCallTotal = event_calltotal;
    public static Pair<Integer, String> eventChat = event_chat;
    public static Pair<Integer, String> eventChatPeople = event_chatpeople;
    public static Pair<Integer, String> eventChooseLogin = event_chooselogin;
    public static Pair<Integer, String> eventClickTotal = event_clicktotal;
    public static Pair<Integer, String> eventCloseCamera = event_closecamera;
    public static Pair<Integer, String> eventCloseQuickVoice = event_closequickvoice;
    public static Pair<Integer, String> eventCoinConsume = event_coinconsume;
    public static Pair<Integer, String> eventCoins = event_coins;
    public static Pair<Integer, String> eventCoinsBuyNow = event_coinsbuynow;
    public static Pair<Integer, String> eventCoinsPayment = event_coinspayment;
    public static Pair<Integer, String> eventConnectTotal = event_connecttotal;
    public static Pair<Integer, String> eventContinue = event_continue;
    public static Pair<Integer, String> eventCreditPurchaseFailed = event_creditpurchasefailed;
    public static Pair<Integer, String> eventDateNow = event_datenow;
    public static Pair<Integer, String> eventDau = event_dau;
    public static Pair<Integer, String> eventDiamonds = event_diamonds;
    public static Pair<Integer, String> eventDiscountBuyNow = event_discountbuynow;
    public static Pair<Integer, String> eventDiscovery = event_discovery;
    public static Pair<Integer, String> eventDiscoveryHostHi = event_discoveryhosthi;
    public static Pair<Integer, String> eventDiscoveryHostPhone = event_discoveryhostphone;
    public static Pair<Integer, String> eventDiscoveryPhone = event_discoveryphone;
    public static Pair<Integer, String> eventDisturbButton = event_disturbbutton;
    public static Pair<Integer, String> eventEnterTheWelo = event_enterthewelo;
    public static Pair<Integer, String> eventFindFailed = event_findfailed;
    /**
     * Points at the 11090 pair, not at event_gender2 (11060), although both carry the name
     * event_gender.
     */
    public static Pair<Integer, String> eventGender = event_gender;
    public static Pair<Integer, String> eventGenderOk = event_genderok;
    public static Pair<Integer, String> eventGetAppLocation = event_getapplocation;
    public static Pair<Integer, String> eventGift = event_gift;
    public static Pair<Integer, String> eventGiftSend = event_giftsend;
    public static Pair<Integer, String> eventGiftSuccess = event_giftsuccess;
    public static Pair<Integer, String> eventGoogleDetail = event_google_detail;
    public static Pair<Integer, String> eventGuideChange = event_guidechange;
    public static Pair<Integer, String> eventGuidePhone = event_guidephone;
    public static Pair<Integer, String> eventInbox = event_inbox;
    public static Pair<Integer, String> eventLine = event_line;
    public static Pair<Integer, String> eventLiveTime = event_livetime;
    public static Pair<Integer, String> eventManGuide = event_manguide;
    /**
     * eventMatch and QUICK_MATCH_SUCCESS hold the same Pair object, so either reports code 11063
     * with name event_Match.
     */
    public static Pair<Integer, String> eventMatch = event_Match;
    public static Pair<Integer, String> eventMatchPhoto = event_matchphoto;
    public static Pair<Integer, String> eventMyCoin = event_mycoin;
    public static Pair<Integer, String> eventNearby = event_nearby;
    public static Pair<Integer, String> eventNextPhoto = event_nextphoto;
    public static Pair<Integer, String> eventNoAnswer = event_noanswer;
    public static Pair<Integer, String> eventPayBuyNow = event_paybuynow;
    public static Pair<Integer, String> eventPayContinue = event_paycontinue;
    public static Pair<Integer, String> eventPayFor = event_payfor;
    public static Pair<Integer, String> eventPayWaiting = event_paywaiting;
    public static Pair<Integer, String> eventPayment = event_payment;
    public static Pair<Integer, String> eventPrivatePhoto = event_privatephoto;
    public static Pair<Integer, String> eventPrivateVideo = event_privatevideo;
    public static Pair<Integer, String> eventProfile = event_profile;
    public static Pair<Integer, String> eventPurchaseFailed = event_purchasefailed;
    public static Pair<Integer, String> eventQuickDate = event_quickdate;
    public static Pair<Integer, String> eventRechangeCommon = event_rechangecommon;
    public static Pair<Integer, String> eventRegistered = event_registered;
    public static Pair<Integer, String> eventRoseClick = event_roseclick;
    public static Pair<Integer, String> eventRoseDateNow = event_rosedatenow;
    public static Pair<Integer, String> eventRoseFinish = event_rosefinish;
    public static Pair<Integer, String> eventSale = event_sale;
    public static Pair<Integer, String> eventSaySuccess = event_saysuccess;
    public static Pair<Integer, String> eventSaying = event_saying;
    public static Pair<Integer, String> eventSendRose = event_sendrose;
    public static Pair<Integer, String> eventShareItPayCancel = event_shareitpay_cancel;
    public static Pair<Integer, String> eventShareItPayFlowPath = event_shareitpay_flowPath;
    public static Pair<Integer, String> eventSpecialOffer = event_specialoffer;
    public static Pair<Integer, String> eventSpecialOfferBuy = event_specialofferbuy;
    public static Pair<Integer, String> eventSubmit = event_submit;
    public static Pair<Integer, String> eventSuperLike = event_Superlike;
    public static Pair<Integer, String> eventSureToUse = event_suretouse;
    public static Pair<Integer, String> eventSurvey = event_survey;
    public static Pair<Integer, String> eventSvip = event_svip;
    public static Pair<Integer, String> eventSvipBuyNow = event_svipbuynow;
    public static Pair<Integer, String> eventUploadProfile = event_uploadprofile;
    public static Pair<Integer, String> eventUseFailed = event_usefailed;
    public static Pair<Integer, String> eventVideoBalance = event_videobalance;
    public static Pair<Integer, String> eventVideoChange = event_videochange;
    public static Pair<Integer, String> eventVideoConnect = event_videoconnect;
    public static Pair<Integer, String> eventVideoEndDateNow = event_videoenddatenow;
    public static Pair<Integer, String> eventVideoShow = event_videoshow;
    public static Pair<Integer, String> eventVideoText = event_videotext;
    public static Pair<Integer, String> eventWatchVideo = event_watchvideo;
    public static Pair<Integer, String> eventWatchVideoTime = event_watchvideotime;
    public static Pair<Integer, String> eventWomanCommon = event_womancommon;
    public static Pair<Integer, String> eventWomanGuide = event_womanguide;
    /**
     * A second alias for event_closecamera: it and eventCloseCamera report the identical code
     * 11049 and name, so a report cannot show which alias was used.
     */
    public static Pair<Integer, String> eventCameraPermissionDenied = event_closecamera;
    /**
     * The QUICK_ aliases reuse existing pairs rather than adding codes. For example,
     * QUICK_DATA_CALL reports 11043 with name event_quickdate, the same as eventQuickDate, and
     * QUICK_COIN_NOT_ENOUGH reports 11069, like eventVideoBalance.
     */
    public static Pair<Integer, String> QUICK_GENDER_SELECT = event_videogender;
    public static Pair<Integer, String> QUICK_MATCH_REQUEST = event_quickvoice;
    public static Pair<Integer, String> QUICK_MATCH_SUCCESS = event_Match;
    public static Pair<Integer, String> QUICK_MATCH_REPEAT_SUCCESS = event_beginautomatch;
    public static Pair<Integer, String> QUICK_COIN_NOT_ENOUGH = event_videobalance;
    public static Pair<Integer, String> QUICK_DATA_QUIT = event_closequickvoice;
    public static Pair<Integer, String> QUICK_DATA_CALL = event_quickdate;

    public static int eventCounter = 0;

    /**
     * The JVM initialises Holder, and so creates INSTANCE, once, on the first getInstance call.
     * This gives a single lazily built instance without explicit locking.
     */
    private static class Holder {
        private static final EventCodes INSTANCE = new EventCodes();
    }

    /**
     * Returns the one instance held by Holder, creating it on the first call.
     */
    public static EventCodes getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so Holder is the only creator. Assigns the inherited listener field a
     * ForwardingListener, so any request delivered to that listener goes on to addRequest.
     */
    private EventCodes() {
        listener = new ForwardingListener();
    }

    /**
     * Static, so it can be reached without the instance. It forwards the request unchanged to
     * GoogleStatisticsAgent.addRequest and adds no filtering or counting here.
     */
    protected static void addRequest(StatisticsRequest request) {
        GoogleStatisticsAgent.addRequest(request);
    }

    /**
     * A non-static inner class, so each instance holds a reference to the EventCodes that created
     * it, although onRequest uses only static members.
     */
    private class ForwardingListener implements StatisticsListener {

        /**
         * Qualified with EventCodes, so the call resolves to this class's static addRequest.
         */
        @Override public void onRequest(StatisticsRequest statisticsRequest) {
            EventCodes.addRequest(statisticsRequest);
        }
    }

    /**
     * Read once, when static initialisation reaches clickThrottle on the next line, so it must
     * stay declared above that line. Changing it afterwards does not alter the throttle that was
     * already built.
     */
    private static int trackerId = 20000;

    /**
     * Built once during class initialisation with trackerId's value of 20000. It is public and
     * non-final, so callers share this one instance unless some code replaces it.
     */
    public static ClickThrottle clickThrottle = new ClickThrottle(trackerId);
}
