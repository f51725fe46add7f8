/*
 * Renders a digital clock face into a bitmap the caller passes in. The dial here is two concentric
 * twelve-sided polygons, built from one corner point per five-minute mark and joined with straight
 * glowing lines. The text then follows the same layout as the circle renderer: the time in the
 * middle, the date below, the weekday and a preference label above, and AM/PM and seconds to the
 * right. Sizes are the clock-size preference (default 90) in dp times the display density.
 * clockSize is a float here, so divisions keep their fractions, and some offsets land a pixel away
 * from the circle version.
 */
package com.prilavex.neonclock.dial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;

import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;

import java.util.Calendar;

public class PolygonClockRenderer {

    public static void drawPolygonClock(Context context, Bitmap bitmap, int dialSize) {
        // As a float, clockSize gives 90 / 4 = 22.5 and 90 / 10 = 9.0, so nothing truncates before
        // density is applied.
        float clockSize = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90);
        final int center = bitmap.getHeight() / 2;
        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();
        // Clearing first keeps any earlier render from showing behind the new lines and text.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 0.09 × clockSize dp: 16.2 px at 90 and density 2.
        paint.setStrokeWidth((float) ((context.getResources().getDisplayMetrics().density * clockSize) * 0.090));
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // Glow radius is 9 dp; at density 2, 18.5 truncates to 18 px.
        paint.setShadowLayer((int) (((clockSize / 10) * context.getResources().getDisplayMetrics().density) + 0.5f),
                0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));

        // Corners lie 1.9 × clockSize dp out for the outer polygon and 1.65 × clockSize dp out for
        // the inner one: 342 px and 297 px at 90 and density 2.
        final float outerRadius = (float) (context.getResources().getDisplayMetrics().density * (1.9 * clockSize));
        final float innerRadius = (float) (context.getResources().getDisplayMetrics().density * (1.65 * clockSize));
        // Corner k is stored at indices 2k and 2k+1, the x, y order that drawLine reads below.
        float[] outerCorners = new float[24];
        float[] innerCorners = new float[24];
        int index = 0;
        // one corner every five minutes: x and y of twelve points for the outer and inner polygon
        for (int tic = 0; tic < 60; tic += 5) {
            // tic × 6 gives 0, 30, … 330 degrees, and the factor π/180 turns that into radians for
            // the AppUtils offset helpers.
            float angle = tic * 6 * 0.017453292f;
            outerCorners[index] = AppUtils.sinOffset(angle, outerRadius, center);
            innerCorners[index] = AppUtils.sinOffset(angle, innerRadius, center);
            index++;
            outerCorners[index] = AppUtils.cosOffset(angle, outerRadius, center);
            innerCorners[index] = AppUtils.cosOffset(angle, innerRadius, center);
            index++;
        }

        // Each line joins one corner to the next, and the twelfth joins corner 11 back to corner 0
        // to close the outline. The edges are separate lines, so the round cap set earlier rounds
        // off the corners where no join is drawn.
        canvas.drawLine(outerCorners[0], outerCorners[1], outerCorners[2],
                outerCorners[3], paint);
        canvas.drawLine(outerCorners[2], outerCorners[3], outerCorners[4],
                outerCorners[5], paint);
        canvas.drawLine(outerCorners[4], outerCorners[5], outerCorners[6],
                outerCorners[7], paint);
        canvas.drawLine(outerCorners[6], outerCorners[7], outerCorners[8],
                outerCorners[9], paint);
        canvas.drawLine(outerCorners[8], outerCorners[9], outerCorners[10],
                outerCorners[11], paint);
        canvas.drawLine(outerCorners[10], outerCorners[11], outerCorners[12],
                outerCorners[13], paint);
        canvas.drawLine(outerCorners[12], outerCorners[13], outerCorners[14],
                outerCorners[15], paint);
        canvas.drawLine(outerCorners[14], outerCorners[15], outerCorners[16],
                outerCorners[17], paint);
        canvas.drawLine(outerCorners[16], outerCorners[17], outerCorners[18],
                outerCorners[19], paint);
        canvas.drawLine(outerCorners[18], outerCorners[19], outerCorners[20],
                outerCorners[21], paint);
        canvas.drawLine(outerCorners[20], outerCorners[21], outerCorners[22],
                outerCorners[23], paint);
        canvas.drawLine(outerCorners[22], outerCorners[23], outerCorners[0],
                outerCorners[1], paint);

        // The inner outline repeats the same twelve edges on the smaller radius, with the same
        // stroke width and glow.
        canvas.drawLine(innerCorners[0], innerCorners[1],
                innerCorners[2], innerCorners[3], paint);
        canvas.drawLine(innerCorners[2], innerCorners[3],
                innerCorners[4], innerCorners[5], paint);
        canvas.drawLine(innerCorners[4], innerCorners[5],
                innerCorners[6], innerCorners[7], paint);
        canvas.drawLine(innerCorners[6], innerCorners[7],
                innerCorners[8], innerCorners[9], paint);
        canvas.drawLine(innerCorners[8], innerCorners[9],
                innerCorners[10], innerCorners[11], paint);
        canvas.drawLine(innerCorners[10], innerCorners[11],
                innerCorners[12], innerCorners[13], paint);
        canvas.drawLine(innerCorners[12], innerCorners[13],
                innerCorners[14], innerCorners[15], paint);
        canvas.drawLine(innerCorners[14], innerCorners[15],
                innerCorners[16], innerCorners[17], paint);
        canvas.drawLine(innerCorners[16], innerCorners[17],
                innerCorners[18], innerCorners[19], paint);
        canvas.drawLine(innerCorners[18], innerCorners[19],
                innerCorners[20], innerCorners[21], paint);
        canvas.drawLine(innerCorners[20], innerCorners[21],
                innerCorners[22], innerCorners[23], paint);
        canvas.drawLine(innerCorners[22], innerCorners[23],
                innerCorners[0], innerCorners[1], paint);

        // FILL from here on, so the text is filled rather than outlined.
        paint.setStyle(Paint.Style.FILL);
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11; the 12-hour branch below maps 00 to 12.
        String hour12 = AppUtils.twoDigits(calendar.get(Calendar.HOUR));
        String hour24 = AppUtils.twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = AppUtils.twoDigits(calendar.get(Calendar.MINUTE));
        String seconds = AppUtils.twoDigits(calendar.get(Calendar.SECOND));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK is 1 to 7, so -1 indexes weekDayNames from 0; AM_PM is 0 or 1 and indexes
        // amPmNames.
        String weekDay = AppUtils.weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String amPm = AppUtils.amPmNames[calendar.get(Calendar.AM_PM)];

        // The time size is set before getTextBounds, so the bounds that position every other item
        // are measured at this size: 180.5 truncates to 180 px at 90 and density 2.
        paint.setTextSize(
                (int) ((clockSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));
        // Optional glow on the time, 9 dp when enabled; radius 0 removes the shadow.
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyIsGlowForTime), true)) {
            paint.setShadowLayer(
                    (int) (((clockSize / 10) * context.getResources()
                            .getDisplayMetrics().density) + 0.5f),
                    0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                            ContextCompat.getColor(context, R.color.colorgreen)));
        } else {
            paint.setShadowLayer(
                    0,
                    0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                            ContextCompat.getColor(context, R.color.colorgreen)));
        }

        String time = hour12 + ":" + minutes;
        // 12-hour mode shows 00:30 (half past noon or midnight) as 12:30; 24-hour mode uses
        // HOUR_OF_DAY instead.
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            time = (hour12.equals("00") ? "12" : hour12) + ":" + minutes;
        } else {
            time = hour24 + ":" + minutes;
        }
        String formattedDate = AppUtils.formatDate(day, month, year);

        Rect bounds = new Rect();
        paint.getTextBounds(time, 0, time.length(), bounds);
        // Half width and half height of the time string place it centred vertically and shifted
        // left, and give the anchor edges for the other rows.
        int halfTimeWidth = Math.abs(bounds.width()) / 2;
        int halfTimeHeight = Math.abs(bounds.height()) / 2;

        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                ContextCompat.getColor(context, R.color.colorgreen)));

        final float timeBaseline = (height / 2) + halfTimeHeight;
        // The extra 20 is in raw pixels, not density scaled, and moves the time left to leave room
        // for AM/PM and seconds.
        canvas.drawText(time, (width / 2) - halfTimeWidth - 20, timeBaseline, paint);

        // fontSize is 22.5 dp here (45.5 truncates to 45 px at density 2), against 22 dp in the
        // circle renderer.
        float fontSize = clockSize / 4;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
        // Shadow radius 0, so the date, weekday and label have no glow.
        paint.setShadowLayer(0,
                0, 0, ContextCompat.getColor(context, R.color.colorgreen));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setColor(PrefManager.getInstance()
                    .get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // The date baseline is (int)(90 / 2.2) = 40 dp below the time baseline: 80 px at
            // density 2.
            canvas.drawText(formattedDate, (width / 2),
                    (int) (context.getResources().getDisplayMetrics().density
                            * (int) (clockSize / 2.2) + 0.5f) + timeBaseline, paint);
        }

        // Measured from the top of the time text, the weekday rises 45 px and the label
        // (int)(52.94 × 2 + 0.5) = 106 px at clockSize 90 and density 2.
        final float topBaseline = (height / 2) - halfTimeHeight;
        canvas.drawText(weekDay, (width / 2),
                topBaseline
                        - (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f), paint);

        paint.setColor(PrefManager.getInstance()
                .get(context.getString(R.string.prefKeyLabelColor),
                        ContextCompat.getColor(context, R.color.colorgreen)));
        final String label = PrefManager.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex));

        canvas.drawText(label, (width / 2),
                topBaseline
                        - (int) (context.getResources().getDisplayMetrics().density
                        * (float) (clockSize / 1.7) + 0.5f), paint);

        // fontSize becomes 18 dp for AM/PM and seconds.
        fontSize = clockSize / 5;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                    ContextCompat.getColor(context, R.color.colorgreen)));
            // Centre-aligned 23 dp past the time's right edge and 15 dp below its top: 46 px right
            // and 30 px down at density 2.
            canvas.drawText(amPm,
                    (width / 2) + halfTimeWidth - 20
                            + (int) (((5 + fontSize) * context
                            .getResources().getDisplayMetrics().density) + 0.5f),
                    topBaseline + (int) (((clockSize / 6) * context
                            .getResources().getDisplayMetrics().density) + 0.5f), paint);
        }

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyShowSecond), true)) {
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setTextSize((int) ((fontSize * context.getResources()
                    .getDisplayMetrics().density) + 0.5f));

            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
            // Seconds use their own colour preference, and the zero-radius shadow keeps them
            // without glow.
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            paint.setShadowLayer(
                    0,
                    0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));

            // Same x as AM/PM, but on the time baseline, so the seconds sit directly under AM/PM.
            canvas.drawText(seconds, (width / 2) + halfTimeWidth - 20
                            + (int) (((fontSize + 5) * context.getResources()
                            .getDisplayMetrics().density) + 0.5f),
                    timeBaseline, paint);
        }
    }

    /**
     * Copies a square whose side is the bitmap height, taken from the bitmap's top-left, to the
     * canvas centre at unchanged size; integer division rounds odd margins down.
     */
    public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
        int size = bitmap.getHeight();
        int left = (canvas.getWidth() - size) / 2;
        int top = (canvas.getHeight() - size) / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(left, top, left + size, top + size), paint);
    }

}
