/*
 * Shows a refreshable list of offers for the user id stored in preferences. At startup and on each
 * pull-to-refresh, the country code picks one of two paths. For eight listed countries, loadPromos
 * first fetches a promo table: a global multiplier plus a rank and multiplier for each offer id in
 * that country. It then calls loadOffers whether or not that fetch worked. Every other country
 * goes straight to loadOffers. loadOffers fetches the campaign array, rewrites titles and step
 * text, drops some offers, applies promos, sorts by rank and installs a new OffersAdapter. The two
 * requests share the progress dialog and the promos and globalMultiplier fields, so the promo
 * response must be in before offers are built.
 */
package com.pelbetia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorneno.app.R;
import com.lorneno.app.VolleyHelper;

import common.data.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersFragment2 extends Fragment {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    OffersAdapter adapter;
    ArrayList<Offer> offers = new ArrayList<>();
    /**
     * Filled by loadPromos and read by loadOffers to override rank and multiplier for matching
     * offer ids. It stays empty for countries that skip the promo load.
     */
    ArrayList<Promo> promos = new ArrayList<>();
    TextView headingText;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Read from shared preferences in onActivityCreated, defaulting to "0" and "US". countryCode
     * both picks the load path and is the key of the promo array.
     */
    String uniqueId,countryCode;
    AppConfig config = new AppConfig();
    /**
     * Set from the globalpromo object of the promo response and otherwise left at 0. It goes to
     * every offer that has no non-zero promo multiplier of its own.
     */
    int globalMultiplier = 0;
    SwipeRefreshLayout refreshLayout;

    void loadPromos(){
        // Cleared first so that a refresh does not add the same promo entries a second time.
        promos.clear();
        progressDialog.show();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, "https://offers-db.example/offerpromo.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                try{
                    // If globalpromo, its multiplier or the country array is missing, the JSON
                    // call throws. The catch below still loads offers and keeps any promos parsed
                    // before the failure.
                    JSONObject gObject = response.getJSONObject("globalpromo");
                    globalMultiplier = gObject.getInt("multiplier");
                    JSONArray array = response.getJSONArray(countryCode);
                    for(int i=0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        int promoId = object.getInt("id");
                        int rank = object.getInt("rank");
                        int multiplier = object.getInt("multiplier");
                        Promo p = new Promo(promoId,multiplier,rank);
                        promos.add(p);
                    }
                    // loadOffers is chained from every outcome of this request (success, parse
                    // failure or network error), so the offer list loads whether or not promos are
                    // available.
                    loadOffers();
                }
                catch (Exception e){
                    loadOffers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                loadOffers();
            }
        });
        // Uses the configured timeout with one retry and a backoff multiplier of 1.0, which in
        // Volley makes the retry's timeout twice the first one.
        request.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1.0f));
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Requests at most 350 campaigns (Offset=0, Limit=350) for uniqueId. A new offers list is
     * started first, so a reload replaces the list rather than appending to it, and the adapter on
     * screen keeps its own list until then.
     */
    void loadOffers(){
        offers = new ArrayList<>();

        String url = "https://api.mychips.io/v1.4/campaigns/"+uniqueId+"?AdUnit=YOUR_AD_UNIT_ID&Language=en&Offset=0&Limit=350";
        progressDialog.show();
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.hide();
                try {
                    // r counts every element, including those dropped later, so the fallback rank
                    // is the 1-based position in the response. The third element gets rank 3 even
                    // if the first two were hidden.
                    int r = 0;
                    for(int i=0;i<response.length();i++){
                        r = r + 1;
                        JSONObject object = response.getJSONObject(i);
                        // Every field read here except totalEarned is required. One missing or
                        // mistyped field in any offer throws to the outer catch, which discards
                        // the whole response and shows the no-offers text.
                        String id = object.getString("id");
                        String title = object.getString("title");
                        // The words are stripped only from titles that contain install or
                        // download, and "bitcoin" is shortened only in those titles. For example,
                        // "Install Bitcoin Miner" becomes " BT Miner", keeping the leading space.
                        if(title.toLowerCase().contains("install") || title.toLowerCase().contains("download")){
                            title = title.replaceAll("(?i)install","");
                            title = title.replaceAll("(?i)download","");
                            title = title.replaceAll("(?i)bitcoin","BT");
                        }
                        String cUrl = object.getString("creativeUrl");
                        int atWdow = object.getInt("attributionWindow");
                        int cVal = object.getInt("totalConvertedPromoValue");
                        String tUrl = object.getString("trackingUrl");
                        int totalEarned = 0;

                        // totalEarned is optional: if it is missing or not an int, the exception
                        // is swallowed and the value stays 0.
                        try{
                            totalEarned = object.getInt("totalEarned");
                        }
                        catch (Exception ee){

                        }

                        JSONArray events = object.getJSONArray("events");
                        ArrayList<OfferEvent> events1 = new ArrayList<>();
                        // Offers with a deposit step are hidden
                        int hide = 0;
                        for(int k=0;k<events.length();k++){
                            JSONObject eventsObject = events.getJSONObject(k);
                            String status = eventsObject.getString("status");
                            String flow = eventsObject.getString("userFlow");
                            // The replacements, including the descargar rule, run only when
                            // install, download or instala appears. For example, "Download and
                            // reach level 5" becomes "Start playing and reach level 5".
                            if(flow.toLowerCase().contains("install") || flow.toLowerCase().contains("download") || flow.toLowerCase().contains("instala")){
                                flow = flow.replaceAll("(?i)install","Start playing");
                                flow = flow.replaceAll("(?i)download","Start playing");
                                flow = flow.replaceAll("(?i)instala","Empezar a Jugar");
                                flow = flow.replaceAll("(?i)descargar","Empezar a Jugar");
                            }
                            // The deposit check reads the text after the rewrite, and one matching
                            // step is enough to hide the whole offer.
                            if(flow.toLowerCase().contains("deposit")){
                                hide = 1;
                            }
                            int prizeValue = eventsObject.getInt("convertedBidPromo");
                            OfferEvent e = new OfferEvent(status,flow,prizeValue);
                            events1.add(e);
                        }

                        JSONArray bonusEvents = object.getJSONArray("bonusEvents");
                        ArrayList<OfferEvent> bonusEvents1 = new ArrayList<>();
                        for(int j=0;j<bonusEvents.length();j++){
                            JSONObject bObject = bonusEvents.getJSONObject(j);
                            String status = bObject.getString("status");
                            String flow = bObject.getString("userFlow");
                            int prizeValue = bObject.getInt("convertedBidPromo");
                            OfferEvent e = new OfferEvent(status,flow,prizeValue);
                            bonusEvents1.add(e);
                        }

                        // An offer is kept only when no step mentions deposit and its total
                        // converted value exceeds 100. A value of exactly 100 is dropped.
                        if(hide == 0 && cVal > 100) {

                            //APPLY PROMOTIONS

                            if(promos != null && promos.size() > 0) {
                                // Each promo whose id equals this offer's numeric id adds the
                                // offer with the promo's rank. It takes the promo's multiplier, or
                                // globalMultiplier when that is 0, so two promos with the same id
                                // add the offer twice. A non-numeric id throws in parseInt and
                                // fails the whole list.
                                int found = 0;
                                for (Promo p : promos) {
                                    if (p.getId() == Integer.parseInt(id)) {
                                        if(p.getMultiplier() == 0){
                                            Offer o = new Offer(id, title, cUrl, atWdow, cVal, tUrl, events1, bonusEvents1,totalEarned,p.getRank(),globalMultiplier);
                                            offers.add(o);
                                        }
                                        else {
                                            Offer o = new Offer(id, title, cUrl, atWdow, cVal, tUrl, events1, bonusEvents1,totalEarned,p.getRank(),p.getMultiplier());
                                            offers.add(o);
                                        }
                                        found = 1;
                                    }
                                }
                                // With no matching promo, the offer keeps its response position as
                                // its rank and takes the global multiplier.
                                if(found == 0){
                                    Offer o = new Offer(id, title, cUrl, atWdow, cVal, tUrl, events1, bonusEvents1,totalEarned,r,globalMultiplier);
                                    offers.add(o);
                                }
                            }
                            else {
                                Offer o = new Offer(id, title, cUrl, atWdow, cVal, tUrl, events1, bonusEvents1,totalEarned,r,globalMultiplier);
                                offers.add(o);
                            }
                        }
                        else{
                            if(hide == 1){
                                Log.d("Offer Removed:",title);
                            }
                        }
                    }
                    // The sort is stable, so offers with equal rank keep their response order. For
                    // example, an offer given promo rank 2 comes before the unpromoted third
                    // element, which has rank 3.
                    Collections.sort(offers, new Comparator<Offer>() {
                        @Override
                        public int compare(Offer o1, Offer o2) {
                            return o1.getRank() - o2.getRank();
                        }
                    });
                    // A new layout manager and adapter are created on every successful load,
                    // replacing the list shown before.
                    layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new OffersAdapter(getContext(),offers);
                    recyclerView.setAdapter(adapter);
                    headingText.setVisibility(View.GONE);
                }
                catch (Exception e){
                    e.printStackTrace();
                    // Only parse failures reach this catch. The heading then shows fixed English
                    // text in place of the list.
                    headingText.setVisibility(View.VISIBLE);
                    headingText.setText("No Offers Available");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // A network failure only shows a toast, if the fragment is still attached. The
                // heading text stays as it was.
                if(getContext()!=null)
                    Toast.makeText(getContext(),getString(R.string.cp_customwall_s4),Toast.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1.0f));
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already assigned the views, so they can be used here.
        headingText.setVisibility(View.GONE);
        prefs = getContext().getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // When no id is stored, "0" goes into the campaigns URL.
        uniqueId = prefs.getString("uniqueid","0");
        countryCode = prefs.getString("Country_code","US");
        // The dialog has to exist before either load runs, because both show it straight away.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.cp_customwall_s3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // The default "US" is in this list, so a missing country code still takes the promo path.
        if(countryCode.equals("US") || countryCode.equals("IT") || countryCode.equals("FR") ||
                countryCode.equals("DE") || countryCode.equals("ES") || countryCode.equals("NL") || countryCode.equals("AU") || countryCode.equals("GB")){
            loadPromos();
        }
        else{
            loadOffers();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(countryCode.equals("US") || countryCode.equals("IT") || countryCode.equals("FR") ||
                        countryCode.equals("DE") || countryCode.equals("ES") || countryCode.equals("NL") || countryCode.equals("AU") || countryCode.equals("GB")){
                    loadPromos();
                }
                else{
                    loadOffers();
                }
                // The swipe indicator is cleared at once, while the requests are still running.
                // The dialog shows their progress instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cpoffers_layout, container, false);
        recyclerView = view.findViewById(R.id.offers_list);
        headingText = view.findViewById(R.id.offerlayoutheading);
        refreshLayout = view.findViewById(R.id.pullToRefresh);

        Typeface type1 = Typeface.createFromAsset(getContext().getAssets(),"themefont3.ttf");
        headingText.setTypeface(type1);

        return view;
    }
}
