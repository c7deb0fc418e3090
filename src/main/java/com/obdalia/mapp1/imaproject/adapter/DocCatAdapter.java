/*
 * Shows each ClsDocType from the given list as a row inflated from the layout id passed as vg,
 * with the type name placed in the txtcatname text view. Counts and items come from the records
 * field rather than from ArrayAdapter's own storage. That list is kept by reference, so the
 * caller's changes to it are what the view reads.
 */
package com.obdalia.mapp1.imaproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.ClsDocType;
import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;

import java.util.ArrayList;

public class DocCatAdapter extends ArrayAdapter<ClsDocType> {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ClsDocType> records;
    private View rowView;
    private int groupid;

    public DocCatAdapter(Context context, int vg, int id, ArrayList<ClsDocType> records) {
        super(context, vg, id);
        this.context = context;
        this.groupid = vg;
        this.records = records;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Each position is its own view type, so the list only offers back a recycled row built for
     * the same position. Type values must stay below getViewTypeCount, which means positions 0 to
     * 499.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 500;
    }

    public int getCount() {
        return records.size();
    }

    public ClsDocType getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView text_cname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        rowView = convertView;
        // This fresh holder is used only for a newly inflated row; a recycled row swaps it for the
        // holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();

        // The typeface is set only when a row is first inflated, so reused rows keep it without a
        // second lookup.
        if (rowView == null) {
            rowView = inflater.inflate(groupid, parent, false);
            viewHolder.text_cname = (TextView) rowView.findViewById(R.id.txtcatname);
            viewHolder.text_cname.setTypeface(UnicodeFont.getKHFont(context));
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        ClsDocType clsNewsType = getItem(position);
        viewHolder.text_cname.setText(clsNewsType.getType_name());

        return rowView;
    }
}
