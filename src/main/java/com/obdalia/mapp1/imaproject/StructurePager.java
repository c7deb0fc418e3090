/*
 * Shows one drawable resource in a zoomable, pannable SubsamplingScaleImageView under a toolbar.
 * The toolbar's title comes from its own TextView, not the action bar title. The Up arrow, or any
 * menu item, leaves the screen.
 */
package com.obdalia.mapp1.imaproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class StructurePager extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imgToolbar, img;
    TextView tvToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_pager);

        toolbar = findViewById(R.id.structureToolbar);
        setSupportActionBar(toolbar);
        SubsamplingScaleImageView imageView = findViewById(R.id.structureImage);

        // The image is given by resource id, so the view loads the drawable itself.
        imageView.setImage(ImageSource.resource(R.drawable.structure));

        // This view alone is drawn with a software layer, so hardware acceleration is turned off
        // only for it.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        tvToolbar = findViewById(R.id.titleToolbar);
        // The action bar's own title is hidden so only tvToolbar's text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbar.setText("រចនាសម្ព័ន្ធ");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, not only Up, triggers onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
