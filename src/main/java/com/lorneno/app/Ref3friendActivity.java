/*
 * Lets the user claim a one-time points bonus once three friends have been referred.
 * commWithServerRef3 checks a preference flag and, if the bonus is unclaimed, fetches the user's
 * referral count and shows it. At three or more it calls claimPoints, which requests the
 * points-adjust URL built in onCreate with a fixed 100 points. Only when that succeeds does it
 * store ref3invited, so later taps stop at the "already completed" message.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Ref3friendActivity extends AppCompatActivity {


    String uniqueId;
    SharedPreferences prefs;
    TextView titleText,friendCountText,rewardText,pointsText;

    AppConfig config = new AppConfig();

    ProgressDialog progressDialog;

    /**
     * onCreate appends the user id and "&points=100" to pointsUrl.
     */
    String referralUrl,pointsUrl="https://points-api.example/default/surveys_adjustpoints?uniquecode=";
    SharedPreferences.Editor editor;



    //Checks how many friends the user has referred and claims the reward once there are 3
    public void commWithServerRef3(View view) {



        // 779875 is the default returned when the key is absent. Any stored value, such as the 1
        // written by claimPoints, counts as already claimed.
        int refInvited = prefs.getInt("ref3invited", 779875);

        if(refInvited==779875) {

            String myTitle = getResources().getString(R.string.inviteyourfriends_s1);
            progressDialog.setMessage(myTitle);
            progressDialog.show();

            // Rebuilt from uniqueId on each tap.
            referralUrl ="https://referrals-api.example/_ah/api/handlert/v1/retrieveRef/"+uniqueId;

            Request<JSONObject> reqReferral = new JsonObjectRequest(Request.Method.GET, referralUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.hide();

                    // Stays 0 when count_first_ref is missing, so a malformed answer is treated as
                    // no referrals.
                    int invitedFriendsRef3 = 0;


                    try {
                        invitedFriendsRef3 = response.getInt("count_first_ref");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The count is shown before the threshold check, whatever its value.
                    friendCountText.setText(invitedFriendsRef3+"");

                    // The threshold includes three: a count of 3 claims the bonus, while 2 only
                    // shows the message.
                    if(invitedFriendsRef3 >=3) {
                        claimPoints();
                    }else {
                        Toast.makeText(Ref3friendActivity.this, "You have still not invited 3 friends", Toast.LENGTH_LONG).show();
                    }



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    Toast.makeText(Ref3friendActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();

                }


            });
            reqReferral.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
            VolleyHelper.getInstance(this).addToRequestQueue(reqReferral);


        }else{
            Toast.makeText(this, "You have already completed this task", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The flag is written only in the success listener. A failed request leaves the bonus
     * unclaimed, so the user can tap again.
     */
    void claimPoints(){
        try {
            String myTitle = getResources().getString(R.string.convertpointtoreward_s6);
            progressDialog.setMessage(myTitle);
            progressDialog.show();


            Request<JSONObject> pointsRequest = new JsonObjectRequest(Request.Method.GET, pointsUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.hide();
                    editor = prefs.edit();
                    editor.putInt("ref3invited", 1);
                    // commit writes synchronously, so the flag is saved before the success message
                    // appears.
                    editor.commit();
                    Toast.makeText(Ref3friendActivity.this, "Points Added Successfully", Toast.LENGTH_LONG).show();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    Toast.makeText(Ref3friendActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();

                }


            });
            pointsRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
            VolleyHelper.getInstance(this).addToRequestQueue(pointsRequest);









        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref3friend);

        //set up preferences
        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);

        titleText=findViewById(R.id.ref3_txtv1);
        friendCountText=findViewById(R.id.ref3_txtv2);
        rewardText=findViewById(R.id.ref3_txtv3);
        pointsText=findViewById(R.id.ref3_txtv4);

        Typeface balanceFont1 = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface labelFont = Typeface.createFromAsset(getAssets(), "themefont4.ttf");
        titleText.setTypeface(labelFont);
        friendCountText.setTypeface(balanceFont1);
        rewardText.setTypeface(balanceFont1);
        pointsText.setTypeface(balanceFont1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        String mytitle = getResources().getString(R.string.putreferral_s7);
        progressDialog.setMessage(mytitle);
        uniqueId=prefs.getString("uniqueid", "0");
        prefs.getString("Country_code","0");

        // Appended once per activity creation.
        pointsUrl+=uniqueId+"&points=100";

        //check if user is eligible
        //on click commWithServerRef3() is called

    }


}
