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

/**
 * Draws the clock face into a bitmap: two concentric twelve-sided outlines, with the digital time,
 * weekday, label, date, AM/PM and seconds laid out around the bitmap's middle.
 */
public class PolygonClockRenderer {

    /**
     * Clears the whole bitmap first, so each call repaints from scratch. The dial is centred at
     * (height/2, height/2) while text is centred on width/2, and the two line up only on a square
     * bitmap.
     */
    public static void drawPolygonClock(Context context, Bitmap wallPaper, int dialSize) {
        // Kept as a float, so the later divisions by 10, 4, 5 and 6 keep their fractions.
        float clockSize = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90).intValue();
        final int center = wallPaper.getHeight() / 2;
        final float lowerCenterLR = wallPaper.getWidth();
        final float lowerCenterTB = wallPaper.getHeight();
        wallPaper.eraseColor(Color.TRANSPARENT);
        Canvas clock = new Canvas(wallPaper);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke is 9% of the scaled clock size: size 90 at density 2 gives 16.2 px.
        paint.setStrokeWidth((float) ((context.getResources().getDisplayMetrics().density * clockSize) * 0.090));
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // Float division here: size 95 at density 2 gives a glow radius of (int)(19 + 0.5) = 19
        // px.
        paint.setShadowLayer((int) (((clockSize / 10) * context.getResources().getDisplayMetrics().density) + 0.5f),
                0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));

        // Outer corners sit at 1.9 and inner corners at 1.65 times the scaled size. At size 90 and
        // density 2 these are 342 and 297 px, so the outer outline needs a bitmap more than 684 px
        // tall to stay whole.
        final float radState = (float) (context.getResources().getDisplayMetrics().density * (1.9 * clockSize));
        final float radInnerState = (float) (context.getResources().getDisplayMetrics().density * (1.65 * clockSize));
        // Twelve corners stored as flat pairs: even slots take sinOffset results, odd slots take
        // cosOffset results, and the drawLine calls read them as (x, y).
        float[] stateState = new float[24];
        float[] stateInnerSelected = new float[24];
        int arrSize = 0;
        // one corner every five minutes: x and y of twelve points for the outer and inner polygon
        for (int tic = 0; tic < 60; tic += 5) {
            // Six degrees per minute, converted to radians: tic 5 gives 30°, about 0.5236.
            float angle = tic * 6 * 0.017453292f;
            stateState[arrSize] = AppUtils.sinOffset(angle, radState, center);
            stateInnerSelected[arrSize] = AppUtils.sinOffset(angle, radInnerState, center);
            arrSize++;
            stateState[arrSize] = AppUtils.cosOffset(angle, radState, center);
            stateInnerSelected[arrSize] = AppUtils.cosOffset(angle, radInnerState, center);
            arrSize++;
        }

        // Each edge runs from one corner to the next, and the round caps make the meeting points
        // look rounded.
        clock.drawLine(stateState[0], stateState[1], stateState[2],
                stateState[3], paint);
        clock.drawLine(stateState[2], stateState[3], stateState[4],
                stateState[5], paint);
        clock.drawLine(stateState[4], stateState[5], stateState[6],
                stateState[7], paint);
        clock.drawLine(stateState[6], stateState[7], stateState[8],
                stateState[9], paint);
        clock.drawLine(stateState[8], stateState[9], stateState[10],
                stateState[11], paint);
        clock.drawLine(stateState[10], stateState[11], stateState[12],
                stateState[13], paint);
        clock.drawLine(stateState[12], stateState[13], stateState[14],
                stateState[15], paint);
        clock.drawLine(stateState[14], stateState[15], stateState[16],
                stateState[17], paint);
        clock.drawLine(stateState[16], stateState[17], stateState[18],
                stateState[19], paint);
        clock.drawLine(stateState[18], stateState[19], stateState[20],
                stateState[21], paint);
        clock.drawLine(stateState[20], stateState[21], stateState[22],
                stateState[23], paint);
        // The twelfth edge returns to corner 0 and closes the outline.
        clock.drawLine(stateState[22], stateState[23], stateState[0],
                stateState[1], paint);

        clock.drawLine(stateInnerSelected[0], stateInnerSelected[1],
                stateInnerSelected[2], stateInnerSelected[3], paint);
        clock.drawLine(stateInnerSelected[2], stateInnerSelected[3],
                stateInnerSelected[4], stateInnerSelected[5], paint);
        clock.drawLine(stateInnerSelected[4], stateInnerSelected[5],
                stateInnerSelected[6], stateInnerSelected[7], paint);
        clock.drawLine(stateInnerSelected[6], stateInnerSelected[7],
                stateInnerSelected[8], stateInnerSelected[9], paint);
        clock.drawLine(stateInnerSelected[8], stateInnerSelected[9],
                stateInnerSelected[10], stateInnerSelected[11], paint);
        clock.drawLine(stateInnerSelected[10], stateInnerSelected[11],
                stateInnerSelected[12], stateInnerSelected[13], paint);
        clock.drawLine(stateInnerSelected[12], stateInnerSelected[13],
                stateInnerSelected[14], stateInnerSelected[15], paint);
        clock.drawLine(stateInnerSelected[14], stateInnerSelected[15],
                stateInnerSelected[16], stateInnerSelected[17], paint);
        clock.drawLine(stateInnerSelected[16], stateInnerSelected[17],
                stateInnerSelected[18], stateInnerSelected[19], paint);
        clock.drawLine(stateInnerSelected[18], stateInnerSelected[19],
                stateInnerSelected[20], stateInnerSelected[21], paint);
        clock.drawLine(stateInnerSelected[20], stateInnerSelected[21],
                stateInnerSelected[22], stateInnerSelected[23], paint);
        clock.drawLine(stateInnerSelected[22], stateInnerSelected[23],
                stateInnerSelected[0], stateInnerSelected[1], paint);

        // Text must be filled; with the stroke style still set, the digits would be drawn as
        // outlines.
        paint.setStyle(Paint.Style.FILL);
        Calendar calendar = Calendar.getInstance();
        // HOUR runs 0 to 11, so noon and midnight come out as "00"; the 12-hour branch below shows
        // them as "12".
        String toShowHoursCulture = AppUtils.twoDigits(calendar.get(Calendar.HOUR));
        String currentHourEachDigitCulture = AppUtils.twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
        String minutesCulture = AppUtils.twoDigits(calendar.get(Calendar.MINUTE));
        String secondCulture = AppUtils.twoDigits(calendar.get(Calendar.SECOND));
        int year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based, with January as 0, and is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs 1 to 7 starting on Sunday, so weekDayNames needs seven entries in that
        // order; AM_PM is 0 or 1.
        String weekDay = AppUtils.weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String amPublic = AppUtils.amPmNames[calendar.get(Calendar.AM_PM)];

        // Main digits are clockSize in density-scaled pixels, rounded: 90 at density 2 gives 180
        // px.
        paint.setTextSize(
                (int) ((clockSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyIsGlowForTime), true) == true) {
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

        String allTime = toShowHoursCulture + ":" + minutesCulture;
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true) == true) {
            String hrlLocale = toShowHoursCulture.equals("00") ? "12" : toShowHoursCulture;
            allTime = hrlLocale + ":" + minutesCulture;
        } else {
            allTime = currentHourEachDigitCulture + ":" + minutesCulture;
        }
        String formattedDate = AppUtils.formatDate(day, month, year);

        // Half the measured width and height of the time text; every other element is placed
        // relative to these, so the measuring must use the final time string and text size.
        Rect bounds = new Rect();
        paint.getTextBounds(allTime, 0, allTime.length(), bounds);
        int width = Math.abs(bounds.width()) / 2;
        int height = Math.abs(bounds.height()) / 2;

        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                ContextCompat.getColor(context, R.color.colorgreen)));

        // Putting the baseline half the text height below the middle centres the digits
        // vertically.
        final float timeBaseline = (lowerCenterTB / 2) + height;
        // Left-aligned and shifted a further 20 raw pixels left of centre (not scaled by density),
        // leaving room on the right for the AM/PM and seconds column.
        clock.drawText(allTime, (lowerCenterLR / 2) - width - 20, timeBaseline, paint);

        // 90 / 4 = 22.5, so at density 2 the weekday, label and date are 45 px.
        float fontSize = clockSize / 4;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
        // Only the main time keeps its glow.
        paint.setShadowLayer(0,
                0, 0, ContextCompat.getColor(context, R.color.colorgreen));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true) == true) {
            paint.setColor(PrefManager.getInstance()
                    .get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // The date sits (int)(90 / 2.2) = 40 units below the time baseline, which is 80 px at
            // density 2.
            clock.drawText(formattedDate, (lowerCenterLR / 2),
                    (int) (context.getResources().getDisplayMetrics().density
                            * (int) (clockSize / 2.2) + 0.5f) + timeBaseline, paint);
        }

        // Top edge of the digits. The weekday sits one small-font height above it, and the label
        // sits 90 / 1.7 ≈ 52.9 units above it (106 px at density 2).
        final float topBaseline = (lowerCenterTB / 2) - height;
        clock.drawText(weekDay, (lowerCenterLR / 2),
                topBaseline
                        - (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f), paint);

        paint.setColor(PrefManager.getInstance()
                .get(context.getString(R.string.prefKeyLabelColor),
                        ContextCompat.getColor(context, R.color.colorgreen)));
        final String prefKeyLabel = PrefManager.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex));

        clock.drawText(prefKeyLabel, (lowerCenterLR / 2),
                topBaseline
                        - (int) (context.getResources().getDisplayMetrics().density
                        * (float) (clockSize / 1.7) + 0.5f), paint);

        // 90 / 5 = 18, so AM/PM and seconds are 36 px at density 2.
        fontSize = clockSize / 5;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true) == true) {
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                    ContextCompat.getColor(context, R.color.colorgreen)));
            // The time's right edge is about centre + width − 20. The AM/PM is centred (fontSize +
            // 5) units beyond that edge and clockSize / 6 units below the top of the digits (15
            // units at size 90).
            clock.drawText(amPublic,
                    (lowerCenterLR / 2) + width - 20
                            + (int) (((5 + fontSize) * context
                            .getResources().getDisplayMetrics().density) + 0.5f),
                    topBaseline + (int) (((clockSize / 6) * context
                            .getResources().getDisplayMetrics().density) + 0.5f), paint);
        }

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyShowSecond), true) == true) {
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setTextSize((int) ((fontSize * context.getResources()
                    .getDisplayMetrics().density) + 0.5f));

            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            paint.setShadowLayer(
                    0,
                    0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));

            // Uses the same x as the AM/PM, so the seconds stack under it on the time's baseline.
            clock.drawText(secondCulture, (lowerCenterLR / 2) + width - 20
                            + (int) (((fontSize + 5) * context.getResources()
                            .getDisplayMetrics().density) + 0.5f),
                    timeBaseline, paint);
        }
    }

    /**
     * Treats the bitmap as square and copies its top-left height × height part, unscaled, into the
     * middle of the canvas. A bitmap larger than the canvas gets negative offsets and is clipped
     * on all sides.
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
