/*
 * Lists the host's diamond history in a vertical RecyclerView backed by DiamondsRecordAdapter, and
 * shows an empty-state view when the server returns no rows. loadRecords runs before initViews. It
 * first gives the adapter a gift label taken from remote config for the device language, then
 * starts getDiamondRecord. That request's success callback stores the records, toggles the empty
 * view and passes the records and users to the adapter.
 */
package com.zentafen.date.welo.presentation.profile.anchor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.zenlabex.common.util.CommonUtils

import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.profile.anchor.adapter.DiamondsRecordAdapter
import com.rentavik.weloapps.protocol.DiamondRecord

import org.json.JSONObject

import re.vilo.framework.utils.ScreenUtils

class AnchorDiamondsRecordFragment : InjectionFragment() {

    /**
     * Holds the result of the last successful load and is null until one arrives.
     */
    private var records: List<DiamondRecord>? = null
    /**
     * Created with the fragment, so it exists before loadRecords feeds it and before initViews
     * attaches it to the list.
     */
    private val recordAdapter: DiamondsRecordAdapter = DiamondsRecordAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_anchor_dimonds_record, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadRecords()
        initViews()
    }

    private fun initViews() {
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.key_welowallet_btn_diamondsrecord)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            closePane()
        }
        val recycle = requireView().findViewById<RecyclerView>(R.id.recycler_diamonds_record)
        recycle.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recycle.adapter = recordAdapter

        // keep the list above the navigation bar
        if (ScreenUtils.navigationBarHeight > 0) {
            // The list's layout params must be ConstraintLayout.LayoutParams for this cast to
            // succeed.
            val params = recycle.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = ScreenUtils.navigationBarHeight
            recycle.requestLayout()
        }
    }

    private fun loadRecords() {

        // localized gift label from the remote config
        val labelJson = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.boxFreeGiftKey)
        // TextUtils.isEmpty also covers null, so a missing config value skips the label step.
        if(!TextUtils.isEmpty(labelJson)) {
            val giftJson = JSONObject(labelJson)
            // The key is "giftName_" plus the language code, so with code "en" it reads
            // "giftName_en"; optString returns a default instead of throwing when the key is
            // absent.
            val giftNameOnline = giftJson.optString("giftName_" + CommonUtils.getLanguageCode())
            recordAdapter.updateGiftLabel(giftNameOnline)
        }

        // The empty view is visible only when zero rows arrive. On error, only a network toast is
        // shown, built from the application's resources, and the list and empty view stay
        // unchanged.
        NetworkRepository.getDiamondRecord(
            success = { data, users ->
                records = data
                view?.findViewById<TextView>(R.id.empty_view)?.visibility =
                    if (data.size > 0) View.GONE else View.VISIBLE
                recordAdapter.updateRecords(data, users)
            },
            error = {
                ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_discovery_dialog_networkisbad))
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
