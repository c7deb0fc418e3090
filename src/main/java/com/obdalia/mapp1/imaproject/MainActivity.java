/*
 * Hosts the app's main screen. It shows a five-tab news pager under a toolbar whose title and
 * colours follow the selected tab, plus a navigation drawer that switches tabs or opens other
 * activities, and it tracks a sign-in state read from shared preferences. onCreate builds the
 * views and the bottom-sheet sign-out dialog, and registers local broadcast receivers for the push
 * token. onResume reloads the saved user, shows or hides the account icon and upload button, posts
 * the user id and push token to the server, and opens the detail screen for a notification that
 * launched the activity. The Firebase token is kept in the token field, which displayFirebaseRegId
 * refreshes from preferences and both POST requests read. onStart fetches the document categories
 * into preferences whenever none are cached.
 */
package com.obdalia.mapp1.imaproject;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obdalia.mapp1.imaproject.BottomSheet.openBottomSheet;
import com.obdalia.mapp1.imaproject.account.CommunicateAccount;
import com.obdalia.mapp1.imaproject.notification.NotificationUtils;
import com.obdalia.mapp1.imaproject.other.MySingleton;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;
import com.obdalia.mapp1.imaproject.second.DetailLawDoc;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.obdalia.mapp1.imaproject.second.DetailNews;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the ScrollCommunicate target that slides the upload
 * button. It is also the CommunicateAccount listener whose onShow updates the screen after a
 * sign-in.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,ScrollCommunicate,CommunicateAccount.onShowAccountIcon{
    /**
     * Key, inside the PRE_DOCCAT preferences file, under which saveDocCat caches the raw
     * document-category response and getDocCats reads it.
     */
    public static final String DOC_CATS = "doc_cats";
    /**
     * Name of the preferences file that holds only the cached document categories.
     */
    public static final String PRE_DOCCAT = "doc_pre";
    /**
     * Base that each server endpoint name is appended to, as in url_root + "save_regid.php".
     */
    public static String url_root = "https://portal.example/mobileapp/";
    private PagerAdapter pagerAdapter;
    private NavigationView navigationView;
    public Toolbar toolbar;
    private TextView titleToolBar;
    /**
     * The five tab fragments. PagerAdapter creates them and re-points them at restored instances,
     * and onPageSelected calls firstLoad on the one for the chosen page.
     */
    private MyReport myReport;
    private MyReportEn myReportEn;
    private MyReportTech myReportTech;
    private MyReportArchitect myReportArchitect;
    private MyReportSport myReportSport;
    public ViewPager mPager;
    private TabLayout tabLayout;
    private ImageView imgMunuAccount;
    private FloatingActionButton btnFloat;
    /**
     * Starts true on each new instance. onCreate clears it for the three notification-return
     * actions so the welcome page is not shown for those.
     */
    private boolean screenFlash = true;
    /**
     * Raw JSON array text of the signed-in user as saved in preferences, or empty when no one is
     * signed in. It is passed on to the upload screen.
     */
    private String user_info = "";
    /**
     * Officer id parsed from user_info. The string "0" marks signed out and drives the visibility
     * checks in onResume.
     */
    private String user_id = "0";
    /**
     * Firebase registration id sent with both POSTs. It starts empty, but displayFirebaseRegId
     * sets it to null when no id has been stored.
     */
    private String token = "";

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Last notification payload taken from the launch intent by getNotification.
     */
    private String jSonData = "";
    /**
     * Action put on the intent that starts UploadReport2.
     */
    public static final String UPLOAD_ACTION="uploadaction";
    /**
     * Launch action that getNotification looks for. It must match the action set on the intent
     * that starts this activity from a notification.
     */
    public static final String NOTIFICATION_ACTION= "notificationaction";
    private Dialog dialog;
    /**
     * Static, so every instance of this activity shares the signed-in flag. The flag decides
     * whether the drawer's account item opens sign-in or the sign-out sheet.
     */
    private static boolean loginned =false;
    private static boolean getUserFirstTime = true;

    /**
     * Order matters here. The welcome activity is started before the layout is inflated, every
     * view lookup needs setContentView first, and the adapter must be set on the pager before the
     * tab layout is attached so the tabs can read their titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent!=null){
            // Opening from one of the three back-from-notification actions skips the welcome page.
            // All three branches set the same two flags.
            if (intent.getAction()!=null) {
                if (intent.getAction().equals(DetailMyReport3.NOTIF_BACK_REPORT)) {
                    screenFlash = false;
                    getUserFirstTime =true;
                } else if (intent.getAction().equals("notf_back_new")) {
                    screenFlash = false;
                    getUserFirstTime = true;
                } else if (intent.getAction().equals("notif_back_doc")){
                    screenFlash = false;
                    getUserFirstTime = true;
                }
            }
        }
        // Any other or absent action leaves screenFlash true. The welcome activity is then started
        // above this one and the flag is cleared.
        if (screenFlash){
            Intent main = new Intent(this,WelcomePage2.class);
            startActivity(main);
            screenFlash = false;
        }
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The status bar colour can only be set on Lollipop and later, so older devices keep the
        // theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_today));
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btnFloat = (FloatingActionButton)findViewById(R.id.btnFloat);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Runtime permission prompts exist only from Marshmallow on. Request code 1 comes back
        // with the user's answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 1);
        } // else we don't need to check for permission, it's already granted!

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer. syncState sets its icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        titleToolBar = (TextView)findViewById(R.id.titleToolbar);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        toolbar.setBackgroundResource(R.color.toolbar_color_today);
        tabLayout.setBackgroundResource(R.color.tab_color_today);
        // Attaching the tabs builds one tab per page from getPageTitle and keeps tab and page
        // selection in step. Selecting a tab therefore also fires onPageSelected below.
        tabLayout.setupWithViewPager(mPager);

        imgMunuAccount = (ImageView)findViewById(R.id.login_menu);
        // Registers this activity so that CommunicateAccount can call onShow after a sign-in.
        CommunicateAccount.getInstance().setListener(this);

        // The notification switch is the action view of a drawer menu item. Each flip posts 1 for
        // on or 0 for off through updateNotifAllowing.
        MenuItem noftMenu = navigationView.getMenu().findItem(R.id.NotificationSwitch);
        SwitchCompat notiSwitch =(SwitchCompat) MenuItemCompat.getActionView(noftMenu);

        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    updateNotifAllowing(1);
                }else{
                    updateNotifAllowing(0);
                }
            }
        });

        // Bottom-sheet dialog shared by the account icon and, when signed in, by the drawer's
        // account item. Agreeing signs the user out.
        openBottomSheet bottomSheet = new openBottomSheet();
        dialog = bottomSheet.getBottomSheet(this);
        dialog.findViewById(R.id.btnSheetAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes every key in the account preferences, not just the user info. commit
                // writes synchronously before the screen is switched to signed-out.
                SharedPreferences sharedPrefs = MyApplication.getAppContext().getSharedPreferences(
                        Account.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.clear();
                editor.commit();

                showSignedOut();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnSheetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The account icon is visible only while signed in, so this click can only open the
        // sign-out sheet.
        imgMunuAccount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe movement brings the upload button back into view.
                scroll(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Each page index picks the fragment to load, the toolbar title and the matching
                // colours. For example, position 3 loads myReportArchitect and applies the
                // architect colours. The index order here must match getItem.
                if (position==0) {
                    myReport.firstLoad();
                    titleToolBar.setText("TODAY NEWS");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_today));
                    }

                    toolbar.setBackgroundResource(R.color.toolbar_color_today);
                    tabLayout.setBackgroundResource(R.color.tab_color_today);
                }else if (position==1) {
                    myReportTech.firstLoad();
                    titleToolBar.setText("TECHNOLOGY NEWS");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_technology));
                    }
                    toolbar.setBackgroundResource(R.color.toolbar_color_technology);
                    tabLayout.setBackgroundResource(R.color.tab_color_technology);
                }
                else if (position==2) {
                    myReportEn.firstLoad();
                    titleToolBar.setText("ENTERTAINMENT NEWS");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_entertainment));
                    }
                    toolbar.setBackgroundResource(R.color.toolbar_color_entertainment);
                    tabLayout.setBackgroundResource(R.color.tab_color_entertainment);
                }
                else if (position == 3){
                    myReportArchitect.firstLoad();
                    titleToolBar.setText("ARCHITECT NEWS");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_architect));
                    }
                    toolbar.setBackgroundResource(R.color.toolbar_color_architect);
                    tabLayout.setBackgroundResource(R.color.tab_color_architect);
                }
                else if (position==4){
                    myReportSport.firstLoad();
                    titleToolBar.setText("SPORT NEWS");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color_sport));
                    }
                    toolbar.setBackgroundResource(R.color.toolbar_color_sport);
                    tabLayout.setBackgroundResource(R.color.tab_color_sport);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Hands the saved user JSON to the upload screen under the key userinfo.
        btnFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UploadReport2.class);
                intent.setAction(UPLOAD_ACTION);
                intent.putExtra("userinfo",user_info);
                startActivity(intent);
            }
        });

        // receives FCM registration and push notification broadcasts
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Both filters deliver to this one receiver, so the action string decides the branch.
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications

                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Re-reads the registration id from preferences into token.
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    Log.e("message",message);
                }
            }
        };

        // register registration complete receiver, once, so a token that arrives while this
        // screen is paused (behind the welcome page) is still heard; onDestroy unregisters it
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Loads whatever registration id is already saved, so onResume can send it even if no
        // registration broadcast arrives.
        displayFirebaseRegId();

    }

    /**
     * This posts the current token with val 1 when the switch is on and 0 when it is off. The
     * server reply is only logged. The request goes on the app's one request queue.
     */
    private void updateNotifAllowing(final int val){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_root + "update_notif_allowed.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        Log.e("res_reg", res);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.e("Error", "Error in saving data");
            }
        }){
            // Volley calls getParams when it builds the form body, so token is read at that
            // moment, not when the switch moved.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // Appending an empty string turns the int into the form value; for example, 1
                // becomes "1".
                params.put("val", val+"");
                return params;
            }
        };

        //Adding the string request to the queue
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Reads the id saved under regId in the ah_firebase preferences. When none is saved, token
     * becomes null rather than empty.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        // Logs only whether an id exists, not the id itself.
        Log.e(TAG, "Firebase reg id present: " + (regId != null));

        this.token = regId;
    }

    /**
     * Posts the user id and push token as form fields to save_regid.php. The reply is ignored and
     * failures are only logged. onResume calls it whenever either value is set.
     */
    public void saveReg(final String userid,final String token){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_root + "save_regid.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String info) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.e("Error", "Error in saving data");
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid);
                params.put("token",token);

                return params;
            }
        };

        //Adding the string request to the queue
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }

    /**
     * True for two seconds after a first back press. A second press inside that window lets the
     * activity close.
     */
    private boolean doubleBackToExitPressedOnce =false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first, so closing it does not count toward exiting.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce =true;
            Toast.makeText(this,"Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Resets the flag after 2000 ms, which ends the window. The Handler posts to the main
            // thread's looper, since it was created there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            },2000);
        }
    }

    /**
     * Supplies the five fixed tab fragments to the pager. It writes to the activity's fragment
     * fields, so onPageSelected reaches the fragment the pager actually shows.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        String[] tabs;
        PagerAdapter(FragmentManager fm) {
            super(fm);
            // Creates the fragments up front so the fields are set before any page can be
            // selected.
            myReport = new MyReport();
            myReportTech = new MyReportTech();
            myReportEn = new MyReportEn();
            myReportArchitect = new MyReportArchitect();
            myReportSport = new MyReportSport();
            // Tab titles come from the tabs string array, indexed by page position.
            tabs = getResources().getStringArray(R.array.tabs);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 map to today, technology, entertainment, architect and sport. Any
            // other index falls through to the sport fragment.
            return position==0? myReport : (position==1? myReportTech : (position==2? myReportEn : (position==3? myReportArchitect : myReportSport)));
        }

        /**
         * After the activity is recreated the pager hands back the restored fragments, not the
         * ones made above, so the fields follow what it returns.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class first looks for a fragment already held by the FragmentManager under
            // its tag, and calls getItem only when none exists.
            Object fragment = super.instantiateItem(container, position);
            if (position==0) myReport = (MyReport) fragment;
            else if (position==1) myReportTech = (MyReportTech) fragment;
            else if (position==2) myReportEn = (MyReportEn) fragment;
            else if (position==3) myReportArchitect = (MyReportArchitect) fragment;
            else myReportSport = (MyReportSport) fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            // Fixed at five, which matches getItem, the branches in onPageSelected and the
            // drawer's tab items.
            return 5;
        }
    }

    /**
     * Loads the saved user JSON and derives user_id from it. If nothing is saved, user_info keeps
     * its current value; that value is empty after a sign-out, so user_id comes out as "0".
     */
    public void getSavedUser(){
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE);
        String uInfo = pref.getString(Account.PREF_USERINFO,null);

        if (uInfo!=null){
            user_info = uInfo;
        }

        user_id = getUserID(user_info);
    }

    /**
     * Takes officer_id from the first object of the user JSON array; for [{"officer_id":"42"}] it
     * returns "42". An empty array returns "0". So do an empty string, text that is not a JSON
     * array, or a first object without officer_id, each through the caught JSONException.
     */
    public static String getUserID(String uInfo){
        String uId = "0";
        try {
            JSONArray jsonArray = new JSONArray(uInfo);
            if (jsonArray.length()>0){
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                uId = jsonObject.getString("officer_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uId;
    }

    /**
     * Parses the same way as getUserID but reads officer_name. Any parse failure, a missing field
     * or an empty array yields an empty name.
     */
    public String getUserName(String uInfo){
        String uName = "";
        try {
            JSONArray jsonArray = new JSONArray(uInfo);
            if (jsonArray.length()>0){
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                uName = jsonObject.getString("officer_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uName;
    }

    /**
     * The state both ways out leave: no user, the account item back to its fixed label, and the
     * logout item, the account icon and the upload button hidden.
     */
    private void showSignedOut() {
        loginned = false;
        user_info = "";
        navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
        navigationView.getMenu().findItem(R.id.nav_account).setTitle("គណនី");
        btnFloat.setVisibility(View.GONE);
        imgMunuAccount.setVisibility(View.GONE);
    }

    /**
     * Called through CommunicateAccount after a sign-in, with the user JSON. It titles the account
     * item with the officer name and shows the signed-in controls. A null or empty argument leaves
     * the current user_info in place.
     */
    @Override
    public void onShow(String user_info) {
        navigationView.getMenu().findItem(R.id.nav_account).setTitle(getUserName(user_info));
        getUserID(user_info);
        loginned = true;
        imgMunuAccount.setVisibility(View.VISIBLE);
        btnFloat.setVisibility(View.VISIBLE);

        if (user_info!=null && !user_info.equals("")){
            this.user_info = user_info;
        }

    }

    /**
     * Runs after onCreate and on every return to the screen, so sign-in state, token upload and
     * notification routing are all redone here.
     */
    @Override
    public void onResume() {
        super.onResume();

        getSavedUser();

        // "0" is both getUserID's failure value and the signed-out marker, so a saved user without
        // a readable officer_id is treated as signed out.
        if (user_id.equals("0")){
            loginned = false;
            imgMunuAccount.setVisibility(View.GONE);
            btnFloat.setVisibility(View.GONE);
        } else {
            loginned = true;
            imgMunuAccount.setVisibility(View.VISIBLE);
            btnFloat.setVisibility(View.VISIBLE);
            navigationView.getMenu().findItem(R.id.nav_account).setTitle(getUserName(user_info));
        }
        getUserFirstTime = false;


        try {
            // Sends the registration when there is a token or a signed-in user. For example, a set
            // token with user_id "0" still posts, with userid "0". A null token makes equals
            // throw, and the catch then skips the post.
            if (!token.equals("") || !user_id.equals("0")){
                saveReg(user_id,token);
            }
        }catch (NullPointerException e){

        }


        // getNotification clears NOTIFICATION_ACTION from the launch intent once it is handled,
        // so a return to this screen does not open the detail activity again.
        getNotification();

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Removes the receiver from both filters it was registered for in onCreate.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Tab items select a tab, which moves the pager and fires onPageSelected. Other items start
     * their own activities or change the sign-in state. Returning true marks the tapped item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_ima_news) {
            tabLayout.getTabAt(0).select();
        } else if (id == R.id.nav_ima_technology) {
            tabLayout.getTabAt(1).select();
        } else if (id == R.id.nav_ima_entertainment) {
            tabLayout.getTabAt(2).select();
        } else if (id == R.id.nav_ima_architecture) {
            tabLayout.getTabAt(3).select();
        } else if (id == R.id.nav_ima_sport) {
            tabLayout.getTabAt(4).select();
        } else if (id == R.id.nav_gazette) {
            startActivity(new Intent(this, Gazette.class));
        } else if (id == R.id.nav_my_store) {
            startActivity(new Intent(this, StorePager.class));
        } else if (id == R.id.nav_structure) {
            startActivity(new Intent(this, StructurePager.class));
        } else if (id == R.id.nav_info) {
            startActivity(new Intent(this, About.class));
        }
        else if(id==R.id.nav_leader_remark){
            startActivity(new Intent(this,LeaderRemarkPager.class));
        }
        else if (id == R.id.nav_leader) {
            startActivity(new Intent(this, LeadPager.class));
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(this, Contact.class));
        } else if(id== R.id.nav_account) {
            // When signed out this opens the sign-in screen. When signed in it shows the same
            // sign-out sheet as the account icon.
            if (!loginned) {
                startActivity(new Intent(this, Account.class));
            } else {
               dialog.show();
            }
        } else if (id == R.id.nav_institutions) {
                startActivity(new Intent(this, Institutions.class));
        } else if (id == R.id.nav_logout){
            // Clears the account preferences with apply, which writes in the background, and
            // switches the screen to signed-out at once.
            SharedPreferences sharedPrefs = MyApplication.getAppContext().getSharedPreferences(
                    Account.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.clear();
            editor.apply();
            showSignedOut();

        }else if(id == R.id.nav_privacy)
        {
            startActivity(new Intent(this,privacy.class));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every item except the version entry closes the drawer.
        if(id != R.id.nav_version) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * When scroll is true, slides the upload button back to its resting place. When false, moves
     * it down by a distance equal to its bottom edge coordinate.
     */
    @Override
    public void scroll(boolean scroll) {
        if (scroll){
            btnFloat.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else {
            btnFloat.animate().translationY(btnFloat.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
        }

    }

    /**
     * Clears the account preferences synchronously and closes this activity without changing any
     * views.
     */
    public void logout(){
        SharedPreferences sharedPrefs = MyApplication.getAppContext().getSharedPreferences(
                Account.PREFS_NAME, Context.MODE_PRIVATE);
        sharedPrefs.edit().clear().commit();

        finish();
    }

    /**
     * Acts only on a launch intent whose action is NOTIFICATION_ACTION. It reads the jsondata
     * extra and takes its data object. Depending on the type field, it copies the fields into
     * extras for the doc, news or report detail screen.
     */
    public void getNotification(){

        Intent intent = getIntent();
        if (intent!=null){
            if (intent.getAction()!=null) {
                if (intent.getAction().equals(NOTIFICATION_ACTION)) {

                    intent.setAction(null);
                    jSonData = intent.getStringExtra("jsondata");
                    Log.e("jsonre", jSonData);

                    try {
                        JSONObject jsonObject = new JSONObject(jSonData);
                        // A missing data object or any missing field throws inside this try, which
                        // logs the error and opens nothing. A type other than doc, news or report
                        // also opens nothing.
                        JSONObject data = jsonObject.getJSONObject("data");

                        String type = data.getString("type");
                        // check type
                        if (type.equals("doc")) {
                            String title = data.getString("title");
                            String post_date = data.getString("post_date");
                            String published_date = data.getString("published_date");
                            String source = data.getString("source");
                            String message = data.getString("summary");
                            String original_number = data.getString("original_number");
                            String doc_type = data.getString("doc_type");

                            String photopath = data.getString("photopath");
                            String filepath = data.getString("filepath");
                            String doc_id = data.getString("doc_id");

                            // Doc payloads go to DetailLawDoc, with every field under its own
                            // name.
                            Intent intent1 = new Intent(this, DetailLawDoc.class);
                            Bundle extras = new Bundle();
                            extras.putString("title", title);
                            extras.putString("doc_id", doc_id);
                            extras.putString("post_date", post_date);
                            extras.putString("published_date", published_date);
                            extras.putString("original_number", original_number);
                            extras.putString("summary", message);
                            extras.putString("source", source);
                            extras.putString("doc_type", doc_type);
                            extras.putString("photopath", photopath);
                            extras.putString("filepath", filepath);
                            extras.putBoolean("fromAdapter", false);
                            extras.putBoolean("fromStore", false);
                            intent1.putExtras(extras);

                            startActivity(intent1);
                        } else if (type.equals("news")) {

                            String title = data.getString("title");
                            String post_date = data.getString("post_date");
                            String published_date = data.getString("published_date");
                            String source = data.getString("source");
                            String message = data.getString("summary");
                            String video_link = data.getString("videolink");
                            String photopath = data.getString("photopath");
                            String filepath =  data.getString("filepath");
                            String banner = data.getString("banner");
                            String info_id = data.getString("info_id");
                            String headline = data.getString("headline");


                            Intent intent1 = new Intent(this, DetailNews.class);
                            Bundle extras = new Bundle();
                            extras.putString("title", title);
                            extras.putString("info_id", info_id);
                            extras.putString("post_date", post_date);
                            extras.putString("published_date", published_date);
                            extras.putString("video_link", video_link);

                            extras.putString("summary", message);
                            extras.putString("source", source);
                            extras.putString("banner", banner);
                            // The extra key here is photo_path while the payload key is photopath.
                            // In this branch original_number is set to "0" and notification to
                            // "1".
                            extras.putString("photo_path", photopath);
                            extras.putString("filepath",filepath);
                            extras.putString("original_number","0");
                            extras.putString("notification","1");
                            extras.putString("headline",headline);

                            extras.putBoolean("fromAdapter", false);
                            extras.putBoolean("fromStore", false);
                            intent1.putExtras(extras);

                            startActivity(intent1);
                        } else if (type.equals("report")) {
                            String title = data.getString("re_title");
                            String re_datetime = data.getString("re_datetime");
                            String re_name = data.getString("re_name");
                            String re_description = data.getString("re_description");
                            String re_phone = data.getString("re_phone");
                            // The path extra gets the server's mobile folder as a prefix, while
                            // imagepath keeps the bare value from the payload.
                            String path = "https://portal.example/public/mobile/" + data.getString("path");
                            String re_location = data.getString("re_location");
                            String re_id = data.getString("re_id");
                            String  r_type= data.getString("r_type");

                            Intent intent1 = new Intent(this, DetailMyReport3.class);
                            Bundle extras = new Bundle();
                            extras.putString("title", title);
                            extras.putString("re_id", re_id);
                            extras.putString("re_phone", re_phone);
                            extras.putString("location", re_location);
                            extras.putString("re_name", re_name);
                            extras.putString("datetime", re_datetime);
                            extras.putString("description", re_description);
                            extras.putString("path", path);
                            extras.putString("imagepath", data.getString("path"));
                            extras.putString("video_type",r_type);


                            extras.putBoolean("fromAdapter", false);
                            // Of the three types, only reports open with fromStore set to true.
                            extras.putBoolean("fromStore",true);
                            intent1.putExtras(extras);

                            startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("error", e.getMessage());
                    }


                }
            }
        }
    }

    /**
     * Shows a cancelable dialog whose body is a centred red 15sp text view in the typeface from
     * UnicodeFont.getKHFont. OK only dismisses it.
     */
    public void showAlert(String title){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        TextView txtView = new TextView(this);

        txtView.setPadding(5, 30, 5, 5);
        txtView.setText(title);
        txtView.setTextColor(Color.RED);
        txtView.setTextSize(15);
        txtView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        txtView.setTypeface(UnicodeFont.getKHFont(this));

        builder.setView(txtView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();

        dialog.show();

    }


    // check doc cats in sharepre.
    public String getDocCats(){
        // Returns null until a category response has been saved; onStart treats that as the cue to
        // fetch.
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences(PRE_DOCCAT,Context.MODE_PRIVATE);
        return pref.getString(DOC_CATS,null);
    }

    // retrieve data from server ( if getDocCat() == null)
    public void retrieveDocCat(){
        // Fetches the categories with a GET. A body that is the literal text null is not stored,
        // and errors are ignored, so getDocCats stays null and the next onStart tries again.
        String url = url_root+"getdoc_cats.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")){
                            saveDocCat(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    public void saveDocCat(String response){
        // Stores the response text unchanged. commit writes synchronously on the calling thread,
        // which is the main thread when Volley's listener calls it.
        MyApplication.getAppContext().getSharedPreferences(PRE_DOCCAT,Context.MODE_PRIVATE).edit().putString(DOC_CATS,response).commit();
    }

    /**
     * Fetches the document categories only when none are cached, so after one successful fetch no
     * further requests are made until that preference is cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        String doccats = getDocCats();
        if (doccats==null) retrieveDocCat();
    }
}
