/*
 * Logs every drag state change from the drag flow layout through Timber, with ArchUtils trace
 * info, and changes no state.
 */
package com.zentafen.date.welo.presentation.profile.edit

import com.heaven7.android.dragflowlayout.DragFlowLayout
import com.heaven7.android.dragflowlayout.OnDragStateChangeListener
import com.rentavik.architecture.core.util.ArchUtils

object DragStateChangeListener : OnDragStateChangeListener {
    override fun onDragStateChange(dragFlowLayout: DragFlowLayout?, dragState: Int) {
        timber.log.Timber.d("on drag state change : dragState = $dragState${ArchUtils.getInstance().traceInfo(null)}")
    }
}
