/*
 * Shows a paged news list from getinfo_mobile1.php. The first page is fetched by GET when the view
 * is created, with the offset in the URL, and parsed straight into data. Later pages come by POST
 * from getData when the adapter asks for more, and refreshing fetches a new first page after a
 * swipe or a search has reset start. Every path parses the same row keys into ItemNews objects and
 * adds one to start per row, so each request asks for rows after those already received. Scroll
 * hide and show events reach the host activity through ScrollCommunicate.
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
import com.obdalia.mapp1.imaproject.adapter.ItemNews;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterNews;
import com.obdalia.mapp1.imaproject.other.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's load-more callback, so RecAdapterNews calls onLoadMore for each further
 * page.
 */
public class NewsPager extends Fragment implements RecAdapterNews.OnLoadMoreListener {
    RecyclerView rvItemNews;
    ProgressBar pBar;
    LinearLayoutManager linearLayout;
    RecAdapterNews rvAdapter;
    StringRequest stringRequest;
    private Context context;
    /**
     * The list the adapter is constructed over; firstLoad adds rows to it directly. It lives as
     * long as the fragment, not the view.
     */
    ArrayList<ItemNews> data = new ArrayList<>();
    /**
     * Batch buffer shared by getData and refreshing; each clears it before sending.
     */
    ArrayList<ItemNews> setData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Offset of the next row to request, counting rows parsed since the last reset. Example: 15
     * rows on the first page make it 15, so the first load-more posts start=15.
     */
    private int start = 0;
    /**
     * Sent as query by getData and refreshing, so load-more keeps paging through a search until a
     * swipe refresh clears it.
     */
    String itemSearch = "";
    /**
     * Set to false as soon as the first request is queued, whatever its outcome.
     */
    private boolean startFirstLoad = true;

    /**
     * communication with activity
     */
    ScrollCommunicate scrollCommunicate;


