/*
 * Shows eleven portraits with names in a three-column grid. The picture IDs and names come from
 * two parallel arrays that are paired by index and handed to RecAdapterLead, and the toolbar's up
 * arrow closes the screen.
 */
package com.obdalia.mapp1.imaproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.obdalia.mapp1.imaproject.adapter.ItemLead;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterLead;

import java.util.ArrayList;

public class LeadPager extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rvItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_pager);

        toolbar = (Toolbar)findViewById(R.id.leadToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvItem = (RecyclerView)findViewById(R.id.rvLead);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip relaying out the view itself.
        rvItem.setHasFixedSize(true);
        rvItem.setItemViewCacheSize(20);
        rvItem.setDrawingCacheEnabled(true);
        rvItem.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Pics[i] and name[i] belong to the same entry, so both arrays must keep the same order
        // and the same length.
        int[]Pics = {R.drawable.lead2,R.drawable.leadnon,R.drawable.lead3,R.drawable.lead4,R.drawable.lead5,
                R.drawable.lead6,R.drawable.leadnon,R.drawable.leadnon,R.drawable.lead7,R.drawable.lead8,R.drawable.lead9};

        String[] name = {"ឯកឧត្តម ឯម សំអាន","ឯកឧត្តម ព្រុំ សុខា","ឯកឧត្តម នុត សាអាន"
                ,"ឯកឧត្តម សក់ សេដ្ឋា","ឯកឧត្តម ងី ច័ន្រ្ទផល","លោកជំទាវ ជូ ប៊ុនអេង","ឯកឧត្តម អ៊ុក គឹមលេខ",
                 "ឯកឧត្តម ឌុល គឿន"
                ,"ឯកឧត្តម ប៉ុល លឹម","ឯកឧត្តម តេង សាវង្ស","ឯកឧត្តម ប៉ាវ ហមផាន"};

        ArrayList<ItemLead> data = new ArrayList<>();
        // The bound 11 is the length of both arrays. Adding an entry means changing both arrays
        // and this bound; otherwise an index throws ArrayIndexOutOfBoundsException or entries are
        // left out.
        for (int i =0 ; i <11 ;i++){
            ItemLead item = new ItemLead();
            item.name = name[i];
            item.image = Pics[i];
            data.add(item);
        }



        // Three columns, so the eleven entries fill three full rows plus a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

        rvItem.setLayoutManager(gridLayoutManager);
        RecAdapterLead recAdapterLead = new RecAdapterLead(this,data);
        rvItem.setAdapter(recAdapterLead);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, acts as the back button.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
