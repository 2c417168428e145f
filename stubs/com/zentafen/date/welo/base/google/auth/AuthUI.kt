/*
 * Stand-in for FirebaseUI Auth's AuthUI (the FirebaseUI/Facebook sign-in is not served): only the
 * identity-provider configuration the login screen builds.
 */
package com.zentafen.date.welo.base.google.auth

class AuthUI {
    class IdpConfig(val providerId: String) {
        class FacebookBuilder {
            fun build() = IdpConfig("facebook.com")
        }
    }
}
