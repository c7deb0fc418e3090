/*
 * Shows one news item from intent extras: its title, summary, a formatted publish date, and every
 * photo named in its semicolon-separated photo path, each photo added as its own ImageView.
 * onCreate reads the extras, sets the toolbar caption, hides the download control when no file
 * path is given, and reads the saved state. It then builds the date label with Joda-Time, splits
 * the photo path and adds the images. The first photo name becomes photoBanner, which sharing and
 * the saved list entry use. onClick handles share, the store toggle and text size; onDownload
 * fetches the first listed file; back navigation depends on fromAdapter.
 */
package com.obdalia.mapp1.imaproject.second;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalia.mapp1.imaproject.MainActivity;
import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DetailNews extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView tvToolbar;
    LinearLayout layoutAdd;
    TextView tvTitleNews;
    TextView tvDescNews;
    ImageView imgShare;
    TextView tvShare;
    ImageView imgLowerCase;
    ImageView imgUpperCase;
    TextView tvDate;
    ImageView imgFavorite;
    ImageView imgdownload;
    private String news_id = "";
    private String photopath = "";
    private String videolink = "";
    private String title = "";
    private String post_date = "";
    private String published_date = "";
    private String original_number = "";
    private String notification = "";
    private String headline = "";
    private String banner = "";
    private String summary = "";
    private String source ="";
    /**
     * Unlike the other strings this field has no default, so it is null unless the extras supply
     * it.
     */
    private String filepath;
    View lineDownload;


    private boolean fromAdapter = true;
    /**
     * Caption shown when the title is empty; onCreate overwrites it from the title.
     */
    String Tbar="ព័ត៌មានថ្មីៗ";
    /**
     * Action tag on the MainActivity intent, used when back leaves a screen that was opened with
     * fromAdapter false.
     */
    public static final String NOTIF_BACK_NEWS = "notf_back_new";
    /**
     * Summary text size in sp, kept between 12 and 18 by onClick and starting at 16.
     */
    private int fontSize = 16;
    /**
     * Cleared while a save or remove runs in onClick and restored on every path through it.
     */
    private boolean clickable_store =  true;
    /**
     * Whether this news item is saved. It is set in onCreate from the database check and flipped
     * by each successful store click.
     */
    private boolean check_store = false;
    private long sqliteIdStore;
    private MoiDatabaseAdapter moiDatabaseAdapter;
    private long sqliteIdNews;
    /**
     * First name from the photo path, used for sharing and as the saved entry's photo.
     */
    private String photoBanner="";
    /**
     * Photo names split from photopath. A click on any image passes this whole array to the
     * full-screen viewer.
     */
    String[] Imageparts;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, or the window throws. It turns on
        // content transitions for this screen.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_detail_news);
        // Kept so the image loop can create ImageViews with it.
        context = this;
        toolbar = (Toolbar) findViewById(R.id.detailToolbar);
        tvToolbar = (TextView) findViewById(R.id.titleToolbar);
        layoutAdd = (LinearLayout) findViewById(R.id.layoutAdd);
        tvTitleNews = (TextView) findViewById(R.id.TitleNews);
        tvDescNews = (TextView) findViewById(R.id.desc);
        imgShare = (ImageView) findViewById(R.id.share);
        tvShare = (TextView) findViewById(R.id.tvShare);
        imgLowerCase = (ImageView) findViewById(R.id.imgLowerCase);
        imgUpperCase = (ImageView) findViewById(R.id.imgUpperCase);
        tvDate = (TextView) findViewById(R.id.date);
        imgFavorite = (ImageView) findViewById(R.id.favorite);
        imgdownload = (ImageView) findViewById(R.id.imgDownload);
        lineDownload = findViewById(R.id.lineDownload);
        moiDatabaseAdapter = new MoiDatabaseAdapter(this);

        // get value from activity
        Bundle data = getIntent().getExtras();
        if (data != null) {

            // The news id arrives under the key "info_id" and the photo path under "photo_path",
            // keys that differ from the field names.
            news_id = data.getString("info_id");
            videolink = data.getString("video_link");
            post_date = data.getString("post_date");
            original_number = data.getString("original_number");
            notification = data.getString("notification");
            headline = data.getString("headline");
            banner = data.getString("banner");
            source = data.getString("source");
            published_date = data.getString("published_date");
            photopath = data.getString("photo_path");
            title = data.getString("title");
            summary = data.getString("summary");
            filepath = data.getString("filepath");
            // getBoolean gives false when the key is missing, so a bundle without "fromAdapter"
            // makes back go to MainActivity.
            fromAdapter =data.getBoolean("fromAdapter");




                // An already saved item starts with the filled store icon and check_store true, so
                // the first store click removes it.
                if( moiDatabaseAdapter.CheckIsDataAlreadyInDBNews(news_id)){
                    check_store = true;
                    imgFavorite.setImageResource(R.drawable.detailstore2);
                }


            if (!title.isEmpty()) {


                // A title of 20 or more characters keeps its first 20 characters plus " .....". A
                // shorter title is shown whole.
                if (title.length() >= 20) {
                    Tbar=title.substring(0, 20)+" .....";

                } else {
                    Tbar=title;
                }


           }

            tvToolbar.setText(Tbar);



            // A blank path, or one containing the text "null", hides the download icon and its
            // divider line.
            if(filepath.isEmpty() || filepath.contains("null")){
                imgdownload.setVisibility(View.GONE);
                lineDownload.setVisibility(View.GONE);
            }


            // The pattern accepts one- or two-digit hour, minute and second. A published_date in
            // another form makes parseDateTime throw an IllegalArgumentException.
            DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s");
            DateTime dt = format.parseDateTime(published_date);
            // Joda numbers weekdays 1 for Monday to 7 for Sunday, so subtracting one indexes Day;
            // a Wednesday gives 3 and picks the third constant. The label joins that name with the
            // day of month, the month number and the year.
            tvDate.setText("ថ្ងៃ"+Day.values()[dt.getDayOfWeek() - 1] + " ទី"+dt.getDayOfMonth()+" ខែ"+dt.getMonthOfYear()+" ឆ្នាំ"+dt.getYear());

        }

        // The toolbar becomes the action bar with its own title hidden, since tvToolbar shows the
        // caption. The up arrow is enabled.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // For "a.jpg;b.jpg" this gives two names and photoBanner "a.jpg". An empty photo path
        // still yields one empty name, so one image view is added.
        Imageparts = photopath.split(";");

        // the first image is used as the banner
        for(String p:Imageparts){
            // The loop exits after its first pass, so only element zero is taken.
            photoBanner=p;
            break;
        }

        tvTitleNews.setText(title);
        tvTitleNews.setTypeface(UnicodeFont.getKHFont(this));
        tvTitleNews.setTypeface(tvTitleNews.getTypeface(), Typeface.BOLD); //set Bold text
        tvDescNews.setText(summary);
        tvDescNews.setTypeface(UnicodeFont.getKHFont(this));



        imgShare.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        imgUpperCase.setOnClickListener(this);
        imgLowerCase.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);


        // Each name gets an ImageView that fills the width and keeps the image's aspect ratio
        // through adjustViewBounds. It is appended to layoutAdd in list order.
        for(int j =0; j<Imageparts.length;j++){
            ImageView img = new ImageView(context);
            img.setPadding(0,15,0,15);
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            img.setAdjustViewBounds(true);
            par.setMargins(5, 20, 5, 0);
            img.setLayoutParams(par);

            // The index is copied to a final local so the click listener can pass the position of
            // this image.
            final int position = j;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent2 = new Intent(DetailNews.this, FullImageView.class);
                    Bundle data2 = new Bundle();
                    // The viewer gets the whole name array, the tapped position and viewpager
                    // true, so it can page through all photos starting at the tapped one.
                    data2.putStringArray("Imagepart",Imageparts);
                    data2.putInt("position",position);
                    data2.putBoolean("viewpager",true);
                    data2.putString("url","http://content.example/storage/app/store/photo/");

                    intent2.putExtras(data2);
                    startActivity(intent2);
                }
            });

            // Resizing with a height of 0 scales the image to 1000 pixels wide, and Picasso keeps
            // the aspect ratio.
            Picasso.with (this).load("http://content.example/storage/app/store/photo/"+Imageparts[j])
                    .placeholder(R.drawable.loading2)
                    .error(R.drawable.no_image2).resize(1000,0).into(img);

            layoutAdd.addView(img);

        }

    }


    /**
     * When filepath lists several files separated by semicolons, only the first one is downloaded.
     */
    public void onDownload(View view){


        // The request is built before the empty check, but for an empty path nothing is enqueued.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://content.example/storage/app/store/doc/" +filepath.split(";")[0]));
        //Set Title of Request
        request.setTitle("File Download");
        //Set Description of Request
        request.setDescription("File is being download....");

        if(!filepath.equals("")){
            String[] fs = filepath.split(";");
            // Logs the chosen path at error level so it shows in logcat.
            Log.e("filepath", fs[0]);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            //Set File pathname for Downloading
            String nameOfFile = URLUtil.guessFileName("http://content.example/storage/app/store/doc/" +fs[0], null, MimeTypeMap.getFileExtensionFromUrl("http://content.example/storage/app/store/doc/" +fs[0]));
            // The file name is guessed from the URL and its extension, and the file is placed in
            // the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);
            //Get Download Service and start Download
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The download runs in the system DownloadManager and continues after this activity
            // closes. The returned id is not kept.
            downloadManager.enqueue(request);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Every menu item, including the toolbar up arrow, is handled as back navigation.
       onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()  {
        // With fromAdapter false, back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the
        // NOTIF_BACK_NEWS action, then finishes this screen. Otherwise the normal back behavior
        // applies.
        if (!fromAdapter) {
            Intent back = new Intent(this,MainActivity.class);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            back.setAction(NOTIF_BACK_NEWS);
            startActivity(back);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Constant order matters: index 0 serves Joda day 1 (Monday) and index 6 serves day 7
     * (Sunday). Reordering the constants would shift every weekday in the date label.
     */
    public enum Day{
        ច័ន្ទ,
        អង្គារ,
        ពុធ,
        ព្រហស្បតិ៏,
        សុក្រ,
        សៅរ៏,
        អាទិត្យ
    }

    public void actionShare() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\r\n"+"http://content.example/storage/app/store/photo/"+photoBanner);
        shareIntent.setType("*/*");

        // Provide read access
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(shareIntent, "Open File");
        startActivity(chooserIntent);
    }

    @Override
    public void onClick(View v) {
        // The share icon and its text label both trigger actionShare.
        switch (v.getId()){
            case R.id.share:
                actionShare();
                break;
            case R.id.tvShare:
                actionShare();
                break;
            // Toggles the saved state: a saved item is deleted by news_id, and an unsaved one is
            // inserted into two tables.
            case R.id.favorite:
                if (check_store) {
                    if (clickable_store) {
                        clickable_store = false;
                        imgFavorite.setImageResource(R.drawable.detailstore);
                        check_store =false;

                        // The icon and flag are switched before the delete, and the toast reports
                        // the row count that deleteNews returned.
                        int count = moiDatabaseAdapter.deleteNews(news_id);
                        Toast.makeText(this, "success delete store "+count, Toast.LENGTH_SHORT).show();
                        clickable_store = true;
                    }
                } else {
                    if (clickable_store) {
                        clickable_store = false;
                        imgFavorite.setImageResource(R.drawable.detailstore2);
                        // Adds the list entry with type code "1", the first photo as its picture
                        // and headline as the last argument, where the law document screen passes
                        // "off".
                        sqliteIdStore = moiDatabaseAdapter.insertDataStore(title, "1", news_id, photoBanner, "", ContextCompat.getColor(this, R.color.colorPrimary), headline);
                        // Stores the full photo path and every other field so the item can be
                        // rebuilt from the database.
                        sqliteIdNews = moiDatabaseAdapter.insertDataToTableNews(news_id, photopath, filepath,videolink,
                                title, post_date, published_date, original_number, notification, headline, banner, summary, source);

                        // A negative row id from the news insert counts as failure. The empty icon
                        // returns and check_store stays false, so the next click tries the insert
                        // again.
                        if (sqliteIdNews<0) {
                            imgFavorite.setImageResource(R.drawable.detailstore);
                            Toast.makeText(this, "fail save data", Toast.LENGTH_SHORT).show();
                            clickable_store = true;
                        } else {
                            check_store =true;
                            Toast.makeText(this, "success save data", Toast.LENGTH_SHORT).show();
                            clickable_store = true;
                        }

                    }
                }
                break;
            // Each press lowers the size by one sp down to 12; at 12 a press does nothing.
            case R.id.imgLowerCase:
                if (fontSize > 12) {
                    fontSize = fontSize-1;
                    tvDescNews.setTextSize(fontSize);
                }
                break;
            // Each press raises the size by one sp up to 18; from 16, two presses reach the limit.
            case R.id.imgUpperCase:
                if (fontSize < 18) {
                    fontSize = fontSize+1;
                    tvDescNews.setTextSize(fontSize);
                }
                break;
        }
    }
}
