/*
 * Shows the detail screen for one report. The report's fields come from the launching Intent's
 * extras and fill the title, description, view count and date. A header image is loaded with
 * Picasso, and its Palette colours then tint the status bar and collapsing toolbar. Two Volley GET
 * requests fetch extra content keyed by the report id: one adds a tappable image for each returned
 * path to layoutAdd, and the other resolves a video link and pulls a thumbnail frame on an
 * AsyncTask. A POST sends the incremented view count back, and the star button saves or removes
 * the report in the local SQLite store through MoiDatabaseAdapter.
 */
package com.obdalia.mapp1.imaproject.second;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdalia.mapp1.imaproject.MainActivity;
import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.VideoManager.VideoPlayer;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.other.ColorTigerJok;
import com.obdalia.mapp1.imaproject.other.MySingleton;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own click listener; onClick dispatches on the view id of the share,
 * store, font-size and video-play buttons registered in onCreate.
 */
public class DetailMyReport3 extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView txtDescrition, txtTtile, txtNumview, tvToolbar;
    TextView tvDate;
    private MoiDatabaseAdapter moiDatabaseAdapter;
    private ImageView imgLowerCase, imgUpperCase, videoPlay, videoClick,imgShare,imgStore;
    private LinearLayout layoutAdd;
    private TextView txtNewsType;
    /**
     * Report fields start as empty strings (numviews as "0") and are overwritten from the extras
     * in onCreate; Bundle.getString returns null for a missing key, so any of them can become null
     * there.
     */
    private String report_id = "", name = "", phone = "", date_time = "", title = "", description = "", location = "", path = "",type ="", imageDetail = "", numviews = "0", headline = "", video_link = "";
    /**
     * check_store is true while the report is in the local store and picks which branch the star
     * button takes; clickable_store is cleared during a save or remove and set back before the
     * handler returns.
     */
    private boolean clickable_store = true,check_store = false;
    /**
     * fontSize is the description text size, kept between 12 and 18 by the font buttons;
     * Color_Code comes from the "color" extra and colours the news-type label and the stored
     * entry.
     */
    private int fontSize = 16, Color_Code;
    /**
     * Set only after setupVideo has resolved video_link, so a tap on the play button before then
     * shows a loading toast instead of opening the player.
     */
    private boolean clickable_video = false;
    /**
     * Replaced with a new empty list on every initSetup call.
     */
    public static ArrayList<String> str;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView mainImg;
    /**
     * Passed to ColorTigerJok.scrimify when the dominant header colour is turned into the status
     * bar and scrim colour.
     */
    private static final float SCRIM_ADJUSTMENT = 0.075f;
    private long sqliteIdStore,sqliteIdReport;
    /**
     * Action set on the Intent that returns to MainActivity when this screen was not opened from
     * an adapter.
     */
    public static String NOTIF_BACK_REPORT = "noft_back_report";
    /**
     * Read from the "fromAdapter" extra; when false, onBackPressed restarts MainActivity instead
     * of doing a plain back.
     */
    private boolean fromAdapter = true;
    private String longTitle = "";
    private String news_type = "";
    /**
     * Month names indexed by month-of-year minus one when the report date is formatted, so January
     * maps to index 0.
     */
    private String[] month = {"មករា", "\u1780\u17bb\u1798\u17d2", "មិនា", "មេសា", "ឧសភា", "មិថុនា", "\u1780\u17d2\u1780\u1780\u178a\u17b6", "សីហា", "កញ្ញា", "តុលា", "វិច្ឆិកា", "ធ្នូ"};
    public enum Day {
        ច័ន្ទ, អង្គារ, ពុធ, ព្រហស្បតិ៏, សុក្រ, សៅរ៏, អាទិត្យ
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflates the layout again and requests the report images again for the report_id already
        // read from the extras.
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_detail_my_report3);
        this.initSetup(report_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate so the layout draws under a translucent
        // status bar and the header image can extend behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_my_report3);
        toolbar = (Toolbar) findViewById(R.id.detailToolbar);
        txtDescrition = (TextView) findViewById(R.id.txtdescription);
        txtTtile = (TextView) findViewById(R.id.txttitle);
        txtNumview = (TextView) findViewById(R.id.txtNumview);
        tvToolbar = (TextView) findViewById(R.id.tvToolbar);
        this.moiDatabaseAdapter = new MoiDatabaseAdapter(this);
        this.imgLowerCase = (ImageView) findViewById(R.id.detailReportLowerCase);
        this.imgUpperCase = (ImageView) findViewById(R.id.detailReportUppercase);
        this.txtNewsType = (TextView) findViewById(R.id.txtnewstype);
        this.videoPlay = (ImageView) findViewById(R.id.imgVideoPlay);
        this.videoClick = (ImageView) findViewById(R.id.imgClickVideoPlay);
        this.imgShare = (ImageView)findViewById(R.id.detailReportShare);
        this.imgStore = (ImageView)findViewById(R.id.detailReportStore);
        this.mainImg = (ImageView)findViewById(R.id.mainImg);
        tvDate = (TextView)findViewById(R.id.DetailReportDate);
        layoutAdd = (LinearLayout) findViewById(R.id.layoutAdd);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        this.moiDatabaseAdapter = new MoiDatabaseAdapter(this);
        this.imgShare.setOnClickListener(this);
        this.imgStore.setOnClickListener(this);
        this.imgUpperCase.setOnClickListener(this);
        this.imgLowerCase.setOnClickListener(this);
        this.videoPlay.setOnClickListener(this);
        // Both video views stay hidden until setupVideo's response shows them.
        this.videoClick.setVisibility(View.GONE);
        this.videoPlay.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Images are requested only on a fresh start, not when the activity is restored; the
            // "re_id" extra is read directly because report_id has not been assigned yet at this
            // point.
            if(savedInstanceState == null) {
                this.initSetup(extras.getString("re_id"));
            }
            numviews =  extras.getString("numviews");
            report_id = extras.getString("re_id");
            name = extras.getString("re_name");
            phone = extras.getString("re_phone");
            date_time = extras.getString("datetime");
            title = extras.getString("title");
            // longTitle keeps the full title with its HTML stripped; title itself is shortened
            // further down for the toolbar and the share subject.
            longTitle = Html.fromHtml(title).toString();
            description = extras.getString("description");
            location = extras.getString("location");
            path = extras.getString("imagepath");
            type = extras.getString("video_type");
            fromAdapter = extras.getBoolean("fromAdapter");
            headline = extras.getString("headline");
            // Hides the eye icon when the screen was opened from the local store.
            if(extras.getBoolean("fromStore")){
                findViewById(R.id.imgEye).setVisibility(View.GONE);
            }
            String urlImage = extras.getString("path");
            Color_Code = extras.getInt("color");
            // Fixed purple scrims and background act as defaults until createPaletteSync replaces
            // them with colours taken from the loaded image.
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#691A99"));
            collapsingToolbarLayout.setStatusBarScrimColor(Color.parseColor("#691A99"));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#691A99"));
            tvToolbar.setTextColor(Color.WHITE);
            final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            // Shows the title in the toolbar only when the bar is fully collapsed. scrollRange is
            // cached on the first callback, and verticalOffset runs from 0 down to minus that
            // range, so with a range of 400 an offset of -400 sums to 0 and shows the title. Any
            // other offset after that sets a single space, and isShow keeps the text from being
            // reset on every scroll step.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                boolean isShow = false;
                int scrollRange = -1;
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    if (scrollRange + verticalOffset == 0) {
                        tvToolbar.setText(title);
                        isShow = true;
                    } else if (isShow) {
                        tvToolbar.setText(" ");
                        isShow = false;
                    }
                }
            });
            // Picasso delivers the header bitmap here; on success it sets the image, registers a
            // second collapse listener that works like the first, and on Lollipop and later
            // derives the bar colours from the bitmap. Failure and placeholder callbacks do
            // nothing, so the image stays empty and the default purple remains.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mainImg.setImageBitmap(bitmap);
                    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        boolean isShow = false;
                        int scrollRange = -1;
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            if (scrollRange == -1) {
                                scrollRange = appBarLayout.getTotalScrollRange();
                            }
                            if (scrollRange + verticalOffset == 0) {
                                tvToolbar.setText(title);
                                isShow = true;
                            } else if (isShow) {
                                tvToolbar.setText(" ");
                                isShow = false;
                            }
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        createPaletteSync(bitmap);
                    }
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
            // holds it alive until the load finishes.
            mainImg.setTag(target);
            Picasso.with(this).load(urlImage).into(target);
            if (title != null && !title.isEmpty()) {
                // A title of 35 or more characters is cut to its first 35 and gets "..." appended,
                // so a 50-character title becomes 38 characters. The collapse listeners read the
                // field when they fire, so they show this shortened form.
                if (title.length() >= 35) {
                    title = title.substring(0, 35) + "...";
                }
            }
            txtNumview.setText(numviews);
            txtTtile.setText(Html.fromHtml(longTitle));
            txtTtile.setTypeface(UnicodeFont.getBattambangFont(this));
            txtDescrition.setTypeface(UnicodeFont.getBattambangFont(this));
            // The news-type label is shown only when the extra is present and not empty; it gets a
            // fixed prefix and the colour from Color_Code.
            if (extras.getString("news_type") != null)
                news_type = extras.getString("news_type");
            if (!news_type.equals("")) {
                txtNewsType.setText("ព័ត៌មាន"+news_type);
                try {
                    txtNewsType.setTextColor(Color_Code);
                } catch (Exception colorEx) {
                    txtNewsType.setTextColor(Color.BLACK);
                }
            }
            // Line breaks become HTML breaks before Html.fromHtml, which otherwise collapses them.
            // Two-character pairs are replaced first so that "a\r\nb" gives one break, "a<br />b",
            // rather than two; the lone \n and \r that remain are handled next.
            description = description.replace("\r\n", "<br />").replace("\n\r", "<br />");
            description = description.replace("\n", "<br />").replace("\r", "<br />");
            txtDescrition.setText(Html.fromHtml(description));
            txtDescrition.setTypeface(UnicodeFont.getKHFont(this));
            try {
                // Sends the received count plus one, so "41" is sent as "42". If numviews is null
                // or not a number, parseInt throws and no update is sent.
                int num = Integer.parseInt(numviews) + 1;
                this.updateNumViews(report_id, String.valueOf(num));
            } catch (Exception numEx) {
            }
            // A report already in the local store starts with a filled star and check_store set,
            // so the next tap removes it.
            if(moiDatabaseAdapter.CheckIsDataAlreadyInDBReport(report_id)){
                check_store = true;
                imgStore.setImageResource(R.drawable.ic_star);
            }
            // The video request runs only when the video type string contains "2".
            if (type != null && type.contains("2")) {
                setupVideo();
            }
        } else {
            Log.e("reportid", "no");
        }
        try {
            // Expects dates such as year-month-day followed by hour:minute:second, where
            // single-digit hours, minutes and seconds are accepted. The date is shown as day,
            // Khmer month name and year; month 3 reads month[2]. A null or unparseable date_time
            // ends in the catch and shows a toast.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
            DateTime dt = formatter.parseDateTime(date_time);
            tvDate.setText(dt.getDayOfMonth() + "-" + month[dt.getMonthOfYear() - 1] + "-" + dt.getYear());
        } catch (Exception d) {
            Toast.makeText(this, "error getiing date", Toast.LENGTH_SHORT).show();
        }
    }
    public void setupVideo() {
        // Asks the server for the video row of the current report_id.
        String url = MainActivity.url_root + "getreport_video.php?report_id=" + report_id;
        Log.e("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    final JSONArray jsonArray = new JSONArray(response);
                    // Only the first element is used; an empty array or malformed text throws
                    // JSONException, which keeps both video views hidden.
                    final JSONObject c = jsonArray.getJSONObject(0);
                    // After a 500 ms delay the full link is built from the returned path, the play
                    // controls are shown, clickable_video is enabled and the thumbnail task
                    // starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                video_link = "http://news.example/public/mobile/" + c.getString("path");
                                videoClick.setVisibility(View.VISIBLE);
                                videoPlay.setVisibility(View.VISIBLE);
                                clickable_video = true;
                                new getThumnailImage().execute(video_link);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }, 500);

                } catch (JSONException e) {
                    videoClick.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the video controls stay hidden.
                Toast.makeText(DetailMyReport3.this, "error internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is queued on the shared MySingleton queue, so the response arrives
        // asynchronously after onCreate has returned.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the screen was not reached from an adapter, MainActivity is brought forward with
        // CLEAR_TOP and the NOTIF_BACK_REPORT action, and this activity finishes.
        if (!fromAdapter) {
            Intent back = new Intent(this, MainActivity.class);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            back.setAction(NOTIF_BACK_REPORT);
            startActivity(back);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailReportShare:
                this.actionShare();
                break;
            case R.id.detailReportStore:
                // Removing: the star reverts, the report row is deleted by report_id, and the
                // number of deleted rows is shown in the toast.
                if(check_store){
                    if (clickable_store) {
                        clickable_store = false;
                        imgStore.setImageResource(R.drawable.ic_star_unrate);
                        check_store = false;
                        int count = moiDatabaseAdapter.deleteReport(report_id);
                        Toast.makeText(this, "success remove data store"+count, Toast.LENGTH_SHORT).show();
                        clickable_store = true;
                    }
                }else {
                    if (clickable_store) {
                        clickable_store = false;
                        imgStore.setImageResource(R.drawable.ic_star);
                        // Saving writes a store entry with category "3" and a full report row;
                        // only the report insert's row id decides the result. A negative id
                        // reverts the star and leaves check_store false, while any other id marks
                        // the report as stored.
                        sqliteIdStore = moiDatabaseAdapter.insertDataStore(longTitle + " ", "3", "" + report_id, "" + path, news_type, Color_Code, headline);
                        sqliteIdReport = moiDatabaseAdapter.insertDataToTableReport("" + report_id, name + " ", phone + " ", "" + date_time, "" + longTitle, description + " ", location + " ", "" + path, "" + type);
                        if (sqliteIdReport < 0) {
                            imgStore.setImageResource(R.drawable.ic_star_unrate);
                            Toast.makeText(this, "fail save data", Toast.LENGTH_SHORT).show();
                            clickable_store = true;
                        } else {
                            check_store = true;
                            Toast.makeText(this, "success save data", Toast.LENGTH_SHORT).show();
                            clickable_store = true;
                        }
                    }
                }
                break;
            case R.id.detailReportLowerCase:
                // Each tap moves the size by one within 12 to 18, so from the starting 16 two taps
                // on the smaller button give 14.
                if (fontSize > 12) {
                    fontSize--;
                    txtDescrition.setTextSize(fontSize);
                }
                break;
            case R.id.detailReportUppercase:
                if (fontSize < 18) {
                    fontSize++;
                    txtDescrition.setTextSize(fontSize);
                }
                break;
            case R.id.imgVideoPlay:
                // Opens VideoPlayer with the resolved link under "url_video" once setupVideo has
                // supplied it.
                if (clickable_video) {
                    Intent intentVideo = new Intent(this, VideoPlayer.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url_video", video_link);
                    intentVideo.putExtras(bundle);
                    startActivity(intentVideo);
                } else {
                    Toast.makeText(this, "on loading video url", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fetches the image paths of a report. For each returned path it creates an ImageView with
     * padding and margins, loads the image scaled to 700 px wide (a height of 0 keeps the aspect
     * ratio) with loading and error drawables, and adds it to layoutAdd in response order. A tap
     * opens FullImageView with the relative path, the base URL and viewpager set to false. A JSON
     * error is only logged, and a network error shows a toast.
     */
    public void initSetup(String re_port) {
        str = new ArrayList<>();
        String url = MainActivity.url_root + "/getreport_images.php?report_id=" + re_port;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        final String path_url = object.getString("path");
                        ImageView imageView = new ImageView(getApplicationContext());
                        imageView.setPadding(0, 15, 0, 15);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        params.setMargins(5, 20, 5, 0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setLayoutParams(params);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DetailMyReport3.this, FullImageView.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Image", path_url);
                                bundle.putBoolean("viewpager", false);
                                bundle.putString("url", "http://news.example/public/mobile/");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        Picasso.with(DetailMyReport3.this)
                                .load("http://news.example/public/mobile/" + path_url)
                                .placeholder(R.drawable.loading2)
                                .error(R.drawable.no_image2)
                                .resize(700, 0).into(imageView);
                        layoutAdd.addView(imageView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailMyReport3.this, "error internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the new view count as form fields "numview" and "new_id". Caching is turned off for
     * this request, and the response body is ignored; errors are only printed.
     */
    public void updateNumViews(final String new_id, final String num_view) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.url_root + "update_numviews.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("numview", num_view);
                params.put("new_id", new_id);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Shares the report as plain text: the possibly shortened title as subject and an article
     * address built from report_id as body, offered through a chooser.
     */
    public void actionShare(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://www.news.example/article/"+report_id);
        startActivity(Intent.createChooser(sharingIntent, "http://www.news.example"));
    }


    /**
     * Extracts one frame from the remote video on a background thread and shows it on the play
     * button; onPostExecute runs on the UI thread.
     */
    public class getThumnailImage extends AsyncTask<String, Void, Boolean> {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                try {
                    // On API 14 and later the URL is set together with an empty header map;
                    // getFrameAtTime with no time returns a representative frame. The retriever is
                    // released in finally whether or not the frame was read.
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        mediaMetadataRetriever.setDataSource(strings[0], new HashMap<String, String>());
                    else
                        mediaMetadataRetriever.setDataSource(strings[0]);
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception ex) {
                    // Any exception from opening the source or reading the frame reports false,
                    // and onPostExecute turns that into an error toast.
                    return false;
                } finally {
                    if (mediaMetadataRetriever != null) {
                        mediaMetadataRetriever.release();
                    }
                }
                return true;
            } catch (Throwable throwable) {
                // Throwables the inner catch does not take, such as Errors, are passed on
                // unchanged through rethrow without being wrapped.
                throw rethrow(throwable);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean)
                videoPlay.setImageBitmap(bitmap);
            else
                Toast.makeText(DetailMyReport3.this, "error loading Video", Toast.LENGTH_SHORT).show();
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as is; the
            // RuntimeException return type lets callers write throw rethrow(t).
            throw (T) t;
        }
    }


    /***************************************************************************************************************************        BITMAP              **************************************************/

    public void setLightStatusBar(@NonNull View view) {
        // From API 23 on, the light status bar flag is ORed into the current flags so the others
        // are kept, which makes the status bar icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flage = view.getSystemUiVisibility();
            flage |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flage);
        }
    }

    /**
     * Returns a palette made synchronously from a top strip of the bitmap, the full width by 24 dp
     * converted to pixels (72 px at density 3). Apart from that, an asynchronous palette over the
     * whole bitmap sets the bar colours.
     */
    public Palette createPaletteSync(final Bitmap bitmap){
        int mAppBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        Palette p = Palette.from(bitmap)
                .clearFilters()
                .setRegion(0,0,bitmap.getWidth()-1,mAppBarHeight)
                .generate();
        Palette.from(bitmap).generate( new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette p) {
                boolean isdark = false;
                // When the palette cannot tell the lightness, a single pixel at the top centre of
                // the bitmap decides whether the image is dark.
                int lightness = ColorTigerJok.isDark(p);
                if (lightness == ColorTigerJok.LIGHTNESS_UNKNOWN) {
                    isdark = ColorTigerJok.isDark(bitmap,bitmap.getWidth()/2,0);
                } else {
                    isdark = lightness == ColorTigerJok.IS_DARK;
                }
                // statusBarColor starts as the window's current colour on Lollipop and later (0
                // before it) and is kept when no swatch qualifies.
                int statusBarColor = 0;
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    statusBarColor = getWindow().getStatusBarColor();
                }
                Palette.Swatch mostPopulous = getMostPopulousSwatch(p);
                Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                // Recolouring needs a dominant swatch, and the image must either be dark or run on
                // API 23 or later, where dark status bar icons are available.
                if(mostPopulous != null && (isdark ||Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ) {
                    statusBarColor = ColorTigerJok.scrimify(mostPopulous.getRgb(), isdark, SCRIM_ADJUSTMENT);
                    float[] hsl = new float[3];
                    ColorUtils.colorToHSL(statusBarColor,hsl);
                    // HSL lightness picks the scheme. Below 0.9 the scrimified colour is used for
                    // both scrims; at 0.9 or above the scrims turn white over a grey background.
                    if(hsl[2]<0.9f) {
                        collapsingToolbarLayout.setStatusBarScrimColor(statusBarColor);
                        collapsingToolbarLayout.setContentScrimColor(statusBarColor);
                    }
                    else{
                        collapsingToolbarLayout.setBackgroundColor(Color.GRAY);
                        collapsingToolbarLayout.setStatusBarScrimColor(Color.WHITE);
                        collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
                    }
                    // Above 0.6 on API 23 or later, the icons, toolbar text and up arrow turn grey
                    // for contrast; otherwise the UI flags are reset to 0 and they turn white. A
                    // lightness of 0.7 keeps the scrimified colour with grey icons, and 0.95 gives
                    // white scrims with grey icons.
                    if(hsl[2]>0.6f && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        //set to StatusBarColor needs dark icons.
                        final View decorView = getWindow().getDecorView();
                        setLightStatusBar(decorView);
                        tvToolbar.setTextColor(Color.GRAY);
                        imgShare.setColorFilter(Color.GRAY);
                        imgStore.setColorFilter(Color.GRAY);
                        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GRAY);
                        upArrow.setColorFilter(Color.GRAY,PorterDuff.Mode.SRC_ATOP);
                    } else {
                        final View decorView = getWindow().getDecorView();
                        decorView.setSystemUiVisibility(0);
                        tvToolbar.setTextColor(Color.WHITE);
                        imgShare.setColorFilter(Color.WHITE);
                        imgStore.setColorFilter(Color.WHITE);
                        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
                        upArrow.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
                    }
                    // The up arrow drawable is tinted in place before it is set as the home
                    // indicator.
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    getWindow().setStatusBarColor(statusBarColor);
                }
            }
        });
        return p;
    }


    /**
     * Returns the swatch with the largest population. Because the comparison is strict, the first
     * of equal swatches wins, and a null palette or one without swatches returns null.
     */
    public Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch mostPopulous = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                Log.d("swatch",swatch.toString());
                if (mostPopulous == null || swatch.getPopulation() > mostPopulous.getPopulation()) {
                    Log.d("swatch","get = " + swatch.toString());
                    mostPopulous = swatch;
                }
            }
        }
        return mostPopulous;
    }


}
