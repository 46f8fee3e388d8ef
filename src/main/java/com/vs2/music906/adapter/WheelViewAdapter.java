/*
 * A RecyclerView adapter that shows each HomeButton as an image and a title inflated from
 * wheel_item. Taps are reported to the supplied listener with both the item and the tapped view.
 * The list field is the caller's own list, not a copy.
 */
package com.vs2.music906.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs2.music906.R;
import com.vs2.music906.model.HomeButton;

import java.util.List;

public class WheelViewAdapter extends RecyclerView.Adapter<WheelViewAdapter.MyViewHolder> {

    public interface OnClickItem {
        void onClickItem(HomeButton menuItem, View view);
    }

    private final Activity mActivity;
    private final List<HomeButton> list;
    private final OnClickItem onClickItem;

    public WheelViewAdapter(Activity mActivity, List<HomeButton> list, OnClickItem onClickItem) {
        this.mActivity = mActivity;
        this.list = list;
        this.onClickItem = onClickItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed for its layout params, but attach is false because RecyclerView adds
        // the view itself.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.wheel_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HomeButton homeButton = list.get(position);
        holder.image.setImageResource(homeButton.getImage());
        holder.title.setText(homeButton.getTitle());
        // The listener is set again on every bind because holders are recycled; the captured
        // homeButton is the item for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.onClickItem(homeButton, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.wheel_image);
            title = (TextView) view.findViewById(R.id.wheel_title);
        }
    }
}
