/*
 * Feeds a ViewPager with one square banner page per Banner in the list. Each page loads its image
 * through Glide and reports taps by page position to an OnClickItem callback. The screen width is
 * read once at construction and used for both sides of every image. setDataList swaps the backing
 * list and notifies the pager.
 */
package com.vs2.music906.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vs2.music906.R;
import com.vs2.music906.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends PagerAdapter {
    private String bannerUrl;

    /**
     * interface for click item, it will listen which position has clicked
     */
    public interface OnClickItem {
        /**
         * Receives the zero-based index, in the current banner list, of the page whose image was
         * tapped.
         */
        void onClickItem(int position);
    }

    /**
     * Screen width in pixels, taken once in the constructor; being final, it keeps that value for
     * the adapter's lifetime.
     */
    private final int width;
    private final LayoutInflater inflater;
    private final Activity mActivity;
    private final OnClickItem onClickItem;
    private List<Banner> list;

    /**
     * constructor that takes the banners and the click listener
     *
     * @param mActivity
     * @param list
     * @param onClickItem
     */
    public MyAdapter(Activity mActivity, ArrayList<Banner> list, OnClickItem onClickItem) {
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = mActivity;
        this.onClickItem = onClickItem;
        this.list = list;
        // Only the x component of the default display size is kept. For example, a 1080-pixel-wide
        // screen gives 1080 by 1080 banner images.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
    }

    /**
     * method to set the data of the array
     *
     * @param banner (banner objects)
     */
    public void setDataList(List<Banner> banner) {
        // Keeps the caller's list reference instead of copying it. The list must not be null,
        // since size() is called right after.
        list = banner;
        Log.e("size", "" + list.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the inflated view itself, as returned by instantiateItem, so
        // an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly before
        // returning.
        View vi = inflater.inflate(R.layout.item_view_pager, container, false);
        ViewHolder holder = new ViewHolder();
        holder.imgBanner = (ImageView) vi.findViewById(R.id.imgBanner);
        bannerUrl = list.get(position).getAndroid_url();
        String bannerImg = list.get(position).getImg_url();
        // Width and height both take the screen width, which forces a square image.
        holder.imgBanner.getLayoutParams().width = width;
        holder.imgBanner.getLayoutParams().height = width;

        // Glide caches both source and transformed images on disk; image_filler shows while
        // loading and again if the load fails.
        Glide.with(mActivity).load(bannerImg).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.image_filler)
                .placeholder(R.drawable.image_filler).into(holder.imgBanner);
        holder.imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured per page, so the callback gets the index this page was
                // built for.
                onClickItem.onClickItem(position);
            }
        });

        container.addView(vi);
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

    public static class ViewHolder {
        public ImageView imgBanner;
    }
}
