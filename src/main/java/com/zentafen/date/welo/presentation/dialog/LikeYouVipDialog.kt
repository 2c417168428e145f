/*
 * Shows a centered popup with blurred portraits of the cards in LikeYouDB.likeMeCards, their
 * count, and a button that leads to billing. show inflates the layout, then builds and displays
 * the PopupDialog. Only after that does it look up the views and fill them, so the content is set
 * while the dialog is already on screen. Both the button and the cancel icon dismiss the dialog
 * and clear the inflated view reference.
 */
package com.zentafen.date.welo.presentation.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusOne
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.profile.widget.PopupDialog
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader

class LikeYouVipDialog {
    fun show(context: Context) {
        // Kept in a nullable var so the click listeners can clear it. Every !! use below runs
        // before either listener can fire, so none of them meets the cleared value.
        var contentView: View? = LayoutInflater.from(context).inflate(R.layout.feedfragment_vip_dialog, null)

        val dialog = PopupDialog.Builder(context).apply {
            setAnchorView(contentView!!)
            // The dialog size comes from dimension resources, and the float pixel values are
            // truncated to Int.
            setSize(context.resources.getDimension(R.dimen.dp_286).toInt(), context.resources.getDimension(R.dimen.dp_250).toInt())
            setDimBackground(true)
            setUseDefaultTouch(false)
        }.create()
        dialog.show(contentView!!, Gravity.CENTER, 0, 0)

        val ivCancel = contentView!!.findViewById<ImageView>(R.id.iv_cancel)
        val tvContent = contentView!!.findViewById<TextView>(R.id.tv_content)
        val btnToVip = contentView!!.findViewById<Button>(R.id.btn_to_vip)
        val ivHead1 = contentView!!.findViewById<RoundedImageView>(R.id.iv_head1)
        val ivHead2 = contentView!!.findViewById<RoundedImageView>(R.id.iv_head2)
        val ivHead3 = contentView!!.findViewById<RoundedImageView>(R.id.iv_head3)
        val ivHead4 = contentView!!.findViewById<RoundedImageView>(R.id.iv_head4)
        val ivHead5 = contentView!!.findViewById<RoundedImageView>(R.id.iv_head5)


        // The list size decides which avatar slots are used. One card fills only the first slot
        // and hides the second and third. Two cards hide the first three and switch to the fourth
        // and fifth. Three or more fill the first three slots, and any further cards are not
        // shown.
        val likeList = LikeYouDB.likeMeCards
        when (likeList.size) {
            0 -> {
                // With no cards the dialog closes at once, but the method keeps going and still
                // sets the text and listeners on the view.
                dialog.dismiss()
            }
            1 -> {
                ImageLoader.getInstance().loadBlur(context, likeList[0].imageUrl, ivHead1,
                        R.mipmap.icon_default_portrait, 4, 4)
                ivHead2.visibility = View.GONE
                ivHead3.visibility = View.GONE
            }
            2 -> {
                ivHead1.visibility = View.GONE
                ivHead2.visibility = View.GONE
                ivHead3.visibility = View.GONE
                ivHead4.visibility = View.VISIBLE
                ivHead5.visibility = View.VISIBLE
                ImageLoader.getInstance().loadBlur(context, likeList[0].imageUrl, ivHead4,
                        R.mipmap.icon_default_portrait, 4, 4)
                ImageLoader.getInstance().loadBlur(context, likeList[1].imageUrl, ivHead5,
                        R.mipmap.icon_default_portrait, 4, 4)
            }
            else -> {
                ImageLoader.getInstance().loadBlur(context, likeList[0].imageUrl, ivHead1,
                        R.mipmap.icon_default_portrait, 4, 4)
                ImageLoader.getInstance().loadBlur(context, likeList[1].imageUrl, ivHead2,
                        R.mipmap.icon_default_portrait, 4, 4)
                ImageLoader.getInstance().loadBlur(context, likeList[2].imageUrl, ivHead3,
                        R.mipmap.icon_default_portrait, 4, 4)
            }
        }

        val tempText = context.getString(R.string.key_guide_text_peoplelikeyou)
        // The card count fills the string resource's placeholder, so 5 cards give the template
        // with 5 in it.
        val resultTv = String.format(tempText, likeList.size)
        tvContent.text = resultTv

        btnToVip.setOnClickListener {
            // Picks the product from the current user status. If the value passes neither check,
            // no billing dialog opens, but the popup still closes.
            if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                BillingDialogs.openBillingDialog(BillingConfig.skuForNoStatus())
            } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
                BillingDialogs.openBillingDialog(BillingConfig.skuForStatusOne())
            }
            dialog.dismiss()
            // Drops the view reference held by this lambda once the dialog is dismissed.
            contentView = null
        }

        ivCancel.setOnClickListener {
            dialog.dismiss()
            contentView = null
        }
    }

}
