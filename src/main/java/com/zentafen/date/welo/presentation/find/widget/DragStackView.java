/*
 * Shows a stack of CardInfo cards, each page a DragViewPager, on top of BaseDragViewGroup.
 * bindCard gives each page its data, its child index and the inherited listener. The query methods
 * read the page at child index 0 or the inherited adapter.
 */
package com.zentafen.date.welo.presentation.find.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zentafen.date.welo.presentation.find.bean.CardInfo;
import com.rentavik.architecture.logging.LogUtils;

public class DragStackView extends BaseDragViewGroup<CardInfo, DragViewPager> {

    public DragStackView(Context context) {
        this(context, null);
    }

    public DragStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setSlideContentVisible(boolean isVisible) {

    }

    @Override
    public void onCardAdded(CardInfo element, int index) {
        // An added card is shown through showCardAt at the same child index.
        showCardAt(element, index);
    }

    @Override
    protected void bindCard(DragViewPager view, int indexInChildren, CardInfo element) {
        LogUtils.d("danny", "recallCardReset: " + element.user.getUsername() + " indexInDataList:" + indexInChildren);
        // The page keeps this listener and index and reports its own clicks through them.
        view.bind(element, indexInChildren, listener);
    }

    /**
     * Null data is ignored, and so is an index with no page. Otherwise the page gets
     * onSwipeSettled with both flags true.
     */
    public void showCardAt(final CardInfo data, int indexInChildren) {
        if (data == null) {
            return;
        }
        DragViewPager view = pageAt(indexInChildren);
        if (view != null) {
            view.onSwipeSettled(true, true);
        }
    }

    /**
     * Reads the photo depth of the page at child index 0, or returns 0 when there is no page.
     */
    public int getPicDeepth() {
        DragViewPager view = pageAt(0);
        if (view != null) {
            return view.getPictureDepth();
        }

        return 0;
    }

    /**
     * Returns an empty string while no adapter is set.
     */
    public String getUnReadIds() {
        if (adapter != null) {
            return adapter.getKey();
        }
        return "";
    }

    @Nullable
    public CardInfo getShowingCard() {
        return getShowingItem();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
