package com.obdalia.mapp1.imaproject.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopmenuListAdapterModel extends ArrayAdapter<String>{

    Context context;
    int groupid;

    //this array references to drawable folder
    int arr_icons[] = new int[]{
      R.drawable.camera_icon,
      R.drawable.gallery_icon,
      R.drawable.video_icon,
      R.drawable.video_gallery
    };

    String path;
    String[] ids;
    ArrayList<String> desc;
    HashMap<Integer, String> records;

    //create constructor
    public PopmenuListAdapterModel(Context context, int vg, int id, String[] ids) {

        super(context, vg, id, ids);
        this.context = context;
        this.groupid = vg;
        this.ids = ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //get layout

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //assign service inflater to layoutInflater object
        // inflate layout for each row of listView
        View itemView = inflater.inflate( groupid, parent, false);

        //get reference to row's textView and imageView

        TextView textdesc = (TextView) itemView.findViewById(R.id.text);
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);

        //get data of each row (position) from array
        icon.setImageResource(arr_icons[position]);
        textdesc.setText(ids[position]); // [position]: get data of specific position
        textdesc.setTypeface(UnicodeFont.getKHFont(context)); //set type of font to each item


        return itemView; //return itemView to display in final
    }

}
