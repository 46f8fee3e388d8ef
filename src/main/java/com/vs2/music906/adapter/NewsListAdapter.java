/*
 * Binds a list of News items into RecyclerView rows, each showing a Glide-loaded image and a
 * trimmed title. Rows are inflated in onCreateViewHolder and their child views are looked up once
 * in MyViewHolder. onBindViewHolder then fills a row for each position from the list given to the
 * constructor.
 */
package com.vs2.music906.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vs2.music906.R;
import com.vs2.music906.model.News;
import com.vs2.music906.support.ImageLoader;

import java.util.ArrayList;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {
    private final Activity mActivity;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private ArrayList<News> newsList;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Resetting to the filler first clears any image left in a recycled row before the new
        // Glide load starts.
        holder.image_url.setImageResource(R.drawable.image_filler);
        // Loads a half-size thumbnail first, then cross-fades to the full image. All variants are
        // cached on disk, and the filler is shown on error.
        Glide.with(mActivity).load(newsList.get(position).getImgUrl())
                .crossFade()
                .error(R.drawable.image_filler)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.image_filler).into(holder.image_url);
        // Titles must be non-null; leading and trailing whitespace is dropped before display.
        holder.title.setText(newsList.get(position).getTitle().trim());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor. No setter exists, so any
        // changes must be made on that same list object.
        return newsList.size();
    }

    public NewsListAdapter(Activity mActivity, ArrayList<News> newslist) {
        this.newsList = newslist;
        this.mActivity = mActivity;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(mActivity.getApplicationContext());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_url;
        public TextView title;

        /**
         * View lookups happen once per inflated row; the holder is then reused for whatever
         * position the row is bound to.
         */
        public MyViewHolder(View view) {
            super(view);
            image_url = (ImageView) view.findViewById(R.id.img_url);
            title = (TextView) view.findViewById(R.id.news_title);

        }
    }

}
