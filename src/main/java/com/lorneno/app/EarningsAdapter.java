/*
 * Shows a points history in a RecyclerView, one card per transaction. The constructor resolves the
 * "spent" and "earned" labels once. Each bind reads the transaction's adjustment and time, then
 * picks the label from the adjustment's sign. onCreateViewHolder inflates the card, and the holder
 * caches its two text views. The list is kept by reference, so changes to it appear only after the
 * usual RecyclerView notify calls.
 */
package com.lorneno.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.data.Transaction;

import java.util.ArrayList;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsViewHolder> {

    Context context;
    ArrayList<Transaction> earnings;
    /**
     * Both labels are read from resources in the constructor and reused on every bind instead of
     * being looked up per row.
     */
    String spentLabel, earnedLabel;

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    public EarningsAdapter(Context context, ArrayList<Transaction> earnings) {
        this.context = context;
        this.earnings = earnings;
        VolleyHelper.getInstance(context).getImageLoader();
        this.context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);

        spentLabel = this.context.getResources().getString(R.string.userearning_s2);
        earnedLabel = this.context.getResources().getString(R.string.userearning_s3);

    }

    @Override
    public void onBindViewHolder(EarningsViewHolder holder, final int position) {
        Typeface textFont5 = Typeface.createFromAsset(context.getAssets(), "themefont5.ttf");

        String pointsAdjustment = earnings.get(position).getPointsAdjustment();
        String cardTime = earnings.get(position).getTime();

        holder.dateText.setTypeface(textFont5);
        holder.amountText.setTypeface(textFont5);

        // Any '-' anywhere in the adjustment string marks a spend. For example, "-50" gets the
        // spent label and "25" gets the earned label. Both branches show the adjustment text
        // unchanged; only the label before the time differs.
        if(pointsAdjustment.contains("-")) {
            // The time string is shown exactly as stored, with " UTC" appended; no conversion
            // happens here.
            holder.dateText.setText(spentLabel + " " + cardTime + " UTC");
            holder.amountText.setText(pointsAdjustment);
        }

        else {
            holder.dateText.setText(earnedLabel + " " + cardTime + " UTC");
            holder.amountText.setText(pointsAdjustment);
        }
    }

    @NonNull
    @Override
    public EarningsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_view_userearning, parent, false);

        return new EarningsViewHolder(itemView);
    }


    public static class EarningsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView amountText;

        /**
         * These ids are resolved inside the earnings card layout, so each holder caches its own
         * two views.
         */
        public EarningsViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.uco_card_t1);
            amountText = itemView.findViewById(R.id.uco_card_t2);
        }
    }
}
