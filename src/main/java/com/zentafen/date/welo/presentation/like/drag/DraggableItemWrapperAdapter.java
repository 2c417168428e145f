/*
 * Wraps another RecyclerView adapter and adds the state of the row being dragged by DragTouchItem.
 * Creation, binding, IDs and view callbacks go to the wrapped adapter with positions unchanged.
 * Changes in the wrapped adapter reach this adapter's observers through a
 * BridgeAdapterDataObserver registered in the constructor and the AdapterListener callbacks.
 * startDraggingItem records the dragged item, position and holder; while they are set, each bind
 * with payloads tags holders with drag-state flags and hands a rebound dragged item's new holder
 * to DragTouchItem. onDragEnded clears that state, and after a swipe it informs the
 * DraggableItemAdapter and sets the row visible 200 ms later.
 */
package com.zentafen.date.welo.presentation.like.drag;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class DraggableItemWrapperAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements BridgeAdapterDataObserver.AdapterListener {

    private static final List<Object> EMPTY= Collections.emptyList();
    /**
     * Target of the drag callbacks: set when the wrapped adapter implements DraggableItemAdapter,
     * cleared by onDragEnded and set again by startDraggingItem.
     */
    private DraggableItemAdapter draggableAdapter;

    private DragTouchItem dragTouchItem;

    private DraggingItemInfo draggingItem;
    
    /**
     * Position of the dragged item, the same in both adapters, or -1 when no drag is running.
     */
    private int     draggingPosition  = -1;
    
    /**
     * Holder showing the dragged item. It can change during a drag when the item is rebound, and
     * it is kept after the drag until the delayed visibility task clears it.
     */
    private RecyclerView.ViewHolder     draggingViewHolder;

    private RecyclerView.Adapter<VH>    wrappedAdapter;
    private BridgeAdapterDataObserver wrappedObserver;
    
    /**
     * Wrap the given adapter and return a wrapper adapter that
     * is equipped with draggable item functionality.
     *
     * @param adapter       The original adapter we want to wrap.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DraggableItemWrapperAdapter(DragTouchItem dragTouchItem, @NonNull RecyclerView.Adapter<VH> adapter) {

        if (adapter instanceof DraggableItemAdapter) {
            draggableAdapter = (DraggableItemAdapter) adapter;
        }

        wrappedAdapter = adapter;
        this.dragTouchItem=dragTouchItem;
        // Registering on the wrapped adapter routes its change notifications to this adapter's
        // AdapterListener callbacks.
        wrappedObserver = new BridgeAdapterDataObserver(this, adapter, null);

        wrappedAdapter.registerAdapterDataObserver(wrappedObserver);

        // super is called instead of the override, which would also call setHasStableIds on the
        // wrapped adapter; RecyclerView rejects that once the wrapped adapter has an observer, as
        // it does from the line above.
        super.setHasStableIds(wrappedAdapter.hasStableIds());
    }

    protected boolean hasDraggingItem() {
        return (draggingItem != null);
    }

    public boolean hasWrappedAdapter() {
        return (wrappedAdapter != null);
    }

    /**
     * Relies on startDraggingItem having set draggableAdapter; DragTouchItem.beginDrag calls this
     * after it.
     */
    void notifyDraggingStarted() {
        draggableAdapter.onDragStarted(getDraggingPosition());
    }

    protected void notifyWrappedDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Runs the onRelease hook, then stops listening to the wrapped adapter; afterwards
     * getItemCount reports 0.
     */
    public void release() {
        onRelease();

        if (wrappedAdapter != null && wrappedObserver != null) {
            wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
        }
        wrappedAdapter = null;
        wrappedObserver = null;
    }
    
    @Override
    public int getItemCount() {
        return hasWrappedAdapter() ? wrappedAdapter.getItemCount() : 0;
    }

    /**
     * Positions map one to one, so the wrapped position is passed on unchanged.
     */
    @Override
    public long getItemId(int wrappedItemPosition) {
        return wrappedAdapter.getItemId(wrappedItemPosition);
    }
    
    @Override
    public int getItemViewType(int wrappedItemPosition) {
        return wrappedAdapter.getItemViewType(wrappedItemPosition);
    }
    
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (hasWrappedAdapter()) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Binds through the wrapped adapter without drag-state tagging. DragTouchItem.beginDrag uses
     * it to rebind the holder it starts dragging, while RecyclerView itself calls the overload
     * with payloads.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int wrappedItemPosition) {
        wrappedAdapter.onBindViewHolder(holder, wrappedItemPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int wrappedItemPosition, @NonNull List<Object> payloads) {
        if (!hasWrappedAdapter()) {
            return;
        }

        // Holders are matched to the dragged item by item ID, so the wrapped adapter needs stable
        // IDs for the dragged row to be found after a rebind.
        if (hasDraggingItem()) {
            final long draggingItemIdSupplied = draggingItem.itemId;
            final long thisItemId = holder.getItemId();
            boolean is = draggingItemIdSupplied == thisItemId ;

            Log.i("DraggingItemDecorator3","position ="+wrappedItemPosition);

            if (thisItemId == draggingItemIdSupplied && holder!= draggingViewHolder){
                draggingViewHolder = holder;
                dragTouchItem.setDraggingHolder(holder);

            }

            // State 3 marks the holder showing the dragged item and 1 any other holder during a
            // drag; with no drag every holder gets 0.
            setDraggableState(holder, is ? 3 : 1);
            wrappedAdapter.onBindViewHolder(holder, wrappedItemPosition, payloads);
        } else {
            setDraggableState(holder, 0);
            wrappedAdapter.onBindViewHolder(holder, wrappedItemPosition, payloads);
        }
    }
    
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // createViewHolder is used instead of onCreateViewHolder so that RecyclerView records the
        // view type on the holder.
        VH holder = wrappedAdapter.createViewHolder(parent, viewType);
        // -1 marks a holder that was never bound, which setDraggableState always treats as
        // changed.
        if (holder instanceof DraggableViewHolder) {
            ((DraggableViewHolder) holder).setDragStateFlags(-1);
        }
        return holder;
    }
    
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (hasWrappedAdapter()) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        if (hasWrappedAdapter()) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        if (hasWrappedAdapter()) {
            wrappedAdapter.setHasStableIds(hasStableIds);
        }
    }

    /**
     * isDropped is true for a swipe. The adapter reference is copied to a local before the field
     * is cleared because the swipe branch still calls it.
     */
    void onDragEnded(int draggableItemPosition, final boolean isDropped) {

        int oldPosition = draggableItemPosition;
        DraggableItemAdapter draggableAdapter = this.draggableAdapter;

        draggingPosition = RecyclerView.NO_POSITION;
        draggingItem = null;
        this.draggableAdapter = null;

        if (isDropped) {


            // After 200 ms the last dragged holder is set visible and the reference cleared,
            // unless its flags are exactly 1: bound as a non-dragged holder of a new drag, with no
            // change bit.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null==draggingViewHolder){
                        return;
                    }

                    if (draggingViewHolder instanceof DraggableViewHolder && ((DraggableViewHolder) draggingViewHolder).getDragStateFlags()==1)
                        return;
                    draggingViewHolder.itemView.setVisibility(View.VISIBLE);
                    draggingViewHolder=null;
                }
            },200);

            draggableAdapter.onItemDropped(oldPosition);
            draggableAdapter.onDragFinished(oldPosition,isDropped);
        } else {

            // A non-swipe end sets the item view visible at once and keeps draggingViewHolder.
            draggingViewHolder.itemView.setVisibility(View.VISIBLE);
        }

    }
    
    @CallSuper
    protected void onRelease() {
        // do nothing
    }


    protected void notifyRangeRemoved(int wrappedPositionStart, int wrappedItemCount) {

        notifyItemRangeRemoved(wrappedPositionStart, wrappedItemCount);
    }

    protected void notifyRangeInsertedWrapped(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }
    
    protected void notifyRangeChangedWrapped(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
    
    protected void notifyRangeChangedWithPayload(int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }
    
    /**
     * Only single-item moves can be passed on, because notifyItemMoved moves one item; any other
     * count throws.
     */
    protected void notifyItemMovedWrapped(int fromPosition, int toPosition, int itemCount) {
        if (itemCount != 1) {
            throw new IllegalStateException("itemCount should be always 1  (actual: " + itemCount + ")");
        }

        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * Returns -1 when no drag is running; DragTouchItem reads it before onDragEnded resets it.
     */
    int getDraggingPosition() {
        return draggingPosition;
    }
    
    /**
     * Stores the state only on DraggableViewHolder holders, adding the high bit when the low 31
     * bits differ from the stored ones or the holder was never bound.
     */
    private static void setDraggableState(RecyclerView.ViewHolder holder, int state) {
        if (!(holder instanceof DraggableViewHolder)) {
            return;
        }

        DraggableViewHolder itemHolder = (DraggableViewHolder) holder;
        int oldState = itemHolder.getDragStateFlags();

        // the high bit marks a state that has changed since the last bind
        if ((oldState == -1)||((oldState ^ state) & ~0x80000000) != 0) {
            // Stored 1 and new 3 differ in bit 1, so 3 is stored with the high bit. Stored 3 with
            // the high bit and new 3 differ only in the high bit, which the mask ignores, so plain
            // 3 is stored.
            state |= 0x80000000;
        }

        itemHolder.setDragStateFlags(state);
    }

    /**
     * Throws unless the holder has a valid item ID and the wrapped adapter implements
     * DraggableItemAdapter; the adapter is looked up again because onDragEnded clears it.
     */
    void startDraggingItem(
            DraggingItemInfo draggingItem,
            RecyclerView.ViewHolder holder,
            int wrappedItemPosition) {

        if (holder.getItemId() == RecyclerView.NO_ID) {
            throw new IllegalStateException("dragging target must provides valid ID");
        }

        if (wrappedAdapter instanceof DraggableItemAdapter) {
            this.draggableAdapter = (DraggableItemAdapter) wrappedAdapter;
        }

        if (this.draggableAdapter == null) {
            throw new IllegalStateException("DraggableItemAdapter not found!");
        }
        Log.i("startDraggingItem","wrappedItemPosition =="+wrappedItemPosition);
        this.draggingPosition = wrappedItemPosition;
        this.draggingItem = draggingItem;
        this.draggingViewHolder =holder;
    }
    
    /**
     * Each AdapterListener callback passes a wrapped-adapter change on with the same positions,
     * since this adapter adds no items of its own.
     */
    @Override
    public final void onDataChanged(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem) {
            notifyWrappedDataChanged();
        }

        @Override
        public final void onItemsChanged(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem, int positionStart, int itemCount) {
            notifyRangeChangedWrapped(positionStart, itemCount);
        }

        @Override
        public final void onItemsChangedWithPayload(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem, int positionStart, int itemCount, Object payload) {
            notifyRangeChangedWithPayload(positionStart, itemCount, payload);
        }

        @Override
        public final void onItemsRemoved(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem, int positionStart, int itemCount) {
            notifyRangeRemoved(positionStart, itemCount);
        }

        @Override
        public final void onItemsInserted(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem, int positionStart, int itemCount) {
            notifyRangeInsertedWrapped(positionStart, itemCount);
        }

        @Override
        public final void onItemsMoved(@NonNull RecyclerView.Adapter adapter, @Nullable Object privateItem, int fromPosition, int toPosition, int itemCount) {
            notifyItemMovedWrapped(fromPosition, toPosition, itemCount);
        }

        /**
         * Handler bound to the main looper, created in an instance initializer, that runs the
         * delayed visibility task in onDragEnded.
         */
        Handler handler;{
        handler=new Handler(Looper.getMainLooper());
        }
}
