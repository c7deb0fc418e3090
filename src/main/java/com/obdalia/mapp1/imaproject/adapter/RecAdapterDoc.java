/*
 * Shows ItemDoc entries as cards with a title, a formatted post date and a photo fetched by
 * Picasso, and opens DetailLawDoc with the item's fields when a card is tapped. A scroll listener
 * asks OnLoadMoreListener for more when the end is near. The caller then appends with addItemMore
 * and must call setMoreLoading(false) before another request can fire. While loading,
 * setProgressMore puts a null entry at the end of mData, which getItemViewType turns into a
 * progress row.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.second.DetailLawDoc;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RecAdapterDoc extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Non-null entries use VIEW_ITEM; the null loading marker uses VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 2;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private String   cachDate;
    /**
     * Holds the formatted date for each adapter position. Binding fills it and the card click
     * handler reads it.
     */
    ArrayList<String> shownDates;
    /**
     * Set once a load is requested, and blocks further requests until setMoreLoading(false) clears
     * it.
     */
    private boolean isMoreLoading = false;
    // The minimum amount of items to have below your current scroll position
    private int visibleThreshold = 1;
     private LinearLayoutManager linearLayoutManager;
    Context  mContext;
    /**
     * Kept by reference from the caller. It may end in one null entry that marks the progress row.
     */
    ArrayList<ItemDoc> mData;
    private OnLoadMoreListener onLoadMoreListener;

    public RecAdapterDoc(Context context, ArrayList<ItemDoc> data,OnLoadMoreListener onLoadMoreListener){
        mContext = context;
        mData = data;
        this.onLoadMoreListener = onLoadMoreListener;
        shownDates = new ArrayList<>();
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }
    /**
     * setLinearLayoutManager must be called first, because onScrolled reads the layout manager on
     * every scroll.
     */
    public void setRecyclerView(RecyclerView mView){
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Example: with 10 items, 4 on screen and the first visible at 5, 10-4=6 and
                // 5+1=6, so a load fires; with the first visible at 4 it does not.
                if (!isMoreLoading && (totalItemCount - visibleItemCount)<= (firstVisibleItem + visibleThreshold )) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even without a listener, so the trigger fires at most once
                    // per loading cycle.
                    isMoreLoading = true;
                }
            }
        });
    }
    public void setMoreLoading(boolean isLoading) {
        this.isMoreLoading = isLoading;
    }
    /**
     * The inserted range starts after the old items: 10 existing plus 5 new gives start 10, count
     * 5.
     */
    public void addItemMore(List<ItemDoc> lst) {
        mData.addAll(lst);
        notifyItemRangeInserted(mData.size() - lst.size(), lst.size());
    }
    /**
     * Replaces the whole contents and redraws every row.
     */
    public void addAll(List<ItemDoc> lst) {
        mData.clear();
        mData.addAll(lst);
        notifyDataSetChanged();
    }
    /**
     * The footer is added only when the list holds at least 7 entries. Hiding removes the last
     * entry, which is meant to be the null added when it was shown.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            if(mData.size()>=7){
                mData.add(null);
                notifyItemInserted(mData.size() -1);
            }
        } else {
           if(mData.size()>=7){
               notifyDataSetChanged();
               mData.remove(mData.size()-1);
               notifyItemRemoved(mData.size());
           }
        }
    }
    @Override
    public int getItemViewType(int position) {
        return mData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh ;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_law_doc, parent, false);
            vh = new itemholderDoc(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * The pattern accepts one- or two-digit hour, minute and second. The output has no zero
     * padding, so day 5 of month 3 gives "5-3-" followed by the year. Text that does not match
     * makes Joda throw IllegalArgumentException.
     */
    public static String showDate(String post_date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
        DateTime dt = formatter.parseDateTime(post_date);
        return dt.getDayOfMonth() + "-" + dt.getMonthOfYear() + "-" + dt.getYear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows have nothing to bind.
        if(holder instanceof itemholderDoc){
            final ItemDoc item = mData.get(position);
            ((itemholderDoc) holder).tvDesc.setText(item.getTitle());
            cachDate = showDate(item.getPost_date());
            // Rebinding a position replaces its date instead of shifting the others
            if (position < shownDates.size()) {
                shownDates.set(position, "" + cachDate);
            } else {
                // Appending at this index requires every earlier position to be bound already,
                // since List.add rejects an index past the end.
                shownDates.add(position,"" + cachDate);
            }
            ((itemholderDoc) holder).tvTime.setText(cachDate);
            // The photo address is a fixed base followed by photo_path. A placeholder shows while
            // loading and a fallback image on error, and the picture is resized to 524 by 524.
            Picasso.with(mContext)
                    .load("http://media.example/storage/app/store/photo/" + item.getPhoto_path())
                    .placeholder(R.drawable.loading_doc2)
                    .error(R.drawable.leadnon)
                    .resize(524, 524)
                    .into(((itemholderDoc) holder).ivImage);

            ((itemholderDoc) holder).cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailLawDoc.class);
                    Bundle extras = new Bundle();
                    extras.putString("title", item.getTitle());
                    extras.putString("doc_id", item.getDoc_id());
                    extras.putString("post_date", item.getPost_date());
                    extras.putString("published_date", item.getPublished_date());
                    extras.putString("original_number", item.getOriginal_number());
                    extras.putString("summary", item.getSummary());
                    extras.putString("source", item.getSource());
                    extras.putString("doc_type", item.getDoc_type());
                    extras.putString("photopath", item.getPhoto_path());
                    extras.putString("filepath", item.getFilepath());
                    // The position was captured when the row was bound, so date2 is the date
                    // stored for that position.
                    extras.putString("date2", shownDates.get(position));
                    extras.putBoolean("fromAdapter", true);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holder for the footer row that shows a progress bar while more items load.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.pBar);

        }
    }
    /**
     * Holder for a document card, with its title text, date text, image and the clickable card.
     */
    public class itemholderDoc extends RecyclerView.ViewHolder{
        public CardView cardView;
        public TextView tvDesc;
        public TextView tvTime;
        public ImageView ivImage ;
        public itemholderDoc(View itemView){
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card);
            tvDesc = (TextView) itemView.findViewById(R.id.text);
            tvTime = (TextView) itemView.findViewById(R.id.docTime);
            ivImage = (ImageView) itemView.findViewById(R.id.img);
        }
    }
    /**
     * Called from the scroll listener when more items should be fetched.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
