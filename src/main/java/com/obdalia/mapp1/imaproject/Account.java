/*
 * Handles user login. onStart binds the form views, and doLogin, a View-taking handler, checks
 * connectivity and non-blank input, copies the credentials into Login's static fields and runs
 * BackTask. BackTask posts them as a UTF-8 form to the login endpoint; onPostExecute either shows
 * an error or, after optionally saving the returned user info in shared preferences, hands it to
 * CommunicateAccount and closes. On resume, saved user info skips the form unless the activity was
 * opened with the fromchangepassword flag.
 */
package com.obdalia.mapp1.imaproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.account.CommunicateAccount;
import com.obdalia.mapp1.imaproject.account.InternetManager;
import com.obdalia.mapp1.imaproject.account.Login;
import com.obdalia.mapp1.imaproject.other.UnicodeFont;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Account extends AppCompatActivity{
    private Toolbar toolbar;
    private Button btnLogin;
    private EditText txtuser,txtpwd;
    private TextView txtstatus;
    private ProgressDialog pd;
    private List<NameValuePair> nameValuePairs;
    /**
     * Built once from MainActivity.url_root with the login script name appended.
     */
    private static final String url =MainActivity.url_root+"login_mobile.php";
    private HttpClient httpclient;
    private HttpPost httppost;
    private RelativeLayout loadingPanel;
    /**
     * Taken from the launching intent; while true, onResume does not forward a saved user, so the
     * form stays open after coming back from ChangePassword.
     */
    private Boolean return_from_changepwd=false;
    private Context context;
    public static final String ACC_ACTION="user_account_action";
    /**
     * Preferences file and key under which rememberMe stores the raw server response and
     * getSavedUser reads it back.
     */
    public static String PREFS_NAME = "Moid_MyPrefsFilehd";
    public static String PREF_USERINFO="Moi_useridinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor("#0091ea"));
        setContentView(R.layout.activity_account);
        context=this;
        toolbar =(Toolbar)findViewById( R.id.accountToolbar );
        btnLogin=(Button)findViewById(R.id.btnlogin);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent=getIntent();
        if(intent!=null){
            return_from_changepwd=intent.getBooleanExtra("fromchangepassword",false);
        }

    }
    //To remove automatic activity while the user has already been logged in
    public void getSavedUser(){

        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null when nothing was saved, and then the login form simply stays on screen.
        String uInfo=pref.getString(PREF_USERINFO,null);
        if(uInfo!=null){
            showChangePassword(uInfo);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // onResume follows onStart, so views are already bound; a saved user finishes this
        // activity right away.
        if(!return_from_changepwd)
            getSavedUser();
    }
    public void doLogin(View view){
        if(InternetManager.isAvaialble(this)){

           BackTask bt = new BackTask();

            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected.
            String uName=txtuser.getText().toString().trim();
            String pwd=txtpwd.getText().toString().trim();

            if(uName.equals("")|| pwd.equals("")){
                txtstatus.setText("សូមបញ្ចូលឈ្មោះ និងលេខសម្ងាត់អោយបានត្រឹមត្រូវ");
            }
            else {
                // BackTask reads these static fields on its worker thread, so they must be set
                // before execute.
                Login.userName=uName;
                Login.password=pwd;
                bt.execute();
            }
        }
        else {
            InternetManager.showAlert(context,context.getResources().getString(R.string.internet_notavail));
        }
    }
    public void rememberMe(String uinfo){


        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and replaces any earlier value under the same key.
        prefs.edit().putString(PREF_USERINFO, uinfo).commit();

    }
    protected void onStart() {
        super.onStart();
        // The form views are looked up here rather than in onCreate; doLogin depends on onStart
        // having run first.
        CheckBox ch= (CheckBox) findViewById(R.id.ch_rememberme);
        ch.setTypeface(UnicodeFont.getKHFont(context));
        txtuser=(EditText)findViewById(R.id.txt_user);

        txtpwd=(EditText)findViewById(R.id.txt_pwd);
        txtstatus=(TextView)findViewById(R.id.txt_status);
        loadingPanel=(RelativeLayout)findViewById(R.id.loadingPanel);


    }
    public void showChangePassword(String userinfo){
        // Passes the user info to the shared CommunicateAccount instance, then finishes, so
        // control returns to the previous screen.
        CommunicateAccount.getInstance().showIconAndButton(userinfo);

        finish();
    }
    /**
     * Any menu item, including the home button, goes back.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the login form to the server in the background.
     */
    private class BackTask extends AsyncTask<Void,Void,Void> {
        /**
         * Stays empty when the request throws, and onPostExecute treats an empty value as a failed
         * login.
         */
        String userInfo ="";

        String message="";
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setTitle("Validating the user");
            pd.setMessage("Please wait.");
            pd.setCancelable( true );
            pd.setIndeterminate( true );
            pd.show();


        }
        @Override
        protected Void doInBackground(Void...params){

            try{
                // A new client and request are built on every run; nothing is reused between
                // logins.
                httpclient=new DefaultHttpClient();
                httppost= new HttpPost(url);

                nameValuePairs=new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("username",Login.userName));
                nameValuePairs.add(new BasicNameValuePair("password", Login.password));
                // Sends both fields URL-encoded as UTF-8, e.g. username=a&password=b.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 or more, which lands in the catch below.
                userInfo=httpclient.execute(httppost,responseHandler);


            }
            catch(Exception e){

                if(pd!=null){
                    pd.dismiss();
                }
               // getMessage can be null, so it is logged only when present.
               String errmess= e.getMessage();
                if(errmess!=null){
                    Log.e("error from Login",errmess);
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result){

            Log.e("user info",userInfo+"no");
            try {
                // an empty response means the request failed
                if (userInfo.isEmpty() || userInfo.contains("notfound")) {
                    message = "គណនីមិនត្រឹមត្រូវ";
                    txtstatus.setText(message);
                } else {
                    // Any other non-empty body is taken as the user info; it is saved only when
                    // remember me is ticked, and is forwarded either way.
                    CheckBox ch = (CheckBox) findViewById(R.id.ch_rememberme);
                    if (ch.isChecked()) {
                        rememberMe(userInfo);
                    }
                    showChangePassword(userInfo);
                }
                // The dialog is dismissed after either branch, so it never stays up once a result
                // arrives.
                if (pd != null) {
                    pd.dismiss();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }
}
