/*
 * Immutable pair of a drawable resource id and a title, for one entry shown by WheelViewAdapter.
 */
package com.vs2.music906.model;

public class HomeButton {
    private int image;
    private String title;

    public HomeButton(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
