package com.prilavex.neonclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's wallpaper surface: Robolectric has no window for a wallpaper engine, so its surface
 * holder draws into the bitmap set in {@link #surface}.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    public static Bitmap surface;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        };
    }
}
