/*
 * Calls requestLayout right away unless a layout is already pending above the view, or on it
 * mid-layout; then it posts the call.
 */
package com.zentafen.date.welo.base.view

import android.view.View

fun View.isSafeToRequestDirectly(): Boolean {
    return if(!isInLayout) {
        var p = parent
        while(p != null) {
            if(p.isLayoutRequested) return false
            p = p.parent
        }
        true
    } else{
        return !isLayoutRequested
    }
}
fun View.safeRequestLayout() {
    if(isSafeToRequestDirectly()) this.requestLayout()
    else this.post { this.requestLayout() }
}
