/*
 * Arranges a photo grid in which the first child fills a 2x2 block at the top left and eight more
 * children fill the other cells of a 3x4 grid. Every regular cell takes the second child's
 * measured size. Each slot is a PhotoViewItem in childredRect, built once on the first layout and
 * applied to the views on every onLayout. Touches go to a ViewDragHelper that only picks up
 * draggable items and tracks the dragged bounds. On release, the dragged view either swaps rects
 * with the draggable item it overlaps most, then relayouts, or settles back.
 */
package com.zentafen.date.welo.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.customview.widget.ViewDragHelper
import com.rentavik.architecture.core.util.bp
import timber.log.Timber

/**
 * Needs at least nine children: onMeasure reads the second child and initChildPositions binds the
 * first nine, and ViewGroup.get throws IndexOutOfBoundsException past childCount.
 */
class WeloPhotoViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):

    ViewGroup(context,attrs,defStyleAttr) {

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    class PhotoViewItem
        (
        var rect :Rect = Rect(),
        var index : Int = -1,
        var seq : Int = -1,
        var view: View? =null,
        var isDragable: Boolean = true
    ){

        fun copyPositionFrom(item: PhotoViewItem) {
            item.rect.apply {
                // rect is taken by reference, not copied, so swapWith works by reassigning Rect
                // objects rather than mutating them.
                rect = this
                seq = item.seq
            }
        }

        fun copyFrom(item: PhotoViewItem) {
            copyPositionFrom(item)
            index = item.index
            view = item.view
            isDragable = item.isDragable
        }

        // Swaps only the position (rect and seq); index, view and drag state stay with each item.
        fun swapWith(item: PhotoViewItem) {
            val tempphotoViewItem = PhotoViewItem().apply {
                // The temporary holds this item's old Rect reference and seq, which the next line
                // overwrites.
                copyFrom(this@PhotoViewItem)
            }
            this.copyPositionFrom(item)
            item.copyPositionFrom(tempphotoViewItem)
        }

        override fun toString(): String {
            return "PhotoViemItem(rect=$rect, index=$index, seq=$seq, isDragable=$isDragable)"
        }
    }
    /**
     * Item 0 is the large first child and items 1-8 the cells; swaps change the rects but not the
     * list order.
     */
    var childredRect:ArrayList<PhotoViewItem> = ArrayList()

    lateinit var firstView: View
    val m = 20
    var fWidth = 0
    var fHeight=0
    /**
     * Size of every regular cell, also used for the drop threshold in findMaxOverlap.
     */
    var oWidth=0
    var oHeight=0

    private val dragHelper = ViewDragHelper.create(this,1f,object: ViewDragHelper.Callback(){
        val dragRect = Rect()
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Refuses a capture while a drag or settle is running, and for non-draggable items:
            // the first child and cells 6 to 8.
            val photoViewItem = childredRect.find { it.view == child && it.isDragable && !isBusy}
            return if(photoViewItem!= null) {
                // Raised elevation draws the dragged photo above its siblings; onViewReleased
                // lowers it to 10.
                child.z = 100f
                return true
            } else {
                false
            }
        }
        override fun getViewHorizontalDragRange(child: View): Int {
            return measuredWidth - child.measuredWidth
        }
        override fun getViewVerticalDragRange(child: View): Int {
            return measuredHeight - child.measuredHeight
        }
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Keeps the left edge between paddingLeft and width minus child width; e.g. width
            // 1000, child 300, left 800 becomes 700.
            return when {
                paddingLeft > left -> paddingLeft
                width - child.width < left -> width - child.width
                else -> left
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return when {
                paddingTop > top -> paddingTop
                height - child.height < top -> height - child.height
                else -> top
            }
        }

        // True while dragging or settling, false once the helper goes idle.
        var isBusy = false


        override fun onViewDragStateChanged(state: Int) {

            when(state) {
               ViewDragHelper.STATE_IDLE-> {
                   isBusy  = false
               }
                ViewDragHelper.STATE_DRAGGING-> {
                    isBusy = true
                }
                ViewDragHelper.STATE_SETTLING-> {
                    isBusy = true
                }
            }
            Timber.d("statestate : $state, isBusying: $isBusy".bp())
            super.onViewDragStateChanged(state)
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            // Latest bounds of the dragged view, read by the overlap test on release.
            dragRect.set(left,top,left+changedView.width,top+changedView.height)
        }
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // Null when no other draggable cell is covered by more than a third of a cell.
            val dropItem = findMaxOverlap(releasedChild,dragRect)
            // Cannot miss: tryCaptureView only captures views that have an item.
            childredRect.first{it.view ==releasedChild}.apply{
                if(dropItem!= null) {
                    moveCapturedViewTo(this,dropItem)
                }else {
                    moveCapturedViewToOrigin(this)
                }
                releasedChild.z =10f
                isBusy = false
            }

        }
    })

    override fun computeScroll() {
        super.computeScroll()
        // Each invalidate schedules another frame until the settle animation finishes.
        if (dragHelper.continueSettling(true)) invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture flowing to the helper.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
         val sw =MeasureSpec.getSize(widthMeasureSpec)
            val mw = MeasureSpec.getMode(widthMeasureSpec)
         val sh = MeasureSpec.getSize(heightMeasureSpec)
         val mh= MeasureSpec.getMode(heightMeasureSpec)
        assert( mw!= MeasureSpec.EXACTLY , { "外部指定宽高"})
        assert(mh!= MeasureSpec.EXACTLY, {"外部指定宽高"})
        assert(childCount!=9, {"9个"})
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec,heightMeasureSpec)
        Timber.e("onMeasure".bp())
        // fWidth and fHeight come from the first child; oWidth and oHeight come from the second,
        // which stands for every regular cell.
        firstView = this[0]
        fWidth = firstView.measuredWidth
        fHeight = firstView.measuredHeight

        oWidth = this[1].measuredWidth
        oHeight = this[1].measuredHeight
        Timber.d("fw $fWidth, fh $fHeight, ow $oWidth, oh $oHeight".bp())
    }
    // Lays the children out on a 3x4 grid; the first child takes the 2x2 block at the top left.
    fun initChildPositions() {
        // Runs only once, so a later measure with new sizes does not move the slots and swapped
        // rects survive relayouts.
        if(childredRect.isNotEmpty()) return
        // The block spans two cells plus one gap each way; e.g. oWidth 100 and m 20 give width
        // 220, covering columns 0 and 1.
        childredRect.add(PhotoViewItem(rect = Rect(0,0,oWidth+oWidth+m,oHeight+oHeight+m),index = 0,seq = 0,view=this[0],isDragable = false))

        var index = 1
        var y = 0
        for(i in 0..2) {
            for(j in 0..3) {
                // Cells 0, 1, 4 and 5 lie under the first child's block, leaving two cells in each
                // of rows 0 and 1 and four in row 2.
                if(i*4+j in arrayOf(0,1,4,5)) continue
                // With oWidth 100 and m 20, column 2 starts at x 240 and column 3 at x 360.
                val x1 = j*oWidth + j*m
                val y1 = y
                val x2 = x1+oWidth
                val y2 = y+oHeight
                val rect = Rect(x1,y1,x2,y2)
                // Only cells 1 to 5 can be dragged or dropped on; seq starts equal to index.
                val photViewItem= PhotoViewItem(rect=rect,index=index,seq=index,view=this[index],isDragable=index<=5)
                childredRect.add(photViewItem)
                index++
            }
            y += oHeight + m
        }
        Timber.d("initChildredPostion, size: ${childredRect.size}".bp())

    }
    /**
     * Ignores l, t, r, b and padding: each view goes to its item's rect, relative to this group.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Timber.d("onLayout, size: ${childredRect.size}".bp())
       initChildPositions()
         childredRect.forEachIndexed { index, item ->
            val childRect = item.rect
            Timber.d("onLayout: item $index: $item".bp())
            item.view?.layout(childRect.left, childRect.top, childRect.right, childRect.bottom)
        }

    }
    // Returns the draggable item overlapping the dragged rect the most, if the overlap exceeds a third of a cell.
    private fun findMaxOverlap(child: View, tempChildRect: Rect): PhotoViewItem? {
        var maxOverlap = 0
        var maxItem :PhotoViewItem? = null
        childredRect.forEach{ item ->
            if(item.isDragable){
                if(Rect.intersects(item.rect,tempChildRect)&&item.view!=child) {
                    // Intersecting a copy leaves the item's own rect unchanged.
                    val intersectRect = Rect(item.rect)
                    intersectRect.intersect(tempChildRect)
                    val overlap = intersectRect.width()*intersectRect.height()
                    if(overlap > maxOverlap) {
                        maxItem= item
                        maxOverlap = overlap
                    }

                }
            }
        }
        // Integer division: with 100x100 cells the bar is 3333, so a 60x60 overlap of 3600
        // qualifies and a 50x60 overlap of 3000 does not.
        if(maxOverlap > oHeight*oWidth/3) return maxItem
        else return null
    }
    fun moveCapturedViewToOrigin(releaseItem: PhotoViewItem) {
        Timber.d("moveCapturedViewAttoOrigin".bp())
        // ViewDragHelper throws IllegalStateException if settleCapturedViewAt is called outside
        // onViewReleased.
        dragHelper.settleCapturedViewAt(releaseItem.rect.left, releaseItem.rect.top)
        invalidate()
    }

    fun moveCapturedViewTo(releaseItem: PhotoViewItem,item: PhotoViewItem) {
        Timber.d("moveCapturedViewto  $item".bp())
        // Both targets are read before the swap below, so each view heads for the other's current
        // slot.
        dragHelper.settleCapturedViewAt(item.rect.left,item.rect.top)
        item.view?.let{
            dragHelper.smoothSlideViewTo(it,releaseItem.rect.left, releaseItem.rect.top)
        }

        Timber.d("before item:$item, releaseItem: $releaseItem".bp())
        // Afterwards releaseItem holds the target's old rect and item holds the released view's
        // old rect, which onLayout then applies.
        item.swapWith(releaseItem)
        Timber.d("after item:$item, releaseItem: $releaseItem".bp())

        // The relayout puts both views at their swapped rects, and is posted instead if a layout
        // is already pending above.
        safeRequestLayout()

        invalidate()


    }
}
