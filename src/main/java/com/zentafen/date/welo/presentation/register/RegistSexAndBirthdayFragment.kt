/*
 * Collects the user's sex and birthday during sign-up and submits them as the profile that
 * finishes registration. Checking a sex button writes gender, preferred gender and a random height
 * straight into WeloUserinfoDB. A wheel date picker embedded in the layout keeps the birthday
 * field (a yyyyMMdd integer) and the age current on every scroll. Next checks both, picks a user
 * name, copies a random stock portrait into the user's remote folder, then sends the UserInfo.
 * Only when that update succeeds is registration marked complete and HomeFragment opened;
 * setupViews runs from onViewCreated because it uses the synthetic view references.
 */
package com.zentafen.date.welo.presentation.register

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.google.firebase.auth.FirebaseAuth
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.rentavik.architecture.core.util.d
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.preferences.SharedPrefs
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.android.synthetic.main.fragment_regist_sex_birthday.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.DateUtils
import re.vilo.framework.utils.ScreenUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.random.Random

class RegistSexAndBirthdayFragment : InjectionFragment() {
    private val tag = "RegistSexAndBirthdayFragment"

    /**
     * Obtained through Koin's sharedViewModel, so the instance belongs to the host activity rather
     * than to this fragment.
     */
    private val firebaseUserViewModel: FirebaseUserViewModel by sharedViewModel()

    /**
     * Read once when the fragment is built; setupViews uses it only to pick which button starts
     * checked.
     */
    private var gender:Int = WeloUserinfoDB.create().gender
    /**
     * Stored as a yyyyMMdd integer, e.g. 19950101, and rewritten by setupDatePicker and by each
     * picker change.
     */
    private var birthday:Int = WeloUserinfoDB.create().birthdday
    /**
     * Stays 0 until setupDatePicker runs; Next refuses any value below 18.
     */
    private var age = 0
    /**
     * Reference "today" for the age; setupDatePicker overwrites it with the current time before
     * the calendar is moved.
     */
    private var selectedDate: Date = DateUtils.getDate()

    private var timePickerView : TimePickerView? = null
    /**
     * Each listener writes to WeloUserinfoDB as soon as its button becomes checked and writes
     * nothing when unchecked. Man stores gender 1, preferred gender 2 and a height from 69 to 73;
     * woman stores gender 2, preferred gender 1 and a height from 63 to 66, since nextInt's upper
     * bound is exclusive.
     */
    fun setupSexRadioButtons() {

            "${SharedPrefs.getInstance()}".d()
        sex_man.setOnCheckedChangeListener { buttonView, isChecked ->
            sex_man.setTextColor(if (isChecked) Color.WHITE else Color.BLACK)
            if (isChecked) {
                WeloUserinfoDB.create().gender = 1
                WeloUserinfoDB.create().wangGender = 2
                WeloUserinfoDB.create().userHeight = Random.nextInt(69,74)
            }
        }
        sex_woman.setOnCheckedChangeListener { buttonView, isChecked ->
            sex_woman.setTextColor(if (isChecked) Color.WHITE else Color.BLACK)
            if (isChecked) {
                WeloUserinfoDB.create().gender = 2
                WeloUserinfoDB.create().wangGender = 1
                WeloUserinfoDB.create().userHeight = Random.nextInt(63,67)
            }
        }

    }

