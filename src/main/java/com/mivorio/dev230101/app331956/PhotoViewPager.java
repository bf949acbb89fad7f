/*
 * A ViewPager with one package-visible field added; paging itself works as in ViewPager.
 */
package com.mivorio.dev230101.app331956;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The pager of the photo screen. activeImageView is the photo being acted on; the screen clears it
 * when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Starts as null and is set and cleared from outside the class.
     */
    ImageView activeImageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
