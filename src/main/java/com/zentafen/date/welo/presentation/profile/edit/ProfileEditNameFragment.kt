/*
 * Lets the user edit the nickname held by the shared ProfileEditViewModel. The field is prefilled
 * from the current user info. A text watcher keeps the clear icon and a character counter in step
 * with the text, and the clear icon empties the field. The trimmed text is handed to
 * updateFieldValue only in onDestroyView, and only when the field is not empty.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.logging.LogUtils as ArchLogger
import kotlinx.android.synthetic.main.fragment_profile_edit_nickname.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfileEditNameFragment : InjectionFragment() {

    private val logTag = "ProfileEditNameFragment"

    private val editViewModel: ProfileEditViewModel by sharedViewModel()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_nickname, container, false)!!
    }


    private fun setupNameField() {

        tv_title.text = resources.getString(R.string.key_name_text_name)

        iv_back.setOnClickListener {
            closePane()
        }

        // The field is prefilled only for a non-empty username; otherwise the clear icon and
        // counter keep their layout defaults until the first edit.
        if (!TextUtils.isEmpty(editViewModel.getUserInfoLiveData().value?.username)) {
            edt_nickname.setText(editViewModel.getUserInfoLiveData().value?.username)
            iv_clear.visibility = View.VISIBLE
            tv_nickname_lenght.text = edt_nickname.length().toString() + "/20"
        }

        // The watcher is added after the prefill, so the prefill's setText does not reach it.
        edt_nickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Past 15 characters this logs and hides the keyboard but keeps the text; the
                // counter still shows the length out of 20, for example 16/20.
                s!!.let {

                    iv_clear.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE

                    if (it.length > 15) {
                        ArchLogger.log(logTag, "超出输入上限")
                        CommonUtils.hideKeyboard(requireContext())
                    }
                    tv_nickname_lenght.text = "${s.length}/20"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })

        iv_clear.setOnClickListener {
            // Goes through the watcher, which hides this icon and resets the counter to 0/20.
            edt_nickname.setText("")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNameField()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        ArchLogger.log(logTag, "${edt_nickname.text.length} - ${edt_nickname.text}")
        CommonUtils.hideKeyboard(requireContext())
        // An empty field sends no update. Text made only of spaces still passes this check and is
        // sent as an empty string after trim.
        if (edt_nickname.text.isNotEmpty()) {
            val value = edt_nickname.text.toString()
            editViewModel.updateFieldValue(value.trim())
        }
    }
}
