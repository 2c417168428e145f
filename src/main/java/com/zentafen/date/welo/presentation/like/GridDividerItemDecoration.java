/*
 * Adds spacing between the items of a grid or staggered-grid RecyclerView and can also paint
 * dividers there. getItemOffsets gives each item a share of the divider width so that all columns
 * stay equal, and adds a bottom gap to every row except the last. When drawing is enabled, onDraw
 * paints rectangles below and to the right of each attached child. Both paths use isEdgeItem to
 * find last-row items and getSpanCount2 to get the number of columns.
 */
package com.zentafen.date.welo.presentation.like;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Divider decoration for {@link GridLayoutManager} and {@link StaggeredGridLayoutManager} grids.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth;
    private int dividerHeight;

    /**
     * The start of the offset.
     */
    private int startOffset;
    /**
     * When true, the first startOffset adapter positions get no offsets, and later positions are
     * counted from startOffset so that leading items do not shift the column math.
     */
    private boolean hasStartOffset;
    /**
     * Whether to draw partition item decoration.
     */
    private boolean drawEnabled;
    private Paint dividerPaint;

    private void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Here, edge detection uses the child's index among attached children and their count,
            // not adapter positions.
            int spanCount = getSpanCount2(parent);
            boolean isEdgeItem = isEdgeItem(parent, i, spanCount, childCount);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            // Last-row items get a zero-height bottom rectangle, so nothing is painted below them.
            if (isEdgeItem) {
                bottom = top;
            }
            // Drawing the bottom shadow:
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
            // Here render the right shadow:
            left = child.getRight() + params.rightMargin;
            right = left + dividerWidth;
            top = child.getTop();
            // The right strip is extended by dividerHeight so that it also covers the corner where
            // it meets the bottom strip.
            bottom = child.getBottom() + dividerHeight;
            if (isEdgeItem) {// Last row.
                bottom = child.getBottom();
            }
            // Drawing the right shadow:
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        // With no items there is nothing to offset, and the method returns before any span
        // arithmetic.
        if (itemCount == 0) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        if (hasStartOffset) {
            if (position < startOffset) {
                return;
            }
            position -= startOffset;
        }
        int spanCount = getSpanCount2(parent);
        boolean isEdgeItem = isEdgeItem(parent, position, spanCount, itemCount);
        // eachWidth is the total horizontal space each item gives up, which keeps columns equal.
        // With 3 spans and dividerWidth 30, eachWidth is 60/3 = 20 and dl is 10. Columns 0, 1 and
        // 2 then get left offsets 0, 10, 20 and right offsets 20, 10, 0, which leaves 30-pixel
        // gaps between columns and none at the outer edges.
        int eachWidth = (spanCount - 1) * dividerWidth / spanCount;
        int dl = dividerWidth - eachWidth;
        int bottom = dividerHeight;
        if (isEdgeItem) {
            bottom = 0;
        }
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int index = ((StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams()).getSpanIndex();
            // Only the first and last spans are set here; with more than two spans, middle spans
            // keep the zero offsets from the base call.
            if (index == 0) {
                outRect.set(0, 0, eachWidth - 0, bottom);
            }else if (index + 1 == spanCount) {// That the current index + 1 = total rows
                // With 2 spans and dividerWidth 30, eachWidth and dl are both 15, so the second
                // span gets 15 on the left and 0 on the right.
                outRect.set(dl, 0, eachWidth - dl, bottom);
            }
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int left = position % spanCount * dl;
            outRect.set(left, 0, eachWidth - left, bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (!drawEnabled) {
            return;
        }
        drawDividers(c, parent);
    }

    private boolean isEdgeItem(RecyclerView rv, int position, int spanCount, int count) {
        boolean flag = false;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rows are counted by ceiling division: 7 items in 3 spans give lastLine 3, and
            // position 6 falls in row 6/3+1 = 3.
            int temp = count % spanCount;
            int lastLine = count / spanCount;
            if (temp != 0) {// A partly filled last row.
                lastLine += 1;
            }
            int currentLine = (position / spanCount) + 1;
            flag = lastLine == currentLine;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // In vertical staggered grids, the last count % spanCount positions are the edge;
                // when count divides evenly, temp is 0 and no position reaches count, so none
                // qualifies.
                int temp = count % spanCount;
                if (position >= count - temp) {
                    flag = true;
                }
            } else {
                // In horizontal staggered grids, the last position of each group of spanCount is
                // treated as the edge.
                flag = (position + 1) % spanCount == 0;
            }
        }
        return flag;
    }

    private int getSpanCount2(RecyclerView parent) {
        // -1 marks a layout manager of neither grid type; callers then take none of their grid
        // branches.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

}
