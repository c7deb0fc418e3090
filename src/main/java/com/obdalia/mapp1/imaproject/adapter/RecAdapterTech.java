/*
 * Feeds a RecyclerView with ItemMyReport rows in three view types: position 0 uses a header
 * layout, other non-null entries use a row layout, and null entries show a progress footer. The
 * host calls setLinearLayoutManager and setRecyclerView. The scroll listener then fires
 * OnLoadMoreListener once and blocks further calls through isMoreLoading until the host calls
 * setMoreLoading(false). New pages arrive through addItemMore, which appends, or addAll, which
 * replaces. setProgressMore adds or drops the null footer entry. Binding shows each item's age in
 * minutes or hours, and tapping a row opens DetailMyReport3 with the item's fields in a Bundle.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Uses one shared list, mData, as the source for both the item count and the view type, so a null
 * entry is counted and drawn as a progress row.
 */
public class RecAdapterTech extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the header at position 0. getItemViewType returns it even when that entry is
     * null.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_ITEM_CHILD = 2;

    private final int VIEW_PROG = 0;

    private Context mContext;
    /**
     * Recomputed on every scroll event; kept only between calls to onScrolled.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private boolean isMoreLoading = false;
    /**
     * Number of rows from the end at which loading starts. With 20 items, 5 children and first
     * visible 14, the check is 15 <= 15, so a load fires.
     */
    private int visibleThreshold = 1;
    private ArrayList<ItemMyReport> mData;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager mLinearLayoutManager;

    public RecAdapterTech(Context my, ArrayList<ItemMyReport> itemlist, OnLoadMoreListener list) {
        mContext = my;
        mData = itemlist;
        this.onLoadMoreListener = list;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void setRecyclerView(RecyclerView mView) {
        // mLinearLayoutManager must already be set, because this listener reads it on every scroll
        // event.
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // isMoreLoading stops repeated scroll events from firing more load requests while
                // one is pending.
                if (!isMoreLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered; only setMoreLoading(false) lets
                    // another load fire.
                    isMoreLoading = true;
                }
            }
        });
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    public void addItemMore(List<ItemMyReport> lst) {
        mData.addAll(lst);
        // The inserted range starts at the old size. With 10 items plus 5 new ones, it notifies
        // positions 10 to 14.
        notifyItemRangeInserted(mData.size() - lst.size(), lst.size());
    }


    public void addAll(List<ItemMyReport> lst) {
        mData.clear();
        mData.addAll(lst);
        notifyDataSetChanged();
    }

    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // The footer is only added when the list already holds at least 7 entries, so short
            // lists never show a progress row.
            if (mData.size() >= 7) {
                mData.add(null);
                notifyItemInserted(mData.size() - 1);
            }
        } else {
            // Removes whichever entry is last. This relies on the true branch having appended the
            // null footer, with nothing added since.
            if (mData.size() >= 7) {
                notifyDataSetChanged();
                mData.remove(mData.size() - 1);
                notifyItemRemoved(mData.size());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type; any other position is a row unless its entry is
        // null.
        if (position == 0)
            return VIEW_ITEM;
        return mData.get(position) != null ? VIEW_ITEM_CHILD : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM_CHILD)
            holder = new itemholderMyReport(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.rv_item_myreport, parent, false));
        else if (viewType == VIEW_ITEM)
            holder = new itemholderMyReport(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.header_item_myreport, parent, false));
        else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_progress, parent, false);
            holder = new RecAdapterTech.ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both header and rows use itemholderMyReport, so only progress holders skip binding.
        if (holder instanceof itemholderMyReport) {
            // Rows whose headline is "on" get a tinted background; the others are reset to white.
            if (mData.get(position).getHeadline().equals("on")) {
                View linearLayout = holder.itemView.findViewById(R.id.llayout);
                linearLayout.setBackgroundColor(Color.parseColor("#DABBB4"));
            } else {
                holder.itemView.findViewById(R.id.llayout).setBackgroundColor(Color.WHITE);
            }
            final ItemMyReport item = mData.get(position);
            ((itemholderMyReport) holder).tvDesc.setText(item.getTitle());
            // Only type "2" gets the fixed label; other types clear it so a recycled view does not
            // keep an earlier row's text.
            if (item.getType().equals("2")) {
                ((itemholderMyReport) holder).hasVideo.setText("មានវិដេអូខាងក្នុង");
            } else {
                ((itemholderMyReport) holder).hasVideo.setText("");

            }
            // The header image loads without a resize; other rows are scaled to 100x70 pixels.
            if (position == 0) {
                Picasso.with(mContext).load("http://media.example/public/mobile/" + item.getImagePath())
                        .placeholder(R.drawable.loading2).error(R.drawable.leadnon)
                        .into(((itemholderMyReport) holder).ivImage);
            } else {
                Picasso.with(mContext).load("http://media.example/public/mobile/" + item.getImagePath())
                        .placeholder(R.drawable.loading2).error(R.drawable.leadnon)
                        .resize(100, 70)
                        .into(((itemholderMyReport) holder).ivImage);

            }

            DateTime dateTime = new DateTime();

            // Single-letter H, m and s accept unpadded fields. parseDateTime throws if getTime()
            // does not match this pattern.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
            DateTime dt = formatter.parseDateTime(item.getTime());

            // Counts whole minutes from the item's time to now. A time in the future gives a
            // negative count, which falls into the zero-minutes text.
            Minutes diffMinute = Minutes.minutesBetween(dt, dateTime);
            int minutes = diffMinute.getMinutes();
            if (minutes < 60) {
                if (minutes > 0) {
                    ((itemholderMyReport) holder).tvTime.setText(minutes + " នាទីមុន");
                } else {
                    ((itemholderMyReport) holder).tvTime.setText(0 + " នាទីមុន");
                }
            } else if (minutes >= 60) {
                // Integer division: 125 minutes gives 2 hours, and 1500 minutes gives 25 hours,
                // which falls through to the raw timestamp.
                int hours = minutes / 60;
                if (hours >= 24) {
                    // older than a day: show the raw timestamp
                    ((itemholderMyReport) holder).tvTime.setText(item.getTime());
                } else {
                    ((itemholderMyReport) holder).tvTime.setText(hours + " ម៉ោងមុន");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the views of both header and regular rows, and handles their taps.
     */
    public class itemholderMyReport extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivImage;
        public TextView tvDesc, tvTime, hasVideo;

        public itemholderMyReport(View itemView) {
            super(itemView);
            tvDesc = (TextView) itemView.findViewById(R.id.text);
            ivImage = (ImageView) itemView.findViewById(R.id.MyReportImage);
            tvTime = (TextView) itemView.findViewById(R.id.timeReport);
            hasVideo = (TextView) itemView.findViewById(R.id.hasVideo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // If the position cannot be resolved, the list lookup throws; the catch below
                // prints the exception instead.
                int position = getAdapterPosition();
                ItemMyReport item = mData.get(position);
                Bundle b = new Bundle();
                b.putString("titleToolbar", item.getTitle());
                b.putString("imagepath", item.getImagePath());
                b.putString("re_id", item.getId());
                b.putString("title", item.getTitle());
                b.putString("description", item.getDesc());
                b.putString("re_name", item.getName());
                b.putString("re_phone", item.getPhone());
                b.putString("datetime", item.getTime());
                b.putString("location", item.getLocation());
                // Prefixing with an empty string turns a null type into the text "null" rather
                // than a null extra.
                b.putString("video_type", "" + item.getType());
                b.putBoolean("fromAdapter", true);
                // Both branches start DetailMyReport3 with the same bundle, so the type does not
                // change where a tap leads.
                if (item.getType().contains("2")) {
                    Intent intent1 = new Intent(mContext, DetailMyReport3.class);
                    intent1.putExtras(b);
                    mContext.startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(mContext, DetailMyReport3.class);
                    intent2.putExtras(b);
                    mContext.startActivity(intent2);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.pBar);
        }
    }
    /**
     * Implemented by the host to fetch the next page. The host should then call addItemMore and
     * setMoreLoading(false).
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
