/*
 * Template for every screen: onCreate lays the detail style over the theme before super.onCreate,
 * then asks the subclass for its layout, toolbar choice and parent list, and posts onDelayedAdLoad
 * to the decor view. Both the Up arrow and the home item depend on getParentClassName, which walks
 * the subclass's parent list. ThemeChecker matches theme names without needing an activity.
 */
package com.mivorio.dev230101.app331956;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets the screen's layout, its action bar and title, the detail style,
 * and Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the app's theme is of a kind, by the kind's name within the theme's name.
     */
    public static class ThemeChecker {
        public boolean isTheme(Context context, String name) {
            int themeId = ThemeResolver.resolve(context);
            // A themeId of 0 means no theme resource, which getResourceEntryName would reject; the
            // names are lowercased with Locale.US, so "dark" matches a theme named Theme.Dark.
            return themeId != 0 && context.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyStyle must run before super.onCreate and setContentView, so every view inflated
        // later already sees the detail overrides.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // Up appears only when the list names a parent other than this screen.
            actionBar.setDisplayHomeAsUpEnabled(getParentClassName() != null);
        }
        getWindow().getDecorView().post(this::onDelayedAdLoad);
    }

    /**
     * The first class of getParentClassNamesArray() that is not this screen, or null when Up
     * has nowhere to go.
     */
    private String getParentClassName() {
        // For a list of {this screen, the index}, the index is returned; a list naming only this
        // screen gives null and hides Up.
        if (isParentReachable()) {
            for (String className : getParentClassNamesArray()) {
                if (!className.equals(getClass().getName())) {
                    return className;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parent = getParentClassName();
        if (item.getItemId() == android.R.id.home && parent != null) {
            // CLEAR_TOP brings back an existing parent instance instead of stacking a new one, and
            // finish removes this screen.
            startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Runs once the screen is laid out, for ads that load after the content.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
