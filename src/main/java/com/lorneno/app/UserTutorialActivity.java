/*
 * Shows a tutorial screen. It applies three asset fonts to a title, a subtitle and eight text
 * rows, installs the layout toolbar as the action bar, and trims the rows according to the stored
 * country code.
 */
package com.lorneno.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.data.AppConfig;

public class UserTutorialActivity extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences prefs;
    String countryCode;

    TextView titleText;
    TextView subtitleText;
    TextView tutorialText1;
    TextView tutorialText2;
    TextView tutorialText3;
    TextView tutorialText4;
    TextView tutorialText5;
    TextView tutorialText6;
    TextView tutorialText7;
    TextView tutorialText8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertutorial);
        toolbar = findViewById(R.id.cp_tbr1);
        AppConfig config = new AppConfig();
        prefs = getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);
        // Defaults to "US" when no code is stored, so all eight rows show if
        // UserMakeAccountActivity's country lookup never saved one.
        countryCode = prefs.getString("Country_code","US");

        // Typeface.createFromAsset throws if a font file is missing from assets, so all three
        // files must be bundled.
        Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "themefont5.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), "themefont4.ttf");
        Typeface typeFace3 = Typeface.createFromAsset(getAssets(), "themefont3.ttf");
        titleText = findViewById(R.id.cp_txtv1);
        subtitleText = findViewById(R.id.cp_txtv2);

        tutorialText1 = findViewById(R.id.ut_tv1);
        tutorialText2 = findViewById(R.id.ut_tv2);
        tutorialText3 = findViewById(R.id.ut_tv3);
        tutorialText4 = findViewById(R.id.ut_tv4);
        tutorialText5 = findViewById(R.id.ut_tv5);
        tutorialText6 = findViewById(R.id.ut_tv6);
        tutorialText7 = findViewById(R.id.ut_tv7);
        tutorialText8 = findViewById(R.id.ut_tv8);

        titleText.setTypeface(typeFace2);
        subtitleText.setTypeface(typeFace1);
        tutorialText1.setTypeface(typeFace1);
        tutorialText2.setTypeface(typeFace1);
        tutorialText3.setTypeface(typeFace1);
        // Rows 4 and 5 use the third typeface, while the other rows and the subtitle use the
        // first.
        tutorialText4.setTypeface(typeFace3);
        tutorialText5.setTypeface(typeFace3);
        tutorialText6.setTypeface(typeFace1);
        tutorialText7.setTypeface(typeFace1);
        tutorialText8.setTypeface(typeFace1);

        // setSupportActionBar throws IllegalStateException if the theme already supplies an action
        // bar, so using this layout toolbar depends on a theme without one.
        setSupportActionBar(toolbar);
        // Rows 5 to 8 stay visible only for "US", the default. Any other code hides them.
        if(!countryCode.equals("US")){
            tutorialText5.setVisibility(View.GONE);
            tutorialText6.setVisibility(View.GONE);
            tutorialText7.setVisibility(View.GONE);
            tutorialText8.setVisibility(View.GONE);
        }
    }
}
