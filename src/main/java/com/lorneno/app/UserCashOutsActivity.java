/*
 * Loads the user's cash-out history and lists it newest first under a dollar total. onCreate sets
 * up the views and dialog, reads the user id and calls fetchCashOuts, which adds the id to the URL
 * and sends a GET. parseCashOuts builds CashOutEntry objects from the answer, sums their amounts
 * into the total, sorts them and calls showCashOuts to bind a CashoutsAdapter. On a network error,
 * the empty list is bound and the total is left unchanged.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;
import common.data.CashOutEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCashOutsActivity extends AppCompatActivity {


    ProgressDialog progressDialog;
    SharedPreferences prefs;
    String uniqueId;
    /**
     * Only parseCashOuts adds entries; this list is what the adapter displays.
     */
    ArrayList<CashOutEntry> cashOuts = new ArrayList<>();
    String cashOutsUrl = "https://history-api.example/default/rewardHistoryGetData?invitecode=";
    CashoutsAdapter adapter;
    AppConfig config;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    TextView titleText, totalText;
    Typeface regularTypeface, boldTypeface;

    void fetchCashOuts() {

        // fetchCashOuts runs only from onCreate, so the id is appended once.
        cashOutsUrl += uniqueId;
        //show loading
        progressDialog.show();

        Request<JSONObject> reqCashOuts = new JsonObjectRequest(Request.Method.GET, cashOutsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //hide progress bar
                progressDialog.hide();
                parseCashOuts(response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.hide();
                // Binds the list even on error, so the screen still gets an adapter, although an
                // empty one.
                showCashOuts();

            }


        });
        reqCashOuts.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1));
        VolleyHelper.getInstance(this).addToRequestQueue(reqCashOuts);
    }

    /**
     * Expects {"count": n, "data": [{giftcard, giftstatus, amountindollar, points, timestamp}]}. A
     * count of 0 shows "$0" and adds one message row instead of reading data.
     */
    void parseCashOuts(JSONObject myResponse) {
        JSONArray cashOutsJ;
        JSONObject cashOutj;
        int totalCashOuts = 0;

        try {

            int howMuch = myResponse.getInt("count");
            if (howMuch == 0) {

                totalText.setText("$" + totalCashOuts);

                String mymessage = getResources().getString(R.string.usercashouts_s2);
                // The placeholder row puts the message where the gift card name goes, leaves the
                // other fields empty and uses timestamp 1.
                CashOutEntry addCashOut = new CashOutEntry(mymessage, "", "", "", 1);

                cashOuts.add(addCashOut);

            } else {


                // count only decides the branch; the loop runs over the actual length of data.
                cashOutsJ = myResponse.getJSONArray("data");


                for (int i = 0; i < cashOutsJ.length(); i++) {


                    if (cashOutsJ.getJSONObject(i) != null) {

                        String giftcard, giftstatus;
                        int dollars;
                        double timestamp;
                        CashOutEntry addCashOut;

                        cashOutj = cashOutsJ.getJSONObject(i);

                        giftcard = cashOutj.getString("giftcard");
                        giftstatus = cashOutj.getString("giftstatus");
                        // The amount arrives as text and is read as whole dollars, for example
                        // "10".
                        dollars = Integer.parseInt(cashOutj.getString("amountindollar"));
                        String pointsString = cashOutj.getString("points");
                        timestamp = Double.parseDouble(cashOutj.getString("timestamp"));


                        // Adds up the amounts; for example, entries of 5 and 10 give "$15".
                        totalCashOuts += dollars;
                        addCashOut = new CashOutEntry(giftcard, pointsString, dollars + "", giftstatus, timestamp);
                        cashOuts.add(addCashOut);


                    }
                }


                // The total is set only after the loop. A JSONException part way through leaves it
                // unchanged, while the entries parsed before it are still shown.
                totalText.setText("$" + totalCashOuts);

                // Puts the newest entries first by comparing timestamps in descending order with
                // Double.compare.
                Collections.sort(cashOuts, new Comparator<CashOutEntry>() {
                    public int compare(CashOutEntry s1, CashOutEntry s2) {
                        return Double.compare(s2.getTimestamp(), s1.getTimestamp());
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }


        // Always runs, including after a JSONException.
        showCashOuts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercashouts);


        recyclerView = findViewById(R.id.mutlist1);
        config = new AppConfig();
        //declare progressbar
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //remove progressbar
        progressDialog.hide();


        boldTypeface = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "themefont4.ttf");
        titleText = findViewById(R.id.cp_txtv1);
        totalText = findViewById(R.id.cp_txtv2);
        titleText.setTypeface(regularTypeface);
        totalText.setTypeface(boldTypeface);


        //set up preferences
        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        uniqueId = prefs.getString("uniqueid", "0");

        //fetch my cashouts
        fetchCashOuts();

    }


    void showCashOuts() {

        // Builds a new layout manager and adapter on each call.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CashoutsAdapter(this, cashOuts);


        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive this activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
