/*
 * Shows a paged list of reports fetched by POST from getreport_mobile1.php. Each request sends the
 * offset start and the type value, and refresh and load-more also send the search text. Three
 * request paths share the adapter and that offset: firstLoad puts the first page straight into
 * data, getData adds a further page through the adapter when the adapter asks for more, and
 * refreshing sends a new first page through addAll after a swipe or a search has set start back to
 * zero. Each path turns the same JSON keys into ItemMyReport rows and adds one to start per row.
 * Scroll hide and show events go to the host activity.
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
 * Implements the adapter's load-more callback, so RecAdapterMyReport calls onLoadMore whenever it
 * wants another page.
 */
public class MyReportTech extends Fragment implements RecAdapterMyReport.OnLoadMoreListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecAdapterMyReport rvAdapter;
    private StringRequest stringRequest;
    private RecyclerView rvItemMyReport;
    private LinearLayoutManager linearLayout;
    private ProgressBar pBar;
    /**
     * The list the adapter is constructed over; firstLoad adds rows to it directly and then
     * notifies the adapter.
     */
    private ArrayList<ItemMyReport> data = new ArrayList<>();
    /**
     * Batch buffer shared by getData and refreshing; each of them clears it before sending, and
     * the parsed rows are handed to the adapter from here.
     */
    private ArrayList<ItemMyReport> setData = new ArrayList<>();
    /**
     * Offset sent as the start parameter, counting rows parsed since the last reset to zero by
     * search or swipe refresh. Example: a first page of 10 rows makes it 10, so load-more posts
     * start=10, and 10 more rows make it 20.
     */
    private int start = 0;
    private Context context;
    /**
     * Sent as query by getData and refreshing. It persists after a search, so load-more keeps
     * paging through the same search until a swipe refresh clears it.
     */
    private String itemSearch = "";
    /**
     * True until a first load parses; firstLoad also sets it back to true whenever data is empty.
     */
    private boolean startFirstLoad = true;
    /**
     * Sent unchanged as the type parameter of every request.
     */
    private String type = "3";
    private String url = MainActivity.url_root + "getreport_mobile1.php";
    public static int page_pos = 0;

    /**
     * communication with activity
     */
    private ScrollCommunicate scrollCommunicate;

    public MyReportTech() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the layout manager, adapter, toasts, cast to ScrollCommunicate and Volley
        // queue all need it.
        this.context = context;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle", data.size() + " onPause");
    }

    /**
     * Starts a new search: the offset goes back to zero so the server returns the first matching
     * rows, and refreshing posts the new text as query. The progress bar is hidden because results
     * come back through refreshing, which never shows it.
     */
    public void search(String query) {
        pBar.setVisibility(View.GONE);
        itemSearch = query;
        stringRequest = null;
        start = 0;
        refreshing();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);
        rvItemMyReport = (RecyclerView) view.findViewById(R.id.rvMyReport);
        pBar = (ProgressBar) view.findViewById(R.id.pBar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        linearLayout = new LinearLayoutManager(context);
        rvItemMyReport.setLayoutManager(linearLayout);
        // Built over the data list itself, the list firstLoad fills directly before notifying. The
        // row color comes from the toolbar_color_technology resource.
        rvAdapter = new RecAdapterMyReport(context, data, this, ContextCompat.getColor(getContext(), R.color.toolbar_color_technology));
        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemMyReport);
        rvItemMyReport.setAdapter(rvAdapter);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hidden until refreshing() is answered; each of its paths makes the list
                // visible again.
                rvItemMyReport.setVisibility(View.INVISIBLE);
                // A swipe refresh drops any search, so the refreshed first page is unfiltered and
                // paging restarts from offset zero.
                itemSearch = "";
                stringRequest = null;
                start = 0;
                refreshing();
            }
        });

        // HidingScrollListener decides when onHide and onShow run; they reach the host as false
        // and true.
        rvItemMyReport.addOnScrollListener(new HidingScrollListener() {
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

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ScrollCommunicate, or this cast throws
        // ClassCastException; context was stored earlier by onAttach.
        scrollCommunicate = (ScrollCommunicate) context;
    }

    /**
     * Fetches the next page for load-more and hands the batch to addItemMore, where refreshing
     * uses addAll.
     */
    public void getData() {
        setData.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty array, the text null or an empty body mean there are no more
                        // rows; then only the load-more progress is hidden and start stays as it
                        // was.
                        if (!response.equals("[]") && !response.equals("null") && !response.equals(""))
                            try {
                                // Hidden before parsing, so the progress row also goes away when
                                // the parse fails.
                                rvAdapter.setProgressMore(false);
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Counted before the row is read. If a row lacks one of the
                                    // keys below, getString throws and that row is skipped, while
                                    // the rows parsed before it are still appended. Example: a
                                    // missing key in the third of 10 rows leaves start 3 higher
                                    // with the first two appended.
                                    start++;
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    ItemMyReport item = new ItemMyReport();
                                    item.setId(c.getString("re_id"));
                                    // Unlike firstLoad and refreshing, the description is also run
                                    // through Html.fromHtml here.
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
                        else
                            rvAdapter.setProgressMore(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the loading state is cleared, and the progress row is
                        // hidden only when data already holds rows.
                        rvAdapter.setMoreLoading(false);
                        Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                        if (!data.isEmpty())
                            rvAdapter.setProgressMore(false);
                    }
                }) {
            // Volley reads these when it sends the request, so start and itemSearch are the values
            // current at that moment.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", type);
                return params;
            }
        };
        // Caching is off so every page or refresh is fetched from the server rather than from
        // Volley's cache.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLoadMore() {
        // Shows the progress row first; getData hides it on every outcome except a network error
        // while data is empty.
        rvAdapter.setProgressMore(true);
        getData();
    }

    /**
     * Needs onCreateView to have run, since it uses pBar and the adapter.
     */
    public void firstLoad() {
        // An empty data list forces a fetch and shows the progress bar, even after an earlier
        // first load succeeded with no rows.
        if (data.size() == 0) {
            startFirstLoad = true;
            pBar.setVisibility(View.VISIBLE);
        }
        if (startFirstLoad) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.equals("[]") && !response.equals("null") && !response.equals(""))
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        start++;
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        ItemMyReport item = new ItemMyReport();
                                        item.setId(c.getString("re_id"));
                                        // Kept as received here, without Html.fromHtml.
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
                                        // Rows go straight into data rather than through setData.
                                        data.add(item);
                                    }
                                    rvAdapter.setMoreLoading(false);
                                    rvAdapter.notifyDataSetChanged();
                                    pBar.setVisibility(View.INVISIBLE);
                                    // Set only after a successful parse, so a parse error or an
                                    // empty reply leaves the first load pending.
                                    startFirstLoad = false;
                                } catch (JSONException e) {
                                    pBar.setVisibility(View.INVISIBLE);
                                    e.printStackTrace();
                                }
                            else {
                                pBar.setVisibility(View.INVISIBLE);
                                rvAdapter.setProgressMore(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The first load stays pending, so the next firstLoad, on a page change,
                    // tries again.
                    pBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                }
            }) {
                // No query is sent, so the first page is never filtered by itemSearch.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("start", start + "");
                    params.put("type", type);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);

        } else
            pBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests a fresh first page after search or swipe refresh have reset start to zero, and
     * passes the batch to the adapter's addAll. Every outcome stops the swipe spinner.
     */
    public void refreshing() {
        setData.clear();
        stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("[]") && !response.equals("null") && !response.equals(""))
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
                                    setData.add(item);
                                }
                                rvAdapter.addAll(setData);
                                swipeRefresh.setRefreshing(false);
                                rvItemMyReport.setVisibility(View.VISIBLE);
                                rvAdapter.setMoreLoading(false);
                            } catch (JSONException e) {
                                swipeRefresh.setRefreshing(false);
                                rvItemMyReport.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        else {
                            pBar.setVisibility(View.INVISIBLE);
                            // setData was cleared at the start, so an empty reply hands an empty
                            // batch to addAll.
                            rvAdapter.addAll(setData);
                            swipeRefresh.setRefreshing(false);
                            rvItemMyReport.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                        rvItemMyReport.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "failed: error internet connection" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", type);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the existing items first, so the menu holds only what menu_main inflates.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Sets the hint text shown in the empty search box.
        searchView.setQueryHint("\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780 \u1796\u17d0\u178f\u17cc\u1798\u17b6\u1793\u1794\u1785\u17d2\u1785\u17c1\u1780\u179c\u17b7\u1791\u17d2\u1799\u17b6");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning false lets SearchView also run its default submit handling after the
                // search has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends nothing; a search runs only on submit.
                return false;
            }
        });
    }

}
