/* Stand-in for the GL helpers: a texture id is a number, no GL texture is made. */
package net.dortatra.sz.magic.utils;

public class OpenGlUtils {

    private static int sTextures;

    public static synchronized int getExternalOESTextureID() {
        return ++sTextures;
    }
}
