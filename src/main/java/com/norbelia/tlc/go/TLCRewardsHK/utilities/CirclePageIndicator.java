/*
 * Draws a row of dots for a ViewPager's pages, the selected one dark grey and the rest light grey.
 * setViewPager must run before any dot appears: it records the current page, registers a listener
 * that updates currentPage and redraws on each page change, and asks for a new layout because the
 * measured width depends on the page count. Until then, or while the pager has no adapter, the
 * count is zero, the view measures to its padding alone and nothing is drawn.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the pager, the current page's dot in a darker colour.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four dp in pixels: at density 2.0 the radius is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // The page count may differ from the last measure, so the width must be recomputed, not
        // only redrawn.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii, its diameter plus an equal gap: 3 pages at radius 8 need 96
        // px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    // The dots are spaced two diameters apart and centred in the view.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With width 200, 3 dots and radius 8: (200 - 96) / 2 + 16 = 68, so the centres fall at
        // 68, 100 and 132.
        float startX = (getWidth() - count * radius * 4) / 2 + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0..count-1, every dot is drawn light.
            canvas.drawCircle(startX + i * radius * 4, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }
}