    private fun setupViews() {
        setupSexRadioButtons()
        setupDatePicker()

        // Checking man first fires its listener, so the database holds gender 1 unless the stored
        // gender of 2 then checks woman.
        sex_man.isChecked = true
        when (gender) {
            1 -> {
                sex_man.isChecked = true
            }
            2 -> {
                sex_woman.isChecked = true
            }

        }
        btn_next.setOnClickListener {
            // Reads the database value the listeners set, not the gender field captured at
            // construction.
            if (WeloUserinfoDB.create().gender < 0) {
                ToastUtils.show(resources.getString(R.string.key_logging_text_selectsex))
                return@setOnClickListener
            }

            if (age < 18){
                ToastUtils.show(resources.getString(R.string.key_registered_toast_agetoolittle))
                return@setOnClickListener
            }

            // Fallback name, kept whenever the steps below fail.
            var userName = "Guest_0321"

            val uid = FirebaseAuth.getInstance().currentUser?.uid
            try {
                // Uses the last four characters of the uid, e.g. a uid ending "a9Xz" gives
                // "Guest_a9Xz"; a uid shorter than four characters throws, which is swallowed and
                // the fallback stays.
                userName = "Guest_${uid?.substring(uid.length-4, uid.length)}"
            } catch (e: Throwable) {
            }

            // The remote config value is a comma-separated name list chosen by sex; when it
            // exists, a random entry replaces the guest name.
            val list = sex_man.isChecked.let { isMan -> WeloRemoteConfigRepository.getConfigString(if (isMan) WeloRemoteConfigRepository.getUsernamesManKey() else WeloRemoteConfigRepository.getUsernamesWomanKey())?.split(",") }
            list?.let {
                val index = Random.nextInt(0, it.size)

                userName = it[index]
            }


            // The profile keeps only the file name, while the copy target adds the "u/<uid2>/"
            // folder in front of it.
            val portraiUrl = "${System.currentTimeMillis()/1000}_0.webp"
            val remotePath = "u/${UserPrefs.getInstance().uid2}/${System.currentTimeMillis()/1000}_0.webp"

            "${tag}, fist portrait: ${WeloUserinfoDB.create().userDefaultPortrait}".d()
            "${tag}, secend portrait: ${remotePath} ".d()

            // pickDefaultPortrait also records the stock image's full URL in WeloUserinfoDB; the
            // profile update runs only inside the copy's success callback, and a failed copy is
            // only logged.
            NetworkRepository.copyFile(pickDefaultPortrait(), remotePath, {
                val userInfo = UserInfo().apply {
                    this.uid = WeloUserinfoDB.create().currUid
                    gender = WeloUserinfoDB.create().gender
                    birthday = this@RegistSexAndBirthdayFragment.birthday
                    username = userName
                    portraits = portraiUrl
                    language = CommonUtils.getLanguageCode()
                    preferGender = WeloUserinfoDB.create().wangGender
                    height = WeloUserinfoDB.create().userHeight
                }


                // On success the profile is pulled again, the registered event is reported, the
                // completion flag is set, HomeFragment is opened and this fragment is popped.
                NetworkRepository.updateUserInfo(userInfo, {
                    WeloUserInfoRepository.forcePullUserInfo()

                    BaseStatisticsAgent.report(EventCodes.eventRegistered)
                    WeloUserinfoDB.create().complete_regist = true
                    navigator.mainActivityNavigateTo(HomeFragment::class.java.simpleName) { HomeFragment() }
                    navigateBack()

                    // page_sex is "female" only for gender 2; every other value reports "male".
                    BaseStatisticsAgent.report(EventCodes.eventEnterTheWelo, "page_type", WeloUserinfoDB.create().loginType , "page_sex" , if (WeloUserinfoDB.create().gender == 2) "female" else "male")


                }, {
                    // The message is read through the application instance rather than the
                    // fragment's resources.
                    ToastUtils.show(WeloApplication.INSTANCE.resources.getString(R.string.key_discovery_dialog_networkisbad))
                })
            },{"${tag}, copy failed".d()})
        }

        // The back icon and the hardware back key lead to the same confirm dialog.
        iv_back.setOnClickListener { showBackConfirmDialog() }

        // With an on-screen navigation bar, the button's bottom margin becomes 40dp plus the bar
        // height so the bar does not cover it.
        if (ScreenUtils.navigationBarHeight>0) {
            val lp = btn_next.layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin = ScreenUtils.dip2px(40f) + ScreenUtils.navigationBarHeight
            btn_next.requestLayout()
        }

    }

