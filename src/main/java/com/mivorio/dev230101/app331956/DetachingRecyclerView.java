/*
 * Drops its adapter every time it is detached from a window, after the normal RecyclerView detach
 * work has run.
 */
package com.mivorio.dev230101.app331956;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onDetachedFromWindow() {
    // The superclass runs first; passing true to swapAdapter also removes and recycles the child
    // views the old adapter created.
    super.onDetachedFromWindow();
    // Disconnect the adapter from this view once it leaves the window.
    swapAdapter(null, true);
  }
}
