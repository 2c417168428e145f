/*
 * Stand-in for FirebaseUI Auth's FacebookSignInHandler (Facebook login is not served): the
 * Facebook account is this device's, signed in to the Firebase Auth stand-in and registered with
 * the server through FireBaseUserRepository. The operation reports loading, then success with the
 * user code (new or existing user) as its message, or failure.
 */
package com.zentafen.date.welo.base.google.auth.data.remote

import android.app.Activity
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FacebookAuthProvider
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.zentafen.date.welo.base.google.auth.AuthUI
import com.zentafen.date.welo.base.google.auth.FirebaseUiException
import com.zentafen.date.welo.base.google.auth.IdpResponse
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository

class FacebookSignInHandler(private val userRepository: FireBaseUserRepository) : ViewModel() {
    private val operation = MutableLiveData<Resource<IdpResponse?>>()
    private var config: AuthUI.IdpConfig? = null

    fun init(config: AuthUI.IdpConfig) {
        this.config = config
    }

    fun getOperation(): LiveData<Resource<IdpResponse?>> = operation

    fun startSignIn(activity: Activity) {
        val provider = config?.providerId ?: "facebook.com"
        val account = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "device"
        operation.value = Resource.loading()
        userRepository.signInWithCredential(FacebookAuthProvider.getCredential(account), null, { userCode ->
            operation.postValue(Resource.success(IdpResponse(provider), userCode.toString()))
        }, { message ->
            operation.postValue(Resource.failure(FirebaseUiException(0, message)))
        })
    }

    /**
     * The quick (guest) sign-in with a custom token from the server.
     */
    fun signInWithToken(acceptPolicy: (Int) -> Unit, loggingAction: (String) -> Unit, type: String) {
        userRepository.signInWithToken(acceptPolicy, loggingAction, type)
    }
}
