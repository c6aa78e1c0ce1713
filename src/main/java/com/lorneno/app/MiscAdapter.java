/*
 * Renders a menu of help, history and legal entries from three parallel arrays of resource ids
 * indexed by position. A tap picks its action by matching the row's icon drawable. Help and
 * data-deletion rows open an email chooser whose subject carries the stored country code and
 * unique id. Other known icons start an activity, and an unknown icon does nothing.
 */
package com.lorneno.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.data.AppConfig;

public class MiscAdapter extends RecyclerView.Adapter<MiscAdapter.MiscViewHolder> {
    Context context;
    /**
     * Parallel arrays: row i uses titles[i], descriptions[i] and icons[i]. The count comes from
     * titles, so the other two must be at least as long.
     */
    int[] titles;
    int[] descriptions;
    int[] icons;
    AppConfig config=new AppConfig();
    String countryCode;
    String uniqueId;
    SharedPreferences prefs;
    public MiscAdapter(Context context, int[] titles, int[] descriptions, int[] icons){
        this.context=context;
        this.titles=titles;
        this.descriptions=descriptions;
        this.icons=icons;

        prefs=context.getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // Country defaults to "US" and id to "0" when nothing is stored; both are read once when
        // the adapter is built.
        countryCode = prefs.getString("Country_code", "US");
        uniqueId = prefs.getString("uniqueid","0");

    }
    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(@NonNull MiscViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        Typeface typeface= Typeface.createFromAsset(context.getAssets(),"themefont5.ttf" );
        Typeface typeface2= Typeface.createFromAsset(context.getAssets(),"themefont4.ttf" );

        holder.titleText.setTypeface(typeface);
        holder.subtitleText.setTypeface(typeface2);
        holder.titleText.setText(titles[position]);
        holder.subtitleText.setText(descriptions[position]);
        holder.iconImage.setImageResource(icons[position]);

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions follow the icon, not the position, so reordering the arrays keeps each
                // row's behaviour.
                if(icons[position]==R.drawable.helpus){

                    Intent emailIntent=new Intent(Intent.ACTION_SEND);

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"userhelp@rewards.example"});

                    // With "US" and id abc123 the subject is "App Ver: 16US abc123", since the
                    // empty string adds no space after the version.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"App Ver: 16"+""+countryCode+" "+uniqueId);
                    emailIntent.setType("plain/text");
                    context.startActivity(Intent.createChooser(emailIntent,"Contact For Help"));

                }else if(icons[position]==R.drawable.disimg5){

                    Intent emailIntent=new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"userhelp@rewards.example"});
                    // Same address and subject as the help row, plus a deletion suffix and a
                    // prefilled body.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Ver: 16" + "" + countryCode + " " + uniqueId +" Data Deletion Request");
                    emailIntent.putExtra(Intent.EXTRA_TEXT,"I kindly request that you delete my data.");
                    emailIntent.setType("plain/text");

                    context.startActivity(Intent.createChooser(emailIntent,"Contact For Help"));

                }else if(icons[position]==R.drawable.pointhistory){
                    // Point history and cash-out tracking open their own screens without extras.
                    context.startActivity(new Intent(context,UserEarningActivity.class));

                }else if(icons[position]==R.drawable.trackrequest){
                    context.startActivity(new Intent(context,UserCashOutsActivity.class));
                }

                else if(icons[position]==R.drawable.disimg1){
                    context.startActivity(new Intent(context, Dis_UserPrivacyActivity.class));

                }else if(icons[position]==R.drawable.disimg2){
                    context.startActivity(new Intent(context,Dis_UserTerms_Activity.class));

                }else if(icons[position]==R.drawable.disimg3){
                    context.startActivity(new Intent(context, Dis_DataActivity.class));
                }

            }
        });

    }

    @NonNull
    @Override
    public MiscViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.s_view_todo,parent,false);
        return new MiscViewHolder(view);
    }

    /**
     * Holds the row's two texts, icon and clickable container, shared with the s_view_todo layout.
     */
    public static class MiscViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        ImageView iconImage;
        RelativeLayout cardLayout;
        public MiscViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText=itemView.findViewById(R.id.t1_sview);
            subtitleText=itemView.findViewById(R.id.t2_sview);
            iconImage=itemView.findViewById(R.id.img_sview);
            cardLayout=itemView.findViewById(R.id.sviewcard);
        }
    }
}
