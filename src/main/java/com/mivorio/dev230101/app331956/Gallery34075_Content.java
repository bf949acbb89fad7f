/*
 * Full-screen photo pager for one gallery. A ViewPager pages through fragments built from three
 * parallel string arrays of asset files, titles and captions, and a caption toggle reaches live
 * fragments through a weak-reference cache. Menu and context-menu actions can share a photo, which
 * copies it to a file exposed through a FileProvider. They can also set it as wallpaper after a
 * storage-permission check, either by streaming the asset to WallpaperManager or by saving it to
 * public Pictures, registering it with MediaStore and offering a Set As chooser. A
 * wallpaper-changed receiver, registered in onCreate and removed in onDestroy, confirms direct
 * wallpaper writes with a toast, and caption visibility survives recreation through saved state.
 */
package com.mivorio.dev230101.app331956;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery34075_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int currentPosition = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;

    /**
     * When true, onCreate jumps to the page named by the index_position intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed at construction from DeviceCapabilities; gates the wallpaper menu items and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Because captionsEnabled is false, captionsShown starts false and onCreateOptionsMenu removes
     * the captions item.
     */
    private boolean captionsEnabled = false;

    /**
     * Shared by all instances of this activity; used only by isParentReachable.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    @Override
    public void onPageScrollStateChanged(int state) {   }
    /**
     * Applies the current caption state to this page and to the next one without animation.
     * updatePageFragment ignores position + 1 when position is the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePageFragment(position, captionsShown, false);
        updatePageFragment(position + 1, captionsShown, false);
    }
    /**
     * Clears pager.activeImageView, then applies the caption state to the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        pager.activeImageView = null;
        updatePageFragment(position, captionsShown, false);
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write so only that change produces the success
     * toast; cleared on failure or once the toast is shown.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before each request, matching the case handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Consumes wallpaperPending, so wallpaper changes not started by launchLegacyWallpaperIntent
     * show nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page position to a weak fragment reference, so the captions toggle can reach
         * pages that are still alive without keeping destroyed ones in memory. Entries stay in the
         * map after destroyItem but then yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment when the page is already created, which
            // lets updatePageFragment use this call as a lookup.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> oldFragment = fragmentCache.get(position);
                if (oldFragment != null) oldFragment.clear();
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public int getCount() {
            // The page count is the length of the file-name array. The title and caption arrays
            // need at least as many entries, because getItem indexes all three with the same
            // position.
            return getResources().getStringArray(R.array.Gallery34075_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldFragment = fragmentCache.get(position);
            if (oldFragment != null) oldFragment.clear();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery34075_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery34075_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery34075_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // For example, position 2 with the file entry bridge.jpg gives the asset path
                    // Gallery34075/gallery_0/bridge.jpg. The new fragment starts with the current
                    // caption state and the shared imageCache.
                    fragment = PhotoViewerFragment.newInstance("Gallery34075/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageCache);
                }
            }
            return fragment;
        }
    }

    private boolean captionsShown = false;
    private ImageCache imageCache = null;

    public Gallery34075_Content() {
      // The real values are set again in onCreate; imageCache stays null until then.
      captionsShown = captionsEnabled;
      imageCache = null;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id
        // passes through unchanged.
        int styleId = super.getDetailOverridesResId();
        switch (styleId) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage: styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
            case R.style.DetailOverrides_UnpinnedNoImage: styleId = R.style.DetailOverrides_PinnedNoImage;
                break;
        }
        return styleId;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getResources().getString(R.string.Gallery34075_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {  return true; }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the active theme is material.
        return themeChecker.isTheme(this, "material");
    }

    private void updatePageFragment(int position, boolean showCaptions, boolean animate) {
        // This bounds check keeps instantiateItem from being asked for a page that does not exist.
        // With 10 photos, positions 0 to 9 pass and 10 is ignored.
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    /**
     * Copies in 8192-byte chunks. An IOException is logged and rethrown, so saveImage skips the
     * media-scan broadcast and returns null.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        final int BUFFER = 8192;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] data = new byte[BUFFER];
            int count;
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream. Writing only count bytes keeps a short final chunk
            // from carrying stale buffer data.
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Input is closed before output, and closing the buffered output flushes its remaining
            // bytes to the file.
            try {
                if (inputStream != null){
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and builds
     * its content URI; for example, id 42 gives EXTERNAL_CONTENT_URI/42. With no row but an
     * existing file, it inserts a row and returns the new URI; otherwise it returns null.
     */
    private static Uri getMediaUri(Context context, File mediaFile) {
        String filePath = mediaFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri result = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (mediaFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        // The cursor is closed on every path, including when a row was inserted.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static String uniqueFilePath(String directory, String fileName, String fileType) {
        String name = fileName + fileType;
        File savedFile = new File(directory, name);
        int count = 0;
        while (savedFile.exists()) {
            count++;
            name = fileName + count + fileType;
            savedFile = new File(directory, name);
        }
        return "file://" + directory + File.separator + name;
    }

    // Note: EXTERNAL_STORAGE permission required
    private Uri saveImage(int position, boolean isWallpaper) {
        Uri result = null;
        String filePath = getPhotoAssetPath(position);
        if (!filePath.equals("")) {
            Uri uri = Uri.parse(filePath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                String fileType = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper saves keep the asset's extension under the base name wallpaper, so
                // bridge.png becomes wallpaper.png, or wallpaper1.png if that exists. Other saves
                // keep the asset's own name.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileType = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileType = ".jpg";
                    }
                } else if (fileName != null && !"".equals(fileName)) {
                    // fileName and fileType ok
                } else {
                    fileName = "image";
                    fileType = ".jpg";
                }
                File savedFile;
                // API 8 and above use the public Pictures directory; older devices build the same
                // location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    savedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "New York City Wallpapers");
                } else {
                    savedFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "New York City Wallpapers");
                }
                // Creates the folder and any missing parents on first save.
                if (!savedFile.exists()) {
                    savedFile.mkdirs();
                }
                String path = savedFile.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, fileName, fileType);
                }
                if (path != null) {
                    result = Uri.parse(path);
                    if (result != null) {
                        savedFile = new File(result.getPath());
                    } else {
                        savedFile = null;
                    }
                } else {
                    result = null;
                    savedFile = null;
                }
                if (savedFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(filePath), savedFile);
                        // The media scan broadcast is sent only after a successful copy, so the
                        // image then shows up to media apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(result);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        // If the permission is already granted, the code goes straight to setWallpaper. Otherwise
        // the request result arrives in onRequestPermissionsResult with code 2.
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, the request is made only after the user taps OK in
            // the dialog; Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery34075_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), listener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        // Both buttons use the same listener, which is why the listener checks which button was
        // pressed.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only one permission is requested, so the first grant result decides. The page is
                // read from the pager when the result arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Copies the asset into private app storage and returns a SEND intent carrying a FileProvider
     * content URI with read access granted. Returns null when sharing is off, the position has no
     * asset, or any step throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String filePath = getPhotoAssetPath(position);
            if (!filePath.equals("")) {
                // The file name is the current time in milliseconds plus the asset's extension, so
                // bridge.jpg shared at time 12345 becomes 12345.jpg and repeated shares get
                // distinct names.
                String shareFileName = System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("."));
                File shareFile = new File(getFilesDir(), shareFileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(filePath);
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    fos = new FileOutputStream(shareFile);
                    while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    is.close();
                    // The authority is the package name plus .provider, which has to match the
                    // FileProvider authority this app declares.
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                } finally {
                    // These closes cover the failure paths; exceptions from them are ignored.
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return null;
    }

    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns an empty string for a position outside the array or a blank entry, and each caller
     * checks for that before using the path.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery34075_photo_files);
        String assetPath = "";
        if (position >= 0 && position < photoFiles.length && !photoFiles[position].equals("")) {
            assetPath = "Gallery34075/gallery_0/" + photoFiles[position];
        }
        return assetPath;
    }

    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // A direct WallpaperManager write is used only below API 9 when WallpaperHelper does
            // not ask for the chooser. Every other case saves the image and offers Set As.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
                launchLegacyWallpaperIntent(position);
            } else {
                launchSetAsIntent(position);
            }
        }
    }

    private void launchLegacyWallpaperIntent(int position) {
        String filePath = getPhotoAssetPath(position);
        if (!filePath.equals("")) {
            try {
                // Set before setStream so the change broadcast triggered by this write finds it
                // true and shows the success toast.
                wallpaperPending = true;
                InputStream inputStream = getResources().getAssets().open(filePath);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    // The stream is closed whether or not setStream throws.
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // Reset so a later wallpaper change does not report success.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void launchSetAsIntent(int position) {
        if (wallpaperEnabled) {
            String filePath = getPhotoAssetPath(position);
            if (!filePath.equals("")) {
                // wallpaperEnabled is true at this point, so the image is saved under the
                // wallpaper base name.
                Uri imageUri = saveImage(position, wallpaperEnabled);
                // The Set As target receives the MediaStore content URI. A null from either saving
                // or the lookup ends in the failure toast.
                Uri mediaUri = imageUri != null ? getMediaUri(this, new File(imageUri.getPath())) : null;
                if (mediaUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Read and write grants travel with the URI so the receiving app can open it.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.launchFallback(this);
                        } else {
                            try {
                                launchLegacyWallpaperIntent(position);
                            } catch (NullPointerException np) {
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();

        setToolbarTitle(R.string.Gallery34075_activity_title);

        if (savedInstanceState != null) {
            // The CaptionState key is written by onSaveInstanceState; a missing key defaults to
            // shown.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        // Must be set before the adapter creates fragments, because getItem passes imageCache to
        // each one.
        imageCache = ImageCache.getInstance(this);

        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, receiverFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels; for example, this gives 32px at a density
        // of 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The index_position extra picks the starting page. An absent extra or -1 leaves
                // the pager on page 0.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Repeats the CaptionState read done in onCreate, with the same default of true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on; item id and order are
            // 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This local variable shadows the field of the same name.
        int currentPosition = pager.getCurrentItem();
        if (currentPosition != -1) {
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem menuItem;
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code with id R.id.share and kept in the toolbar with an
            // icon.
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share); // group, itemid, order, title
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                // The visible page animates. The loop then updates every other still-live cached
                // fragment without animation, skipping the current page because it is already
                // done.
                updatePageFragment(position, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> reference = adapter.fragmentCache.get(i);
                    if (reference != null) {
                        cachedFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                    if (i != position && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same content banner slot as onCreate does.
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

}
