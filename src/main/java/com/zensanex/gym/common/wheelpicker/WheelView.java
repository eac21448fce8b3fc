package com.zensanex.gym.common.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: a vertical list of items with the current one in the middle band. A drag or a
 * fling turns it, and it always comes to rest on a whole item.
 */
public class WheelView extends View {

    /**
     * The measured height asks for this many rows, e.g. 5 × 118 = 590 px.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    /**
     * Milliseconds for settling and for animated setCurrentItem; a fling lasts as long as the
     * Scroller decides.
     */
    private static final int SCROLL_DURATION = 400;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int itemHeight;
    /**
     * How far, in pixels, the items are moved down from their place of rest.
     */
    private int scrollingOffset;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;

    /**
     * Runs a fling or a settling scroll frame by frame, then settles on the nearest item.
     */
    private final Runnable scrollRunner = new Runnable() {
        @Override
        public void run() {
            // Scroller positions count from 0 at the start, so only the change since the last
            // frame is applied.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // doScroll stops the scroller at either end, so the loop also ends there and settles.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at 0 to match lastScrollY. Its Y bounds are unlimited because
                // doScroll stops it at the first and last items.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                postOnAnimation(scrollRunner);
                return true;
            }
        });
    }

    /**
     * The current item stays, moved back inside the new list if it falls outside; listeners are
     * not told.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        textPaint.setTextSize(adapter.getTextSize());
        // The row is 2.2 text heights, e.g. 54 px text gives (int) 118.8 = 118 px rows. It is
        // never 0 once an adapter is set, which the division in doScroll needs.
        itemHeight = (int) (adapter.getTextSize() * 2.2f);
        stopScrolling();
        scrollingOffset = 0;
        // With an empty list this gives max(0, -1) = 0, so currentItem is 0 even though no item
        // exists; touches and setCurrentItem ignore an empty list.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Animated, the wheel turns to the item and listeners hear the items it passes; otherwise it
     * jumps there.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (animated) {
            // The distance covers the whole items between them minus any part already scrolled.
            // From item 2 to item 5 with 118 px rows it is -354, so the items move up. Listeners
            // hear the changes along the way.
            startScroll((currentItem - index) * itemHeight - scrollingOffset);
        } else {
            stopScrolling();
            scrollingOffset = 0;
            changeItem(index);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is five rows unless the parent fixes it or allows less.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || itemHeight == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        // The band that marks the selected item.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        // One extra row each side so that partly visible rows at the edges are drawn while
        // scrolling. For 590 / 118 / 2 + 1 = 3, items current-3..current+3 are tried.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            int itemCenter = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            // A row counts as selected while its centre is within half a row of the middle, so the
            // colour moves during a drag.
            textPaint.setColor(Math.abs(itemCenter - centerY) < itemHeight / 2 ? SELECTED_COLOR : NORMAL_COLOR);
            // The baseline that centres the text on itemCenter.
            float baseline = itemCenter - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(i), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The wheel keeps the drag, so a scrolling parent does not take it.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Stops a running fling or settle so the finger takes over at once.
            stopScrolling();
            lastTouchY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            int delta = (int) (event.getY() - lastTouchY);
            if (delta != 0) {
                // Only the whole pixels used are added, so slow moves of under a pixel per event
                // still add up.
                lastTouchY += delta;
                doScroll(delta);
            }
        }
        // The detector sees every event, including DOWN, which it needs to recognise a fling.
        gestureDetector.onTouchEvent(event);
        // Without a fling, lifting the finger settles the wheel on the nearest item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels (down is positive); each whole item passed changes the
     * current item. The wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int last = adapter.getItemsCount() - 1;
        // The division truncates toward zero, so the offset keeps the drag's sign and stays under
        // one row. With 118 px rows, current 3 and offset 250, pos becomes 1 and the offset 14.
        int pos = currentItem - scrollingOffset / itemHeight;
        pos = Math.max(0, Math.min(pos, last));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        // At the first or last item the wheel cannot be pulled past the end, so the offset is
        // dropped and any fling stops.
        if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeItem(pos);
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest whole item.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        int dy = -scrollingOffset;
        // More than half a row off, it moves on to the next item; otherwise it returns. For
        // example, offset 70 of 118 gives dy 48, and doScroll then steps back one item with offset
        // 0.
        if (scrollingOffset > itemHeight / 2) {
            dy = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            dy = -itemHeight - scrollingOffset;
        }
        startScroll(dy);
    }

    private void startScroll(int dy) {
        // Cancels any pending frame first, so two animations never feed doScroll at once.
        stopScrolling();
        if (dy == 0) {
            return;
        }
        // Reset because the new scroll also counts from 0.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
        postOnAnimation(scrollRunner);
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        // Dropping the posted frame matters: run would otherwise see a finished scroller and call
        // justify.
        removeCallbacks(scrollRunner);
    }

    private void changeItem(int index) {
        // Listeners hear only real changes, never the same index twice.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }
}
