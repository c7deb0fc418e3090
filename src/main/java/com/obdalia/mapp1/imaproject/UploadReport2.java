/*
 * Lets a logged-in user fill in a report (title, description, name, phone, type and location
 * text), attach photos and videos, and send it all as one multipart POST. onCreate binds the views
 * and reads the user id from the launching intent. It also starts network location updates; their
 * geocoded address fills the location field while that field is empty. Picked media come back
 * through onActivityResult, where each file path is stored in one of two maps under a timestamp
 * key that also tags its thumbnail, so it can be previewed or removed by that key. On upload,
 * validation runs first; then uploadReport copies the form into a ClsReport, and
 * BackTaskUploadReport disables the form, posts every mapped file plus the fields with progress,
 * and re-enables it.
 */
package com.obdalia.mapp1.imaproject;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obdalia.mapp1.imaproject.adapter.SpinnerAdapter;
import com.obdalia.mapp1.imaproject.other.PopmenuListAdapterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared between callbacks: the media maps, user_id and report are read
 * by the upload task's background thread, while checkableUpload gates repeated taps.
 */
public class UploadReport2 extends AppCompatActivity {

    /**
     * Filled from the form only in uploadReport, just before the task starts; doInBackground reads
     * the text parts back from it.
     */
    private ClsReport report;

    private EditText edtName,edtPhone,edtDescription,edtTitle;
    private Button btnUpload;
    private ProgressBar progressbar;
    private Toolbar toolbar;
    private TextView tvMustName,tvName,tvTitle,tvMustTitle,tvDescribe,tvMustDescibe;
    private AlertDialog dialog;

    private Spinner spTypes;
    /**
     * Checked in onPostExecute; the success path (hide progress, open the thank-you screen, clear
     * the fields) runs only while this is false.
     */
    private boolean infoUploading = false;
    //Media
    private final int REQUEST_CODE_GA = 10;
    /**
     * Request codes for startActivityForResult; onActivityResult treats the two image codes as one
     * group and the two video codes as another, so any new code must join one of those tests.
     */
    private final int REQUEST_CODE_CA = 11;
    private final int REQUEST_CODE_CA_VIDEO = 12;
    private final int REQUEST_CODE_GA_VIDEO = 13;

    /**
     * Type flags for previewMedia; only VIDEO_MEDIA is tested there, and any other value is shown
     * as an image.
     */
    private int IMAGE_MEDIA = 1;
    private int VIDEO_MEDIA = 2;

    private ImageView btnadd;
    private LinearLayout mediaContainer,parentLinear;
    /**
     * Picked files keyed by a millisecond timestamp string. The same key is set as the tag of the
     * thumbnail view, so removeMedia can drop both. The upload task sends every path still in
     * these maps.
     */
    private HashMap<String, String> mapImageFilePaths;
    private HashMap<String, String> mapVideoFilePaths;
    /**
     * Same object as this; used where an anonymous class or helper needs the activity.
     */
    private AppCompatActivity context;

    private EditText txtCurrentLocationAddress;
    /**
     * Starting coordinates, replaced by each network location update before it is geocoded.
     */
    private double cLocationLat = 11.580022;
    private double cLocationLng = 104.89833;
    //Type of report


    private String[] typeList;
    private ArrayAdapter<String> adapter;

    /**
     * Raw JSON text from the launching intent. user_id stays "0" unless an officer_id is parsed
     * from it, and the upload click treats "0" as not logged in.
     */
    private String user_info = "";
    private String user_id    = "0";

