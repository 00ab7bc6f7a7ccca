/*
 * Stand-in for ImageSlider (com.github.denzcoskun:ImageSlideshow, JitPack only, not served): a
 * plain stand-in showing one slide at a time, loaded with Glide, and moving on every period.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slides one at a time in a single ImageView loaded by Glide, and a main-thread Handler
 * advances to the next slide every period while the view is attached; unlike the library's slider,
 * it has no swipeable pager and no page indicator dots.
 */
public class ImageSlider extends RelativeLayout {
    private final ImageView image;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private List<SlideModel> slides = new ArrayList<>();
    private int current;
    private long period;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList) {
        slides = new ArrayList<>(imageList);
        current = 0;
        show();
    }

    public void startSliding(long changeablePeriod) {
        handler.removeCallbacks(next);
        period = changeablePeriod;
        handler.postDelayed(next, period);
    }

    private void showNext() {
        if (!slides.isEmpty()) {
            current = (current + 1) % slides.size();
            show();
        }
        if (period > 0) handler.postDelayed(next, period);
    }

    private void show() {
        if (slides.isEmpty()) {
            image.setImageDrawable(null);
            return;
        }
        SlideModel slide = slides.get(current);
        ScaleTypes type = slide.getScaleType();
        image.setScaleType(type == ScaleTypes.FIT ? ImageView.ScaleType.FIT_XY
                : type == ScaleTypes.CENTER_INSIDE ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        Glide.with(image).load(slide.getImageUrl() != null ? slide.getImageUrl() : slide.getImagePath()).into(image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        if (period > 0) handler.postDelayed(next, period);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
