/*
 * Shows a paged list of reports fetched from the server with Volley POST requests, and reloads it
 * on pull-to-refresh or a search query. Three request methods share the offset field start.
 * firstLoad fills the adapter's list when it is empty. onLoadMore, the listener handed to the
 * adapter, runs getData to append the next page. refreshing reloads from whatever offset its
 * callers set, which is 0 for both search and pull-to-refresh. Each parsed entry raises start by
 * one, so a later request asks for rows after those already received, and the host activity must
 * implement ScrollCommunicate to get show and hide signals from scrolling.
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

public class MyReportEn extends Fragment implements RecAdapterMyReport.OnLoadMoreListener {
    private RecyclerView rvItemMyReport;
    /**
     * The same list object is given to the adapter in onCreateView. firstLoad appends to it
     * directly, while getData and refreshing pass their rows through adapter methods.
     */
    private ArrayList<ItemMyReport> data = new ArrayList<>();
    /**
     * Scratch list for one response. getData and refreshing clear it before each request, then
     * hand it to the adapter.
     */
    private ArrayList<ItemMyReport> setData = new ArrayList<>();
    private RecAdapterMyReport rvAdapter;
    /**
     * Holds the latest refreshing request. getData and firstLoad use local variables of the same
     * name instead.
     */
    private StringRequest stringRequest;
    private LinearLayoutManager linearLayout;
    /**
     * Offset sent as the start parameter. It is raised once per parsed entry and set back to 0 by
     * search and pull-to-refresh. Example: a first page of 10 entries leaves it at 10, so the next
     * load-more sends start=10.
     */
    private int start = 0;
    /**
     * Query sent by getData and refreshing, and emptied by pull-to-refresh. firstLoad does not
     * send it.
     */
    private String itemSearch = "";
    private ProgressBar pBar;
    /**
     * True until a firstLoad response is parsed. firstLoad also sets it back to true whenever data
     * is empty.
     */
    private boolean startFirstLoad = true;
    /**
     * Set in onAttach and used for the layout manager, the adapter, toasts, the request queue and
     * the ScrollCommunicate cast.
     */
    private Context context;
    private ScrollCommunicate scrollCommunicate;
    public static int page_pos = 0;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Sent as the type parameter by all three requests. In this class it stays "1".
     */
    private String news_type = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle", data.size() + " onPause");
    }

    /**
     * Starts a new query through refreshing from offset 0. Unlike pull-to-refresh, it leaves the
     * list visible and only hides the first-load progress bar.
     */
    public void search(String itemSearch) {
        pBar.setVisibility(View.GONE);
        this.itemSearch = itemSearch;
        stringRequest = null;
        // Must be reset before refreshing runs, because its getParams reads this field for the
        // offset.
        start = 0;
        refreshing();
    }

    /**
     * Endpoint for every request, built from MainActivity.url_root when the fragment instance is
     * created.
     */
    private String url = MainActivity.url_root + "getreport_mobile1.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu, which wires the search box, to be called.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);
        rvItemMyReport = (RecyclerView) view.findViewById(R.id.rvMyReport);
        pBar = (ProgressBar) view.findViewById(R.id.pBar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        linearLayout = new LinearLayoutManager(context);
        rvItemMyReport.setLayoutManager(linearLayout);
        // The adapter gets the shared data list, this fragment as its load-more listener and a
        // tint colour. The layout manager and the RecyclerView are passed to it afterwards.
        rvAdapter = new RecAdapterMyReport(
                context,
                data, this,
                ContextCompat.getColor(getContext(), R.color.toolbar_color_entertainment));
        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemMyReport);
        rvItemMyReport.setAdapter(rvAdapter);


        Log.e("Posi=", page_pos + "");
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light);
        // Pull-to-refresh drops any search term and reloads from offset 0. The list stays hidden
        // until refreshing is answered.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rvItemMyReport.setVisibility(View.INVISIBLE);
                itemSearch = "";
                stringRequest = null;
                start = 0;
                refreshing();

            }
        });

        // Scroll changes are forwarded to the host: onHide sends false and onShow sends true.
        // scrollCommunicate is assigned only in onActivityCreated, so both rely on that having
        // run.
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
        // Throws ClassCastException unless the host activity implements ScrollCommunicate.
        scrollCommunicate = (ScrollCommunicate) context;

    }


    /**
     * Fetches the page at the current start and query and appends it through addItemMore. An
     * answer of "[]", "null" or an empty string adds nothing and only hides the load-more footer.
     */
    public void getData() {
        setData.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("[]") && !response.equals("null") && !response.equals("")) {
                            try {
                                rvAdapter.setProgressMore(false);
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // start is raised before the entry is read, so an entry whose
                                    // fields throw still counts toward the offset.
                                    start++;
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    ItemMyReport item = new ItemMyReport();
                                    item.setId(c.getString("re_id"));
                                    // HTML markup in description and title is turned into plain
                                    // text; firstLoad and refreshing turn only the title, as the
                                    // detail screen shows the description as HTML.
                                    item.setDesc(Html.fromHtml(c.getString("re_description")).toString());
                                    item.setName(c.getString("re_name"));
                                    item.setPhone(c.getString("re_phone"));
                                    item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                                    item.setLocation((c.getString("re_location")));
                                    item.setImagePath(c.getString("path"));
                                    item.setTime((c.getString("re_datetime")));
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
                        } else {
                            rvAdapter.setProgressMore(false);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rvAdapter.setMoreLoading(false);
                        Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                        // The footer is hidden only if the list already has rows.
                        if (!data.isEmpty())
                            rvAdapter.setProgressMore(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the values sent are
                // those the fields hold at that moment, not when getData ran.
                params.put("start", start + "");
                params.put("query", itemSearch);
                params.put("type", news_type);
                return params;
            }
        };
        // Caching is turned off so each page is read from the server rather than from Volley's
        // cache.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Reached through the OnLoadMoreListener given to the adapter. It shows the footer and then
     * requests the next page.
     */
    @Override
    public void onLoadMore() {
        rvAdapter.setProgressMore(true);
        getData();
    }

    /**
     * Sends a request only when data is empty or no first load has been parsed yet, and otherwise
     * just hides the progress bar. Example: with 0 rows it forces startFirstLoad to true and shows
     * pBar. After a parsed answer, startFirstLoad becomes false, so later calls send nothing while
     * data has rows.
     */
    public void firstLoad() {

        if (data.size() == 0) {
            startFirstLoad = true;
            pBar.setVisibility(View.VISIBLE);
        }
        if (startFirstLoad) {
            Log.e("firstload", news_type);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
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
                                        item.setDesc((c.getString("re_description")));
                                        item.setName(c.getString("re_name"));
                                        item.setPhone(c.getString("re_phone"));
                                        item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                                        item.setLocation((c.getString("re_location")));
                                        item.setImagePath(c.getString("path"));
                                        item.setTime((c.getString("re_datetime")));
                                        item.setType(c.getString("video_type"));
                                        item.setBanner(c.getString("banner"));
                                        item.setHeadline(c.getString("headline"));
                                        item.setNumviews(c.getString("numviews"));
                                        item.setNew_type(c.getString("news_type"));
                                        // Rows go straight into the adapter's list, and
                                        // notifyDataSetChanged below makes them appear.
                                        data.add(item);
                                    }
                                    rvAdapter.setMoreLoading(false);
                                    rvAdapter.notifyDataSetChanged();
                                    pBar.setVisibility(View.INVISIBLE);
                                    startFirstLoad = false;

                                } catch (JSONException e) {
                                    // Rows read before a parse failure stay in data, and
                                    // startFirstLoad stays true.
                                    pBar.setVisibility(View.INVISIBLE);
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty first answer also leaves startFirstLoad true, so the
                                // next firstLoad sends again.
                                pBar.setVisibility(View.INVISIBLE);
                                rvAdapter.setProgressMore(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The first load stays pending, so the next firstLoad, on a page
                            // change, tries again.
                            pBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // firstLoad sends only start and type, with no query parameter.
                    params.put("start", start + "");
                    params.put("type", news_type);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            pBar.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Requests the page at the current start with the current query and passes the parsed rows to
     * the adapter's addAll. Callers set start to 0 beforehand. The request is kept in the
     * stringRequest field, which search and onRefresh set to null first.
     */
    public void refreshing() {
        setData.clear();
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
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
                                    item.setDesc((c.getString("re_description")));
                                    item.setName(c.getString("re_name"));
                                    item.setPhone(c.getString("re_phone"));
                                    item.setTitle(Html.fromHtml(c.getString("re_title")).toString());
                                    item.setLocation((c.getString("re_location")));
                                    item.setImagePath(c.getString("path"));
                                    item.setTime((c.getString("re_datetime")));
                                    item.setType(c.getString("video_type"));
                                    item.setBanner(c.getString("banner"));
                                    item.setHeadline(c.getString("headline"));
                                    item.setNumviews(c.getString("numviews"));
                                    item.setNew_type(c.getString("news_type"));
                                    setData.add(item);
                                }
                                // Restores the list hidden by onRefresh and stops the swipe
                                // indicator, as every other answer does.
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
                            // On an empty answer, addAll receives setData, which was cleared at
                            // the start of refreshing and so holds no rows.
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
                        // Volley's error message is appended to the toast text.
                        Toast.makeText(context, "failed: error internet connection" + error.getMessage(), Toast.LENGTH_SHORT).show();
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
        // Removes the items already in the menu, so only the items from menu_main remain.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        final MenuItem searchIteam = menu.findItem(R.id.action_search);
        SearchView searchItem = (SearchView) searchIteam.getActionView();
        searchItem.setQueryHint("ស្វែងរក ព័ត៌មានកម្សាន្ត");
        searchItem.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs search with the typed text. Returning false also lets SearchView
                // perform its default action.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit starts a search.
                return false;
            }
        });

    }

}
