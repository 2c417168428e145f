/*
 * An abstract card view whose content layout comes from getLayoutId(). The content is either
 * inflated straight into the card during construction or, when usesLazyLoad() returns true, placed
 * in a ViewStub that a LazyLoader inflates later. In both cases onLayoutInflated() runs once the
 * content exists: directly after inflation, or from the loader callback. bind() calls the loader's
 * reset before handing the data to the subclass, and isReady() reports whether the content is
 * present.
 */
package com.zentafen.date.welo.presentation.find.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.find.display.LazyLoader;

public abstract class BaseDragCard<T> extends ConstraintLayout {
  /**
   * Stays null unless usesLazyLoad() returned true during construction, so every use checks for
   * null first.
   */
  private LazyLoader<View> lazyLoader;

  public BaseDragCard(@NonNull Context context) {
    this(context, null);
  }

  public BaseDragCard(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseDragCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // This runs inside the superclass constructor, so an override of usesLazyLoad or getLayoutId
    // must not read subclass fields, which are not yet initialized here.
    if (usesLazyLoad()) {
      initLazyStub(context);
    } else {
      // Passing this as root attaches the inflated layout as children of the card.
      inflate(context, getLayoutId(), this);
      onLayoutInflated();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  /**
   * Measures and logs in milliseconds how long the loader reset takes; when there is no loader,
   * only the log line has an effect.
   */
  protected void prepareLazyLoad() {
    long startTimeMs = System.currentTimeMillis();
    if (lazyLoader != null) {
      lazyLoader.reset();
    }
    long endTimeMs = System.currentTimeMillis();
    Log.d("clip:", "slideCard-prepareLazyLoad: " + (endTimeMs - startTimeMs));
  }

  public abstract void onDragOffset(float xOffsetRatio, float yOffsetRatio);

  public abstract void onSettled(BaseDragCard<T> cardBelow);

  public abstract void onBind(T dataItem, int position, BaseDragViewGroup.CardSwitchListener cardSwitchListener);

  public abstract void onReset();

  protected abstract void onLayoutInflated();

  protected boolean usesLazyLoad() {
    return false;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    onDetached();
  }

  public abstract void onDetached();

  public void bind(T dataItem, int position, BaseDragViewGroup.CardSwitchListener cardSwitchListener) {
    prepareLazyLoad();
    onBind(dataItem, position, cardSwitchListener);
  }

  /**
   * Eagerly inflated cards count as ready from construction onward.
   */
  public boolean isReady() {
    if (usesLazyLoad()) {
      return lazyLoader != null && lazyLoader.isLoaded();
    } else {
      return true;
    }
  }

  protected String getTaskTag() {
    return "SlideItem @ " + hashCode();
  }

  @LayoutRes
  protected abstract int getLayoutId();

  public int getPictureDepth() {
    return 0;
  }

  private void initLazyStub(Context context) {
    inflate(context, R.layout.base_slide_card, this);
    // The base layout must contain a ViewStub with id viewstub, and its layout resource is set
    // before the loader wraps it.
    ViewStub viewStub = findViewById(R.id.viewstub);
    viewStub.setLayoutResource(getLayoutId());
    lazyLoader = new LazyLoader<>(viewStub);
    lazyLoader.setLoadCallback(new LazyLoader.LoadCallback<View>() {
      @Override
      public void onLoaded(View loadedView) {
        // For lazy cards, this callback is the only place onLayoutInflated is called.
        onLayoutInflated();
      }
    });
  }
}
