/*
 * Robolectric tests of the photo pager. Each test opens it by clicking the second index thumbnail
 * and building the activity from the intent that click started. They cover paging and page titles,
 * the caption toggle across recreation, Up, sharing a file copy, and setting the wallpaper after a
 * permission rationale. page reads a fragment's view through the adapter's fragmentCache, by
 * position.
 */
package com.mivorio.dev230101.app331956;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo pager, opened from the index as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery34075_ContentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can recreate the same activity.
     */
    private ActivityController<Gallery34075_Content> controller;

    @Before
    public void openSecondPhotoFromTheIndex() {
        Gallery34075Test.LegacyMediaStore.install();
        Gallery34075 index = Gallery34075Test.startFromLauncher(app);
        // The click must start the pager; the started intent is captured instead of launched and
        // is built below.
        index.recyclerView.getChildAt(1).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery34075_Content.class.getName(), open.getComponent().getClassName());
        controller = Robolectric.buildActivity(Gallery34075_Content.class, open).setup();
        ShadowLooper.idleMainLooper();
    }

    private View page(int position) {
        // Works only for positions whose fragment the adapter has created and still holds.
        return controller.get().adapter.fragmentCache.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOpensThePagerOnThatPhotoAndASwipeMovesOn() throws Exception {
        Gallery34075_Content pager = controller.get();
        // The pager must open on the tapped position, 1.
        assertEquals(1, pager.pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.contentAdLayout));
        assertEquals("Green Square", text(page(1), R.id.title));
        assertEquals("A green square on a light grey ground.", text(page(1), R.id.caption));
        Gallery34075Test.screenshot(pager, "photo_pager.png");

        // Moves to page 2 with a smooth scroll; idling lets it settle before the page is read.
        pager.pager.setCurrentItem(2, true);
        ShadowLooper.idleMainLooper();
        assertEquals("Blue Triangle", text(page(2), R.id.title));

        assertTrue(page(2).findViewById(R.id.photo).performLongClick());
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The order is part of the check: Set as wallpaper first, then Share.
        assertEquals("Set as wallpaper", menu.getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getAdapter().getItem(1).toString());
    }

    @Test
    public void theCaptionStateOutlivesRecreation() {
        View panel = page(1).findViewById(R.id.caption_panel);
        // Captions start hidden on a first open.
        assertEquals(View.GONE, panel.getVisibility());
        // The captions item is fed to onOptionsItemSelected through a fake menu item.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Recreation rebuilds the fragments from their saved arguments, so both the current page
        // and its neighbour must keep the captions shown.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void upGoesBackToTheIndex() {
        Gallery34075_Content pager = controller.get();
        ActionBar bar = pager.getSupportActionBar();
        // Up is shown because MivorioActivity found a parent class other than this screen.
        assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem passes the home id to onOptionsItemSelected.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));

        Intent up = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery34075.class.getName(), up.getComponent().getClassName());
        // MivorioActivity finishes this screen after starting the parent.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void sharesACopyThroughTheFileProvider() throws Exception {
        Gallery34075_Content pager = controller.get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));

        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The SEND intent must grant read access to the content URI it carries.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served under the app's provider authority, not the FileAssetProvider path
        // the index shares through.
        assertEquals("com.mivorio.dev230101.app331956.provider", stream.getAuthority());
        assertArrayEquals(Gallery34075Test.read(app.getAssets().open(Gallery34075Test.PHOTOS + "green_square.jpg")),
                Gallery34075Test.read(app.getContentResolver().openInputStream(stream)));

        // When the copy cannot be written, Share starts nothing and the pager stays open.
        File files = pager.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // Replacing the files directory with a plain file makes writing the copy fail.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        // A failed copy must start nothing.
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertFalse(pager.isFinishing());
    }

    @Test
    public void setsTheWallpaperOnceTheRationaleIsAcceptedAndPermissionGranted() throws Exception {
        Gallery34075_Content pager = controller.get();
        // Requires the screen to show its rationale dialog before it asks for the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale leads to the permission request checked next.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        // Takes the permission-request activity off the queue, so the next read gets the chooser.
        shadowOf(pager).getNextStartedActivity();
        // The grant is applied to the app before the result arrives, in case the screen checks the
        // permission again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy lands in the same public folder as in the index tests.
        assertTrue(new File(Gallery34075Test.wallpaperFolder(), "wallpaper.jpg").exists());
    }
}
