/*
 * An IntentService that forwards three intent extras (uniqueid, postdata and country) to the
 * install endpoint as the JSON body of one POST. onHandleIntent fills payload and then calls
 * postInstallData, which queues the Volley request. Both listeners are empty, so success and
 * failure are not reported anywhere.
 */
package com.lorneno.app;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class SendInstallData extends IntentService {

    String uniqueId;
    String postData,country;

    String installUrl = "https://install-api.example/";
    /**
     * Timeout in milliseconds for the POST, which also gets one retry.
     */
    int timeoutMs = 60000;


    /**
     * This one object is reused for every intent. put overwrites the same three keys, and in
     * org.json putting a null value removes that key.
     */
    JSONObject payload = new JSONObject();

    public SendInstallData() {
        // Passes an empty name for the worker thread of IntentService.
        super("");
    }

    void postInstallData(){
        /*
         * post the install data to the server
         * */

        Request<JSONObject> postRequest = new JsonObjectRequest(Request.Method.POST, installUrl, payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }


        });

        postRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1));
        // This only queues the request. Volley sends it on its own threads, after onHandleIntent
        // has already returned.
        VolleyHelper.getInstance(this).addToRequestQueue(postRequest);
    }

    // gets called once service is up and running
    @Override
    public void onCreate() {

        super.onCreate();

    }




    @Override
    protected void onHandleIntent(Intent intent) {

        uniqueId = intent.getStringExtra("uniqueid");
        postData = intent.getStringExtra("postdata");
        country = intent.getStringExtra("country");

        try {
            payload.put("uniqueid", uniqueId);
            payload.put("postdata", postData);
            payload.put("country", country);

        }catch (Exception e){
            e.printStackTrace();

        }


        postInstallData();



    }




}
