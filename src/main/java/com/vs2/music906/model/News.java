/*
 * Immutable news entry of a title and an image URL, built from each JSON item in NewsListActivity.
 */
package com.vs2.music906.model;

public class News {
    private String title, img_url;

    public News(String title, String img_url) {
        this.title = title;
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return img_url;
    }
}
