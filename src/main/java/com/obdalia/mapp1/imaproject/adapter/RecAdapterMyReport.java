/*
 * Feeds a RecyclerView from a list of report items in which position 0 always uses a header
 * layout, later non-null entries use a child layout, and null entries show a progress spinner.
 * setLinearLayoutManager must be called before the scroll listener added by setRecyclerView fires.
 * Near the end of the list that listener calls OnLoadMoreListener and sets isMoreLoading, which
 * stays true until setMoreLoading(false). The owner appends pages with addItemMore, toggles the
 * trailing null row with setProgressMore, or replaces everything with addAll. Binding styles
 * headline rows, loads images with Picasso and shows relative ages, and tapping a row opens
 * DetailMyReport3 with the item's fields.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class  RecAdapterMyReport extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder; VIEW_PROG marks the
     * null entries that setProgressMore inserts.
     */
    private final int VIEW_ITEM_HEADER=1,VIEW_ITEM_CHILD=2,VIEW_PROG=0;

    private Context mContext;
    private ArrayList<ItemMyReport> mData;
    /**
     * Snapshots rewritten on every scroll event and read only inside the load-more test.
     */
    private int totalItemCount,firstVisibleItem,visibleItemCount;
    private boolean isMoreLoading = false;
    /**
     * visibleThreshold is how close to the end, in rows, loading starts; COLOR_CODE is set only by
     * the first constructor and stays 0 with the second.
     */
    private int visibleThreshold=1,COLOR_CODE;

    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Twelve names indexed by month-of-year minus one, used only for dates more than three days
     * old.
     */
    private String [] month ={"\u1798\u1780\u179a\u17b6", "\u1780\u17bb\u1798\u17d2", "\u1798\u17b7\u1793\u17b6",
            "\u1798\u17c1\u179f\u17b6", "\u17a7\u179f\u1797\u17b6", "\u1798\u17b7\u1790\u17bb\u1793\u17b6",
            "\u1780\u17d2\u1780\u1780\u178a\u17b6", "\u179f\u17b8\u17a0\u17b6", "\u1780\u1789\u17d2\u1789\u17b6",
            "\u178f\u17bb\u179b\u17b6", "\u179c\u17b7\u1785\u17d2\u1786\u17b7\u1780\u17b6",
            "\u1792\u17d2\u1793\u17bc"};
    private String [] type ={"", "\u1780\u17c6\u179f\u17b6\u1793\u17d2\u178f", "\u1780\u17b8\u17a1\u17b6",
            "\u1794\u1785\u17d2\u1785\u17c1\u1780\u179c\u17b7\u1791\u17d2\u1799\u17b6",
            "\u179f\u17c1\u178a\u17d2\u1792\u1780\u17b7\u1785\u17d2\u1785",
            "\u179f\u1793\u17d2\u178f\u17b7\u179f\u17bb\u1781\u179f\u1784\u17d2\u1782\u1798",
            "\u1793\u1799\u17c4\u1794\u17b6\u1799", "\u1795\u17d2\u179f\u17c1\u1784\u17d7",
            "\u179f\u17d2\u1790\u17b6\u1794\u178f\u17d2\u1799\u1780\u1798\u17d2\u1798"};

    /**
     * When true, each row's accent colour comes from the item's own getColor instead of the
     * adapter-wide COLOR_CODE.
     */
    private boolean fromTodayNews = false;


    /**
     * Adapter-wide colour variant; fromTodayNews stays false, so every headline row and header
     * label uses color.
     */
    public RecAdapterMyReport(Context context, ArrayList<ItemMyReport> Data, OnLoadMoreListener onLoadMoreListener,int color){
        mContext=context;
        // The caller's list is kept by reference, so addAll, addItemMore and setProgressMore
        // change the caller's list as well.
        mData=Data;
        this.onLoadMoreListener=onLoadMoreListener;
        this.COLOR_CODE = color;

    }

    /**
     * Per-item colour variant; COLOR_CODE is left at 0 and is only read when fromTodayNews is
     * false.
     */
    public RecAdapterMyReport(Context context, ArrayList<ItemMyReport> Data, OnLoadMoreListener onLoadMoreListener,boolean fromTodayNews){
        mContext=context;
        mData=Data;
        this.onLoadMoreListener=onLoadMoreListener;
        this.fromTodayNews = fromTodayNews;

    }
    /**
     * Required before any scroll event, since onScrolled reads this manager without a null check.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }
    public void setRecyclerView(RecyclerView mView) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager
                        .findFirstVisibleItemPosition();
                // Fires once the last row is within visibleThreshold of view, e.g. 20 items, 5
                // visible, first visible 14: 20-5=15 <= 14+1=15, so it loads.
                if (!isMoreLoading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even with no listener, which blocks further triggers until
                    // setMoreLoading(false) is called.
                    isMoreLoading = true;
                }
            }
        });
    }

    /**
     * The owner calls this with false after a page arrives, re-enabling the scroll trigger.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    public void addItemMore(List<ItemMyReport> lst) {
        mData.addAll(lst);
        // The inserted range starts at the old size, e.g. 10 items plus 5 new notifies positions
        // 10 to 14.
        notifyItemRangeInserted(mData.size() - lst.size(), lst.size());
    }

    public void addAll(List<ItemMyReport> lst) {
        mData.clear();
        // Replaces all rows; the full refresh is needed because both positions and count may
        // change.
        mData.addAll(lst);
        notifyDataSetChanged();

    }

    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {

            // Lists shorter than 7 entries never get a spinner row, and the matching removal
            // checks the same bound.
            if (mData.size() >= 7){
                mData.add(null);
                notifyItemInserted(mData.size() - 1);
            }
        } else {
            if (mData.size()>=7){

                notifyDataSetChanged();
                // Removes whatever entry is last, which is the null spinner row only when it
                // follows a true call on a list of at least 7.
                mData.remove(mData.size() - 1);
                notifyItemRemoved(mData.size());
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even if its entry is null; later null entries become
        // progress rows.
        if (position ==0){
            return VIEW_ITEM_HEADER;
        }else if(mData.get(position)!=null && position !=0){
            return VIEW_ITEM_CHILD;
        }else {
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType ==VIEW_ITEM_CHILD){
            return new itemholderMyReport(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_myreport,parent,false));
        } else if(viewType ==VIEW_ITEM_HEADER){
            return new itemholderMyReport(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_myreport,parent,false));
        }else{
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof itemholderMyReport){
            // Spinner rows use ProgressViewHolder and are skipped, so only non-null report items
            // reach this point.
            ItemMyReport item=mData.get(position);


            if(mData.get(position).getHeadline().equals("on")){
                // The header at position 0 gets no headline styling, so the colour and bold text
                // apply to child rows only.
                if (position !=0){
                    if(fromTodayNews){
                        ((itemholderMyReport) holder).llayout.setBackgroundColor(item.getColor());
                    }else {
                        ((itemholderMyReport) holder).llayout.setBackgroundColor(COLOR_CODE);
                    }

                    ((itemholderMyReport) holder).tvDesc.setTypeface(null, Typeface.BOLD);
                    ((itemholderMyReport) holder).tvDesc.setTextColor(Color.parseColor("#f8f8f8"));
                    ((itemholderMyReport) holder).txtNumViews.setTextColor(Color.parseColor("#f8f8f8"));
                    ((itemholderMyReport) holder).tvTime.setTextColor(Color.parseColor("#f8f8f8"));
                    ((itemholderMyReport) holder).imgView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_eye_ima_white));
                    ((itemholderMyReport) holder).tvDesc.setTypeface(UnicodeFont.getBattambangFontBold(mContext));

                }
            }else {
                ((itemholderMyReport) holder).llayout.setBackgroundColor(Color.WHITE);
                ((itemholderMyReport) holder).tvDesc.setTypeface(null, Typeface.NORMAL);
                ((itemholderMyReport) holder).tvDesc.setTextColor(Color.parseColor("#333333"));
                ((itemholderMyReport) holder).txtNumViews.setTextColor(Color.parseColor("#333333"));
                ((itemholderMyReport) holder).tvTime.setTextColor(Color.parseColor("#333333"));
                ((itemholderMyReport) holder).imgView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_eye_ima));
                ((itemholderMyReport) holder).tvDesc.setTypeface(UnicodeFont.getBattambangFont(mContext));
            }


            ((itemholderMyReport) holder).tvDesc.setText(item.getTitle());
            // The header shows a prefixed view count and a coloured type label; children show the
            // bare count.
            if (position == 0){
                ((itemholderMyReport) holder).txtNumViews.setText("ទស្សនា "+item.getNumviews());
                //set color
                if(fromTodayNews){
                    ((itemholderMyReport) holder).tvType.setTextColor(item.getColor());
                }else {
                    ((itemholderMyReport) holder).tvType.setTextColor(COLOR_CODE);
                }
                ((itemholderMyReport) holder).tvType.setText("ពត៏មាន"+item.getNew_type());
                // Header image is loaded at full size with its own placeholder; child images are
                // resized to 400x280 below.
                Picasso.with(mContext).load("http://portal.example/public/mobile/"+item.getImagePath()).placeholder(R.drawable.loading1)
                        .error(R.drawable.leadnon).into(((itemholderMyReport) holder).ivImage);
            }else{
                ((itemholderMyReport) holder).txtNumViews.setText(item.getNumviews());
                Picasso.with(mContext).load("http://portal.example/public/mobile/"+item.getImagePath()).placeholder(R.drawable.loading2)
                        .error(R.drawable.leadnon).resize(400,280).into(((itemholderMyReport) holder).ivImage);

            }
            //get time difference
            DateTime dateTime = new DateTime();
            // Item times must match this pattern or Joda's parseDateTime throws, and nothing here
            // catches it.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
            DateTime dt = formatter.parseDateTime(item.getTime());
            Minutes diffMinute = Minutes.minutesBetween(dt, dateTime);
            int minutes = diffMinute.getMinutes();
            // Zero or negative differences, such as a timestamp ahead of the device clock, show
            // "0" minutes.
            if (minutes < 60) {
                if (minutes >0){
                    ((itemholderMyReport) holder).tvTime.setText(minutes+" នាទីមុន");
                }else ((itemholderMyReport) holder).tvTime.setText("0"+" នាទីមុន");

            } else if (minutes >= 60) {
                // Integer division truncates, e.g. 150 minutes gives 2 hours and 3000 minutes
                // gives 50 hours, then 2 days.
                int hours = minutes / 60;
                if (hours>=24){
                    int days=hours/24;
                    // Up to three days shows "N days ago"; from four days on, an absolute
                    // day-month-year date is shown instead.
                    if(days>3){
                        ((itemholderMyReport) holder).tvTime.setText(dt.getDayOfMonth()+"-"+month[dt.getMonthOfYear()-1]+"-"+dt.getYear());
                    }else{
                        ((itemholderMyReport) holder).tvTime.setText(days+" ថ្ងៃមុន");
                    }

                }else {
                    ((itemholderMyReport) holder).tvTime.setText(hours+" ម៉ោងមុន");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the views of both header and child layouts; lookups for ids a layout lacks return
     * null, such as tvType, which only the header path uses.
     */
    public class itemholderMyReport extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tvDesc, tvTime, txtNumViews, tvType;
        public ImageView ivImage,imgView;
        public LinearLayout llayout ;

        public itemholderMyReport(View itemView) {
            super(itemView);

            tvDesc = (TextView) itemView.findViewById(R.id.text);
            ivImage = (ImageView) itemView.findViewById(R.id.MyReportImage);
            imgView= (ImageView) itemView.findViewById(R.id.imgview);
            tvTime = (TextView) itemView.findViewById(R.id.timeReport);
            txtNumViews = (TextView) itemView.findViewById(R.id.txtviews);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            llayout =(LinearLayout) itemView.findViewById(R.id.llayout);

            // The whole row is the click target, so onClick resolves the item from the holder's
            // current adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try{
                // getAdapterPosition can be -1 while a layout is pending; mData.get then throws,
                // and the catch below swallows it.
                int position = getAdapterPosition();
                ItemMyReport item = mData.get(position);
                Bundle bd=new Bundle();
                bd.putString("titleToolbar",item.getTitle());
                bd.putString("imagepath",item.getImagePath());
                bd.putString("re_id",item.getId());
                bd.putString("title",item.getTitle());
                bd.putString("description",item.getDesc());
                bd.putString("re_name",item.getName());
                bd.putString("re_phone",item.getPhone());
                bd.putString("datetime", item.getTime());
                bd.putString("location",item.getLocation());
                bd.putString("numviews",item.getNumviews());
                // Concatenation with an empty string turns getType's result into text for the
                // bundle.
                bd.putString("video_type",""+item.getType());
                bd.putBoolean("fromAdapter",true);
                bd.putString("news_type",item.getNew_type());
                bd.putString("path","http://portal.example/public/mobile/"+item.getImagePath());
                bd.putBoolean("fromStore",false);

                // Anything other than exactly "on" is passed on as "off".
                if(item.getHeadline().equals("on")){
                    bd.putString("headline","on");

                }else{
                    bd.putString("headline","off");
                }
                // Same colour choice as in onBindViewHolder, so the detail screen matches the
                // row's accent.
                if(fromTodayNews){
                    bd.putInt("color",item.getColor());
                }else{
                    bd.putInt("color",COLOR_CODE);
                }
                // Either type branch launches DetailMyReport3 with the same bundle.
                if(item.getType().contains("2")){
                    Intent i = new Intent(mContext,DetailMyReport3.class);
                    i.putExtras(bd);
                    mContext.startActivity(i);
                }else{

                    Intent i =new Intent(mContext,DetailMyReport3.class);
                    i.putExtras(bd);
                    mContext.startActivity(i);
                }

            }catch (Exception e){
                // Failures are only printed, so a bad tap leaves the list as it is.
                e.printStackTrace();
            }

        }
    }
    /**
     * Holder for the null spinner rows; onBindViewHolder never changes it.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.pBar);

        }
    }
    /**
     * Implemented by the list's owner to fetch the next page, which it then passes to addItemMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
