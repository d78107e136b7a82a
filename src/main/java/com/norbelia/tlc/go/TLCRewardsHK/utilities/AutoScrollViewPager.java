package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval while started; with cycle on it goes
 * back to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean isCycle;
    private boolean stopScrollWhenTouch;
    private boolean isAutoScroll;
    private boolean isStoppedByTouch;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    // Before an adapter is set, or with a single page, there is nothing to turn to.
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, true);
        }
    }

    // A touch pauses the scrolling; lifting the finger starts it again.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
