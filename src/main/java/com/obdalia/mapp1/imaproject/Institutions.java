/*
 * Builds a fixed list of 11 entries, each pairing a drawable, a title and a URL string, and shows
 * them in a RecyclerView through RecAdapterInstitutions. The toolbar shows an up arrow, and any
 * menu item acts as back.
 */
package com.obdalia.mapp1.imaproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obdalia.mapp1.imaproject.adapter.ItemInstitutions;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterInstitutions;

import java.util.ArrayList;

public class Institutions extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rvInstitutions;
    ArrayList<ItemInstitutions> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institutions);
        toolbar = (Toolbar)findViewById(R.id.institutionsToolbar);
        rvInstitutions = (RecyclerView) findViewById(R.id.rvInstitutions);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Entries are matched by index across Pics, url and title, so adding an institution means
        // extending all three arrays and the loop bound. Pics and title have 11 entries each,
        // while url has 12.
        int[] Pics = {R.drawable.logo2, R.drawable.institution1, R.drawable.institution2, R.drawable.institution4,
                R.drawable.institution5, R.drawable.institution6, R.drawable.institution7, R.drawable.institution8,
                R.drawable.institution9, R.drawable.institution3, R.drawable.logo2};

        String[] url = {"interior.gov.kh", "padngo.interior.gov.kh", "www.police.gov.kh", "prison.interior.gov.kh",
                "immigration.interior.gov.kh", "news.gdi.gov.kh", "pac.edu.kh", "media.interior.gov.kh", "media.interior.gov.kh",
                "", "", ""};

        String[] title = {"អគ្គលេខាធិការដ្ខានក្រសួងមហាផ្ទៃ", "អគ្គនាយកដ្ឋានរដ្ឋបាល", "អគ្គស្នងការដ្ឋាននគរបាលជាតិ",
                "អគ្គនាយកដ្ឋានពន្ធនាគារ", "អគ្គនាយកដ្ឋានអន្តោប្រវេសន៍", "អគ្គនាយកដ្ឋានអត្តសញ្ញាណកម្ម",
                "អគ្គនាយកដ្ឋានភស្តុភារនិងហិរញ្ញវត្ថុ", "បណ្ឌិតសភានគរបាលកម្ពុជា", "អគ្គនាយកដ្ឋានសវនកម្មផ្ទៃក្នុង", "អគ្គាធិការដ្ឋាន", "ក្រុមប្រឹក្សានីតិកម្ម"};

        // The bound 11 matches the length of Pics and title; going past it would throw
        // ArrayIndexOutOfBoundsException. Entries at indexes 9 and 10 get empty URL strings.
        for (int i=0; i<11; i++){
            ItemInstitutions item = new ItemInstitutions();
            item.image = Pics[i];
            item.title = title[i];
            item.url = url[i];
            data.add(item);
        }
        rvInstitutions.setLayoutManager(new LinearLayoutManager(this));
        RecAdapterInstitutions rvAdapter = new RecAdapterInstitutions(this, data);
        rvInstitutions.setAdapter(rvAdapter);

    }


    /**
     * Every menu item, including the up arrow, closes the screen through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
