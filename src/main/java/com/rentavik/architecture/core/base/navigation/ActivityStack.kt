/*
 * Keeps one process-wide list of soft references to activities in the order they were added, and
 * treats the last one as the top. BaseFragmentActivity adds itself after onCreate and removes
 * itself after onDestroy. Both calls go through the same identity lookup.
 */
package com.rentavik.architecture.core.base.navigation

import android.app.Activity
import com.rentavik.architecture.core.util.ArchUtils
import java.lang.ref.SoftReference
import timber.log.Timber

/**
 * activity stack of one task
 *
 */
object ActivityStack {
    /**
     * List order is stack order, so the last element is the top. Soft references can be cleared,
     * so a lookup can return null.
     */
    private var activities = ArrayList<SoftReference<Activity?>>()

    @JvmStatic
    fun getTopActivity(): Activity? {
        if (activities.isEmpty()) {
            Timber.e("getTopActivity error")
            return null
        }
        val index = activities.size
        return try {
            // index is at least 1 because the empty case returned above. The result is null if
            // this soft reference has been cleared.
            activities[index - 1].get()
        } catch (e: Exception) {
            Timber.e(e, "topActivity")
            null
        }
    }

    private fun findActivityRef(act: Activity?): SoftReference<Activity?>? {
        var ref: SoftReference<Activity?>?
        for (i in activities.indices) {
            ref = activities[i]
            if (ref != null && ref.get() != null) {
                val refA = ref.get()
                // Compares by identity, not equals. Entries whose referent is gone are skipped, so
                // a null act never matches.
                if (refA === act) {
                    Timber.d("getActivity: $refA" + ArchUtils.instance().callerTag(null))
                    return ref
                }
            }
        }
        return null
    }

    fun removeActivity(act: Activity) {
        val ref = findActivityRef(act)
        if (ref != null) {
            Timber.d("remove: $act" + ArchUtils.instance().callerTag(null))
            activities.remove(ref)
        }
    }

    fun addActivity(act: Activity) {
        val ref = findActivityRef(act)
        // Adding an activity that is already present does nothing, so the list never holds it
        // twice.
        if (ref == null) {
            Timber.d("addActivity: $act" + ArchUtils.instance().callerTag(null))
            activities.add(SoftReference<Activity?>(act))
        }
    }
}
