/*
 * Answers wallpaper questions from the system WallpaperManager, asking only on API levels that
 * have each check.
 */
package com.mivorio.dev230101.app331956;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do, as its system services say.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    public static boolean isWallpaperUnsupported() {
        // Below API 23 this returns false without calling isWallpaperSupported, which those levels
        // lack.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager().isWallpaperSupported();
    }

    /**
     * True where a device policy or the user's settings forbid setting the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // Below API 24 this returns false without asking the manager.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager().isSetWallpaperAllowed();
    }

    private static WallpaperManager wallpaperManager() {
        return WallpaperManager.getInstance(MivorioApplication.getInstance());
    }
}
