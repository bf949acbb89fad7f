/*
 * Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * signatures, and the SDK 35 android-all lacks it, so WallpaperManager would not load in tests.
 */
package android.app.wallpaper;

/**
 * An empty final type: it offers its name alone, with no fields or methods to call.
 */
public final class WallpaperDescription {
}
