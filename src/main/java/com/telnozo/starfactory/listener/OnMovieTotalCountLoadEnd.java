/*
 * Callback interface that delivers a single int count to the implementer.
 */
package com.telnozo.starfactory.listener;

public interface OnMovieTotalCountLoadEnd {
    void totalCountLoadEnd(int count);
}
