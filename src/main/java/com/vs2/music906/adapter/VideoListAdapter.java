/*
 * Supplies ListView rows for Video items, each with a preview image, title, artist name and like
 * count. getView inflates a new row or reuses one, and caches the child views in a ViewHolder
 * stored as the row's tag. It then fills those views from video_list. Tapping a row's button hands
 * the Video and the like text currently shown to an OnClickItem callback.
 */
package com.vs2.music906.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs2.music906.R;
import com.vs2.music906.model.Video;
import com.vs2.music906.support.ImageLoader;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<Video> {
    private final OnClickItem onClickItem;
    LayoutInflater inflater;
    int like = 0;
    private String TAG = getClass().getSimpleName();
    private Activity activity;
    private ArrayList<Video> video_list;
    private ProgressDialog pDialog;

    private final ImageLoader imageLoader;

    public VideoListAdapter(Activity activity, ArrayList<Video> video_list, OnClickItem onClickItem) {
        // The same list goes to ArrayAdapter and to video_list, so both stay in step as long as
        // that one list object is shared.
        super(activity, R.layout.video_list_row, video_list);
        this.video_list = video_list;
        this.activity = activity;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        this.onClickItem = onClickItem;
    }

    @Override
    public Video getItem(int position) {
        return super.getItem(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A fresh holder is made on every call, but it is only filled when a new row is inflated.
        // Recycled rows take their holder from the tag instead.
        ViewHolder holder = new ViewHolder();

        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.video_list_row,
                    null);

            holder.video_preview_img = (ImageView) rowView.findViewById(R.id.video_preview);

            holder.video_btn = (ImageView) rowView.findViewById(R.id.video_btn);
            holder.video_title = (TextView) rowView.findViewById(R.id.video_title);
            holder.artist_name = (TextView) rowView.findViewById(R.id.artist_name);
            holder.likes = (TextView) rowView.findViewById(R.id.likes);

        } else {
            // Relies on the tag set at the end of an earlier getView call for this recycled row.
            holder = (ViewHolder) rowView.getTag();
        }
        // A null like value shows as 0. Otherwise the value is shown followed by a space, which
        // the click handler trims off.
        if (video_list.get(position).getIsLike() != null) {
            holder.likes.setText(video_list.get(position).getIsLike() + " ");
        } else {
            holder.likes.setText("0");
        }

        // Copied to a final local so the anonymous listener can read it.
        final ViewHolder finalHolder = holder;
        holder.video_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the like text as currently displayed, trimmed, rather than re-reading the
                // model. For example, "12 " becomes "12".
                onClickItem.onClickItem(video_list.get(position), finalHolder.likes.getText().toString().trim());
            }
        });

        holder.artist_name.setText(video_list.get(position).getArtistName());
        holder.video_title.setText(video_list.get(position).getVideoTitle());

        // The model's preview link is trimmed and appended to a fixed base URL before the image is
        // loaded.
        imageLoader.DisplayImage("http://media-portal.example/upload_videos/" + video_list.get(position).getVideoImgLink().trim(), holder.video_preview_img);
        Log.e("img url", "http://media-portal.example/upload_videos/" + video_list.get(position).getVideoImgLink().trim());

        // Stores the holder so the next getView call for this recycled view can find it.
        rowView.setTag(holder);
        return rowView;
    }

    @Override
    public int getCount() {
        // The count comes from video_list, overriding ArrayAdapter's own count.
        return video_list.size();
    }

    static class ViewHolder {
        ImageView video_preview_img;
        ImageView video_btn;
        TextView artist_name;
        TextView video_title;
        TextView likes;

    }

    public interface OnClickItem {
        /**
         * likes is the trimmed like-count text from the row, not a number.
         */
        void onClickItem(Video video, String likes);
    }

}
