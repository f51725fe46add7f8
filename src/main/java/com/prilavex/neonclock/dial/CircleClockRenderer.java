/*
 * Renders a digital clock face into a bitmap the caller passes in. The bitmap is cleared, two
 * glowing concentric rings are stroked around its centre, and then the time, date, weekday, a user
 * label, AM/PM and seconds are drawn as text. Each size is the clock-size preference (default 90)
 * in dp times the display density. One Paint is reconfigured between steps, so each draw relies on
 * the settings made before it. drawBitmapCentered copies a finished bitmap into the middle of
 * another canvas.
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

public class CircleClockRenderer {

    public static void drawCircleClock(Context context, Bitmap bitmap, int dialSize) {
        // clockSize is an int, so each later clockSize / n truncates: with 90, clockSize / 4 gives
        // 22, not 22.5.
        int clockSize = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90);
        // center comes from the height and serves as both x and y of the rings.
        final int center = bitmap.getHeight() / 2;
        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();
        // Clearing to transparent first means nothing from an earlier render stays behind the new
        // drawing.
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTypeface(AppAnalogClock.getInstance().getTypeface(PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));
        paint.setStyle(Paint.Style.STROKE);
        // The ring stroke is 9% of the clock size in pixels: 90 at density 2 gives 16.2 px.
        paint.setStrokeWidth((float) ((clockSize * context.getResources().getDisplayMetrics().density) * 0.090));
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // integer division: the glow radius follows whole tenths of the clock size
        paint.setShadowLayer((int) ((((clockSize / 10) * context.getResources()
                .getDisplayMetrics().density) + 0.5f)),
                0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));

        // With clockSize 90 and density 2, the outer radius is 324 px and the inner one below is
        // 297 px, which leaves 10.8 px of clear space between the two 16.2 px strokes.
        final float outerRadius = (float) (context.getResources().getDisplayMetrics().density * (1.8 * clockSize));
        canvas.drawCircle(center, center, outerRadius, paint);

        float innerRadius = (float) (context.getResources().getDisplayMetrics().density * (1.65 * clockSize));
        canvas.drawCircle(center, center, innerRadius, paint);

        // FILL from here on, so glyphs are filled rather than outlined.
        paint.setStyle(Paint.Style.FILL);

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11, so noon and midnight come out as 00 and are turned into
        // 12 further down.
        String hour12 = AppUtils.twoDigits(calendar.get(Calendar.HOUR));
        String hour24 = AppUtils.twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = AppUtils.twoDigits(calendar.get(Calendar.MINUTE));
        String seconds = AppUtils.twoDigits(calendar.get(Calendar.SECOND));
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to formatDate unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 to 7, hence the -1 to index weekDayNames from 0; AM_PM is 0 or
        // 1.
        String weekDay = AppUtils.weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String amPm = AppUtils.amPmNames[calendar.get(Calendar.AM_PM)];

        // The large time size must be set before getTextBounds below, because the measured bounds
        // that place the other items come from this size.
        paint.setTextSize(
                (int) ((clockSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));
        // Glow on the time is optional; a shadow radius of 0 removes the shadow layer.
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
        // At 12:07 in the afternoon HOUR is 0, so the 12-hour string is 12:07; in 24-hour mode
        // just after midnight it reads 00:07.
        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            time = (hour12.equals("00") ? "12" : hour12) + ":" + minutes;
        } else {
            time = hour24 + ":" + minutes;
        }
        String formattedDate = AppUtils.formatDate(day, month, year);

        Rect bounds = new Rect();
        paint.getTextBounds(time, 0, time.length(), bounds);
        // Half the measured width and height of the time string anchor the layout: the time is
        // centred vertically on the bitmap middle, and the other rows are offset from its top and
        // bottom.
        int halfTimeWidth = Math.abs(bounds.width()) / 2;
        int halfTimeHeight = Math.abs(bounds.height()) / 2;

        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                ContextCompat.getColor(context, R.color.colorgreen)));

        final float timeBaseline = (height / 2) + halfTimeHeight;
        // Left-aligned half its width left of centre, plus a further 20 raw pixels that are not
        // density scaled, which leaves room on its right for AM/PM and seconds.
        canvas.drawText(time, (width / 2) - halfTimeWidth - 20, timeBaseline, paint);

        float fontSize = clockSize / 4;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
        // Shadow radius 0, so the date, weekday and label are drawn without glow.
        paint.setShadowLayer(0,
                0, 0, ContextCompat.getColor(context, R.color.colorgreen));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setColor(PrefManager.getInstance()
                    .get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // The date baseline sits (int)(90 / 2.2) = 40 dp below the time baseline, which is 80
            // px at density 2.
            canvas.drawText(formattedDate, (width / 2),
                    (int) (context.getResources().getDisplayMetrics().density
                            * (int) (clockSize / 2.2) + 0.5f) + timeBaseline, paint);
        }

        // Weekday and label are stacked above the top of the time text: at clockSize 90 and
        // density 2, the weekday sits 44 px above it and the label 106 px above it.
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

        // smallSize is 18 for clockSize 90; AM/PM and seconds use it.
        int smallSize = clockSize / 5;
        fontSize = smallSize;
        paint.setTextSize(
                (int) ((fontSize * context.getResources()
                        .getDisplayMetrics().density) + 0.5f));

        if (PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true)) {
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor),
                    ContextCompat.getColor(context, R.color.colorgreen)));
            // AM/PM is centre-aligned (smallSize + 5) dp past the time's right edge and clockSize
            // / 6 dp below its top, which is 46 px right and 30 px down at density 2.
            canvas.drawText(amPm,
                    (width / 2) + halfTimeWidth - 20
                            + (int) (((smallSize + 5) * context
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
            // Seconds take their own colour and never glow.
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            paint.setShadowLayer(
                    0,
                    0, 0, PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));

            // Same x as AM/PM but on the time baseline, so the seconds sit under AM/PM at the
            // lower right of the digits.
            canvas.drawText(seconds, (width / 2) + halfTimeWidth - 20
                            + (int) (((smallSize + 5) * context.getResources()
                            .getDisplayMetrics().density) + 0.5f),
                    timeBaseline, paint);
        }
    }

    /**
     * Copies a square whose side is the bitmap height, starting at the bitmap's top-left, into the
     * middle of the canvas at unchanged size. A 1080×1920 canvas and a 720 px bitmap put the
     * square at left 180, top 600.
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
