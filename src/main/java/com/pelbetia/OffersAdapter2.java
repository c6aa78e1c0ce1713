/*
 * Binds OfferEvent rows to inflated card layouts. Each bind applies two asset fonts and writes the
 * points text. When divisor is non-zero, it puts a struck-through value equal to points divided by
 * divisor in front of the points. The step text, status label, label colour and card colour are
 * then set from the event's status. Every branch sets all three status properties, so a recycled
 * card never keeps colours from an earlier event.
 */
package com.pelbetia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneno.app.R;
import com.lorneno.app.VolleyHelper;

import java.util.ArrayList;

/**
 * Shows the events passed as allEvents, one card per event. The status text and colours depend
 * on each event's status.
 */
public class OffersAdapter2 extends RecyclerView.Adapter {
    ArrayList<OfferEvent> items = new ArrayList<>();
    Context context;
    /**
     * Zero turns off the struck-through value. Any other value divides the points using integer
     * division.
     */
    int divisor;


    public OffersAdapter2(Context context, ArrayList<OfferEvent> events, ArrayList<OfferEvent> bonusEvents, ArrayList<OfferEvent> allEvents,int divisor) {
        this.context = context;
        VolleyHelper.getInstance(context).getImageLoader();
        // Only allEvents is kept, by reference, so getItemCount reports the size of the caller's
        // list.
        items = allEvents;
        this.divisor = divisor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpoffers_singledetail_tasks_layout,parent,false);
        return new TaskViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Typeface type1 = Typeface.createFromAsset(context.getAssets(),"themefont3.ttf");
        Typeface type2 = Typeface.createFromAsset(context.getAssets(),"themefont5.ttf");

        TaskViewHolder vh = (TaskViewHolder) holder;
        vh.flowText.setTypeface(type1);
        vh.pointsText.setTypeface(type2);
        vh.statusText.setTypeface(type2);
        int pts = items.get(position).getPoints();
        // This plain text is the final result when divisor is 0. Otherwise the block below
        // replaces it.
        vh.pointsText.setText("+"+pts+" "+context.getString(R.string.cp_customwall_s7));

        if(divisor != 0){
            // Integer division truncates. For example, pts 150 with divisor 2 shows a
            // struck-through 75 followed by " +150 " and the points label, while pts 5 with
            // divisor 10 shows a struck-through 0.
            int originalValue = pts/divisor;
            SpannableString spannableString = new SpannableString(""+originalValue);
            spannableString.setSpan(new StrikethroughSpan(),0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString);
            builder.append(" +"+pts+" "+context.getString(R.string.cp_customwall_s7));
            vh.pointsText.setText(builder);
        }

        // The step text is set before the status check because the locked branch replaces it with
        // a fixed string.
        vh.flowText.setText(items.get(position).getUserFlow());
        String status = items.get(position).getStatus();
        // The status must not be null. Matching ignores case, so "Completed" and "COMPLETED" both
        // take this branch.
        if(status.toLowerCase().equals("completed")){
            vh.statusText.setText(context.getString(R.string.cp_customwall_s16));
            vh.statusText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            vh.card.setCardBackgroundColor(context.getResources().getColor(R.color.design_default_color_background));
        }
        else if(status.toLowerCase().equals("locked")){
            vh.statusText.setText(context.getString(R.string.cp_customwall_s18));
            vh.statusText.setTextColor(context.getResources().getColor(R.color.offer_dark_bg));
            vh.flowText.setText(context.getString(R.string.cp_customwall_s19));
            vh.card.setCardBackgroundColor(context.getResources().getColor(R.color.offer_hidden_status));
        }
        else{
            vh.statusText.setText(context.getString(R.string.cp_customwall_s17));
            vh.statusText.setTextColor(context.getResources().getColor(R.color.offer_dark_bg));
            vh.card.setCardBackgroundColor(context.getResources().getColor(R.color.design_default_color_background));
        }
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView flowText,pointsText,statusText;
        CardView card;


        /**
         * The views are looked up once per inflated layout, so onBindViewHolder only sets content
         * on them.
         */
        public TaskViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.offer_single_card);
            pointsText = itemView.findViewById(R.id.winner_rank);
            flowText = itemView.findViewById(R.id.winner_user_name);
            ImageView photo = itemView.findViewById(R.id.winner_image);
            statusText = itemView.findViewById(R.id.winner_date);
        }
    }
}
