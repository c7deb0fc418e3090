/*
 * Lists the records returned by MoiDatabaseAdapter.getDataStore in a vertical RecyclerView,
 * reversed from the order the database adapter gives them. A pull-to-refresh gesture reads the
 * records again from the same database adapter, reverses them the same way and passes them to the
 * RecAdapterStore created in onCreate. The toolbar's Up arrow leaves the screen.
 */
package com.obdalia.mapp1.imaproject;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.adapter.ItemStore;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterStore;

import java.util.ArrayList;
import java.util.Collections;

public class StorePager extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * The initial empty list is replaced in onCreate by the list read from the database.
     */
    ArrayList<ItemStore> data = new ArrayList<>();
    /**
     * Holds the most recent reload. It is reassigned on every refresh, so each pull works with a
     * new list from the database adapter.
     */
    ArrayList<ItemStore> dataRefresh = new ArrayList<>();
    RecyclerView recyclerView;
    MoiDatabaseAdapter moiDatabaseAdapter;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor("#0091ea"));
        }
        setContentView(R.layout.activity_store_pager);

        toolbar = findViewById(R.id.storeToolbar);
        recyclerView = findViewById(R.id.rvStore);
        swipeRefresh = findViewById(R.id.swipeRefresh);


        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        // The built-in title is hidden, but the Up arrow stays shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        moiDatabaseAdapter = new MoiDatabaseAdapter(this);
        data = moiDatabaseAdapter.getDataStore();
        // The list is reversed in place. The refresh listener reverses in the same way, so the
        // first load and every reload show rows in the same order.
        Collections.reverse(data);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter is final so the refresh listener below can reuse this same instance.
            final RecAdapterStore rvAdapter = new RecAdapterStore(this, data);
            recyclerView.setAdapter(rvAdapter);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_light);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is hidden before the reload, and this listener does not make it visible
                // again itself.
                recyclerView.setVisibility(View.INVISIBLE);
                dataRefresh.clear();
                dataRefresh = moiDatabaseAdapter.getDataStore();
                Collections.reverse(dataRefresh);
                rvAdapter.refresh(dataRefresh, recyclerView);
                // getDataStore ran directly in this listener, so the reload is already done and
                // the spinner can stop right after refresh returns.
                swipeRefresh.setRefreshing(false);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen the same way as the Back key.
        // The super call still runs afterwards.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
