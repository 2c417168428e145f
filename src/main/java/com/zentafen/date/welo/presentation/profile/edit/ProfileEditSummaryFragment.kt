/*
 * Edits the user's bio text and shows a running character count out of 300. The text is written
 * back to the shared edit view model when the view is destroyed. initView fills the field and
 * counter from the current user info. A text watcher then updates the counter after each change
 * and hides the keyboard once the length reaches 300. The only write is in onDestroyView, which
 * reads the field and calls updateBio.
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
import com.rentavik.architecture.logging.LogUtils as CreditCardPaymentHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfileEditSummaryFragment : InjectionFragment() {

    private val tag = "ProfileEditSummaryFragment"

    private val editViewModel: ProfileEditViewModel by sharedViewModel()




    private fun initView() {


        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_edit_common_summary)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            navigateBack()
        }
        // The counter is set here only when a bio exists; otherwise it keeps the layout's text
        // until the first edit.
        if (!TextUtils.isEmpty(editViewModel.getUserInfoLiveData().value?.sign)) {
            requireView().findViewById<EditText>(R.id.edt_summary).setText(editViewModel.getUserInfoLiveData().value?.sign)
            requireView().findViewById<TextView>(R.id.tv_summary_lenght).setText(requireView().findViewById<EditText>(R.id.edt_summary).length().toString() + "/300")
        }

        // The watcher is added after the prefill, so the setText above does not trigger it.
        requireView().findViewById<EditText>(R.id.edt_summary).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // A length above 299 means 300 or more, so the 300th character logs and closes the
                // keyboard; this code does not shorten the text.
                if(p0!!.length>299){
                    CreditCardPaymentHelper.log(tag,"超出输入上限")
                    CommonUtils.hideKeyboard(requireContext())
                }
                // For example, 42 characters shows 42/300.
                requireView().findViewById<TextView>(R.id.tv_summary_lenght).setText(p0.length.toString() + "/300")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_summary, container, false)!!
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden as the view goes away.
        CommonUtils.hideKeyboard(requireContext())
        // Whatever the field holds at teardown becomes the new bio, and an empty field passes an
        // empty string.
        editViewModel.updateBio(requireView().findViewById<EditText>(R.id.edt_summary).text.toString())
    }

}
