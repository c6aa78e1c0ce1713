/*
 * Shows in-progress offers as RecyclerView rows. Each row shows the title, the creative image
 * loaded by Glide, and progress as earned/total. When the offer's multiplier is non-zero it also
 * shows a promo block with the amount before the multiplier struck through. Tapping the card or
 * the action button opens SingleOfferFullDetailsActivity with the offer type "inprogress" and the
 * offer itself as extras.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorneno.app.R;
import com.lorneno.app.VolleyHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InProgressOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    /**
     * Sets the row count, and each row reads its data from this list at the bound position.
     */
    ArrayList<Offer> offers;

    public InProgressOffersAdapter(Context context,ArrayList<Offer> offers){
        this.context=context;
        this.offers=offers;
        VolleyHelper.getInstance(context).getImageLoader();
    }
    public static class InProgressViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        TextView payoutText, titleText,earnedText,chipsText1,chipsText2;
        Button actionButton;
        ImageView imageView;
        LinearLayout promosLayout;

        /**
         * Looks up each row's views once per inflated row from cpoffers_offers_in_progress_layout,
         * so binding only sets their content.
         */
        public InProgressViewHolder(View itemView) {
            super(itemView);
            this.card=itemView.findViewById(R.id.offer_single_card);
            this.payoutText=itemView.findViewById(R.id.winner_rank);
            this.titleText=itemView.findViewById(R.id.winner_user_name);
            this.actionButton=itemView.findViewById(R.id.button_cp);
            this.imageView=itemView.findViewById(R.id.winner_image);
            this.earnedText=itemView.findViewById(R.id.winner_date);
            this.chipsText1=itemView.findViewById(R.id.chipstext1);
            this.chipsText2=itemView.findViewById(R.id.chipstext2);
            this.promosLayout=itemView.findViewById(R.id.promos);
        }
       }
    @Override
    public int getItemCount(){
        return offers.size();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){
        // Typefaces are loaded from assets again on every bind; tf and tf4 both use
        // themefont3.ttf.
        Typeface tf=Typeface.createFromAsset(context.getAssets(),"themefont3.ttf");
        Typeface tf2=Typeface.createFromAsset(context.getAssets(),"themefont4.ttf");
        Typeface tf3=Typeface.createFromAsset(context.getAssets(),"themefont5.ttf");
        Typeface tf4=Typeface.createFromAsset(context.getAssets(),"themefont3.ttf");
        ((InProgressViewHolder) holder).actionButton.setTypeface(tf4);
        ((InProgressViewHolder) holder).payoutText.setTypeface(tf);
        ((InProgressViewHolder) holder).titleText.setTypeface(tf2);
        ((InProgressViewHolder) holder).earnedText.setTypeface(tf3);
        ((InProgressViewHolder) holder).chipsText1.setTypeface(tf3);
        ((InProgressViewHolder) holder).chipsText2.setTypeface(tf3);
        ((InProgressViewHolder) holder).promosLayout.setVisibility(View.GONE);
        DecimalFormat df=new DecimalFormat("0.0");
        int amount=offers.get(position).getConvertedValue();
        // amount and earnedAmount feed the progress text: 120 earned of 500 gives the label
        // followed by " 120/500".
        int earnedAmount=offers.get(position).getTotalEarned();
        // The dollar figure is amount divided by 200; 500 gives 2.5, shown as "+$2.5" by the
        // one-decimal format. The payout view is then hidden, so this text is set but not seen.
        Float chips=amount/(float)200;
        ((InProgressViewHolder) holder).payoutText.setText("+$"+df.format(chips));
        ((InProgressViewHolder) holder).payoutText.setVisibility(View.GONE);
        ((InProgressViewHolder) holder).titleText.setText(offers.get(position).getTitle());
        ((InProgressViewHolder) holder).earnedText.setText(context.getString(R.string.cp_customwall_s8)+" "+earnedAmount+"/"+amount);
        int multiplier=offers.get(position).getMultiplier();
        // The promo block was hidden above and is shown again only here, so a recycled row never
        // keeps the promo of an earlier offer.
        if(multiplier!=0){
            ((InProgressViewHolder) holder).promosLayout.setVisibility(View.VISIBLE);
            ((InProgressViewHolder) holder).chipsText1.setText(multiplier +"x "+ context.getString(R.string.cp_customwall_s21));
            // Integer division: amount 500 with multiplier 2 gives 250, but 500 with 3 gives 166,
            // because the fraction is dropped.
            int finalAmount=amount/multiplier;
            // the amount before the multiplier, struck through, followed by the boosted amount
            SpannableString spannableString=new SpannableString(""+finalAmount);
            // The span covers only the number, and being exclusive at both ends it does not spread
            // to the text appended after it.
            spannableString.setSpan(new StrikethroughSpan(),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder= new SpannableStringBuilder();
            builder.append(spannableString);
            builder.append(" "+amount+" "+context.getString(R.string.cp_customwall_s7));
            ((InProgressViewHolder) holder).chipsText2.setText(builder);
        }
        // Glide loads the creative URL, centre-cropped, into the row image, so the old image of a
        // recycled row is replaced.
        Glide.with(context)
                .load(offers.get(position).getCreativeUrl())
                .centerCrop()
                .into( ( (InProgressViewHolder) holder).imageView);
        ((InProgressViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The offer goes as a Serializable extra under "offerdata"; the detail screen
                // reads this key and "offertype".
                Intent intent=new Intent(context,SingleOfferFullDetailsActivity.class);
                intent.putExtra("offertype","inprogress");
                intent.putExtra("offerdata",offers.get(position));
                context.startActivity(intent);
            }
        });
        ((InProgressViewHolder) holder).actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,SingleOfferFullDetailsActivity.class);
                intent.putExtra("offertype","inprogress");
                // Same intent as the card tap, so the button and the card lead to the same detail
                // screen.
                intent.putExtra("offerdata",offers.get(position));
                context.startActivity(intent);
            }
        });

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType){
        // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
        return new InProgressOffersAdapter.InProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cpoffers_offers_in_progress_layout, parent, false));
    }
}
