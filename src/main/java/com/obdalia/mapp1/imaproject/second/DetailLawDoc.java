/*
 * Shows one law document whose fields arrive as intent extras. The reader can resize the summary
 * text, save or remove the document through MoiDatabaseAdapter, share its title and photo link,
 * open the photo full screen, and download its attached file. onCreate reads the extras, builds
 * the toolbar caption, decides whether the download control and the filled store icon appear, then
 * fills the views and wires the listeners. The check_store and clickable_store flags carry the
 * saved state from onCreate into later clicks in onClick. Back navigation depends on fromAdapter:
 * true returns normally, false starts MainActivity.
 */
package com.obdalia.mapp1.imaproject.second;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalia.mapp1.imaproject.MainActivity;
import com.obdalia.mapp1.imaproject.R;
import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterDoc;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.squareup.picasso.Picasso;

public class DetailLawDoc extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView tvToolbar;
    ImageView img;
    TextView tvTitle;
    TextView tvDesc;
    ImageView imgLowerCase;
    ImageView imgUpperCase;
    ImageView imgShare;
    ImageView imgFavorite;
    TextView tvOrNumber;
    TextView tvSource;
    TextView tvDate;

    /**
     * Summary text size in sp. onClick keeps it between 12 and 18, so from the start value of 16
     * the reader can shrink it four steps or grow it two.
     */
    private int fontSize = 16;
    private String doc_id = "";
    private String title = "";
    private String post_date = "";
    private String published_date = "";
    private String original_number = "";
    private String summary = "";
    private String source = "";
    private String doc_type = "";
    private String photopath = "";
    private String filepath = "";
    private String showdate = "";
    /**
     * Cleared while a save or remove runs in onClick and set back on every path through it, so the
     * store branch is entered only while it is true.
     */
    private boolean clickable_store =  true;
    /**
     * Whether this document is saved. It is set in onCreate when the database already holds
     * doc_id, and flipped by each successful store click.
     */
    private boolean check_store = false;
    /**
     * Row ids returned by the two inserts in onClick. Only sqliteIdLawDoc is checked for failure.
     */
    private long sqliteIdStore;
    private long sqliteIdLawDoc;
    /**
     * Stays true when there are no extras. With extras it takes the "fromAdapter" boolean, which
     * Bundle.getBoolean reports as false when the key is absent.
     */
    private boolean fromAdapter = true;
    /**
     * Intent action set on the MainActivity intent when back leaves a screen that was opened with
     * fromAdapter false.
     */
    public static final String NOTIF_BACK_DOC = "notif_back_doc";
    MoiDatabaseAdapter moiDatabaseAdapter;
    private View lineDownload;
    ImageView imgDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database adapter is created before any lookup, so the saved check in onCreate and
        // the store clicks can use it.
        moiDatabaseAdapter = new MoiDatabaseAdapter(this);
        setContentView(R.layout.activity_detail_law_doc);
        toolbar = (Toolbar) findViewById(R.id.detailToolbar);
        tvToolbar = (TextView) findViewById(R.id.titleToolbar);
        img = (ImageView) findViewById(R.id.LawDocImage);
        imgDownload = (ImageView)findViewById(R.id.imgDownload);
        tvTitle = (TextView) findViewById(R.id.detailDocTitle);
        tvDesc = (TextView) findViewById(R.id.desc);
        imgLowerCase = (ImageView) findViewById(R.id.detailLowercase);
        imgUpperCase = (ImageView) findViewById(R.id.detailDocUppercase);
        imgFavorite = (ImageView) findViewById(R.id.detailDocStore);
        imgShare = (ImageView) findViewById(R.id.detailDocShare);
        tvOrNumber = (TextView) findViewById(R.id.original_number);
        tvSource = (TextView) findViewById(R.id.source);
        tvDate = (TextView) findViewById(R.id.date);
        lineDownload = findViewById(R.id.lineDownload);


        // These four views share this activity's onClick, which tells them apart by view id. The
        // photo and the download icon get their own listeners below.
        imgLowerCase.setOnClickListener(this);
        imgUpperCase.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgShare.setOnClickListener(this);


        // get value from activity
        Bundle data = getIntent().getExtras();
        // With no extras, every field keeps its empty default, the toolbar keeps its layout text,
        // and the views below are filled with empty strings.
        if (data != null) {

            doc_id = data.getString("doc_id");
            title = data.getString("title");
            post_date = data.getString("post_date");
            published_date = data.getString("published_date");
            original_number = data.getString("original_number");
            summary = data.getString("summary");
            source = data.getString("source");
            doc_type = data.getString("doc_type");
            photopath = data.getString("photopath");
            filepath = data.getString("filepath");
            fromAdapter = data.getBoolean("fromAdapter");
            // A document list row passes date2; a saved item or a notification gets it made from post_date the same way.
            showdate = data.containsKey("date2") ? data.getString("date2") : RecAdapterDoc.showDate(post_date);



            // Default caption, used when the title is empty.
            String Tbar="ច្បាប់និងឯកសារ";
            if (!title.isEmpty()) {


                // Titles of 20 or more characters are cut. A 25-character title shows its first 20
                // characters followed by " .....", and a title of exactly 20 characters also gets
                // the suffix.
                if (title.length() >= 20) {
                    Tbar=title.substring(0, 20)+" .....";

                } else {
                    Tbar=title;
                }


            }

            tvToolbar.setText(Tbar);


            // A blank path, or one containing the text "null", hides the download icon and its
            // divider line, so the download listener is reachable only when a path is present.
            if(filepath.isEmpty() || filepath.contains("null")){
                imgDownload.setVisibility(View.GONE);
                lineDownload.setVisibility(View.GONE);
            }
            // An already saved document starts with the filled store icon and check_store true, so
            // the first store click removes it instead of inserting it again.
            if(moiDatabaseAdapter.CheckIsDataAlreadyInDBLawDoc(doc_id)){
                check_store = true;
                imgFavorite.setImageResource(R.drawable.detailstore2);
            }
        }

           // These run whether or not extras were present.
           tvTitle.setText(title);
           tvTitle.setTypeface(UnicodeFont.getKHFont(this));
           // The bold style is derived from the typeface set just above. Swapping these two lines
           // would leave the title in the plain font.
           tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD); //set Bold text
           tvDesc.setText(summary);
           tvDesc.setTypeface(UnicodeFont.getKHFont(this));
           tvSource.setText(source);
           tvOrNumber.setText(original_number);
           tvDate.setText(showdate);

        // The toolbar becomes the action bar with its own title hidden, since tvToolbar shows the
        // caption. The up arrow is enabled and is routed through onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //show images
        Picasso.with(this).load("http://content.example/storage/app/store/photo/"+ photopath)
                .placeholder(R.drawable.loading_doc2)
                .error(R.drawable.no_image_doc2).resize(1000, 1500).into(img);

        // Tapping the photo opens FullImageView with the single photo name and viewpager false.
        // The photo base URL is passed separately so the viewer joins the two.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(DetailLawDoc.this, FullImageView.class);
                Bundle data2 = new Bundle();
                data2.putString("Image",photopath);
                data2.putBoolean("viewpager",false);
                data2.putString("url","http://content.example/storage/app/store/photo/");
                intent2.putExtras(data2);
                startActivity(intent2);
            }
        });

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The file address is the document base URL plus filepath, the same string used
                // below to guess the saved file name.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://content.example/storage/app/store/doc/" +filepath));
                //Set Title of Request
                request.setTitle("File Download");
                //Set Description of Request
                request.setDescription("File is being download....");
                // Lets the media scanner index the finished file, and the notification stays
                // visible during and after the download.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                //Set File pathname for Downloading
                String nameOfFile = URLUtil.guessFileName("http://content.example/storage/app/store/doc/" +filepath, null, MimeTypeMap.getFileExtensionFromUrl("http://content.example/storage/app/store/doc/" +filepath));
                // The guessed name is placed in the public Downloads directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);
                //Get Download Service and start Download
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The download runs in the system DownloadManager, so it continues after this
                // activity closes. The returned id is not kept.
                downloadManager.enqueue(request);

            }
        });

    }
    @Override
    public void onBackPressed() {
        // When the screen was opened with fromAdapter false, back starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing MainActivity. The
        // intent is tagged with NOTIF_BACK_DOC and this screen finishes; otherwise the normal back
        // behavior applies.
        if (!fromAdapter) {
            Intent back = new Intent(this,MainActivity.class);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            back.setAction(NOTIF_BACK_DOC);
            startActivity(back);
            finish();
        } else {
            super.onBackPressed();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, is handled as back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailLowercase:
                // Each press changes the size by one sp and stops at 12 going down and 18 going
                // up. For example, 16 becomes 15, and at 12 a press does nothing.
                if (fontSize > 12) {
                    fontSize = fontSize-1;
                    tvDesc.setTextSize(fontSize);
                }
                break;

            case R.id.detailDocUppercase:
                if (fontSize < 18) {
                    fontSize = fontSize+1;
                    tvDesc.setTextSize(fontSize);
                }
                break;

            // Toggles the saved state: a saved document is deleted by doc_id, and an unsaved one
            // is inserted into two tables.
            case R.id.detailDocStore:
                if (check_store) {
                    if (clickable_store) {
                        clickable_store = false;
                        // The icon and flag are switched before the delete, and the toast reports
                        // the row count that deleteLawDoc returned.
                        imgFavorite.setImageResource(R.drawable.detailstore);
                        check_store =false;
                        int count = moiDatabaseAdapter.deleteLawDoc(doc_id);
                        Toast.makeText(this, "success remove data store"+count, Toast.LENGTH_SHORT).show();
                        clickable_store = true;
                    }
                } else {
                    if (clickable_store) {
                        clickable_store = false;
                        imgFavorite.setImageResource(R.drawable.detailstore2);
                        // Adds the list entry for the saved item with type code "2" (DetailNews
                        // passes "1"), the photo name and the primary color. Its returned id is
                        // not checked.
                        sqliteIdStore = moiDatabaseAdapter.insertDataStore(title, "2", doc_id, photopath, "", ContextCompat.getColor(this, R.color.colorPrimary), "off");
                        // Stores every document field so the item can be rebuilt from the
                        // database.
                        sqliteIdLawDoc = moiDatabaseAdapter.insertDataToTableDoc(doc_id,title, post_date, published_date, original_number, summary, source, doc_type, photopath,filepath);
                        // A negative row id from the document insert counts as failure. The empty
                        // icon returns and check_store stays false, so the next click tries the
                        // insert again.
                        if (sqliteIdLawDoc<0) {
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
            // The share icon is handled by actionShare.
            case R.id.detailDocShare:
                actionShare();
                break;
        }

    }


    /**
     * Sends the title and the photo URL on separate lines as plain text, and lets the user pick
     * the target app from a chooser.
     */
    public void actionShare() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\r\n"+"http://content.example/storage/app/store/photo/"+photopath);
        shareIntent.setType("text/plain");

        // Provide read access
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(shareIntent, "Open File");
        startActivity(chooserIntent);
    }

}
