/*
 * Shows a fixed layout under its own toolbar, with the home arrow turned on so the user can leave
 * the screen.
 */
package com.obdalia.mapp1.imaproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * What the app keeps and sends.
 */
public class privacy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setSupportActionBar((Toolbar) findViewById(R.id.privacyToolbar));
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No options menu is inflated, so the home arrow is the item that reaches this method, and
        // it closes the screen through onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
