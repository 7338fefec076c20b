/*
 * Callback interface that passes one int position to its share-click handler.
 */
package com.telnozo.starfactory.listener;

public interface OnMovieShareListener {
    /**
     * 激励分享
     *
     * @param position
     */
    void onShareClick(int position);
}
