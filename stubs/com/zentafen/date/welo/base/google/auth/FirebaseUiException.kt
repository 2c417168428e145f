/*
 * Stand-in for FirebaseUI Auth's FirebaseUiException: a sign-in failure with its error code.
 */
package com.zentafen.date.welo.base.google.auth

class FirebaseUiException(val errorCode: Int, message: String) : Exception(message)
