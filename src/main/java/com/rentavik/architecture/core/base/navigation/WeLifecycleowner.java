/*
 * A standalone LifecycleOwner backed by its own LifecycleRegistry; callers move its state through
 * getLifecycleRegistry and observers attach through getLifecycle.
 */
package com.rentavik.architecture.core.base.navigation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class WeLifecycleowner implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public final LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
