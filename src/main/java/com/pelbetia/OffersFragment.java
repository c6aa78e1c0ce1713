/*
 * Fetches the user's active campaigns with Volley and shows them in a list through an
 * InProgressOffersAdapter. If the stored country code is one of a fixed set, loadPromos first
 * fetches a promo document holding a global multiplier and per-campaign ranks and multipliers; it
 * calls loadOffers however that request ends. For every other country, loadOffers runs directly.
 * loadOffers keeps only campaigns worth more than 100 converted points that have no deposit step,
 * gives each one a rank and a multiplier from its promo or from the global default, and installs a
 * new adapter. onCreateView must run first so that onActivityCreated finds the views, and
 * pull-to-refresh repeats the same sequence.
 */
package com.pelbetia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersFragment extends Fragment
{
    RecyclerView.LayoutManager layoutManager;
    ArrayList<Offer> offers=new ArrayList<>();
    /**
     * Filled by loadPromos from the country's promo array and matched by id in loadOffers; it is
     * cleared at the start of every promo load.
     */
    ArrayList<Promo> promos=new ArrayList<>();
    InProgressOffersAdapter adapter;
    android.content.SharedPreferences prefs;
    /**
     * Both values come from shared preferences: the id goes into the campaigns URL, and the
     * country code decides whether promos load and which promo array is read.
     */
    String uniqueId,countryCode;
    RecyclerView recyclerView;
    /**
     * The global promo multiplier. It starts at 0, is changed only by a promo response, and is the
     * default for offers without their own nonzero promo multiplier.
     */
    int multiplier=0;
    AppConfig config=new AppConfig();
    TextView headingView;
    SwipeRefreshLayout refreshLayout;
    ProgressDialog progressDialog;
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The heading stays hidden until a finished load decides whether a message is needed.
        headingView.setVisibility(View.GONE);
        prefs=getContext().getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // If a key is missing the defaults are "0" and "US", so a device with no stored country
        // takes the promo path.
        uniqueId=prefs.getString("uniqueid","0");
        countryCode=prefs.getString("Country_code","US");
        // This single dialog cannot be cancelled by the user; it is shown by both loads and hidden
        // when each response or error arrives.
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.cp_customwall_s3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Promo multipliers are loaded before the offers only for these countries.
        if(countryCode.equals("US") || countryCode.equals("IT") ||countryCode.equals("FR") ||
                countryCode.equals("DE") ||countryCode.equals("ES") ||countryCode.equals("NL")||
                countryCode.equals("AU") ||countryCode.equals("GB"))
        {
            loadPromos();
        }
        else
        {
            loadOffers();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(countryCode.equals("US") || countryCode.equals("IT") ||countryCode.equals("FR") ||
                        countryCode.equals("DE") ||countryCode.equals("ES") ||countryCode.equals("NL")||
                        countryCode.equals("AU") ||countryCode.equals("GB"))
                {
                    loadPromos();
                }
                else
                {
                    loadOffers();
                }
                // The swipe spinner stops at once, and the progress dialog shown by the load marks
                // the request instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Only the views are found and styled here; loading waits until onActivityCreated, which
        // reads prefs and starts the requests.
        View v=inflater.inflate(R.layout.cpoffers_layout,container,false);
        recyclerView = v.findViewById(R.id.offers_list);
        headingView=v.findViewById(R.id.offerlayoutheading);
        refreshLayout=v.findViewById(R.id.pullToRefresh);
        Typeface headingfont = Typeface.createFromAsset(getContext().getAssets(), "themefont3.ttf");
        headingView.setTypeface(headingfont);
        return v;
    }
    void loadPromos()
    {
        promos.clear();
        progressDialog.show();
        String url="https://promo-db.example/offerpromo.json";
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                progressDialog.hide();
                try
                {
                    // The response must contain both a globalpromo object and an array keyed by
                    // the country code. If either is missing or an entry is malformed, the catch
                    // below still calls loadOffers with the multiplier and promos read so far.
                    JSONObject multi=response.getJSONObject("globalpromo");
                    multiplier=multi.getInt("multiplier");
                    JSONArray events = response.getJSONArray(countryCode);
                    for (int i = 0; i < events.length(); i++)
                    {
                        JSONObject before = events.getJSONObject(i);
                        int id = before.getInt("id");
                        int rank = before.getInt("rank");
                        // This local multiplier is the promo's own value and hides the global
                        // field only inside the loop.
                        int multiplier = before.getInt("multiplier");
                        Promo promo = new Promo(id, multiplier,rank);
                        promos.add(promo);
                    }
                    loadOffers();
                }
                catch (Exception e)
                {
                    // Offers load whether or not the promo parse succeeds, so promos only adjust
                    // ranks and multipliers.
                    loadOffers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.hide();
                // A failed promo request falls through to the offer load as well, and the global
                // multiplier keeps whatever value it already had.
                loadOffers();
            }
        });
        // The timeout comes from AppConfig, with at most one retry.
        jsonObjectRequest.setRetryPolicy( new DefaultRetryPolicy(
                config.getTimeout(),
                1,
                1 ) );
        VolleyHelper.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
    }
    void loadOffers()
    {
        // A new list, so the adapter on screen keeps its own until this load replaces it.
        offers=new ArrayList<>();
        // Asks for up to 250 of the stored user's campaigns, starting at offset 0, in a single
        // request.
        String url = "https://api.mychips.io/v1.4/campaigns/"+uniqueId+"?AdUnit=YOUR_AD_UNIT_ID&Language=en&Offset=0&Limit=250&OnlyUserCampaigns=true";
        progressDialog.show();
        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                progressDialog.hide();
                try
                {
                    // An empty response shows the message and then still goes on to install an
                    // empty adapter.
                    if (response.length()==0)
                    {
                        headingView.setVisibility(View.VISIBLE);
                        headingView.setText("No Active Offers Yet");
                    }
                    else
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    for(int i=0;i<response.length();i++)
                    {
                        JSONObject values = response.getJSONObject(i);
                        String campaignId = values.getString("id");
                        String title = values.getString("title");
                        // Titles are rewritten only when they contain install or download, in any
                        // letter case: "Install Bitcoin Game" becomes " BT Game".
                        if(title.toLowerCase().contains("install") || title.toLowerCase().contains("download"))
                        {
                            title = title.replaceAll("(?i)install","");
                            title = title.replaceAll("(?i)download","");
                            title = title.replaceAll("(?i)bitcoin","BT");
                        }
                        String url = values.getString("creativeUrl");
                        // Integer division drops partial days, so 47 hours gives 1 day and 23
                        // hours gives 0.
                        int daysLeft = values.getInt("attributionTimeLeftInHours")/24;
                        int totalConvertedCodePromoValue = values.getInt("totalConvertedPromoValue");
                        String trackingUrl = values.getString("trackingUrl");
                        int totalEarned = 0;
                        // totalEarned is optional: if the key is missing or invalid, getInt throws
                        // and the value stays 0.
                        try
                        {
                            totalEarned = values.getInt("totalEarned");
                        }
                        catch (Exception e)
                        {

                        }
                        JSONArray events = values.getJSONArray("events");
                        ArrayList<OfferEvent> eventsList = new ArrayList<>();
                        boolean isDepositComplete=false;
                        for(int j=0;j<events.length();j++)
                        {
                            JSONObject eventObject= events.getJSONObject(j);
                            String status=eventObject.getString("status");
                            String userFlow=eventObject.getString("userFlow");
                            // The deposit check below runs on the rewritten text, so "Download and
                            // deposit" becomes "Start playing and deposit" and still marks the
                            // campaign.
                            if(userFlow.toLowerCase().contains("install") || userFlow.toLowerCase().contains("download"))
                            {
                                userFlow = userFlow.replaceAll("(?i)install","Start playing");
                                userFlow = userFlow.replaceAll("(?i)download","Start playing");
                            }
                            if(userFlow.toLowerCase().contains("deposit"))
                            {
                                isDepositComplete=true;
                            }
                            int bidValue=eventObject.getInt("convertedBidPromo");
                            OfferEvent event = new OfferEvent(status,userFlow,bidValue);
                            eventsList.add(event);
                        }
                        // Bonus events are kept exactly as received, with no rewriting and no
                        // deposit check.
                        JSONArray bonusEvents = values.getJSONArray("bonusEvents");
                        ArrayList<OfferEvent> bonusEventsList = new ArrayList<>();
                        for(int k=0;k<bonusEvents.length();k++)
                        {
                            JSONObject eventObject= bonusEvents.getJSONObject(k);
                            String status=eventObject.getString("status");
                            String userFlow=eventObject.getString("userFlow");
                            int bidValue=eventObject.getInt("convertedBidPromo");

                            OfferEvent event = new OfferEvent(status,userFlow,bidValue);
                            bonusEventsList.add(event);
                        }
                        // A campaign is dropped when any of its events mentions a deposit, and
                        // also when it is worth 100 points or less; exactly 100 is excluded.
                        if(!isDepositComplete)
                        {
                            if (totalConvertedCodePromoValue > 100)
                            {
                                if (promos!=null && promos.size()>0)
                                {
                                    int flag=0;
                                    // Each promo whose id equals the campaign id, parsed as an
                                    // int, adds one offer with that promo's rank. A non-numeric
                                    // campaign id throws here and ends the whole parse in the
                                    // outer catch.
                                    for (Promo p: promos)
                                    {
                                        if (p.getId()==Integer.parseInt(campaignId))
                                        {
                                            // A promo multiplier of 0 falls back to the global
                                            // multiplier.
                                            if (p.getMultiplier()==0)
                                            {
                                                Offer offer = new Offer(campaignId, title, url, daysLeft, totalConvertedCodePromoValue, trackingUrl, eventsList, bonusEventsList, totalEarned, p.getRank(),multiplier);
                                                offers.add(offer);
                                            }
                                            else
                                            {
                                                Offer offer = new Offer(campaignId, title, url, daysLeft, totalConvertedCodePromoValue, trackingUrl, eventsList, bonusEventsList, totalEarned, p.getRank(),p.getMultiplier());
                                                offers.add(offer);
                                            }
                                            flag=1;
                                        }
                                    }
                                    // A campaign with no matching promo gets rank 0 and the global
                                    // multiplier.
                                    if(flag==0)
                                    {
                                        Offer offer = new Offer(campaignId, title, url, daysLeft, totalConvertedCodePromoValue, trackingUrl, eventsList, bonusEventsList, totalEarned, 0,multiplier);
                                        offers.add(offer);
                                    }
                                }
                                else
                                {
                                    // When no promos were loaded, every kept campaign gets the
                                    // same defaults: rank 0 and the global multiplier.
                                    Offer offer = new Offer(campaignId, title, url, daysLeft, totalConvertedCodePromoValue, trackingUrl, eventsList, bonusEventsList, totalEarned, 0,multiplier);
                                    offers.add(offer);
                                }
                            }
                        }
                    }
                    // A new adapter is built for each load, bound to this load's offers list.
                    layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new InProgressOffersAdapter(getContext(),offers);
                    recyclerView.setAdapter(adapter);
                }
                catch (Exception e)
                {
                    // Any missing key or bad value ends the parse here, and the adapter is not
                    // replaced, so the list keeps whatever the last successful load installed.
                    e.printStackTrace();
                    headingView.setVisibility(View.VISIBLE);
                    headingView.setText("No Active Offers");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The dialog is hidden before the toast so that a failed request does not leave
                // the non-cancellable spinner blocking the screen.
                progressDialog.hide();
                // The fragment may be detached by the time the error arrives.
                if(getContext()!=null)
                    Toast.makeText(getContext(),getString(R.string.cp_customwall_s4),Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy( new DefaultRetryPolicy(
                config.getTimeout(),
                1,
                1 ) );
        // The request is added to the shared queue from VolleyHelper, so the response arrives
        // later through the listeners above.
        VolleyHelper.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
    }
}
