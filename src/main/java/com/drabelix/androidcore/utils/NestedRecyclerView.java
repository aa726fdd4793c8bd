/*
 * A RecyclerView that sits in nested scrolling chains as both parent and child, remembers focus
 * for D-pad navigation, and hands leftover fling velocity to its ancestors. It accepts vertical
 * nested scrolls from inner scrolling children, scrolls itself by the distance they left
 * unconsumed and dispatches what it cannot take upward. That dispatch goes through this view's own
 * child helper when an ancestor is a NestedIntelligentScrollView, and through RecyclerView's
 * built-in nesting otherwise. Each fling restarts a DirectionalScroller that only tracks velocity,
 * and every scroll change checks whether the list has reached its first or last item so the
 * remaining velocity can go to the nested scrolling parents. Focus state shared by focus search,
 * child focus, layout and key handling lets focus re-enter at the last focused item, and
 * FocusGridLayoutManager grids get row-by-row D-pad movement.
 */
package com.drabelix.androidcore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can act both as a nested scrolling parent and as a nested scrolling child.
 */
public class NestedRecyclerView extends RecyclerView implements NestedScrollingParent3, NestedScrollingChild3 {

    public static final String TAG = "NestedRecyclerView";
    private static final boolean SHOULD_LOG_FOCUS_METHODS = false;
    private static final boolean SHOULD_LOG_CALL_METHODS = true;


