/*
 * Builds the available-rewards page from a fixed set of ten PayPal and Amazon offers shown in a
 * vertical RecyclerView through AvailableRewardsAdapter. It reads the saved country code to decide
 * whether the instruction text is shown. The history button moves the host activity's ViewPager to
 * another page.
 */
package com.lorneno.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.data.AppConfig;
import core.data.RewardItem;

import java.util.ArrayList;

public class AvailableRewardsFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    AvailableRewardsAdapter adapter;
    ArrayList<RewardItem> rewards=new ArrayList<>();
    Button historyButton;
    AppConfig config=new AppConfig();
    SharedPreferences prefs;
    String countryCode;
    TextView instructionText;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_availablerewards,container,false);
        recyclerView=view.findViewById(R.id.cpreclist);
        historyButton=view.findViewById(R.id.requesthistorybutton);
        instructionText=view.findViewById(R.id.cprec_instruct);
        instructionText.setVisibility(View.GONE);
        prefs=getContext().getSharedPreferences(config.getPrefsName(),Context.MODE_PRIVATE);
        // No saved country counts as "US", so the instruction text is shown in that case.
        countryCode = prefs.getString("Country_code", "US");
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs the hosting activity to hold a ViewPager with this id; item 4 is its fifth
                // page, zero-based, scrolled to smoothly.
                ViewPager pager=((Activity)getContext()).findViewById(R.id.cp_pager1);
                pager.setCurrentItem(4,true);
            }
        });

        // Only these seven country codes show the instruction; it stays hidden for every other
        // code.
        if(countryCode.equals("US") || countryCode.equals("GB") ||countryCode.equals("CA") ||countryCode.equals("DE") || countryCode.equals("FR") || countryCode.equals("IT")  || countryCode.equals("AU")){
            instructionText.setVisibility(View.VISIBLE);
        }
        // Each name follows the "amount brand kind" form the adapter splits on spaces; the second
        // argument is the point cost.
        RewardItem r1=new RewardItem("$3 PayPal Cash",600,R.drawable.rewardpaypal);
        RewardItem r2=new RewardItem("$10 PayPal Cash",1700,R.drawable.rewardpaypal);
        RewardItem r3=new RewardItem("$30 PayPal Cash",4500,R.drawable.rewardpaypal);
        RewardItem r4=new RewardItem("$1 Amazon Card",250,R.drawable.rewardamazon);
        RewardItem r5=new RewardItem("$3 Amazon Card",600,R.drawable.rewardamazon);
        RewardItem r6=new RewardItem("$10 Amazon Card",1700,R.drawable.rewardamazon);
        RewardItem r7=new RewardItem("$30 Amazon Card",4500,R.drawable.rewardamazon);
        RewardItem r8=new RewardItem("$5 PayPal Cash",1000,R.drawable.rewardpaypal);
        RewardItem r9=new RewardItem("$5 Amazon Card",1000,R.drawable.rewardamazon);
        RewardItem r10=new RewardItem("$1 PayPal Cash",250,R.drawable.rewardpaypal);
        // The view is made again each time the page comes back, so the list starts anew.
        rewards.clear();
        // PayPal offers first, by rising amount ($1, $3, $5, $10, $30), then the Amazon cards in
        // the same order.
        rewards.add(r10);
        rewards.add(r1);
        rewards.add(r8);
        rewards.add(r2);
        rewards.add(r3);

        rewards.add(r4);
        rewards.add(r5);
        rewards.add(r9);
        rewards.add(r6);
        rewards.add(r7);



        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, so later changes to rewards show up on its next
        // bind.
        adapter = new AvailableRewardsAdapter(getContext(),rewards);
        recyclerView.setAdapter(adapter);

        return view;
    }


}
