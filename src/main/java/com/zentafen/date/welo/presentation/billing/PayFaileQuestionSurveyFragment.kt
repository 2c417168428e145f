/*
 * Shows a survey dialog after a failed payment and sends the user's answers to the server.
 * Questions come from remote config and go to the adapter as one list. The click handler flips
 * each item's select flag in that list, and the submit button and message field follow those
 * flags. Submitting sends the selected ids and the typed text; success turns off the survey flag
 * and closes the dialog. However the view is torn down, the billing pay screen is reopened with
 * failed set and the goodsType read from the arguments.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.adapter.PayFailedQuestionSurveryAdapter
import com.zentafen.date.welo.presentation.billing.data.QuestionSurveryData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class PayFaileQuestionSurveyFragment : DialogFragment() {
    companion object {
    }

    /**
     * The click handler indexes this list by adapter position, so its order must match the items
     * given to the adapter.
     */
    private var questions: List<QuestionSurveryData> = mutableListOf()
    private val adapter: PayFailedQuestionSurveryAdapter = PayFailedQuestionSurveryAdapter()
    /**
     * Empty until readGoodsType runs, and handed back to the billing screen when the view is
     * destroyed.
     */
    private var goodsType = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touches outside the dialog do not close it, but the back key can, because the fragment
        // stays cancelable.
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        this.isCancelable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_payfailed_question_survery, container, false)
        // requireArguments throws if the fragment was created without an arguments bundle.
        readGoodsType()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on close, on back and after a successful submit, so the billing screen reopens
        // whichever way the survey ends.
        AppNavigator.instance.showBillingPay(failed = true, goodsType = goodsType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_tips).text = String.format(resources.getString(R.string.key_servey_text_tips),  GoldCoinConfig.maxAge)
        requireView().findViewById<ImageView?>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView?>(R.id.tv_submit).setOnClickListener {
            // Every selected id is followed by a comma, so ids 3 and 7 give "3,7,".
            val selectedIds = buildSelectedIds()
            NetworkRepository.setQuestionnaire(selectedIds, requireView().findViewById<EditText>(R.id.edt_msg).text.toString(), {
                // Clearing this flag only on success means a failed request leaves the survey
                // eligible to show again.
                WeloUserinfoDB.getInstance().shouldShowQuestionSurvey = false
                dismissAllowingStateLoss()
            }, {
                ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
            })
            // The event is reported on every tap, separately from the success and failure
            // callbacks.
            BaseStatisticsAgent.report(EventCodes.eventSurvey, "page_type", "type: $selectedIds . text : ${requireView().findViewById<EditText>(R.id.edt_msg).text}")
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_question).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@PayFaileQuestionSurveyFragment.adapter
        }
        adapter.setListener(object : PayFailedQuestionSurveryAdapter.OnQuestionClickListener {
            override fun onItemClick(position: Int) {
                questions[position].select = !questions[position].select
                adapter.notifyItemChanged(position)
                // 按钮置灰
                updateSubmitButton()
                updateMessageVisibility()
            }
        })
        // The list is loaded after the listener is attached, and the adapter gets it in the next
        // step.
        questions = WeloRemoteConfigRepository.getQuestions()
        adapter.setItems(questions)
    }

    private fun updateSubmitButton() {
        // The button is enabled as soon as one selected question is found. It is disabled and
        // greyed only when none is selected.
        for (i in 0 until questions.size) {
            if (questions[i].select) {
                requireView().findViewById<TextView?>(R.id.tv_submit).isEnabled = true
                requireView().findViewById<TextView?>(R.id.tv_submit).setTextColor(ContextCompat.getColor(requireContext(), com.zentafen.date.welo.R.color.colorPrimary))
                return
            }
        }
        requireView().findViewById<TextView?>(R.id.tv_submit).isEnabled = false
        requireView().findViewById<TextView?>(R.id.tv_submit).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
    }

    private fun buildSelectedIds(): String {
        var ids = ""
        for (questionSurveryData in questions) {
            if (questionSurveryData.select)
                ids += "${questionSurveryData.id},"
        }
        return ids
    }

    private fun readGoodsType() {
        // Falls back to an empty string when the key is absent.
        goodsType = requireArguments().getString("goodsType", "")
    }

    private fun updateMessageVisibility() {
        var hasOtherSelected = false
        for (i in 0 until questions.size) {
            // The message field is shown while any selected question has showText set. Unselecting
            // that question hides it again.
            if (questions[i].select && questions[i].showText) {
                hasOtherSelected = true
                break
            }
        }
        requireView().findViewById<EditText?>(R.id.edt_msg).visibility = if (hasOtherSelected) View.VISIBLE else View.GONE
    }
}