    public NewsPager() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ScrollCommunicate, or this cast throws
        // ClassCastException.
        scrollCommunicate = (ScrollCommunicate) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Starts a new search from offset zero; the results come back through refreshing, and pBar is
     * left as it is.
     */
    public void search(String query) {
        itemSearch = query;
        stringRequest = null;
        start = 0;
        refreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_pager, container, false);
        rvItemNews = (RecyclerView) view.findViewById(R.id.rvNews);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        pBar = (ProgressBar) view.findViewById(R.id.pBar);
        linearLayout = new LinearLayoutManager(context);
        rvItemNews.setLayoutManager(linearLayout);
        // Built over the same data list each time, so when the view is recreated the new adapter
        // starts with the rows already fetched.
        rvAdapter = new RecAdapterNews(context, data, this);
        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemNews);
        rvItemNews.setAdapter(rvAdapter);
        // Runs before the listeners below are set. After the first call it only hides the progress
        // bar, so a recreated view does not fetch again.
        firstLoad();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hidden until refreshing() is answered; each of its paths shows the list again.
                rvItemNews.setVisibility(View.INVISIBLE);
                // A swipe refresh drops the search and restarts paging from offset zero.
                itemSearch = "";
                stringRequest = null;
                start = 0;
                refreshing();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light);

        // HidingScrollListener decides when onHide and onShow run; they reach the host as false
        // and true.
        rvItemNews.addOnScrollListener(new HidingScrollListener() {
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the first page by GET. start is built into the URL when the request is created, not
     * when it is sent.
     */
    public void firstLoad() {
        if (startFirstLoad) {
            String url = MainActivity.url_root + "getinfo_mobile1.php?start=" + start;
            stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("res", response);
                            // There is no empty-reply check here: a body that is not a JSON array
                            // ends in the catch below, which hides the bar and shows a toast.
                            try {

                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    start++;
                                    JSONObject c = jsonArray.getJSONObject(i);

                                    ItemNews item = new ItemNews();
                                    item.setId(c.getString("info_id"));
                                    item.setPhotopath(c.getString("photopath"));
                                    item.setFilepath(c.getString("filepath"));
                                    item.setVideolink(c.getString("videolink"));
                                    item.setTitle(Html.fromHtml(c.getString("title")).toString());
                                    item.setPost_date(c.getString("post_date"));
                                    item.setPublished_date(c.getString("published_date"));
                                    item.setOriginal_number(c.getString("original_number"));
                                    item.setNotification(c.getString("notification"));
                                    item.setHeadline(c.getString("headline"));
                                    item.setBanner(c.getString("banner"));
                                    item.setSummery(Html.fromHtml(c.getString("summary")).toString());
                                    item.setSource(c.getString("source"));

                                    // Rows go straight into data rather than through setData, and
                                    // the adapter is then notified.
                                    data.add(item);
                                }
                                rvAdapter.setMoreLoading(false);
                                rvAdapter.notifyDataSetChanged();
                                pBar.setVisibility(View.INVISIBLE);
                            } catch (JSONException e1) {
                                pBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(context, "problem internet connection", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "error internet connection", Toast.LENGTH_SHORT).show();
                            pBar.setVisibility(View.INVISIBLE);
                        }
                    }
            ) {
            };
            // Set before the request is queued, so a failed first load is not retried by later
            // firstLoad calls.
            startFirstLoad = false;
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            pBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the progress row; getData hides it once any reply arrives, or after a network
        // error when data already holds rows.
        rvAdapter.setProgressMore(true);
        getData();
    }

    /**
     * Posts the current start and query for the next page and hands the parsed batch to
     * addItemMore.
     */
    public void getData() {
        setData.clear();
        String url = MainActivity.url_root + "getinfo_mobile1.php";
        stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden as soon as any reply arrives, before parsing, so it also goes
                            // away when the parse fails.
                            rvAdapter.setProgressMore(false);
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                start++;
                                JSONObject c = jsonArray.getJSONObject(i);

                                ItemNews item = new ItemNews();
                                item.setId(c.getString("info_id"));
                                item.setPhotopath(c.getString("photopath"));
                                item.setFilepath(c.getString("filepath"));
                                item.setVideolink(c.getString("videolink"));
                                item.setTitle(Html.fromHtml(c.getString("title")).toString());
                                item.setPost_date(c.getString("post_date"));
                                item.setPublished_date(c.getString("published_date"));
                                item.setOriginal_number(c.getString("original_number"));
                                item.setNotification(c.getString("notification"));
                                item.setHeadline(c.getString("headline"));
                                item.setBanner(c.getString("banner"));
                                item.setSummery(Html.fromHtml(c.getString("summary")).toString());
                                item.setSource(c.getString("source"));
                                setData.add(item);
                            }
                            rvAdapter.setMoreLoading(false);
                            rvAdapter.addItemMore(setData);
                            rvAdapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the loading state is cleared, and the progress row is
                        // hidden only if data already holds rows.
                        rvAdapter.setMoreLoading(false);
                        error.printStackTrace();
                        if (!data.isEmpty())
                            rvAdapter.setProgressMore(false);
                    }
                }) {
            // Volley reads these when the request is sent, so the offset and query are the values
            // current at that moment.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                return params;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Posts start and query for a fresh first page and passes the parsed batch to the adapter's
     * addAll. Every outcome stops the swipe spinner.
     */
    public void refreshing() {
        setData.clear();
        String url = MainActivity.url_root + "getinfo_mobile1.php";
        stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "null" means no match. The parse below then throws and is caught, and
                        // the list is emptied.
                        if(response.equals("null"))
                            Toast.makeText(context,"No result found",Toast.LENGTH_SHORT).show();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                start++;
                                JSONObject c = jsonArray.getJSONObject(i);

                                ItemNews item = new ItemNews();
                                item.setId(c.getString("info_id"));
                                item.setPhotopath(c.getString("photopath"));
                                item.setFilepath(c.getString("filepath"));
                                item.setVideolink(c.getString("videolink"));
                                item.setTitle(Html.fromHtml(c.getString("title")).toString());
                                item.setPost_date(c.getString("post_date"));
                                item.setPublished_date(c.getString("published_date"));
                                item.setOriginal_number(c.getString("original_number"));
                                item.setNotification(c.getString("notification"));
                                item.setHeadline(c.getString("headline"));
                                item.setBanner(c.getString("banner"));
                                item.setSummery(Html.fromHtml(c.getString("summary")).toString());
                                item.setSource(c.getString("source"));
                                setData.add(item);
                            }


                            rvAdapter.addAll(setData);
                            swipeRefresh.setRefreshing(false);
                            rvItemNews.setVisibility(View.VISIBLE);
                            rvAdapter.setMoreLoading(false);
                        } catch (JSONException e) {
                            rvAdapter.addAll(setData);
                            swipeRefresh.setRefreshing(false);
                            rvItemNews.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error addAll is not called and no toast is shown; only the
                        // trace is printed.
                        swipeRefresh.setRefreshing(false);
                        rvItemNews.setVisibility(View.VISIBLE);
                        error.printStackTrace();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start", start + "");
                params.put("query", itemSearch);
                return params;
            }
        };

        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

}
