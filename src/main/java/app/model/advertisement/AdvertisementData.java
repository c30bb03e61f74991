package app.model.advertisement;

/**
 * The advertisement images shown in the dashboard's slider; an image not set is null.
 */
public class AdvertisementData {
    /**
     * There are four fixed slots, and callers must skip any that are null.
     */
    private String image1, image2, image3, image4;

    public String getImage1() { return image1; }
    public String getImage2() { return image2; }
    public String getImage3() { return image3; }
    public String getImage4() { return image4; }
}
