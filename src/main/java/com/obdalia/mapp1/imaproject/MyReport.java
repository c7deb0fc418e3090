/*
 * Shows a paged list of reports that it fetches by POST from the server and hands to a
 * RecyclerView adapter. Three request paths share the row offset start, the search text and the
 * adapter. firstLoad fills the adapter's backing list while it is empty. onLoadMore, the adapter's
 * end-of-list callback, fetches the next page through getData. Pull-to-refresh and search reset
 * start to 0 and call refreshing. Each path adds the number of rows it receives to start, which
 * the next request sends as its offset. Scroll hide and show events are passed to the host
 * activity, which must implement ScrollCommunicate.
 */
package com.obdalia.mapp1.imaproject;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdalia.mapp1.imaproject.adapter.ItemMyReport;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterMyReport;
import com.obdalia.mapp1.imaproject.other.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyReport extends Fragment implements RecAdapterMyReport.OnLoadMoreListener {

    /**
     * Static, so every instance shares it; in this file it is only read for a log line.
     */
    public static int page_pos = 0;
    LinearLayoutManager linearLayout;

    /**
     * Set in onActivityCreated by casting the attached context; the scroll listener relies on that
     * having happened.
     */
    ScrollCommunicate scrollCommunicate;
    RecyclerView rvItemMyReport;

    private  Context context;

    ProgressBar pBar;
    StringRequest stringRequest;

    /**
     * The list the adapter is built with; firstLoad appends to it directly and then notifies the
     * adapter.
     */
    ArrayList<ItemMyReport> data = new ArrayList<>();
    /**
     * Holds one page from getData or refreshing; each of those calls clears it before it sends its
     * request.
     */
    ArrayList<ItemMyReport> setData = new ArrayList<>();
    RecAdapterMyReport rvAdapter;
    /**
     * Offset sent as "start". Example: a first load returning 10 rows leaves it at 10, so the next
     * onLoadMore asks for rows from 10 on. Search and refresh set it back to 0.
     */
    private int start = 0;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Empty means no filter; refreshing and getData send it as "query", while firstLoad never
     * sends it.
     */
    String itemSearch = "";
    /**
     * Stays true until a first load parses a non-empty reply; while true, firstLoad sends a
     * request.
     */
    private boolean startFirstLoad = true;
    /**
     * Sent as "type" by every request and never changed in this class.
     */
    private String news_type="0";
    private String url;

    /**
     * Reads MainActivity.url_root when the fragment is constructed, so url_root must already be
     * set by then.
     */
    public MyReport(){
        url = MainActivity.url_root+"getreport_mobile1.php";
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle",data.size()+" onPause");
    }
    /**
     * Hides the first-load spinner, restarts paging at 0 with the query, and replaces the list
     * through refreshing; the swipe spinner is not started here.
     */
    public void search(String query){
        pBar.setVisibility(View.GONE);
        itemSearch = query;
        stringRequest = null;
        start = 0;
        refreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu below would never run and the search box would
        // not appear.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);

         rvItemMyReport = (RecyclerView)view.findViewById(R.id.rvMyReport);

        pBar = (ProgressBar)view.findViewById(R.id.pBar);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        linearLayout = new LinearLayoutManager(context);
        rvItemMyReport.setLayoutManager(linearLayout);
        // The adapter shares data with this fragment and gets this fragment as its load-more
        // listener.
        rvAdapter = new RecAdapterMyReport(context,data,MyReport.this,true);
        rvAdapter.setLinearLayoutManager(linearLayout);

        rvAdapter.setRecyclerView(rvItemMyReport);
        rvItemMyReport.setAdapter(rvAdapter);

        Log.e("Posi=",""+page_pos);


        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimaryDark,
                android.R.color.holo_orange_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 // The list stays hidden until the refresh is answered.
                 rvItemMyReport.setVisibility(View.INVISIBLE);
                // A pull-to-refresh drops any active search and reloads from offset 0.
                itemSearch = "";
                stringRequest = null;
                start = 0;
                refreshing();
            }
        });

        rvItemMyReport.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onHide() {
                // Passes the hide and show events to the host activity through scrollCommunicate.
                scrollCommunicate.scroll(false);
            }

            @Override
            public void onShow() {
                scrollCommunicate.scroll(true);
            }
        });

        // Runs each time the view is created. When data still holds rows from an earlier
        // successful load, it only hides the spinner and sends no request.
        firstLoad();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement ScrollCommunicate.
        scrollCommunicate = (ScrollCommunicate)context;
    }

    /**
     * Fetches the page after start, using the current search text, and appends it to the list. The
     * local stringRequest hides the field, so search and refresh nulling that field do not touch
     * this request.
     */
    public void getData() {
        setData.clear();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 // The replies "[]", "null" and "" mean there are no more rows: the footer
                 // progress is hidden and start stays the same.
                 if (!response.equals("[]") && !response.equals("null") && !response.equals("")) {
                    try {
                        rvAdapter.setProgressMore(false);
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Counted before the row is read, so a row whose getString throws is
                            // still counted in start and skipped; the rows parsed before it are
                            // still passed to addItemMore.
                            start++;
                            JSONObject c = jsonArray.getJSONObject(i);
                            ItemMyReport item = new ItemMyReport();
                            item.setId(c.getString("re_id"));
                            // In this path title and description are converted from HTML to plain
                            // text; firstLoad and refreshing convert only the title, as the detail
                            // screen shows the description as HTML.
                            item.setDesc(Html.fromHtml(c.getString("re_description")).toString());
                            item.setName(c.getString("re_name"));
                            item.setPhone(c.getString("re_phone"));
                            item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                            item.setLocation(c.getString("re_location"));
                            item.setImagePath(c.getString("path"));
                            item.setTime(c.getString("re_datetime"));
                            item.setType(c.getString("video_type"));
                            item.setBanner(c.getString("banner"));
                            item.setHeadline(c.getString("headline"));
                            item.setNumviews(c.getString("numviews"));
                            item.setNew_type(c.getString("news_type"));
                            item.setColor(getColorType(c.getString("news_type")));
                            setData.add(item);

                        }
                        rvAdapter.setMoreLoading(false);

                        rvAdapter.addItemMore(setData);
                        rvAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        rvAdapter.setMoreLoading(false);
                        rvAdapter.addItemMore(setData);
                        e.printStackTrace();
                    }
                }
                else {
                    rvAdapter.setProgressMore(false);
                 }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the footer progress is removed only when the list already
                // has rows.
                rvAdapter.setMoreLoading(false);
                 Toast.makeText(context,"error internet connection", Toast.LENGTH_SHORT).show();
                if(!data.isEmpty()) {
                    rvAdapter.setProgressMore(false);
                }
            }
        }){
            // Volley calls this when it builds the request body, so start and itemSearch are read
            // at send time, not when the request is queued.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", news_type);
                return params;

            }

        };
        // With caching off, every page and every refresh goes to the server.
        stringRequest.setShouldCache(false);
        // Queued through MySingleton's request queue; the listeners run later on the main thread.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Maps a news_type label to a toolbar color; any other label, including "", gets the today
     * color. It uses the context kept from onAttach, so a reply that arrives after the user has left
     * still has one.
     */
    private int getColorType(String type){
        return type.equals("បច្ចេកវិទ្យា") ? ContextCompat.getColor(context,R.color.toolbar_color_technology)
                : type.equals("កំសាន្ត") ? ContextCompat.getColor(context,R.color.toolbar_color_entertainment)
                : type.equals("ស្ថាបត្យកម្ម") ? ContextCompat.getColor(context,R.color.toolbar_color_architect)
                : type.equals("កីឡា") ? ContextCompat.getColor(context,R.color.toolbar_color_sport)
                : ContextCompat.getColor(context,R.color.toolbar_color_today);
    }
    @Override
    public void onLoadMore() {

        // Shows the footer progress before the request so the user sees that the next page is
        // loading.
        rvAdapter.setProgressMore(true);
        getData();
    }

    public void firstLoad() {
        // An empty list always forces a first load. Example: a first reply of "[]" leaves data
        // empty and startFirstLoad true, so the next call sends a request again.
        if (data.size() == 0){
            startFirstLoad = true;
            pBar.setVisibility(View.VISIBLE);
        }
        if (startFirstLoad) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                     if (!response.equals("[]") && !response.equals("null") && !response.equals("")) {
                         try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Counted here so that a later onLoadMore continues after these
                                // rows.
                                start++;
                                JSONObject c = jsonArray.getJSONObject(i);
                                ItemMyReport item = new ItemMyReport();

                                item.setId(c.getString("re_id"));
                                item.setDesc(c.getString("re_description"));
                                item.setName(c.getString("re_name"));
                                item.setPhone(c.getString("re_phone"));
                                item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                                item.setLocation(c.getString("re_location"));
                                item.setImagePath(c.getString("path"));
                                item.setTime(c.getString("re_datetime"));
                                item.setType(c.getString("video_type"));
                                item.setBanner(c.getString("banner"));
                                item.setHeadline(c.getString("headline"));
                                item.setNumviews(c.getString("numviews"));
                                item.setNew_type(c.getString("news_type"));
                                item.setColor(getColorType(c.getString("news_type")));
                                // Added straight to the adapter's list; the single
                                // notifyDataSetChanged after the loop redraws all new rows.
                                data.add(item);
                             }
                            rvAdapter.setMoreLoading(false);
                            rvAdapter.notifyDataSetChanged();
                             pBar.setVisibility(View.INVISIBLE);
                             // Only a parsed, non-empty reply ends the first-load phase; a parse
                             // failure leaves it pending.
                             startFirstLoad = false;
                         } catch (JSONException e) {
                             pBar.setVisibility(View.INVISIBLE);
                             e.printStackTrace();
                         }
                    } else {
                         pBar.setVisibility(View.INVISIBLE);
                         // An empty first reply also clears any footer progress.
                         rvAdapter.setProgressMore(false);
                     }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The first load stays pending, so the next firstLoad, on a page change,
                    // tries again.
                    pBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context,"error internet connection", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // No "query" is sent, so the first load is unfiltered whatever itemSearch
                    // holds.
                    params.put("start", start + "");
                    params.put("type", news_type);
                    return params;
                }

            };
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);

        }
        else {
            pBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends start and itemSearch and gives the reply to the adapter's addAll. The callers set
     * start to 0 before calling, so the reply is the first page for the current search.
     */
    public void refreshing() {
        setData.clear();
        String url_take_data = url;
        if (itemSearch.equals("") ) {
            url_take_data = url + "?start=" + start;
        } else {
            url_take_data = url + "?start=" + start + "&query=" + itemSearch;
        }
         // Stored in the field, which search and the refresh listener set to null before starting
         // a new refresh.
         stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 if (!response.equals("[]") && !response.equals("null") && !response.equals("")) {
                     try {
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            start++;
                            JSONObject c = jsonArray.getJSONObject(i);
                            ItemMyReport item = new ItemMyReport();
                            item.setId(c.getString("re_id"));
                            item.setDesc(c.getString("re_description"));
                            item.setName(c.getString("re_name"));
                            item.setPhone(c.getString("re_phone"));
                            item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                            item.setLocation(c.getString("re_location"));
                            item.setImagePath(c.getString("path"));
                            item.setTime(c.getString("re_datetime"));
                            item.setType(c.getString("video_type"));
                            item.setBanner(c.getString("banner"));
                            item.setHeadline(c.getString("headline"));
                            item.setNumviews(c.getString("numviews"));
                            item.setNew_type(c.getString("news_type"));
                            item.setColor(getColorType(c.getString("news_type")));
                            setData.add(item);

                        }
                        // The page goes to the adapter through addAll; data is not changed here
                        // directly.
                        rvAdapter.addAll(setData);
                        swipeRefresh.setRefreshing(false);
                        rvItemMyReport.setVisibility(View.VISIBLE);
                        rvAdapter.setMoreLoading(false);

                    } catch (JSONException e) {
                        swipeRefresh.setRefreshing(false);
                        rvItemMyReport.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                } else {
                     // setData was cleared at the start, so an empty reply passes an empty list to
                     // addAll and shows the list again.
                     rvAdapter.addAll(setData);
                     swipeRefresh.setRefreshing(false);
                     rvItemMyReport.setVisibility(View.VISIBLE);
                 }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                 swipeRefresh.setRefreshing(false);
                 rvItemMyReport.setVisibility(View.VISIBLE);
                 // Volley's message is added to the toast; a null message shows as the text
                 // "null".
                 Toast.makeText(context,"failed: error internet connection"+error.getMessage(), Toast.LENGTH_SHORT).show();
             }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", news_type);

                return params;
            }

        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu so that inflating menu_main does not add a second copy
        // of them.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("ស្វែងរក ព័ត៌មានផ្សេងៗ");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);

                // Returning false lets the SearchView do its default submit handling after the
                // search has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Typing does not search; only a submitted query calls search.
                return false;
            }
        });

    }

}
