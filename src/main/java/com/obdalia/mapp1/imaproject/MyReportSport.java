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
 * The sport tab: reports of type "2", fetched page by page like its siblings.
 */
public class MyReportSport extends Fragment implements RecAdapterMyReport.OnLoadMoreListener {
    RecyclerView rvItemMyReport;
    LinearLayoutManager linearLayout;

    ArrayList<ItemMyReport> data = new ArrayList<>();
    ArrayList<ItemMyReport> setData = new ArrayList<>();
    RecAdapterMyReport rvAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private int start=0;
    String itemSearch = "";
    private boolean startFirstLoad=true;
    ProgressBar pBar;
    StringRequest stringRequest;
    private Context context;
    private String news_type="2";
    ScrollCommunicate scrollCommunicate;
    public static int page_pos=0;

    private String url = MainActivity.url_root+"getreport_mobile1.php";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle", data.size()+" onPause");
    }
    public void search(String itemSearch) {
       pBar.setVisibility(View.GONE);
        this.itemSearch = itemSearch;
        stringRequest = null;
        start = 0;
        refreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);
        rvItemMyReport = view.findViewById(R.id.rvMyReport);
        pBar = view.findViewById(R.id.pBar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
       linearLayout = new LinearLayoutManager(context);
        rvItemMyReport.setLayoutManager(linearLayout);
        rvAdapter = new RecAdapterMyReport(context, data, this,ContextCompat.getColor(getContext(),R.color.toolbar_color_sport));
        rvAdapter.setLinearLayoutManager(linearLayout);
        rvAdapter.setRecyclerView(rvItemMyReport);
        rvItemMyReport.setAdapter(rvAdapter);
        Log.e("Posi=",page_pos+"");

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_orange_light);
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
        scrollCommunicate = (ScrollCommunicate)context;
    }
    public void getData() {
        setData.clear();
       StringRequest stringRequest= new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("[]")&&!response.equals("null")&& !response.equals("")) {
                    try {
                        rvAdapter.setProgressMore(false);
                        JSONArray jsonObject = new JSONArray(response);
                        for (int i = 0; i < jsonObject.length(); i++) {
                            start++;
                            JSONObject c = jsonObject.getJSONObject(i);
                            ItemMyReport item=new ItemMyReport();
                            item.setId(c.getString("re_id"));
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
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLoadMore() {
        rvAdapter.setProgressMore(true);
        getData();
    }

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
                            JSONArray jsonObject = new JSONArray(response);
                            for (int i = 0; i < jsonObject.length(); i++) {
                                start++;
                                JSONObject c = jsonObject.getJSONObject(i);
                                ItemMyReport item=new ItemMyReport();
                                item.setId(c.getString("re_id"));
                                item.setDesc(c.getString("re_description"));
                                item.setName(c.getString("re_name"));
                                item.setPhone(c.getString("re_phone"));
                                item.setTitle(c.getString("re_title"));
                                item.setLocation(c.getString("re_location"));
                                item.setImagePath(c.getString("path"));
                                item.setTime(c.getString("re_datetime"));
                                item.setType(c.getString("video_type"));
                                item.setBanner(c.getString("banner"));
                                item.setHeadline(c.getString("headline"));
                                item.setNumviews(c.getString("numviews"));
                                item.setNew_type(c.getString("news_type"));
                                data.add(item);
                            }
                           rvAdapter.setMoreLoading(false);
                          rvAdapter.notifyDataSetChanged();
                          pBar.setVisibility(View.INVISIBLE);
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
                    firstLoad();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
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
                        JSONArray jsonObject = new JSONArray(response);
                        for (int i = 0; i < jsonObject.length(); i++) {
                                start++;
                                JSONObject c = jsonObject.getJSONObject(i);
                                ItemMyReport item=new ItemMyReport();
                                item.setId(c.getString("re_id"));
                                item.setDesc(c.getString("re_description"));
                                item.setName(c.getString("re_name"));
                                item.setPhone(c.getString("re_phone"));
                                item.setTitle(c.getString("re_title"));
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
                        e.printStackTrace();
                    }
                } else {
                    rvAdapter.setProgressMore(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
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
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("ស្វែងរក ព័ត៌មានកីឡា");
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
