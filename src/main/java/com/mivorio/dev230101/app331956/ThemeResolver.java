/*
 * Reads the application's theme resource id from the manifest data; the id is 0 when the
 * application declares no theme.
 */
package com.mivorio.dev230101.app331956;

import android.content.Context;

/**
 * Finds the theme the app runs under: the one the manifest gives the application.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolve(Context context) {
        return context.getApplicationInfo().theme;
    }
}
