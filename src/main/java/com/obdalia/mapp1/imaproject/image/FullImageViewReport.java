/*
 * Shows report images full screen in a swipeable ViewPager, one fragment per path. onCreate takes
 * either the "Imagepart" array with a start "position", when "viewpager" is true, or a single
 * "Image" path. The adapter then builds fragments that load a fixed base URL plus the path. Unlike
 * FullImageView, the base URL is not read from extras, and single-image mode also shows the path
 * in a toast.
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

public class FullImageViewReport extends AppCompatActivity {
    String[] Imageparts;

    /**
     * Index of the page shown first; read from "position" in pager mode, otherwise 0.
     */
    private int position_firstLoad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        // From KitKat on, the window may draw past the screen decor so the image can use the full
        // display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getBoolean returns false when "viewpager" is missing, so the single-image branch is
            // taken.
            if (extras.getBoolean("viewpager") == true) {
                Imageparts = extras.getStringArray("Imagepart");
                position_firstLoad=extras.getInt("position");

            } else {
                // Builds a one-element array whose slot is then overwritten with the single path,
                // giving a pager with exactly one page.
                Imageparts = new String[]{"1"};
                Imageparts[0] = extras.getString("Image");
                position_firstLoad=0;
                // Shows the single image's path as a short toast.
                Toast.makeText(getApplicationContext(),Imageparts[0],Toast.LENGTH_SHORT).show();

            }
            // Instantiate a ViewPager and a PagerAdapter.
            mPager = (ViewPager) findViewById(R.id.pager);
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
             // Opens the pager on the requested image.
             mPager.setCurrentItem(position_firstLoad);
        } else {
            // Without extras the pager gets no adapter, so only this toast is shown.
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
            // Passes the path for this index as a fragment argument, so a recreated fragment can
            // rebuild its page from its arguments.
            bundle.putString("Imagepath", Imageparts[position]);
            ScreenSlidePageFragment screenSlidePageFragment = new ScreenSlidePageFragment();
            screenSlidePageFragment.setArguments(bundle);
            return screenSlidePageFragment;
        }

        @Override
        public int getCount() {
            // One page per path; the starting position from the extras must be below this count.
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
            // Joins a fixed base URL with the path and shows an animated placeholder until the
            // image loads.
            Picasso.with(getContext()).load("http://media.example/public/mobile/"+pathImage).placeholder(R.drawable.progress_animation).into(img);
            return rootView;
        }
    }
}
