/*
 * Lets a logged-in user change the password. onCreate binds the form and reads the user info
 * passed with Account.ACC_ACTION. On click it checks that an old password was entered and that the
 * two new entries match, then BackTask posts the old password, the new one and the user id to the
 * change-password endpoint. The response is checked for succ, and the status line is coloured to
 * match. Back and any menu item reopen Account with fromchangepassword set.
 */
package com.obdalia.mapp1.imaproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ChangePassword extends AppCompatActivity {
    Toolbar toolbar;
    EditText txtOldPwd,txtNewPwd,txtConfirmPwd;
    Button btnChange;
    TextView txtStatus;

    private List<NameValuePair> nameValuePairs;
    private RelativeLayout loadingPanel;
    private HttpClient httpclient;
    private HttpPost httppost;
    /**
     * Raw user info from the intent; MainActivity.getUserID extracts the id sent with the request.
     * Stays empty if the intent carries another action.
     */
    String user_info="";
    /**
     * Copied from the fields at click time and read later by BackTask on its worker thread.
     */
    String newPwd="";
    String oldPwd="";
    private static final String url ="https://www.edu-portal.example/moi/mobileapp/change_password_mobile.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        toolbar =(Toolbar)findViewById( R.id.changePasswordToolbar);
        btnChange=(Button)findViewById(R.id.btnChange);
        txtOldPwd=(EditText)findViewById(R.id.txtoldpwd);
        txtNewPwd=(EditText)findViewById(R.id.txtnewpwd);
        txtConfirmPwd=(EditText)findViewById(R.id.txtconfirmpwd);
        txtStatus=(TextView)findViewById(R.id.txt_status);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: blank old password first, then any mismatch between the new
                // and confirm entries; a request is sent only when both pass.
                if(txtOldPwd.getText().toString().equals("")){
                    txtStatus.setText("សូមបញ្ចូលលេខសំងាត់ចាស់");
                }
                else if(!txtNewPwd.getText().toString().equals(txtConfirmPwd.getText().toString())){
                    txtStatus.setText("លេខសំងាត់ថ្មីមិនត្រូវគ្នា");
                }
                else {
                    oldPwd=txtOldPwd.getText().toString();
                    newPwd=txtNewPwd.getText().toString();
                    BackTask backTask = new BackTask();
                    backTask.execute();
                }
            }
        });
        Intent user_intent=getIntent();
        // The user info is read only when the action is exactly Account.ACC_ACTION.
        if(user_intent!=null&&user_intent.getAction().equals(Account.ACC_ACTION)){
            user_info = user_intent.getStringExtra("userinfo");
            Log.e("userinfo", user_info);

        }

    }

    /**
     * Any menu item, including the home button, goes back.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, Account.class);
        // CLEAR_TOP clears any activities above an existing Account instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Makes Account skip forwarding a saved user in onResume, so it shows its form.
        intent.putExtra("fromchangepassword",true);
        startActivity (intent);
        finish ();
    }
    /**
     * Posts the password change to the server in the background.
     */
    private class BackTask extends AsyncTask<Void,Void,Void> {
        /**
         * Stays empty on any exception, which onPostExecute reports as failure.
         */
        String respone="";

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void...params){

            try{
                httpclient=new DefaultHttpClient();
                httppost= new HttpPost(url);
                // The 2 is only an initial capacity; the list grows to hold the three pairs added.
                nameValuePairs=new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("oldpwd",oldPwd));
                nameValuePairs.add(new BasicNameValuePair("newpwd",newPwd));
                nameValuePairs.add(new BasicNameValuePair("userid",MainActivity.getUserID(user_info)));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                respone=httpclient.execute(httppost,responseHandler);
                // The connections are shut down after each call, since every run builds its own
                // client.
                httpclient.getConnectionManager().shutdown();

            }
            catch(Exception e){
                String errmess= e.getMessage();
                if(errmess!=null){
                    Log.e("error from change pwd",errmess);
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result){


            // A substring match: any response body containing succ counts as success, and anything
            // else, including an empty one, as failure.
            if(respone.contains("succ")){
                txtStatus.setText("លេខសំងាត់ត្រូវបានប្តូរដោយជោគជ័យ");
                txtStatus.setTextColor(Color.parseColor("#2233ff"));
            }
            else {

                txtStatus.setText("លេខសំងាត់ប្តូរមិនបានជោគជ័យទេ");
                txtStatus.setTextColor(Color.parseColor("#ff3333"));
            }

        }


    }
}
