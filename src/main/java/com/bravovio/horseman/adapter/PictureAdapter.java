/*
 * Shows each url of a string array as a fixed-height, center-cropped picture in a RecyclerView,
 * with the row view built in code rather than inflated. setList swaps the whole array and redraws.
 * Each bind loads its url through Glide and fixes the url that the tap listener will receive.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Grid of a notice's pictures, loaded from their urls; a tap hands the picture's url to the
 * listener.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.Holder> {

    private final Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private String[] mUrls = new String[0];
    private itemOnClickListener mListener;

    public PictureAdapter(Context context) {
        mContext = context;
    }

    public void setList(String[] urls) {
        // A null array counts as no pictures.
        mUrls = urls != null ? urls : new String[0];
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(itemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        // The row is 100dp tall in pixels, with a margin of a twenty-fifth of that. For example,
        // density 2 gives 200 px rows with 8 px margins on every side.
        int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
        int margin = size / 25;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        lp.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured so the click reports the url this row was bound to, even after the holder is
        // reused.
        final String url = mUrls[position];
        // The placeholder drawable shows while the picture loads and the error drawable shows if
        // the load fails. The cast relies on onCreateViewHolder always creating an ImageView.
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.picture_loading).error(R.drawable.picture_error))
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface itemOnClickListener {
        void onClick(String url);
    }
}
