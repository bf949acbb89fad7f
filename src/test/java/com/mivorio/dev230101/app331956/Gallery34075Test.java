/*
 * Robolectric tests that start the photo index from the launcher intent and check the thumbnails
 * and their caching, sharing through FileAssetProvider, and setting a wallpaper either through a
 * chooser or directly. setUp installs a media store that accepts file paths. It also replaces the
 * AsyncTask executor with one that counts each task and runs it at once. The static helpers here
 * are reused by Gallery34075_ContentTest.
 */
package com.mivorio.dev230101.app331956;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo index, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery34075Test {
    /**
     * Asset folder of the test photos, which is also the path part of the FileAssetProvider URIs
     * checked below.
     */
    static final String PHOTOS = "Gallery34075/gallery_0/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts every AsyncTask the executor receives since it was last reset.
     */
    private final AtomicInteger thumbnailLoads = new AtomicInteger();

    @Before
    public void setUp() {
        LegacyMediaStore.install();
        // Runs each task on the calling thread, so doInBackground has finished before execute
        // returns; the result is still delivered through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            thumbnailLoads.incrementAndGet();
            task.run();
        });
    }

    static Gallery34075 startFromLauncher(Application app) {
        // Resolves the launcher entry from the manifest, so the test fails if another activity
        // becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery34075.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible; idling afterwards runs posted
        // work such as onDelayedAdLoad and the thumbnail results.
        Gallery34075 index = Robolectric.buildActivity(Gallery34075.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return index;
    }

    static byte[] read(InputStream input) throws Exception {
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void screenshot(android.app.Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB bitmap; createBitmap throws if
        // the view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates the folder when it is
        // missing.
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks an item of the thumbnail's context menu, opened by a long-press as a user does. */
    static void longPressAndPick(View view, String itemTitle) {
        // Fails unless some listener handled the long press.
        assertTrue(view.performLongClick());
        // The menu is read from the latest dialog Robolectric recorded, cast to AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Matches on the item's title text and clicks the first match.
            if (itemTitle.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu.getListView()).performItemClick(i);
                return;
            }
        }
        fail("no menu item " + itemTitle);
    }

    /**
     * The media store of the Android versions the wallpaper code was written for, which takes a
     * file by its path. Robolectric's own refuses that, as Android 11 and later do.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted paths in order; a path's id is its index plus 1.
         */
        private final List<String> paths = new ArrayList<>();

        static void install() {
            // Registers this provider under the media authority for the test's content resolver,
            // in place of Robolectric's own.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // args[0] is taken as the selected file path; a known path gives one row with its id,
            // and any other path gives an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids start at 1: the first insert returns the URI ending in /1, which matches query's
            // index plus 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File wallpaperFolder() {
        // Public Pictures folder where the wallpaper copies are expected to appear.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New York City Wallpapers");
    }

    @Test
    public void startsOnThePhotoIndexWithEachThumbnailLoaded() throws Exception {
        Gallery34075 index = startFromLauncher(app);

        assertEquals("Photo Gallery", index.getSupportActionBar().getTitle());
        assertNotNull(index.findViewById(R.id.contentAdLayout));
        // Expected centre colours of the four assets in index order, allowed to differ by up to 12
        // per channel after JPEG decoding.
        int[] colours = {0xD32F2F, 0x388E3C, 0x1976D2, 0xF57C00};
        assertEquals(colours.length, index.recyclerView.getChildCount());
        for (int i = 0; i < colours.length; i++) {
            ImageView thumbnail = index.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Only an upper bound is checked, since the exact width depends on the sample size
            // ThumbnailLoadTask picks.
            assertTrue(bitmap.getWidth() < 320);
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            assertEquals(Color.red(colours[i]), Color.red(centre), 12);
            assertEquals(Color.green(colours[i]), Color.green(centre), 12);
            assertEquals(Color.blue(colours[i]), Color.blue(centre), 12);
        }
        // Written under target/screenshots for inspection; none of the assertions depend on it.
        screenshot(index, "photo_index.png");

        // A second index binds the cached thumbnails at once, with no new load.
        thumbnailLoads.set(0);
        // Within one test the ImageCache singleton outlives the first index, so every thumbnail
        // here should hit the cache.
        Gallery34075 again = Robolectric.buildActivity(Gallery34075.class).setup().get();
        assertEquals(0, thumbnailLoads.get());
        ImageView first = again.recyclerView.getChildAt(0).findViewById(R.id.thumbnail);
        assertNotNull(first.getDrawable());
        // ThumbnailLoadTask shows a result only on a view tagged with its path, so a null tag
        // means no load is waiting on this view.
        assertNull(first.getTag());
    }

    @Test
    public void sharesAPhotoThroughTheAssetProvider() throws Exception {
        Gallery34075 index = startFromLauncher(app);
        // Row 1 is green_square.jpg, as the URI asserted below shows.
        longPressAndPick(index.recyclerView.getChildAt(1), "Share");

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev230101.app331956.provider.FileAssetProvider/" + PHOTOS + "green_square.jpg", stream.toString());
        byte[] photo = read(app.getAssets().open(PHOTOS + "green_square.jpg"));
        // The provider must return the asset's bytes unchanged.
        assertArrayEquals(photo, read(app.getContentResolver().openInputStream(stream)));
        // The query must give the OpenableColumns pair, display name and size, for the shared URI.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        }
    }

    @Test
    public void anUnknownAssetFailsWithItsUriAndHasNoSize() throws Exception {
        startFromLauncher(app);
        Uri missing = Uri.parse("content://com.mivorio.dev230101.app331956.provider.FileAssetProvider/" + PHOTOS + "missing.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is compared exactly, so changing the provider's wording breaks this
            // test.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            // A missing asset gives a cursor with no _size column, not a null cursor or an
            // exception.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
    }

    @Test
    public void setsAPhotoAsWallpaperThroughTheSetAsChooser() throws Exception {
        // Granted before the start, so no permission request comes between the pick and the
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery34075 index = startFromLauncher(app);
        byte[] photo = read(app.getAssets().open(PHOTOS + "red_circle.jpg"));

        // Picking twice must write a second copy under a new name rather than overwrite the first.
        String[] copies = {"wallpaper.jpg", "wallpaper1.jpg"};
        for (int i = 0; i < copies.length; i++) {
            longPressAndPick(index.recyclerView.getChildAt(0), "Set as wallpaper");
            Intent chooser = shadowOf(index).getNextStartedActivity();
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // Ids 1 and 2 come from LegacyMediaStore, one insert per pick, so each pick must
            // register its own copy.
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), attach.getData());
            assertArrayEquals(photo, Files.readAllBytes(new File(wallpaperFolder(), copies[i]).toPath()));
        }
    }

    @Test
    public void aDeniedPermissionChangesNothing() {
        Gallery34075 index = startFromLauncher(app);
        longPressAndPick(index.recyclerView.getChildAt(0), "Set as wallpaper");

        // Without a grant, picking the item only requests the permission, with request code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Robolectric records the request as a started activity with this action; reading it here
        // empties the queue for the check further down.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(index).getNextStartedActivity().getAction());
        // The denial is delivered by hand, since no real dialog answers the request.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        // A denied permission must leave no copy on storage.
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; the test then expects the wallpaper to have been set
        // directly.
        shadowOf(app).checkActivities(true);
        Gallery34075 index = startFromLauncher(app);
        longPressAndPick(index.recyclerView.getChildAt(2), "Set as wallpaper");

        // The system wallpaper bitmap is read from Robolectric's WallpaperManager shadow.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The broadcast is sent by hand and delivered on idle; the toast is checked only after
        // that.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
