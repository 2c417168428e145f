/*
 * Declares the Koin dependency graph as three modules that only take effect once loaded together
 * into one container. Each get() is resolved by the parameter type it feeds, from any loaded
 * module, so a definition may use types registered in another module. A missing type fails only
 * when that instance is first requested, not when the modules are built.
 */
package com.zentafen.date.welo.data.di

import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.auth.data.remote.FacebookSignInHandler
import com.zentafen.date.welo.base.google.billing.BillingClientLifecycle
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.viewmodel.BillingViewModel
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository
import com.zentafen.date.welo.domain.Repository.RepositoryPlaceholder
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.domain.viewmodel.MainActivityViewModel
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.PayViewModel
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallViewModel
import com.zentafen.date.welo.presentation.home.HomeViewModel
import com.zentafen.date.welo.presentation.login.LoginViewModel
import com.zentafen.date.welo.presentation.login.PhoneNumberViewModel
import com.zentafen.date.welo.presentation.profile.ProfileViewModel
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel
import com.zentafen.date.welo.presentation.register.CameraPhotoViewModel
import com.zentafen.date.welo.presentation.square.SquareSub1NextViewModel
import com.zentafen.date.welo.presentation.square.SquareViewModel
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.preferences.SharedPrefs
import com.rentavik.architecture.threading.ThreadPools
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin modules of the app: core singletons, view models and repositories.
 */
object AppModules {

    val coreModule = module {
        // These four lambdas return instances already held by other classes, so Koin hands out
        // those same objects instead of building new ones.
        single { BaseApplication.app }
        single { AppNavigator.instance }
        single { SharedPrefs.instance }
        single { EventCodes.getInstance() }
        single { ThreadPools() }

        // Being single, the lambda runs once on first request and its result is cached, so every
        // later get() of this type returns the same object.
        single{ BillingClientLifecycle.getInstance(get()) }
        viewModel{ BillingViewModel(get()) }
        // Each of the three get() calls is resolved separately by its parameter type, so all three
        // types must be defined in a loaded module.
        single { BillingLogic.getInstance(get(), get(), get()) }

    }

    val viewModelModule = module {

        // viewModel definitions create one instance per ViewModelStoreOwner, which then survives
        // configuration changes of that owner.
        viewModel { MainActivityViewModel(get()) }

        viewModel { SquareViewModel() }

        viewModel { ProfileViewModel() }

        viewModel { HomeViewModel(get()) }

        viewModel { LoginViewModel() }

        viewModel { FacebookSignInHandler(get()) }

        viewModel { CameraPhotoViewModel() }

        viewModel { SquareSub1NextViewModel() }

        viewModel { FirebaseUserViewModel(get()) }

        viewModel { PhoneNumberViewModel(get()) }

        viewModel { ProfileEditViewModel() }

        viewModel { ChatMessageViewModel() }

        viewModel { PayViewModel() }

        viewModel { IMRTCVideoCallViewModel() }

    }

    /**
     * Registered as single, so every view model that asks for one of these types receives the same
     * shared instance.
     */
    val repositoryModule = module {
        single { RepositoryPlaceholder() }
        single { FireBaseUserRepository() }
    }

}
