/*
 * Runs an analog clock live wallpaper whose face is drawn by BorderedClockFaceDrawer into a cached
 * square bitmap and shown centered over a background color from PrefManager. A Handler loop calls
 * drawFrame once per second while the engine is visible. The face is rendered again on a minute
 * change, after any preference change resets lastMinute, or on every tick when seconds are shown.
 * The speech engine and gesture detector belong to the service and are replaced by each new
 * engine. The time is spoken on a double tap, and on the first frame of a selected minute that
 * falls on second 0.
 */
package com.prilavex.neonclock.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.neonclock.R;
import com.prilavex.neonclock.dial.BorderedClockFaceDrawer;
import com.prilavex.neonclock.util.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * onCreateEngine builds a fresh engine on each request, and all of them share the textToSpeech and
 * gestureDetector fields declared here.
 */
public class AnalogClockTwoService extends WallpaperService {
    /**
     * Belongs to the latest engine, whose constructor shuts down the previous instance. The
     * double-tap listener and drawFrame both speak through it.
     */
    private TextToSpeech textToSpeech;
    /**
     * Each engine constructor rebuilds it, and onTouchEvent feeds it. It hands events to
     * gestureListener and doubleTapListener.
     */
    private GestureDetectorCompat gestureDetector;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a service destroyed before any engine created the speech engine.
        if (textToSpeech != null) textToSpeech.shutdown();
    }

    @Override
    public Engine onCreateEngine() {
        return new AnalogClockTwoEngine();
    }

    /**
     * Every method returns false, so no gesture is marked as consumed; only the second-tap events
     * trigger speech.
     */
    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        // Called for every event in the second tap of a double tap; only its down event speaks.
        // QUEUE_FLUSH cuts off any utterance still playing rather than stacking another after it.
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // With no stored value, the speak preference counts as true.
            if (PrefManager.getInstance().get(getString(R.string.prefKeyisSpeak), true) && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                String currentDateandTime;
                // hh:mm a yields text like 02:30 PM and HH:mm yields 14:30. Locale.US keeps the
                // AM/PM marker the same on every device locale.
                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "hh:mm a", Locale.US);
                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "HH:mm", Locale.US);
                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                }
                textToSpeech.speak(currentDateandTime, TextToSpeech.QUEUE_FLUSH, null);
                // The spoken string is also logged under the tag Time.
                Log.e("Time", currentDateandTime);
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    };

    /**
     * All callbacks are empty and return false. The listener exists to satisfy the
     * GestureDetectorCompat constructor, which needs one before the double-tap listener is set.
     */
    final GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            };

    /**
     * Takes the stored clock-size percentage (default 100), applies it to sizeOnPixel minus 2 with
     * integer division, and subtracts 1 if the result is even. Example: 720 at 100% gives 718, so
     * 717; 720 at 75% gives 538, so 537. A side of 2 or a percentage of 0 yields 0 and then -1.
     */
    public int getClockSize(int sizeOnPixel) {
        int result = PrefManager.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (sizeOnPixel - 2) / 100;
        if ((result & 1) == 0) {
            result -= 1;
        }
        return result;
    }

    /**
     * Drives one wallpaper surface. lastMinute records the minute the bitmap was last rendered
     * for; -1 forces a render on the next frame.
     */
    private class AnalogClockTwoEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Created on the first successful lockCanvas as a square with the smaller canvas side,
         * then reused afterwards.
         */
        private Bitmap clockBitmap;
        /**
         * True from construction so the first scheduleTick can queue a tick. onSurfaceDestroyed
         * and onVisibilityChanged change it.
         */
        private boolean visible;
        /**
         * Built in the constructor with no looper given, so it runs tasks on the constructing
         * thread's looper.
         */
        private final Handler handler;
        private final Runnable tickRunnable;
        private int lastMinute;

        AnalogClockTwoEngine() {
            // Overwrites the shared detector, so all touches are handled by the detector created
            // last.
            gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            // Keeps a single speech engine by shutting down the one left by an earlier engine.
            if (textToSpeech != null) textToSpeech.shutdown();
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Nothing is set on ERROR. A default-locale check counts only when it returns
                    // exactly LANG_AVAILABLE; a country-level result such as
                    // LANG_COUNTRY_AVAILABLE is different and leads to English.
                    if (status != TextToSpeech.ERROR) {
                        if (textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            textToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    }
                }
            });
            // Registers on the package-named preference file here and on the default file in
            // onCreate; onDestroy removes both registrations.
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).
                    registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            // No real minute is -1, so the first frame always renders the face.
            lastMinute = -1;
            tickRunnable = new TwoRedrawTask();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Clearing lastMinute makes the new surface render the face at once. The tick is
            // queued first, so the loop carries on a second after this draw.
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the flag false, scheduleTick queues nothing until the engine is shown again.
            visible = false;
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Every touch reaches the shared detector, which reports the second tap to
            // doubleTapListener.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Adds the listener to the default preference file as well.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancelling the pending tick stops this engine's redraw loop.
            handler.removeCallbacks(tickRunnable);
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Draws immediately and restarts the one-second loop. The scheduleTick in run
                // drops any tick already queued, so two loops never run side by side.
                handler.post(tickRunnable);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            // Any key changed in either preference file marks the face stale, and the next tick
            // renders it again with the new settings.
            lastMinute = -1;
        }

        void scheduleTick() {
            // Removing first means repeated calls leave no more than one pending tick.
            handler.removeCallbacks(tickRunnable);
            if (visible) {
                // Ticks are one second apart and stop while visible is false.
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        /**
         * Schedules its successor before drawing, so every tick queues exactly one more.
         */
        class TwoRedrawTask implements Runnable {
            @Override
            public void run() {
                scheduleTick();
                drawFrame();
            }
        }

        /**
         * Skips locking the canvas when seconds are hidden and the minute has not changed, so in
         * that mode the surface is redrawn once per minute.
         */
        void drawFrame() {
            Calendar calendar = Calendar.getInstance();
            if (PrefManager.getInstance().get(getString(R.string.prefKeyShowSecond), true) ||
                    calendar.get(Calendar.MINUTE) != lastMinute) {
                SurfaceHolder holder = getSurfaceHolder();
            /* Draw the clock bitmap within this frame */
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        int w = canvas.getWidth(), h = canvas.getHeight();
                        int size = Math.min(w, h);
                        // Uses the size of the first locked canvas; later frames keep this bitmap.
                        if (clockBitmap == null) {
                            clockBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        }
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE);
                            // getClockSize makes the drawn face slightly smaller than the bitmap,
                            // for example 1077 for a 1080 side at 100%.
                            BorderedClockFaceDrawer.drawBorderedClockFace(getApplicationContext(), clockBitmap, getClockSize(size));
                            // Only the first frame of a new minute can speak, and only when that
                            // frame falls on second 0; the first matching branch wins. Example: at
                            // 14:45:00 with the 15-minute option on, 45 % 15 is 0, so it speaks.
                            // At 14:30:00 with only the 30-minute option on, the first test fails
                            // and the second one speaks.
                            if (calendar.get(Calendar.SECOND) == 0 && (lastMinute % 15 == 0) && PrefManager.getInstance().get(
                                    getString(R.string.prefKeyInterval15minute), false)) {
                                String currentDateandTime;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "hh:mm a", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HH:mm", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                }
                                // Formats a fresh Calendar rather than the frame's, and
                                // QUEUE_FLUSH replaces any utterance in progress.
                                textToSpeech.speak(currentDateandTime, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (calendar.get(Calendar.SECOND) == 0 && (lastMinute % 30 == 0) && PrefManager.getInstance().get(
                                    getString(R.string.prefKeyInterval30minute), false)) {
                                String currentDateandTime;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "hh:mm a", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HH:mm", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                }
                                textToSpeech.speak(currentDateandTime, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (calendar.get(Calendar.SECOND) == 0 && (lastMinute == 0) && PrefManager.getInstance().get(
                                    getString(R.string.prefKeyInterval1hour), true)) {
                                // Only minute 0 gets here, and only after both earlier options
                                // fail. Since the hourly option defaults to true and the others to
                                // false, the default announces just the full hour, for example
                                // 15:00.
                                String currentDateandTime;
                                if (PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "hh:mm a", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HH:mm", Locale.US);
                                    currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                }
                                textToSpeech.speak(currentDateandTime, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } else if (PrefManager.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
                            // With seconds shown the face is rendered again on every tick, before it is
                            // posted.
                            BorderedClockFaceDrawer.drawBorderedClockFace(getApplicationContext(), clockBitmap, getClockSize(size));
                        }
                        // Paints the saved background color over the whole canvas, defaulting to
                        // colorPrimary, which erases the last frame before the bitmap is centered
                        // on it.
                        canvas.drawColor(PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                                ContextCompat.getColor(AnalogClockTwoService.this, R.color.colorPrimary)));
                        BorderedClockFaceDrawer.drawBitmapCentered(canvas, clockBitmap);
                    }
                    // Posting unlocks the surface and shows the frame. The catch below posts as
                    // well, so a throw mid-draw still releases the lock, and the error is then
                    // discarded.
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                } catch (Throwable t) {
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
