/*
 * Shows a news list in a RecyclerView where position 0 uses a header layout, later rows use the
 * regular item layout, and a null entry becomes a progress row. setRecyclerView adds a scroll
 * listener that reads counts from the layout manager given to setLinearLayoutManager. Near the end
 * of the list it calls the OnLoadMoreListener once, then makes no further request until the caller
 * passes false to setMoreLoading. Callers append rows with addItemMore or replace them with
 * addAll, and pass true and then false to setProgressMore to show and then drop the spinner row.
 * Tapping a card opens DetailNews with the item's fields in a Bundle.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.obdalia.mapp1.imaproject.second.DetailNews;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RecAdapterNews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ItemNews> mData;
    Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * VIEW_PROG is 0 and is chosen for null entries; the header type is chosen by position alone.
     */
    private final int VIEW_ITEM_HEADER = 1, VIEW_ITEM_CHILD = 2, VIEW_PROG = 0;
    /**
     * Refreshed from the layout manager on every scroll event before the load-more test runs.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean isMoreLoading = false;
    /**
     * How many rows from the end a load is triggered; with 1, the request fires as the last rows
     * come into view.
     */
    private int visibleThreshold = 1;



    public RecAdapterNews(Context context, ArrayList<ItemNews> data, OnLoadMoreListener onLoadMoreListener){
        this.mContext = context;
        this.mData = data;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Call setLinearLayoutManager first: the listener reads mLinearLayoutManager on every scroll
     * and would throw NullPointerException if it were unset.
     */
    public void setRecyclerView(RecyclerView mView) {

        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                if (!isMoreLoading){
                    // Example: 20 items with 5 on screen and the first visible at 14 gives 20 - 5
                    // = 15 <= 14 + 1 = 15, so a load is requested.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
                        if (onLoadMoreListener != null){
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even with no listener, so later scrolls request nothing
                        // until setMoreLoading(false).
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    public void addItemMore(List<ItemNews> lst){
        mData.addAll(lst);
        // New rows sit at the end: with 10 existing and 5 added, size is 15, so the range starts
        // at 15 - 5 = 10 with count 5.
        notifyItemRangeInserted(mData.size() - lst.size(), lst.size());
    }

    public void addAll(List<ItemNews> lst){
        // mData is the same list the constructor received, so clearing it also clears the caller's
        // list.
        mData.clear();
        mData.addAll(lst);
        notifyDataSetChanged();
    }

    // A null entry at the end of the list stands for the progress row
    public void setProgressMore(final boolean isProgress){
        if (isProgress){
            // The spinner row is added or removed only when the list holds at least 7 entries;
            // shorter lists never get one.
            if (mData.size() >= 7){
                mData.add(null);
                notifyItemInserted(mData.size() - 1);
            }
        }else{
            if (mData.size() >= 7){
                notifyDataSetChanged();
                // Removes the last entry, which is the null added by setProgressMore(true); after
                // removal the size equals that entry's old index, the value passed to
                // notifyItemRemoved.
                mData.remove(mData.size() - 1);
                notifyItemRemoved(mData.size());
            }
        }
    }

    public void setMoreLoading(boolean isMoreLoading){
        this.isMoreLoading = isMoreLoading;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type, even if its entry is null; any later null entry is
        // the progress row.
        return position == 0 ? VIEW_ITEM_HEADER : mData.get(position) != null ? VIEW_ITEM_CHILD : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and child rows both use itemholderNews, so they bind the same way except for
        // image sizing.
        return viewType== VIEW_ITEM_HEADER ? new itemholderNews(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_news, parent, false)) : viewType == VIEW_ITEM_CHILD ? new itemholderNews((LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_news, parent, false)) )  : new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Progress rows fail this test and get no binding.
        if (holder instanceof itemholderNews) {
            final ItemNews item = mData.get(position);

            if (!item.getTitle().isEmpty()) {
                String desc = item.getTitle();
                // Titles of 200 characters or more are cut: a 250-character title shows its first
                // 200 followed by " ....".
                if (item.getTitle().length() >= 200) {
                    desc = desc.substring(0, 200) + " ....";
                }
                ((itemholderNews) holder).tvDesc.setText(desc);
            } else {
                ((itemholderNews) holder).tvDesc.setText("");
            }

            DateTime dateTime = new DateTime();
            // Single-letter H, m and s accept unpadded hour, minute and second values.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
            DateTime dt = formatter.parseDateTime(item.getPublished_date());
            // Counts whole days between the publish time and now: 30 hours ago gives 1, under 24
            // hours gives 0, a future time gives a negative value.
            Days Day = Days.daysBetween(dt,dateTime);
            int day = Day.getDays();

            if ( day >= 1 ){
                // From 31 days on, and for future times, the label is the unpadded day-month-year
                // of publication.
                if ( day >= 31 ){
                    ((itemholderNews) holder).tvDate.setText(dt.getDayOfMonth() + "-" + dt.getMonthOfYear() + "-" + dt.getYear());
                }else {
                    ((itemholderNews) holder).tvDate.setText(Day.getDays() + " ថ្ងៃមុន");
                }

            } else if ( day == 0 ){
                ((itemholderNews) holder).tvDate.setText("ថ្ងៃនេះ");
                Log.e("date", item.getPublished_date());
            } else {
                ((itemholderNews) holder).tvDate.setText(dt.getDayOfMonth() + "-" + dt.getMonthOfYear() + "-" + dt.getYear());
            }

            // The photo path may list several names separated by ';'; only the first is loaded.
            String ImagePath[] = (item.getPhotopath()).split(";");
            // The header image loads at natural size; other rows are resized to 500 pixels wide,
            // and height 0 lets Picasso keep the aspect ratio.
            if ( position == 0 ){

                Picasso.with(mContext).load("http://media-host.example/storage/app/store/photo/" + ImagePath[0]).placeholder(R.drawable.loading2)
                        .error(R.drawable.leadnon)
                        .into(((itemholderNews) holder).ivImage);

            }else {

                Picasso.with(mContext).load("http://media-host.example/storage/app/store/photo/" + ImagePath[0]).placeholder(R.drawable.loading2)
                        .error(R.drawable.leadnon)
                        .resize(500,0)
                        .into(((itemholderNews) holder).ivImage);
            }


            ((itemholderNews)holder).cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured at bind time, so the click opens the entry this holder
                    // showed when it was bound.
                    Intent intent = new Intent(mContext, DetailNews.class);
                    Bundle extras = new Bundle();
                    extras.putString("titleToolbar", item.getTitle());

                    extras.putString("photo_path",item.getPhotopath());
                    extras.putString("info_id", item.getId());
                    extras.putString("title", item.getTitle());
                    extras.putString("summary", item.getSummery());
                    extras.putString("filepath", item.getFilepath());
                    extras.putString("published_date", item.getPublished_date());
                    extras.putString("video_link", item.getVideolink());
                    extras.putString("post_date", item.getPost_date());
                    extras.putString("original_number", item.getOriginal_number());
                    extras.putString("notification", item.getNotification());
                    extras.putString("headline", item.getHeadline());
                    extras.putString("banner", item.getBanner());
                    extras.putString("source", item.getSource());
                    extras.putBoolean("fromAdapter", true);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null progress row while it is present.
        return mData.size();
    }


    /**
     * An inner class, so it can reach mContext for the font; used for both header and child rows.
     */
    public class itemholderNews extends RecyclerView.ViewHolder{

        public ImageView ivImage;
        public TextView tvDesc,tvDate;
        public CardView cardView;

        public itemholderNews(View itemView) {
            super(itemView);
            tvDesc = (TextView)itemView.findViewById(R.id.text);
            ivImage = (ImageView)itemView.findViewById(R.id.newsImage);
            cardView = (CardView)itemView.findViewById(R.id.card);
            tvDate = (TextView)itemView.findViewById(R.id.NewsDate);
            // The typeface is set once, when the holder is created, not on each bind.
            tvDesc.setTypeface(UnicodeFont.getKHFont(mContext));
        }

    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.pBar);
        }
    }


    public interface OnLoadMoreListener{
        /**
         * Called from the scroll listener at most once per loading cycle, as long as isMoreLoading
         * is true.
         */
        void onLoadMore();
    }


}
