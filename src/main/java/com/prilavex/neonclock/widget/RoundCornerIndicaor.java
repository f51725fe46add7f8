/*
 * Draws a centred row of pill-shaped marks sized in dp and colours the mark at currentPage.
 * setViewPager must be called before anything is drawn, and from then on onPageSelected keeps the
 * highlight in step.
 */
package com.prilavex.neonclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.prilavex.neonclock.R;

/**
 * Page indicator: one rounded-corner mark per page of its ViewPager, the current page's
 * highlighted. It follows the pager's page changes.
 */
public class RoundCornerIndicaor extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mark = new RectF();
    private ViewPager viewPager;
    private int currentPage;

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Starting from the pager's current item makes the highlight right before any page change
        // arrives.
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float width = 16 * density, height = 6 * density, gap = 8 * density;
        // The row is centred: at density 2 with three pages in a 200-pixel view, marks are 32 and
        // gaps 16, so left = (200 - 96 - 32) / 2 = 36.
        float left = (getWidth() - count * width - (count - 1) * gap) / 2f;
        float top = (getHeight() - height) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? ContextCompat.getColor(getContext(), R.color.colorgreen) : Color.GRAY);
            mark.set(left, top, left + width, top + height);
            // A corner radius of half the height turns each short end into a semicircle.
            canvas.drawRoundRect(mark, height / 2f, height / 2f, paint);
            left += width + gap;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
