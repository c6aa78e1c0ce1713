/*
 * Fetches offers for the user's country, filters them, sorts them and lists them. onCreate reads
 * the user id and country from preferences, adds the country to the offers URL, sets up the views
 * and dialog, and calls fetchOffers. The response goes to parseOffers, which adds qualifying Offer
 * objects to offers and sorts them. It then calls showOffers to bind a MoreTasksAdapter. On a
 * network error, showOffers runs on whatever the list holds, so an empty list shows the no-offers
 * text.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;
import common.data.Offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class MoreUserTActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleText, emptyText;
    SharedPreferences prefs;
    String uniqueId, countryCode, country;
    /**
     * onCreate appends the country code, which defaults to "US".
     */
    String offersUrl = "https://offers-api.example/default/getmoreoffers?country=";
    /**
     * Only parseOffers adds entries; this list is what the adapter displays.
     */
    ArrayList<Offer> offers = new ArrayList<>();
    MoreTasksAdapter adapter;
    ProgressDialog progressDialog;
    AppConfig config;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;


    /**
     * Makes the empty-state text visible but never hides it again, relying on onCreate having set
     * it to GONE. A new layout manager and adapter are built on every call.
     */
    void showOffers() {
        if (offers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreTasksAdapter(this, offers);
        recyclerView.setAdapter(adapter);
    }

    void fetchOffers() {
        // Shown before the request is queued and hidden in both listeners.
        progressDialog.show();

        Request<JSONObject> reqOffers = new JsonObjectRequest(Request.Method.GET, offersUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                parseOffers(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the raw Volley error text to the user.
                Toast.makeText(MoreUserTActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                // Still binds the list, so the no-offers text appears when nothing was loaded.
                showOffers();
            }


        });
        reqOffers.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
        VolleyHelper.getInstance(this).addToRequestQueue(reqOffers);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreusertasks);

        //setup toolbar
        toolbar = findViewById(R.id.cp_tbr1);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.mutlist1);


        //set up preferences
        config = new AppConfig();
        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        uniqueId = prefs.getString("uniqueid", "0");
        country = prefs.getString("Country_code", "US");
        countryCode = country;

        offersUrl += countryCode;

        //set up typefaces
        Typeface labelFont = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface textFont = Typeface.createFromAsset(getAssets(), "themefont3.ttf");

        //declare textviews
        emptyText = findViewById(R.id.mut_tv2);
        titleText = findViewById(R.id.cp_txtv1);

        //set fonts
        emptyText.setTypeface(textFont);
        titleText.setTypeface(labelFont);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        String mymessage = getResources().getString(R.string.putreferral_s7);
        progressDialog.setMessage(mymessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Starts hidden; fetchOffers shows it moments later.
        progressDialog.hide();


        //hide the textview that says no offers
        emptyText.setVisibility(View.GONE);

        //fetch the list of offers
        fetchOffers();


    }


    /**
     * Expects {"data": {trackId: {"Offer": {...}, "OS": {"min_android": ...}}}}. If any required
     * field is missing or fails to parse, the exception below ends the loop. Offers already added
     * are kept, sorted and shown.
     */
    void parseOffers(String myOffers) {

        String userid = prefs.getString("uniqueid", "0");


        int campaign_id;
        String comment, campaign_name, campaign_link, min_os;
        String iconurl;
        double dollars;
        int coins;
        String typeP;

        float v1, v2;

        JSONObject theOffers;

        try {
            JSONObject reader = new JSONObject(myOffers);
            theOffers = reader.getJSONObject("data");
            Iterator<String> keys = theOffers.keys();

            while (keys.hasNext()) {
                String track_id = keys.next();
                JSONObject value = theOffers.getJSONObject(track_id);

                JSONObject myOffer = value.getJSONObject("Offer");
                JSONObject myOs = value.getJSONObject("OS");

                //parses the offer details
                campaign_id = myOffer.getInt("campaign_id");
                campaign_name = myOffer.get("name").toString();
                // Removes that fixed suffix from the instruction text.
                comment = myOffer.get("instructions").toString().replace(",Redeem your points!", "");
                // Puts the user id in place of the "{playerid}" placeholder in the tracking link.
                campaign_link = myOffer.get("tracking_url").toString().replace("{playerid}", userid);
                min_os = myOs.get("min_android").toString();
                // Percent-encodes spaces so the icon URL can be loaded.
                iconurl = myOffer.get("icon").toString().replaceAll(" ", "%20");
                dollars = Double.parseDouble(myOffer.get("payout_usd").toString());
                // Converts the payout to whole cents, rounding half up. For example, 1.25 becomes
                // 125 and 0.375 becomes 38.
                coins = (int) Math.round(dollars * 100);
                typeP = myOffer.get("tracking_type").toString();


                //add campaign aid
                campaign_link += "&c1=" + prefs.getString("firstRef", "none");

                //only fetch those offers that arent paid for installs


                if (typeP.equals("CPE") || typeP.equals("CPA")) {
                    // A JSON null in min_android becomes the text "null" through toString, so such
                    // offers are added with no version check.
                    if (min_os.equals(null) || min_os.equals("null")) {
                        Offer addNewOffer = new Offer(campaign_id, campaign_name, comment, campaign_link, coins, iconurl, dollars);
                        offers.add(addNewOffer);
                    } else {
                        String oswe_have = Build.VERSION.RELEASE;
                        // Pads a one-character release such as "9" to "9.0", so it has the two
                        // characters compared below.
                        if (oswe_have.length() == 1) {
                            oswe_have += ".0";
                        }
                        //compare the first two characters of the required and the installed Android version
                        if (oswe_have.length() >= 2 && min_os.length() >= 2) {

                            v1 = Float.parseFloat(min_os.substring(0, 2));
                            v2 = Float.parseFloat(oswe_have.substring(0, 2));
                            if (v2 >= v1) {
                                Offer addNewOffer = new Offer(campaign_id, campaign_name, comment, campaign_link, coins, iconurl, dollars);
                                offers.add(addNewOffer);
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts in descending order of getSortValue by subtracting one value from the other.
        Collections.sort(offers, new Comparator<Offer>() {
            @Override
            public int compare(Offer s1, Offer s2) {
                return s2.getSortValue() - s1.getSortValue();
            }
        });


        // Always runs, including after a parse exception, so the screen always gets an adapter.
        showOffers();


    }


    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
