/*
 * Renders a complete clock frame into a caller-supplied bitmap. It clears the bitmap, strokes two
 * concentric glowing square outlines sized from the saved clock size, then draws the current time,
 * date, weekday, user label, AM/PM marker and seconds as centred text. Every size is the
 * clock-size preference scaled by display density. One Paint is reconfigured step by step, so each
 * text block inherits the style, size, alignment, colour and shadow left by the steps before it.
 * drawBitmapCentered copies a square bitmap region onto the middle of another canvas.
 */
package com.prilavex.neonclock.dial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;
import android.support.v4.content.ContextCompat;

import java.util.Calendar;

public class BorderedClockFaceDrawer {

    /**
     * The frame is centred on (cx, cx), using half the bitmap height on both axes, while all text
     * is centred on (w/2, h/2).
     */
    public static void drawBorderedClockFace(Context context, Bitmap canvasBitmap, int currentTimeZoneOffset) {
        int clockSize = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90);
        int cx = canvasBitmap.getHeight() / 2;
        float w = canvasBitmap.getWidth();
        float h = canvasBitmap.getHeight();
        // Clearing first means nothing from an earlier draw into the same bitmap shows through the
        // transparent areas.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        // draw
        Canvas mCanvas = new Canvas(canvasBitmap);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
        p.setStyle(Paint.Style.STROKE);
        // Stroke width is 9% of the scaled clock size, for example 90 × 2 × 0.09 = 16.2 px at
        // density 2.
        p.setStrokeWidth((float) (context.getResources().getDisplayMetrics().density * clockSize * 0.09));
        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // clockSize is an int here, so clockSize / 10 truncates: 90 gives 9, and 9 × density 2 +
        // 0.5 truncates to an 18 px glow in the dial colour with no offset.
        p.setShadowLayer(((int) ((clockSize / 10) * context.getResources().getDisplayMetrics().density + 0.5f)), 0.0f, 0.0f,
                PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));


        // Half-sides are 1.8 × and 1.65 × the clock size in dp: with 90 at density 2 the outer
        // square reaches 324 px from the centre and the inner one 297 px.
        RectF rectFOuter = new RectF((float) (cx - (context.getResources().getDisplayMetrics().density * (clockSize * 1.8))), (float) (cx - (context.getResources().getDisplayMetrics().density * (clockSize * 1.8))),
                (float) (cx + (context.getResources().getDisplayMetrics().density * (clockSize * 1.8))), (float) (cx + (context.getResources().getDisplayMetrics().density * (clockSize * 1.8))));
        RectF rectFInner = new RectF((float) (cx - (context.getResources().getDisplayMetrics().density * (clockSize * 1.65))), (float) (cx - (context.getResources().getDisplayMetrics().density * (clockSize * 1.65))),
                (float) (cx + (context.getResources().getDisplayMetrics().density * (clockSize * 1.65))), (float) (cx + (context.getResources().getDisplayMetrics().density * (clockSize * 1.65))));

        // draw outer and inner frames
        mCanvas.drawRoundRect(rectFOuter, 1, 1, p);
        // Both outlines share the stroke width and glow, and the 1 px corner radius keeps them
        // almost square.
        mCanvas.drawRoundRect(rectFInner, 1, 1, p);

        // FILL makes the following text glyphs solid instead of outlined.
        p.setStyle(Paint.Style.FILL);

        // digital clock
        int mDigitalSize = clockSize;
        Calendar cal = Calendar.getInstance();

        String mHour12 = AppUtils.twoDigits(cal.get(Calendar.HOUR));
        String mHour24 = AppUtils.twoDigits(cal.get(Calendar.HOUR_OF_DAY));
        String mMinutes = AppUtils.twoDigits(cal.get(Calendar.MINUTE));
        String mSeconds = AppUtils.twoDigits(cal.get(Calendar.SECOND));
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one gives a 0-based index; AM_PM is 0 or 1
        // and indexes amPmNames directly.
        String mDayOfWeek = AppUtils.weekDayNames[cal.get(Calendar.DAY_OF_WEEK)- 1];
        String mPm = AppUtils.amPmNames[cal.get(Calendar.AM_PM)];
        // Main time size is the clock size in dp, rounded: 90 × 2 + 0.5 gives 180 px.
        p.setTextSize((int) (mDigitalSize * context.getResources().getDisplayMetrics().density + 0.5f));
        p.setTextAlign(Paint.Align.LEFT);
        p.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));

        // Glow on the time defaults to on; a shadow radius of 0 removes the shadow layer.
        if(PrefManager.getInstance().get(context.getString(R.string.prefKeyIsGlowForTime), true)) {
            p.setShadowLayer(((int) ((mDigitalSize / 10) * context.getResources().getDisplayMetrics().density + 0.5f)), 0.0f, 0.0f,
                    PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        }else{
            p.setShadowLayer(0, 0.0f, 0.0f,
                    PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        }

        // draw digital clock time
        String mTime = mHour12 + ":" + mMinutes;
        if (PrefManager.getInstance().get( context.getString(R.string.prefKeyis12Hr), true)) {
            // HOUR runs 0–11, so noon and midnight arrive as "00" and are shown as 12.
            if (mHour12.equals("00")) {
                mTime = "12" + ":" + mMinutes;
            } else
                mTime = mHour12 + ":" + mMinutes;
        } else {
            mTime = mHour24 + ":" + mMinutes;
        }
        String mDate = AppUtils.formatDate(mDayOfMonth, mMonth, mYear);

        Rect mBoundsTime = new Rect();
        // Bounds are measured after the final size and typeface are set, and their halves drive
        // every later position.
        p.getTextBounds(mTime, 0, mTime.length(), mBoundsTime);
        int mTimeBoundsWidth = Math.abs(mBoundsTime.width()) / 2;
        int mTimeBoundsHeight = Math.abs(mBoundsTime.height()) / 2;

        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // With LEFT alignment, starting at w/2 minus half the width centres the string, and the
        // extra 20 px leftward shift leaves room for AM/PM and seconds on its right. A baseline at
        // h/2 plus half the height puts the glyphs' middle near h/2.
        mCanvas.drawText(mTime, w / 2 - (mTimeBoundsWidth) - 20, h / 2 + mTimeBoundsHeight, p);

        // draw date, day of week and label
        p.setTextSize((int) (mDigitalSize / 4 * context.getResources().getDisplayMetrics().density + 0.5f));
        p.setTextAlign(Paint.Align.CENTER);
        // Radius 0 removes the glow for the date, weekday and label.
        p.setShadowLayer(0, 0.0f, 0.0f, ContextCompat.getColor(context, R.color.colorgreen));
        if(PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // The date baseline sits below the time's lower edge: (int)(90 / 2.2) = 40, times
            // density 2, gives 80 px.
            mCanvas.drawText(mDate, w / 2, h / 2 + mTimeBoundsHeight + ((int) ((int) (mDigitalSize / 2.2) * context.getResources().getDisplayMetrics().density + 0.5f)), p);
        }
        // The weekday is drawn even when the date is hidden, in whatever colour is current: the
        // date colour if the date was drawn, otherwise the digital clock colour set before the
        // time.
        mCanvas.drawText(mDayOfWeek, w / 2, h / 2 - mTimeBoundsHeight - ((int) ((mDigitalSize / 4) * context.getResources().getDisplayMetrics().density + 0.5f)), p);

        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // The label sits above the weekday: 90 / 1.7 ≈ 52.94, × 2 + 0.5 gives 106 px above the
        // time's top. It falls back to a string resource when no label is saved.
        mCanvas.drawText(PrefManager.getInstance().get(context.getString(R.string.prefKeyLabel),context.getString(R.string.prilavex)), w / 2, (h / 2 - mTimeBoundsHeight) - ((int) ((float) (mDigitalSize / 1.7) * context.getResources().getDisplayMetrics().density + 0.5f)), p);

        p.setTextSize((int) (mDigitalSize / 5 * context.getResources().getDisplayMetrics().density + 0.5f));
        // draw digital clock AM/PM
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // Text alignment is still CENTER, so x marks the marker's middle: w/2 plus half the
            // time width, minus 20, plus (18 + 5) × 2 = 46 px. y is 30 px below the time's top,
            // which places the marker at the upper right.
            mCanvas.drawText(mPm, w / 2 + mTimeBoundsWidth - 20 + ((int) (((mDigitalSize / 5) + 5) * context.getResources().getDisplayMetrics().density + 0.5f)),
                    h / 2 - mTimeBoundsHeight + ((int) ((mDigitalSize / 6) * context.getResources().getDisplayMetrics().density + 0.5f)), p);
        }

        if(PrefManager.getInstance().get(context.getString(R.string.prefKeyShowSecond), true)) {
            p.setAntiAlias(true);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setTextSize((int) (mDigitalSize / 5 * context.getResources().getDisplayMetrics().density + 0.5f));
            p.setTextAlign(Paint.Align.CENTER);
            p.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle),0)));
            p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            p.setShadowLayer(0.0f, 0.0f, 0.0f,
                    PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // Seconds reuse the AM/PM x and the time's baseline, so they sit under the marker at
            // the lower right. The repeated setup above makes their style independent of whether
            // AM/PM was drawn.
            mCanvas.drawText(mSeconds, w / 2 + mTimeBoundsWidth - 20 + ((int) (((mDigitalSize / 5) + 5) * context.getResources().getDisplayMetrics().density + 0.5f)), h / 2 + mTimeBoundsHeight, p);
        }
    }

    /**
     * The bitmap height serves as both width and height, so the top-left height × height square is
     * copied at its own size. For example, a 100 px bitmap on a 300 × 400 canvas lands at (100,
     * 150).
     */
    public static void drawBitmapCentered(Canvas mCanvas, Bitmap bitmap) {
        int BitmapDrawHeight = bitmap.getHeight();
        int x = (mCanvas.getWidth() - BitmapDrawHeight) / 2;
        int y = (mCanvas.getHeight() - BitmapDrawHeight) / 2;
        Paint bp = new Paint();
        bp.setAntiAlias(true);
        mCanvas.drawBitmap(bitmap,
                new Rect(0, 0, BitmapDrawHeight, BitmapDrawHeight),
                new Rect(x, y, BitmapDrawHeight + x, BitmapDrawHeight + y), bp);
    }

}
