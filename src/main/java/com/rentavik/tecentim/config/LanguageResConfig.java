package com.rentavik.tecentim.config;

/**
 * Texts in the user's language that the IM module shows: the summaries of custom messages in the
 * conversation list and in notifications, and the name of the logged-in user. The app sets them
 * from its string resources at start (MainActivityViewModel.initLanguageConfig).
 */
public class LanguageResConfig {

    public static boolean debug = false;
    public static String currentUserName = "";
    /** Any custom message without a summary of its own. */
    public static String customMessage = "";
    /** Format with one %s, the time of the match. */
    public static String customMessage_matcheok = "%s";
    public static String customMessage_private = "";
    public static String customMessage_audio_call = "";
    public static String customMessage_public_photo = "";
    public static String customMessage_public_video = "";
    public static String customMessage_private_video = "";
    public static String customMessage_gift = "";
}
