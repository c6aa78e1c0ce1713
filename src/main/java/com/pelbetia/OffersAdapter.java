/*
 * Binds a list of Offer objects to RecyclerView rows, one card per offer. onCreateViewHolder
 * inflates the card layout and wraps it in an OfferViewHolder that caches the card's child views.
 * onBindViewHolder fills those views for one position and turns the offer's converted points into
 * a dollar payout. When the offer has a nonzero multiplier, it also shows the value and payout
 * from before the boost, struck through, next to the boosted ones. Tapping a card opens
 * SingleOfferFullDetailsActivity with that offer.
 */
package com.pelbetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorneno.app.R;
import com.lorneno.app.VolleyHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The constructor keeps this reference without copying the list, and every count and bind
     * reads the list directly.
     */
    ArrayList<Offer> offers;

    public OffersAdapter(Context context, ArrayList<Offer> offers) {
        this.context = context;
        this.offers = offers;
        VolleyHelper.getInstance(context).getImageLoader();
    }

    /**
     * Looks up each child view once per inflated card, so later binds of a recycled row do not
     * search the view tree again.
     */
    public static class OfferViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView payoutText;
        TextView titleText;
        TextView instructionText;
        ImageView image;
        TextView valueText;
        TextView chipsText1,chipsText2;
        LinearLayout promoLayout;

        public OfferViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.offer_single_card);
            payoutText = itemView.findViewById(R.id.winner_rank);
            titleText = itemView.findViewById(R.id.winner_user_name);
            instructionText = itemView.findViewById(R.id.winner_tickets_bid);
            image = itemView.findViewById(R.id.winner_image);
            valueText = itemView.findViewById(R.id.winner_date);
            chipsText1 = itemView.findViewById(R.id.chipstext1);
            chipsText2 = itemView.findViewById(R.id.chipstext2);
            promoLayout=itemView.findViewById(R.id.promos);
        }
    }

    @Override
    public int getItemCount() {
        // The row count always equals the current size of the held list.
        return offers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // All four typefaces are loaded from assets on every bind; both chip texts share the value
        // font.
        Typeface eventfont = Typeface.createFromAsset(context.getAssets(), "themefont3.ttf");
        Typeface eventdatefont = Typeface.createFromAsset(context.getAssets(), "themefont4.ttf");
        Typeface usernamefont = Typeface.createFromAsset(context.getAssets(), "themefont1.ttf");
        Typeface offervaluefont = Typeface.createFromAsset(context.getAssets(), "themefont5.ttf");

        final OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
        offerViewHolder.payoutText.setTypeface(eventfont);
        offerViewHolder.titleText.setTypeface(usernamefont);
        offerViewHolder.instructionText.setTypeface(eventdatefont);
        offerViewHolder.valueText.setTypeface(offervaluefont);
        offerViewHolder.chipsText1.setTypeface(offervaluefont);
        offerViewHolder.chipsText2.setTypeface(offervaluefont);
        // Hidden on every bind because a recycled holder may still show the promo chips from an
        // earlier boosted offer; without this reset a plain offer would keep them.
        offerViewHolder.promoLayout.setVisibility(View.GONE);

        // One digit after the point, so 600 points becomes 600 / 200 = 3.0 and is shown as
        // "+$3.0".
        DecimalFormat df = new DecimalFormat("0.0");
        int convertedCodePromoValue=offers.get(position).getConvertedValue();
        // 200 points make one dollar
        float payoutValue = (float) convertedCodePromoValue /200;
        offerViewHolder.payoutText.setText("+$"+df.format(payoutValue));
        offerViewHolder.titleText.setText(offers.get(position).getTitle());
        offerViewHolder.instructionText.setText(context.getString(R.string.cp_customwall_s5));
        // The plain value line is the label, the raw point value, then the unit string; the
        // boosted branch below overwrites it.
        offerViewHolder.valueText.setText(context.getString(R.string.cp_customwall_s6)+" "+convertedCodePromoValue+" "+
                context.getString(R.string.cp_customwall_s7));
        int multi=offers.get(position).getMultiplier();
        // A multiplier of zero means no boost, so the plain texts set above stay as they are.
        if (multi!=0)
        {
            // Show the value before the multiplier struck through next to the boosted value
            offerViewHolder.promoLayout.setVisibility(View.VISIBLE);
            offerViewHolder.chipsText1.setText(multi + "x " + context.getString(R.string.cp_customwall_s21));
            // Integer division gives the points before the boost: 600 with multiplier 2 shows 300
            // struck through, and 500 with multiplier 3 shows 166.
            SpannableString text = new SpannableString("" + convertedCodePromoValue / multi);
            text.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder cs = new SpannableStringBuilder();
            cs.append(context.getString(R.string.cp_customwall_s6)+" ");
            cs.append(text);
            cs.append(" " + convertedCodePromoValue+" "+
                    context.getString(R.string.cp_customwall_s7));
            offerViewHolder.valueText.setText(cs);

            // The payout before the boost is the dollar payout divided by the multiplier, so 3.0
            // with multiplier 2 reads "$1.5" struck through, followed by "+$3.0".
            String $earned = df.format(payoutValue / multi);
            SpannableString s1 = new SpannableString("$" + $earned);
            s1.setSpan(new StrikethroughSpan(), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder cs2 = new SpannableStringBuilder();
            cs2.append(s1);
            cs2.append(" +$" + df.format(payoutValue));
            offerViewHolder.payoutText.setText(cs2);
        }

        // Glide fetches the creative image asynchronously and center-crops it into the row's image
        // view.
        Glide.with(context)
                .load(offers.get(position).getCreativeUrl())
                .centerCrop()
                .into(offerViewHolder.image);

        // The listener captures the position from this bind and reads the offer at that index only
        // when the card is tapped.
        offerViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleOfferFullDetailsActivity.class);
                intent.putExtra("offertype","new");
                intent.putExtra("offerdata",offers.get(position));
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpoffers_single_layout, parent, false);

        OfferViewHolder holder = new OfferViewHolder(v);

        return holder;
    }
}
