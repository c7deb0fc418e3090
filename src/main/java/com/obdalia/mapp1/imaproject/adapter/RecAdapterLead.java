/*
 * Shows ItemLead entries as rows with a picture from a drawable resource id, a name and a position
 * title. Every value is read straight from the list passed in, which stays shared with the caller.
 * No click handling is attached.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;

import java.util.ArrayList;

public class RecAdapterLead extends RecyclerView.Adapter<RecAdapterLead.itemholderLead> {

    Context lContext;
    ArrayList<ItemLead> lList;
    public RecAdapterLead(Context context,ArrayList<ItemLead> list){
        lContext = context;
        lList = list;
    }
    @Override
    public itemholderLead onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_lead,parent,false);
        itemholderLead holder = new itemholderLead(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(itemholderLead holder, int position) {
        ItemLead item = lList.get(position);
        holder.image.setImageResource(item.image);
        holder.name.setText(item.name);
        // ItemLead fills position with a default string, so this text is set even when only name
        // and image were assigned.
        holder.position.setText(item.position);

    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields zero rows.
        return lList.size()!=0?lList.size():0;
    }
    public class itemholderLead extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name,position;
        public itemholderLead(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.leadImage);
            name = (TextView)itemView.findViewById(R.id.leadName);
            position = (TextView)itemView.findViewById(R.id.leadPosition);
        }
    }
}
