/*
 * Checks the five wallpaper services through engines that Host starts on ShadowWallpaperEngine's
 * bitmap surface. The tests cover several behaviours: the first frame uses the saved colours, and
 * later ticks redraw after preference changes, even once the surface is recreated. Text-to-speech
 * is shut down for replaced engines and with the service, a double tap speaks the time, and the
 * clock size follows the saved percentage. Ticks are driven by advancing the main looper's clock
 * rather than by real time.
 */
package com.prilavex.neonclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.ShadowWallpaperEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperServiceTest extends AppTestCase {

    private static final List<Class<? extends WallpaperService>> SERVICES = Arrays.asList(AnalogClockOneService.class,
            AnalogClockTwoService.class, AnalogClockThreeService.class, AnalogClockForService.class, AnalogClockFiveService.class);

    @Test
    public void firstFrameIsDrawnOnTheSavedBackground() {
        prefs().put(string(R.string.prefKeyBackGroundColor), Color.BLUE);
        prefs().put(string(R.string.prefKeyDialColor), Color.RED);

        for (Class<? extends WallpaperService> service : SERVICES) {
            Host.startEngine(service, 400, 600);
            // Pixel (2, 2) near the corner is where the test expects the background colour. The
            // scan of row 300, the middle of the 600-pixel height, looks for any dial pixel in
            // red.
            assertEquals(service.getSimpleName(), Color.BLUE, ShadowWallpaperEngine.surface.getPixel(2, 2));
            boolean dialDrawn = false;
            for (int x = 0; x < 400 && !dialDrawn; x++) {
                dialDrawn = ShadowWallpaperEngine.surface.getPixel(x, 300) == Color.RED;
            }
            assertTrue(service.getSimpleName() + " draws no dial", dialDrawn);
        }
    }

    @Test
    public void preferenceChangeRedrawsAtTheNextTick() {
        // Without seconds a tick draws only for a new minute, or after a preference change.
        prefs().put(string(R.string.prefKeyShowSecond), false);
        prefs().put(string(R.string.prefKeyBackGroundColor), Color.BLUE);
        WallpaperService.Engine engine = Host.startEngine(AnalogClockFiveService.class, 400, 600);
        assertEquals(Color.BLUE, ShadowWallpaperEngine.surface.getPixel(2, 2));

        prefs().put(string(R.string.prefKeyBackGroundColor), Color.GREEN);
        // Advancing the looper clock by one second runs the pending tick, which must notice the
        // changed preference and redraw in green.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Color.GREEN, ShadowWallpaperEngine.surface.getPixel(2, 2));
        engine.onDestroy();
    }

    @Test
    public void clockKeepsTickingAfterTheSurfaceIsRecreated() {
        for (Class<? extends WallpaperService> service : SERVICES) {
            prefs().put(string(R.string.prefKeyBackGroundColor), Color.BLUE);
            WallpaperService.Engine engine = Host.startEngine(service, 400, 600);
            // Destroys and recreates the surface, then makes the engine visible again. The green
            // pixel read later shows that ticking resumed.
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            engine.onVisibilityChanged(true);
            Host.idle();

            prefs().put(string(R.string.prefKeyBackGroundColor), Color.GREEN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(service.getSimpleName(), Color.GREEN, ShadowWallpaperEngine.surface.getPixel(2, 2));
            engine.onDestroy();
        }
    }

    @Test
    public void speechIsShutDownWhenANewerEngineReplacesItAndWithTheService() {
        for (Class<? extends WallpaperService> service : SERVICES) {
            ServiceController<? extends WallpaperService> controller = Robolectric.buildService(service).create();
            controller.get().onCreateEngine();
            // Each onCreateEngine builds a new TextToSpeech, and the last-instance getter captures
            // each one right after its engine is created.
            TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
            controller.get().onCreateEngine();
            TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();

            assertTrue(service.getSimpleName(), shadowOf(first).isShutdown());
            assertFalse(service.getSimpleName(), shadowOf(second).isShutdown());
            controller.destroy();
            assertTrue(service.getSimpleName(), shadowOf(second).isShutdown());
        }
    }

    /**
     * Sends a down, an up 50 ms later, and a second down 100 ms after that. It ends on the second
     * press with no final up, so the engine must answer on that press.
     */
    private static void doubleTap(WallpaperService.Engine engine) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    @Test
    public void doubleTapSpeaksTheTimeInTheChosenFormat() {
        WallpaperService.Engine engine = Host.startEngine(AnalogClockOneService.class, 400, 600);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        doubleTap(engine);
        // In 12-hour mode the text is a two-digit hour and minute followed by AM or PM.
        // QUEUE_FLUSH drops anything still queued.
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());

        prefs().put(string(R.string.prefKeyis12Hr), false);
        doubleTap(engine);
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("\\d\\d:\\d\\d"));

        // With speaking off, clearing the last text first shows that the third double tap speaks
        // nothing at all.
        prefs().put(string(R.string.prefKeyisSpeak), false);
        speech.clearLastSpokenText();
        doubleTap(engine);
        assertNull(speech.getLastSpokenText());
    }

    @Test
    public void clockSizeIsThePercentageOfTheSideLessTwoMadeOdd() {
        AnalogClockOneService one = Robolectric.buildService(AnalogClockOneService.class).create().get();
        AnalogClockTwoService two = Robolectric.buildService(AnalogClockTwoService.class).create().get();

        // The expected sizes follow the side less two, scaled by the percentage, with an even
        // result lowered by one. Before any size is put, 1080 gives 1078, as at 100 percent, then
        // 1077. At 50, 1078 * 50 / 100 = 539 stays. 720 gives 718 * 50 / 100 = 359. At 0 the size
        // 0 becomes -1.
        assertEquals(1077, one.calculateClockSize(1080));
        assertEquals(1077, two.getClockSize(1080));
        prefs().put(string(R.string.prefKeyClockSize), 50);
        assertEquals(539, one.calculateClockSize(1080));
        assertEquals(359, two.getClockSize(720));
        prefs().put(string(R.string.prefKeyClockSize), 0);
        assertEquals(-1, one.calculateClockSize(1080));
    }
}
