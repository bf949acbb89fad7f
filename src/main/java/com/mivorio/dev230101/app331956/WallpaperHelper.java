/*
 * Checks whether any activity resolves the attach-data and set-wallpaper intents, and opens a
 * titled chooser over the set-wallpaper one. Resolution is checked through the package manager of
 * the application instance.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;
import android.content.Intent;

/**
 * The other routes to the wallpaper: the "Set as" chooser before Gingerbread, and the system's
 * wallpaper picker when no app takes the chooser.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether an app takes images for ATTACH_DATA, so the chooser is preferred to setting the
     * wallpaper directly.
     */
    public static boolean useSetAsChooser() {
        // Matches any image MIME type; an empty query result means no app offers to take the
        // image.
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether the system's wallpaper picker is there to fall back on.
     */
    public static boolean hasFallbackHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void launchFallback(Activity activity) {
        // Wrapped in a chooser whose title comes from resources, so the user sees this title over
        // the list of pickers.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    /**
     * Flags 0 means no resolve filters; a single match is enough to return true.
     */
    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
