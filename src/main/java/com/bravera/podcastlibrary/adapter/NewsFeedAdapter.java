/*
 * Binds a list of news items to RecyclerView rows that show an image and a title bar, and forwards
 * row taps to an optional listener. Items whose id is -2 collapse to a 53 dp row with nothing
 * shown. Positions 0 and 1 put the title in a long bar one cell wide, and every later position
 * uses a short top bar. Because rows are recycled, each bind resets the height and visibility that
 * an earlier bind may have changed.
 */
package com.bravera.podcastlibrary.adapter;

import android.content.Context;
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
import com.bravera.podcastlibrary.model.db.NewsFeed;

import java.util.ArrayList;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder> {
    int totalSize = 0;
    boolean isEven = false;
    private ArrayList<NewsFeed> newsFeedList;
    private OnItemClickListener mItemClickListener;
    private RelativeLayout.LayoutParams layoutParams;
    private Context context;

    /**
     * The list is kept by reference, not copied. totalSize and isEven are computed once here, so 6
     * items give 6 and true, and an empty list leaves both at their defaults.
     */
    public NewsFeedAdapter(Context context, ArrayList<NewsFeed> newsFeedList) {
        this.newsFeedList = newsFeedList;
        this.context = context;
        if (newsFeedList.size() > 0) {
            totalSize = newsFeedList.size();
            if (totalSize % 2 == 0) {
                isEven = true;
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Inflating against parent without attaching it gives the root view layout params, which
        // ViewHolder reads to remember the row height.
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_listview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NewsFeed newsFeed = newsFeedList.get(position);
        Log.i("TestList", position + " " + newsFeed.getId());

        if (newsFeed.getId() == -2) {       //Placeholder entry: collapse to a fixed-height row
            holder.tvDesc.setVisibility(View.GONE);
            holder.tvDescFull.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.GONE);
            // dpToPx converts 53 dp for this screen density; the original height stays in
            // holder.height so a later bind of a real item can restore it.
            holder.parentView.getLayoutParams().height = Util.dpToPx(53, context);

        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.parentView.getLayoutParams().height = holder.height; //Revert height
            ImageHelper.loadImageUIL(newsFeed.getImgUrl(), holder.imgView, context);

            // Positions 0 and 1 use the long bar: a list of 5 shows long bars at 0 and 1 and short
            // bars at 2, 3 and 4. A placeholder at position 0 or 1 still collapses, because the id
            // check comes first.
            if (position <= 1) {
                Util.changeDrawable(holder.tvDescFull, ResourcesCompat.getDrawable(context.getResources(), R.drawable.long_bar, null));
                // A new params object is built on each bind, matching the parent's height, aligned
                // to the bottom and sized to the cell width from AppConstant, so the long bar
                // spans one cell.
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int width = AppConstant.getInstance(context).getCellWidth();
                layoutParams.width = width;
                holder.tvDescFull.setLayoutParams(layoutParams);
                holder.tvDescFull.setVisibility(View.VISIBLE);
                // Only one of the two title views is visible at a time.
                holder.tvDesc.setVisibility(View.GONE);
                holder.tvDescFull.setText(newsFeed.getTitle());
                Log.i("Test444", "Inside ist Long Bar");
            } else {
                Util.changeDrawable(holder.tvDesc, ResourcesCompat.getDrawable(context.getResources(), R.drawable.top_bar, null));
                holder.tvDescFull.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(newsFeed.getTitle());
                Log.i("Test444", "Inside short bar ");
            }

        }
    }

    @Override
    public int getItemCount() {
        return newsFeedList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvDesc;
        public ImageView imgView;
        public View parentView;
        public int height;
        private TextView tvDescFull;

        public ViewHolder(View v) {
            super(v);

            parentView = v;
            height = parentView.getLayoutParams().height;
            tvDesc = (TextView) v.findViewById(R.id.tvImgDesc);
            imgView = (ImageView) v.findViewById(R.id.imgViewChannel);
            tvDescFull = (TextView) v.findViewById(R.id.tvImgFullNews);

            v.setOnClickListener(this);
            // The short title view gets its own listener, so a tap on it reports tvDesc as the
            // view, while a tap elsewhere reports the row.
            tvDesc.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition reports the item's current position, which can be
                // RecyclerView.NO_POSITION while the adapter has pending updates.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
