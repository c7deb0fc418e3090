/*
 * Shows stored entries as cards with an image, title, type label and relative age, and opens a
 * detail screen when one is tapped. onBindViewHolder styles each card by its headline flag and
 * turns its time string into minutes, hours, days or months ago. On click, the holder checks which
 * digit the entry's type string contains to choose a news, document or report record. It fetches
 * that record through MoiDatabaseAdapter by relationShipId and starts DetailNews, DetailLawDoc or
 * DetailMyReport3 with the record's fields in a Bundle. refresh replaces the list contents in
 * place and shows the RecyclerView.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.obdalia.mapp1.imaproject.second.DetailLawDoc;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.obdalia.mapp1.imaproject.second.DetailNews;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RecAdapterStore extends RecyclerView.Adapter<RecAdapterStore.itemholderStore>{

    /**
     * Reassigned to the current time on every bind and used as the end point of the age
     * calculation.
     */
    DateTime dateTime;
    DateTimeFormatter formatter;
    public Context sContext;
    public ArrayList<ItemStore> sData;
    MoiDatabaseAdapter moiDatabaseAdapter;
    int  lastPosition = -1 ;

    public enum Type {
        ព័ត៌មាន1, ច្បាប់និងឯកសារ, ព័ត៌មាន
    }

    public RecAdapterStore(Context context, ArrayList<ItemStore> data) {
        this.sContext = context;
        this.sData = data;
        // Built once and reused for every bind; Joda formatters are immutable.
        formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:mm:ss");
        // One database adapter per list adapter, used only by the click handler to load full
        // records.
        moiDatabaseAdapter =  new MoiDatabaseAdapter(sContext);

    }

    @Override
    public itemholderStore onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_store ,parent
                ,false) ;
        itemholderStore holder = new itemholderStore(view) ;
        return holder;
    }

    public void refresh(ArrayList<ItemStore> data, RecyclerView rView)
    {
        // sData is the list passed to the constructor, so the caller's list is replaced as well.
        sData.clear();
        sData.addAll(data);
        notifyDataSetChanged();
        // The view is shown only after the new data has been handed to the adapter.
        rView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(final itemholderStore holder, int position)
    {
        final ItemStore item = sData.get(position);

        // Rows with headline "on" get a colored background, white text and a bold font. Other rows
        // get a white background and black text, with only the type label in the row's color. Both
        // branches set every color because holders are recycled, so a row's style would otherwise
        // carry over to the next item.
        if(item.headline.equals("on") ) {
            holder.llayout.setBackgroundColor(item.ColorCode);
            holder.tvDesc.setTextColor(Color.WHITE);
            holder.tvType.setTextColor(Color.WHITE);
            holder.tvTime.setTextColor(Color.WHITE);
            holder.tvDesc.setTypeface(UnicodeFont.getBattambangFontBold(sContext));

        }else {
            holder.tvDesc.setTypeface(UnicodeFont.getBattambangFont(sContext));
            holder.llayout.setBackgroundColor(Color.WHITE);
            holder.tvDesc.setTextColor(Color.BLACK);
            holder.tvType.setTextColor(item.ColorCode);
            holder.tvTime.setTextColor(Color.BLACK);
        }

        // The image is loaded at a fixed 400 by 280 pixels.
        Picasso.with(sContext).load("http://media-host.example/public/mobile/" + item.photopath).placeholder(R.drawable.loading2).error(R.drawable.leadnon)
                .resize(400,280)
                .into(holder.ivImage);
        holder.tvDesc.setText(item.title);
        // The label is a fixed prefix followed by the entry's newsType.
        holder.tvType.setText("ព័ត៌មាន" + item.newsType);
        // Any exception here, including a time that fails to parse, leaves the time label empty.
        try
        {
            // Relative times are measured from bind time.
            dateTime = new DateTime();
            DateTime dt = formatter.parseDateTime(item.time);
            // Counts whole minutes between the stored time and now; a future time gives a negative
            // count, which is shown in the minutes form.
            Minutes diffMinute = Minutes.minutesBetween(dt,dateTime);

            int minutes = diffMinute.getMinutes();

            // Examples: 45 minutes shows 45 in minutes form; 150 gives 2 hours; 2000 gives 33
            // hours, so 1 day; 50000 gives 833 hours, 34 days, so 1 month.
            if(minutes < 60){
                holder.tvTime.setText(minutes + " នាទីមុន");
            }else if(minutes>= 60){
                int hours = minutes / 60;
                if( hours >= 24 ){

                    int day = hours/24;
                    if (day >= 30) {
                        // A month is taken as 30 days, so 59 days still shows 1 month.
                        int month = day / 30;
                        holder.tvTime.setText(month + "ខែមុន");
                    }else holder.tvTime.setText(day +"ថ្ងៃមុន");

                }else holder.tvTime.setText( hours +" ម៉ោងមុន" );
            }

        }catch (Exception e){
            holder.tvTime.setText("");
        }

    }

    @Override
    public int getItemCount()
    {
        return sData.size();
    }


    /**
     * An inner class, so the click handler can read sData and moiDatabaseAdapter directly.
     */
    public class itemholderStore extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView ivImage,imgView;
        public TextView tvDesc,tvTime,tvType;
        public LinearLayout llayout;

        public itemholderStore(View itemView) {
            super(itemView);
            tvDesc = (TextView)itemView.findViewById(R.id.text);
            ivImage = (ImageView)itemView.findViewById(R.id.MyReportImage);
            imgView = (ImageView)itemView.findViewById(R.id.imgview);
            tvTime  = (TextView)itemView.findViewById(R.id.timeReport);
            tvType = (TextView)itemView.findViewById(R.id.newsType);
            llayout = (LinearLayout)itemView.findViewById(R.id.llayout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click while the list is being replaced has no row to open.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final ItemStore condition = sData.get(getAdapterPosition());
            // Any exception from the lookup or while building extras, such as a null record, ends
            // in the same deleted-data toast.
            try {
                // Checks use contains and run in order "1", "2", "3", so a type holding several of
                // these digits takes the first match.
                if (condition.type.contains("1")) {

                    final ItemNews item = moiDatabaseAdapter.SelectedNewsWhere(condition.relationShipId);
                    // An empty id from the lookup is treated as a removed record and shows a toast
                    // instead of opening the detail screen.
                    if (item.getId().isEmpty()) {
                        Toast.makeText(sContext, "data was deleted ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(sContext, DetailNews.class);
                        Bundle extras = new Bundle();
                        extras.putString("titleToolbar", item.getTitle());

                        extras.putString("photo_path", item.getPhotopath());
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
                        sContext.startActivity(intent);
                    }

                } else if (condition.type.contains("2")) {

                    final ItemDoc item = moiDatabaseAdapter.SelectedDocWhere(condition.relationShipId);
                    if (item.getDoc_id().isEmpty()) {
                        Toast.makeText(sContext, "data was deleted ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(sContext, DetailLawDoc.class);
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
                        extras.putBoolean("fromAdapter", true);
                        intent.putExtras(extras);
                        sContext.startActivity(intent);
                    }
                } else if (condition.type.contains("3")) {

                    final ItemMyReport item = moiDatabaseAdapter.SelectedReportWhere(condition.relationShipId);
                    if (item.getId().isEmpty()) {
                        Toast.makeText(sContext, "data was deleted ", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("titleToolbar", item.getTitle());

                        extras.putString("imagepath", item.getImagePath());
                        extras.putString("re_id", item.getId());
                        extras.putString("title", item.getTitle());
                        extras.putString("description", item.getDesc());
                        extras.putString("re_name", item.getName());
                        extras.putString("re_phone", item.getPhone());
                        extras.putString("datetime", item.getTime());
                        extras.putString("location", item.getLocation());
                        extras.putString("video_type", item.getType());
                        // The image path, news type and color come from the stored list row, not
                        // the report record; the path uses the same base as the card image.
                        extras.putString("path", "http://media-host.example/public/mobile/" + condition.photopath);
                        extras.putString("news_type", condition.newsType);
                        extras.putInt("color", condition.ColorCode);
                        extras.putBoolean("fromAdapter", true);
                        extras.putBoolean("fromStore", true);

                        // Both branches start DetailMyReport3 with the same extras.
                        if (item.getType().contains("2")) {

                            Intent intent = new Intent(sContext, DetailMyReport3.class);
                            intent.putExtras(extras);
                            sContext.startActivity(intent);

                        } else {

                            Intent intent = new Intent(sContext, DetailMyReport3.class);
                            intent.putExtras(extras);
                            sContext.startActivity(intent);
                        }

                    }
                } else {
                    // Reached when the type contains none of the digits 1, 2 or 3.
                    Toast.makeText(sContext, "Error Loading", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e) {
                Toast.makeText(sContext, "data was deleted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
