package com.dorrilio.lockerkeygen.Model;

/**
 * One image of the dashboard's slider.
 */
public class SliderData {
    /**
     * Final, so a slide's image is set once, in the constructor.
     */
    private final String imgUrl;

    public SliderData(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
