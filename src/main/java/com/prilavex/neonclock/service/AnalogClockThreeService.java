/*
 * Runs an analog clock live wallpaper. Each engine redraws on a one-second Handler loop, renders
 * the face into a cached square bitmap through ClockFaceDrawer, and paints that bitmap centered
 * over a background color read from PrefManager. The face is rendered again when the minute
 * changes, when a preference change resets lastMinute, or on every tick while seconds are shown.
 * The speech engine and gesture detector are fields of the service, so each new engine replaces
 * them. A double tap speaks the time, and so does the first frame of a chosen minute when it lands
 * on second 0.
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
import com.prilavex.neonclock.dial.ClockFaceDrawer;
import com.prilavex.neonclock.util.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each engine the system asks for is built by onCreateEngine, and every engine shares this
 * service's textToSpeech and gestureDetector fields.
 */
public class AnalogClockThreeService extends WallpaperService {
    /**
     * Owned by the engine constructed most recently, which shuts down any earlier instance before
     * creating its own. Both the double-tap listener and drawFrame speak through it.
     */
    private TextToSpeech textToSpeech;
    /**
     * Rebuilt by each engine constructor and fed by onTouchEvent; it dispatches to gestureListener
     * and doubleTapListener below.
     */
    private GestureDetectorCompat gestureDetector;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service destroyed before any engine was built.
        if (textToSpeech != null) textToSpeech.shutdown();
    }

    @Override
    public Engine onCreateEngine() {
        return new AnalogClockThreeEngine();
    }

    /**
     * Only the second-tap events do anything here, and every method returns false, so no gesture
     * is reported as consumed.
     */
    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        // This runs for each event inside the second tap of a double tap; only its down event
        // speaks. QUEUE_FLUSH makes each call replace the utterance still playing instead of
        // queuing behind it.
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // The speak preference defaults to true when it is unset.
            if (PrefManager.getInstance().get(getString(
                    R.string.prefKeyisSpeak), true) && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                String currentDateandTime;
                // The 12-hour pattern gives text such as 02:30 PM and the 24-hour pattern gives
                // 14:30. Locale.US fixes the AM/PM marker whatever the device locale is.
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
                // Also logs the spoken string under the tag Time.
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
     * Every callback is a no-op that returns false; it is passed to the GestureDetectorCompat
     * constructor, which requires one, before the double-tap listener is attached.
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
     * Scales the usable side (sizeOnPixel minus 2) by the clock-size percentage from PrefManager,
     * default 100, using integer division, then makes the result odd by subtracting 1 when it is
     * even. Example: a side of 1080 at 100% gives 1078, which is even, so 1077; at 50% it gives
     * 539, which is already odd. A percentage of 0 gives 0, which then becomes -1.
     */
    public int getClockSize(int sizeOnPixel) {
        int result = PrefManager.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (sizeOnPixel - 2) / 100;
        if ((result & 1) == 0) {
            result -= 1;
        }
        return result;
    }

    /**
     * Drives one wallpaper surface. lastMinute is the minute the cached bitmap was last rendered
     * for, and -1 means it must be rendered on the next frame.
     */
    private class AnalogClockThreeEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Allocated on the first locked canvas as a square whose side is the smaller canvas side,
         * then reused by every later frame.
         */
        private Bitmap clockBitmap;
        /**
         * Starts true so the scheduleTick call made when the surface is created can queue a tick.
         * onSurfaceDestroyed clears it and onVisibilityChanged sets it.
         */
        private boolean visible;
        /**
         * Created in the constructor with no looper argument, so it posts to the looper of the
         * thread that built the engine.
         */
        private final Handler handler;
        private final Runnable tickRunnable;
        private int lastMinute;

        AnalogClockThreeEngine() {
            // Replaces the service-wide detector, so touches on any engine go through the one
            // built last.
            gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            // Only one speech engine is kept, so one left over from an earlier engine is shut down
            // first.
            if (textToSpeech != null) textToSpeech.shutdown();
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // On ERROR no language is set. Otherwise the result must be exactly
                    // LANG_AVAILABLE; a more specific match such as LANG_COUNTRY_AVAILABLE does
                    // not equal it and falls back to English.
                    if (status != TextToSpeech.ERROR) {
                        if (textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            textToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    }
                }
            });
            // Listens on the package-named preference file here and on the default file in
            // onCreate; onDestroy unregisters both.
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).
                    registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            // -1 never equals a real minute (0 to 59), so the first drawFrame renders the face.
            lastMinute = -1;
            tickRunnable = new ThreeRedrawTask();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Reset so the new surface gets a freshly rendered face. The tick is queued before the
            // immediate draw so the loop continues one second later.
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops scheduleTick from queuing further ticks until onVisibilityChanged sets the
            // flag again.
            visible = false;
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Forwards every touch to the shared detector, which calls the double-tap listener on
            // the second tap.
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
            // Second listener registration, this time on the default preference file.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removing the pending tick ends the redraw loop for this engine.
            handler.removeCallbacks(tickRunnable);
            getSharedPreferences(PrefManager.packageName, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting with no delay draws at once, and the task then reschedules itself. If a
                // tick was already pending, the scheduleTick inside run removes it, so only one
                // loop runs.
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
            // A change to any key in either file forces the next frame to render the face again,
            // so a new size, color or seconds setting shows on the next tick.
            lastMinute = -1;
        }

        void scheduleTick() {
            // Clearing first keeps at most one tick pending, however often this is called.
            handler.removeCallbacks(tickRunnable);
            if (visible) {
                // Uses a one-second period, and ticks stop once visible is false.
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        /**
         * Queues the next tick before drawing, so each tick leaves exactly one successor.
         */
        class ThreeRedrawTask implements Runnable {
            @Override
            public void run() {
                scheduleTick();
                drawFrame();
            }
        }

        /**
         * Locks the surface only when seconds are shown or the minute has moved on. With seconds
         * hidden, ticks within the same minute return without touching the canvas.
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
                        // Sized from the first canvas that is locked and kept from then on.
                        if (clockBitmap == null) {
                            clockBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        }
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE);
                            // The face is drawn a little smaller than the bitmap side; for
                            // example, a 1080 side at 100% gives a size of 1077.
                            ClockFaceDrawer.drawClockFace(getApplicationContext(), clockBitmap, getClockSize(size));
                            // Speech happens only on the frame that first sees a new minute, and
                            // only if that frame falls on second 0; at most one branch of this
                            // chain runs. Example: at 10:30:00 with the 15-minute option on, 30 %
                            // 15 is 0, so this branch speaks. The 30-minute branch matters only
                            // when the 15-minute option is off, because any multiple of 30 is also
                            // a multiple of 15.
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
                                // The text comes from a fresh Calendar rather than the frame's,
                                // and QUEUE_FLUSH cuts off any utterance still playing.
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
                                // Reached at minute 0 only when neither earlier option matched.
                                // The hourly option defaults to true while the other two default
                                // to false, so by default only the top of each hour is spoken, for
                                // example 11:00 AM.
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
                            ClockFaceDrawer.drawClockFace(getApplicationContext(), clockBitmap, getClockSize(size));
                        }
                        // Fills the whole canvas with the saved background color, defaulting to
                        // colorPrimary, which covers the previous frame before the cached bitmap
                        // is stamped centered on top.
                        canvas.drawColor(PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                                ContextCompat.getColor(AnalogClockThreeService.this, R.color.colorPrimary)));
                        ClockFaceDrawer.drawBitmapCentered(canvas, clockBitmap);
                    }
                    // Posting releases the lock and shows the frame. The catch below also posts,
                    // so a failure partway through a draw still releases the surface, and the
                    // failure is then dropped.
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                } catch (Throwable t) {
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
