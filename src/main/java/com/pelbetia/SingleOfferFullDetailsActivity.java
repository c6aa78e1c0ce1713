/*
 * Shows full details for one offer taken from the launching intent. onCreate reads the Offer under
 * "offerdata" and the type under "offertype". It then fills the title, the attribution window and
 * the value, adds a promo block when the multiplier is non-zero, and loads the image. For
 * "inprogress" it changes the headings, shows earned/total and hides the start button; otherwise
 * the button calls g.e.a.c.b with the offer id and opens the tracking URL. Events and bonus events
 * are then listed in a RecyclerView through OffersAdapter2.
 */
package com.pelbetia;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorneno.app.R;

import common.data.AppConfig;

import java.util.ArrayList;

public class SingleOfferFullDetailsActivity extends AppCompatActivity {
    TextView timeLeftText, bonusTaskText, timeHeadingText, valueHeadingText, valueText, headingText;
    TextView chipsText1,chipsText2;
    LinearLayout promosLayout;
    Button submitButton;
    ImageView offerImage;
    int multiplier;
Offer offerData;
RecyclerView recyclerView;
RecyclerView.LayoutManager layoutManager;
OffersAdapter2 adapter;

String offerType;
    ArrayList<OfferEvent>  events;
    ArrayList<OfferEvent> bonusEvents;
    /**
     * Starts empty and is filled in onCreate with the events first, then the bonus events.
     */
    ArrayList<OfferEvent> allItems=new ArrayList<>();
    AppConfig config=new AppConfig();

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpoffers_singleofferfulldetails_activity);
        getSharedPreferences(config.getPrefsName(),MODE_PRIVATE);
        timeLeftText=findViewById(R.id.auction_time_left);
        timeHeadingText=findViewById(R.id.auction_time_heading);
        valueHeadingText=findViewById(R.id.bid_number_of_winners);
        valueText=findViewById(R.id.bid_winamount);
        headingText=findViewById(R.id.activity_heading);
        submitButton=findViewById(R.id.button_submit_bid);
        offerImage=findViewById(R.id.offer_detail_image);
        bonusTaskText=findViewById(R.id.bonus_task);
        promosLayout=findViewById(R.id.promos);
        chipsText1=findViewById(R.id.chipstext1);
        chipsText2=findViewById(R.id.chipstext2);
        // The intent must carry "offerdata": if it is absent, the getMultiplier call on the next
        // line throws a NullPointerException.
        offerData=(Offer)getIntent().getSerializableExtra("offerdata");
        multiplier=offerData.getMultiplier();
        // A missing "offertype" makes the equals check below throw, so every caller must pass one.
        offerType=getIntent().getStringExtra("offertype");
        Typeface tf1=Typeface.createFromAsset(getAssets(), "themefont3.ttf");
        Typeface tf2=Typeface.createFromAsset(getAssets(), "themefont1.ttf");
        Typeface tf3=Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface tf4=Typeface.createFromAsset(getAssets(), "themefont3.ttf");
        submitButton.setTypeface(tf4);
        timeLeftText.setTypeface(tf4);
        timeHeadingText.setTypeface(tf2);
        valueHeadingText.setTypeface(tf2);
        valueText.setTypeface(tf4);
        headingText.setTypeface(tf1);
        bonusTaskText.setTypeface(tf1);
        bonusTaskText.setVisibility(View.GONE);
        chipsText1.setTypeface(tf3);
        chipsText2.setTypeface(tf3);
        headingText.setText(""+offerData.getTitle());
        timeLeftText.setText(""+offerData.getAttributionWindow()+" "+getString(R.string.cp_customwall_s12));
        // For in-progress offers this is overwritten below with the earned/total text.
        valueText.setText(""+offerData.getConvertedValue());
        promosLayout.setVisibility(View.GONE);
        if(multiplier!=0){
            int originalAmount=offerData.getConvertedValue();
            promosLayout.setVisibility(View.VISIBLE);
            chipsText1.setText(multiplier +"x "+getString(R.string.cp_customwall_s21));
            // Integer division of the boosted value: 900 with multiplier 3 gives 300, shown struck
            // through before "900".
            int amount=originalAmount/multiplier;
            // the amount before the multiplier, struck through, followed by the boosted amount
            SpannableString spannableString=new SpannableString(""+amount);
            spannableString.setSpan(new StrikethroughSpan(),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder= new SpannableStringBuilder();
            builder.append(spannableString);
            builder.append(" "+originalAmount+" "+getString(R.string.cp_customwall_s7));
            chipsText2.setText(builder);
        }

        Glide.with(this)
                .load(offerData.getCreativeUrl())
                .centerCrop()
                .into(offerImage);
        // "inprogress" matches the extra that InProgressOffersAdapter sends.
        if(offerType.equals("inprogress")) {
            valueHeadingText.setText(getString(R.string.cp_customwall_s14));
            timeHeadingText.setText(getString(R.string.cp_customwall_s15));
            valueText.setText(""+offerData.getTotalEarned()+"/"+offerData.getConvertedValue());
            submitButton.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                g.e.a.c.b("Clicked_Offer_Started", "offer_id", offerData.getId());
                Intent i = new Intent(Intent.ACTION_VIEW);

                // If no installed app can handle the URL, startActivity throws and the catch shows
                // a toast instead.
                i.setData(Uri.parse(offerData.getTrackingUrl()));

                try {

                    SingleOfferFullDetailsActivity.this.startActivity(i);

                }

                catch (Exception e) {
                    Toast.makeText(SingleOfferFullDetailsActivity.this, "Make sure you have a internet browser app like chroma, firefox installed", Toast.LENGTH_LONG).show();
                }

            }

        });
        events=offerData.getEvents();
        bonusEvents=offerData.getBonusEvents();
        int eventCount=events.size();
        int amount=offerData.getConvertedValue();
        // The bonus label shows only when there are more than 5 events and the value is above
        // 3500: 6 events at 4000 shows it, but 5 events at 4000 does not.
        if(eventCount>5&&amount>3500) {
            bonusTaskText.setVisibility(View.VISIBLE);
        }
        // The events are added before the bonus events, so the combined list keeps that order.
        for(int i=0;i<events.size();i++){
            allItems.add(events.get(i));
        }
        for(int i=0;i<bonusEvents.size();i++){
            allItems.add(bonusEvents.get(i));
        }
        recyclerView=findViewById(R.id.recylerview1);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets both lists separately, the combined list and the multiplier, so it can
        // show each section and the boosted amounts.
        adapter=new OffersAdapter2(this,offerData.getEvents(),offerData.getBonusEvents(),allItems,multiplier);
        recyclerView.setAdapter(adapter);

    }
}
