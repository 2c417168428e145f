/*
 * Shows a report dialog whose choices depend on the page it was opened from, and sends the chosen
 * reason for a user to NetworkRepository.reportUser. Callers build it through newInstance with a
 * Bundle that holds uid, title and pagerType under the companion keys. onCreateView reads those
 * arguments and fills reportItems before it returns the view. That way onViewCreated can apply the
 * title and hand the filled list to the adapter. Picking an item sends the report and closes the
 * dialog at once, without waiting for the reply.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.dialog.adapter.CommonReportDialogAdapter
import com.zentafen.date.welo.presentation.dialog.data.ReportDataBean
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class ReportDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_report_dialog, container, false)
        // This runs before onViewCreated, so title and reportItems are set by the time initView
        // reads them. requireArguments throws IllegalStateException if no Bundle was set.
        initData()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var pagerType: String = ""
    private var uid: String = ""
    private var title: String = ""
    /**
     * Holds the reasons shown in the list; the adapter's click position indexes straight into it,
     * so its order must match what setReports received.
     */
    private val reportItems: MutableList<ReportDataBean> = mutableListOf()
    private val adapter = CommonReportDialogAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cacel).setOnClickListener { dismissAllowingStateLoss() }
        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) requireView().findViewById<TextView>(R.id.tv_big_title).text = this.title
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@ReportDialogFragment.adapter
        }
        adapter.setListener(object : CommonReportDialogAdapter.OnReportClickListener {
            override fun onItemClick(position: Int) {
                // uid must hold a decimal integer, because toInt throws NumberFormatException
                // otherwise, and only the item's desc is sent as the reason. Both callbacks read
                // their strings through the application instance, since they can run after the
                // dialog below has already been dismissed.
                NetworkRepository.reportUser(uid.toInt(), reportItems[position].desc,
                    { ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_herprofilereport_toast_Others)) },
                    { ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_discovery_dialog_networkisbad)) })
                dismissAllowingStateLoss()
            }
        })
        adapter.setReports(reportItems)
    }

    private fun initData() {
        pagerType = requireArguments().getString(pagerTypeKey, "")
        uid = requireArguments().getString(uidKey, "")
        title = requireArguments().getString(titleKey, "")
        // Any pagerType other than videoType or profileType leaves reportItems empty, so the list
        // shows no rows; each known type adds four reasons, each with its icon.
        if (pagerType == videoType) {
            reportItems.add(ReportDataBean(resources.getString(R.string.key_alarm_text_pornography), R.drawable.icon_report_pornography))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_alarm_text_sensitive), R.drawable.icon_report_advertising))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_alarm_text_crime), R.drawable.icon_report_vulgar_yellow))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_alarm_text_spam), R.drawable.icon_report_fuck))
        } else if (pagerType == profileType) {
            reportItems.add(ReportDataBean(resources.getString(R.string.key_herprofilereport_btn_Malicious), R.drawable.icon_report_language))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_herprofilereport_btn_Marketing), R.drawable.icon_report_advertising))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_herprofilereport_btn_Erotic), R.drawable.icon_report_pornography))
            reportItems.add(ReportDataBean(resources.getString(R.string.key_herprofilereport_btn_Others), R.drawable.icon_report_other))
        }
    }

    companion object {
        var uidKey = "uid"
        var titleKey = "title"
        var pagerTypeKey = "pagerType"
        var videoType = "video"
        var profileType = "profile"

        /**
         * The Bundle is expected to carry uidKey, titleKey and pagerTypeKey; a missing key falls
         * back to an empty string in initData.
         */
        fun newInstance(bundle: Bundle?): ReportDialogFragment {
            return ReportDialogFragment().apply { arguments = bundle }
        }
    }
}
