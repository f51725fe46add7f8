/*
 * Draws one frame of a digital clock face into a bitmap. It clears the bitmap, strokes two
 * concentric hexagons, then writes the time, date, weekday, label, AM/PM mark and seconds around
 * the centre. Every size scales from the stored clock size times the screen density. Each colour,
 * font and on/off switch is read from PrefManager on every call, so setting changes show on the
 * next draw. drawBitmapCentered then places a square bitmap in the middle of a target canvas.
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

public class ClockRenderer {

    public static void drawClock(Context context, Bitmap bitmap, int radius) {

        // The clock size setting, default 90, drives every dimension below.
        float size = PrefManager.getInstance().get(context.getString(R.string.prefKeyClockSize), 90);

        int y = bitmap.getHeight() / 2;

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        // Clearing first matters because the same bitmap is drawn over again on each call.
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        int font = PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0);
        paint.setTypeface(AppAnalogClock.getInstance().getTypeface(font));

        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 9% of size in pixels: size 90 at density 2 gives 16.2 px.
        paint.setStrokeWidth((float) (context.getResources().getDisplayMetrics().density * size * 0.09));
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // The glow radius is size/10 in dp: (int)(90/10*2+0.5) gives 18 px.
        paint.setShadowLayer((int) (size / 10 * context.getResources().getDisplayMetrics().density + 0.5f), 0.0f, 0.0f, PrefManager.getInstance().get(context.getString(R.string.prefKeyDialColor), ContextCompat.getColor(context, R.color.colorgreen)));

        // Outer and inner hexagon radii are 1.9 and 1.65 times size in pixels. At size 90 and
        // density 2 that is 342 and 297 px.
        float p1_0 = (float) (1.9 * size * context.getResources().getDisplayMetrics().density);
        float p1_1 = (float) (1.65 * size * context.getResources().getDisplayMetrics().density);

        float p1[] = new float[6 * 4];
        float p2[] = new float[6 * 4];

        //draw hexagon
        int count = 0;
        // i steps 0,10,...,50, and i*6 turns that into 0°,60°,...,300° in radians, one per vertex.
        // Each vertex stores an x from sinOffset and a y from cosOffset, filling indices 0 to 11.
        for (int i = 0; i < 60; i += 10) {
            float deg = (float) Math.PI / 180.0f * (i * 6);

            p1[count] = AppUtils.sinOffset(deg, p1_0, y);
            p2[count] = AppUtils.sinOffset(deg, p1_1, y);
            count++;

            p1[count] = AppUtils.cosOffset(deg, p1_0, y);
            p2[count] = AppUtils.cosOffset(deg, p1_1, y);
            count++;
        }
        // Six lines join consecutive vertices and then the last back to the first, once per
        // hexagon.
        canvas.drawLine(p1[0], p1[1], p1[2], p1[3], paint);
        canvas.drawLine(p1[2], p1[3], p1[4], p1[5], paint);
        canvas.drawLine(p1[4], p1[5], p1[6], p1[7], paint);
        canvas.drawLine(p1[6], p1[7], p1[8], p1[9], paint);
        canvas.drawLine(p1[8], p1[9], p1[10], p1[11], paint);
        canvas.drawLine(p1[10], p1[11], p1[0], p1[1], paint);
        canvas.drawLine(p2[0], p2[1], p2[2], p2[3], paint);
        canvas.drawLine(p2[2], p2[3], p2[4], p2[5], paint);
        canvas.drawLine(p2[4], p2[5], p2[6], p2[7], paint);
        canvas.drawLine(p2[6], p2[7], p2[8], p2[9], paint);
        canvas.drawLine(p2[8], p2[9], p2[10], p2[11], paint);
        canvas.drawLine(p2[10], p2[11], p2[0], p2[1], paint);

        paint.setStyle(Paint.Style.FILL);

        // The main time text is 90% of size in dp: size 90 at density 2 gives (int)(81*2+0.5) =
        // 162 px.
        float textSize = (float) (size * 0.9);

        Calendar now = Calendar.getInstance();
        String hour = AppUtils.twoDigits(now.get(Calendar.HOUR)); // 00..11
        String hours = AppUtils.twoDigits(now.get(Calendar.HOUR_OF_DAY)); // 00..23
        String minute = AppUtils.twoDigits(now.get(Calendar.MINUTE)); // 00..59
        String second = AppUtils.twoDigits(now.get(Calendar.SECOND)); // 00..59
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH); // 0..11
        int day = now.get(Calendar.DAY_OF_MONTH);
        String weekday = AppUtils.weekDayNames[now.get(Calendar.DAY_OF_WEEK) - 1]; // 0..6
        String ampm = AppUtils.amPmNames[now.get(Calendar.AM_PM)];

        paint.setTextSize((int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.dial_color), ContextCompat.getColor(context, R.color.colorgreen)));
        // The time glow uses the digital clock colour. Turning it off sets the radius to 0, which
        // also clears the hexagon glow still held by the paint.
        boolean isGlow= PrefManager.getInstance().get(context.getString(R.string.prefKeyIsGlowForTime),true);

        if(isGlow){
            paint.setShadowLayer((int) (textSize / 10 * context.getResources().getDisplayMetrics().density + 0.5f), 0.0f, 0.0f, PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));

        }else{
            paint.setShadowLayer(0.0f, 0.0f, 0.0f, PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        }

        String time = hour + ":" + minute;

        boolean is12HourFormat = PrefManager.getInstance().get(context.getString(R.string.prefKeyis12Hr), true);
        if (is12HourFormat) {
            // Calendar.HOUR counts 0 to 11, so noon and midnight read 00 and are shown as 12. For
            // example, 00:05 becomes 12:05, while 24-hour mode uses HOUR_OF_DAY instead.
            if (hour.equals("00"))
                hour = "12" + ":" + minute;
            else
                hour = hour + ":" + minute;
            time = hour;
        } else {
            time = hours + ":" + minute;
        }

        String date = AppUtils.formatDate(day, month, year);

        Rect bounds = new Rect();
        // The half width and half height of the time string, measured at the large size, anchor
        // every other text element.
        paint.getTextBounds(time, 0, time.length(), bounds);
        int hmw = Math.abs(bounds.width()) / 2;
        int hmh = Math.abs(bounds.height()) / 2;

        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
        // The time is left-aligned at centre minus half its width minus 20 px. This sits it
        // slightly left of centre, leaving room on its right for AM/PM and seconds.
        canvas.drawText(time, width / 2 - hmw-20.0f, height / 2 + hmh, paint);


        // The small text is a quarter of the main size: 81/4 = 20.25 dp at size 90.
        textSize = (float) (size * 0.9) / 4;
        paint.setTextSize((int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
        // A zero shadow radius draws the date, weekday and label without glow.
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, ContextCompat.getColor(context, R.color.colorgreen));

        boolean showDate = PrefManager.getInstance().get(context.getString(R.string.prefKeyShowDate), true);
        if (showDate) {
            //date color
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // The date baseline sits below the time's baseline by (int)(81/2.2) = 36 dp, which is
            // 72 px at density 2.
            canvas.drawText(date, width / 2, (int) (context.getResources().getDisplayMetrics().density * (int) ((float) (size * 0.9) / 2.2) + 0.5f) + (height / 2 + hmh), paint);
        }

        // The weekday goes above the time, one small-text height higher than the time's top.
        canvas.drawText(weekday, width / 2, height / 2 - hmh - (int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f), paint);

        paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorgreen)));
        String label= PrefManager.getInstance().get(context.getString(R.string.prefKeyLabel),context.getString(R.string.prilavex));
        // The label is drawn higher still, 81/1.7 dp above the time's top, defaulting to a string
        // resource.
        canvas.drawText(label, width / 2, height / 2 - hmh - (int) (context.getResources().getDisplayMetrics().density * (float) ((float) (size * 0.9) / 1.7) + 0.5f), paint);

        // AM/PM and seconds use a fifth of the main size: 16.2 dp at size 90.
        textSize = (float) (size * 0.9) / 5;

        paint.setTextSize((int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f));

        if (is12HourFormat) {
            //update digital clock color
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorgreen)));
            // AM/PM and seconds share one x, just past the time's right edge. AM/PM is raised
            // toward the time's top, while seconds share its baseline.
            canvas.drawText(ampm, width / 2 + hmw-20.0f + (int) ((textSize + 5.0f) * context.getResources().getDisplayMetrics().density + 0.5f), height / 2 - hmh + (int) (context.getResources().getDisplayMetrics().density * ((float) (size * 0.9) / 6.0f) + 0.5f), paint);
        }

        boolean showSecond = PrefManager.getInstance().get(context.getString(R.string.prefKeyShowSecond), true);
        if (showSecond) {
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setTextSize((int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f));
            paint.setTextAlign(Paint.Align.CENTER);

            font = PrefManager.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0);
            paint.setTypeface(AppAnalogClock.getInstance().getTypeface(font));
            paint.setColor(PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            paint.setShadowLayer(0.0f, 0.0f, 0.0f, PrefManager.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorgreen)));
            canvas.drawText(second, width / 2 + hmw-20.0f + (int) ((textSize + 5.0f) * context.getResources().getDisplayMetrics().density + 0.5f), height / 2 + hmh, paint);
        }

    }

    /**
     * Copies a square from the top left of the bitmap, with sides equal to its height, into the
     * middle of the canvas. A wider bitmap is cropped to its left square.
     */
    public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {

        int size = bitmap.getHeight();
        // Integer halving centres to within one pixel. A canvas smaller than the bitmap gives
        // negative offsets, and the overflow falls outside.
        int left = (canvas.getWidth() - size) / 2;
        int top = (canvas.getHeight() - size) / 2;

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        Rect src = new Rect(0, 0, size, size);
        Rect dst = new Rect(left, top, left + size, top + size);

        canvas.drawBitmap(bitmap, src, dst, bitmapPaint);
    }

}
