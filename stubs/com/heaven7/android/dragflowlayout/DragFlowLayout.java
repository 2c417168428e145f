/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DragFlowLayout extends ViewGroup {
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;

    private final DragItemManager itemManager = new DragItemManager(this);
    private final List<IViewObserver> observers = new ArrayList<>();
    private DragAdapter adapter;
    private OnDragItemClickListener clickListener;
    private OnDragStateChangeListener stateListener;
    private int dragState = DRAG_STATE_IDLE;
    private View dragging;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    public void setDragAdapter(DragAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnDragItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        stateListener = listener;
    }

    public void addViewObserver(IViewObserver observer) {
        observers.add(observer);
    }

    /** Item views are made as items are added, so nothing is prepared ahead. */
    public void prepareItemsByCount(int count) {
    }

    /** Lets items be reordered: a long press picks one up, dragging moves it. */
    public void beginDrag() {
        setDragState(DRAG_STATE_DRAGGING);
    }

    private void setDragState(int state) {
        dragState = state;
        if (stateListener != null) {
            stateListener.onDragStateChange(this, state);
        }
    }

    Object dataOf(View child) {
        return adapter.getData(child);
    }

    View childOf(Object data) {
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.getData(getChildAt(i)) == data) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void bind(View child, Object data) {
        adapter.onBindData(child, dragState, data);
    }

    void addItemView(int index, final Object data) {
        final View child = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
        bind(child, data);
        child.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(this, child, adapter.getData(child));
            }
        });
        child.setOnLongClickListener(v -> {
            Object item = adapter.getData(child);
            if (dragState == DRAG_STATE_DRAGGING && (!(item instanceof IDraggable) || ((IDraggable) item).isDraggable())) {
                dragging = child;
                child.setAlpha(0.6f);
                return true;
            }
            return false;
        });
        if (clickListener != null) {
            View delete = child.findViewById(clickListener.getClickViewId());
            if (delete != null && delete != child) {
                delete.setOnClickListener(v -> {
                    Object item = adapter.getData(child);
                    removeView(child);
                    clickListener.onDeleteSuccess(this, child, item);
                });
            }
        }
        int at = index < 0 || index > getChildCount() ? getChildCount() : index;
        addView(child, at);
        for (IViewObserver observer : observers) {
            observer.onAddView(child, at);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (IViewObserver observer : observers) {
            observer.onRemoveView(child, -1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < getChildCount(); i++) {
                View target = getChildAt(i);
                if (target != dragging && ev.getX() >= target.getLeft() && ev.getX() < target.getRight()
                        && ev.getY() >= target.getTop() && ev.getY() < target.getBottom()) {
                    Object item = adapter.getData(target);
                    if (item instanceof IDraggable && !((IDraggable) item).isDraggable()) {
                        break;
                    }
                    View moving = dragging;
                    detachViewFromParent(moving);
                    attachViewToParent(moving, i, moving.getLayoutParams());
                    requestLayout();
                    break;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging.setAlpha(1f);
            dragging = null;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
