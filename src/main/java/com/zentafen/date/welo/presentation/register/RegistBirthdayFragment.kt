/*
 * Lets the user pick a birthday on a wheel date picker and requires an age of at least 18 before
 * moving on. The birthday is kept as a yyyyMMdd Int (1 January 1995 becomes 19950101) and loaded
 * from WeloUserinfoDB when the fragment is constructed. setupPicker seeds the wheel from it, and
 * each wheel change rewrites birthday and age and refreshes the age label. The next button writes
 * birthday back and pushes RegistHeightFragment; the back button writes it back and navigates
 * back. The companion offers the same day-count age calculation to other callers.
 */
package com.zentafen.date.welo.presentation.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils
import re.vilo.framework.utils.DateUtils
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RegistBirthdayFragment : InjectionFragment() {
    /**
     * Replaced by the current time in setupPicker; it serves as "now" whenever an age is computed.
     */
    private var selectedDate: Date = DateUtils.getDate()
    private var age: Int = 0
    private var timePicker: TimePickerView? = null

    // 定义缩写月份数组
    private val abbreviatedMonths = listOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )

    /**
     * Read once at construction. A value that does not parse as yyyyMMdd falls back to 1995-01-01
     * in setupPicker.
     */
    private var birthday: Int = WeloUserinfoDB.create().birthdday



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_regist_birthday, container, false)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        setupPicker()

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Ages under 18 show a toast and keep the user on this screen without saving.
            if (getAge() < 18) {

                ToastUtils.show(resources.getString(R.string.key_registered_toast_agetoolittle))
                return@setOnClickListener
            }

            WeloUserinfoDB.create().birthdday = birthday

            var navigator = navigator
            // Any exception thrown during navigation is swallowed, which leaves the user on this
            // screen.
            try {
                // Skips the push when RegistHeightFragment is already on top, so repeated taps do
                // not stack copies.
                if (!navigator.isFragmentOnTop(RegistHeightFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val fragment: NavigationFragment = RegistHeightFragment()
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)

                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (ignore: Exception) {
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The back path also saves the current pick, so the chosen date is kept whichever way
            // the user leaves.
            WeloUserinfoDB.create().birthdday = birthday

            navigateBack()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupPicker() {
        var startDate = Calendar.getInstance()
        selectedDate = startDate.time
        // Months are 0-based, so this is 1 January 1995. The default is used only when the stored
        // value cannot be parsed, and Calendar.set keeps the current time of day.
        startDate.set(1995, 0, 1)
        var parseBirthday = parseBirthday(birthday)
        if (parseBirthday != null) {
            startDate.setTime(parseBirthday)
        }

        // Normalises birthday to the date actually shown, so an unparseable stored value becomes
        // 19950101.
        birthday = dateToBirthdayInt(startDate.time)
        // Age is the number of whole 365-day blocks between now and the birth date: 9131 days
        // gives 25.
        age = (DateUtils.daysBetween(selectedDate, startDate.time) / 365).toInt()
        requireView().findViewById<TextView>(R.id.tv_age).setText("Age " + age )

        // Selectable date range
        val startDate1 = Calendar.getInstance()
        // Calendar months are 0-based, so selection spans 1 January 1901 to 28 December 2019.
        startDate1.set(1901, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2019, 11, 28)

        // No select listener is passed here. Picks reach this fragment only through the change
        // listener below, which fires as the wheels move.
        val pvTime = TimePickerBuilder(activity, null)
        pvTime.setLayoutRes(R.layout.pickerview_custom_time, PickerLayoutNoOp)
        pvTime.apply {
                    setTimeSelectChangeListener(OnTimeSelectChangeListener { date ->
                        birthday = dateToBirthdayInt(date)
                        setAge((DateUtils.daysBetween(this@RegistBirthdayFragment.selectedDate, date) / 365).toInt())
                        requireView().findViewById<TextView>(R.id.tv_age).setText("Age " + getAge() )

                        Timber.d("formatTime: " + birthday + ArchUtils.getInstance().logSuffix(null))

                    })



                    // Shows only the year, month and day wheels; hour, minute and second are
                    // hidden, and all labels are blank.
                    setType(booleanArrayOf(true, true, true, false, false, false))
                    setLabel("", "", "", "", "", "")
                    setDividerColor(resources.getColor(R.color.red_primary))
                    setTextColorCenter(resources.getColor(R.color.red_primary))
                    setTextColorOut(resources.getColor(R.color.gray_E3E3E3))
                    setLineSpacingMultiplier(2.6f)
                    setContentTextSize(20)
                    setDate(startDate)
                    setRangDate(startDate1, endDate)
                    // The picker is drawn inside frame_layout_fragment rather than over the whole
                    // window.
                    setDecorView(requireView().findViewById<FrameLayout>(R.id.frame_layout_fragment))
                    setBgColor(0)
                    setItemVisibleCount(5)
                    isCyclic(false)

                }
        timePicker = pvTime.build()
        // The back key does not dismiss the picker, so it stays visible while this screen is
        // shown.
        timePicker?.setKeyBackCancelable(false)
        timePicker?.show(null, false)
    }

    /**
     * Returns null instead of throwing when the Int is not a valid yyyyMMdd string.
     */
    fun parseBirthday(date: Int): Date? {
        var date1: Date? = null
        try {
            date1 = SimpleDateFormat("yyyyMMdd").parse(date.toString())
        } catch (e: Exception) {
        }
        return date1
    }

    fun getAge(): Int {
        return age
    }

    fun setAge(age: Int) {
        this.age = age
    }

    // The custom picker layout needs no extra setup
    private object PickerLayoutNoOp : CustomListener {
        override fun customLayout(v: View) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Formats the date and parses the text back to an Int: 5 March 2001 gives "20010305" and then
     * 20010305.
     */
    private fun dateToBirthdayInt(date: Date): Int {
        val dateFormatter = SimpleDateFormat("yyyyMMdd")
        val formattedDate = dateFormatter.format(date)
        return formattedDate.toInt()
    }
    companion object {
        /** The age shown beside a name: calculateAge as an Int. */
        fun parseYearFromHyphenDate(birthday: Int): Int = calculateAge(birthday).toInt()

        /** The age text shown beside a name. */
        fun formatBirthday(birthday: Int): String = calculateAge(birthday).toString()

        /**
         * Uses the same 365-day division as the screen, measured against the current date. Any
         * parse failure returns 0.
         */
        fun calculateAge(birthday: Int): Long {
            try {
                val dateFormatter = SimpleDateFormat("yyyyMMdd")
                val date = dateFormatter.parse(birthday.toString())
                val now = DateUtils.getDate()

                val age: Long = DateUtils.daysBetween(now, date) / 365

                return age
            } catch (ignore: Exception) {
            }
            return 0
        }
    }

}
