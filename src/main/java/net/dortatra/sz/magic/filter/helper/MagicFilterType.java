/*
 * Selects the camera filter. With BEAUTY, TextureMovieEncoder makes a MagicBeautyFilter; with NONE
 * it holds no filter.
 */
package net.dortatra.sz.magic.filter.helper;

public enum MagicFilterType {
    NONE,
    BEAUTY
}
