/*
 * Gson wrapper for the banner response; result is null if the key is absent.
 */
package com.vs2.music906.model;

import java.util.List;

public class BannerRes {
    private List<Banner> result;

    public List<Banner> getResult() {
        return result;
    }
}
