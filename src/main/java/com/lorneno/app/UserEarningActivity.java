/*
 * Shows the user's points total and a list of point transactions fetched from a remote endpoint,
 * keyed by the unique id kept in shared preferences. onCreate styles the header texts, builds a
 * non-cancelable spinner dialog, reads the id and calls fetchTransactions, which queues one Volley
 * GET. On success handleResponse fills the total and the shared transactions list, sorts it newest
 * first and binds the RecyclerView. On error setupList binds the same empty list instead. Both
 * callbacks hide the dialog, and onDestroy dismisses it.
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
import common.data.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEarningActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    String uniqueId;
    SharedPreferences prefs;
    AppConfig config = new AppConfig();
    /**
     * Base address. fetchTransactions appends the unique id to this field itself, not to a local
     * copy, so each call adds the id again; onCreate makes exactly one call.
     */
    String url = "https://earnings-api.example/default/surveys_getuserdata?option=3&invitecode=";

    TextView titleText;
    TextView pointsText;
    RecyclerView recyclerView;
    EarningsAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Filled by handleResponse and handed to the adapter. Entries are only ever appended, never
     * cleared.
     */
    ArrayList<Transaction> transactions = new ArrayList<>();

    /**
     * Used on the error path. It binds an adapter over the current list, which is still empty when
     * no response has been handled, so the screen shows no rows.
     */
    void setupList(){
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EarningsAdapter(this,transactions);
        recyclerView.setAdapter(adapter);
    }

    void fetchTransactions() {
        url = url + uniqueId;
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        handleResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                setupList();
            }
        });
        // Timeout comes from AppConfig; the retry count and backoff multiplier are Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHelper.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userearning);
        recyclerView = findViewById(R.id.mutlist1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.putreferral_s7));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.hide();
        Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), "themefont4.ttf");
        titleText = findViewById(R.id.cp_txtv1);
        pointsText = findViewById(R.id.cp_txtv2);
        titleText.setTypeface(typeFace2);
        pointsText.setTypeface(typeFace1);

        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // Falls back to "0" when no id is stored, and that value is still sent in the URL.
        uniqueId = prefs.getString("uniqueid", "0");
        fetchTransactions();

    }

    /**
     * Only a success value of exactly 1 fills the total and the list. Any other value, or a
     * missing key that throws, leaves pointsText and the list unchanged, yet the adapter is still
     * bound below in every case.
     */
    void handleResponse(JSONObject response){
        try {
            int success =  response.getInt("success");
            if(success ==1){
                JSONObject jsonObject = response.getJSONObject("data");
                int total = jsonObject.getInt("total_points");
                // Concatenating with an empty string turns the int into text, since
                // TextView.setText(int) would read the number as a string resource id.
                pointsText.setText(""+total);
                JSONArray jsonArray = response.getJSONArray("transactions");
                for (int i =0 ;i< jsonArray.length();i++){
                    if(jsonArray.getJSONObject(i) != null){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String points_adjustment = ""+jsonObject1.getInt("points_adjustment");
                        String utc_time = jsonObject1.getString("UTC Time");
                        long timestamp = jsonObject1.getInt("timestamp");
                        Transaction transaction = new Transaction(points_adjustment,utc_time,timestamp);
                        transactions.add(transaction);
                    }
                }
                // Sorts newest first. For timestamps 100 and 200, compare(older, newer) returns
                // 200 - 100 = 100, a positive value, so the 200 entry is placed ahead.
                Collections.sort(transactions, new Comparator<Transaction>() {
                    @Override
                    public int compare(Transaction o1, Transaction o2) {
                        return (int) (o2.getTimestamp() - o1.getTimestamp());
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        //Setup recyclerview
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EarningsAdapter(this,transactions);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Dismiss, not hide, so the dialog window is removed before the activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
