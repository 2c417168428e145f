/*
 * Shows a full-screen guide layout that closes itself when its content area is tapped. Whenever
 * its view is torn down, it clears the feed guide video flag in user preferences, so the flag is
 * reset however the guide was left.
 */
package com.zentafen.date.welo.presentation.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.config.UserPrefs

class RegistVideoGuideFragment : InjectionFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_regist_guide_video, container, false)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including configuration changes, not only when the guide is
        // tapped away.
        UserPrefs.getInstance().setFeedGuideVideo(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.content).setOnClickListener {
            navigateBack()
        }
    }

}
