/*
 * Decodes an asset in two passes: the first reads only its bounds, the second reads pixels at a
 * power-of-two sample size chosen from the target view's width. The worker thread puts the result
 * into ImageCache. Back on the main thread it goes onto the view, but only if the view still
 * exists and its tag still names this path.
 */
package com.mivorio.dev230101.app331956;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, scaled down by powers of two while it stays at least as
 * large as its ImageView, and puts it into ImageCache. It is shown only while the view's tag
 * still names this path, since a recycled view may wait for another photo by then.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending task does not keep a closed screen's view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final Context context;
    private final String path;
    /**
     * Pixel width from the view's layout params, read once when the task is built.
     */
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        imageViewReference = new WeakReference<>(imageView);
        // Application context, so the task holds no activity.
        context = imageView.getContext().getApplicationContext();
        this.path = path;
        size = imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles while the next halving still leaves the smaller side at least size: a
            // 1000x800 asset with size 200 goes to 2 (400), then 4 (200), and stops before 8
            // (100).
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached from the worker thread; LruCache synchronizes its own operations.
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // Any read failure gives null, which onPostExecute ignores.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each pass opens the asset again, because the bounds pass has already consumed the first
        // stream.
        try (InputStream input = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewReference.get();
        // A recycled row whose tag now names another path, or no path, keeps what it shows.
        if (drawable != null && imageView != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
