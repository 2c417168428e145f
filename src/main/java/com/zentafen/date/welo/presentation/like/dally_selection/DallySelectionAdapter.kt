/*
 * Shows a list of card entries in a RecyclerView, using one of two row layouts picked by each
 * entry's itemType. setData replaces the whole list, and each bind fills its row from that entry.
 * The card row shows name, age, level tag, country, photo and online state. If the entry is marked
 * blur, the photo is blurred and the name, video button and status are hidden, unless the current
 * user's info passes hasStatusTwo. Tapping the photo opens the profile. Tapping the video icon
 * asks for audio and camera permissions, may refresh the user's info behind a loading dialog, and
 * then starts a video call.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getAge
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.converter.needsUserInfoRefresh
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.weloapps.protocol.UserInfo
import framework.loading.LoadingController

/**
 * The context is used only to get the inflater once, so the adapter holds no reference to it
 * afterwards.
 */
class DallySelectionAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Owned by the adapter: setData copies the entries in, so later changes to the caller's list
     * do not show up until setData is called again.
     */
    private val cardList = mutableListOf<DallySlectionCardInfo>()

    /**
     * Replaces every entry and redraws all rows; an empty list empties the view.
     */
    fun setData(list: List<DallySlectionCardInfo>) {
        cardList.clear()
        cardList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Ids come from each entry's hashCode, so two entries that hash alike get the same id, which
     * stable-id mode relies on never happening.
     */
    override fun getItemId(position: Int): Long {
        return cardList[position].hashCode().toLong()
    }

    init {
        inflater = LayoutInflater.from(mContext)

        // RecyclerView only accepts this change before any observer is registered, so it must stay
        // in init, before the adapter is attached.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    /**
     * This value is the viewType that onCreateViewHolder receives, so it decides which layout the
     * row gets.
     */
    override fun getItemViewType(position: Int): Int {
        return cardList[position].itemType
    }

    /**
     * Both holder kinds bind the same entry; a holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHoler) {
            holder.update(cardList[position])
        } else if (holder is DallySelectionAnchorHolder) {
            holder.update(cardList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewholder: RecyclerView.ViewHolder

        // Only 0 gives the card layout; any other itemType, for example 1 or -1, gets the anchor
        // layout.
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_dally_selection, parent, false)
            viewholder = ViewHoler(view)
        } else {
            val view = inflater.inflate(R.layout.item_dally_selection_anchor, parent, false)
            viewholder = DallySelectionAnchorHolder(view)
        }
        return viewholder
    }

    /**
     * Looks up its views once per created row; update re-applies every field on each bind, so
     * recycled rows do not keep a previous entry's values.
     */
    inner class ViewHoler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photo: RoundedImageView = itemView.findViewById(R.id.iv_photo)
        private val nameText: TextView = itemView.findViewById(R.id.tv_name)
        private val ageText: TextView = itemView.findViewById(R.id.tv_age)
        private val onlineText: TextView = itemView.findViewById(R.id.online)
        private val onlineBg: View = itemView.findViewById(R.id.online_bg)
        private val onlineState: View = itemView.findViewById(R.id.online_state)
        private val videoIcon: ImageView = itemView.findViewById(R.id.iv_video)
        private val countryIcon: ImageView = itemView.findViewById(R.id.iv_country)
        private val countryText: TextView = itemView.findViewById(R.id.tv_country)
        private val hotText: TextView = itemView.findViewById(R.id.tv_hot)
        private val rankStarText: TextView = itemView.findViewById(R.id.tv_rankstar)



        fun update(item: DallySlectionCardInfo) {
            // This changes the shared entry itself, so once cleared it stays unblurred on later
            // binds, even if the user's status changes.
            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo())
                item.isBlur = false

            // When user is null, the string templates here and for star print the literal text
            // null.
            nameText.text = "${item.user?.username}"
            ageText.text = "| ${item.user.getAge()}"
            hotText.text = "${item.user?.star}"

            // A null user makes the label "null", and the tint and icon fall back to gender 0.
            rankStarText.text = item.user?.getLevelLabel().toString()
            rankStarText.backgroundTintList =
                ChatHelper.getTagColor(item.user?.gender ?: 0)
            rankStarText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ChatHelper.getTagIcon(rankStarText.context, item.user?.gender ?: 0),
                null,
                null,
                null
            )

            // A missing country becomes an empty code, which is passed to both the name lookup and
            // the flag URL.
            val locCountry = item.user?.locCountry ?: ""
            countryText.text = "${ChatHelper.getCountryName(locCountry)}"
            ImageLoader.load(
                countryIcon.context,
                ChatHelper.getCountryFlagUrl(locCountry),
                countryIcon
            )
            // bindPhoto runs last on purpose: for blurred cards it hides the status views this
            // call just set, and for clear cards it applies them again.
            bindOnlineStatus(item)
            bindPhoto(item)

            // Each bind replaces the listener, so the tap always uses the entry bound most
            // recently.
            videoIcon.setOnClickListener {
                // Throws if no main activity is registered when the icon is tapped.
                val mainActivity = AppNavigator.mainActivity!!
                val permissionHelper = PermissionHelper(mainActivity)
                val data = permissionHelper.requestPermissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
                // observeForever is not tied to any lifecycle, so each final outcome removes the
                // observer itself; any other result kind leaves it attached for the next value.
                data.observeForever(object : Observer<PermissionResult> {
                    override fun onChanged(result: PermissionResult) {
                        if (result is PermissionResult.Granted) {
                            // When the user's info needs refreshing, the call waits for a forced
                            // pull: success dismisses the dialog and calls, failure dismisses it
                            // and shows a network toast.
                            if (WeloUserInfoRepository.userInfoLiveData.value.needsUserInfoRefresh()) {
                                LoadingController.LoadingDialog.show(null, "")
                                WeloUserInfoRepository.forcePullUserInfo({
                                    LoadingController.LoadingDialog.dismiss()
                                    startVideoCall(item.currUid.toString(), item.user)
                                }, {
                                    LoadingController.LoadingDialog.dismiss()
                                    ToastUtils.show(
                                        WeloApplication.instance.resources
                                            .getString(R.string.key_discovery_dialog_networkisbad)
                                    )
                                })
                            } else
                                startVideoCall(item.currUid.toString(), item.user)
                            // The observer is removed as soon as the pull starts, not when it
                            // finishes; the pull's callbacks still run afterwards.
                            data.removeObserver(this)
                        } else if (result is PermissionResult.ShouldShowRationale) {
                            data.removeObserver(this)
                            ToastUtils.show(
                                WeloApplication.instance.resources.getString(R.string.key_permission_voice)
                            )
                        } else if (result is PermissionResult.Denied) {
                            data.removeObserver(this)
                            ToastUtils.show(
                                WeloApplication.instance.resources.getString(R.string.key_permission_voice)
                            )
                        }
                    }
                })
                // Both events are reported on every tap, straight after the request and before any
                // permission result arrives, so denied taps are counted too.
                BaseStatisticsAgent.report(EventCodes.eventQuickDate, "page_type", "discovery列表");
                BaseStatisticsAgent.report(EventCodes.eventDiscoveryPhone);
            }
        }

        private fun bindPhoto(info: DallySlectionCardInfo) {
            // A blurred card hides the name, the video button and every status view, so no call
            // can be started from it.
            if (info.isBlur) {

                ImageLoader.loadBlur(
                    photo.context,
                    info.imageUrl,
                    photo,
                    R.drawable.icon_like_img_default_bg,
                    7,
                    3
                )
                nameText.visibility = View.GONE
                videoIcon.visibility = View.GONE
                onlineText.visibility = View.GONE
                onlineBg.visibility = View.GONE
                onlineState.visibility = View.GONE
            } else {
                // A clear card shows the name and video button again, because a recycled row may
                // have been blurred before.
                ImageLoader.loadWithPlaceholder(
                    photo.context,
                    info.imageUrl,
                    photo,
                    R.drawable.icon_like_img_default_bg
                )
                nameText.visibility = View.VISIBLE
                videoIcon.visibility = View.VISIBLE
                bindOnlineStatus(info)
            }
            // The profile opens on tap whether or not the photo is blurred.
            photo.setOnClickListener {
                openProfile(info)
            }
        }

        private fun openProfile(item: DallySlectionCardInfo) {
            // Builds a fresh CardInfo holding only this user, then prepares its background images
            // before navigating.
            val cardInfo = CardInfo()
            cardInfo.user = item.user
            cardInfo.setBgImagesDataForJava()
            cardInfo.pageType = 2

            AppNavigator.instance.openProfileDetail(
                cardInfo
            )
        }

        private fun bindOnlineStatus(info: DallySlectionCardInfo) {
            // Throws if the entry has no user. Status views are only ever changed inside this
            // method and bindPhoto.
            val userInfo = info.user!!

            // A uid reported online by ChatHelper takes precedence over the user's stored
            // onlineState and is shown exactly like state 1.
            if (ChatHelper.isOnlineUid(userInfo.uid)) {
                onlineText.visibility = View.VISIBLE
                onlineBg.visibility = View.VISIBLE
                onlineState.visibility = View.VISIBLE
                onlineText.text = " Online"
                onlineText.setTextColor(ContextCompat.getColor(onlineText.context, R.color.white))
                onlineState.isSelected = false
            } else {
                // 0 hides the status; 1 shows white "Online" unselected; 2 shows "busy" in
                // colorPrimary with the dot selected. Any other value, null included, changes
                // nothing, so the views keep what the previous bind left.
                when (info.user?.onlineState) {
                    0 -> {
                        onlineState.visibility = View.GONE
                        onlineBg.visibility = View.GONE
                        onlineText.visibility = View.GONE
                    }
                    1 -> {
                        onlineState.visibility = View.VISIBLE
                        onlineBg.visibility = View.VISIBLE
                        onlineText.visibility = View.VISIBLE
                        onlineText.text = " Online"
                        onlineText.setTextColor(
                            ContextCompat.getColor(
                                onlineText.context,
                                R.color.white
                            )
                        )
                        onlineState.isSelected = false
                    }
                    2 -> {
                        onlineState.visibility = View.VISIBLE
                        onlineBg.visibility = View.VISIBLE
                        onlineText.visibility = View.VISIBLE
                        onlineText.text = " busy"
                        onlineText.setTextColor(
                            ContextCompat.getColor(
                                onlineText.context,
                                R.color.colorPrimary
                            )
                        )
                        onlineState.isSelected = true
                    }
                }
            }
        }

        /**
         * Opens a video call to the given id after adding the conversation prefix, passing the
         * call-type and pay-hint pager constants along with the user.
         */
        private fun startVideoCall(userId: String, user: UserInfo?) {
            // the remaining navigation options keep their defaults
            AppNavigator.instance.openVideoCall(
                IMRTCVideoCallFragment.callTypeVideo(),
                ConversationFragment.addPrefix(userId),
                VideoCallCoinPayHintFragment.getPagerTypeOne(),
                true,
                userInfo = user
            )
        }
    }

}
