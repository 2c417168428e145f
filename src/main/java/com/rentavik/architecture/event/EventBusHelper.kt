/*
 * Wraps the default EventBus instance so that registration is guarded. Registering an object
 * twice, or unregistering one that was never registered, does not reach EventBus; it is logged
 * with text from ArchUtils.callerInfo instead.
 */
package com.rentavik.architecture.event

import com.rentavik.architecture.core.util.ArchUtils
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object EventBusHelper {
    fun register(obj: Any) {
        if (!EventBus.getDefault().isRegistered(obj))
            EventBus.getDefault().register(obj)
        else
            Timber.e("eventbus register class ${obj.javaClass.name}${ArchUtils.getInstance().callerInfo(null)}")
    }

    /**
     * Uses plain register, since EventBus itself delivers held sticky events to subscriber methods
     * marked sticky.
     */
    fun registerSticky(obj: Any) {
        if (!EventBus.getDefault().isRegistered(obj))
            EventBus.getDefault().register(obj)
        else
            Timber.e("eventbus registerSticky class ${obj.javaClass.name}${ArchUtils.getInstance().callerInfo(null)}")
    }

    /**
     * Removes the held sticky event only if it equals obj.
     */
    fun removeSticky(obj: Any) {
        EventBus.getDefault().removeStickyEvent(obj)
    }

    fun post(obj: Any) {
        EventBus.getDefault().post(obj)
    }

    fun postSticky(obj: Any) {
        EventBus.getDefault().postSticky(obj)
    }

    fun unregister(obj: Any) {
        if (EventBus.getDefault().isRegistered(obj))
            EventBus.getDefault().unregister(obj)
        else
            Timber.e("eventbus unregister class ${obj.javaClass.name}${ArchUtils.getInstance().callerInfo(null)}")
    }
}
