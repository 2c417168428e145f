package com.zentafen.date.welo.presentation.like.drag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Forwards each adapter notification to an AdapterListener, together with the adapter and the
 * fixed payload. Both the listener and the adapter are held only weakly.
 */
public class BridgeAdapterDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Weak references keep this observer from holding the listener or adapter in memory. Once
     * either is collected, events are silently dropped while the observer stays registered.
     */
    private final WeakReference<AdapterListener> listenerRef;
    private final WeakReference<RecyclerView.Adapter> adapterRef;
    /**
     * The same payload, possibly null, goes with every event. A listener shared by several
     * observers can use it to tell them apart.
     */
    private final Object payload;

    /**
     * The default constructor with all the params.
     * It stores the reference to the listener and to the adapter as two instances of
     *  {@link WeakReference}.
     *
     * @param listener The {@link AdapterListener} notified of the adapter's changes.
     * @param adapter The observed {@link RecyclerView.Adapter}.
     * @param payload The object that will be passed to the {@link AdapterListener} when
     *                an observed event occurs.
     */
    public BridgeAdapterDataObserver(@NonNull AdapterListener listener, @NonNull RecyclerView.Adapter adapter,
                                     @Nullable Object payload) {
        listenerRef = new WeakReference<>(listener);
        adapterRef = new WeakReference<>(adapter);
        this.payload = payload;
    }

    @Override
    public void onChanged() {
        // Both references are re-read on every event, because either may be collected between
        // notifications.
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            // No positions come with a full data-set change, so the listener must treat every item
            // as possibly changed.
            listener.onDataChanged(adapter, payload);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            listener.onItemsChanged(adapter, payload, positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            listener.onItemsInserted(adapter, payload, positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            // itemCount is forwarded as received rather than assumed to be 1.
            listener.onItemsMoved(adapter, payload, fromPosition, toPosition, itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            listener.onItemsRemoved(adapter, payload, positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object changePayload) {
        AdapterListener listener = listenerRef.get();
        RecyclerView.Adapter adapter = adapterRef.get();
        if (listener != null && adapter != null) {
            // Two different payloads go to the listener. The first is fixed at construction;
            // changePayload comes from the notify call and may be null.
            listener.onItemsChangedWithPayload(adapter, payload, positionStart, itemCount, changePayload);
        }
    }

    /**
     * Interface that observes the RecyclerView.Adapter content.
     */
    public interface AdapterListener {
        /**
         * Called when {@link RecyclerView.Adapter#notifyDataSetChanged}
         * is called on the adapter.
         * @param adapter The instance of the {@link RecyclerView.Adapter}.
         * @param payload An optional {@link Object}instance.
         */
        void onDataChanged(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload);

        /**
         * Called when {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int)}
         * is called on the adapter.
         * @param adapter The changed {@link RecyclerView.Adapter} instance.
         * @param payload An optional {@link Object}instance.
         * @param positionStart The staring position of the changes.
         * @param itemCount The number of items changed.
         */
        void onItemsChanged(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload, int positionStart,
                            int itemCount);

        /**
         * Called when {@link RecyclerView.Adapter#notifyItemRangeInserted(int, int)}
         * is called on the adapter.
         * @param adapter The changed {@link RecyclerView.Adapter} instance.
         * @param payload An optional {@link Object}instance.
         * @param positionStart The staring position of the inserted items.
         * @param itemCount The number of items.
         */
        void onItemsInserted(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload, int positionStart, int itemCount);

        /**
         * Called when {@link RecyclerView.Adapter#notifyItemMoved(int, int)}
         * is called on the adapter.
         * @param adapter The changed {@link RecyclerView.Adapter} instance.
         * @param payload An optional {@link Object}instance.
         * @param fromPosition The previous position of the item before move.
         * @param toPosition The new position of the item after move.
         * @param itemCount The amount of items moved.
         */
        void onItemsMoved(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload, int fromPosition, int
                toPosition, int itemCount);

        /**
         * Called when {@link RecyclerView.Adapter#notifyItemRangeRemoved(int, int)}
         * is called on the adapter.
         * @param adapter The changed {@link RecyclerView.Adapter} instance.
         * @param payload An optional {@link Object}instance.
         * @param positionStart The staring position of the changes.
         * @param itemCount The amount of items removed.
         */
        void onItemsRemoved(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload, int positionStart,
                            int itemCount);

        /**
         * Called when {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int, Object)}
         * is called on the adapter.
         * @param adapter The changed {@link RecyclerView.Adapter} instance.
         * @param payload An optional {@link Object}instance.
         * @param positionStart The staring position of the changes.
         * @param itemCount The amount of items changed.
         * @param changePayload The object indicating the payload of the onItemsChanged.
         */
        void onItemsChangedWithPayload(@NonNull RecyclerView.Adapter adapter, @Nullable Object payload,
                                       int positionStart, int itemCount, @Nullable Object changePayload);
    }
}
