/*
 * Stand-in for ImageSlider's ScaleTypes (com.github.denzcoskun:ImageSlideshow, not served): a plain
 * stand-in.
 */
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    FIT, CENTER_CROP, CENTER_INSIDE
}
