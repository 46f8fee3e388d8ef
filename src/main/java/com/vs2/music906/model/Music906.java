/*
 * Mutable holder for a label, an artist and a title, set and read through plain getters and
 * setters that do no checks.
 */
package com.vs2.music906.model;

public class Music906 {
    private String mLabel, mArtist, mTitle;

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmArtist() {
        return mArtist;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
