/*
 * Adds back-key handling, loading dialogs, enter animations and argument merging on top of the
 * sliding fragment. The back key and navigateBack both go through closePane. The resulting
 * onPanelClosed tells the registered NavigationController to finish this fragment. An enter
 * animation reports onPanelOpened when it ends. setArguments copies the first bundle and then
 * merges later ones into the stored bundle.
 */
package com.rentavik.architecture.core.base.navigation

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.core.util.WeakRefProperty
import androidx.fragment.app.FragmentActivity
import framework.loading.LoadingController
import timber.log.Timber

/**
 * Base [Fragment] caring about navigation and slide.
 */
open class NavigationFragment : HSlidingBackFragment(), BackHandler {
    private var navigationController: FragmentAnimations? = null

    init {
        WeakHandler(this)
    }

    /**
     * Becomes true after the first setArguments call, so super.setArguments runs once and later
     * bundles are only merged.
     */
    private var argumentsApplied = false
    /**
     * finish navigation when pane closed
     */
    private var panelCloseListener: NavigationController? = null
    fun setPanelCloseListener(panelCloseListener: NavigationController?) {
        this.panelCloseListener = panelCloseListener
    }

    /**
     * Any exception from handleBackKey is logged and reported as not handled (false).
     */
    fun safeHandleKey(keyCode: Int): Boolean {
        try {
            return handleBackKey(keyCode)
        } catch (e: Exception) {
            Timber.e(e, "onKeyDown")
        }
        return false
    }

    open fun handleBackKey(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; the fragment then closes through the pane, or directly when
            // there is none.
            closePane()
            return true
        }
        return false
    }

    /**
     * Closes this fragment the way the back key does.
     */
    fun navigateBack() {
        closePane()
    }

    /**
     * The activity this fragment is attached to.
     */
    fun hostActivity(): FragmentActivity = requireActivity()

    fun showLoading(message: String = "") {
        // Passes the possibly null activity and message to LoadingController; an empty message is
        // the default.
        LoadingController.LoadingDialog.show(activity, message)
    }

    fun hideLoading() {
        LoadingController.LoadingDialog.dismiss()
    }

    fun getNavigationController(): FragmentAnimations? {
        return navigationController
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Exit animations are left to the framework (null); only enter animations get a listener.
        if (!enter) {
            return null
        }
        try {
            // 0 means no animation resource was given, so there is nothing to load.
            if (nextAnim == 0) {
                Timber.d("onCreateAnimation nextAnim == 0, return." + ArchUtils.instance().callerTag(null))
                return null
            }
            val animation = AnimationUtils.loadAnimation(
                activity,
                nextAnim
            )
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // Reports the panel opened once the enter animation ends, through the same
                    // path the sliding pane uses.
                    onPanelOpened(null)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
            return animation
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
        return null
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPanelClosed(panel: View?) {
        super.onPanelClosed(panel)
        // Closing the pane is how this fragment ends: the listener, if set, finishes it.
        panelCloseListener?.finishFragment(this)
    }

    override fun onResume() {
        super.onResume()
        // The callback runs after every resume, not only the first.
        if (resumeCallback != null) {
            resumeCallback!!.onResumed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root view consumes touches that would otherwise fall through to views
        // beneath this fragment.
        view.isClickable = true
    }

    override fun setArguments(args: Bundle?) {
        var arguments: Bundle? = super.getArguments()
        if (arguments == null) {
            // On the first call the stored bundle is a copy of args (or an empty bundle when args
            // is null), so later changes to the caller's bundle don't reach it.
            arguments = Bundle(args ?: Bundle.EMPTY)
        } else {
            // Later keys overwrite earlier ones. For example, setArguments({a=1}) then
            // setArguments({a=2,b=3}) leaves a=2 and b=3 in the stored bundle.
            arguments.putAll(args)
        }
        if (!argumentsApplied) {
            argumentsApplied = true
            super.setArguments(arguments)
        }
    }

    fun onMapReady(navigationController: FragmentAnimations?) {
        this.navigationController = navigationController
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        // BackHandler key events go through the exception-catching path.
        return safeHandleKey(keyCode)
    }

    interface ResumeCallback {
        fun onResumed()
    }

    private var resumeCallback: ResumeCallback? = null
    fun setResumeCallback(callback: ResumeCallback?) {
        resumeCallback = callback
    }

    protected fun onHandlerMessage(msg: Message) {}
    fun onNavigationEvent(event: NavigationEvent?) {}

    protected class WeakHandler(fragment: NavigationFragment?) : Handler() {
        /**
         * The fragment is held through WeakRefProperty rather than a plain field.
         */
        var mRef: NavigationFragment? by WeakRefProperty()

        init {
            this.mRef = fragment
        }

        override fun handleMessage(msg: Message) {
            // Delivers the message to the fragment when mRef returns it; onHandlerMessage is empty
            // in this class.
            mRef?.onHandlerMessage(msg)
            super.handleMessage(msg)
        }
    }
}
