/*
 * Shows a paged list of documents fetched from the server script getdoc_mobile1.php, with a
 * document-type spinner, pull-to-refresh, a text search entry and load-more at the end of the
 * list. Four fetch methods share the offset field start, the filter fields itemSearch and
 * doc_type, and the scratch list setData. firstLoad fills data once by GET, while itemselected,
 * refreshing and getData post the offset and filters and hand setData to the adapter. Each
 * response loop adds one to start per returned row, so the next request continues where the last
 * one stopped; the spinner, refresh and search paths reset start to 0 first. Scroll direction is
 * forwarded to the host activity through ScrollCommunicate.
 */
package com.obdalia.mapp1.imaproject;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdalia.mapp1.imaproject.adapter.ItemDoc;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterDoc;
import com.obdalia.mapp1.imaproject.other.MySingleton;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawAndDocPager extends Fragment implements RecAdapterDoc.OnLoadMoreListener {

    ProgressBar pBar;
    ScrollCommunicate scrollCommunicate;
    MaterialSpinner spinner;
    RecAdapterDoc rvAdapter;
    StringRequest stringRequest;
    /**
     * Backing list passed to the adapter's constructor; only firstLoad adds rows to it directly.
     */
    ArrayList<ItemDoc> data = new ArrayList<>();
    /**
     * Scratch list for one response: each POST fetch clears it before building its request, and
     * its response listener fills it and hands it to the adapter.
     */
    ArrayList<ItemDoc> setData = new ArrayList<>();
    RecyclerView rvItemLawDoc;
    LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Row offset sent to the server. It counts rows received since the last reset to 0; for
     * example, after two responses of 10 rows each it is 20.
     */
    private int start=0;
    /**
     * Search text sent as the query parameter; the spinner and swipe-refresh paths clear it to an
     * empty string.
     */
    String itemSearch = "";
    /**
     * Guards firstLoad so that it issues its GET at most once per fragment instance.
     */
    private boolean startFirstLoad = true;
    /**
     * Set in onAttach; the request queue, toasts and the MainActivity cast all use it.
     */
    Context mContext;
    private ArrayList<String> catName = new ArrayList<>();
    /**
     * Type filter sent as doc_type. It starts as "0" and afterwards holds the selected spinner
     * position as text.
     */
    private String doc_type ="0";
    private ArrayList<ClsDocType> catList;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public LawAndDocPager() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host activity implements
        // ScrollCommunicate, and the scroll listener calls it on every hide and show.
        scrollCommunicate = (ScrollCommunicate)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_law_and_doc_pager, container, false);

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        rvItemLawDoc = (RecyclerView)view.findViewById(R.id.rvItemLawAndDoc);
        pBar = (ProgressBar)view.findViewById(R.id.pBar);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvItemLawDoc.setLayoutManager(linearLayoutManager);
        // The adapter gets this fragment as its OnLoadMoreListener, so reaching the end of the
        // list leads to onLoadMore.
        rvAdapter = new RecAdapterDoc(mContext,data,this);

        //spinner
        spinner = (MaterialSpinner)view.findViewById(R.id.spinner);
        // Must run after spinner is found, because setUpCatList sets the spinner's items.
        setUpCatList();
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                // A pick hides the list, clears the search text and restarts at offset 0, then
                // fetches with the new type. The position itself is sent as the type, so the third
                // entry sends "2".
                rvItemLawDoc.setVisibility(View.INVISIBLE);
                itemSearch = "";
                stringRequest = null;
                start = 0;
                doc_type = ""+position;
                itemselected();


            }
        });

        rvAdapter.setLinearLayoutManager(linearLayoutManager);
        rvAdapter.setRecyclerView(rvItemLawDoc);
        rvItemLawDoc.setAdapter(rvAdapter);
        // Forwards the listener's decisions to the host: onHide calls scroll(false) and onShow
        // calls scroll(true).
        rvItemLawDoc.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onHide() {
                scrollCommunicate.scroll(false);
            }

            @Override
            public void onShow() {
                scrollCommunicate.scroll(true);
            }
        });


        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,android.R.color.holo_orange_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the same state as a spinner pick but leaves doc_type alone, so the
                // current type filter stays applied while the search text is cleared.
                rvItemLawDoc.setVisibility(View.INVISIBLE);
                itemSearch = "";
                stringRequest = null;
                start = 0;
                refreshing();
            }
        });

        return view;
    }
    //set up doc_type
    public List<ClsDocType> setUpCatList(){
        // Returns a one-element list holding type id "0" with a fixed label. The spinner's entries
        // come from the doc_types string array resource.
        ArrayList<ClsDocType> Item = new ArrayList<>();

        getDocCats();
        ClsDocType DocType0 = new ClsDocType();
        DocType0.setType_id("0");
        DocType0.setType_name("ទាំងអស់");

        Item.add(DocType0);
        String[] doc_type_list = getResources().getStringArray(R.array.doc_types);
      
        // Spinner positions follow the order of this array, and onItemSelected sends the position
        // as doc_type, so the array order must match the server's type numbering.
        spinner.setItems(doc_type_list);
        return Item;
    }

    public String getDocCats(){
        // Reads doc_cats from the private doc_pre preferences through the application context, and
        // returns null when nothing is stored.
        return MyApplication.getAppContext().getSharedPreferences("doc_pre",Context.MODE_PRIVATE).getString("doc_cats",null);
    }

    public  void  search (String item){
        // Entry point for a text search: stores the query, restarts at offset 0 and goes through
        // refreshing, which sends the query together with the current doc_type.
        itemSearch = item;
        stringRequest = null;
        start = 0;
        refreshing();
    }

    public void getData(){
        // Load-more fetch: posts the current offset, query and type, and appends the returned rows
        // after the ones already shown.
        setData.clear();
        String url = MainActivity.url_root+"getdoc_mobile1.php";

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hides the load-more indicator before parsing, so it goes away even when the
                    // body is not a JSON array.
                    rvAdapter.setProgressMore(false);
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++){
                        // Counted before the element is parsed, so a row that throws JSONException
                        // still advances the offset and is skipped; the rows before it are kept.
                        start++;
                        JSONObject c =  jsonArray.getJSONObject(i);

                                ItemDoc item = new ItemDoc();
                                item.setDoc_id(c.getString("doc_id"));
                                // Only this path turns HTML in title and summary into plain text;
                                // the other fetches store both fields as received.
                                item.setTitle(Html.fromHtml(c.getString("title")).toString());
                                item.setPost_date(c.getString("post_date"));
                                item.setPublished_date(c.getString("published_date"));
                                item.setOriginal_number(c.getString("original_number"));
                                item.setSummary(Html.fromHtml(c.getString("summary")).toString());
                                item.setSource(c.getString("source"));
                                item.setDoc_type(c.getString("doc_type"));
                                item.setPhoto_path(c.getString("photopath"));
                                item.setFilepath(c.getString("filepath"));

                                setData.add(item);

                    }

                    rvAdapter.setMoreLoading(false);
                    rvAdapter.addItemMore(setData);
                    rvAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    rvAdapter.setMoreLoading(false);
                    // Rows parsed before the failing one are still appended.
                    rvAdapter.addItemMore(setData);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "error internet connection", Toast.LENGTH_SHORT).show();
                // The progress row is hidden only when rows are already shown; with an empty list
                // it is left as it is.
                if (!data.isEmpty()){
                    rvAdapter.setProgressMore(false);
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the values of start,
                // itemSearch and doc_type at send time are what the server receives.
                Map<String,String> params = new HashMap<>();
                params.put("start",start+"");
                params.put("query",itemSearch);
                params.put("doc_type",doc_type);
                return params;
            }
        };

        MySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    public void firstLoad(){
        // Only the first call sends anything. startFirstLoad is cleared right after queuing,
        // whether or not the request later succeeds.
        if (startFirstLoad){
            // A GET that carries only the offset in the URL, with neither query nor doc_type.
            String url = MainActivity.url_root+"getdoc_mobile1.php?start="+start;
            stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            start++;
                            JSONObject c =  jsonArray.getJSONObject(i);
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

                            // Rows go straight into data, the list given to the adapter, and
                            // notifyDataSetChanged redraws it afterwards.
                            data.add(item);
                            Log.d("doc",c.getString("original_number"));
                        }

                        rvAdapter.setMoreLoading(false);
                        rvAdapter.notifyDataSetChanged();
                        // The progress bar is hidden in all three outcomes: success, parse failure
                        // and network error.
                        pBar.setVisibility(View.INVISIBLE);


                    } catch (JSONException e) {
                        pBar.setVisibility(View.INVISIBLE);
                        rvAdapter.setMoreLoading(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "error internet connection", Toast.LENGTH_SHORT).show();
                    pBar.setVisibility(View.INVISIBLE);
                }
            });

            MySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
            startFirstLoad = false;
        }
    }

    public void itemselected(){

        setData.clear();
        String url = MainActivity.url_root+"getdoc_mobile1.php";
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A literal "null" body means no documents for this type. It shows an alert
                // instead of parsing, which needs mContext to be a MainActivity or the cast
                // throws.
                if (!response.equals("null")){
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            start++;
                            JSONObject c =  jsonArray.getJSONObject(i);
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
                        // Hands the page to the adapter with addAll, where the load-more path uses
                        // addItemMore.
                        rvAdapter.addAll(setData);
                        rvAdapter.notifyDataSetChanged();
                        // Shows the list again after the spinner listener hid it.
                        rvItemLawDoc.setVisibility(View.VISIBLE);
                        rvAdapter.setMoreLoading(false);
                    } catch (JSONException e) {
                        rvAdapter.setMoreLoading(false);
                        e.printStackTrace();
                    }
                } else {
                    ((MainActivity)mContext).showAlert("មិនមានឯកសារទេ");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "error internet connection", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                // Sends no query parameter; the spinner listener has already cleared itemSearch.
                params.put("start",start+"");
                params.put("doc_type",doc_type);
                return params;
            }
        };

        MySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    public void refreshing(){
        // Fetch used by swipe refresh and by search. It posts offset, query and type, and shows
        // the list again in every outcome, including a network error.
        setData.clear();
        String url = MainActivity.url_root+"getdoc_mobile1.php";
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After this toast the "null" body still goes to JSONArray, and that parse ends in
                // the catch, which empties the list.
                if (response.equals("null")){
                    Toast.makeText(mContext, "No result found", Toast.LENGTH_SHORT).show();
                }
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++){
                        start++;
                        JSONObject c =  jsonArray.getJSONObject(i);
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
                    // The refresh indicator is stopped here, in the catch and in the error listener.
                    swipeRefresh.setRefreshing(false);
                    rvItemLawDoc.setVisibility(View.VISIBLE);
                    rvAdapter.setMoreLoading(false);

                } catch (JSONException e) {
                    // Rows parsed before the failure are still given to the adapter, and the list
                    // is shown again.
                    rvAdapter.addAll(setData);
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
                Toast.makeText(mContext, "error internet connection", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("start",start+"");
                params.put("query",itemSearch);
                params.put("doc_type",doc_type);
                return params;
            }
        };

        MySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLoadMore() {
        // Shows the load-more indicator before getData queues its request; getData's response
        // listener hides it again.
        rvAdapter.setProgressMore(true);
        getData();
    }
}
