/*
 * Builds a screen that ties a billing banner, navigation buttons and login status to view models,
 * and shows their LiveData results in text views. Setup runs once the view exists: setupViews
 * finds views through requireView, starts observing the config and general state streams, and
 * fills the login line from the current Firebase user. The banner's auto-scroll follows the
 * fragment's visibility, starting in onResume and stopping in onPause. Both config streams share
 * one observer, so whichever posts last sets the title.
 */
package com.zentafen.date.welo.presentation.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import cc.zenlabex.common.netmdule.response.ClientConfig
import com.google.firebase.auth.FirebaseAuth
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.presentation.billing.widget.PriceDetailView
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerManager
import com.to.aboomy.pager2banner.Banner
import com.rentavik.architecture.preferences.PreferenceDelegates.intPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.stringPreference
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.base.viewmodel.dispatchState
import com.rentavik.architecture.core.util.ArchUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SquareFragment : InjectionFragment() {
    private val squareViewModel: SquareViewModel by viewModel()

    private val firebaseUserViewModel: FirebaseUserViewModel by sharedViewModel()

    private var username_string by stringPreference("user", "sample_user")

    private var psw_int by intPreference("psw1", 10110)


    /**
     * Maps each config state onto the title: the minimum version on success, or a placeholder word
     * on failure or loading. A success with a null value clears the title, because a null string
     * is assigned.
     */
    private val clientConfigObserver = Observer<Resource<ClientConfig>> { value ->
        Timber.d("receive ClientConfig" + ArchUtils.getInstance().threadInfo(null))
        when (value.state) {
            State.SUCCESS -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = value.value?.min_version
            }
            State.FAILURE -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "showError"
            }
            State.LOADING -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "showLoading"
            }
        }
    }

    /**
     * Writes the response object into the state text only for what codes 1, 2 and 3. Any other
     * code, and any failure or loading state, leaves the text as it was. A null obj shows as the
     * word null.
     */
    private val defaultViewStateObserver = Observer<Resource<DefaultViewResponses>> { value ->
        Timber.d("receive DefaultViewState " + ArchUtils.getInstance().threadInfo(null))
        dispatchState(
            value,
            success = {
                when (value.value?.what) {
                    1 -> requireView().findViewById<TextView>(R.id.tv_state).text =
                        value.value?.obj.toString()
                    2 -> requireView().findViewById<TextView>(R.id.tv_state).text =
                        value.value?.obj.toString()
                    3 -> requireView().findViewById<TextView>(R.id.tv_state).text =
                        value.value?.obj.toString()
                }
            },
            failure = {},
            loading = {}
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_square, container, false)!!
    }

    /**
     * Created once with the fragment, so a single manager outlives view recreation, and setupViews
     * binds it to each new banner view.
     */
    private val bannerManager = BillingBannerManager()

    private fun setupViews() {
        val banner = requireView().findViewById<Banner>(R.id.banner_billing)
        bannerManager.setup(requireContext(), banner, null, 0, PriceDetailView.defaultStyle())

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            navigator.showProfileEditPhotoFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            navigator.showBillingPay()
        }

        requireView().findViewById<Button>(R.id.btn_update_title).setOnClickListener {
        }

        // Both observers call requireView, which throws if an update arrives while the fragment
        // has no view.
        observeLiveData(squareViewModel.config, clientConfigObserver)

        observeLiveData(squareViewModel.mutableConfig, clientConfigObserver)


        observeLiveData(squareViewModel.getLiveData(), defaultViewStateObserver)

        // Only a logged-in user changes the status line and the login button; otherwise the
        // layout's own text and button stay as they are. The status joins display name and phone
        // number with an underscore, and either one prints as null when absent.
        if (firebaseUserViewModel.isLogin()) {
            requireView().findViewById<TextView>(R.id.tv_login_status).text =
                "已登录  : ${FirebaseAuth.getInstance().currentUser?.displayName}_${FirebaseAuth.getInstance().currentUser?.phoneNumber}"
            requireView().findViewById<Button>(R.id.btn_login).text = "退出登录"
            requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
                firebaseUserViewModel.logout2()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        bannerManager.stop()
    }

    override fun onResume() {
        super.onResume()
        bannerManager.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
