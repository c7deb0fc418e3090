/*
 * Lists ItemInstitutions entries as rows with an icon, a title and address text. Tapping a row
 * opens its address through ACTION_VIEW. The list is kept by reference from the caller.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;

import java.util.ArrayList;

public class RecAdapterInstitutions extends RecyclerView.Adapter<RecAdapterInstitutions.itemholderInstitutions> {
    Context IContext;
    ArrayList<ItemInstitutions> IData;
    public RecAdapterInstitutions(Context context,ArrayList<ItemInstitutions> data){
        IContext = context;
        IData = data;
    }
    @Override
    public itemholderInstitutions onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_institutions,parent,false);
        itemholderInstitutions itemholderInstitutions = new itemholderInstitutions(view);
        return itemholderInstitutions;
    }

    @Override
    public void onBindViewHolder(itemholderInstitutions holder, int position) {
        ItemInstitutions item = IData.get(position);
        // image holds a drawable resource id, not an address.
        holder.ivIcon.setImageResource(item.image);
        holder.title.setText(item.title);
        holder.url.setText(item.url);
    }

    @Override
    public int getItemCount() {
        return IData.size();
    }

    public class itemholderInstitutions extends RecyclerView.ViewHolder {
        public TextView title,url;
        public ImageView ivIcon;
        public itemholderInstitutions(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.titleInstitutions);
            url = (TextView)itemView.findViewById(R.id.urlInstitutions);
            ivIcon = (ImageView) itemView.findViewById(R.id.iconInstitutions);
            // The listener is attached once per holder, in its constructor. It looks up the item
            // through getAdapterPosition at tap time, so a recycled holder opens the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemInstitutions item = IData.get(getAdapterPosition());
                    if (!item.url.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + item.url));
                        IContext.startActivity(i);

                    }
                }
            });
        }
    }
}
