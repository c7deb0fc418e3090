/*
 * A fragment that shows a paged list of reports, fetched by POST from a server script with the
 * type, an offset and an optional search term in the body. firstLoad fills the list when it is
 * empty, onLoadMore (the adapter's load-more callback) appends the next page through getData, and
 * refreshing, reached from pull-to-refresh or a submitted search, fetches again from offset zero.
 * All three share the start counter, which each answer raises by one per received item, so the
 * next request asks for the rows after those already held. Each JSON object becomes an
 * ItemMyReport, and the list's scroll hide and show events are passed to the host activity through
 * ScrollCommunicate.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
 * Passes itself to the adapter as its load-more listener, so onLoadMore is where paging enters
 * this class.
 */
public class MyReportArchitect extends Fragment implements RecAdapterMyReport.OnLoadMoreListener {
    RecyclerView rvItemMyReport;
    LinearLayoutManager linearLayout;

    /**
     * Rows shown by the list; firstLoad appends to it directly, and when it is empty firstLoad
     * loads again and shows pBar.
     */
    ArrayList<ItemMyReport> data = new ArrayList<>();
    /**
     * Scratch batch for a single getData or refreshing answer; cleared at the start of each such
     * call, then handed to the adapter.
     */
    ArrayList<ItemMyReport> setData = new ArrayList<>();
    RecAdapterMyReport rvAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Offset sent as "start". Each parsed item adds one, and search and pull-to-refresh reset it
     * to 0. Example: two pages of 10 rows leave it at 20, so the next load-more asks from row 20.
     */
    private int start=0;
    /**
     * Sent as "query" by getData and refreshing; empty means no filter. firstLoad never sends it.
     */
    String itemSearch = "";
    /**
     * Stays true until firstLoad has parsed an answer; while it is true, firstLoad issues a
     * request.
     */
    private boolean startFirstLoad=true;
    ProgressBar pBar;
    /**
     * Last request built by refreshing; search and pull-to-refresh null it before the next one is
     * built.
     */
    StringRequest stringRequest;
    private Context context;
    /**
     * Sent as the "type" parameter on every request; the sport tab, a subclass, sends its own.
     */
    String news_type="8";
    /**
     * Color resource id, resolved to a color value in onCreateView and passed to the adapter.
     */
    int tabColor = R.color.toolbar_color_architect;
    /**
     * The host activity, cast in onActivityCreated; receives the scroll listener's hide and show
     * events.
     */
    ScrollCommunicate scrollCommunicate;
    /**
     * Static, so one value shared by every instance; in this class it is only read, for a log
     * line.
     */
    public static int page_pos=0;

