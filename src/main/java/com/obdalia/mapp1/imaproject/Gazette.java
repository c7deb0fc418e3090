/*
 * Shows a paged list of documents of type 6, fetched as JSON over HTTP with Volley, in a
 * RecyclerView backed by RecAdapterDoc. onCreate sets up the views, requests the first page
 * through firstLoad and registers a swipe-to-refresh handler that resets the offset and calls
 * refreshing. When the adapter asks for more, onLoadMore shows a progress footer and getData
 * fetches the next page. All three requests build their URL from the shared start offset, which
 * grows by one for each parsed item, and each one replaces the stringRequest field.
 */
package com.obdalia.mapp1.imaproject;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdalia.mapp1.imaproject.adapter.ItemDoc;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterDoc;
import com.obdalia.mapp1.imaproject.other.MySingleton;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gazette extends AppCompatActivity implements RecAdapterDoc.OnLoadMoreListener{
    /**
     * Implements RecAdapterDoc.OnLoadMoreListener so the adapter can call onLoadMore when the user
     * scrolls near the end of the list.
     */
    Toolbar toolbar;
    RecyclerView rvItemLawDoc;
    RecAdapterDoc rvAdapter;
    ProgressBar pBar;

    StringRequest stringRequest;
    /**
     * The list handed to the adapter; firstLoad appends parsed items to it directly.
     */
    ArrayList<ItemDoc> data = new ArrayList<>();
    /**
     * Holds one page for getData and refreshing; both clear it before sending their request.
     */
    ArrayList<ItemDoc> setData = new ArrayList<>();
    /**
     * Offset sent as the start parameter, equal to the number of items parsed so far: a first page
     * of 10 items leaves it at 10, so the next request asks for start=10.
     */
    private int start = 0;
    /**
     * Sent as doc_type in every request of this screen.
     */
    int Gazettle_id = 6;

    private SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager linearLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gazette);
        toolbar = (Toolbar) findViewById(R.id.gazetteToolbar);
        rvItemLawDoc =(RecyclerView) findViewById(R.id.rvItemLawAndDoc);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        swipeRefresh =(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linearLayout = new LinearLayoutManager(this);
        rvItemLawDoc.setLayoutManager(linearLayout);

        rvAdapter = new RecAdapterDoc(this, data, this);
        // Volley delivers responses on the main thread after onCreate returns, so the adapter
        // setup below is finished before firstLoad's callback touches rvAdapter.
        firstLoad();

        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemLawDoc);

        rvItemLawDoc.setAdapter(rvAdapter);



        // Refresh
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light );
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is hidden while reloading and shown again once refreshing() is answered.
                rvItemLawDoc.setVisibility(View.INVISIBLE);
                // start goes back to 0 so refreshing asks the server for the list from its first
                // item.
                stringRequest = null;
                start = 0;
                refreshing();

            }
        });

    }

    /**
     * Shows a cancelable dialog whose only content is a centered red TextView in the font from
     * UnicodeFont.getKHFont; the OK button just dismisses it.
     */
    public void showAlert(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(Gazette.this);
        builder.setCancelable(true);
        // create textView for title
        TextView textView = new TextView(this);
        textView.setPadding(5,30,5,5);
        textView.setText(title);
        textView.setTextColor(Color.RED);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        textView.setTypeface(UnicodeFont.getKHFont(this));
        builder.setView(textView);

        // attach button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Requests the first page from MainActivity.url_root. A body of the literal text "null" means
     * there are no documents and shows an alert. Any other body is parsed as a JSON array whose
     * objects must each carry the ten string fields copied below. pBar is hidden on every path,
     * including a network error.
     */
    public  void firstLoad(){
        String url = MainActivity.url_root+ "getdoc_mobile.php?start="+ start +"&doc_type="+ Gazettle_id;
        stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")){
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0; i<jsonArray.length(); i++){
                            start++;
                            JSONObject c = jsonArray.getJSONObject(i);
                            ItemDoc item = new ItemDoc();
                            item.setDoc_id(c.getString("doc_id"));
                            item.setTitle(c.getString("title"));
                            item.setPost_date(c.getString("post_date"));
                            item.setPublished_date(c.getString("published_date"));
                            item.setOriginal_number(c.getString("original_number"));
                            item.setSummary(c.getString("summary"));
                            item.setSource(c.getString("source"));
                            item.setDoc_type(c.getString("doc_type"));
                            item.setPhoto_path(c.getString("photopath"));
                            item.setFilepath(c.getString("filepath"));
                            data.add(item);
                        }
                        pBar.setVisibility(View.INVISIBLE);
                        rvAdapter.setMoreLoading(false);
                        rvAdapter.notifyDataSetChanged();
                    }catch (JSONException e){
                        pBar.setVisibility(View.INVISIBLE);
                        rvAdapter.setMoreLoading(false);
                        e.printStackTrace();

                    }
                }
                else{
                    showAlert("មិនមានឯកសារទេ");
                    pBar.setVisibility(View.INVISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Gazette.this, "error internet connection", Toast.LENGTH_SHORT).show();
                pBar.setVisibility(View.INVISIBLE);
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Fetches the next page from a fixed host rather than MainActivity.url_root and appends it
     * through addItemMore. A body that is not a JSON array, such as "null", is caught and only its
     * stack trace is printed.
     */
    public void getData(){
        setData.clear();
        String url = "http://docs.example/moi/mobileapp/getdoc_mobile.php?start=" + start +"&doc_type="+ Gazettle_id;
        stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Removes the footer that onLoadMore added, before parsing starts.
                    rvAdapter.setProgressMore(false);
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0; i<jsonArray.length(); i++){
                        start++;
                        JSONObject c = jsonArray.getJSONObject(i);
                        ItemDoc item = new ItemDoc();
                        item.setDoc_id(c.getString("doc_id"));
                        item.setTitle(c.getString("title"));
                        item.setPost_date(c.getString("post_date"));
                        item.setPublished_date(c.getString("published_date"));
                        item.setOriginal_number(c.getString("original_number"));
                        item.setSummary(c.getString("summary"));
                        item.setSource(c.getString("source"));
                        item.setDoc_type(c.getString("doc_type"));
                        item.setPhoto_path(c.getString("photopath"));
                        item.setFilepath(c.getString("filepath"));
                        setData.add(item);

                    }
                    rvAdapter.setMoreLoading(false);
                    rvAdapter.addItemMore(setData);
                    rvAdapter.notifyDataSetChanged();
                }catch (JSONException e){
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Gazette.this, "error internet connection", Toast.LENGTH_SHORT).show();
                // The footer is removed only when data already holds items.
                if (!data.isEmpty()){
                    rvAdapter.setProgressMore(false);
                }
            }
        }){
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Reloads from the current start (0 when called from the swipe handler) and passes the page to
     * rvAdapter.addAll. The spinner is stopped and the list made visible again on all three
     * outcomes: success, parse failure and network error.
     */
    public void refreshing(){
        setData.clear();
        String url = "http://docs.example/moi/mobileapp/getdoc_mobile.php?start=" + start +"&doc_type="+ Gazettle_id;
        stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A "null" body shows this toast and then falls into the catch, because new
                // JSONArray("null") throws a JSONException. That path is what stops the spinner
                // and shows the list again.
                if (response.equals("null")){Toast.makeText(Gazette.this, "No result found", Toast.LENGTH_SHORT).show();}
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0; i<jsonArray.length(); i++){
                        start++;
                        JSONObject c = jsonArray.getJSONObject(i);
                        ItemDoc item = new ItemDoc();
                        item.setDoc_id(c.getString("doc_id"));
                        item.setTitle(c.getString("title"));
                        item.setPost_date(c.getString("post_date"));
                        item.setPublished_date(c.getString("published_date"));
                        item.setOriginal_number(c.getString("original_number"));
                        item.setSummary(c.getString("summary"));
                        item.setSource(c.getString("source"));
                        item.setDoc_type(c.getString("doc_type"));
                        item.setPhoto_path(c.getString("photopath"));
                        item.setFilepath(c.getString("filepath"));
                        setData.add(item);

                    }
                    rvAdapter.addAll(setData);
                    // The spinner stops and the list reappears here, in the catch below and on a
                    // network error.
                    swipeRefresh.setRefreshing(false);
                    rvItemLawDoc.setVisibility(View.VISIBLE);
                    rvAdapter.setMoreLoading(false);

                }catch (JSONException e){
                    swipeRefresh.setRefreshing(false);
                    rvItemLawDoc.setVisibility(View.VISIBLE);
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                rvItemLawDoc.setVisibility(View.VISIBLE);
                Toast.makeText(Gazette.this, "error internet connection", Toast.LENGTH_SHORT).show();
            }
        }){
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Every menu item, including the toolbar's up arrow, acts as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore() {
        rvAdapter.setProgressMore(true);
        getData();
    }
}
