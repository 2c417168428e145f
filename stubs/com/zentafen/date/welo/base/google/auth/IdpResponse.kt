/*
 * Stand-in for FirebaseUI Auth's IdpResponse: which provider signed the user in.
 */
package com.zentafen.date.welo.base.google.auth

class IdpResponse(val providerType: String)
