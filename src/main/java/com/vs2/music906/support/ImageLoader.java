/*
 * Loads URL images into views through Glide, using the context given at construction.
 */
package com.vs2.music906.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vs2.music906.R;

public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * The image_filler drawable shows while the load is pending.
     */
    public void DisplayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.image_filler).into(imageView);
    }
}