    /**
     * Every request in this class posts here; offset, query and type travel in the POST body.
     */
    private String url = MainActivity.url_root+"getreport_mobile1.php";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager, Toasts and the request queue, and cast to
        // ScrollCommunicate later.
        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle", data.size()+" onPause");
    }
    /**
     * Fetches again for the given term from offset 0 through refreshing(). Unlike pull-to-refresh
     * it leaves the list visible. It touches pBar, so onCreateView must have run first.
     */
    public void search(String itemSearch) {
       pBar.setVisibility(View.GONE);
        this.itemSearch = itemSearch;
        stringRequest = null;
        start = 0;
        refreshing();
    }

    /**
     * Builds the list around data, then wires pull-to-refresh and the scroll listener. The adapter
     * gets this fragment as its load-more listener, and is also given the layout manager and the
     * RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Required for onCreateOptionsMenu to be called, which is where the search box is set up.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);
        rvItemMyReport = view.findViewById(R.id.rvMyReport);
        pBar = view.findViewById(R.id.pBar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
       linearLayout = new LinearLayoutManager(context);
        rvItemMyReport.setLayoutManager(linearLayout);
        // getColor turns the tabColor resource id into a color value; getContext() is non-null
        // only while the fragment is attached.
        rvAdapter = new RecAdapterMyReport(context, data, this,ContextCompat.getColor(getContext(),tabColor));
        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemMyReport);
        rvItemMyReport.setAdapter(rvAdapter);
        Log.e("Posi=",page_pos+"");

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays hidden until refreshing() is answered. Refresh also drops any
                // active search term.
                rvItemMyReport.setVisibility(View.INVISIBLE);
                itemSearch = "";
                stringRequest = null;
                // Offset reset, so refreshing asks for the first page.
                start = 0;
                refreshing();
            }
        });

        // HidingScrollListener decides when onHide and onShow fire; they reach the host as
        // scroll(false) and scroll(true).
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
        // Throws ClassCastException if the host activity does not implement ScrollCommunicate.
        scrollCommunicate = (ScrollCommunicate)context;
    }
    /**
     * Fetches the page after the rows already counted in start and appends it through addItemMore.
     */
    public void getData() {
        // setData is reused as the batch buffer, so each page starts without the previous page's
        // rows.
        setData.clear();
       StringRequest stringRequest= new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "[]", "null" and an empty body all mean no more rows: only the footer progress
                // is switched off, and start stays where it was.
                if (!response.equals("[]")&&!response.equals("null")&& !response.equals("")) {
                    try {
                        // Footer progress goes off before parsing, so it also goes when parsing
                        // fails.
                        rvAdapter.setProgressMore(false);
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Raised once per array element, so start counts the rows received; 10
                            // rows fetched from offset 10 leave it at 20.
                            start++;
                            JSONObject c = jsonArray.getJSONObject(i);
                            ItemMyReport item=new ItemMyReport();
                            item.setId(c.getString("re_id"));
                            // Html.fromHtml here turns markup in the description and title into
                            // plain text; firstLoad and refreshing turn only the title, as the
                            // detail screen shows the description as HTML.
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
                        // A parse failure still hands over the rows built before the bad element.
                        rvAdapter.setMoreLoading(false);
                        rvAdapter.addItemMore(setData);
                        e.printStackTrace();
                    }
                } else {
                    rvAdapter.setProgressMore(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               rvAdapter.setMoreLoading(false);
                Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                // The footer progress is cleared only when some rows are present.
                if (!data.isEmpty()) {
                    rvAdapter.setProgressMore(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", news_type);
                return params;
            }
        };
        // Every page posts to the same URL and differs only in the body, so response caching is
        // turned off for this request.
        stringRequest.setShouldCache(false);
        // Volley delivers the answer on the main thread, where the listeners update views.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Shows the footer progress, then fetches the next page from the current offset.
     */
    @Override
    public void onLoadMore() {
        rvAdapter.setProgressMore(true);
        getData();
    }


    /**
     * While startFirstLoad is true, requests a page and appends it to data. Once an answer has
     * parsed, later calls only hide pBar, unless data is empty, which forces a new load.
     */
    public void firstLoad() {
        if(data.size()==0){
            startFirstLoad=true;
            pBar.setVisibility(View.VISIBLE);

        }
        if(startFirstLoad) {
            Log.e("firstload",news_type);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!response.equals("[]")&&!response.equals("null")&& !response.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                start++;
                                JSONObject c = jsonArray.getJSONObject(i);
                                ItemMyReport item=new ItemMyReport();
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
                                // Rows go straight into data rather than setData;
                                // notifyDataSetChanged then redraws the list.
                                data.add(item);
                            }
                           rvAdapter.setMoreLoading(false);
                          rvAdapter.notifyDataSetChanged();
                          pBar.setVisibility(View.INVISIBLE);
                            // Cleared only after a parsed answer; an empty or unparsable body
                            // leaves it true, so the next call fetches again.
                            startFirstLoad = false;

                        } catch (JSONException e) {
                                pBar.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                        }
                    } else {
                        pBar.setVisibility(View.INVISIBLE);
                        rvAdapter.setProgressMore(false);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The first load stays pending, so the next firstLoad, on a page change,
                    // tries again.
                    pBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // No query is sent here, so the first page is never filtered.
                    Map<String, String> params = new HashMap<>();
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
     * Requests from start, which callers set to 0 first, with the current query, and hands the
     * batch to adapter.addAll. Every outcome ends by stopping the swipe spinner and showing the
     * list again.
     */
    public void refreshing() {
        setData.clear();
        String url = this.url;
        if(itemSearch.equals("")){
            url=url+ "?start=" + start;
        }else{
            url=url+ "?start=" + start + "&query=" + itemSearch;
        }
        stringRequest = new StringRequest(Request.Method.POST, this.url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (!response.equals("[]")&&!response.equals("null")&& !response.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                                start++;
                                JSONObject c = jsonArray.getJSONObject(i);
                                ItemMyReport item=new ItemMyReport();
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

                        // The batch goes through addAll, not addItemMore as in getData.
                        rvAdapter.addAll(setData);
                        // The refresh indicator is stopped and the list is shown again, as on
                        // every other answer.
                        swipeRefresh.setRefreshing(false);
                        rvItemMyReport.setVisibility(View.VISIBLE);
                         rvAdapter.setMoreLoading(false);

                    } catch (JSONException e) {
                        swipeRefresh.setRefreshing(false);
                        rvItemMyReport.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    // An empty answer still passes the cleared setData to addAll, so a search with
                    // no match yields a zero-row batch.
                    rvAdapter.addAll(setData);
                    swipeRefresh.setRefreshing(false);
                    rvItemMyReport.setVisibility(View.VISIBLE);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is stopped and the list hidden in onRefresh shown again.
                swipeRefresh.setRefreshing(false);
                rvItemMyReport.setVisibility(View.VISIBLE);
                Toast.makeText(context, "failed: error internet connection" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", news_type);
                return params;
            }
        };
        // Caching is off here too, since refresh and search pages share the same URL.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared first, so inflating menu_main does not add a second copy of its items.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("ស្វែងរក ព័ត៌មានផ្សេងៗ");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
}
