/*
 * Runs a separate lifecycle owner alongside the fragment's own lifecycle, and LiveData observed
 * through observeLiveData is bound to that owner. The fragment's lifecycle callbacks push events
 * into the owner's lifecycleRegistry after calling super. The owner's state therefore only moves
 * when these overrides run, so subclasses that override them must keep calling super.
 */
package com.rentavik.architecture.core.base.navigation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Base [Fragment] class
 */
open class BaseFragment : SafeFragment() {
    /**
     * Receives its lifecycle events only from the handleLifecycleEvent calls in this class, not
     * from the fragment's own lifecycle.
     */
    private var lifecycleOwner = WeLifecycleowner()

    fun <T> observeLiveData(
        liveData: LiveData<T>,
        observer: Observer<T>
    ) {
        // Observers registered here follow lifecycleOwner, so they are not tied to the fragment's
        // view lifecycle.
        liveData.observe(lifecycleOwner, observer)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event is sent after super.onCreate returns, so the owner reaches CREATED only once
        // the base fragment has finished its own creation.
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ON_DESTROY is the last event this owner gets; LiveData observers bound to it are
        // normally removed once it reaches DESTROYED.
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onResume() {
        super.onResume()
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
