/*
 * Lists the songs held in the host HomeActivity1's Constant object and tracks one selected row.
 * Touching a row stores its position in mSelected and redraws the list. During drawing, the
 * selected row is highlighted and reports itself through SongPickListener. Selection changes
 * therefore reach the listener only by way of getView.
 */
package com.vs2.music906.componenets;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vs2.music906.HomeActivity1;
import com.vs2.music906.R;
import com.vs2.music906.model.Music906;
import com.vs2.music906.object.Constant;

public class SongsAdapter extends ArrayAdapter<Music906> implements View.OnTouchListener {
    private static final String TAG = "SongsAdapter";
    private final Activity context;
    /**
     * Index of the highlighted row, starting at the first song; SongsDialog reads it when its
     * buttons are pressed.
     */
    public int mSelected = 0;
    private SongPickListener mPickListener;
    private Constant constants;

    public SongsAdapter(Activity context, Music906[] values, SongPickListener pickListener) {
        // values only sets the row count through ArrayAdapter. Row text is read from
        // constants.music906s at the same index, so that array must be at least as long.
        super(context, R.layout.adapter_song, values);
        // The context must be a HomeActivity1, or this cast throws.
        constants = ((HomeActivity1) context).constants;
        this.context = context;
        mPickListener = pickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.adapter_song, parent,
                    false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvLabel = (TextView) rowView.findViewById(R.id.tv_label);
            viewHolder.tvArtist = (TextView) rowView.findViewById(R.id.tv_artist);
            viewHolder.tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
            viewHolder.llAdapter = (LinearLayout) rowView.findViewById(R.id.layout_adapter);

            // The tag is set once at inflation; getView and onTouch both read it back.
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Stored so onTouch can tell which position this recycled row currently shows.
        holder.position = position;
        holder.tvLabel.setText(constants.music906s[position].getmLabel());
        holder.tvArtist.setText(constants.music906s[position].getmArtist());
        holder.tvTitle.setText(constants.music906s[position].getmTitle());

        if (holder.position == mSelected) {
            holder.llAdapter.setBackgroundResource(R.color.button_background);
            // Fires on every redraw of the selected row, not only when the selection changes, so
            // the listener must tolerate repeated calls.
            mPickListener.onSelectedSong(mSelected);
        } else {
            holder.llAdapter.setBackgroundColor(Color.TRANSPARENT);
        }
        // Set on every call so each row, new or recycled, routes its touches to this adapter.
        rowView.setOnTouchListener(this);
        return rowView;
    }

    @Override
    public boolean onTouch(View rowView, MotionEvent event) {

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Any touch event, including down and move, changes the selection. Returning true consumes
        // the event, so the list's own click handling never sees it.
        mSelected = holder.position;
        notifyDataSetChanged();

        return true;
    }

    public interface SongPickListener {
        public void onSelectedSong(int position);
    }

    private static class ViewHolder {

        public int position;
        public TextView tvLabel;
        public TextView tvArtist;
        public TextView tvTitle;
        public LinearLayout llAdapter;
    }
}
