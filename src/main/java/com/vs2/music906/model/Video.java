/*
 * Immutable video entry holding an id, artist, title, thumbnail link, video link and like flag,
 * all as strings.
 */
package com.vs2.music906.model;

public class Video {
    /**
     * is_like is kept as text, not as a boolean, so callers must compare it as a string.
     */
    private String id, artist_name, video_title, video_img_link, link, is_like;

    public Video(String id, String artist_name, String video_title, String video_img_link, String link, String is_like) {
        this.id = id;
        this.artist_name = artist_name;
        this.video_title = video_title;
        this.video_img_link = video_img_link;
        this.link = link;
        this.is_like = is_like;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getArtistName() {
        return artist_name;
    }

    public String getVideoTitle() {
        return video_title;
    }

    public String getVideoImgLink() {
        return video_img_link;
    }

    public String getIsLike() {
        return is_like;
    }
}
