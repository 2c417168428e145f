/*
 * Edit screen for a user's job title and company. It pre-fills two text fields from user info held
 * in a ViewModel shared with the hosting activity. It keeps a live character counter beside each
 * field (out of 20 and 30). Nothing is saved while typing: the single updateNames call in
 * onDestroyView is the only hand-off, so leaving the screen is what commits the edit.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.logging.LogUtils as Logger
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfileEditWorkFragment : InjectionFragment() {

    private val tag = "ProfileEditWorkFragment"

    /**
     * Koin's sharedViewModel resolves the ViewModel scoped to the hosting activity, so the user
     * info read here and the names written back in onDestroyView belong to the same instance other
     * screens of that activity use.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_work, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.key_work_text_work)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        // Only non-empty values are copied in. The counter must be set by hand here because the
        // text watchers are attached further down and do not see this setText.
        if (!TextUtils.isEmpty(editViewModel.userInfoLiveData.value?.job)) {
            requireView().findViewById<EditText>(R.id.edt_jobtitle)
                .setText(editViewModel.userInfoLiveData.value?.job)
            requireView().findViewById<TextView>(R.id.tv_jobtitle_length).text =
                "${requireView().findViewById<EditText>(R.id.edt_jobtitle).length()}/20"
        }

        if (!TextUtils.isEmpty(editViewModel.userInfoLiveData.value?.company)) {
            requireView().findViewById<EditText>(R.id.edt_company)
                .setText(editViewModel.userInfoLiveData.value?.company)
            requireView().findViewById<TextView>(R.id.tv_company_length).text =
                "${requireView().findViewById<EditText>(R.id.edt_company).length()}/30"
        }


        // The watchers only track length and never cut text. On the 20th character (length 20 >
        // 19) the keyboard is hidden and the counter reads 20/20; deleting below that only updates
        // the counter.
        requireView().findViewById<EditText>(R.id.edt_jobtitle).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable!!.length > 19) {
                    Logger.log(tag, "超出输入上限")
                    CommonUtils.hideKeyboard(requireContext())
                }
                requireView().findViewById<TextView>(R.id.tv_jobtitle_length).text =
                    "${editable.length}/20"
            }
        })

        requireView().findViewById<EditText>(R.id.edt_company).addTextChangedListener(
            object : TextWatcher {

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Same pattern with a 30 limit: the 30th character (length 30 > 29) hides the
                // keyboard and the counter shows 30/30.
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length!! > 29) {
                        Logger.log(tag, "超出输入上限")
                        CommonUtils.hideKeyboard(requireContext())
                    }
                    requireView().findViewById<TextView>(R.id.tv_company_length).text =
                        "${s?.length}/30"
                }
            })
    }

    /**
     * Hides the keyboard first, then passes the current text of both fields, possibly empty, to
     * updateNames with the job title first and the company second.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        CommonUtils.hideKeyboard(requireContext())
        editViewModel.updateNames(
            requireView().findViewById<EditText>(R.id.edt_jobtitle).text.toString(),
            requireView().findViewById<EditText>(R.id.edt_company).text.toString()
        )
    }
}
