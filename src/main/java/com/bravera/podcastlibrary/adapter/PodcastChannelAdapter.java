/*
 * Binds a list of podcast channels to RecyclerView rows of an image plus a title bar, and passes
 * row taps to an optional listener. Items with id -2 collapse to a 53 dp row with all content
 * hidden. Every third position, starting at 0, shows the title in a long bar one cell wide, and
 * the rest use a short top bar. changeDrawable swaps each bar's background using the call that
 * matches the device's API level, below or from 16.
 */
package com.bravera.podcastlibrary.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.AppConstant;
import com.bravera.podcastlibrary.Utility.ImageHelper;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.model.db.Channel;

import java.util.ArrayList;

public class PodcastChannelAdapter extends RecyclerView.Adapter<PodcastChannelAdapter.ViewHolder> {
    public int rowChecker = 0;
    RelativeLayout.LayoutParams layoutParams;
    private ArrayList<Channel> channel_List;
    private OnItemClickListener mItemClickListener;
    private Context context;

    /**
     * The list is kept by reference; getItemCount reads its size on each call.
     */
    public PodcastChannelAdapter(Context context, ArrayList<Channel> channel_List) {
        this.channel_List = channel_List;
        this.context = context;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_podcast_channel_listview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Channel channel = channel_List.get(position);
        Log.i("TestList", position + " " + channel.getId());

        // Rows are recycled, so the 53 dp height set here must be undone by the else branch for
        // any real item later bound to this holder.
        if (channel.getId() == -2) {       //Placeholder entry: collapse to a fixed-height row
            holder.tvDescHalf.setVisibility(View.GONE);
            holder.tvDescFull.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.GONE);
            holder.parentView.getLayoutParams().height = Util.dpToPx(53, context);

        } else {
            holder.parentView.getLayoutParams().height = holder.height; //Revert height
            // All three views are shown first, then the position branch hides whichever bar is not
            // used.
            holder.tvDescHalf.setVisibility(View.VISIBLE);
            holder.tvDescFull.setVisibility(View.VISIBLE);
            holder.imgView.setVisibility(View.VISIBLE);

            // position % 3 == 0 picks 0, 3, 6 and so on; with 7 items, positions 0, 3 and 6 get
            // long bars and 1, 2, 4 and 5 get short ones.
            if (position % 3 == 0) {
                changeDrawable(holder.tvDescFull, ResourcesCompat.getDrawable(context.getResources(), R.drawable.long_bar, null));
                // Each long bar gets new params: the parent's height, aligned to the bottom, with
                // the width taken from AppConstant's cell width.
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int width = AppConstant.getInstance(context).getCellWidth();
                layoutParams.width = width;
                holder.tvDescFull.setLayoutParams(layoutParams);

                holder.tvDescFull.setVisibility(View.VISIBLE);
                holder.tvDescHalf.setVisibility(View.GONE);
                holder.tvDescFull.setText(channel.getTitle());
            } else {
                changeDrawable(holder.tvDescHalf, ResourcesCompat.getDrawable(context.getResources(), R.drawable.top_bar, null));
                holder.tvDescFull.setVisibility(View.GONE);
                holder.tvDescHalf.setVisibility(View.VISIBLE);
                holder.tvDescHalf.setText(channel.getTitle());
            }

            // The image loads for every real item after the bar is set, whichever bar is used.
            ImageHelper.loadImageUIL(channel.getImageUrl(), holder.imgView, context);
        }
    }


    @Override
    public int getItemCount() {
        return channel_List.size();
    }

    /**
     * TargetApi lets the API 16 setBackground call compile without a lint error, while the runtime
     * check keeps older devices on setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeDrawable(TextView imgView, Drawable drawable) {
        // Hiding and then showing leaves the view visible whatever its earlier state, so a bar
        // passed here is shown once its background is set.
        imgView.setVisibility(View.GONE);
        imgView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imgView.setBackgroundDrawable(drawable);
        } else {
            imgView.setBackground(drawable);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvDescHalf;
        public TextView tvDescFull;
        public ImageView imgView;
        public View parentView;
        public int height;

        public ViewHolder(View v) {
            super(v);

            parentView = v;
            // height is the row height from the inflated layout params, used to restore rows that
            // a placeholder bind shrank.
            height = parentView.getLayoutParams().height;
            tvDescHalf = (TextView) v.findViewById(R.id.tvImgDesc);
            imgView = (ImageView) v.findViewById(R.id.imgViewChannel);
            tvDescFull = (TextView) v.findViewById(R.id.tvImgFull);

            // The listener is set on the row only, so onItemClick receives the row view.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
