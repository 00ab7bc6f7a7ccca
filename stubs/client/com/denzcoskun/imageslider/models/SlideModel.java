/*
 * Stand-in for ImageSlider's SlideModel (com.github.denzcoskun:ImageSlideshow, not served): a plain
 * stand-in, one slide's image URL (or drawable) and scale type.
 */
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {
    private String imageUrl;
    private ScaleTypes scaleType;
    private Integer imagePath = 0;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }

    public SlideModel(Integer imagePath, ScaleTypes scaleType) {
        this.imagePath = imagePath;
        this.scaleType = scaleType;
    }

    public Integer getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ScaleTypes getScaleType() {
        return scaleType;
    }
}
