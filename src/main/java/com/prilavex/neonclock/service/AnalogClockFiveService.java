/*
 * Live wallpaper whose engine redraws a centred clock bitmap about once a second from a Handler
 * loop, asking ClockRenderer for a new face only when the minute changes, or on every tick while
 * seconds are shown. The speech engine and gesture detector are service fields that each new
 * engine replaces. The time is spoken on a double tap and, on the tick that starts a new minute at
 * second zero, at the chosen quarter, half or full hour. A change in either preferences file
 * resets lastMinute, so the next tick draws the face again. onSurfaceCreated starts the loop;
 * visibility changes stop and restart it.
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
import com.prilavex.neonclock.dial.ClockRenderer;
import com.prilavex.neonclock.util.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Live wallpaper that shows the hexagon clock drawn by ClockRenderer, redrawn every second, with
 * the spoken time on a double tap and at the chosen intervals.
 */
public class AnalogClockFiveService extends WallpaperService {
    private GestureDetectorCompat gestureDetector;
    private TextToSpeech tts;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the first engine is built.
        if (tts != null) tts.shutdown();
    }

    @Override
    public Engine onCreateEngine() {
        // Every new engine shuts down the speech engine of the previous one and takes over the
        // shared detector.
        return new FiveServiceEngine();
    }

    public int calculateClockSize(int sizeOnPixel) {
        // The multiplication comes before the integer division. With a 1080-pixel side and the
        // default 100 percent: 100 * 1078 / 100 = 1078, which is even and so becomes 1077; at 50
        // percent, 539 is odd and stays.
        int result = PrefManager.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (sizeOnPixel - 2) / 100;
        result = ((result & 0x1) == 0) ? result - 1 : result;
        return result;
    }

    private class FiveServiceEngine extends Engine
                        implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler;
        private final Runnable tickRunnable;
        private Bitmap clockBitmap;
        /**
         * Minute of the last face drawn; -1 matches no Calendar minute (0 to 59), so the next
         * frame draws the face again.
         */
        private int lastMinute;
        /**
         * Gates rescheduling in scheduleTick, not drawing itself.
         */
        private boolean visible;

        FiveServiceEngine() {
            // These are service fields; a newer engine overwrites what an older one set, and the
            // older speech engine is shut down.
            gestureDetector = new GestureDetectorCompat(getApplicationContext(),gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            if (tts != null) tts.shutdown();
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    // On success the default locale is used if the engine supports it, otherwise
                    // English; on failure no language is set.
                    if (i != TextToSpeech.ERROR) {
                        if (tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
                            tts.setLanguage(Locale.getDefault());
                        else tts.setLanguage(Locale.ENGLISH);
                    }
                }
            });
            // Registers with the file named by PrefManager.packageName; onCreate adds the default
            // preferences, so both reset the face.
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            lastMinute = -1;
            tickRunnable = new FiveServiceTickRunnable();
        }

        void drawFrame() {
            Calendar calendar = Calendar.getInstance();
            // With seconds hidden and the minute unchanged the surface is left alone and the last
            // posted frame stays shown.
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

                        // Sized from the first canvas locked and kept for the engine's life.
                        if (clockBitmap == null) {
                            clockBitmap = Bitmap.createBitmap(sizeOnPixel, sizeOnPixel,
                                    Bitmap.Config.ARGB_8888);
                        }
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE);

                            ClockRenderer.drawClock(getApplicationContext(), clockBitmap, calculateClockSize(sizeOnPixel));
                            // Only the first tick of a new minute gets here, so its second must be
                            // 0 to speak. The checks run in order: with the 15-minute option on,
                            // it speaks at :00, :15, :30 and :45; the 30-minute branch is reached
                            // only when that one does not apply; the hour branch needs minute 0
                            // and neither earlier match.
                            if (calendar.get(Calendar.SECOND) == 0 && lastMinute % 15 == 0 && PrefManager.getInstance().get(getString(R.string.prefKeyInterval15minute), false)) {
                                String date;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    // A fresh Calendar is read; "hh:mm a" gives text such as
                                    // "03:15 PM", while "HH:mm" gives "15:15".
                                    date = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                                } else {
                                    date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                                }
                                // QUEUE_FLUSH drops any text still queued, such as a double-tap
                                // announcement.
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
                            ClockRenderer.drawClock(getApplicationContext(), clockBitmap, calculateClockSize(sizeOnPixel));
                        }

                        // The whole canvas is filled with the saved colour, or colorPrimary if
                        // none, so nothing from the last frame shows around the bitmap.
                        canvas.drawColor(PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(AnalogClockFiveService.this, R.color.colorPrimary)));
                        ClockRenderer.drawBitmapCentered(canvas, clockBitmap);
                    }

                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } catch (Throwable ignored) {
                    if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        void scheduleTick() {
            // Removing first keeps at most one tick pending, however often this is called.
            handler.removeCallbacks(tickRunnable);
            if (visible) {
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The second preferences file whose changes also reset the face.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(tickRunnable);
            // Both registrations are undone, so a dead engine no longer receives changes.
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
         * Any key in either file counts; nothing is drawn here, the reset takes effect at the next
         * tick.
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
            // Reset so the first frame renders a face instead of posting an empty bitmap.
            lastMinute = -1;

            // The tick is queued before the first draw, so the loop starts even if this draw
            // fails.
            scheduleTick();

            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Until onVisibilityChanged sets visible again, a posted tick draws once and does not
            // reschedule.
            visible = false;
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // The detector's result is ignored; only the double-tap listener acts.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Runs at once; a delayed tick still pending is removed when this one calls
                // scheduleTick, so ticks do not pile up.
                handler.post(tickRunnable);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }

        class FiveServiceTickRunnable implements Runnable {
            @Override
            public void run() {
                // Rescheduling before drawing keeps the next tick one second after this one
                // starts, whatever the draw takes.
                scheduleTick();
                drawFrame();
            }
        }
    }
    /**
     * Set on the shared detector by each engine's constructor.
     */
    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

        // Runs for each event of the second tap, of which only the down event speaks; QUEUE_FLUSH
        // discards queued text.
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
                // The spoken text is also written to the log under the tag "Time".
                Log.e("Time", date);
            }

            // Returning false leaves the event unconsumed; the engine ignores it either way.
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
     * Passed to the detector's constructor only; every callback does nothing and consumes nothing.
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
