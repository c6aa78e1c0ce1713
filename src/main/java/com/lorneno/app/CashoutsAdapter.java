/*
 * Shows cash-out entries in a RecyclerView, one card per entry. onCreateViewHolder inflates the
 * card layout, and the holder looks up its three text views once. onBindViewHolder then fills
 * those views from the entry at the given position. The adapter stores the caller's list
 * reference, so the item count and contents follow that list, and changes appear only after the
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

import common.data.CashOutEntry;

import java.util.ArrayList;

public class CashoutsAdapter extends RecyclerView.Adapter<CashoutsAdapter.CashoutViewHolder> {

    Context context;
    ArrayList<CashOutEntry> cashouts;

    @Override
    public int getItemCount() {
        // The count comes straight from the stored list, so a null list would throw here.
        return cashouts.size();
    }

    public CashoutsAdapter(Context context, ArrayList<CashOutEntry> cashouts) {
        this.context = context;
        this.cashouts = cashouts;
        VolleyHelper.getInstance(context).getImageLoader();
        this.context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(CashoutViewHolder holder, final int position) {

        // The typeface is rebuilt from the asset on every bind and then applied to all three views
        // of the row.
        Typeface textFont5 = Typeface.createFromAsset(context.getAssets(), "themefont5.ttf");

        holder.titleView.setTypeface(textFont5);
        holder.valueView.setTypeface(textFont5);
        holder.statusView.setTypeface(textFont5);

        String rewardLabel = context.getResources().getString(R.string.usercashouts_s3);
        String statusLabel = context.getResources().getString(R.string.usercashouts_s4);

        // The title is the localized label, a space, then the entry name. For example, a label
        // "Reward:" and the name "Gift card" give "Reward: Gift card".
        holder.titleView.setText(rewardLabel + " " + cashouts.get(position).getName());

        // The amount is shown as the entry returns it, with no label and no formatting.
        holder.valueView.setText(cashouts.get(position).getAmount());

        holder.statusView.setText(statusLabel + " " + cashouts.get(position).getStatus());
    }

    @NonNull
    @Override
    public CashoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_view_usercashouts, parent, false);

        return new CashoutViewHolder(itemView);
    }


    public static class CashoutViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView valueView;
        public TextView statusView;

        /**
         * Views are resolved once per holder, so a bind only has to set fonts and text.
         */
        public CashoutViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.uco_card_t1);
            valueView = itemView.findViewById(R.id.uco_card_t2);
            statusView = itemView.findViewById(R.id.uco_card_t3);
        }
    }
}
