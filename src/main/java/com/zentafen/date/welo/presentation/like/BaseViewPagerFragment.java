/*
 * Defers a fragment's data load until its view exists and the fragment is both visible and
 * resumed, then runs loadData once for each created view.
 */
package com.zentafen.date.welo.presentation.like;

import android.os.Bundle;
import android.view.View;

import com.zentafen.date.welo.data.di.InjectionFragment;

/**
 * 视图创建后，在页面可见时才加载数据（只加载一次）
 */
public abstract class BaseViewPagerFragment extends InjectionFragment {
    protected boolean needsLoad = false;

    /**
     * 真正加载数据
     */
    protected abstract void loadData();

    /**
     * needsLoad is cleared before loadData runs, so a second visibility or resume event for the
     * same view does not load again.
     */
    private void loadIfNeeded() {
        if (needsLoad) {
            needsLoad = false;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment may still be off screen, so the visibility hint is checked as well.
        if (getUserVisibleHint()) {
            loadIfNeeded();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needsLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before the view is created, needsLoad is still false and the load
        // waits for onResume.
        if (isVisibleToUser) {
            loadIfNeeded();
        }
    }

}
