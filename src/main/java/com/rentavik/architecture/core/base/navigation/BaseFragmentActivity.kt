/*
 * Acts as a base activity that logs most lifecycle, menu and input callbacks, together with its
 * class name, instance and caller tag. It also ties those callbacks to two shared pieces of state:
 * it registers and unregisters itself in ActivityStack, and it posts result and resume events
 * through EventBusHelper. Each override calls super, so the framework behaviour is unchanged; the
 * logging and side effects are extra steps. Overrides that return a value log first and then
 * return what super returns. The void ones mostly log after super.
 */
package com.rentavik.architecture.core.base.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.rentavik.architecture.event.ActivityResultEvent
import com.rentavik.architecture.event.ActivityResumeEvent
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

/**
 * Base class for most activities.
 **/
@SuppressLint("Registered")
open class BaseFragmentActivity : AppCompatActivity() {
    /**
     * Print lifecycle log.
     *
     * @param msg
     */
    private fun logLifecycle(msg: String) {
        // The line reads "<ClassName> [Lifecycle]  msg: <msg>  <this>" followed by the caller tag,
        // at info level.
        Timber.i(javaClass.simpleName + " [Lifecycle]  msg: " + msg + "  " + this + ArchUtils.instance().callerTag(null))
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#attachBaseContext(android.content.Context)
		*/
    override fun attachBaseContext(newBase: Context) {
        // Passes straight through without logging.
        super.attachBaseContext(newBase)
    }

    override fun getLastCustomNonConfigurationInstance(): Any? {
        logLifecycle("getLastCustomNonConfigurationInstance()")
        // Returns whatever super retained across the configuration change, unchanged.
        return super.getLastCustomNonConfigurationInstance()
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onActivityResult(int, int,
		* android.content.Intent)
		*/
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs after super has already dispatched the result, so the line records the codes that
        // were delivered.
        logLifecycle("onActivityResult() requestCode=$requestCode resultCode=$resultCode")
        // Subscribers receive this activity, both codes and the possibly null data Intent, after
        // the result has been dispatched.
        EventBusHelper.post(ActivityResultEvent(this, requestCode, resultCode, data))
    }

    /*
		* (non-Javadoc)
		*
		* @see androidx.fragment.app.FragmentActivity#onAttachFragment(androidx.fragment.app.Fragment)
		*/
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        logLifecycle("onAttachFragment()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onAttachedToWindow()
		*/
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logLifecycle("onAttachedToWindow()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onBackPressed()
		*/
    override fun onBackPressed() {
        super.onBackPressed()
        // super may finish the activity, so this log line can appear after the activity has begun
        // finishing.
        logLifecycle("onBackPressed()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onConfigurationChanged(android.content.res
		* .Configuration)
		*/
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The framework calls this only for the configuration changes the activity declares it
        // handles itself. The others recreate the activity, and that shows up as onDestroy and
        // onCreate instead.
        logLifecycle("onConfigurationChanged()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onContentChanged()
		*/
    override fun onContentChanged() {
        super.onContentChanged()
        logLifecycle("onContentChanged()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
		*/
    override fun onContextItemSelected(item: MenuItem): Boolean {
        logLifecycle("onContextItemSelected()")
        // Logs first, then returns super's result unchanged, so consumption of the item is decided
        // by the framework or subclasses.
        return super.onContextItemSelected(item)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onCreate(android.os.Bundle)
		*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycle("onCreate()")
        // Registers after super.onCreate, so this activity becomes ActivityStack's top from this
        // point on.
        ActivityStack.addActivity(this)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
		* android.view.View, android.view.ContextMenu.ContextMenuInfo)
		*/
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        logLifecycle("onCreateContextMenu()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
		*/
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        logLifecycle("onCreateOptionsMenu()")
        return super.onCreateOptionsMenu(menu)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onDestroy()
		*/
    override fun onDestroy() {
        super.onDestroy()
        logLifecycle("onDestroy()")
        // Unregisters after super.onDestroy. Until this call, getTopActivity can still return this
        // activity.
        ActivityStack.removeActivity(this)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onDetachedFromWindow()
		*/
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logLifecycle("onDetachedFromWindow()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
		*/
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Logs the key code and the event's action value, for example keyCode[4]|event[0] for a
        // back key press.
        logLifecycle(
            """onKeyDown() : keyCode[$keyCode]|event[${event.action}]"""
        )
        return super.onKeyDown(keyCode, event)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onNewIntent(android.content.Intent)
		*/
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Logs after super has stored the new Intent delivery, so subclasses overriding this see
        // both.
        logLifecycle("onNewIntent()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
		*/
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        logLifecycle("onOptionsItemSelected()")
        return super.onOptionsItemSelected(item)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onPause()
		*/
    override fun onPause() {
        super.onPause()
        // Pause is only logged; ActivityStack membership changes solely in onCreate and onDestroy.
        logLifecycle("onPause()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
		*/
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        logLifecycle("onPrepareOptionsMenu()")
        return super.onPrepareOptionsMenu(menu)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
		*/
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        logLifecycle("onRestoreInstanceState()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onResume()
		*/
    override fun onResume() {
        super.onResume()
        logLifecycle("onResume()")
        // Posted after super.onResume, so subscribers see an activity that is already resumed.
        EventBusHelper.post(ActivityResumeEvent(this))
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
		*/
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Logs after super has written the framework's state into outState.
        logLifecycle("onSaveInstanceState()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onSearchRequested()
		*/
    override fun onSearchRequested(): Boolean {
        logLifecycle("onSearchRequested()")
        return super.onSearchRequested()
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onStart()
		*/
    override fun onStart() {
        super.onStart()
        logLifecycle("onStart()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onStop()
		*/
    override fun onStop() {
        super.onStop()
        logLifecycle("onStop()")
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
		*/
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The only input callback here that is not logged; it simply returns super's result.
        return super.onTouchEvent(event)
    }

    /*
		* (non-Javadoc)
		*
		* @see android.app.Activity#onTrackballEvent(android.view.MotionEvent)
		*/
    override fun onTrackballEvent(event: MotionEvent): Boolean {
        logLifecycle("onTrackballEvent()")
        // Logs each trackball event before the framework handles it.
        return super.onTrackballEvent(event)
    }
}
