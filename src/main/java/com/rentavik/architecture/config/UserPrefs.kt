package com.rentavik.architecture.config

import com.rentavik.architecture.preferences.PreferenceDelegates
import com.rentavik.architecture.core.util.SingletonHolder

class UserPrefs {

    /**
     * Shared instance comes from SingletonHolder, built with the no-argument constructor.
     */
    companion object : SingletonHolder<UserPrefs>(::UserPrefs)

    var firebaseUID: String by PreferenceDelegates.preference("firebase_uid", "")
    var uid: Int by PreferenceDelegates.preference("welo_uid", 0)
    var deviceID: String by PreferenceDelegates.preference("deviceid", "")
    var feed_gudie: Boolean by PreferenceDelegates.preference("feed_gudie", true)
    var feed_gudie_video: Boolean by PreferenceDelegates.preference("feed_gudie_video", true)

    /** FeedFragment's name for feed_gudie: the swipe guide has not been closed yet. */
    val isUserLogin: Boolean get() = feed_gudie

    // The names the screens and repositories read and write these values under.
    val uid2: Int get() = uid
    fun getUserId(): Int = uid
    fun setFirebaseUid(value: String) { firebaseUID = value }
    val feedGuideVideo: Boolean get() = feed_gudie_video
    fun setFeedGuide(value: Boolean) { feed_gudie = value }
    fun setFeedGuideVideo(value: Boolean) { feed_gudie_video = value }

    /**
     * Resets only account fields; deviceID and both guide flags keep their stored values.
     */
    fun clear() {
        firebaseUID = ""
        uid = 0
    }
}
