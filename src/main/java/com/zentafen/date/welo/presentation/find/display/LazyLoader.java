/*
 * Defers inflating a ViewStub until reset is first called, then hands the inflated view to the
 * load callback once.
 */
package com.zentafen.date.welo.presentation.find.display;

import android.view.View;
import android.view.ViewStub;

/**
 * Inflates a ViewStub on the first reset and tells the callback once the view exists.
 */
public class LazyLoader<V extends View> {
    public interface LoadCallback<V extends View> {
        void onLoaded(V loadedView);
    }

    private final ViewStub viewStub;
    private LoadCallback<V> loadCallback;
    private V loadedView;

    public LazyLoader(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void setLoadCallback(LoadCallback<V> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public boolean isLoaded() {
        return loadedView != null;
    }

    @SuppressWarnings("unchecked")
    public void reset() {
        // Later resets return here, since a ViewStub can inflate only once; a callback set after
        // the first reset is not called.
        if (loadedView != null) {
            return;
        }
        loadedView = (V) viewStub.inflate();
        if (loadCallback != null) {
            loadCallback.onLoaded(loadedView);
        }
    }
}