    /**
     * True while no upload is in flight. The upload click clears it and onPostExecute sets it
     * back, so a second tap during a send only shows a toast.
     */
    private boolean checkableUpload = true;
    /**
     * Kept as a field so onDestroy can unregister the same listener that fetchLocation registered.
     */
    private LocationListener locationListener;
    private LinearLayout layoutAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#0091ea"));

        }
        setContentView(R.layout.activity_upload_report2);
        context = this;
        report = new ClsReport();

        toolbar = (Toolbar) findViewById(R.id.uploadToolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows only the up arrow; onOptionsItemSelected turns any item press into a
        // back press.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Permission prompt on API 23 and above. The answer isn't awaited, so fetchLocation at the
        // end of onCreate checks the grant state as it stands at that moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(UploadReport2.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    1);
        }
        parentLinear = (LinearLayout) findViewById(R.id.parentLinear);
        tvMustName      = (TextView) findViewById(R.id.mustName);
        tvName          = (TextView) findViewById(R.id.name);
        tvMustTitle     = (TextView) findViewById(R.id.mustTitle);
        tvTitle         = (TextView) findViewById(R.id.title);
        tvMustDescibe   = (TextView) findViewById(R.id.mustDescribe);
        tvDescribe      = (TextView) findViewById(R.id.describe);

        txtCurrentLocationAddress = (EditText)context.findViewById(R.id.txtReportLocationAddress);
        edtName         = (EditText) findViewById(R.id.txtname);
        edtPhone        = (EditText)findViewById(R.id.txtphone);
        edtDescription  = (EditText)findViewById(R.id.txtdesscription);
        edtTitle        = (EditText)findViewById(R.id.txttitle);
        mediaContainer  = (LinearLayout) findViewById(R.id.media_container);
        btnadd          = (ImageView)findViewById(R.id.btnAdd);
        btnUpload       = (Button)findViewById(R.id.btnUpload);
        progressbar     = (ProgressBar)findViewById(R.id.progress);

        // Determinate bar on a 0 to 100 scale, matching the percentages published by the upload
        // task.
        progressbar.setMax(100);
        progressbar.setIndeterminate(false);

        mapImageFilePaths = new HashMap<String, String>();
        mapVideoFilePaths = new HashMap<String, String>();


        layoutAdd = (LinearLayout)findViewById(R.id.layoutAdd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        // Spinner entries come from a string array; the upload sends the selected position, not
        // the entry text.
        typeList = context.getResources().getStringArray(R.array.array_types);
        adapter = new SpinnerAdapter(context, R.layout.spinner_type, R.id.text, typeList);
        spTypes = (Spinner) findViewById(R.id.spinner_type);
        spTypes.setAdapter(adapter);

        Intent user_intent = getIntent();
        // Only an intent with action "uploadaction" carries user info; any other launch leaves
        // user_id at "0".
        if (user_intent != null
                && user_intent.getAction() != null
                && user_intent.getAction().equals("uploadaction")) {
            user_info = user_intent.getStringExtra("userinfo");

            if (!user_info.equals("")) {
                try {
                    // Expects a JSON array whose first object has officer_id, so
                    // [{"officer_id":"7"}] gives user_id "7"; a parse error leaves "0".
                    JSONArray jsArray = new JSONArray(user_info);
                    JSONObject jsOb = jsArray.getJSONObject(0);
                    user_id = jsOb.getString("officer_id");
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
            }
        }



        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //hide keyboard enter
                InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Order is: in-flight guard, then form validation, then login check. The guard is
                // cleared before the login check and restored when no user is known, so a
                // logged-out tap doesn't lock the button.
                if (checkableUpload) {
                    if (checkValidationUpload()) {
                        checkableUpload = false;
                        if (!user_id.equals("0")) {
                            uploadReport();
                        } else {
                            checkableUpload = true;
                            Toast.makeText(UploadReport2.this,"Please login to upload",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(UploadReport2.this,"on Uploading",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Watchers and location updates start only after every view above is bound, since both
        // touch those fields.
        checkConditionTextChange();
        fetchLocation();
    }
    //menulist
    private class ItemList implements AdapterView.OnItemClickListener {

        /**
         * Acts only while the chooser dialog is open. It closes the dialog, then picks an action
         * by matching the row's text against the labels built in getList with endsWith, so the two
         * sets of strings must stay identical.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            if(dialog != null) {
                if(dialog.isShowing()) {

                    ViewGroup vg = (ViewGroup) view;

                    vg.setBackgroundColor(Color.BLACK);

                    dialog.cancel();


                    TextView txt = (TextView) vg.findViewById(R.id.text);
                    String idtext = txt.getText().toString();

                    if (idtext.endsWith("\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8 Camera")) {
                        selectFromCamera();
                    } else if (idtext.endsWith("\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8 Gallery")) {
                        Log.e("Home", "From gallery");
                        selectFromGallery();
                    } else if (idtext.endsWith("\u179c\u17b8\u178a\u17b8\u17a2\u17bc\u1796\u17b8 Camera")) {
                        recordVideo();
                    } else if (idtext.endsWith("\u179c\u17b8\u178a\u17b8\u17a2\u17bc\u1796\u17b8 Gallery")) {
                        selectVideoFromGallery();
                    }
                }

            }
        }
    }

    /**
     * Checks the title first, then the description, and flags only the first blank one with a red
     * label, a visible marker, the error background, focus and the keyboard. Name and phone aren't
     * required. Text of only spaces passes, since isEmpty is the test.
     */
    public boolean checkValidationUpload() {
        boolean result = false;

        if (edtTitle.getText().toString().isEmpty()) {

            tvTitle.setTextColor(Color.parseColor("#e22e2e"));
            tvMustTitle.setVisibility(View.VISIBLE);
            edtTitle.setBackgroundResource( R.drawable.uploadedit2);
            edtTitle.setFocusable(true);
            edtTitle.setFocusableInTouchMode(true);
            edtTitle.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtTitle, InputMethodManager.SHOW_IMPLICIT);

            Toast.makeText(context,"Title cannot be blank",Toast.LENGTH_SHORT).show();


        } else if (edtDescription.getText().toString().isEmpty()) {
            tvDescribe.setTextColor(Color.parseColor("#e22e2e"));
            tvMustDescibe.setVisibility(View.VISIBLE);
            edtDescription.setBackgroundResource( R.drawable.uploadedit2);
            edtDescription.setFocusable(true);
            edtDescription.setFocusableInTouchMode(true);
            edtDescription.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtDescription, InputMethodManager.SHOW_IMPLICIT);

            Toast.makeText(context,"Description cannot be blank",Toast.LENGTH_SHORT).show();

        } else {
            result = true;
        }

        return result;
    }

    /**
     * Adds watchers to name, title and description that clear the error styling as soon as the
     * field holds any text. Emptying the field again doesn't bring the error look back; only
     * checkValidationUpload applies it.
     */
    public void checkConditionTextChange() {
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name  = edtName.getText().toString();
                if (!name.isEmpty()) {

                    tvName.setTextColor(Color.parseColor("#000000"));
                    tvMustName.setVisibility(View.GONE);
                    edtName.setBackgroundResource( R.drawable.uploadedit);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name  = edtTitle.getText().toString();
                if (!name.isEmpty()) {

                    tvTitle.setTextColor(Color.parseColor("#000000"));
                    tvMustTitle.setVisibility(View.GONE);
                    edtTitle.setBackgroundResource( R.drawable.uploadedit);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        edtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name  = edtDescription.getText().toString();
                if (!name.isEmpty()) {

                    tvDescribe.setTextColor(Color.parseColor("#000000"));
                    tvMustDescibe.setVisibility(View.GONE);
                    edtDescription.setBackgroundResource( R.drawable.uploadedit);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }
    //Dialog to select media
    public void selectPhoto() {
        // Builds a fresh dialog on each tap and stores it in the dialog field, which ItemList
        // checks and cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        builder.setView(getList());
        dialog = builder.create();
        dialog.show();
    }


    /**
     * The four labels here are the exact texts ItemList matches, and their order sets the order of
     * the rows shown.
     */
    private ListView getList() {
        ListView list = new ListView(context);
        list.setSelector(R.drawable.selection_style);

        ItemList itemclick = new ItemList();
        list.setOnItemClickListener(itemclick);


        String[] menuItems = new String[]{"\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8 Camera",
                "\u179a\u17bc\u1794\u1797\u17b6\u1796\u1796\u17b8 Gallery",
                "\u179c\u17b8\u178a\u17b8\u17a2\u17bc\u1796\u17b8 Camera",
                "\u179c\u17b8\u178a\u17b8\u17a2\u17bc\u1796\u17b8 Gallery"};
        PopmenuListAdapterModel pm = new PopmenuListAdapterModel(context, R.layout.popuplist, R.id.text, menuItems);


        list.setAdapter(pm);
        return list;
    }

    // Method to pick Image from Gallery
    public void selectFromGallery() {
        // ACTION_PICK on external images returns a MediaStore content Uri, which getMediaFilePath
        // resolves through its DATA column.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        startActivityForResult(i, REQUEST_CODE_GA);
    }

    public void selectVideoFromGallery() {
        // ACTION_GET_CONTENT can return a document Uri, which is why video results go through
        // generatePath rather than getMediaFilePath.
        Intent intent = new Intent();
        intent.setType("video/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, REQUEST_CODE_GA_VIDEO);
    }

    // Method to pick Image from Camera
    public void selectFromCamera() {

        // No output Uri is passed, so the result is kept only when the camera app returns a Uri in
        // getData(); otherwise onActivityResult adds nothing.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, REQUEST_CODE_CA);

    }

    //Method to record video

    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_VIDEO_QUALITY 1 asks for high quality (0 is low).
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);


        startActivityForResult(intent, REQUEST_CODE_CA_VIDEO);
    }

    // Method called from Camera and Gallery
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode isn't tested; a cancelled pick is dropped because its data or its Uri is
        // null.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_GA || requestCode == REQUEST_CODE_CA) && data != null && data.getData() != null) {
            String fPath = getMediaFilePath(data);

            // Two results in the same millisecond would share a key, and the later path would
            // replace the earlier one in the map.
            String tmpKy = "" + System.currentTimeMillis();
            mapImageFilePaths.put(tmpKy, fPath);
            displayImage(tmpKy, fPath);
        } else if ((requestCode == REQUEST_CODE_CA_VIDEO || requestCode == REQUEST_CODE_GA_VIDEO) && data != null && data.getData() != null) {
            String vPath = generatePath(data.getData(), getApplicationContext());

            String tmpKy = "" + System.currentTimeMillis();
            mapVideoFilePaths.put(tmpKy, vPath);
            displayVideo(tmpKy, vPath);
        }
    }

    //Method to display image
    public void displayImage(final String key, final String imagePath) {

        // Adds a 130x130 center-cropped tile that opens previewMedia on tap and is tagged with
        // key, then rewrites the file so the upload sends the downscaled copy. If the file can't
        // be decoded, the bitmap is null: the tile is added blank, compress throws into the catch,
        // and the path stays in the map.
        try {

            final ImageView resImageView = new ImageView(context);

            resImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewMedia(key, imagePath, IMAGE_MEDIA);
                }
            });

            resImageView.setPadding(5, 2, 2, 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, 130, 1);
            resImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params.setMargins(10, 5, 0, 0);
            params.gravity = Gravity.CENTER;
            resImageView.setLayoutParams(params);


            // 800x600 only steers the sample size in ShrinkBitmap; the result can be larger or
            // smaller than that.
            Bitmap mBitmap = ShrinkBitmap(imagePath, 800, 600);
            resImageView.setImageBitmap(mBitmap);
            resImageView.setTag(key);
            mediaContainer.addView(resImageView);
            // Overwrite the picked file with the downscaled image
            FileOutputStream out = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 has no effect; the file keeps its original
            // name but now holds PNG data.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First reads only the bounds (decodeFile returns null in that pass). It then uses the larger
     * of the two rounded-up ratios as inSampleSize and decodes again. For 3264x2448 against
     * 800x600, both ratios are ceil(4.08)=5, so the sample size is 5, which the decoder may round
     * down to 4. A 1000x500 image gives ratios 2 and 1, so 2. Ratios of 1 or less keep the full
     * size.
     */
    private Bitmap ShrinkBitmap(String file, int width, int height){
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        if (heightRatio > 1 || widthRatio > 1)
        {
            if (heightRatio > widthRatio)
            {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        return bitmap;
    }

    /**
     * Takes the system micro thumbnail (96x96), stamps "video" in white on it, and adds a
     * 200-pixel-wide, full-height tile tagged with key that previews the video on tap.
     */
    public void displayVideo(final String key, final String videoPath) {
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        // A video that gives no frame is shown as a plain grey tile with the same label.
        if (bMap == null) {
            bMap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bMap.eraseColor(Color.GRAY);
        }

        Canvas canvas = new Canvas(bMap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE); //text color
        paint.setStrokeWidth(12);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(bMap, 0, 0, paint);
        // The text's baseline sits at y=10, so the letters fall in the top ten pixels of the tile.
        canvas.drawText("video", 10, 10, paint);

        ImageView videoView = new ImageView(context);

        videoView.setImageBitmap(bMap);
        videoView.setPadding(1, 2, 2, 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        videoView.setLayoutParams(params);

        try {

            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewMedia(key, videoPath, VIDEO_MEDIA);
                }
            });
            videoView.setTag(key);
            mediaContainer.addView(videoView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Preview media
    public void previewMedia(final String key, String mediaPath, int type) {

        // One layout holds both a VideoView and an ImageView, and only the one matching type is
        // shown. The dialog's DELETE button removes the media under key; OK just closes it.
        LinearLayout infoLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_video, null);

        VideoView videoView = (VideoView) infoLayout.findViewById(R.id.videoPreview);
        ImageView imageView = (ImageView) infoLayout.findViewById(R.id.imagePreview);

        if (type == VIDEO_MEDIA) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            videoView.setVideoPath(mediaPath);


            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // For an image added through displayImage, this file already holds the downscaled copy
            // written there.
            Bitmap myBitmap = BitmapFactory.decodeFile(mediaPath);
            imageView.setImageBitmap(myBitmap);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("")
                .setView(infoLayout)
                .setNegativeButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        removeMedia(key);

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create().show();

        videoView.start();

    }

    // Method to delete media by its key
    public void removeMedia(String deleteKey) {
        // Removes the key from both maps because a key lives in only one of them, and removing an
        // absent key does nothing. findViewWithTag returns the first matching view, and any error
        // is ignored.
        try {

            mapImageFilePaths.remove(deleteKey);
            mapVideoFilePaths.remove(deleteKey);

            mediaContainer.removeView(mediaContainer.findViewWithTag(deleteKey));
        } catch (Exception ex) {

        }

    }

    // Method to fetch filePath
    public String getMediaFilePath(Intent data) {
        // Returns "" when the Uri is missing or the query fails (a null cursor throws inside the
        // try); otherwise returns the DATA column of the first row.
        String path = "";
        Uri selectedImage = data.getData();

        if (selectedImage != null) {
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(
                        selectedImage,
                        filePathColumn, null, null, null
                );

                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);

                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return path;
    }

    /**
     * getting filepath from uri
     *
     * @param contentUri content:// path returned from Activity#onActivityResult()
     * @param context    context to get ContentResolver
     * @return file path
     */
    public String generatePath(Uri contentUri, Context context) {
        // Tries the document route on KitKat and above, then a direct DATA query on the Uri, and
        // last of all the Uri's own path, which may itself be null.
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            filePath = generateFromKitkat(contentUri, context);
        }

        if (filePath == null) {
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            filePath = filePath == null ? contentUri.getPath() : filePath;
        }

        return filePath;
    }

    /**
     * Handles only document Uris. The text after the first colon of the document id is used as a
     * video _ID in external storage: "video:42" gives "42", and an id with no colon is used whole,
     * since indexOf returns -1. Returns null for other Uris or when no row matches, which makes
     * generatePath fall back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri, Context context) {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            String id = wholeID.substring(wholeID.indexOf(":") + 1);
            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Every item, including the home arrow, leads to a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fetchLocation asked for updates in onCreate; they stop with the screen.
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /**
     * Registers a network-provider listener with zero minimum time and distance, so each update
     * triggers a new geocode. It registers only if a location permission is already granted when
     * this runs. Errors from the request are caught and logged.
     */
    public void fetchLocation() {

        Log.e("Location", "Location");
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
                cLocationLng = location.getLongitude();
                cLocationLat = location.getLatitude();
                displayCurrentLocationAddress();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Register the listener with the Location Manager to receive location updates

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Hands the current coordinates to LocationAddress, with a GeocoderHandler that receives the
     * result.
     */
    public void displayCurrentLocationAddress() {

        LocationAddress locationAddress = new LocationAddress();
        locationAddress.getAddressFromLocation(cLocationLat, cLocationLng, context, new GeocoderHandler());
    }

    private class GeocoderHandler extends Handler {
        /**
         * A message with what 1 carries the address in its bundle under "address"; any other what
         * gives null. The text is set only while the field is empty, so the first result sticks
         * and anything the user typed is kept.
         */
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            if (txtCurrentLocationAddress.length() < 1 )
                txtCurrentLocationAddress.setText(locationAddress);
        }
    }
    /**
     * Snapshots the form into report on the UI thread, so the background task reads fixed values.
     * type is the spinner position as text: the third entry gives "2". The task runs on the thread
     * pool, and its string argument isn't used.
     */
    public void uploadReport() {

        report.setLocation(txtCurrentLocationAddress.getText().toString());
        report.setDescription(edtDescription.getText().toString());
        report.setName(edtName.getText().toString());
        report.setPhone(edtPhone.getText().toString());
        report.setTitle(edtTitle.getText().toString());
        report.setType("" + spTypes.getSelectedItemPosition());

        BackTaskUploadReport bt = new BackTaskUploadReport();
        bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


    }

    /**
     * Disables the form, builds the multipart body and posts it off the UI thread, then in
     * onPostExecute reports the outcome and re-enables the form.
     */
    private class BackTaskUploadReport extends AsyncTask<String, Integer, String> {
        /**
         * Set from the finished body's length before the request runs, so the progress callback
         * divides by the real size while sending.
         */
        long totalSize = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setProgress(0);
            progressbar.setVisibility(View.VISIBLE);

            // Disables only the direct children of each container; views nested inside a child
            // keep their own enabled state.
            for (int i = 0; i < parentLinear.getChildCount(); i++) {
                View child = parentLinear.getChildAt(i);
                child.setEnabled(false);
            }
            for (int i = 0; i < mediaContainer.getChildCount(); i++) {
                View child1 = mediaContainer.getChildAt(i);
                child1.setEnabled(false);
            }
            btnadd.setEnabled(false);
            txtCurrentLocationAddress.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MainActivity.url_root + "uploadreport_mobile1.php");




                // Publishes progress as a percent of totalSize: 500,000 of 2,000,000 bytes gives
                // 25.
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });

                // Files go out as fileset[0..n-1] and filesetvd[0..m-1], numbered in HashMap
                // iteration order, which needn't match the order they were picked.
                int nImage = 0;
                for (String key : mapImageFilePaths.keySet()) {
                    String fPath = mapImageFilePaths.get(key);

                    File f = new File(fPath);

                    String fkey = "fileset[" + nImage + "]";


                    multipartContent.addPart(fkey, new FileBody(f));

                    nImage++;
                }

                int nVideo = 0;
                for (String key : mapVideoFilePaths.keySet()) {
                    String vPath = mapVideoFilePaths.get(key);

                    File f = new File(vPath);

                    String vKey = "filesetvd[" + nVideo + "]";


                    multipartContent.addPart(vKey, new FileBody(f));

                    nVideo++;
                }


                // Text parts are UTF-8 plain text, so non-ASCII input keeps its characters.
                multipartContent.addPart("title", new StringBody(report.getTitle(), ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));

                multipartContent.addPart("description", new StringBody(report.getDescription(), ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));
                multipartContent.addPart("location", new StringBody(report.getLocation(), ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));
                multipartContent.addPart("name", new StringBody(report.getName(), ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));
                multipartContent.addPart("phone", new StringBody(report.getPhone(), ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));
                multipartContent.addPart("userid", new StringBody(user_id, ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));
                multipartContent.addPart("type", new StringBody(report.getType(),ContentType.TEXT_PLAIN.withCharset(org.apache.http.protocol.HTTP.UTF_8)));


                // Must follow the last addPart so the length covers every part.
                totalSize = multipartContent.getContentLength();

                httppost.setEntity(multipartContent);

                final ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for statuses below 300 and throws for
                // others, which lands in the catch below.
                responseString = httpClient.execute(httppost, responseHandler);
                httpClient.getConnectionManager().shutdown();

            } catch (Exception ex) {
                // Here null stands for any failure, whether before the request, in transit, or
                // from a status of 300 or above; onPostExecute reports all of them as no
                // connection.
                responseString = null;
                ex.printStackTrace();
                ex.getMessage();
            }

            return responseString;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            progressbar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {


            Log.e("MAIN", result  + "");
            if (result != null) {

                // Success is detected by the substring "succ" anywhere in the body; any other body
                // is appended to the failure toast.
                if (result.contains("succ")) {

                    if (!infoUploading) {
                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }

                        checkableUpload = true;



                        // Only the four text fields are reset; the location text, the selected
                        // type and the picked media stay as they are.
                        startActivity(new Intent(UploadReport2.this, ThankYouUploading.class));


                        edtDescription.setText("");
                        edtTitle.setText("");
                        edtPhone.setText("");
                        edtName.setText("");
                    }
                } else {
                    if (progressbar != null) {
                        progressbar.setVisibility(View.GONE);
                    }

                    Toast.makeText(context, "The image upload failed." + result, Toast.LENGTH_SHORT).show();
                    checkableUpload = true;
                }
            } else {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                checkableUpload = true;
                Toast.makeText(context, "no internet connection.", Toast.LENGTH_SHORT).show();
            }

            // Re-enabling runs after every branch, so the form is usable again whatever the
            // result.
            for (int i = 0; i < parentLinear.getChildCount(); i++) {
                View child = parentLinear.getChildAt(i);
                child.setEnabled(true);
            }
            for (int i = 0; i < mediaContainer.getChildCount(); i++) {
                View child1 = mediaContainer.getChildAt(i);
                child1.setEnabled(true);
            }

            btnadd.setEnabled(true);
            txtCurrentLocationAddress.setEnabled(true);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reached through onOptionsItemSelected from the toolbar as well as from the system back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
