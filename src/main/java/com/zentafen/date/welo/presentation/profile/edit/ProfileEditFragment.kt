/*
 * Shows the signed-in user's profile for editing and sends each tap on a row to a dedicated editor
 * screen. initViews, run from onViewCreated, registers userObserver on the shared view model's
 * user LiveData and wires the click handlers. Each emission refills the name, birthday, gender,
 * height, shape, job, company, summary, tags and head image. Because the view model comes from
 * sharedViewModel, it is the activity's instance, so the editor screens opened from here read and
 * write the same state, including the tag category picked with setEditField.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.android.flexbox.FlexboxLayoutManager
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.profile.adapter.ShowTagsAdapter
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.weloapps.protocol.UserInfo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils
import java.text.SimpleDateFormat
import java.util.Date

class ProfileEditFragment : InjectionFragment() {

    private val editViewModel by sharedViewModel<ProfileEditViewModel>()

    /**
     * Created once per fragment and attached to recycler_tags in initViews; userObserver replaces
     * its content with setTags on every emission.
     */
    private var tagsAdapter = ShowTagsAdapter()

    @SuppressLint("SetTextI18n")
    private val userObserver = object : Observer<UserInfo> {
        // The whole body is one try block, so the first exception stops the remaining fields from
        // being set for that emission. A null userInfo still sets the birthday to "" before the !!
        // below throws.
        override fun onChanged(userInfo: UserInfo?) {
            try {
                requireView().findViewById<TextView>(R.id.tv_birthday).text =
                    formatBirthday(userInfo?.birthday?.toString())

                requireView().findViewById<TextView>(R.id.tv_name).text =
                    userInfo!!.username

                // Only gender 1 shows the man label; any other value, including unset ones, shows
                // the woman label.
                requireView().findViewById<TextView>(R.id.tv_i_am).text =
                    if (userInfo.gender == 1) getString(R.string.key_registered_btn_IamaMan)
                    else getString(R.string.key_registered_btn_IamaWoman)

                // A height not found in heightMap leaves tv_height with its earlier text. A map
                // value such as "A(B)" is cut at its first "(" and shows only "A".
                if (ProfileEditHeightFragment.heightMap.containsKey(userInfo.height)) {
                    requireView().findViewById<TextView>(R.id.tv_height).text =
                        ProfileEditHeightFragment.heightMap.get(userInfo.height)
                            ?.split("(")?.get(0)
                }

                // Shape -1 or lower means nothing is shown; a value from 0 up is used as an index
                // into shapeOptions.
                if (userInfo.shape > -1) {
                    requireView().findViewById<TextView>(R.id.tv_shape).text =
                        editViewModel.shapeOptions[userInfo.shape]
                }

                requireView().findViewById<TextView>(R.id.tv_jobtitle).text =
                    userInfo.job
                requireView().findViewById<TextView>(R.id.tv_company).text =
                    userInfo.company
                requireView().findViewById<TextView>(R.id.tv_edt_summary).text =
                    userInfo.sign

                tagsAdapter.setTags(userInfo.tags)

                // The portrait list is read from the LiveData's current value, not from the
                // userInfo argument. An empty list falls back to the default portrait stored in
                // WeloUserinfoDB.
                val portraitUrls: List<String> = editViewModel.userInfoLiveData.value.getPortraitUrls()
                if (portraitUrls.size > 0) {
                    ImageLoader.with(this@ProfileEditFragment).load(portraitUrls[0])
                        .into(requireView().findViewById<RoundedImageView>(R.id.iv_user_head))
                } else {
                    ImageLoader.with(this@ProfileEditFragment).load(WeloUserinfoDB.create().userDefaultPortrait)
                        .into(requireView().findViewById<RoundedImageView>(R.id.iv_user_head))
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Must run after the view exists, because every step calls requireView(); onViewCreated is
     * where it is called.
     */
    private fun initViews() {

        observeLiveData(editViewModel.userInfoLiveData, userObserver)

        requireView().findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.key_edit_text_edit)
        requireView().findViewById<RecyclerView>(R.id.recycler_tags).layoutManager =
            FlexboxLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_tags).adapter = tagsAdapter

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        requireView().findViewById<View>(R.id.work_click_content).setOnClickListener {
            navigator.showProfileEditWorkFragment()
        }

        requireView().findViewById<View>(R.id.height_click_content).setOnClickListener {
            navigator.showProfileEditHeightFragment()
        }

        requireView().findViewById<View>(R.id.birthday_click_content).setOnClickListener {
            navigator.showProfileEditBirthdayFragment()
        }

        requireView().findViewById<View>(R.id.iam_click_content).setOnClickListener {
            ToastUtils.show(resources.getString(R.string.key_profile_toast_gendertips))
        }

        requireView().findViewById<View>(R.id.name_click_content).setOnClickListener {
            navigator.showProfileEditNameFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_sumary).setOnClickListener {
            BaseStatisticsAgent.report(EventCodes.eventAboutMe, "page_type", "setting设置")
            navigator.showProfileEditSummaryFragment()
        }

        requireView().findViewById<View>(R.id.shape_click_content).setOnClickListener {
            navigator.showProfileEditShapeFragment()
        }

        // The six tag rows all open the same tag editor. setEditField runs first so that editor,
        // through the shared view model, knows which category to edit: 0 tags, 1 food, 2 music, 3
        // films, 4 sport, 5 trip.
        requireView().findViewById<TextView>(R.id.tv_tags).setOnClickListener {
            editViewModel.setEditField(0)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_food).setOnClickListener {
            editViewModel.setEditField(1)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_music).setOnClickListener {
            editViewModel.setEditField(2)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_films).setOnClickListener {
            editViewModel.setEditField(3)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_sport).setOnClickListener {
            editViewModel.setEditField(4)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_trip).setOnClickListener {
            editViewModel.setEditField(5)
            navigator.showProfileEditTagFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_manage_photo).setOnClickListener {
            navigator.showProfileEditPhotoFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_preview).setOnClickListener {
            navigator.showProfileEditPreviewFragment()
        }

        //适配状态栏高度
        if (ScreenUtils.statusBarHeight > 0) {
            // The bottom view becomes 25dp plus the status bar height. For example, at density 3
            // with a 72px status bar it is 75 + 72 = 147px.
            val mTopParams = requireView().findViewById<View>(R.id.bottom).layoutParams
            (mTopParams as ConstraintLayout.LayoutParams).height =
                ScreenUtils.dpToPx(25f) + ScreenUtils.statusBarHeight
            // Changing the LayoutParams fields in place does not trigger a new layout, so
            // requestLayout is needed for the new height to apply.
            requireView().findViewById<View>(R.id.bottom).requestLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_profile_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    /**
     * Converts an eight-digit yyyyMMdd string into yyyy/MM/dd, for example "19950607" becomes
     * "1995/06/07". Null or unparseable input throws inside the try, so the method returns "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatBirthday(destTime: String?) : String {
        var result = ""
        try {
            // The formatters are created on every call instead of being shared, since
            // SimpleDateFormat keeps mutable state.
            val sdfFrom: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val sdfTo: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val date: Date? = sdfFrom.parse(destTime)
            result = sdfTo.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
