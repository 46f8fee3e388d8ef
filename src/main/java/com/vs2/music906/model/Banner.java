/*
 * Gson-filled banner: an image URL and the link opened on tap.
 */
package com.vs2.music906.model;

public class Banner {
    private String img_url;
    private String android_url;

    public String getImg_url() {
        return img_url;
    }

    public String getAndroid_url() {
        return android_url;
    }
}
