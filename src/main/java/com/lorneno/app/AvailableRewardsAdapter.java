/*
 * Lists reward offers as cards and, when one is tapped, fetches the user's current point total
 * before letting them redeem it. The constructor builds the lookup URL once from the unique id in
 * shared preferences. A card click goes to checkPointsForReward, which queues a GET through
 * VolleyHelper. The reply reaches onPointsResponse, which saves the fetched total on the
 * application object. It then starts ConvertPointsToRewardActivity with the reward's cost and
 * name, or shows a not-enough-points toast.
 */
package com.lorneno.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;
import core.data.RewardItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class AvailableRewardsAdapter   extends RecyclerView.Adapter<AvailableRewardsAdapter.AvailableRewardsViewHolder>{
    Context context;

    ArrayList<RewardItem> rewards;
    AppConfig config=new AppConfig();
    String uniqueId;
    SharedPreferences prefs;
    /**
     * Base lookup address; the constructor appends the invite code and option, so every request
     * from this adapter uses the same final URL.
     */
    String url="https://api.rewards.example/default/surveys_getuserdata?invitecode=";

    public AvailableRewardsAdapter(Context context,ArrayList<RewardItem> rewards){
        this.context=context;
        this.rewards = rewards;

        //get user info
        prefs=context.getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // With no stored id the code falls back to "0", which is still sent as the invite code.
        uniqueId = prefs.getString("uniqueid","0");
        // For an id of abc123 the URL ends "?invitecode=abc123&option=0".
        url=url+uniqueId+"&option=0";

    }

    /**
     * Carries the tapped reward's cost and label through to the response handler; on a network
     * error only a generic toast is shown and nothing opens.
     */
    void checkPointsForReward(final int points, final String name){

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onPointsResponse(response,points,name);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,R.string.error_msg,Toast.LENGTH_LONG).show();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(context).addToRequestQueue(request);

    }
    /**
     * When "success" is not 1, currentPoints stays 0, so any reward with a positive cost gets the
     * toast. A missing key or a context that is not an Activity throws into the catch, which only
     * prints the trace.
     */
    void onPointsResponse(JSONObject response,int points,String name){
        try {
            int currentPoints = 0;
            int success = response.getInt("success");
            if(success==1){
                JSONObject userData = response.getJSONObject("data");
                currentPoints = userData.getInt("total_points");
                CPinitializer application = (CPinitializer) ((Activity)context).getApplication();
                application.setPoints(currentPoints);
            }

            // Equal totals pass: with 600 points and a 600-point reward the conversion screen
            // opens; with 590 it does not.
            if(currentPoints>=points) {

                Intent intent=new Intent(context,ConvertPointsToRewardActivity.class);
                // NO_HISTORY keeps the conversion screen out of the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Both extras go out as strings, so a cost of 600 arrives as "600".
                intent.putExtra("POINTS",""+points);
                intent.putExtra("NAME",""+name);
                context.startActivity(intent);
            }else{
                Toast.makeText(context,R.string.availablerewards_s3,Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AvailableRewardsViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Both fonts are loaded from assets again on every bind.
        Typeface typeface= Typeface.createFromAsset(context.getAssets(),"themefont5.ttf" );
        Typeface typeface2= Typeface.createFromAsset(context.getAssets(),"themefont4.ttf" );

        holder.titleText.setTypeface(typeface2);
        holder.pointsLabelText.setTypeface(typeface);
        holder.amountText.setTypeface(typeface);
        holder.amountLabelText.setTypeface(typeface);
        holder.pointsText.setTypeface(typeface);

        // Names must have at least three space-separated words: "$3 PayPal Cash" gives amount "$3"
        // and title "PayPal Cash". Fewer words throw an index error, and words past the third are
        // dropped.
        String parameters=rewards.get(position).getName();
        String params[]=parameters.split(" ");
        holder.titleText.setText(params[1]+" "+params[2]);
        holder.pointsLabelText.setText(R.string.availablerewards_s1);
        holder.amountText.setText(params[0]);
        holder.amountLabelText.setText(R.string.availablerewards_s2);
        holder.pointsText.setText(""+rewards.get(position).getPoints());

        holder.iconImage.setImageResource(rewards.get(position).getImageResId());

        // The listener uses the position captured at bind time to pick the reward.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPointsForReward(rewards.get(position).getPoints(),rewards.get(position).getName());
            }
        });

    }

    @NonNull
    @Override
    public AvailableRewardsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.s_view_availablerewards,parent,false);
        return new AvailableRewardsViewHolder(view);
    }

    /**
     * Caches the row's views by id so binding does not look them up again.
     */
    public static class AvailableRewardsViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView pointsLabelText;
        TextView amountText;
        TextView amountLabelText;
        TextView pointsText;
        ImageView iconImage;
        CardView cardView;

        public AvailableRewardsViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText=itemView.findViewById(R.id.avr_tv1);
            pointsLabelText=itemView.findViewById(R.id.avr_tv2);
            amountText=itemView.findViewById(R.id.avr_tv3);
            amountLabelText=itemView.findViewById(R.id.avr_tv4);
            pointsText=itemView.findViewById(R.id.avr_tv5);
            iconImage=itemView.findViewById(R.id.avr_iv);
            cardView=itemView.findViewById(R.id.avr_cv);
        }
    }
}