    /**
     * Quintic ease-out: t is shifted to t - 1, then (t - 1)^5 + 1 is returned, so 0 maps to 0 and
     * 1 maps to 1, while 0.5 already gives 1 - 0.03125 = 0.96875; the motion starts fast and
     * settles slowly.
     */
    private static final Interpolator sQuinticInterpolator =
            new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            };

    /**
     * Used only to model the vertical fling velocity: fling() replaces it on every fling, and
     * passFlingToParent() reads and finishes it; it never moves the view itself.
     */
    private DirectionalScroller mScroller;
    /**
     * Records the axes accepted from nested scrolling children, which getNestedScrollAxes()
     * reports back.
     */
    private final NestedScrollingParentHelper mNestedParentHelper;
    /**
     * Carries this view's own nested scrolling as a child, but only while enabledCustomNesting()
     * is true; otherwise the RecyclerView superclass implementation is used.
     */
    private final NestedScrollingChildHelper mNestedChildHelper;

    /**
     * When true, the next onLayout() that finds children takes focus and clears the flag, so the
     * steal happens once.
     */
    protected boolean markedToFocusSteal = false;
    /**
     * Adapter position to focus next; set from the adapter's starting position, from
     * rememberFocusedView() and from setMarkedToFocusSteal(), and read by focusCurrentItem().
     */
    protected int focusedPosition = 0;

    /**
     * Direct child that held focus when focus last left this view; focusSearch() sends re-entering
     * focus back to it and requestChildFocus() restores it.
     */
    protected View lastFocusedView = null;
    /**
     * Focused descendant recorded by requestChildFocus(); clearFocus() turns it into
     * lastFocusedView so the position survives losing focus.
     */
    protected View focusedChild = null;

    /**
     * True whenever the scroll state is not idle, which covers dragging as well as settling;
     * dispatchKeyEvent() swallows keys while it is set.
     */
    private boolean isSmoothScrolling = false;

    private boolean heightLimitedByScreen;

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int mMaxOverScroll = configuration.getScaledOverscrollDistance();
        // Edge glows are disabled, so reaching an end of the list shows no over-scroll effect.
        setOverScrollMode(OVER_SCROLL_NEVER);
        mNestedParentHelper = new NestedScrollingParentHelper(this);
        mNestedChildHelper = new NestedScrollingChildHelper(this);

        // The attribute defaults to false; the TypedArray is recycled right after the single read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedRecyclerView, defStyleAttr, 0);
        heightLimitedByScreen = a.getBoolean(R.styleable.NestedRecyclerView_heightLimitedByScreen, false);
        a.recycle();

        // A freshly constructed Scroller reports itself finished, so a passFlingToParent() call
        // from onScrollChanged() before any fling returns at once instead of handing on stale
        // velocity.
        mScroller = new DirectionalScroller(getContext(), sQuinticInterpolator);
    }

    /**
     * Behaves like a plain GridLayoutManager; it exists so that specialKeyFocusHandling() can
     * recognise grids that get its custom D-pad row movement.
     */
    public static class FocusGridLayoutManager extends GridLayoutManager {
        public FocusGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public FocusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public FocusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * Scroller that remembers whether the last fling went in the negative direction and reports its
     * current velocity with that sign.
     */
    public static class DirectionalScroller extends Scroller {
        /**
         * Set on each fling from the sign of the vertical velocity, so a later fling with the
         * other sign resets it.
         */
        boolean reversed = false;

        public DirectionalScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            // Scroller.fling keeps only the magnitude (hypot of both velocities), so the sign is
            // saved here; for velocityY = -3000, getCurrVelocity() comes back negative and
            // passFlingToParent() treats it as an upward fling.
            reversed = velocityY < 0;
            super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public float getCurrVelocity() {
            if (reversed) {
                return super.getCurrVelocity() * -1.0F;
            }
            return super.getCurrVelocity();
        }
    }

    public boolean isHeightLimitedByScreen() {
        return heightLimitedByScreen;
    }

    /**
     * Both setAdapter() and setLayoutManager() run setInitialScrollingPosition(), so whichever of
     * the two is set last scrolls the list to the starting position.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        setInitialScrollingPosition();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        setInitialScrollingPosition();
    }

    /**
     * Adapters implementing this supply the position used for the first scroll and for a focus
     * steal; for other adapters that position is 0.
     */
    public interface NestedAdapterInterface {
        int getStartingPosition();
    }

    /**
     * Does nothing until both an adapter and a layout manager are set; the position is both
     * scrolled to and stored as the position to focus.
     */
    private void setInitialScrollingPosition() {
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        if (adapter != null && lm != null) {
            int initialPosition = 0;
            if (adapter instanceof NestedAdapterInterface) {
                NestedAdapterInterface nestedAdapter = (NestedAdapterInterface) adapter;
                initialPosition = nestedAdapter.getStartingPosition();
            }
            scrollToPosition(initialPosition);
            focusedPosition = initialPosition;
        }
    }

    /**
     * requestLayout() is needed so onMeasure() runs again and applies or drops the cap.
     */
    public void setHeightLimitedByScreen(boolean heightLimitedByScreen) {
        this.heightLimitedByScreen = heightLimitedByScreen;
        requestLayout();
    }

    /*
     * When heightLimitedByScreen is set, the measured height is capped at the screen height.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only AT_MOST and UNSPECIFIED specs change: AT_MOST 3000 on a 1920-pixel-high screen
        // becomes AT_MOST 1920, AT_MOST 1000 stays, UNSPECIFIED becomes AT_MOST 1920, and EXACTLY
        // is never touched.
        if (heightLimitedByScreen) {
            int heightMode = MeasureSpec.getMode(heightSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);
            int height = getResources().getDisplayMetrics().heightPixels;
            if ((heightMode == MeasureSpec.AT_MOST && height < heightSize) || heightMode == MeasureSpec.UNSPECIFIED) {
                heightSize = height;
                heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.v("TEST", "fling this = " + this + " velocityY = " + velocityY);

        // Walks every ancestor; the first NestedIntelligentScrollView with intelligent scrolling
        // switched on stops the search.
        boolean disableFling = false;
        ViewParent parent = getParent();

        while (parent != null) {

            if (parent instanceof NestedIntelligentScrollView) {
                NestedIntelligentScrollView intelligentScrollView = (NestedIntelligentScrollView) parent;
                if (intelligentScrollView.isIntelligentScroll()) {
                    disableFling = true;
                    break;
                }
            }

            parent = parent.getParent();
        }

        // Under an intelligent-scrolling ancestor the vertical velocity is dropped, so only the
        // horizontal part flings this list and none of it is tracked for hand-on.
        if (disableFling) {
            return super.fling(velocityX, 0);
        }
        else {
            Log.v("TEST", "copyFlingData velocity = " + velocityY);
            // A new scroller per fling discards the previous fling's velocity and direction; with
            // velocityY 0 the new scroller stays finished and passFlingToParent() returns at once.
            mScroller = new DirectionalScroller(getContext(), sQuinticInterpolator);
            if (velocityY != 0) {
                // Unbounded limits keep the scroller from clamping, so its velocity decays only
                // with time.
                mScroller.fling(0, 0, 0, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            // Called right away so a fling that starts when the list already sits at its first or
            // last item goes straight to the parents.
            passFlingToParent();
            return super.fling(velocityX, velocityY);
        }
    }

    @SuppressLint("NewApi")
    private void flingWithNestedDispatch(int velocityY) {
    }

    /**
     * When the list is flinging and has reached its first or last item, hands the remaining
     * velocity to the nested scrolling parents.
     */
    protected void passFlingToParent() {
        // Advances the scroller to the current time so that isFinished() reflects whether the
        // fling's duration has already run out.
        mScroller.computeScrollOffset();

        if (mScroller.isFinished()) {
            return;
        }

        float vel = 0;
        Log.v("TEST", "passFlingToParent this = " + this + " vel = " + mScroller.getCurrVelocity());

        // Positive velocity means scrolling toward later items; e.g. with 10 items and item 9
        // fully visible, a downward fling hands on its current velocity.
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        if (mScroller.getCurrVelocity() > 0 && llm.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            Log.v("TEST", "onScrollChanged at bottom resuming velocity = " + mScroller.getCurrVelocity());
            vel = mScroller.getCurrVelocity();
        }

        // Negative velocity at the top, where item 0 is fully visible, hands on in the same way;
        // if neither edge matches, vel stays 0 and nothing happens.
        if (mScroller.getCurrVelocity() < 0 && llm.findFirstCompletelyVisibleItemPosition() == 0) {
            Log.v("TEST", "onScrollChanged at top resuming velocity = " + mScroller.getCurrVelocity());
            vel = mScroller.getCurrVelocity();
        }

        if (vel != 0) {
            // Every ancestor that is both a NestedScrollingParent and a View is given the fling,
            // not only the nearest one, and each is passed itself as the target with consumed
            // false.
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof NestedScrollingParent && parent instanceof View) {
                    NestedScrollingParent nsp = (NestedScrollingParent) parent;
                    nsp.onNestedFling((View) nsp, 0, vel, false);
                }
                parent = parent.getParent();
            }
            // Handed on once: later scrolls at the edge must not fling the parents again.
            mScroller.forceFinished(true);
        }
    }

    /**
     * Passing null clears lastFocusedView but keeps focusedPosition; a non-null view must be laid
     * out by the layout manager for getPosition() to work.
     */
    protected void rememberFocusedView(View view) {
        lastFocusedView = view;
        if (view != null) {
            focusedPosition = getLayoutManager().getPosition(lastFocusedView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Enabling happens on attach because setNestedScrollingEnabled() ignores every call made
        // while the view is detached, including the one from the superclass constructor.
        setNestedScrollingEnabled(true);
    }

    /**
     * A valid focusedPosition whose item is not laid out yields no view and no focus change; an
     * out-of-range one, e.g. -1 or itemCount, falls back to the first child on screen.
     */
    protected void focusCurrentItem(boolean scroll) {
        View child = null;
        if (focusedPosition >= 0 && focusedPosition < getLayoutManager().getItemCount()) {
            child = getLayoutManager().findViewByPosition(focusedPosition);
        } else {
            if (getChildCount() > 0) {
                child = getChildAt(0);
            }
        }
        if (child != null) {
            // With scroll true, the child goes through requestChildFocus(), the path RecyclerView
            // uses to bring a focused child on screen; otherwise the child requests focus itself.
            if (scroll) {
                requestChildFocus(child, child);
            } else {
                child.requestFocus();
            }
        }
    }

    boolean checkCoordinatorLayoutParent() {
        ViewParent parent = getParent();
        while ((parent != null)) {
            if (parent instanceof CoordinatorLayout) {
                break;
            } else {
                parent = parent.getParent();
            }
        }
        if (parent == null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
                llm.canScrollVertically();
            }
        }
        return false;
    }

    /**
     * Tells whether a vertical scroll by dy can still move the list, for example dy = 40 is
     * refused once the last item is fully visible, and dy = 0 on a non-empty vertical list returns
     * true.
     */
    public boolean canScrollBy(int dy) {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        if (!llm.canScrollVertically()) {
            return false;
        }

        if (getAdapter().getItemCount() == 0) {
            return false;
        }

        if (dy > 0) {

            // findLast/FirstCompletelyVisibleItemPosition return -1 when no item fits fully, such
            // as one item taller than the view, so these edge checks then never match and true is
            // returned.
            if (llm.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                return false;
            }
        }

        if (dy < 0) {
            if (llm.findFirstCompletelyVisibleItemPosition() == 0) {
                return false;
            }
        }

        return true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        checkCoordinatorLayoutParent();

        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        checkCoordinatorLayoutParent();

        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    // A left or right focus search that would leave this view from one of its children returns null.
    @Override
    public View focusSearch(View focused, int direction) {

        // Only direct children count. A focused view nested inside an item view takes neither
        // branch: the search result stands.
        boolean inTarget = isViewChildOfRecycler(focused);

        // The search result is checked against direct children only; focused decides whether the
        // search started inside this view.
        View found = super.focusSearch(focused, direction);
        boolean descendant = isViewChildOfRecycler(found);

        // From a direct child, a left or right move that would leave the list is cancelled; any
        // other move that leaves it first records the child and its position for the return.
        if (inTarget) {
            if (direction == FOCUS_LEFT && !descendant) {
                found = null;
            } else if (direction == FOCUS_RIGHT && !descendant) {
                found = null;
            } else if (!descendant) {
                // focus leaves this view, remember where it was so it can come back there
                rememberFocusedView(focused);
            }
        } else if (focused == null || findContainingItemView(focused) == null) {
            // Focus enters from outside: prefer the last focused child, else the first child.
            if (descendant) {
                // Focus entering from outside that lands on a child is redirected to the last
                // focused child, or to the first child if none is remembered.
                if (lastFocusedView != null) {
                    found = lastFocusedView;
                } else if (getChildCount() > 0) {
                    found = getChildAt(0);
                }
            } else {
                // check if something else can get focus
                //   so that we don't make focus go to nowhere
                if (getChildCount() > 0) {
                    // If the search found nothing inside, the first child takes focus, so focus
                    // does not fall out of the list when it has children.
                    found = getChildAt(0);
                }
            }
        }

        return found;
    }

    @Override
    public void requestChildFocus(final View originalChild, final View originalFocused) {
        isViewChildOfRecycler(originalFocused);
        isViewChildOfRecycler(focusedChild);

        // When a different child takes focus while an earlier one is remembered, the memory is
        // cleared and focus is sent back to the remembered view after the current focus change, if
        // that view is still a direct child then.
        final View rememberView = lastFocusedView;
        if (rememberView != null && originalChild != rememberView) {
            rememberFocusedView(null);
            post(new Runnable() {
                @Override
                public void run() {
                    if (isViewChildOfRecycler(rememberView)) {
                        getChildAdapterPosition(rememberView);
                        rememberView.requestFocus();
                    }
                }
            });
        } else {
            // On first entry no focusedChild is known yet, so focus is moved after this call to
            // the item at focusedPosition, e.g. the adapter's starting position.
            rememberFocusedView(null);
            if (focusedChild == null) {
                if (getChildCount() > 0) {
                    getChildAt(0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            focusCurrentItem(false);
                        }
                    });
                }
            }
            // focusedChild changes only in this branch; the restore branch leaves it as it was.
            focusedChild = originalFocused;
        }

        // The superclass always runs last, so RecyclerView keeps its own handling of the newly
        // focused child.
        super.requestChildFocus(originalChild, originalFocused);
    }

    /**
     * Compares by identity against attached direct children only, so a view nested inside an item,
     * a detached view or null returns false; cost grows with the child count.
     */
    public boolean isViewChildOfRecycler(View view) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (view == getChildAt(i)) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        // The focused child becomes lastFocusedView and its adapter position is saved, so
        // regaining focus returns there.
        if (focusedChild != null) {
            rememberFocusedView(focusedChild);
        }
        mLastKeyEvent = null;
        super.clearFocus();
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        return super.dispatchGenericFocusedEvent(event);
    }

    /**
     * Latest ACTION_DOWN key event; any other action and clearFocus() reset it.
     */
    private KeyEvent mLastKeyEvent;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // key events are swallowed while a scroll is underway
        if (isSmoothScrolling) {
            // Returning true reports the key as handled, so D-pad presses during a drag or settle
            // are dropped rather than moving focus.
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mLastKeyEvent = event;
            // A key handled by the grid logic stops here; unhandled ones fall through to the
            // default RecyclerView handling.
            if (specialKeyFocusHandling(event)) {
                return true;
            }
        } else {
            mLastKeyEvent = null;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles D-pad up and down only for a FocusGridLayoutManager with a focused child, returning
     * true when it consumed the key and false to leave it to the default focus search.
     */
    public boolean specialKeyFocusHandling(KeyEvent event) {

        LayoutManager lm = getLayoutManager();
        if (lm instanceof FocusGridLayoutManager) {
            FocusGridLayoutManager fglm = (FocusGridLayoutManager) lm;
            if (fglm.getFocusedChild() != null) {
                int focusedPos = fglm.getPosition(fglm.getFocusedChild());

                if (fglm.getOrientation() == GridLayoutManager.VERTICAL) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                        // Only rows below the first move up here; e.g. with span 3, position 4
                        // qualifies and 0 to 2 fall through to false, and last marks the end of
                        // the first fully visible row.
                        if (focusedPos > fglm.getSpanCount() - 1) {
                            int first = fglm.findFirstCompletelyVisibleItemPosition();
                            int last = first + fglm.getSpanCount() - 1;
                            View focusedView = fglm.getFocusedChild();
                            int top = focusedView.getTop();

                            int toScroll;

                            View next = fglm.findViewByPosition(focusedPos - fglm.getSpanCount());
                            if (next != null) {
                                // toScroll is one row height: the distance from the focused item's
                                // top to the top of the item one row up, or of the next row's
                                // first item if the row above is not laid out, or else the focused
                                // item's height.
                                toScroll = Math.abs(top - next.getTop());
                            } else {
                                int nextRow = focusedPos + fglm.getSpanCount();
                                // nextRowPosition is the first position of the row after the
                                // focused one, e.g. position 4 with span 3 gives 7 - 1 = 6.
                                int nextRowPosition = nextRow - (nextRow % fglm.getSpanCount());
                                View nextRowView = fglm.findViewByPosition(nextRowPosition);
                                if (nextRowView != null) {
                                    toScroll = Math.abs(nextRowView.getTop() - top);
                                } else {
                                    // we can't see the view above us, so scroll up by the focused item's height
                                    toScroll = fglm.getFocusedChild().getHeight();
                                }
                            }

                            // Scrolling happens only when the focused item is in the topmost fully
                            // visible row, e.g. first 3, span 3, last 5 and focused 4, scrolls up
                            // one row.
                            if (focusedPos <= last) {
                                smoothScrollBy(0, toScroll * -1);

                            }

                            // Looked up again after the scroll call; the key is consumed even when
                            // no item above is laid out and focus stays put.
                            next = fglm.findViewByPosition(focusedPos - fglm.getSpanCount());
                            if (next != null) {
                                next.requestFocus(View.FOCUS_UP);
                            }
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        int totalItems = getAdapter().getItemCount();

                        // lastTopPosition is the first position of the last row, e.g. 10 items
                        // with span 3 give 9 - 0 = 9, so positions 9 and up leave the key to
                        // default handling.
                        int lastTopPosition = totalItems - 1 - ((totalItems - 1) % fglm.getSpanCount());

                        if (focusedPos >= lastTopPosition) {
                            return false;
                        } else {
                            // Start of the last fully visible row if that row is full, e.g. last
                            // fully visible 8 with span 3 gives 6; with nothing fully visible it
                            // is negative, and no scroll is made.
                            int lastCompleteSpot = (fglm.findLastCompletelyVisibleItemPosition() - (fglm.getSpanCount() - 1));
                            View focusedView = fglm.getFocusedChild();
                            int top = focusedView.getTop();

                            int toScroll;

                            int nextRow = focusedPos + fglm.getSpanCount();
                            int nextRowPosition = nextRow - (nextRow % fglm.getSpanCount());

                            View next = fglm.findViewByPosition(nextRowPosition);
                            if (next != null) {
                                toScroll = Math.abs(top - next.getTop());
                            } else {
                                next = fglm.findViewByPosition(focusedPos - fglm.getSpanCount());
                                if (next != null) {
                                    toScroll = Math.abs(top - next.getTop());
                                } else {
                                    toScroll = focusedView.getHeight();
                                }
                            }

                            if (focusedPos >= lastCompleteSpot && lastCompleteSpot >= 0) {
                                smoothScrollBy(0, toScroll);
                            }

                            // Moves to the item directly below, or to the last adapter item when
                            // that row is short, e.g. 10 items, span 3, focused 7 goes to 9; if
                            // neither is laid out the key is still consumed.
                            next = fglm.findViewByPosition(focusedPos + fglm.getSpanCount());
                            if (next == null) {
                                next = fglm.findViewByPosition(getAdapter().getItemCount() - 1);
                                if (next == null) {
                                    return true;
                                }
                            }
                            next.requestFocus(View.FOCUS_DOWN);
                            return true;
                        }
                    }
                } else {
                    // With horizontal orientation, up moves to the previous position only if it
                    // sits higher on screen, i.e. in the same column; at a column's top the key
                    // falls through.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                        int top = fglm.getFocusedChild().getTop();

                        View next = fglm.findViewByPosition(focusedPos - 1);
                        if (next != null && next.getTop() < top) {
                            next.requestFocus(View.FOCUS_UP);
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                        // Down mirrors up: the next position is focused only if its bottom lies
                        // lower than the focused item's bottom.
                        int bottom = fglm.getFocusedChild().getBottom();

                        View next = fglm.findViewByPosition(focusedPos + 1);
                        if (next != null && next.getBottom() > bottom) {
                            next.requestFocus(View.FOCUS_DOWN);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Waits for a layout pass with children so there is an item to focus; the flag is cleared
        // first, so layouts triggered by the focus change do not steal again.
        if (getChildCount() > 0 && markedToFocusSteal) {
            markedToFocusSteal = false;
            requestFocus();
            focusCurrentItem(true);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        Log.v("TEST", "onScrollStateChanged state = " + state);
        // Any non-idle state blocks keys, and the first return to idle lets them through again.
        isSmoothScrolling = state != SCROLL_STATE_IDLE;
        super.onScrollStateChanged(state);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.v("TEST", "onScrollChanged this = " + this);
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll change re-checks the edges, so a fling reaching the first or last item
        // mid-flight hands its remaining velocity on.
        passFlingToParent();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        super.requestFocus(direction, previouslyFocusedRect);
        focusCurrentItem(false);
        return true;
    }

    /**
     * Marks this RecyclerView so that on its next layout pass with children it takes focus and
     * focuses the adapter's starting position (or position 0).
     *
     * @param doIt whether focus should be taken on the next layout pass
     */
    public void setMarkedToFocusSteal(boolean doIt) {
        // Uses the adapter's starting position when it implements NestedAdapterInterface, else
        // position 0.
        int startingPosition = 0;
        if (getAdapter() instanceof NestedRecyclerView.NestedAdapterInterface) {
            NestedRecyclerView.NestedAdapterInterface nestedAdapter = (NestedRecyclerView.NestedAdapterInterface) getAdapter();
            startingPosition = nestedAdapter.getStartingPosition();

        }
        setMarkedToFocusSteal(doIt, startingPosition);
    }

    /**
     * Same as other {@link #setMarkedToFocusSteal(boolean)}, but allowing you to specify the adapter position to focus.
     *
     * @param doIt whether focus should be taken on the next layout pass
     * @param position adapter position to focus
     */
    public void setMarkedToFocusSteal(boolean doIt, int position) {
        // The position is not range-checked here; an out-of-range value later makes
        // focusCurrentItem() fall back to the first child.
        markedToFocusSteal = doIt;
        focusedPosition = position;
    }

    public boolean isMarkedToFocusSteal() {
        return markedToFocusSteal;
    }

    // ----------------------------------
    // NestedScrollingParent Overrides
    // ----------------------------------
    @Override
    public int getNestedScrollAxes() {
        return mNestedParentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        Log.v("TEST", "onStartNestedScroll this = " + this);
        // Any nested scroll whose axes include vertical is accepted, e.g. vertical plus horizontal
        // is accepted and horizontal alone is refused.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {

        Log.v("TEST", "onNestedScrollAccepted this = " + this);

        mNestedParentHelper.onNestedScrollAccepted(child, target, axes);

        // Starts this view's own nested scroll upward, so the chain to its ancestors is open
        // before onNestedScroll() dispatches unconsumed distance to them.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

    }

    @SuppressLint("NewApi")
    @Override
    public void onStopNestedScroll(@NonNull View target) {

        mNestedParentHelper.onStopNestedScroll(target);

        // Ends the upward chain together with the child's scroll, keeping the two nested scrolls
        // paired.
        stopNestedScroll();
    }

    /*
     * Scrolls this view by the child's unconsumed vertical distance and dispatches what is left to the parents.
     */
    @Override
    @SuppressLint("NewApi")
    public void onNestedScroll(@NonNull View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {

        Log.v("TEST", "onNestedScroll this = " + this );

        // Consumption is the change in the content's scroll offset (a RecyclerView never changes its
        // own getScrollY()). Whatever that does not cover is sent up as unconsumed, e.g.
        // dyUnconsumed 50 with a delta of 20 dispatches 20 consumed and 30 unconsumed. Without
        // custom nesting, scrollBy has already dispatched the rest through RecyclerView's own
        // helper; this view's helper, which only custom nesting starts, sends it on otherwise.
        final int oldScrollY = computeVerticalScrollOffset();

        scrollBy(0, dyUnconsumed);

        int myConsumed = computeVerticalScrollOffset() - oldScrollY;
        int myUnconsumed = dyUnconsumed - myConsumed;

        // The upward dispatch reports only vertical values; horizontal distances from the child
        // are not passed on.
        mNestedChildHelper.dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        Log.v("TEST", "onNestedPreFling this = " + this  + " velocityY = " + velocityY);
        // Never claims a fling before the child has had its chance to fling.
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        Log.v("TEST", "onNestedFling this = " + this + " velocityY = " + velocityY);

        // An unconsumed fling is reported as consumed by returning true; one the child already
        // consumed returns false.
        if (!consumed) {
            flingWithNestedDispatch((int) velocityY);
            return true;
        }
        return false;
    }

    // --------------------------------
    // NestedScrollingChild
    // --------------------------------

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {

        // Calls made while detached are ignored, which covers the superclass constructor running
        // before this class assigns its helpers.
        if (isAttachedToWindow() == false) {
            return;
        }

        // Every NestedScrollingChild method here chooses, per call, between the superclass
        // implementation and this view's child helper by walking the ancestors; RecyclerView's own
        // scrolling calls these public methods, so in custom mode its drags and flings go through
        // the helper too.
        if (enabledCustomNesting() == false) {
            super.setNestedScrollingEnabled(enabled);
            return;
        }

        // Null only before this class's constructor has assigned the helper.
        if (mNestedChildHelper != null) {
            mNestedChildHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {

        if (enabledCustomNesting() == false) {
            return super.isNestedScrollingEnabled();
        }

        return mNestedChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {

        if (enabledCustomNesting() == false) {
            return super.startNestedScroll(axes);
        }

        return mNestedChildHelper.startNestedScroll(axes);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {

        if (enabledCustomNesting() == false) {
            return super.startNestedScroll(axes, type);
        }

        return mNestedChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {

        if (enabledCustomNesting() == false) {
            super.stopNestedScroll();
            return;
        }

        mNestedChildHelper.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {

        if (enabledCustomNesting() == false) {
            super.stopNestedScroll(type);
            return;
        }

        mNestedChildHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent() {

        if (enabledCustomNesting() == false) {
            return super.hasNestedScrollingParent();
        }

        return mNestedChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        if (enabledCustomNesting() == false) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
        Log.v("TEST","dispatchNestedScroll this = " + this);
        return mNestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {

        if (enabledCustomNesting() == false) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
        Log.v("TEST","dispatchNestedScroll this = " + this);
        return mNestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        if (enabledCustomNesting() == false) {
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }
        Log.v("TEST","dispatchNestedScroll this = " + this);
        return mNestedChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {

        if (enabledCustomNesting() == false) {
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        }
        Log.v("TEST","dispatchNestedScroll this = " + this);
        return mNestedChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (enabledCustomNesting() == false) {
            return super.dispatchNestedPreFling(velocityX, velocityY);
        }
        Log.v("TEST","dispatchNestedPreFling this = " + this + " vy = " + velocityY);
        return mNestedChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (enabledCustomNesting() == false) {
            return super.dispatchNestedFling(velocityX, velocityY, consumed);
        }
        Log.v("TEST","onNestedScroll this = " + this + " vy = " + velocityY);
        return mNestedChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    // ------------------------------------------------------
    // NestedScrollingParent3
    // ------------------------------------------------------

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

        Log.v("TEST","onNestedScrollAccepted this = " + this);

        mNestedParentHelper.onNestedScrollAccepted(child, target, axes, type);

        // Same chaining as the four-argument version: the upward nested scroll is started as soon
        // as a child's scroll is accepted.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {

        mNestedParentHelper.onStopNestedScroll(target, type);

        stopNestedScroll(type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, int type) {
        Log.v("TEST","onNestedScroll this = " + this);

        // Consumption is measured as in the five-argument version, from the change in vertical
        // scroll offset before and after scrollBy().
        final int oldScrollY = computeVerticalScrollOffset();

        scrollBy(0, dyUnconsumed);

        int myConsumed = computeVerticalScrollOffset() - oldScrollY;
        int myUnconsumed = dyUnconsumed - myConsumed;

        mNestedChildHelper.dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, null, type);

    }

    @Override
    public void onNestedScroll(@NonNull View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, int type, @NonNull int[] consumed) {
        Log.v("TEST","onNestedScroll this = " + this);

        final int oldScrollY = computeVerticalScrollOffset();

        scrollBy(0, dyUnconsumed);

        int myConsumed = computeVerticalScrollOffset() - oldScrollY;
        int myUnconsumed = dyUnconsumed - myConsumed;

        // This view's own consumption is recorded, and the child's consumed array is passed on, so
        // ancestors record theirs in the array the child reads.
        consumed[1] += myConsumed;
        mNestedChildHelper.dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, null, type, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Consumes nothing before the child scrolls, so inner scrolling children always move first
        // and this list takes only what they leave.
        Log.v("TEST","onNestedPreScroll this = " + this + " dy = " + dy);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        Log.v("TEST","onNestedPreScroll this = " + this + " dy = " + dy);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        Log.v("TEST","onStartNestedScroll this = " + this);
        // Same acceptance rule as the three-argument version: any axes including vertical.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    // Custom nesting is used only when a NestedIntelligentScrollView is among the ancestor view groups.
    private boolean enabledCustomNesting() {

        // Stops at the first parent that is not a ViewGroup, such as the view root, so only the
        // view hierarchy itself is searched; the cost grows with the depth of nesting.
        ViewParent parent = getParent();
        while (parent != null) {
            if (!(parent instanceof ViewGroup)) {
                break;
            }

            if (parent instanceof NestedIntelligentScrollView) {
                return true;
            }

            parent = parent.getParent();
        }
        return false;
    }
}
