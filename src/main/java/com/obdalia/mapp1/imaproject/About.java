/*
 * Shows an about screen with a collapsible article and an embedded Google map. onCreate sets up
 * the toolbar and the show-more toggle. After a 500 ms delay it inflates the map layout into the
 * LinearMap container and hooks the map fragment's touch listener so the surrounding ScrollView
 * stops intercepting touches. It then requests the map asynchronously, and Google Maps calls
 * onMapReady on this activity, which places one marker and centres the camera on it.
 */
package com.obdalia.mapp1.imaproject;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obdalia.mapp1.imaproject.map.WorkaroundMapFragment;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;

public class About extends AppCompatActivity implements OnMapReadyCallback {
    Toolbar toolbar;
    View childMap;
    private GoogleMap mMap;
    ScrollView scrollView;
    TextView showMore,artical,tvToolbar;

    /**
     * True while the article is collapsed; each click on showMore flips it, so the next click does
     * the opposite.
     */
    boolean show = true;
    LinearLayout LayoutMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about2);
        toolbar =(Toolbar)findViewById( R.id.aboutToolbar );

        setSupportActionBar(toolbar);

        showMore = (TextView) findViewById(R.id.ShowMore);
        artical = (TextView) findViewById(R.id.artical);
        artical.setTypeface(UnicodeFont.getKHFont(this));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scrollView = (ScrollView) findViewById(R.id.mapScroll);

        showMore.setPaintFlags(showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//underline this textviews
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed to expanded lifts the line limit and swaps the label; the other branch
                // clamps the article back to three lines and restores the first label.
                if (show) {
                    artical.setMaxLines(Integer.MAX_VALUE);
                    showMore.setText("ត្រលប់ទៅវិញ");
                    show = false;
                } else {
                    artical.setMaxLines(3);
                    showMore.setText("អានបន្ត");
                    show = true;
                }
            }
        });

        LayoutMap=(LinearLayout)findViewById(R.id.LinearMap);
        // The Handler is created on the main thread in onCreate, so the Runnable runs there 500 ms
        // later; the fragment with id map exists only after the inflate below, so both lookups
        // must stay inside this Runnable.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                childMap = getLayoutInflater().inflate(R.layout.a_map, null);
                LayoutMap.addView(childMap);

                // Both lookups return the fragment declared in the inflated a_map layout; the cast
                // succeeds only if that layout declares a WorkaroundMapFragment.
                WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                SupportMapFragment mapFragment2 = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById( R.id.map);

                // keep the scroll view from stealing touch events from the map
                mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // About.this rather than this, because inside the Runnable this is the Runnable;
                // the map arrives later in onMapReady.
                mapFragment.getMapAsync(About.this);
            }
        }, 500);


    }

    /**
     * onStart is activated if the activity recover to the front-end
     */
    @Override
    protected void onStart(){
        super.onStart();
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Marker and camera share this one fixed point; moveCamera jumps straight to it at zoom
        // level 15 with no animation.
        LatLng  ministry = new LatLng(11.537190, 104.926839);
        mMap.addMarker(new MarkerOptions().position(ministry).title("interior"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ministry, 15));
    }
}
