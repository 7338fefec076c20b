/* Stand-in for the GPU image filter (a shader program): it holds no GL state. */
package net.dortatra.sz.magic.filter.base.gpuimage;

public class GPUImageFilter {
}
