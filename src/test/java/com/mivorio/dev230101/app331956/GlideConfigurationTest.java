/*
 * Loads a JPEG from the app's assets through Glide under Robolectric with native graphics, waits
 * for the bitmap by polling the main looper, and checks its pixel format.
 */
package com.mivorio.dev230101.app331956;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * Glide finds the app's module in the manifest: a JPEG, which Glide would otherwise decode as
 * RGB_565, comes out as ARGB_8888.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {
    @Test
    public void glideDecodesWithTheAppsFormat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // The asset path reuses Gallery34075Test.PHOTOS, so both tests read the same folder.
        Glide.with(app).load(Uri.parse("file:///android_asset/" + Gallery34075Test.PHOTOS + "red_circle.jpg"))
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        loaded.set(bitmap);
                    }
                });
        // Polls at most 200 times with a 25 ms sleep, about 5 seconds in all; idling the main
        // looper on each pass runs the posted callback that sets loaded.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // If the load never finished, loaded is still null and this line throws a
        // NullPointerException, not an assertion failure.
        assertEquals(Bitmap.Config.ARGB_8888, loaded.get().getConfig());
    }
}
