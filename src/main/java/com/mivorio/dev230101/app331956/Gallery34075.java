/*
 * Shows the bundled gallery photos as a square-thumbnail grid, and lets the user open, share or
 * set each one as wallpaper. A tap passes the cell's adapter position to onIndexChanged, which
 * starts the detail activity. A long press opens a context menu whose group id picks the action
 * and whose item id carries the position. Setting a wallpaper may first pass through a storage
 * permission request. It then copies the asset into the public Pictures folder, registers the copy
 * with MediaStore and offers an ACTION_ATTACH_DATA chooser, or writes the asset directly through
 * WallpaperManager. Sharing hands a chooser a provider content URI built from the asset path.
 */
package com.mivorio.dev230101.app331956;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery34075 extends MivorioActivity
		implements IndexListener
{
	/**
	 * Computed once at class load and never changed here; it gates the wallpaper menu entry,
	 * setAsWallpaper and setWallpaperViaChooser, and the static nested holder reads it too.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static boolean shareEnabled = true;
	private static ThemeChecker themeChecker = new ThemeChecker();

	/**
	 * -1 means no theme resolved yet; onCreate fills it in once through ThemeResolver.
	 */
	int themeId = -1;


	// UI elements - must be protected for subclasses
	protected RecyclerView recyclerView;
	/**
	 * Chosen in onCreate from layoutMode: a grid with columnCount spans for mode 1, otherwise a
	 * vertical list.
	 */
	protected RecyclerView.LayoutManager layoutManager;

	// thumbnail grid adapter
	GalleryAdapter adapter;

	// so we know what to do with a permission request result
	int pendingRequestCode;
	/**
	 * The adapter position saved when wallpaper is requested, so a later permission grant can
	 * resume with the same photo.
	 */
	private int pendingItemId;

	private int lastIndex = -1;

	/**
	 * True only while a direct WallpaperManager write started here is in flight; it is cleared on
	 * failure or by the receiver, so the success toast never follows wallpaper changes made
	 * elsewhere.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	/**
	 * Request code 2 matches the one used in onContextItemSelected, and only one permission is
	 * asked for, so only grantResults[0] is checked; a denial silently drops the request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == 2)
		{
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				setAsWallpaper(pendingItemId);
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private Uri prepareImageFile(int index, boolean isWallpaper)
	{
		String assetPath = getAssetPath(index);

		if (!assetPath.equals(""))
		{
			Uri assetUri = Uri.parse(assetPath);

			if (assetUri != null)
			{
				File dest = null;
				String prefix;
				String suffix;

				String lastPathSegment = assetUri.getLastPathSegment();
				suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				if (isWallpaper)
				{
					if ((lastPathSegment == null) || ("".equals(lastPathSegment)))
					{
						prefix = "wallpaper";
						suffix = ".jpg";
					}
					else
					{
						prefix = "wallpaper";
						suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					}
				}
				else
				{
					if ((lastPathSegment == null) || ("".equals(lastPathSegment)))
					{
						prefix = "image";
						suffix = ".jpg";
					}
					else
					{
						prefix = lastPathSegment;
					}
				}

				File folder;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the same Pictures path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					folder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "New York City Wallpapers");
				}
				else
				{
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "New York City Wallpapers");
				}
				if (!folder.exists())
				{
					// Creates the folder and any missing parents before buildUniqueUri probes
					// names inside it.
					folder.mkdirs();
				}

				String basePath = folder.getAbsolutePath();
				String uri = null;
				if (basePath != null)
					uri = buildUniqueUri(basePath, prefix, suffix);

				Uri outUri = null;
				if (uri != null)
				{
					outUri = Uri.parse(uri);
					if (outUri != null)
					{
						dest = new File(outUri.getPath());
					}
				}

				if (dest != null)
				{
					// do the copy
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(assetPath), dest);
						// Asks the media scanner to index the new file; findMediaStoreUri also
						// inserts a row itself if none exists yet.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
						// Resetting to null makes the caller treat a failed or partial copy as no
						// file at all.
						outUri = null;
					}
				}

				// Null when the copy failed.
				return outUri;
			}
		}

		return null;
	}

	/**
	 * Turns a file path into a MediaStore content URI, as the ACTION_ATTACH_DATA chooser needs. It
	 * first queries for a row whose DATA column equals the absolute path and returns
	 * EXTERNAL_CONTENT_URI/<id> on a match. Otherwise it inserts a new row, but only for a file
	 * that exists, and returns null for a missing file.
	 */
	private static Uri findMediaStoreUri(Context context, File file)
	{
		String path = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{path}, null);

		// The cursor is closed on the match path and on the no-match path before the method moves
		// on.
		if (c != null && c.moveToFirst())
		{
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (c != null) c.close();

		// only register files that exist
		if (file.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);

			return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static String buildUniqueUri(String folder, String prefix, String suffix)
	{
		int count = 0;
		String fileName = prefix + suffix;
		File file = new File(folder, fileName);
		while (file.exists())
		{
			count++;
			fileName = prefix + count + suffix;
			file = new File(folder, fileName);
		}

		return "file://" + folder + File.separator + fileName;
	}

	/**
	 * Streams the asset into dest in 8 KB chunks. Any IOException is printed and rethrown so
	 * prepareImageFile's catch can null the result; dest may be left partly written.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			while ((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Maps a position to "Gallery34075/gallery_0/<name>" from the photo_files array, and returns
	 * "" for an empty entry, which every caller treats as "no image". The grid is built from
	 * photo_index_files, so positions here rely on both arrays keeping the same order and length;
	 * an index past the end throws.
	 */
	private String getAssetPath(int index)
	{
		Resources res = getResources();

		String[] fileNames = res.getStringArray(R.array.Gallery34075_photo_files);

		if (!fileNames[index].equals(""))
		{
			return "Gallery34075/gallery_0/" + fileNames[index];
		}

		return "";
	}

	/**
	 * Before Gingerbread, WallpaperHelper decides between the chooser and a direct stream write;
	 * from Gingerbread on, the chooser path is always taken.
	 */
	private void setAsWallpaper(int index)
	{
		if (!wallpaperEnabled)
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			if (WallpaperHelper.useSetAsChooser())
				setWallpaperViaChooser(index);
			else
			{
				String path = getAssetPath(index);

				if (!path.equals(""))
				{
					try
					{
						// Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast the
						// write causes finds the flag already set.
						wallpaperPending = true;

						InputStream input = getResources().getAssets().open(path);
						try
						{
							WallpaperManager.getInstance(this).setStream(input);
						}
						finally
						{
							input.close();
						}

						getActivityTitleForAnalytics();
					}
					catch (IOException ioe)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		else
		{
			setWallpaperViaChooser(index);
		}
	}

	/**
	 * Needs a MediaStore URI for the copied file, and shows a failure toast when one can't be
	 * obtained. If no activity can handle the chooser, it falls back to WallpaperHelper's handler,
	 * or else writes the asset directly like the pre-Gingerbread path.
	 */
	private void setWallpaperViaChooser(int index)
	{
		if (!wallpaperEnabled)
			return;

		String path = getAssetPath(index);

		if (!path.equals(""))
		{
			Uri uri = prepareImageFile(index, wallpaperEnabled);
			Uri mediaUri = uri != null ? findMediaStoreUri(this, new File(uri.getPath())) : null;

			if (mediaUri != null)
			{
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(mediaUri, "image/*");
				wallpaperIntent.putExtra("mimeType", "image/*");
				// Lets whichever app the user picks read the MediaStore entry through the granted
				// URI.
				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try
				{
					startActivity(chooser);
				}
				catch (ActivityNotFoundException anfe)
				{
					if (WallpaperHelper.hasFallbackHandler())
					{
						WallpaperHelper.launchFallback(this);
					}
					else
					{
						try
						{
							if (!path.equals(""))
							{
								try
								{
									wallpaperPending = true;
									InputStream input = getResources().getAssets().open(path);
									try
									{
										WallpaperManager.getInstance(this).setStream(input);
									}
									finally
									{
										input.close();
									}
									getActivityTitleForAnalytics();
								}
								catch (IOException ioe)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (NullPointerException e)
						{
						}
					}
				}
			}
			else
			{
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}





	/**
	 * Runs on every system wallpaper change while registered, but shows the success toast only for
	 * a write this activity marked as pending.
	 */
	final class WallpaperResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Resolves the detail activity class by name and passes the tapped position as
	 * "index_position"; CLEAR_TOP brings an existing instance forward instead of stacking another.
	 * If the class can't be found, the tap does nothing.
	 */
	@Override
	public final void onIndexChanged(int index)
	{
		try
		{
			Class<?> cls = Class.forName("com.mivorio.dev230101.app331956.Gallery34075_Content");

			Intent activityIntent = new Intent(this, cls);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activityIntent.putExtra("index_position", index);

			ActivityLauncher.start(this, activityIntent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery34075_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Up navigation to the parent is offered only when the material theme is active.
	 */
	protected boolean isParentReachable()
	{
		return themeChecker.isTheme(this, "material");
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The group id picks the action (1 wallpaper, 3 share), matching the menu.add calls in
	 * ThumbnailHolder, and the item id carries the adapter position. -1 is
	 * RecyclerView.NO_POSITION, so such items are passed to super untouched.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		// opt out if we have a bad item ID
		if (itemId == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId())
		{
			case 1 : // wallpaper
				if (wallpaperEnabled)
				{
					pendingRequestCode = 2;
					pendingItemId = itemId;

					// Without storage permission, a rationale dialog comes first when Android asks
					// for one; only its OK button triggers the request. Otherwise the request is
					// made at once. Either way the result arrives in onRequestPermissionsResult
					// with code 2, and the wallpaper is set from there.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String description = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery34075.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(description)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create().show();
						}
						else
						{
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					}
					else
					{
						setAsWallpaper(itemId);
					}
				}
				break;
			case 2 :
				// no action
				break;
			case 3 : // share
				if (shareEnabled)
				{
					Intent shareIntent = createShareIntent(itemId);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			default :
				return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds a SEND chooser whose stream is a content URI made of the app's asset provider
	 * authority plus the asset path, always typed image/jpeg. It returns null for an empty asset
	 * entry, so the caller starts nothing.
	 */
	private Intent createShareIntent(int itemId)
	{
		if (!shareEnabled) return null;

		Intent shareIntent = null;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");

		String assetPath = this.getAssetPath(itemId);
		if (!assetPath.equals(""))
		{
			intent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.parse("content://com.mivorio.dev230101.app331956.provider.FileAssetProvider/" + assetPath)
			);

			shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
		}

		return shareIntent;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, changeFilter);

		if (themeId == -1)
			themeId = ThemeResolver.resolve(this);

		setToolbarTitle(R.string.Gallery34075_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (null != recyclerView)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The grid is a third of the shorter side, and the column count is rounded up so the
			// cells fill the width exactly. Example: 1000x1800 gives min(333, 600) = 333; 1000/333
			// = 3, but 3 < 3.003, so there are 4 columns and 1000/4 = 250 pixels per thumbnail.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			int monitorWidthPixels = display.getWidth();
			columnCount = monitorWidthPixels / thumbnailSize;
			if (columnCount < (double) monitorWidthPixels / thumbnailSize)
				columnCount++;

			thumbnailSize = monitorWidthPixels / columnCount;

			recyclerView.setHasFixedSize(true);
			// 0 = list, 1 = grid
			switch (layoutMode)
			{
				case 0 :
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1 :
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default :
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, thumbnailSize, this);

			if (layoutMode == 1)
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));

			recyclerView.setAdapter(adapter);
		}
		// The same banner slot is loaded again in onDelayedAdLoad.
		AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem menu)
	{
		return super.onOptionsItemSelected(menu);
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onStop()
	{
		super.onStop();
	}

	protected void setContentView()
	{
		// The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Static, so it reaches the activity only through the IndexListener it is given, yet it reads
	 * the shared static flags. It has one cell per entry in photo_index_files.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter
	{

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		int photoFilesResId = R.array.Gallery34075_photo_index_files;
		String[] photoFiles;
		private int thumbnailSize;
		private IndexListener itemClickListener;

		public GalleryAdapter(Context context, int thumbnailSize, IndexListener itemClickListener)
		{
			inflater = LayoutInflater.from(context);
			// A process-wide cache instance shared across adapters, keyed by asset path.
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		/**
		 * The view's tag records the path it currently expects. On a cache hit the drawable is set
		 * at once and the tag cleared. On a miss the tag stays, and the view is left to the
		 * ThumbnailLoadTask handed to the cache.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null)
				return;

			String path = "Gallery34075/gallery_0/" + photoFiles[position];

			ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, path);
			thumbnailHolder.thumbnail.setTag(path);

			BitmapDrawable image = imageCache.get(path, task);
			if (image != null)
			{
				thumbnailHolder.thumbnail.setImageDrawable(image);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);

			return new ThumbnailHolder(view, thumbnailSize, itemClickListener);
		}

		/**
		 * Each cell's image is forced to a thumbnailSize square, so the grid columns computed in
		 * onCreate fill the row.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private IndexListener itemClickListener;
			public ThumbnailHolder(View itemView, int thumbnailSize, IndexListener itemClickListener)
			{
				super(itemView);

				this.itemClickListener = itemClickListener;

				itemView.setOnClickListener(this);

				// The context menu is attached only when at least one of its actions can appear.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v)
			{
				if (itemClickListener != null)
				{
					int position = getAdapterPosition();
					itemClickListener.onIndexChanged(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
			{
				// The position becomes the menu item id, and the group ids 1 and 3 tell
				// onContextItemSelected which action to run.
				final int itemId = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Filled in by onCreate; layoutMode stays 1 in this class, so the grid layout manager and
	 * spacing are used.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;
}
