/*
 * Serves as the root fragment class and logs each lifecycle callback with its class name, instance
 * and caller tag when debug mode is on. Logging never changes behaviour. Setup callbacks such as
 * onAttach and onCreate log after super; onActivityCreated, onCreateView and the teardown
 * callbacks log before super.
 */
package com.rentavik.architecture.core.base.navigation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

/**
 * all project [Fragment]s should extend this class
 *
 */
open class SafeFragment : Fragment() {
    /**
     * Read once when the fragment is constructed; later changes to AppConfig.debugMode do not
     * affect this instance.
     */
    private var debugEnabled = AppConfig.debugMode

    fun logMessage(msg: String) {
        if (debugEnabled) {
            // Only logs at debug level and only when debugEnabled is true; the message ends with
            // the caller tag from ArchUtils.
            Timber.d(
                javaClass.simpleName + " " + this + "  msg: " + msg
                    + ArchUtils.instance().callerTag(null)
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        logMessage("onActivityCreatedImpl")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Logs after super, so the fragment is already attached when the message is written.
        logMessage("onAttachImpl")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logMessage("onCreateImpl")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logMessage("onCreateViewImpl")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // Logs before super, so the message comes before any teardown done by Fragment.
        logMessage("onDestroyImpl")
        super.onDestroy()
    }

    override fun onDestroyView() {
        logMessage("onDestroyViewImpl")
        super.onDestroyView()
    }

    override fun onDetach() {
        logMessage("onDetachImpl")
        super.onDetach()
    }

    override fun onPause() {
        logMessage("onPauseImpl")
        super.onPause()
    }

    override fun onResume() {
        logMessage("onResumeImpl")
        super.onResume()
    }

    override fun onStart() {
        logMessage("onStartImpl")
        super.onStart()
    }

    override fun onStop() {
        logMessage("onStopImpl")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logMessage("onViewCreatedImpl")
        // Logs before super.onViewCreated, and so before subclasses that call super first run
        // their own setup.
        super.onViewCreated(view, savedInstanceState)
    }
}