    /**
     * Suppresses the lint warning for the literal "Age" text built in code.
     */
    @SuppressLint("SetTextI18n")
    private fun setupDatePicker() {
        val selectedDateS = Calendar.getInstance()
        // selectedDate is captured before set() moves the calendar, so it keeps the current moment
        // as the age reference.
        selectedDate = selectedDateS.time


        // Calendar months are zero-based, so 1-1 is January: the default is 1 January 1995.
        selectedDateS.set(1995,1-1,1)

        // A stored birthday that parses replaces the 1995 default.
        val birthdayDate = birthday.parseBirthday()
        if (birthdayDate != null) {
            selectedDateS.time = birthdayDate
        }

        val selectedDateNum = selectedDateS.time;
        // Written back so birthday holds a valid number even when only the default was used.
        this.birthday = selectedDateNum.toDateNumber()

        // Whole years are the DateUtils.daysBetween day count divided by 365 and truncated, e.g.
        // 6,569 days gives 17, which the Next check rejects.
        age = (DateUtils.daysBetween(this.selectedDate, selectedDateNum)/365).toInt()
        tv_age?.let {
            it.text = "Age ${age}"
        }


        val startDate = Calendar.getInstance()
        startDate.set(1901, 1 - 1, 1)
        val endDate = Calendar.getInstance()
        // Upper bound of the wheel range is 28 December 2019, again with a zero-based month.
        endDate.set(2019, 12 - 1, 28)

        //时间选择器 ，自定义布局
        val pvTimeBuilder = TimePickerBuilder(activity, null)
        pvTimeBuilder.setLayoutRes(R.layout.pickerview_custom_time, CustomListener { })//自定义布局：layoutRes：导入布局、listener：布局点击事件监听
        // Fires on every wheel change, so birthday and age are current without any confirm step;
        // Next reads them directly.
        pvTimeBuilder.setTimeSelectChangeListener(OnTimeSelectChangeListener { date -> //选中事件回调
            this.birthday = date.toDateNumber()

            age = (DateUtils.daysBetween(selectedDate, date)/365).toInt()

            tv_age?.let {
                it.text = "Age ${age}"
            }

            ("formatTime: ${this.birthday}").d()
        })
        // Shows only year, month and day wheels, with no labels next to them.
        pvTimeBuilder.setType(booleanArrayOf(true, true, true, false, false, false))
        pvTimeBuilder.setLabel("", "", "", "", "", "")
        pvTimeBuilder.setDividerColor(resources.getColor(R.color.red_primary))
        pvTimeBuilder.setTextColorCenter(resources.getColor(R.color.red_primary))
        pvTimeBuilder.setTextColorOut(resources.getColor(R.color.gray_E3E3E3))
        pvTimeBuilder.setLineSpacingMultiplier(2.6f)
        pvTimeBuilder.setContentTextSize(20)
        pvTimeBuilder.setDate(selectedDateS)
        pvTimeBuilder.setRangDate(startDate, endDate)
        // Puts the picker inside the fragment's frame layout instead of over the whole window.
        pvTimeBuilder.setDecorView(frame_layout_fragment)
        pvTimeBuilder.setBgColor(0)
        pvTimeBuilder.setItemVisibleCount(5)
        pvTimeBuilder.isCyclic(false)
        val pvTime = pvTimeBuilder.build()

        timePickerView = pvTime
        pvTime?.let {
            // The back key does not close the picker; handleBackKey deals with back instead.
            it.setKeyBackCancelable(false)
        }
        timePickerView?.show(null, false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_regist_sex_birthday, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Formats as yyyyMMdd and reads the text as an integer, e.g. 2 March 1990 becomes 19900302.
     */
    private fun Date.toDateNumber():Int {

        var sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(this).toInt()
    }
    /**
     * Inverse of toDateNumber; any value whose text does not parse as yyyyMMdd returns null,
     * leaving the caller's default in place.
     */
    fun Int.parseBirthday():Date? {
        try {
            var sdf = SimpleDateFormat("yyyyMMdd")

            var date = sdf.parse(this.toString())

            return date
        }catch (e:Exception){
            return null
        }

    }

    /**
     * Sets userDefaultPortrait to the full stock URL and returns the source path for the copy:
     * "u/m/" plus a number from 1 to 105 for gender 1, "u/w/" plus 1 to 409 for gender 2, and an
     * empty string for any other gender.
     */
    private fun pickDefaultPortrait():String {
        var name = ""
        when (WeloUserinfoDB.create().gender) {
            1 -> {
                name = Random.nextInt(1,106).toString() + ".jpg"
                WeloUserinfoDB.create().userDefaultPortrait = ServerEndpoints.defaultPortraitUrlMan + name
                return "u/m/" + name
            }
            2 -> {
                name = Random.nextInt(1, 410 ).toString() + ".jpg"
                WeloUserinfoDB.create().userDefaultPortrait = ServerEndpoints.defaultPortraitUrlWoman + name
                return "u/w/" + name
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * Only KEYCODE_BACK opens the dialog; false is returned for every key.
     */
    override fun handleBackKey(keyCode: Int):Boolean {
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            showBackConfirmDialog()
        }
        return false
    }

    /**
     * The first callback signs out through logout2 only while a user is logged in; the second does
     * nothing.
     */
    fun showBackConfirmDialog() {
        navigator.showEnsureDialog(resources.getString(R.string.key_registered_common_Mynamebackwindow),
                resources.getString(R.string.key_registered_common_Mynamebackyes),
                resources.getString(R.string.key_registered_common_Mynamebackno),
                 {
                    "sign out start".d()
                    if (firebaseUserViewModel.isLogin()) {
                        firebaseUserViewModel.logout2()
                    }

                },
                {}
        )
    }

}
