/*
 * Shows one profile category's tag choices as a multi-select chip list and writes the chosen keys
 * back to the shared edit ViewModel. The ViewModel's editField selects the category, which sets
 * the title, hint, selection limit, limit toast, the remote-config key/label map and the user's
 * saved selection. initViews builds one ShapeBean per map entry and pre-checks those already
 * saved. Clicks toggle the items in place within the limit. onDestroyView joins the checked keys
 * and hands them to updateTextField.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.profile.adapter.EditTagAdapter
import com.zentafen.date.welo.presentation.profile.bean.ShapeBean
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

class ProfileEditTagFragment : InjectionFragment() {
    /**
     * Koin's sharedViewModel scopes this to the host activity, so editField and userInfoLiveData
     * come from, and updateTextField reaches, the same instance the other profile-edit screens
     * use.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    /**
     * Filled once per initViews from tagMap in its iteration order. The click listener flips
     * isChecked on these same objects and onDestroyView reads them, so this list is the only
     * record of the selection.
     */
    private val items = arrayListOf<ShapeBean>()
    private var tagMap: Map<String, String>? = null
    /**
     * The user's saved selection for the chosen category, as keys joined by '#', or null when user
     * info or that field is absent.
     */
    private var selectTags: String? = null
    /**
     * Selection cap, overwritten per category: 10 for tags and 5 for every other branch.
     */
    private var maxNum = 10
    /**
     * Message shown when a click would exceed maxNum; stays empty if editField matches no branch.
     */
    private var toast = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_tag, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The selection is delivered when the view is torn down, for example after the back button,
     * rather than on each click.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Checked keys are saved as one '#'-separated string
        val sbTag = StringBuilder()
        // Each checked key gets a trailing '#'. Checked keys "a" and "c" give "a#c#", and no
        // checked items give an empty string.
        for (i in items.indices) {
            if (items[i].isChecked) {
                sbTag.append(items[i].key)
                    .append("#")
            }
        }
        editViewModel.updateTextField(sbTag.toString())
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            closePane()
        }

        // Each branch reads a different remote-config label prefix and a different user-info
        // field. An editField outside 0..5 leaves tagMap null, so the list is empty, maxNum stays
        // 10 and toast stays empty.
        when(editViewModel.editField) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_mytags_text_mytags)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_mytags_dialog_selecttoaddtags)
                maxNum = 10
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getTagLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.tags
                toast = resources.getString(R.string.key_mytags_toast_mytags)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_myfavoritefood_text_myfavoritefood)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_myfavoritefood_dialog_selecttoaddfood)
                maxNum = 5
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getFoodLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.foods
                toast = resources.getString(R.string.key_myfavorite_toast_myfavorite)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_myfavoritemusic_text_myfavoritemusic)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_myfavoritemusic_dialog_selecttoaddmusic)
                maxNum = 5
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getMusicLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.musics
                toast = resources.getString(R.string.key_myfavorite_toast_myfavorite)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_myfavoritefilms_text_myfavoritefilms)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_myfavoritefilms_dialog_selecttoaddfilms)
                maxNum = 5
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getFilmLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.films
                toast = resources.getString(R.string.key_myfavorite_toast_myfavorite)
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_myfavoritesprots_text_myfavoritesprots)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_myfavoritesprots_dialog_selecttoaddsprots)
                maxNum = 5
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getSportsLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.sports
                toast = resources.getString(R.string.key_myfavorite_toast_myfavorite)
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_myfavoritetrip_text_mytrip)
                requireView().findViewById<TextView>(R.id.tv_tips).text = resources.getString(R.string.key_myfavoritetrip_dialog_selecttoaddtrip)
                maxNum = 5
                tagMap = WeloRemoteConfigRepository.getBannerCenterMap(WeloRemoteConfigRepository.getTripLabelPrefix())
                selectTags = editViewModel.userInfoLiveData.value?.trips
                toast = resources.getString(R.string.key_myfavorite_toast_myfavorite)
            }
        }
        // Splitting "a#c#" yields ["a", "c", ""]. Because contains matches whole keys, only "a"
        // and "c" start checked, and the empty piece matches nothing. A null selectTags leaves
        // every item unchecked.
        val selects = selectTags?.split("#")
        tagMap?.forEach {
            // Each map entry becomes a ShapeBean built from its key, its value and whether that
            // key was already saved.
            items.add(ShapeBean(it.key, it.value, selects?.contains(it.key) ?: false))
        }
        val adapter = EditTagAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = FlexboxLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setItems(items)
        // Unchecking is always allowed. Checking first counts the checked items on every click.
        // With maxNum 5 and five checked, the toast shows and nothing changes. With four checked,
        // the item becomes checked.
        adapter.setOnTagClickListener(object : EditTagAdapter.OnEditTagClickListener{
            override fun onTagClick(position: Int) {
                if (items[position].isChecked) {
                    items[position].isChecked = false
                    // Only the clicked row is rebound, since no other item's state changes.
                    adapter.notifyItemChanged(position)
                }else {
                    var checkNum = 0
                    items.forEach { data ->
                        if(data.isChecked) {
                            checkNum += 1
                        }
                    }
                    if(checkNum < maxNum) {
                        items[position].isChecked = true
                        adapter.notifyItemChanged(position)
                    }else {
                        ToastUtils.show(toast)
                    }
                }
            }
        })

        // Keep the list clear of the bottom inset when there is one
        if (ScreenUtils.bottomInset > 0) {
            // The cast assumes the RecyclerView's parent is a ConstraintLayout; any other parent
            // type would throw here.
            val params = requireView().findViewById<RecyclerView>(R.id.recycler).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = ScreenUtils.bottomInset
            // requestLayout makes the new bottom margin take effect on an already laid-out view.
            requireView().findViewById<RecyclerView>(R.id.recycler).requestLayout()
        }
    }
}
