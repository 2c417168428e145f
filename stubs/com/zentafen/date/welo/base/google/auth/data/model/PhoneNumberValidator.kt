/*
 * Stand-in for FirebaseUI Auth's PhoneNumberValidator: a number in E.164 form, "+" and 7 to 15
 * digits with no leading zero.
 */
package com.zentafen.date.welo.base.google.auth.data.model

object PhoneNumberValidator {
    private val e164 = Regex("\\+[1-9][0-9]{6,14}")

    @JvmStatic
    fun isValid(number: String?): Boolean = number != null && e164.matches(number)
}
