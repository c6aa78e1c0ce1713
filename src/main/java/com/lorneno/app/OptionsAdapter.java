/*
 * Adapter for a list of option rows on the s_view_todo layout, bound from parallel arrays of
 * title, description and icon resource ids. A tap opens the privacy, terms or data screen, chosen
 * by the row's icon. Rows with any other icon do nothing when tapped.
 */
package com.lorneno.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.TodoViewHolder>{
    Context context;
    /**
     * Row i uses titles[i], descriptions[i] and icons[i].
     */
    int[] titles;
    int[] descriptions;
    int[] icons;

    public OptionsAdapter(Context context,int[] titles, int[] descriptions, int[] icons){
        this.context=context;
        this.titles=titles;
        this.descriptions=descriptions;
        this.icons=icons;



    }
    @Override
    public int getItemCount() {
        // The count comes from titles alone, so the description and icon arrays must be at least
        // that long.
        return titles.length;
    }

    @Override
    public void onBindViewHolder(@NonNull TodoViewHolder holder, final int position) {

        // Fonts are created from assets on every bind, as in the other adapters.
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),"themefont5.ttf" );
        Typeface typeface2=Typeface.createFromAsset(context.getAssets(),"themefont4.ttf" );

        holder.titleText.setTypeface(typeface);
        holder.subtitleText.setTypeface(typeface2);
        holder.titleText.setText(titles[position]);
        holder.subtitleText.setText(descriptions[position]);
        holder.iconImage.setImageResource(icons[position]);
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the drawable id, so the same icon always opens the same screen wherever
                // the row sits.
                if(icons[position]==R.drawable.disimg1){
                    context.startActivity(new Intent(context,Dis_UserPrivacyActivity.class));

                }else if(icons[position]==R.drawable.disimg2){
                    context.startActivity(new Intent(context,Dis_UserTerms_Activity.class));

                }else if(icons[position]==R.drawable.disimg3){
                    context.startActivity(new Intent(context,Dis_DataActivity.class));
                }

            }
        });
    }

    @NonNull
    @Override
    public TodoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.s_view_todo,parent,false);
        return new TodoViewHolder(view);
    }

    /**
     * Caches the row's texts, icon and clickable container found in s_view_todo.
     */
    public static class TodoViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public TextView subtitleText;
        ImageView iconImage;
        RelativeLayout cardLayout;

        public TodoViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText=itemView.findViewById(R.id.t1_sview);
            subtitleText=itemView.findViewById(R.id.t2_sview);
            iconImage=itemView.findViewById(R.id.img_sview);
            cardLayout=itemView.findViewById(R.id.sviewcard);
        }
    }
}
