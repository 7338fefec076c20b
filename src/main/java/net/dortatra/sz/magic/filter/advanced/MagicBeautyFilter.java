/* Stand-in for the GPU beauty (skin smoothing) filter: it holds the level that the shader would use. */
package net.dortatra.sz.magic.filter.advanced;

import net.dortatra.sz.magic.filter.base.gpuimage.GPUImageFilter;

public class MagicBeautyFilter extends GPUImageFilter {

    private int mLevel = 50;

    public int setBeautyLevel(int level) {
        mLevel = level;
        return mLevel;
    }

    public int getBeautyLevel() {
        return mLevel;
    }
}
