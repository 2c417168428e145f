/*
 * Keeps a stack of card views, backed by an IndexedList adapter, that can be dragged or
 * button-swiped off to the left, right or top. onFinishInflate lists the children in reverse, so
 * cards.get(0) is the top card and the only one DragHelper may capture. While a drag is in
 * progress, onViewPositionChanged tilts the top card and snaps the card below it into place. On
 * release or on swipe(), a target is chosen, the card is queued in pendingViews, and a smooth
 * slide starts. computeScroll drives the slide and, once the helper is idle, calls advanceCard,
 * which rotates the card to the back of the list, rebinds a card with data further ahead, and
 * advances the adapter. CardSwitchListener receives events for shows, swipes and blocked
 * directions.
 */
package com.zentafen.date.welo.presentation.find.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.zentafen.date.welo.domain.Repository.FeedCounterRepository;
import com.zentafen.date.welo.presentation.find.adapter.IndexedList;
import com.zentafen.date.welo.presentation.find.display.DisplayUtil;
import com.zentafen.date.welo.presentation.find.display.DragHelper;
import com.rentavik.architecture.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDragViewGroup<T, CardType extends BaseDragCard> extends ViewGroup {
  protected static final int CARD_RADIUS = DisplayUtil.dpToPx(18f);

  /**
   * List of managed cards.
   */
  protected List<CardType> cards = new ArrayList<>();

  /**
   * Queue of cards whose fly-off slide has started but not yet completed; advanceCard and
   * moveCardToBack always consume index 0, so cards leave in the order they were queued.
   */
  protected List<View> pendingViews = new ArrayList<>();

  /**
   * Measured width of this view group.
   */
  protected int width;

  /**
   * Measured height of this view group.
   */
  protected int height;

  /**
   * Half of the measured width of this view group.
   */
  protected int centerX;

  /**
   * Measured width of the top card, captured in onLayout; it scales the left fling target and the
   * recall offset.
   */
  protected int cardWidth;

  /**
   * Left position of the top card after layout.
   */
  protected int originX = 0;

  /**
   * Top position of the top card after layout.
   */
  protected int originY = 0;

  /**
   * Divisor applied to the drag range while a card is settling after a swipe.
   */
  protected int dragDivisor = 3;

  /**
   * Multiplier of the card width (left) or of the view width (right) used as the target x of a
   * swipe started by {@link #swipe(int, String, boolean, Map)}.
   */
  protected float flingMultiplier = 2f;

  /**
   * Fraction of the height used as the target y of a horizontal swipe started by
   * {@link #swipe(int, String, boolean, Map)}.
   */
  protected float upOffsetRatio = 0f;

  /**
   * Maximum rotation in degrees applied to a dragged card.
   */
  protected int rotationFactor = 20;

  /**
   * Guards advanceCard and swipe; computeScroll also synchronizes on this view before advanceCard
   * takes this lock.
   */
  protected final Object lock = new Object();

  /**
   * Set after onCardEvent reports a swipe, and cleared when the card is moved to the back or
   * restored; getUnReadCards passes it to the adapter.
   */
  protected boolean notifyPending;

  /**
   * When set, drags cannot capture a card and onInterceptTouchEvent consumes every event.
   */
  public volatile boolean btnLocked;
  public volatile boolean noSlide;
  public boolean preventLeft;
  public boolean preventRight;
  public boolean preventUp;

  /**
   * Set when a new card is bound, so the next onLayout lays out children even while the helper is
   * not idle; compareAndSet clears it.
   */
  protected AtomicBoolean needsRelayout = new AtomicBoolean(false);

  /**
   * Incremented once per accepted swipe by either release or button, alongside the matching
   * FeedCounterRepository call.
   */
  public long dislikeCount = 0;
  public long likeCount = 0;
  public long superLikeCount = 0;

  protected IndexedList<T> adapter;

  protected AtomicBoolean blocked = new AtomicBoolean(false);

  protected boolean onLeftHalf = false;
  /**
   * Copy of the helper's drag state: 1 while the finger drags, 2 while the card keeps moving after
   * release, 0 otherwise.
   */
  protected int dragState = 0;
  /**
   * Set on a down event in the lower half and cleared on up or cancel. dragFromLower keeps that
   * value so the settle phase after release still uses the same tilt direction.
   */
  protected boolean startedLowerHalf = false;
  protected boolean dragFromLower = false;

  /**
   * Select which formula the drag-range callbacks return.
   */
  protected boolean settling = false;
  protected boolean restoring = false;

  public final DragHelper dragHelper;

  protected GestureDetectorCompat gestureDetector;

  protected CardSwitchListener listener;

  public BaseDragViewGroup(Context context) {
    this(context, null);
  }

  public BaseDragViewGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseDragViewGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    dragHelper = DragHelper.create(this, 10f, new SlideDragCallback());
    gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
  }

  protected abstract void bindCard(CardType card, int dataIndex, T dataItem);

  public abstract void onCardAdded(T item, int index);

  public boolean isLocked() {
    return btnLocked;
  }

  public void setBtnLock(boolean lock) {
    this.btnLocked = lock;
  }

  public void setNoSlide(boolean noSlide) {
    this.noSlide = noSlide;
  }

  public void setPreventLeftSlide(boolean isForcePrevent) {
    this.preventLeft = isForcePrevent;
  }

  public void setPreventRightSlide(boolean isForcePrevent) {
    this.preventRight = isForcePrevent;
  }

  public void setPreventUpSlide(boolean isPreventUp) {
    this.preventUp = isPreventUp;
  }

  /**
   * Mirrors the platform measuring rule: UNSPECIFIED keeps size, AT_MOST caps at the spec size and
   * sets the too-small flag (size 1080 with AT_MOST 900 gives 900 plus the flag), EXACTLY uses the
   * spec size, and the child state bits are merged in.
   */
  public static int resolveSizeAndState(final int size, final int spec, final int childMeasuredState) {
    int result = size;
    final int specMode = MeasureSpec.getMode(spec);
    final int specSize = MeasureSpec.getSize(spec);
    switch (specMode) {
      case MeasureSpec.UNSPECIFIED:
        result = size;
        break;

      case MeasureSpec.AT_MOST:
        if (specSize < size) {
          result = specSize | MEASURED_STATE_TOO_SMALL;
        } else {
          result = size;
        }
        break;

      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
    }

    return result | (childMeasuredState & MEASURED_STATE_MASK);
  }

  /**
   * Get the ratio of the current horizontal displacement of the view's center to half the width of
   * this view group.
   */
  protected float dragRatio(View changedView) {
    // Example: centerX 540, card width 1080 at x -270, so the card centre is at 270 and the
    // distance is -270. onLeftHalf becomes true and the ratio is 270/540 = 0.5. Distances beyond
    // centerX are capped, so the ratio stays in 0..1.
    float xProgress;

    // calculate horizontal displacement
    if ((changedView.getWidth() / 2f) + changedView.getX() - centerX < 0) {
      onLeftHalf = true;
    } else {
      onLeftHalf = false;
    }

    float differenceX = Math.abs((changedView.getWidth() / 2f) + changedView.getX() - centerX);
    xProgress = differenceX > centerX ? centerX : differenceX;

    // divide by total to get percentage dragged
    xProgress = xProgress / centerX;

    return xProgress;
  }

  protected void bindNextCard(CardType card) {
    // After moveCardToBack, cards.get(2) is the card that was fourth. The adapter has not yet
    // advanced, so the card shown at position p is followed by cards showing p+1 and p+2, and this
    // card takes p+3. If that index is beyond the data, the card is hidden instead.
    final int nextDataIndex = adapter.getPosition() + 3;
    if (nextDataIndex < adapter.size()) {
      needsRelayout.set(true);
      card.bind(adapter.get(nextDataIndex), nextDataIndex, listener);
    } else {
      card.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Moves the card back to the top-card origin and restores unit scale. Alpha 0 keeps it invisible
   * until layout or a neighbor fade shows it again. onSettled receives the card itself.
   */
  protected void resetCard(CardType card) {
    card.offsetLeftAndRight(originX - card.getLeft());
    card.offsetTopAndBottom(originY - card.getTop());
    card.setScaleX(1f); // reset scale
    card.setScaleY(1f); // reset scale
    card.setAlpha(0f);
    card.onReset();
    card.onSettled(card);
  }

  @Override
  public void computeScroll() {
    // While the helper is still animating, schedule another frame. Once it stops and reports idle
    // state 0, the finished card is handed to advanceCard.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(BaseDragViewGroup.this);
    } else {
      synchronized (this) {
        // settle done! effectively switch to next card in the adapter
        if (dragHelper.getViewDragState() == 0) {
          advanceCard();
        }
      }
    }
  }

  /**
   * Only the first three stack positions are scaled. Because downScale is 0, both the initial and
   * target scale are 1, so the result is 1 for any progress.
   */
  protected void applyStackScale(View view, float progress, int index) {
    if (index > 2) {
      return;
    }

    final float downScale = 0.0f;
    final float initialScale = 1.0f - downScale * index;
    final float targetScale = 1.0f - downScale * (index - 1);
    final float scale = initialScale + (targetScale - initialScale) * progress;

    view.setScaleX(scale);
    view.setScaleY(scale);
  }

  protected class SlideDragCallback extends DragHelper.DragHelperCallback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the visible top card (index 0 of cards) can be grabbed, and only when no lock or
      // block is active and the adapter has data.
      return !blocked.get()
              && !btnLocked
              && !noSlide
              && adapter != null
              && !(adapter.isEmpty())
              && child.getVisibility() == VISIBLE
              && cards.indexOf(child) == 0;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // Positions are returned unchanged, so the card follows the finger freely on both axes.
      return top;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      return left;
    }

    @Override
    public int getViewHorizontalDragRange(View child, int deltaX) {
      // Example with deltaX 900: restoring gives 900, settling with dragDivisor 3 gives 300, and
      // any other time gives 90000.
      return restoring ? Math.abs(deltaX) : settling ? Math.abs(deltaX) / dragDivisor : Math.abs(deltaX) * 100;
    }

    @Override
    public int getViewVerticalDragRange(View child, int deltaY) {
      return restoring ? Math.abs(deltaY) : settling ? Math.abs(deltaY) / dragDivisor : Math.abs(deltaY) * 100;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      onCardReleased(releasedChild, xvel, yvel);
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      switch (dragState) {
        case 1: // user is dragging the view
          // A drag started in the lower half flips the tilt sign, so the card leans the other way.
          if (!startedLowerHalf) {
            dragFromLower = false;
            // Java evaluates the sign operand before dragRatio runs, so the sign comes from the
            // onLeftHalf set by the previous position change.
            applyRotation(changedView,
                    (onLeftHalf ? -1 : 1) * dragRatio(changedView) * rotationFactor);
          } else {
            dragFromLower = true;
            applyRotation(changedView,
                    (!onLeftHalf ? -1 : 1) * dragRatio(changedView) * rotationFactor);
          }
          break;

        case 2: // view continues dragging after user lets go
          // startedLowerHalf is already cleared by ACTION_UP at this point, so the snapshot taken
          // during the drag decides the sign.
          if (!dragFromLower) {
            applyRotation(changedView,
                    (onLeftHalf ? -1 : 1) * dragRatio(changedView) * rotationFactor);
          } else {
            applyRotation(changedView,
                    (!onLeftHalf ? -1 : 1) * dragRatio(changedView) * rotationFactor);
          }
          break;
        default:
          break;
      }

      onCardDragged(changedView);
    }

    private void applyRotation(View view, float rotation) {
      if (Math.abs(Math.abs(rotation) - 0.037037037) <= 0.00001) {
        return;
      }

      if (Math.abs(Math.abs(rotation) - 0.055555556) <= 0.00001) {
        return;
      }

      view.setRotation(rotation);
    }

    @Override
    public void onViewDragStateChanged(int state) {
      dragState = state;
      // Reported only when a drag actually begins, with the adapter's current position.
      if (state == 1 && listener != null && adapter != null) {
        listener.onCardDragStart(adapter.getPosition());
      }
    }
  }

  /**
   * progress is the summed x and y distance from the origin over 400 px, clamped to 0..1: a move
   * of 100 right and 100 up gives 200/400 = 0.5. Each offset is clamped separately, so an x move
   * of -600 gives -1.
   */
  protected void onCardDragged(View draggedView) {
    final int curX = draggedView.getLeft();
    final int curY = draggedView.getTop();
    // get a normalized progress of the drag
    final float progress =
            clamp((float) (Math.abs(curY - originY) + Math.abs(curX - originX)) / 400f, 0f, 1f);
    final float offsetX = clamp((float) (curX - originX) / 400f, -1f, 1f);
    final float offsetY = clamp((float) (curY - originY) / 400f, -1f, 1f);

    if (draggedView instanceof BaseDragCard) {
      ((BaseDragCard) draggedView).onDragOffset(offsetX, offsetY);
    }

    // view being dragged is index 0
    applyNeighborEffects(draggedView, progress, 1);
  }

  protected float clamp(float val, float min, float max) {
    if (val > max) {
      return max;
    }
    if (val < min) {
      return min;
    }
    return val;
  }

  protected void bringCardsToFront() {
    // Walks from the last card down to index 1, so cards.get(1) ends up drawn on top and
    // cards.get(0) ends up beneath all others.
    for (int i = cards.size() - 1; i > 0; i--) {
      cards.get(i).bringToFront();
    }
  }

  protected void offsetNeighbor(View neighbor, float factorX, int index) {
    if (index > 2) {
      return;
    }

    // Only the vertical position changes: the neighbor's top is moved to originY.
    neighbor.offsetTopAndBottom(-neighbor.getTop() + originY);
  }

  // action: 0 = left, 1 = right, 2 = up
  protected void notifySwitch(int action) {
    // A blocked direction returns before the adapter is touched.
    if (action == 1 && preventRight) {
      return;
    }
    if (action == 0 && preventLeft) {
      return;
    }
    if (action == 2 && preventUp) {
      return;
    }

    T next = nextItem();

    // nextItem() has already been called even for action -1, but only an actual swipe adds the
    // card or asks the listener for more data at the next position.
    if (action >= 0 && next != null) {
      if (adapter.isExcluded(next) && listener != null) {
        listener.onLoadMore(adapter.getPosition() + 1);
      }
      onCardAdded(next, 1);
    }
  }

  protected void moveCardToBack(CardType card) {
    // move card to the end of the list
    cards.remove(card);
    card.setRotation(0);
    cards.add(card);
    pendingViews.remove(0);
    notifyPending = false;
  }

  public T nextItem() {
    return adapter.next();
  }

  protected void fadeNeighbor(View neighbor, float factorX, int index) {
    // Sets full opacity whatever the progress.
    neighbor.setAlpha(1f);
  }

  protected void applyNeighborEffects(View draggedView, float factorX, int neighborOffset) {
    final int currentIndex = cards.indexOf(draggedView);
    // The dragged view is the top card, so with offset 1 the neighbor is cards.get(1), and at
    // least two cards must exist.
    final View neighbor = cards.get(currentIndex + neighborOffset);
    offsetNeighbor(neighbor, factorX, neighborOffset);
    applyStackScale(neighbor, factorX, neighborOffset);
    fadeNeighbor(neighbor, factorX, neighborOffset);
  }

  private void restoreCard(View card) {
    // The flag is raised only for the duration of smoothSlideTo, so range queries made inside that
    // call return the plain distance.
    restoring = true;
    if (dragHelper.smoothSlideTo(card, originX, originY)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
    restoring = false;
    notifyPending = false;
  }

  protected void onCardReleased(View card, float xvel, float yvel) {
    int finalX = originX;
    int finalY = originY;
    final int xOffset = card.getLeft() - originX;
    final int yOffset = card.getTop() - originY;
    // A purely vertical release would divide by zero, so 1 is used as the slope instead.
    final int slope = xOffset != 0 ? xOffset : 1;
    boolean leftForced = false;
    boolean rightForced = false;
    boolean upForced = false;

    int notifyAction = -1;

    // Checks run right, then left, then up, and the first match wins: velocity beyond 900 or
    // offset beyond 400 px. Example right target y: yOffset 100, cardWidth 1000, originX 40, slope
    // 500 gives 100*1040/500 = 208 in integer math.
    if (xvel > 900 || xOffset > 400) { // right swipe
      if (preventRight) {
        rightForced = true;
        settling = false;
      } else {
        finalX = width * 2;
        finalY = originY
                + (yOffset * (cardWidth + originX) / slope);
        notifyAction = 1;
        settling = true;
        // 添加喜欢计数
        likeCount++;
        FeedCounterRepository.recordLike();
      }
    } else if (xvel < -900 || xOffset < -400) { // left swipe
      if (preventLeft) {
        leftForced = true;
        settling = false;
      } else {
        finalX = -width * 2;
        // The absolute slope keeps the sign of yOffset, so a card dragged downward keeps going
        // downward on a left swipe.
        finalY = originY
                + (yOffset * (cardWidth + originX) / Math.abs(slope));
        notifyAction = 0;
        settling = true;
        // 添加不喜欢计数
        dislikeCount++;
        FeedCounterRepository.recordDislike();
      }
    } else if (yvel < -900 || yOffset < -400) { // up swipe
      if (preventUp) {
        upForced = true;
        settling = false;
      } else {
        finalY = -this.height * 2;
        settling = true;
        // 添加超级喜欢计数
        superLikeCount++;
        FeedCounterRepository.recordSuperLike();
        finalX = -1;
        notifyAction = 2;
      }
    } else {
      settling = false;
    }

    // Non-up targets are clamped to the range from -height/2 to height; with height 2000, a y of
    // 2500 becomes 2000.
    if (notifyAction != 2) {
      if (finalY > this.height) {
        finalY = this.height;
      } else if (finalY < -this.height / 2) {
        finalY = -this.height / 2;
      }
    }

    // Only real swipes are queued. Weak or blocked releases keep the origin target, slide back and
    // are never advanced.
    if (finalX != originX || finalY != originY) {
      pendingViews.add(card);
    }

    if (dragHelper.smoothSlideTo(card, finalX, finalY)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }

    if (listener != null) {
      if (leftForced) {
        listener.onLeftBlocked();
      }
      if (rightForced) {
        listener.onRightBlocked();
      }
      if (upForced) {
        listener.onUpBlocked();
      }
    }

    // The position reported is the one before the adapter advances; advancing happens later in
    // advanceCard.
    if (notifyAction >= 0 && listener != null) {
      int bottomPicIndex = 0;
      if (card instanceof BaseDragCard) {
        bottomPicIndex = ((BaseDragCard) card).getPictureDepth();
      }
      listener.onCardEvent(adapter.getPosition(), notifyAction, "slide", bottomPicIndex, "card",
              true, new HashMap<>());
      notifyPending = true;
    }
    notifySwitch(notifyAction);
  }

  public void clear() {
    if (adapter != null) {
      adapter.clear();
    }
  }

  public boolean isEmpty() {
    // At most one item left counts as empty.
    return adapter.remaining() <= 1;
  }

  protected int getLastVisibleIndex() {
    return 2;
  }

  /**
   * One card fewer than the stack is bound. The last card stays spare and is the one
   * recallCard brings back.
   */
  public void setCardList(List<T> data) {
    // Example with four cards and two items: cards 0 and 1 are bound and shown, card 2 is hidden,
    // and card 3 is left untouched.
    clear();
    addAll(data);

    // bind the cards that have data and hide the rest
    final int cardCount = cards.size() - 1;
    for (int i = 0; i < Math.min(cardCount, adapter.size()); i++) {
      BaseDragCard card = cards.get(i);
      card.bind(adapter.get(i), i, listener);
      card.setVisibility(View.VISIBLE);
    }

    for (int i = adapter.size(); i < cardCount; i++) {
      cards.get(i).setVisibility(View.INVISIBLE);
    }

    // The first item is announced as shown only when data exists.
    if (listener != null && adapter.size() > 0) {
      listener.onCardShown(0);
      onCardAdded(adapter.get(0), 0);
    }
  }

  public CardType pageAt(int index) {
    if (index < 0 || index >= cards.size()) {
      return null;
    } else {
      return cards.get(index);
    }
  }

  public void advanceCard() {
    synchronized (lock) {
      // get pending view to be advanced
      if (pendingViews.size() == 0) {
        return;
      }
      CardType pending = (CardType) pendingViews.get(0);
      resetCard(pending);
      this.dragHelper.setState(0);
      // Other cards are raised before the list is reordered, so the reset card is drawn underneath
      // them.
      bringCardsToFront();

      moveCardToBack(pending);
      bindNextCard(cards.get(2));
      // advance() returns the new current position, which is passed on as the shown card.
      int currentPos = this.adapter.advance();
      if (listener != null) {
        listener.onCardShown(currentPos);
      }
    }
  }

  public void swipe(int direction, String appEvent, boolean addedActionKey,
                        Map<String, String> extraAddedActionKeys) {
    synchronized (lock) {
      CardType top = (CardType) cards.get(0);
      // Ignored while the top card is hidden or already flying off, so repeated taps cannot queue
      // it twice.
      if (top.getVisibility() != VISIBLE || pendingViews.contains(top)) {
        return;
      }

      // tell the view to dismiss itself
      int finalX = 0;
      int finalY = 0;

      if (direction == 0 && !preventLeft) {
        // left swipe
        // 添加不喜欢计数
        dislikeCount++;
        FeedCounterRepository.recordDislike();
        // Example with cardWidth 1000 and flingMultiplier 2: target x -2000. A right swipe uses
        // the view width instead.
        finalX = (int) (-cardWidth * flingMultiplier);
      } else if (direction == 1 && !preventRight) {
        // right swipe
        // 添加喜欢计数
        likeCount++;
        FeedCounterRepository.recordLike();
        finalX = (int) (width * flingMultiplier);
      }

      // Set even when the direction is blocked; in that case both targets stay 0 and nothing
      // slides.
      settling = true;

      if (direction == 2 && !preventUp) {
        // 添加超级喜欢计数
        superLikeCount++;
        FeedCounterRepository.recordSuperLike();
        finalY = -this.height;
      }

      if (finalX != 0) {
        pendingViews.add(top);
        // The y target is height times upOffsetRatio, which is 0 by default.
        if (dragHelper.smoothSlideTo(top, finalX, (int) (height * upOffsetRatio))) {
          ViewCompat.postInvalidateOnAnimation(this);
        }
      } else if (finalY != 0) {
        pendingViews.add(top);
        // An up swipe keeps x at originX and flies to -height.
        if (dragHelper.smoothSlideTo(top, originX, finalY)) {
          ViewCompat.postInvalidateOnAnimation(this);
        }
      }

      if (listener != null) {
        // 回调屏蔽接口
        if (direction == 0 && preventLeft) {
          listener.onLeftBlocked();
        } else if (direction == 2 && preventUp) {
          listener.onUpBlocked();
        } else if (direction == 1 && preventRight) {
          listener.onRightBlocked();
        } else if (direction >= 0) {
          int bottomPicIndex = 0;
          if (top instanceof BaseDragCard) {
            bottomPicIndex = ((BaseDragCard) top).getPictureDepth();
          }
          listener.onCardEvent(adapter.getPosition(), direction, "click", bottomPicIndex,
                  appEvent, addedActionKey, extraAddedActionKeys);
          notifyPending = true;
        }
      }
      // Blocked directions return early inside notifySwitch.
      notifySwitch(direction);
    }
  }

  public void recallCard() {
    int showingIndex = adapter.getPosition();
    LogUtils.d("morgan", "recallTheLastSlideCard showingDataIndex:" + showingIndex);
    // Nothing can be recalled from the first item.
    if (showingIndex < 1) {
      return;
    }
    // bring the card at index 3 back on top of the stack
    CardType recalled = cards.get(3);
    placeRecalled(recalled, showingIndex - 1);
    restoreCard(recalled);
    // The adapter steps back only after the slide has started, so the card is bound using
    // showingIndex - 1 computed beforehand.
    adapter.retreat();
  }

  private void placeRecalled(CardType view, int dataIndex) {
    // Example with cardWidth 1000 and height 2000: the card starts 500 px left of and 200 px below
    // its current spot, then slides back to the origin.
    int offsetX = -(cardWidth / 2);
    int offsetY = (height / 10);
    view.offsetLeftAndRight(offsetX);
    view.offsetTopAndBottom(offsetY);
    view.setScaleX(1f);
    view.setScaleY(1f);
    view.setAlpha(1f);
    T item = getItem(dataIndex);
    bindCard(view, dataIndex, item);
    view.bringToFront();
    // Moving the card to index 0 makes it the capturable top card.
    cards.remove(view);
    cards.add(0, view);
  }


  public int getShowingDataIndex() {
    //return the index of the showing datasource
    int index = -1;
    if (adapter != null) {
      index = adapter.getPosition();
    }

    return index;
  }

  public T getShowingItem() {
    T item = null;
    if (adapter != null) {
      item = adapter.current();
    }

    return item;
  }

  public String getTaskTag() {
    return getClass().getSimpleName() + "@" + hashCode();
  }

  public ArrayList<T> getUnReadCards() {
    return adapter != null ? adapter.getItemsFrom(notifyPending) : new ArrayList<T>();
  }

  protected void addAll(List<T> data) {
    if (data == null) {
      return;
    }
    for (T d : data) {
      adapter.add(d);
    }
  }

  public T getItem(int index) {
    if (adapter == null) {
      return null;
    }
    return adapter.get(index);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    reset();
  }

  /**
   * Cards that are not ready (lazy content not loaded) are skipped.
   */
  public void reset() {
    if (cards != null) {
      for (CardType card : cards) {
        if (card != null && card.isReady()) {
          card.onReset();
          card.clearAnimation();
          card.onDetached();
        }
      }
    }
  }

  public void setCardSwitchListener(CardSwitchListener listener) {
    this.listener = listener;
  }

  public void setAdapter(IndexedList<T> adapter) {
    this.adapter = adapter;
  }

  /**
   * Callback notifying when a card moves off the stack.
   */
  public interface CardSwitchListener {
    void onCardDragStart(int position);

    void onCardShown(int position);

    /** A button on the card: 150 dislike, 151 like, 152 super like, 153 boost, 154 profile, 155 recall. */
    void onCardClick(View cardImageView, int topCardType, int bottomCardType, int leftToRight);

    void onCardMoved(View view, int action, int disLikeCount, int likeCount);

    void onCardEvent(int position, int action, String eventGroup, int lastVisibleIndex,
                     String appEvent, boolean addExtra, Map<String, String> extraEvents);


    void onLeftBlocked();

    void onRightBlocked();

    void onUpBlocked();


    void onLoadMore(int loadMoreIndex);
  }

  class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
      // Any nonzero movement counts as a scroll; onInterceptTouchEvent uses this to decide whether
      // to intercept.
      return Math.abs(distanceY) + Math.abs(distanceX) > 0;
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Reversed so that the last child, which is drawn on top, becomes index 0; with four children,
    // child 3 becomes cards.get(0).
    cards.clear();
    int childCount = getChildCount();
    // add cards to this list in the reverse order
    for (int i = childCount - 1; i >= 0; i--) {
      CardType card = (CardType) getChildAt(i);
      cards.add(card);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While locked or blocked, every event is consumed so no child sees it.
    if (blocked.get() || this.btnLocked) {
      return true;
    }
    if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() >= height / 2) {
      startedLowerHalf = true;
    }
    boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);

    boolean scrolledUp = gestureDetector.onTouchEvent(ev);

    // Without a detected scroll the helper's drag is cancelled and the event passes to the
    // children.
    if (!scrolledUp) {
      dragHelper.cancel();
      return false;
    }

    // Any finished fly-off is completed before a new gesture starts.
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      advanceCard();
      // make sure helper knows the correct pointer
      dragHelper.processTouchEvent(ev);
    }

    return shouldIntercept && scrolledUp;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    // re-layout when it was requested or no drag is in progress
    if (needsRelayout.compareAndSet(true, false) || dragHelper.getViewDragState() == 0) {

      // layout all the child cards
      int childCount = cards.size();
      for (int i = 0; i < childCount; i++) {
        View child = cards.get(i);

        // Each card spans the full width from l to r, at the top t, with its own measured height.
        child.layout(l, t, r, t + child.getMeasuredHeight());

        // fade the cards behind the top one, hide the ones past the visible stack
        final float downscale = 0.0f;
        float scale = 1.0f - (float) i * downscale;
        float alpha = 0f;
        // Alpha by stack index: 0 gives 1.0, 1 gives 0.7, 2 gives 0.4, and deeper cards get 0.
        if (i <= 2) {
          alpha = 1.0f - (float) i * 0.3f;
        }

        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(alpha);
      }

      // remember the top card's position and width
      this.originX = cards.get(0).getLeft();
      this.originY = cards.get(0).getTop();
      this.cardWidth = cards.get(0).getMeasuredWidth();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

    // size is the spec size itself, so the result is the spec size in every mode and the too-small
    // flag never applies.
    setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
            resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
    width = getMeasuredWidth();
    height = getMeasuredHeight();
    // dragRatio measures horizontal displacement against this.
    centerX = width / 2;
    int centerY = height / 2;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (blocked.get()) {
      return true;
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // The lower-half marker lasts only for one gesture.
        startedLowerHalf = false;
    }
    // let this handle the event
    try {
      dragHelper.processTouchEvent(event);
    } catch (Exception e) {
      // exceptions from the drag helper are ignored
    }
    // Always claiming the event keeps the rest of the gesture coming to this view.
    return true;
  }
}
