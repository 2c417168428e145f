package com.zentafen.date.welo.presentation.util.permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

class PermissionHelper {
    @Volatile
    private var _liveFragment: LiveFragment? = null;

    //Get and Find and Add the Fragment that is responsible
// for managing the permissions
    constructor(
        activity: FragmentActivity,
    ) {
        val fm = activity.supportFragmentManager
        _liveFragment = findOrAddFragment(fm)
    }

    constructor(
        fragment: Fragment,
    ) {
        // The child manager ties the LiveFragment to this host fragment rather than its activity.
        val fm = fragment.childFragmentManager
        _liveFragment = findOrAddFragment(fm)
    }

    /**
     * Get the [Fragment] from the [FragmentManager] and if
     * the [Fragment] is for the first time, we will add it to the
     * [FragmentManager].
     */
    private fun findOrAddFragment(manager: FragmentManager): LiveFragment {
        // The fragment tagged "permissions" is reused, so one manager holds at most one.
        // commitNowAllowingStateLoss attaches it at once, so it can request permissions right away
        // and later lookups find it.
        return _liveFragment ?: synchronized(this)
        {
            _liveFragment ?: if (manager.findFragmentByTag("permissions") == null) {
                LiveFragment().also {
                    manager.beginTransaction()
                        .add(it, "permissions")
                        .commitNowAllowingStateLoss()
                }
            } else {
                // Throws ClassCastException if another fragment holds the "permissions" tag.
                manager.findFragmentByTag("permissions") as LiveFragment
            }
        }
    }

    //Requests the permissions and returns the live data that receives the result
    fun requestAndObserve(permissions: Array<out String>): MutableLiveData<PermissionResult> {
        // Replaces the fragment's LiveData, so LiveData returned by earlier calls gets no further
        // results.
        _liveFragment!!.askPermissions(permissions)
        return _liveFragment!!.liveData
    }

    //Requests the permissions and returns the live data that receives the result
    fun requestPermissions(vararg permissions: String): MutableLiveData<PermissionResult> {
        return requestAndObserve(permissions)
    }

    companion object

}
