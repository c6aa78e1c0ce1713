/*
 * Shows the activity_custom_offerwall_load layout on creation and does nothing else: no views,
 * listeners or data are set up here.
 */
package com.pelbetia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorneno.app.R;

public class CustomOfferwallLoadActivity extends AppCompatActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_offerwall_load);
	}

}
