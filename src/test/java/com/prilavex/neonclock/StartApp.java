/*
 * Runs the whole app once in Robolectric as a demonstration. It binds billing through Host,
 * launches MainActivity on a 360dp by 640dp xhdpi screen, saves the launcher screen and the opened
 * drawer as PNGs under target/start, and prints the texts each one shows. It then starts the
 * engine of each of the five wallpaper services in turn and saves the first frame each draws into
 * the shared ShadowWallpaperEngine.surface bitmap.
 */
package com.prilavex.neonclock;

import android.service.wallpaper.WallpaperService;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.service.AnalogClockFiveService;
import com.prilavex.neonclock.service.AnalogClockForService;
import com.prilavex.neonclock.service.AnalogClockOneService;
import com.prilavex.neonclock.service.AnalogClockThreeService;
import com.prilavex.neonclock.service.AnalogClockTwoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the app in Robolectric, writes the launcher screen and one frame of
 * each live wallpaper to target/start/, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.installBilling();
        MainActivity activity = Host.launch();
        File out = new File("target/start");
        Host.writePng(Host.draw(activity), new File(out, "main.png"));
        List<String> texts = new ArrayList<>();
        Host.collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen texts (toolbar, home): " + texts);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, and the idle lets the main looper
        // finish the layout before the decor view is drawn.
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        Host.writePng(Host.draw(activity), new File(out, "drawer.png"));
        texts.clear();
        Host.collectTexts(activity.findViewById(R.id.main_activity_rv_menu), texts);
        System.out.println("Drawer texts: " + texts);

        Class<?>[] services = {AnalogClockOneService.class, AnalogClockTwoService.class, AnalogClockThreeService.class,
                AnalogClockForService.class, AnalogClockFiveService.class};
        for (Class<?> service : services) {
            File png = new File(out, service.getSimpleName() + ".png");
            // Each start replaces ShadowWallpaperEngine.surface with a fresh 720 by 1280 bitmap,
            // which is the pixel size of the xhdpi screen at its factor of two, so the frame must
            // be written before the next service starts.
            Host.startEngine(service.asSubclass(WallpaperService.class), 720, 1280);
            Host.writePng(ShadowWallpaperEngine.surface, png);
            System.out.println("Wallpaper frame: " + png);
        }
        System.out.println("Screens: target/start/main.png, target/start/drawer.png");
    }
}
