/*
 * Builds a pager page from its arguments bundle alone, so a page the system recreates shows the
 * same photo, title, caption and caption state. onCreateView decodes the asset, fills in the text
 * and applies the stored caption state. setCaptionsVisible writes that state back into the
 * arguments and, when a view exists, shows or hides the panel. onDestroyView drops the panel, so
 * later calls update only the arguments.
 */
package com.mivorio.dev230101.app331956;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the photo pager: the photo from assets at full size, its title and caption over it.
 * A long-press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private View captionPanel;

    /**
     * The image cache holds thumbnails only, so the full-size photo is not taken from it.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // The arguments are the page's only state: a fragment the system rebuilds gets its
        // arguments back but not values set in any other way.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // Decodes at full resolution; if the asset path is missing, the ImageView stays empty.
        try (InputStream input = getResources().getAssets().open(args.getString(ARG_ASSET_PATH))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            // The page shows its title and caption without the photo.
        }
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation on first display, since the panel has only just been inflated.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
        // The context menu belongs to the hosting activity, not to this fragment.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionsVisible stops touching a discarded view while the fragment
        // lives on without one.
        captionPanel = null;
    }

    /**
     * Also kept for a view made later, as the pager may ask before the page has its view.
     */
    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Written before the null check, so a view that onCreateView builds later reads the latest
        // state.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captionPanel == null) {
            return;
        }
        final View panel = captionPanel;
        // Cancelling stops any fade in progress, and its end action does not run, so a quick
        // second toggle cannot hide a panel that was just shown.
        panel.animate().cancel();
        if (animate) {
            // A hidden panel is made visible at alpha 0 so that a fade-in has something to show; a
            // panel already visible fades from its current alpha.
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setAlpha(0f);
                panel.setVisibility(View.VISIBLE);
            }
            // GONE is set only after a fade-out ends, so the panel keeps its layout while it
            // fades.
            panel.animate().alpha(visible ? 1f : 0f)
                    .withEndAction(() -> panel.setVisibility(visible ? View.VISIBLE : View.GONE));
        } else {
            // Alpha returns to 1 in case a cancelled fade left it part-way.
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
