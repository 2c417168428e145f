/*
 * Shows a prompt that invites the user to fill in their profile. The prompt displays the current
 * username and the default portrait. The upload button opens the profile editor and closes this
 * prompt, and the close icon only closes it.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader

class ProfileEditGuideFragment : InjectionFragment(){

    private fun initViews() {
        requireView().findViewById<Button>(R.id.btn_upload).setOnClickListener {
            // The editor is opened before navigateBack, which removes this prompt so going back
            // from the editor does not return to it. The upload event is reported after both
            // steps.
            navigator.showProfileEditFragment()
            navigateBack()
            BaseStatisticsAgent.report(EventCodes.eventUploadProfile)
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            navigateBack()
        }

        // The name comes from the repository's global LiveData; if that LiveData or its value is
        // null, the text is set to null and the view shows nothing.
        requireView().findViewById<TextView>(R.id.tv_name).text =
            WeloUserInfoRepository.userInfoLiveData?.value?.username

        // The default portrait is always loaded here, even if the user has uploaded photos; the
        // mipmap placeholder is shown until it loads.
        ImageLoader.with(this)
            .load(WeloUserinfoDB.create().userDefaultPortrait)
            .placeholder(R.mipmap.icon_default_portrait)
            .into(requireView().findViewById<RoundedImageView>(R.id.iv_user_head))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_edit_profile_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
