/*
 * Callback that receives the position picked in the photo index.
 */
package com.mivorio.dev230101.app331956;

/**
 * Told which photo of the index the user picked.
 */
public interface IndexListener {
    void onIndexChanged(int index);
}
