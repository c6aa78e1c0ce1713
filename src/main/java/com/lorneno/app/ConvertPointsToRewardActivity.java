/*
 * Turns a fixed points amount into a dollar reward by making two server calls in sequence.
 * onCreate reads the user id and country from shared preferences, reads the points and name from
 * the launching intent, and looks up the points among the fixed options. commWithServer1 checks
 * the input and builds the reward-history URL, and sendRewardRequest queues it with Volley. When
 * that answer carries requestCode "1", onRewardResponse queues a second request that subtracts the
 * same points on the server. After that succeeds, it lowers the balance held by the application
 * object and closes the screen.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertPointsToRewardActivity extends AppCompatActivity {

    EditText emailInput;
    /**
     * name and points come from intent extras. uniqueId and country come from preferences, which
     * return "0" when nothing is stored.
     */
    String name, uniqueId, appName, points, dollars,country;
    /**
     * The two arrays are parallel, so one index pairs a points amount with its dollar value. For
     * example, "600" at index 1 pairs with "3".
     */
    String[] pointOptions, dollarOptions;
    /**
     * Holds the position of points in pointOptions, or 999 when findIndex finds no match.
     */
    int pointsIndex;
    TextView pointsLabel, balanceLabel, messageLabel;

    SharedPreferences prefs;

    /**
     * onCreate appends the user id and "&points=-", and onRewardResponse appends the points. The
     * deduction request therefore ends in a negative amount such as "&points=-600".
     */
    String rewardUrl, surveyUrl = "https://points-api.example/default/surveys_adjustpoints?uniquecode=";
    ProgressDialog progressDialog;
    AppConfig config = new AppConfig();
    // The server's answer to a recorded reward request. A resubmit after a failed deduction only
    // retries the deduction, so the reward is not recorded twice.
    String rewardResponse;

    /**
     * The checks run in order: an empty address is rejected first, then an unknown points amount.
     * Only after both pass is the request built.
     */
    public void commWithServer1(View view) {

        Date date = new Date();
        String emailId;


        //Warn when no e-mail address was entered
        if (emailInput.getText().toString().equals("")) {
            Toast.makeText(this, R.string.putreferral_s8, Toast.LENGTH_LONG).show();
        } else if (pointsIndex == 999) {
            Toast.makeText(this, R.string.error_msg, Toast.LENGTH_LONG).show();

        } else {

            // The dollar value comes from the same index as the points. For example, points "1000"
            // gives index 2, which gives "5".
            dollars = dollarOptions[pointsIndex];
            // Resetting the base URL on every call keeps the query from piling up when the user
            // submits more than once.
            rewardUrl = "https://rewards-api.example/default/rewardHistoryInsertData?";

            emailId = emailInput.getText().toString().replaceAll("\\s+", "");
            // The raw values stay as the fallback when encoding throws, because the exception
            // below is swallowed.
            String encodedEmail = emailId;
            String encodedName = name;

            try {
                encodedEmail = URLEncoder.encode(emailId, "utf-8");
                encodedName = URLEncoder.encode(name, "utf-8");


            } catch (Exception ignored) {

            }


            //set the url
            rewardUrl += "ic=" + uniqueId + "&cn=" + encodedName + "&dollar=" + dollars + "&points=" + points + "&time=" + date.getTime() + "&pemail=" + encodedEmail + "&appname=" + appName + "&country=" + country;

            sendRewardRequest();



        }

    }

    /**
     * The dialog is shown before either branch, and hiding it is left to the callbacks reached
     * from here.
     */
    void sendRewardRequest() {
        progressDialog.show();
        if (rewardResponse != null) {
            onRewardResponse(rewardResponse);
            return;
        }

        Request<JSONObject> rewardRequest = new JsonObjectRequest(Request.Method.GET, rewardUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Passes the answer on as text, so live answers and the cached copy go through the
                // same parser.
                onRewardResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is cached on failure, so the next submit sends the reward request again.
                Toast.makeText(ConvertPointsToRewardActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }


        });
        // Allows one retry with a backoff multiplier of 1, which makes Volley double the timeout
        // for that retry.
        rewardRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
        VolleyHelper.getInstance(this).addToRequestQueue(rewardRequest);

    }

    /**
     * Does a linear search and returns the first matching index, or 999 when nothing matches. For
     * example, "1700" gives 3 and "700" gives 999; a null value also gives 999.
     */
    int findIndex(String[] source, String value) {
        int i = 0;
        boolean isFound = false;
        for (i = 0; i < source.length; i++) {
            if (source[i].equals(value)) {
                isFound = true;
                break;

            }

        }
        if (isFound == false) {
            return 999;
        } else {
            return i;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertpointstoreward);


        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        pointsLabel = findViewById(R.id.cp_txtv1);
        balanceLabel = findViewById(R.id.cp_txtv2);
        messageLabel = findViewById(R.id.imp_msg1);

        Typeface balanceFont = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface labelFont = Typeface.createFromAsset(getAssets(), "themefont4.ttf");
        pointsLabel.setTypeface(labelFont);
        balanceLabel.setTypeface(balanceFont);
        messageLabel.setTypeface(balanceFont);




        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        String mytitle = getResources().getString(R.string.putreferral_s7);
        progressDialog.setMessage(mytitle);

        emailInput = findViewById(R.id.cptr_et1);
        uniqueId = prefs.getString("uniqueid", "0");
        // A fixed app name that is sent with every reward request.
        appName = "rewardapp_16";
        // This text must equal one of pointOptions exactly, such as "600", or submission is
        // refused.
        points = getIntent().getStringExtra("POINTS");
        name = getIntent().getStringExtra("NAME");
        country = prefs.getString("Country_code", "0");

        // Appended once per activity creation, so the user id appears only once in the URL.
        surveyUrl+=uniqueId+"&points=-";

        pointOptions = new String[]{"250", "600", "1000", "1700", "4500"};
        dollarOptions = new String[]{"1", "3", "5", "10", "30"};

        pointsIndex = findIndex(pointOptions, points);
        pointsLabel.setTypeface(labelFont);
        balanceLabel.setTypeface(balanceFont);

    }

    /**
     * Only requestCode "1" leads on to the deduction. The answer is cached before the deduction is
     * queued, so a failed deduction can be retried through sendRewardRequest.
     */
    void onRewardResponse(String rewardAnswer) {
        try {
            JSONObject reader = new JSONObject(rewardAnswer);
            String requestCode = reader.getString("requestCode");

            if (requestCode.equals("1")) {
                rewardResponse = rewardAnswer;
                String mytitle = getResources().getString(R.string.convertpointtoreward_s6);
                progressDialog.setMessage(mytitle);

                Request<JSONObject> reqSurvey = new JsonObjectRequest(Request.Method.GET, surveyUrl + points, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        // The local balance is lowered only after the server confirms the
                        // deduction. For example, a balance of 1700 minus 600 leaves 1100.
                        int currentPoints = ((CPinitializer) getApplication()).getPoints();
                        int pointsToDeduct = Integer.parseInt(points);
                        int pointsNow = currentPoints - pointsToDeduct;
                        ((CPinitializer) getApplication()).setPoints(pointsNow);
                        // Ends the screen once the deduction is done, which also discards the
                        // cached answer.
                        finish();


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        // rewardResponse stays set here, so the next submit skips straight to the
                        // deduction.
                        Toast.makeText(ConvertPointsToRewardActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                    }


                });
                reqSurvey.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
                VolleyHelper.getInstance(this).addToRequestQueue(reqSurvey);


            } else {
                progressDialog.hide();
                Toast.makeText(this, R.string.error_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed answer or one without requestCode is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses rather than hides, because the dialog belongs to this activity's window, which
        // is being destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
