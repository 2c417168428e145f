/*
 * Shows an update prompt built from a JSON string read from remote config. When the view is
 * created, loadVersionJson stores that string in versionJson and logs it. bindVersionViews then
 * parses it, fills the version name and a localized description, and wires the update button to
 * open Google Play. An empty config string dismisses the dialog, so the prompt appears only when a
 * value is configured.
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
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.util.ArchUtils
import org.json.JSONObject
import timber.log.Timber

class AppVersionUpdateDialog : DialogFragment() {

    private var versionJson: String? = null
    private val logTag = "AppVersionUpdateDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialog = WeakListenerDialog(activity, R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // With setCanceledOnTouchOutside(false), neither a back press nor an outside tap closes
        // the dialog, and the update button is the only control wired here.
        this.isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_appversion_update, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadVersionJson must run first, because bindVersionViews reads the versionJson it sets.
        loadVersionJson()
        bindVersionViews()
    }

    private fun loadVersionJson() {
        this.versionJson = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.newVersionUpdateKey)

        Timber.d("$logTag ,   $versionJson" + ArchUtils.AppUtils.getInstance().getDebugInfo(null))
    }

    private fun bindVersionViews() {
        // Both null and empty dismiss the dialog, and dismissAllowingStateLoss does not throw if
        // the fragment state was already saved.
        if (TextUtils.isEmpty(versionJson)) {
            dismissAllowingStateLoss()
            return
        }
        val languageCode = CommonUtils.getLanguageCode()
        val json = JSONObject(versionJson!!)

        (requireView().findViewById<View>(R.id.tv_version) as TextView).text = json.getString("versionName")

        // Looks up a key such as desc_fr for language code fr, and optString returns an empty
        // string when that key is missing, which triggers the English fallback below.
        var desc_en = try {
            json.optString("desc_" + languageCode)
        } catch (e: Exception) {
            ""
        }

        if (TextUtils.isEmpty(desc_en)) {
            desc_en = json.optString("desc_en")
        }

        // The config text may hold a literal backslash followed by n, which is turned into a real
        // line break, so A\nB shows on two lines.
        if (desc_en.contains("\\n")) {
            (requireView().findViewById<View>(R.id.tv_desc) as TextView).text = desc_en.replace("\\n", "\n")
        } else {
            (requireView().findViewById<View>(R.id.tv_desc) as TextView).text = desc_en
        }

        (requireView().findViewById<View>(R.id.btn_update) as TextView).setOnClickListener(UpdateButtonClickListener)
    }

    private object UpdateButtonClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                AppNavigator.instance.jumpToGooglePlay()
            }
    }
}
