/*
 * Live wallpaper service that draws an analog clock face, rendered by PolygonClockRenderer into an
 * offscreen square bitmap and centred on a background colour, and that can speak the current time
 * through text-to-speech. Each engine drives itself with a Handler tick about once a second while
 * visible. Every tick queues the next one and then calls drawFrame, which renders the face again
 * when the minute changes or when seconds are shown. The last rendered minute is cached in
 * lastMinute, and a preference change or a new surface resets it to -1 to force a full render. The
 * speech engine and gesture detector are held by the service rather than the engine. They serve
 * both the quarter-hour, half-hour and hourly announcements in drawFrame and the double-tap
 * announcement.
 */
package com.prilavex.neonclock.service;

import android.support.v4.content.ContextCompat;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.neonclock.R;
import com.prilavex.neonclock.dial.PolygonClockRenderer;
import com.prilavex.neonclock.util.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AnalogClockForService extends WallpaperService {
    /**
     * Replaced by each new engine's constructor, so every engine's onTouchEvent feeds whichever
     * detector was created last.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Used by drawFrame and the double-tap listener; shut down when a newer engine replaces it and
     * when the service is destroyed.
     */
    private TextToSpeech tts;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) tts.shutdown();
    }

    @Override
    public Engine onCreateEngine() {
        return new ForServiceEngine();
    }

    /**
     * Scales the shorter surface side, less a 2-pixel margin, by the clock-size preference (a
     * percentage, default 100) and forces the result odd. The multiplication happens before the
     * integer division. With 1080 pixels at 100 percent this gives 100 * 1078 / 100 = 1078, which
     * is even and becomes 1077. At 50 percent it gives 539, already odd, and stays.
     */
    public int calculateClockSize(int sizeOnPixel) {
        int result = PrefManager.getInstance().get(getString(R.string.prefKeyClockSize), 100)
                * (sizeOnPixel - 2) / 100;
        result = ((result & 0x1) == 0) ? result - 1 : result;
        return result;
    }

    private class ForServiceEngine extends Engine
                        implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler;
        private final Runnable tickRunnable;
        /**
         * Created on the first frame that gets a canvas, square with the shorter canvas side, and
         * kept afterwards because later frames only create it while it is null.
         */
        private Bitmap clockBitmap;
        /**
         * Minute of the hour (0 to 59) last rendered; -1 matches no minute, so it forces the next
         * drawFrame to render and to check the announcements.
         */
        private int lastMinute;
        /**
         * Gates rescheduling in scheduleTick; it starts true so the tick queued from
         * onSurfaceCreated keeps the loop going.
         */
        private boolean visible;

        ForServiceEngine() {
            // gestureDetector and tts are service fields, so each new engine replaces those set by
            // an earlier one, and shuts down the earlier speech engine.
            gestureDetector = new GestureDetectorCompat(getApplicationContext(),gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            if (tts != null) tts.shutdown();
            // After setup, uses the device locale when its availability is at least LANG_AVAILABLE
            // and English otherwise; on ERROR no language is set.
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    if (i != TextToSpeech.ERROR) {
                        if (tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
                            tts.setLanguage(Locale.getDefault());
                        else tts.setLanguage(Locale.ENGLISH);
                    }
                }
            });
            // Listens on the package-named preferences here and on the default preferences from
            // onCreate; onDestroy unregisters both.
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            lastMinute = -1;
            tickRunnable = new ForServiceTickRunnable();
        }

        /**
         * Without shown seconds this returns without locking the surface until the minute changes,
         * so the wallpaper is redrawn once a minute; with seconds it redraws on every tick.
         */
        void drawFrame() {
            Calendar calendar = Calendar.getInstance();

            if (PrefManager.getInstance().get(getString(R.string.prefKeyShowSecond), true) ||
                        calendar.get(Calendar.MINUTE) != lastMinute) {
                final SurfaceHolder surfaceHolder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        final int width = canvas.getWidth();
                        final int height = canvas.getHeight();
                        final int sizeOnPixel = Math.min(width, height);
                        if (clockBitmap == null) {
                            clockBitmap = Bitmap.createBitmap(sizeOnPixel, sizeOnPixel,
                                    Bitmap.Config.ARGB_8888);
                        }
                        // A new minute renders the face and may speak the time. Only the first
                        // matching check speaks, and only if this tick lands on second 0. At
                        // 14:30:00 with the quarter-hour setting off and the half-hour one on, 30
                        // % 15 == 0 but the first check fails on its setting. The second check
                        // then speaks "02:30 PM" in 12-hour mode or "14:30" otherwise. The hourly
                        // check, on by default, matches only minute 0. A tick that first sees the
                        // new minute at second 1 says nothing.
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE);

                            PolygonClockRenderer.drawPolygonClock(getApplicationContext(), clockBitmap, calculateClockSize(sizeOnPixel));
                            if (calendar.get(Calendar.SECOND) == 0 && lastMinute % 15 == 0 && PrefManager.getInstance().get(getString(R.string.prefKeyInterval15minute), false)) {
                                String date;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    date = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                                } else {
                                    date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                                }
                                tts.speak(date, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (calendar.get(Calendar.SECOND) == 0 && lastMinute % 30 == 0 && PrefManager.getInstance().get(getString(R.string.prefKeyInterval30minute), false)) {
                                String date;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    date = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                                } else {
                                    date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                                }
                                tts.speak(date, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (calendar.get(Calendar.SECOND) == 0 && lastMinute == 0 && PrefManager.getInstance().get(getString(R.string.prefKeyInterval1hour), true)) {
                                String date;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    date = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                                } else {
                                    date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                                }
                                tts.speak(date, TextToSpeech.QUEUE_FLUSH, null);

                            }


                        } else if (PrefManager.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
                            // With seconds shown the face is rendered again on every tick, before it is
                            // posted.
                            PolygonClockRenderer.drawPolygonClock(getApplicationContext(), clockBitmap, calculateClockSize(sizeOnPixel));
                        }
                        // Filling the whole canvas with the background-colour preference (default
                        // colorPrimary) wipes the previous frame before the bitmap is centred on
                        // it.
                        canvas.drawColor(PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(AnalogClockForService.this, R.color.colorPrimary)));
                        PolygonClockRenderer.drawBitmapCentered(canvas, clockBitmap);
                    }

                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } catch (Throwable ignored) {
                    // Whatever throws after the canvas is locked, the canvas is still posted so
                    // the surface is released; the error is dropped and the next tick draws again.
                    if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Removing first keeps at most one tick pending however often ticks are posted; while not
         * visible nothing is queued and the loop stops.
         */
        void scheduleTick() {
            handler.removeCallbacks(tickRunnable);
            if (visible) {
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any queued tick so drawFrame does not run again for this engine.
            handler.removeCallbacks(tickRunnable);
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        /**
         * Changes to any key in either preference file arrive here; since -1 matches no minute,
         * the next tick renders again even when seconds are hidden.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            /* force re-create of the clock,
                so that user sees the changes */
            lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Makes the immediate drawFrame below render a full face on the new surface; the tick
            // is queued first, so the next frame follows about a second later.
            lastMinute = -1;
            scheduleTick();

            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Until onVisibilityChanged sets visible again, a posted tick draws once without
            // rescheduling.
            visible = false;
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Feeds the service's detector, which reports double taps to doubleTapListener.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Draws at once on becoming visible; the runnable's scheduleTick then removes any
                // tick still queued and resumes the one-second cadence.
                handler.post(tickRunnable);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }

        class ForServiceTickRunnable implements Runnable {
            @Override
            public void run() {
                // Queuing before drawing makes the interval count from the start of this tick and
                // keeps the loop alive whatever drawFrame does.
                scheduleTick();
                drawFrame();
            }
        }
    }

    /**
     * Speaks the time on a double tap while the speak preference (default true) is on; every
     * callback returns false.
     */
    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        // Called for each event of the second tap, of which only the down event speaks;
        // QUEUE_FLUSH drops anything still queued.
        public boolean onDoubleTapEvent(MotionEvent event) {
            boolean isSpeak = PrefManager.getInstance().get(getString(R.string.prefKeyisSpeak), true);
            if (isSpeak && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                String date;
                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                    date = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                } else {
                    date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                }
                tts.speak(date, TextToSpeech.QUEUE_FLUSH, null);
                Log.e("Time", date);
            }

            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    };

    /**
     * The detector's constructor needs this listener; each of its callbacks does nothing and
     * returns false, so only double taps have an effect.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {}

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onLongPress(MotionEvent e) {}
    };
}
