/*
 * Shows a vertical list of three options, each built from a title string, a description string and
 * an image. Three resource-id arrays are handed to OptionsAdapter, which is bound to a
 * RecyclerView.
 */
package com.lorneno.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DIS_ALL_OPTIONS_Activity extends AppCompatActivity {

/**
 * The arrays are filled in matching order, so position i in each array belongs to the same row.
 */
int[] titleIds, imageIds, descriptionIds;

    private OptionsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dis_all_options_datausage);



        titleIds =new int[]{R.string.misc_s4,R.string.misc_s5,R.string.misc_s6};
        imageIds =new int[]{R.drawable.disimg1,R.drawable.disimg2,R.drawable.disimg3};
        descriptionIds =new int[]{R.string.misc_s10,R.string.misc_s11,R.string.misc_s12};


        recyclerView = findViewById(R.id.cprecview);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The constructor takes titles, then descriptions, then images, which is not the order the
        // fields are declared in.
        adapter = new OptionsAdapter(this,titleIds,descriptionIds,imageIds);
        recyclerView.setAdapter(adapter);

    }
}
