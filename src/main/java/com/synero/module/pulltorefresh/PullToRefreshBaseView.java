/*
 * Touch handling is a state machine over mState: RESET, then PULL_TO_REFRESH or RELEASE_TO_REFRESH
 * while dragging, REFRESHING after a release past the threshold, and RESET again in
 * onRefreshComplete. onInterceptTouchEvent watches touches on their way to the child and claims
 * the gesture once startsPull accepts it; onTouchEvent then resizes the header to follow the
 * finger. The header is revealed only by changing its layout height between 0 and the
 * finger-driven value, with ValueAnimator for the snaps. createRefreshableView runs from this
 * constructor, before any field declared in a subclass has been assigned.
 */
package com.synero.module.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical layout holding a header (built in code) above a scrollable view T. When the view
 * reports isReadyForPullDown (scrolled to its top), dragging down reveals the header; letting go
 * past the header's height starts a refresh (OnRefreshListener.onRefresh) and the header stays
 * until onRefreshComplete. Subclasses create the view and report load-more through
 * IS_LOADING_MORE, which onLoadingMoreComplete clears.
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

    /**
     * Called once per release that reaches the release state, after the header has started
     * animating to its full height.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    public interface OnScrollUpDownListener {
        void onScrollUp();

        void onScrollDown();
    }

    /** The header moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final long ANIMATION_MS = 200;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Created in init through createRefreshableView and never replaced.
     */
    protected T mRefreshableView;
    /** Set by a subclass when it asks for the next page; cleared by onLoadingMoreComplete. */
    protected boolean IS_LOADING_MORE = false;

    private FrameLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    /**
     * Header height in pixels: the pull needed to trigger a refresh and the height held while
     * refreshing.
     */
    private int mHeaderHeight;
    private int mTouchSlop;
    /**
     * The running snap animation, or null when none runs.
     */
    private ValueAnimator mAnimator;

    private int mState = STATE_RESET;
    private boolean mPullToRefreshEnabled = true;
    private boolean mDisableScrollingWhileRefreshing = true;
    /**
     * True once this layout has claimed the current gesture from the child.
     */
    private boolean mIsBeingDragged;
    /**
     * Where the gesture began; reset on each ACTION_DOWN and used to measure the pull.
     */
    private float mInitialX;
    private float mInitialY;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Dp to pixels, rounded: at density 2.0, 60 × 2 + 0.5 = 120.5 gives 120 px.
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderView = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.setVisibility(GONE);
        // With a 120 px header, the spinner is 60 px square with a 20 px right margin.
        int progressSize = mHeaderHeight / 2;
        LayoutParams progressLp = new LayoutParams(progressSize, progressSize);
        progressLp.rightMargin = progressSize / 3;
        content.addView(mHeaderProgress, progressLp);
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setTextColor(Color.parseColor("#999999"));
        content.addView(mHeaderText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity: while the header is shorter than its content, the top is cut off.
        mHeaderView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeaderHeight, Gravity.BOTTOM));
        // The header starts at height 0, hidden; pulling changes only this height.
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // This is called while the base constructor runs, so the subclass must not rely on its own
        // fields here.
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);
        // Sets the header text for the reset state before any touch.
        updateHeader();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view is at its top, so a downward drag means pull-to-refresh.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * Adds the view below the header; subclasses may wrap it first.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
        // Turning pulls off during a drag or refresh collapses the header straight away.
        if (!enabled && mState != STATE_RESET) {
            onRefreshComplete();
        }
    }

    /**
     * With true, the view ignores touches while a refresh runs.
     */
    public void setDisableScrollingWhileRefreshing(boolean disable) {
        mDisableScrollingWhileRefreshing = disable;
    }

    /**
     * Hides the header again after a refresh.
     */
    public void onRefreshComplete() {
        // Safe to call when no refresh runs: animateHeaderTo does nothing when the header is
        // already at 0.
        mIsBeingDragged = false;
        mState = STATE_RESET;
        updateHeader();
        animateHeaderTo(0);
    }

    /**
     * Allows the next load-more once the current page has arrived (or failed).
     */
    public void onLoadingMoreComplete() {
        IS_LOADING_MORE = false;
    }

    private boolean blockedByRefresh() {
        // While this holds, both touch handlers return true, so the child receives no touches at
        // all.
        return mState == STATE_REFRESHING && mDisableScrollingWhileRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false hands every touch to the child unchanged.
        if (!mPullToRefreshEnabled) {
            return false;
        }
        if (blockedByRefresh()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the child receives ACTION_CANCEL and the rest of the
                // gesture comes to onTouchEvent.
                if (!mIsBeingDragged && startsPull(ev)) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullToRefreshEnabled) {
            return false;
        }
        if (blockedByRefresh()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                // Only at the top does the layout keep the gesture; otherwise the touch goes back
                // up to the parent.
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && startsPull(ev)) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // Example: the finger 300 px below its start gives a pull of 150 px, past a
                    // 120 px header, so the state becomes RELEASE_TO_REFRESH. Moving above the
                    // start clamps the pull to 0.
                    int pull = (int) (Math.max(0f, ev.getY() - mInitialY) / FRICTION);
                    // A snap still running would otherwise overwrite the height the finger sets.
                    cancelAnimation();
                    setHeaderHeight(pull);
                    int newState = pull >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    // The header text changes only when the threshold is crossed, not on every
                    // move.
                    if (newState != mState) {
                        mState = newState;
                        updateHeader();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The state is set before onRefresh, so an onRefreshComplete made inside the
                    // listener cancels this animation and collapses the header.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        mState = STATE_REFRESHING;
                        updateHeader();
                        animateHeaderTo(mHeaderHeight);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        // A short pull, or a cancel below the threshold, snaps back without a
                        // refresh.
                        mState = STATE_RESET;
                        updateHeader();
                        animateHeaderTo(0);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return mIsBeingDragged;
        }
    }

    /**
     * A mostly vertical downward move beyond the touch slop while the view is at its top.
     */
    private boolean startsPull(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = Math.abs(ev.getX() - mInitialX);
        // Only a downward move that is steeper than it is wide counts, and none starts while
        // refreshing, which matters when touches are not blocked during a refresh.
        return mState != STATE_REFRESHING && dy > mTouchSlop && dy > dx && isReadyForPullDown();
    }

    /**
     * RESET and PULL_TO_REFRESH share the default text; only REFRESHING shows the spinner.
     */
    private void updateHeader() {
        switch (mState) {
            case STATE_RELEASE_TO_REFRESH:
                mHeaderProgress.setVisibility(GONE);
                mHeaderText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mHeaderProgress.setVisibility(VISIBLE);
                mHeaderText.setText("正在刷新...");
                break;
            default:
                mHeaderProgress.setVisibility(GONE);
                mHeaderText.setText("下拉刷新");
                break;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Skipping an unchanged height avoids a needless layout request on every move.
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    private void animateHeaderTo(int target) {
        cancelAnimation();
        // The animation starts from the current height, so a snap continues from wherever the
        // finger let go.
        int from = mHeaderView.getLayoutParams().height;
        if (from == target) {
            return;
        }
        // Each snap takes 200 ms whatever the distance.
        mAnimator = ValueAnimator.ofInt(from, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from resizing a header that is no longer on screen.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
