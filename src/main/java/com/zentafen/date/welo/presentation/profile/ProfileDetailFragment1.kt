/*
 * Shows another user's profile from the CardInfo stored under "user" in the arguments: the photo
 * pager, a name and age line, the detail view and a chat button. The back button is wired before
 * anything else, so it works even when the arguments hold no card or the card has no user. In
 * those cases the rest of the page stays unfilled.
 */
package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.converter.getAge
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.profile.adapter.ProfileDatilePager2Adapter
import com.zentafen.date.welo.presentation.profile.widget.ProfileDetailInfoView

/**
 * Another user's profile, opened by AppNavigator.openProfileDetail with the CardInfo under "user":
 * the photo pager, name and age, the detail view, and a chat button. pageType 4 is the user's own
 * preview, which has no chat button.
 */
class ProfileDetailFragment1 : InjectionFragment() {

    /**
     * Read from the arguments on each access; it is null when the key is missing or holds another
     * type.
     */
    private val cardInfo: CardInfo?
        get() = arguments?.getSerializable("user") as? CardInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profile_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back).setOnClickListener { navigateBack() }
        val info = cardInfo ?: return
        val user = info.user ?: return
        view.findViewById<ViewPager2>(R.id.photo_pager).adapter = ProfileDatilePager2Adapter(info.bgImages, false)
        // A username of "Ann" with a getAge of 25 gives "Ann | 25"; a null username gives " | 25".
        view.findViewById<TextView>(R.id.tv_name_age).text = "${user.username ?: ""} | ${user.getAge()}"
        view.findViewById<ProfileDetailInfoView>(R.id.profile_detail_info).setData(user)
        val chat = view.findViewById<View>(R.id.btn_chat)
        // Only pageType 4 hides chat; every other value shows it.
        chat.visibility = if (info.pageType == 4) View.GONE else View.VISIBLE
        chat.setOnClickListener {
            // The chat target id comes from ChatHelper.buildChatUid applied to the user's numeric
            // uid as text.
            navigator.openChat(ChatHelper.buildChatUid(user.uid.toString()), false, user.username ?: "", "profileDetail")
        }
    }
}
