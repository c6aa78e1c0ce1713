/*
 * Shows the static activity_dis_userterms layout and has no logic of its own.
 */
package com.lorneno.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Dis_UserTerms_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_userterms);
    }
}
