package com.ixnezo.upperclass;

import java.io.Serializable;

/**
 * One banner image as the banner server lists it.
 */
public class BannerImgDown implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Page opened when the banner is tapped. */
    public String str_url;
    /** File name the image is saved under. */
    public String str_img_name;
    /** Where the image is downloaded from. */
    public String down_url;
}
