/*
 * Shows one or more images full screen in a swipeable ViewPager, one fragment per image path.
 * onCreate reads the extras: "url" overwrites the static base URL, and then either the "Imagepart"
 * array with a start "position" (when "viewpager" is true) or a single "Image" path fills
 * Imageparts. The pager adapter passes each page its path as an argument, and the fragment loads
 * the base URL plus that path into a TouchImageView with Picasso.
 */
package com.obdalia.mapp1.imaproject.image;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdalia.mapp1.imaproject.R;
import com.squareup.picasso.Picasso;

public class FullImageView extends AppCompatActivity {
    String[] Imageparts;

    private boolean type_viewpager = false;
    private int position_firstLoad;
    /**
     * Static so the static fragment class can read it. Each launch with extras overwrites it for
     * every page built afterwards.
     */
    private static String url_image_part = "http://news.example/storage/app/store/photo/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);
        // From KitKat on, FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen decor, so
        // the image can fill the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when "url" is absent, so the base becomes null in that
            // case.
            url_image_part=extras.getString("url");
            if (extras.getBoolean("viewpager") == true) {
                Imageparts = extras.getStringArray("Imagepart");
                position_firstLoad=extras.getInt("position");

            } else {
                // Builds a one-element array whose slot is then replaced with the single path, so
                // the pager shows exactly one page.
                Imageparts = new String[]{"1"};
                Imageparts[0] = extras.getString("Image");
                position_firstLoad=0;

            }
            // Instantiate a ViewPager and a PagerAdapter.
            mPager = (ViewPager) findViewById(R.id.pager);
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            // Opens on the requested image; single-image mode always starts at 0.
            mPager.setCurrentItem(position_firstLoad);
        } else {
            // Without extras no adapter is set, so the pager stays empty and only the toast
            // appears.
            Toast.makeText(getApplicationContext(), "error loading image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pager widget, which allows swiping horizontally between images.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * A pager adapter that represents one {@link ScreenSlidePageFragment} per image path.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each page gets only its own path. The base URL comes from the static field when the
            // view is created.
            bundle.putString("Imagepath", Imageparts[position]);
            ScreenSlidePageFragment screenSlidePageFragment = new ScreenSlidePageFragment();
            screenSlidePageFragment.setArguments(bundle);
            return screenSlidePageFragment;
        }

        @Override
        public int getCount() {
            // Page count equals the number of paths, so the starting position must be less than
            // this.
            return Imageparts.length;
        }
    }

    public static class ScreenSlidePageFragment extends Fragment {
        TouchImageView img;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment_screen_slide_page, container, false);
            img = (TouchImageView) rootView.findViewById(R.id.img);
            String pathImage = getArguments().getString("Imagepath");
            // Shows an animated placeholder until Picasso finishes loading the joined URL.
            Picasso.with(getContext()).load(url_image_part + pathImage).placeholder(R.drawable.progress_animation).into(img);
            return rootView;
        }
    }
}
