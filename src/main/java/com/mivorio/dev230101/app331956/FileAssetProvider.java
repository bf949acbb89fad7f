/*
 * Serves files packaged in the app's assets through a content provider, taking the URI path
 * without its leading slash as the asset name. The open methods return an asset descriptor, query
 * returns a single-row cursor, and every file is reported as a JPEG image. Insert returns null and
 * delete and update return zero. onCreate must run before any open or query, since it caches the
 * AssetManager they share.
 */
package com.mivorio.dev230101.app331956;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate and null until then.
   */
  private AssetManager assetManager;

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public String getType(Uri uri) {
    // Fixed for every URI; query reports the same value in its mime_type column.
    return "image/jpeg";
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    // A path of /img/a.jpg becomes the asset name img/a.jpg.
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try {
      return assetManager.openFd(fileName);
    } catch (IOException exception) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try {
      return assetManager.openFd(fileName);
    } catch (IOException exception) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // Returns null; the two asset-file methods above do not call it.
    return null;
  }

  private static String buildErrorMessage(Uri uri) {
    // Formats the URI into a string resource through the application singleton.
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Stays 0 if the asset cannot be opened or has zero length, which drops the _size column
    // below.
    long size = 0;
    String fileName = uri.getPath().substring(1);
    if (fileName != null) {
      try {
        AssetFileDescriptor afd = assetManager.openFd(fileName);
        if (afd != null) {
          size = afd.getLength();
          try {
            // Only the length is needed, so the descriptor is closed at once and a failure to
            // close is ignored.
            afd.close();
          } catch (IOException exception) {
          }
        }
      } catch (IOException exception) {
      }
    }

    // The size column is only reported when the asset length is known.
    String[] columns = size == 0 ? new String[]{"_display_name", "mime_type", "_data"}
            : new String[]{"_display_name", "_size", "mime_type", "_data"};
    MatrixCursor cursor = new MatrixCursor(columns);
    // Display name and _data both hold the last path segment, so img/a.jpg yields a.jpg in each.
    cursor.addRow(size == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
            : new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
