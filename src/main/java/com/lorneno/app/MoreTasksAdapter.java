/*
 * Shows a list of extra task offers as colored cards, each with a title, a reward line, an
 * instruction and a remote banner image. The constructor gets the shared Volley image loader, and
 * every bind hands that loader to the card's NetworkImageView. Card backgrounds cycle through a
 * fixed palette by position. Tapping a card opens the offer's URL with an ACTION_VIEW intent. If
 * no app can take that intent, a toast is shown instead.
 */
package com.lorneno.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.github.captain_miao.optroundcardview.OptRoundCardView;

import common.data.AppConfig;
import common.data.Offer;

import java.util.ArrayList;

public class MoreTasksAdapter extends RecyclerView.Adapter<MoreTasksAdapter.MoreTasksViewHolder> {

    Context context;
    ArrayList<Offer> items;
    /**
     * This single loader from the shared VolleyHelper is passed to every banner, so all rows fetch
     * images through the same loader.
     */
    ImageLoader requestQueue;

    /**
     * Card background palette; rows cycle through it by adapter position.
     */
    String[] colors = {"#e2f2c4", "#ffdbc6", "#f4dff7", "#dfecf7", "#fffec3"};

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MoreTasksAdapter(Context context, ArrayList<Offer> items) {
        this.context = context;
        this.items = items;
        // AppConfig supplies the shared-preferences file name used below.
        AppConfig config = new AppConfig();
        requestQueue = VolleyHelper.getInstance(context).getImageLoader();
        this.context.getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MoreTasksViewHolder holder, final int position) {

        // Three typefaces are loaded from assets on every bind: one each for the title, the reward
        // line and the instructions.
        Typeface textFont5 = Typeface.createFromAsset(context.getAssets(), "themefont5.ttf");
        Typeface textFont4 = Typeface.createFromAsset(context.getAssets(), "themefont4.ttf");
        Typeface textFont3 = Typeface.createFromAsset(context.getAssets(), "themefont3.ttf");

        holder.titleView.setTypeface(textFont3);
        holder.subtitleView.setTypeface(textFont4);
        holder.instructionView.setTypeface(textFont5);

        holder.titleView.setText(items.get(position).getTitle());

        String reward = context.getResources().getString(R.string.putreferral_s2);
        // The reward line is the offer's reward value, a space, then a localized suffix.
        holder.subtitleView.setText(items.get(position).getReward() + " " + reward);
        holder.instructionView.setText(items.get(position).getInstruction());
        // NetworkImageView starts loading the URL through the shared loader. A recycled card
        // switches to the new URL.
        holder.bannerImage.setImageUrl(items.get(position).getImageUrl(), requestQueue);

        // The color index is the position modulo the palette size. For example, position 7 gives 7
        // % 5 = 2, which is "#f4dff7", so colors repeat every five rows.
        int currentColor = position % colors.length;
        holder.card.setCardBackgroundColor(Color.parseColor(colors[currentColor]));

        // A fresh listener is set on each bind, replacing the one left on a recycled card.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL is taken from the list at click time, using the position captured when
                // the row was bound; the SuppressLint annotation on this method covers that
                // capture.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                // startActivity throws when no installed app handles the view intent. The catch
                // turns that into a long toast.
                try {
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    if (context != null) {
                        Toast.makeText(context, "Please make sure you have a browser app installed like Chrome.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public MoreTasksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_view_moreusertasks, parent, false);

        return new MoreTasksViewHolder(itemView);
    }


    public static class MoreTasksViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public TextView instructionView;
        OptRoundCardView card;
        NetworkImageView bannerImage;

        /**
         * Card, texts, banner and instructions are resolved once per holder, so binding only sets
         * values.
         */
        public MoreTasksViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.mut_card1);
            titleView = itemView.findViewById(R.id.uco_card_t1);
            subtitleView = itemView.findViewById(R.id.uco_card_t2);
            bannerImage = itemView.findViewById(R.id.mut_nimgv);
            instructionView = itemView.findViewById(R.id.mut_inst);
        }
    }
}
