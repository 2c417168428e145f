/*
 * Tests phone sign-in end to end: from the login screen, through the other sign-in options, to the
 * number screen and then the SMS code screen. The code is read from the log under the tag
 * PhoneAuthProvider, keeping the text after the last ": " of the latest entry. A valid number with
 * a random four-digit suffix, followed by the logged code, leads to the sex-and-birthday step. A
 * two-digit number is refused, and so is a code with every digit changed: each time a toast shows
 * and the same screen stays on top.
 */
package com.zentafen.date.welo.presentation.login

import android.widget.EditText
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    @After
    fun tearDown() { stopKoin() }

    /** Login -> other ways -> phone number screen; types [number] and taps next. */
    private fun numberEntered(number: String): PhoneNumberFragment {
        val root = App.launch().window.decorView
        App.click(root, R.id.content_change_login)
        App.click(root, R.id.btn_phone_login)
        // The fragment is returned so the caller can later check with === that this same instance
        // is still on top.
        return App.top<PhoneNumberFragment>().also { it.next(number) }
    }

    private fun PhoneNumberFragment.next(number: String) {
        requireView().findViewById<EditText>(R.id.et_phone_number).setText(number)
        App.click(requireView(), R.id.btn_next)
    }

    private fun sentCode() = App.until("code in the log") {
        // lastOrNull and the safe calls give null until an entry is logged, so the wait lasts
        // until a code appears.
        ShadowLog.getLogsForTag("PhoneAuthProvider").lastOrNull()?.msg?.substringAfterLast(": ")
    }

    private fun SmsCodeEditText.type(code: String) { text = code; App.idle() }

    @Test
    fun newUserSignsInByPhoneAndSmsCode() {
        // "650253" plus a number from 1000 to 9999 always makes ten digits, and the random part
        // gives a different number on each run.
        numberEntered("650253" + (1000..9999).random())
        App.top<PhoneSMSFragment>().requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms).type(sentCode())
        App.top<RegistSexAndBirthdayFragment>()
    }

    @Test
    fun invalidNumberAndWrongCodeAreRefused() {
        val phone = numberEntered("12")
        assertEquals(phone.getString(R.string.key_logging_toast_myphonen), ShadowToast.getTextOfLatestToast())
        assertTrue(App.top<PhoneNumberFragment>() === phone)

        phone.next("650253" + (1000..9999).random())
        val sms = App.top<PhoneSMSFragment>()
        // Each digit is raised by one modulo 10: "123456" becomes "234567" and a 9 wraps to 0, so
        // the code keeps its length but differs in every position.
        val wrong = sentCode().map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        sms.requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms).type(wrong)
        App.until("wrong-code toast") {
            ShadowToast.getTextOfLatestToast()?.takeIf { it == sms.getString(R.string.key_logging_toast_verificationcode) }
        }
        assertTrue(App.top<PhoneSMSFragment>() === sms)
    }
}
