/*
 * Renders a clock frame made of two concentric glowing triangles into a caller-supplied bitmap.
 * Three corner points at 0°, 120° and 240° are computed on an outer and an inner radius with the
 * AppUtils offset helpers, then joined with six strokes. The same text layout as the bordered
 * drawer follows at 0.6 of the clock size: time, date, weekday, label, AM/PM and seconds, all
 * drawn with one Paint reconfigured in sequence, so later blocks inherit earlier settings.
 * drawBitmapCentered copies a square region onto the middle of another canvas.
 */
package com.prilavex.neonclock.dial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;
import android.support.v4.content.ContextCompat;

import java.util.Calendar;

public class ClockFaceDrawer {

    public static void drawClockFace(Context context, Bitmap canvasBitmap, int currentTimeZoneOffset) {
        float sinValue, cosValue;
        // clockSize is a float here, so later divisions keep fractions: 90 / 10 is 9.0, and
        // mDigitalSize becomes 54.0.
        float clockSize = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90);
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
        p.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle),0)));
        p.setStyle(Paint.Style.STROKE);
        // At size 90 and density 2 the stroke is 90 × 2 × 0.09 = 16.2 px wide.
        p.setStrokeWidth((float) (clockSize * context.getResources().getDisplayMetrics().density * 0.09));
        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // Glow radius: 9.0 × 2 + 0.5 truncates to 18 px, in the dial colour with no offset.
        p.setShadowLayer( ((int) ((clockSize /10 ) * context.getResources().getDisplayMetrics().density + 0.5f)), 0.0f, 0.0f,
                PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));

        // At size 90 and density 2 the radii are 342 px outer and 297 px inner, measured from (cx,
        // cx).
        float outerRadius = (float) (context.getResources().getDisplayMetrics().density * (clockSize * 1.9));
        float innerRadius = (float) (context.getResources().getDisplayMetrics().density * (clockSize * 1.65));

        // Each array holds three x,y pairs: even slots come from sinOffset and serve as x, odd
        // slots come from cosOffset and serve as y. start holds the outer corners and end the
        // inner ones; hexIndex advances twice per pass, so three passes fill all six slots.
        float[] startHexList = new float[6];
        float[] endHexList = new float[6];
        int hexIndex = 0;

        // three corners 120 degrees apart (the 0, 20 and 40 minute marks)
        for (int hexPointXYIndex = 0; hexPointXYIndex < 60; hexPointXYIndex += 20) {
            // minutes to radians, 6 degrees per minute
            float degree = hexPointXYIndex * 6 * 0.017453292F;

            // Outer and inner corners use the same angle, so the two triangles are concentric with
            // parallel edges.
            sinValue = AppUtils.sinOffset(degree, outerRadius, cx);
            cosValue = AppUtils.cosOffset(degree, outerRadius, cx);
            startHexList[hexIndex] = sinValue;
            endHexList[hexIndex] = AppUtils.sinOffset(degree, innerRadius, cx);

            hexIndex++;

            startHexList[hexIndex] = cosValue;
            endHexList[hexIndex] = AppUtils.cosOffset(degree, innerRadius, cx);

            hexIndex++;
        }

        // draw outer and inner triangles
        mCanvas.drawLine(startHexList[0], startHexList[1], startHexList[2], startHexList[3], p);
        // Each pair of calls strokes the same edge on the outer and then the inner triangle;
        // corners 0→1→2→0 close both shapes.
        mCanvas.drawLine(endHexList[0], endHexList[1], endHexList[2], endHexList[3], p);

        mCanvas.drawLine(startHexList[2], startHexList[3], startHexList[4], startHexList[5], p);
        mCanvas.drawLine(endHexList[2], endHexList[3], endHexList[4], endHexList[5], p);

        mCanvas.drawLine(startHexList[4], startHexList[5], startHexList[0], startHexList[1], p);
        mCanvas.drawLine(endHexList[4], endHexList[5], endHexList[0], endHexList[1], p);

        // FILL makes the following text glyphs solid instead of outlined.
        p.setStyle(Paint.Style.FILL);


        // digital clock
        float mDigitalSize = (float) (clockSize * 0.6);
        Calendar cal = Calendar.getInstance();

        String mHour12 = AppUtils.twoDigits(
                cal.get(Calendar.HOUR));
        String mHour24 = AppUtils.twoDigits(
                cal.get(Calendar.HOUR_OF_DAY));
        String mMinutes = AppUtils.twoDigits(
                cal.get(Calendar.MINUTE));
        String mSeconds = AppUtils.twoDigits(
                cal.get(Calendar.SECOND));
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one gives a 0-based index; AM_PM is 0 or 1.
        String mDayOfWeek = AppUtils.weekDayNames[cal.get(Calendar.DAY_OF_WEEK)- 1];
        String mPm = AppUtils.amPmNames[cal.get(Calendar.AM_PM)];
        // At density 2 the time text is 54 × 2 + 0.5, truncated to 108 px.
        p.setTextSize((int)(mDigitalSize*context.getResources().getDisplayMetrics().density+ 0.5f));
        p.setTextAlign(Paint.Align.LEFT);
        p.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));

        // The glow radius scales with the smaller text: 5.4 × 2 + 0.5 truncates to 11 px. Radius 0
        // in the other branch removes the shadow.
        if(PrefManager.getInstance().get(context.getString(R.string.prefKeyIsGlowForTime), true)) {
            p.setShadowLayer(((int) ((mDigitalSize / 10) * context.getResources().getDisplayMetrics().density + 0.5f)), 0.0f, 0.0f,
                    PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        }else{
            p.setShadowLayer(0, 0.0f, 0.0f,
                    PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        }

        // draw digital clock time
        String mTime = mHour12 + ":" + mMinutes;
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            // HOUR runs 0–11, so noon and midnight arrive as "00" and are shown as 12.
            if (mHour12.equals("00")) {
                mTime = "12" + ":" + mMinutes;
            } else
                mTime = mHour12 + ":" + mMinutes;
        } else {
            mTime = mHour24 + ":" + mMinutes;
        }
        String mDate = AppUtils.formatDate(mDayOfMonth,mMonth,mYear);

        Rect mBoundsTime = new Rect();
        // Halves of these bounds position every later text block around the time.
        p.getTextBounds(mTime,0,mTime.length(), mBoundsTime);
        int mTimeBoundsWidth = Math.abs(mBoundsTime.width()) / 2;
        int mTimeBoundsHeight = Math.abs(mBoundsTime.height()) / 2;

        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // With LEFT alignment this centres the time on w/2, shifted 20 px left to leave room for
        // AM/PM and seconds; the baseline at h/2 plus half the height centres it vertically.
        mCanvas.drawText(mTime,w/2 - (mTimeBoundsWidth)-20,h/2+mTimeBoundsHeight,p);

        // draw date, day of week and label
        p.setTextSize((int)(mDigitalSize/4*context.getResources().getDisplayMetrics().density+ 0.5f));
        p.setTextAlign(Paint.Align.CENTER);
        // Radius 0 removes the glow for the date, weekday and label, whose text size is 13.5 × 2 +
        // 0.5, truncated to 27 px.
        p.setShadowLayer(0,0.0f,0.0f, ContextCompat.getColor(context, R.color.colorgreen));
        if(PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // (int)(54 / 2.2) = 24, so at density 2 the date baseline is 48 px below the time's
            // lower edge.
            mCanvas.drawText(mDate,w/2,h/2+mTimeBoundsHeight+ ((int)((int)(mDigitalSize/2.2)*context.getResources().getDisplayMetrics().density+ 0.5f)),p);
        }
        // The weekday sits 27 px above the time's top. It is drawn even when the date is hidden,
        // in the date colour or otherwise the digital clock colour.
        mCanvas.drawText(mDayOfWeek,w/2,h/2-mTimeBoundsHeight- ((int)((mDigitalSize/4)*context.getResources().getDisplayMetrics().density+ 0.5f)),p);

        p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // 54 / 1.7 ≈ 31.76, and × 2 + 0.5 gives 64 px above the time's top, above the weekday.
        mCanvas.drawText(PrefManager.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex)),w/2,(h/2-mTimeBoundsHeight)- ((int)((float)(mDigitalSize/1.7)*context.getResources().getDisplayMetrics().density+ 0.5f)),p);

        // AM/PM and seconds share this size: 10.8 × 2 + 0.5 truncates to 22 px.
        p.setTextSize((int)(mDigitalSize/5*context.getResources().getDisplayMetrics().density+ 0.5f));
        // draw digital clock AM/PM
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            p.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // Still CENTER-aligned: x is the time's right edge minus 20 plus (10.8 + 5) × 2 + 0.5,
            // truncated to 32 px; y is 18 px below the time's top.
            mCanvas.drawText(mPm,w/2+mTimeBoundsWidth-20+((int)((mDigitalSize/5 + 5)*context.getResources().getDisplayMetrics().density+ 0.5f)),
                    h/2-mTimeBoundsHeight+((int)((mDigitalSize/6)*context.getResources().getDisplayMetrics().density+ 0.5f)),p);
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
            // Seconds share the AM/PM x and the time's baseline, placing them under the marker.
            // The repeated setup keeps their style independent of the AM/PM branch.
            mCanvas.drawText(mSeconds, w / 2 + mTimeBoundsWidth - 20 + ((int) ((mDigitalSize / 5 + 5) * context.getResources().getDisplayMetrics().density + 0.5f)), h / 2 + mTimeBoundsHeight, p);
        }

    }

    /**
     * Bitmap height stands in for both dimensions; the top-left square is copied unscaled and
     * centred. A 100 px bitmap on a 300 × 400 canvas lands at (100, 150).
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
