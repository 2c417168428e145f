/*
 * Lets the user pick a birthday on a year-month-day wheel embedded in the fragment, and hands it
 * to the shared edit view model when the view is torn down. setupViews reads the stored birthday,
 * setupPicker turns it into the wheel's start date and an age, and each wheel change updates
 * birthdayValue and the shown age. Birthdays are kept as yyyyMMdd integers and converted by
 * parseBirthday and toBirthdayValue. If the age is under 18 at teardown, only a toast is shown and
 * nothing is passed on.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hjq.toast.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.core.util.ArchUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.DateUtils
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ProfileEditBirthdayFragment : InjectionFragment() {
    /**
     * Koin scopes this to the activity, so other screens in the same activity see the same
     * instance.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    /**
     * Birthday as a yyyyMMdd integer; 0 means none has been read yet.
     */
    private var birthdayValue = 0
    private var pickerView: TimePickerView? = null
    private var currentDate: Date = DateUtils.getDate()
    /**
     * Whole years, recomputed on each wheel change and checked in onDestroyView.
     */
    private var age = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_birthday, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Saving happens on view teardown, not on a confirm button, and is skipped when the age is
        // below 18.
        if(age < 18){
            ToastUtils.show("最小年龄不能低于18")
        }else{
            editViewModel.updateEducation(birthdayValue)
        }
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_edit_common_birthday)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }
        // Falls back to 0 when no user info is loaded, which makes the picker start on its default
        // date.
        birthdayValue = editViewModel.userInfoLiveData.value?.birthday ?: 0
        setupPicker()
    }

    @SuppressLint("SetTextI18n")
    private fun setupPicker() {

        val selectedDate = Calendar.getInstance()
        // currentDate is captured before selectedDate is changed, so it holds the present moment
        // for the age calculations.
        currentDate = selectedDate.time
        // Calendar months are zero-based, so 0 here is the first month. This default applies only
        // if the stored value does not parse.
        selectedDate.set(1995, 0, 1)
        parseBirthday(birthdayValue)?.let { selectedDate.time = it }
        // Rewrites birthdayValue from the date the picker actually starts on, so a bad stored
        // value is replaced by the default.
        birthdayValue = toBirthdayValue(selectedDate.time)
        // The DateUtils.daysBetween result is divided by 365 and truncated, so 7300 gives 20.
        age = (DateUtils.daysBetween(currentDate,selectedDate.time)/365).toInt()
        requireView().findViewById<TextView>(R.id.tv_age).text = "Age "+age

        val startDate = Calendar.getInstance()
        startDate.set(1901, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2019, 11, 28)
        val pickerBuilder = TimePickerBuilder(activity, null)
        pickerBuilder.setLayoutRes(R.layout.pickerview_custom_time, EmptyCustomLayoutListener)
        // Each wheel change updates the value that will be saved and the age label shown.
        pickerBuilder.setTimeSelectChangeListener { date ->
            birthdayValue = toBirthdayValue(date)
            age = (DateUtils.daysBetween(currentDate,date)/365).toInt()
            requireView().findViewById<TextView>(R.id.tv_age).text = "Age "+age
            Timber.d("formatTime: $birthdayValue" + ArchUtils.AppUtils.getAppUtils().getProcessName(null))
        }
        // The flags stand for year, month, day, hour, minute and second, so only the date wheels
        // are shown.
        pickerBuilder.setType(booleanArrayOf(true, true, true, false, false, false))
        pickerBuilder.setLabel("", "", "", "", "", "")
        pickerBuilder.setDividerColor(ContextCompat.getColor(requireContext(), R.color.red_primary))
        pickerBuilder.setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.red_primary))
        pickerBuilder.setTextColorOut(ContextCompat.getColor(requireContext(), R.color.gray_E3E3E3))
        pickerBuilder.setLineSpacingMultiplier(2.6f)
        pickerBuilder.setContentTextSize(20)
        pickerBuilder.setDate(selectedDate)
        pickerBuilder.setRangDate(startDate, endDate)
        // Places the picker inside the fragment's own frame layout rather than over the activity.
        pickerBuilder.setDecorView(requireView().findViewById<FrameLayout>(R.id.frame_layout_fragment))
        pickerBuilder.setBgColor(0)
        pickerBuilder.setItemVisibleCount(5)
        pickerBuilder.isCyclic(false)
        pickerView = pickerBuilder.build()
        // The back key does not close the picker.
        pickerView?.setKeyBackCancelable(false)
        pickerView?.show(null, false)
    }

    /**
     * Reads the integer's decimal digits as yyyyMMdd. Any parse exception gives null, so the
     * caller keeps its default date.
     */
    fun parseBirthday(value: Int): Date? {
        return try {
            SimpleDateFormat("yyyyMMdd").parse(value.toString())
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * The inverse of parseBirthday: the date is formatted as yyyyMMdd and the digits are read as
     * one Int.
     */
    private fun toBirthdayValue(date: Date): Int {
        val format = SimpleDateFormat("yyyyMMdd")
        val birthday = format.format(date)
        return birthday.toInt()
    }
}
