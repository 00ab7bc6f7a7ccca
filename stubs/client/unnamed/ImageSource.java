/*
 * Stand-in for the image picker's ImageProvider (com.github.dhaval2404:imagepicker, JitPack only,
 * not served; the app inlines part of it): a plain stand-in, where the image comes from.
 */
package unnamed;

public enum ImageSource {
    GALLERY, CAMERA, BOTH
}
