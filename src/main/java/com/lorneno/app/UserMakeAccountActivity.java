/*
 * Creates the user's account on first launch through a chain of three Volley requests, then opens
 * CPEntryActivity. onCreate checks shared preferences for a stored unique id. With none, it starts
 * fetchCountry, which saves the country code and hands the returned query value to insertReferral.
 * insertReferral registers a fresh random code and stores it once the server accepts it. For seven
 * countries it then runs fetchSettings, which stores six on/off flags. The countryCode field
 * carries the country from the first callback to the second, so the order fetchCountry then
 * insertReferral is required.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class UserMakeAccountActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String uniqueId;
    ProgressDialog progressDialog;
    AppConfig config;
    String errorMessage;
    Button retryButton;
    /**
     * Set in fetchCountry's callback and read in insertReferral's callback; stays empty if the
     * lookup never succeeded.
     */
    String countryCode = "";


    /**
     * Writes 0 for all six settings and commits before the request, so these defaults remain if
     * the request fails or a field is missing.
     */
    void fetchSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("setting1", 0);
        editor.putInt("setting2", 0);
        editor.putInt("setting3", 0);
        editor.putInt("setting4", 0);
        editor.putInt("setting5", 0);
        editor.putInt("setting6", 0);
        editor.commit();

        String url = "https://settings-store.example/cpapp/options.json";
        progressDialog.setMessage("Fetching Settings");
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int surveysos = jsonObject.getInt("surveysos");
                            int adsdisable = jsonObject.getInt("adsdisable");
                            int cytatro = jsonObject.getInt("cytatro");
                            int cpx = jsonObject.getInt("cpx");
                            int bitlabs = jsonObject.getInt("bitlabs");
                            int dailycheckin = jsonObject.getInt("dailycheckin");

                            SharedPreferences.Editor editor = prefs.edit();
                            // Each flag becomes 1 only when the server sends exactly 1; any other
                            // number, such as 2, stores 0. If any of the six keys is missing,
                            // getInt throws before commit, so none of these edits are saved and
                            // the earlier zeros stand.
                            if (surveysos == 1) {
                                editor.putInt("setting1", 1);
                            } else {
                                editor.putInt("setting1", 0);
                            }

                            if (adsdisable == 1) {
                                editor.putInt("setting2", 1);
                            } else {
                                editor.putInt("setting2", 0);
                            }

                            if (cytatro == 1) {
                                editor.putInt("setting3", 1);
                            } else {
                                editor.putInt("setting3", 0);
                            }

                            if (cpx == 1) {
                                editor.putInt("setting4", 1);
                            } else {
                                editor.putInt("setting4", 0);
                            }

                            if (bitlabs == 1) {
                                editor.putInt("setting5", 1);
                            } else {
                                editor.putInt("setting5", 0);
                            }

                            if (dailycheckin == 1) {
                                editor.putInt("setting6", 1);
                            } else {
                                editor.putInt("setting6", 0);
                            }

                            editor.commit();
                            // Every outcome of this request opens CPEntryActivity: success, parse
                            // failure and network error alike.
                            Intent myintent = new Intent(UserMakeAccountActivity.this, CPEntryActivity.class);
                            startActivity(myintent);

                        } catch (Exception e) {
                            progressDialog.hide();
                            e.printStackTrace();
                            Intent myintent = new Intent(UserMakeAccountActivity.this, CPEntryActivity.class);
                            startActivity(myintent);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Intent myintent = new Intent(UserMakeAccountActivity.this, CPEntryActivity.class);
                startActivity(myintent);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    void insertReferral(String ip_address) {
        // Seven random characters from ASCII letters and digits, drawn with SecureRandom and then
        // lowercased, so "Ab3xY9q" becomes "ab3xy9q". A new code is made on every call, including
        // retries.
        String cUniqueId = RandomStringUtils.random(7, 0, 0, true, true, null, new SecureRandom()).toLowerCase();
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // The new code and the address passed in from fetchCountry go in as path segments.
        String url = "https://referral-api.example/_ah/api/handlert/v1/cn_insertRef/" + cUniqueId + "/" + ip_address;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int code = jsonObject.getInt("requestCode");
                            if (code == 1) {
                                //Save the invite code in my prefs
                                SharedPreferences.Editor editor = prefs.edit();
                                // The code is stored only after the server answers requestCode 1.
                                // Until then uniqueid keeps its default, and the next launch
                                // starts the sign-up again.
                                editor.putString("uniqueid", cUniqueId);
                                editor.putString("firstRef", "none");
                                editor.commit();

                                // Only these seven country codes fetch settings first. Any other
                                // code, such as "IN", or an empty one goes straight to
                                // CPEntryActivity without writing the setting keys here.
                                if(countryCode.equals("US") || countryCode.equals("GB") || countryCode.equals("CA") || countryCode.equals("DE") || countryCode.equals("FR") || countryCode.equals("IT") || countryCode.equals("AU")){
                                    fetchSettings();
                                }else {
                                    Intent myintent = new Intent(UserMakeAccountActivity.this, CPEntryActivity.class);
                                    startActivity(myintent);
                                }
                            }
                            else{
                                // Any other requestCode shows the error text and reveals the retry
                                // button.
                                Toast.makeText(UserMakeAccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                retryButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(UserMakeAccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                retryButton.setVisibility(View.VISIBLE);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermakeaccount);
        // Casts the Application object, so the app must run with CPinitializer as its application
        // class, or this throws ClassCastException.
        CPinitializer cPinitializer = (CPinitializer)getApplication();
        cPinitializer.initAppLovin();
        config = new AppConfig();
        errorMessage = getResources().getString(R.string.error_msg);
        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        uniqueId = prefs.getString("uniqueid", "0");
        retryButton = findViewById(R.id.attemptagainbutton);
        // Stays hidden until a request fails. Its click restarts the whole chain at fetchCountry,
        // so a retry also draws a new random code.
        retryButton.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot cancel it; each callback hides it instead.
        progressDialog.setCancelable(false);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchCountry();
            }
        });

        // "0" is getString's fallback and means no id has been stored yet. Only then does the
        // sign-up chain start; a stored id skips straight to CPEntryActivity.
        if (uniqueId.equals("0")) {
            SharedPreferences.Editor editor = prefs.edit();
            // Committed before the lookup starts, so it is written even if every request then
            // fails.
            editor.putInt("uniqueInviteCode", 1);
            editor.commit();
            fetchCountry();
        } else {
            Intent myint = new Intent(this, CPEntryActivity.class);
            startActivity(myint);
        }
    }

    void fetchCountry(){
        String url = "https://geo-lookup.example/getCountry";
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Both countryCode and query must be present. countryCode is copied to
                            // the field before query is read, so a response missing only query
                            // sets the field but saves nothing and never reaches insertReferral.
                            String country = jsonObject.getString("countryCode");
                            countryCode = country;
                            String query = jsonObject.getString("query");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("Fixed_Location", 1);
                            editor.putString("Country_code", country);
                            editor.commit();
                            // The query value from the lookup is passed on as insertReferral's
                            // ip_address argument.
                            insertReferral(query);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // A failed lookup shows the retry button and the error text, and nothing is saved.
                retryButton.setVisibility(View.VISIBLE);
                Toast.makeText(UserMakeAccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

}
