/*
 * Lets the user pick one of two gender radio buttons, pre-checked from the shared
 * ProfileEditViewModel's user, and passes the pick to the view model when the view is torn down.
 * Checked buttons get white text and unchecked ones black, and checked-change listeners keep the
 * colours in step as the selection moves.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfileEditSexFragment : InjectionFragment() {

    private val editViewModel: ProfileEditViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_profile_edit_sex, container, false)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        view!!.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_iama_text_iama)
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener { navigateBack() }

        // Gender 1 checks radio_man and 2 checks radio_woman. A null user or any other value
        // leaves both unchecked with their layout text colour.
        when (editViewModel.userInfoLiveData.value?.gender) {
            1 -> {
                view!!.findViewById<RadioButton>(R.id.radio_man).setTextColor(Color.WHITE)
                view!!.findViewById<RadioButton>(R.id.radio_man).isChecked = true
            }
            2 -> {
                view!!.findViewById<RadioButton>(R.id.radio_woman).setTextColor(Color.WHITE)
                view!!.findViewById<RadioButton>(R.id.radio_woman).isChecked = true
            }
        }

        // These listeners only recolour the text. The selection itself is read once, in
        // onDestroyView.
        view!!.findViewById<RadioButton>(R.id.radio_woman).setOnCheckedChangeListener { button, isChecked -> view!!.findViewById<RadioButton>(R.id.radio_woman).setTextColor(if (isChecked) Color.WHITE else Color.BLACK) }
        view!!.findViewById<RadioButton>(R.id.radio_man).setOnCheckedChangeListener { button, isChecked -> view!!.findViewById<RadioButton>(R.id.radio_man).setTextColor(if (isChecked) Color.WHITE else Color.BLACK) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes 1 when radio_man is checked and 2 when radio_woman is checked. With neither
        // checked, nothing is sent to the view model.
        if (view!!.findViewById<RadioButton>(R.id.radio_man).isChecked) {
            editViewModel.updateHeight(1)
        } else if (view!!.findViewById<RadioButton>(R.id.radio_woman).isChecked) {
            editViewModel.updateHeight(2)
        }
    }

}
