/*
 * Pull-to-refresh works by changing the height of a header row that starts at zero: finger moves
 * near the top grow or shrink it, and on release it either collapses or locks at its content
 * height while a refresh runs. Load-more starts from a footer tap or when scrolling stops with the
 * footer in view. The flags refreshing and loadingMore stop a second request of the same kind, and
 * a load-more is never started during a refresh. The list registers itself as its own scroll
 * listener and passes every callback on to the one the caller sets.
 */
package com.zenriza.pwrd.sdk.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * A ListView that refreshes when pulled down past its top and loads more when its end is reached
 * (or its footer is tapped). The owner is told through {@link IXListViewListener} and calls
 * {@link #stopRefresh()} / {@link #stopLoadMore()} once the data is in.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel per pixel of header shown, so the pull feels heavy. */
    private static final float PULL_RESISTANCE = 1.8f;

    private IXListViewListener listener;
    /**
     * The caller's scroll listener; setOnScrollListener only stores it here, so the list's own
     * handling always runs first.
     */
    private OnScrollListener outerScrollListener;

    private final LinearLayout header;
    private final LinearLayout headerContent;
    private final ProgressBar headerSpinner;
    private final TextView headerText;
    /**
     * 56dp. A pull must make the header taller than this to start a refresh, and the header holds
     * this height while refreshing.
     */
    private final int headerContentHeight;

    private final LinearLayout footerContent;
    private final ProgressBar footerSpinner;
    private final TextView footerText;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Screen Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed before the header is built, since it sizes the header content.
        headerContentHeight = dp(56);

        header = new LinearLayout(context);
        // Bottom gravity keeps the content at the header's lower edge, so a growing pull reveals
        // it from the bottom up.
        header.setGravity(Gravity.BOTTOM);
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerSpinner = new ProgressBar(context);
        headerSpinner.setVisibility(GONE);
        headerText = new TextView(context);
        headerContent.addView(headerSpinner, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerContent.addView(headerText);
        header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        // Height 0 hides the header; its height is the only thing the pull changes.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerSpinner = new ProgressBar(context);
        footerSpinner.setVisibility(GONE);
        footerText = new TextView(context);
        footerContent.addView(footerSpinner, new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerContent.addView(footerText);
        // A tap goes through the same guards as the automatic load-more, so it does nothing while
        // a load or refresh is running.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        addFooterView(footer, null, false);

        setHeaderText("zenriza_pwrd_refresh_pull");
        footerText.setText(ZenriZaPwrdResourceUtil.getString(context, "zenriza_pwrd_load_more"));
        // Calls super because the overridden setOnScrollListener would only store this as the
        // outer listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Whether pulling down past the top asks for a refresh. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Turning refresh off also drops an ongoing refresh and collapses the header.
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Whether the list offers (and asks for) more rows at its end. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Any load-more in progress is forgotten, whether the footer is turned on or off.
        loadingMore = false;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        showFooterIdle();
    }

    /** Ends a refresh: the header goes away. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerSpinner.setVisibility(GONE);
            setHeaderText("zenriza_pwrd_refresh_pull");
        }
        // Runs even when not refreshing, so a partly pulled header also collapses.
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer offers more again. */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            showFooterIdle();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked down seeds lastY from itself, so its delta is 0 rather
                // than a jump.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int shown = header.getLayoutParams().height;
                // Only at the top of the list. Example with density 2: the threshold is 112px; a
                // 90px downward move gives 0 + 90 / 1.8 = 50px of header, still showing the pull
                // text. About 202px of travel is needed to pass 112.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (delta > 0 || shown > 0)) {
                    setHeaderHeight(Math.max(0, (int) (shown + delta / PULL_RESISTANCE)));
                    setHeaderText(header.getLayoutParams().height > headerContentHeight
                            ? "zenriza_pwrd_refresh_release" : "zenriza_pwrd_refresh_pull");
                    if (header.getLayoutParams().height > 0) {
                        // Keeps the first row pinned while the header grows, and consuming the
                        // event stops the list from scrolling as well.
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && header.getLayoutParams().height > 0) {
                    // Released past the threshold starts a refresh; otherwise the header
                    // collapses.
                    if (header.getLayoutParams().height > headerContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // A pull only refreshes: the list sees it cancelled, not as a tap on a row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the footer being the last visible position
        // means the end of the list is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        refreshing = true;
        // The header is held at its content height until stopRefresh sets it back to 0.
        setHeaderHeight(headerContentHeight);
        headerSpinner.setVisibility(VISIBLE);
        setHeaderText("zenriza_pwrd_refresh_loading");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // One load-more at a time, none during a refresh, and none while load-more is turned off.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerSpinner.setVisibility(VISIBLE);
        footerText.setText(ZenriZaPwrdResourceUtil.getString(getContext(), "zenriza_pwrd_load_more_loading"));
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showFooterIdle() {
        footerSpinner.setVisibility(GONE);
        footerText.setText(ZenriZaPwrdResourceUtil.getString(getContext(), "zenriza_pwrd_load_more"));
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Skips a new layout when the height has not changed, which happens on most moves away
        // from the top.
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    private void setHeaderText(String name) {
        headerText.setText(ZenriZaPwrdResourceUtil.getString(getContext(), name));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: with density 2.75, dp(56) = 154.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
