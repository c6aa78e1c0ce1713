/*
 * Shows the miscellaneous menu by handing three parallel resource-id arrays to MiscAdapter in a
 * vertical RecyclerView.
 */
package com.lorneno.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MiscFragment extends Fragment {

    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MiscAdapter adapter;

    /**
     * Seven rows; entry i of each array makes one row, and the last row uses misc_s13 as both
     * title and description.
     */
    int[] titles={R.string.misc_s1, R.string.misc_s2, R.string.misc_s3,R.string.misc_s4,R.string.misc_s5,
            R.string.misc_s6,R.string.misc_s13};
    int[] descriptions={R.string.misc_s7, R.string.misc_s8, R.string.misc_s9,R.string.misc_s10,R.string.misc_s11,
            R.string.misc_s12,R.string.misc_s13};
    /**
     * Icons also decide what a tap does in MiscAdapter, so each must be one of the drawables it
     * checks.
     */
    int[] icons={R.drawable.helpus,R.drawable.trackrequest, R.drawable.pointhistory,
            R.drawable.disimg1,R.drawable.disimg2,R.drawable.disimg3,R.drawable.disimg5};



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


         View view= inflater.inflate(R.layout.fragment_misc,container,false);
        //setup adapter for the recyclerView

        recyclerView = view.findViewById(R.id.cprecview);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MiscAdapter(getContext(),titles,descriptions,icons);
        recyclerView.setAdapter(adapter);

         return view;
    }
}
