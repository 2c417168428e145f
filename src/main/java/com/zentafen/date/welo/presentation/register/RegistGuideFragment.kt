/*
 * Shows a three-step overlay guide and sets the feed-guide preference to false when it ends.
 * btn_next hides step 1 and reveals step 2 with its own button; guide2_btn_next hides step 2 and
 * reveals step 3. Tapping click_content sets the preference to false and navigates back.
 * onDestroyView also sets it to false, so leaving the screen any other way has the same result.
 */
package com.zentafen.date.welo.presentation.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.config.UserPrefs
import re.vilo.framework.utils.ScreenUtils

class RegistGuideFragment : InjectionFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_regist_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Setting a Group's visibility applies to every view it references, so one call
            // switches a whole step; the step's button is toggled on its own.
            requireView().findViewById<Group>(R.id.state_guide1).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE

            requireView().findViewById<Group>(R.id.state_guide2).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.guide2_btn_next).visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.guide2_btn_next).setOnClickListener {
            requireView().findViewById<Group>(R.id.state_guide2).visibility = View.GONE
            requireView().findViewById<Button>(R.id.guide2_btn_next).visibility = View.GONE

            requireView().findViewById<Group>(R.id.state_guide3).visibility = View.VISIBLE

        }

        // On the final step, tapping the content area ends the guide.
        requireView().findViewById<View>(R.id.click_content).setOnClickListener {
            UserPrefs.getInstance().setFeedGuide(false)
            navigateBack()

        }

        // With a navigation bar present, iv_lineh_1 sits 66 dp plus the bar height above the
        // bottom; without one, the layout's own margin stays.
        if (ScreenUtils.navigationBarHeight > 0) {
            val lp = requireView().findViewById<ImageView>(R.id.iv_lineh_1).layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin = ScreenUtils.dpToPx(66f) + ScreenUtils.navigationBarHeight
            requireView().findViewById<ImageView>(R.id.iv_lineh_1).requestLayout()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserPrefs.getInstance().setFeedGuide(false)
    }


}
