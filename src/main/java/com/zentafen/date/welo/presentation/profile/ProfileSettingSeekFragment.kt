/*
 * Shows a gender-seeking picker of three radio buttons, pre-checks the one matching the stored
 * preferGender, and records later taps in selectedSeeking. Each listener turns its own button
 * white when checked and black when unchecked. When the view is destroyed, the last picked code
 * (1, 2, 3, or -1) is handed to the shared edit view model.
 */
package com.zentafen.date.welo.presentation.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Lets the user pick which gender they are seeking; the choice is passed to the shared
 * edit view model when the view is destroyed.
 */
class ProfileSettingSeekFragment : InjectionFragment() {

    // 1 = man, 2 = woman, 3 = both, -1 = nothing picked
    private var selectedSeeking = -1
    /**
     * Koin's sharedViewModel scopes this to the host activity, so other profile edit screens read
     * and write the same instance.
     */
    private val editViewModel by sharedViewModel<ProfileEditViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_setting_seeking, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.key_Seekinga_text_seekinga)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        // The preset button is checked before the listeners below are attached, so it changes only
        // its look and not selectedSeeking. If the user taps nothing, -1 is passed on in
        // onDestroyView.
        when (editViewModel.getUserInfoLiveData().value?.preferGender) {
            3 -> {
                requireView().findViewById<RadioButton>(R.id.radio_both).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radio_both).setTextColor(Color.WHITE)
            }
            1 -> {
                requireView().findViewById<RadioButton>(R.id.radio_man).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radio_man).setTextColor(Color.WHITE)
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.radio_woman).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radio_woman).setTextColor(Color.WHITE)
            }
        }

        // Only a checked event writes selectedSeeking; the uncheck event only restores the black
        // text. For example, tapping man after both sets both to black and man to white, and
        // leaves selectedSeeking at 1.
        requireView().findViewById<RadioButton>(R.id.radio_both).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            requireView().findViewById<RadioButton>(R.id.radio_both).setTextColor(if(checked) Color.WHITE else Color.BLACK)
            if (checked) {
                selectedSeeking = 3
            }
        }
        requireView().findViewById<RadioButton>(R.id.radio_man).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            requireView().findViewById<RadioButton>(R.id.radio_man).setTextColor(if(checked) Color.WHITE else Color.BLACK)
            if (checked) {
                selectedSeeking = 1
            }
        }
        requireView().findViewById<RadioButton>(R.id.radio_woman).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            requireView().findViewById<RadioButton>(R.id.radio_woman).setTextColor(if(checked) Color.WHITE else Color.BLACK)
            if (checked) {
                selectedSeeking = 2
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, sending whatever code the listeners last stored through
        // updateDrinking, including -1 when nothing was tapped.
        editViewModel.updateDrinking(selectedSeeking)
    }

}
