/*
 * Lets a user enter someone else's referral code once and collect the reward points. onCreateView
 * loads the messages, the progress dialog, the preferences and the views. onActivityCreated uses
 * those, so it must run afterwards. The saved "firstRef" value decides whether the entry form or
 * the done message shows. A valid tap goes through two chained GET requests. submitCode asks the
 * referral server about the code, handleResponse reads its requestCode, and on 1 requestPoints
 * asks the points server to add points. Only that second request's success saves "firstRef" and
 * "invitation_done" and hides the form for good.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralFragment extends Fragment {

    EditText codeInput;
    Button submitButton;
    TextInputLayout inputLayout;
    TextView infoText1, infoText2, titleText, subtitleText;
    /**
     * One dialog serves both requests. It is shown before each request goes out and hidden in
     * every success and error callback.
     */
    ProgressDialog progressDialog;

    String url;
    String progressMessage, emptyInputMessage, ownCodeMessage, tooLongMessage, invalidCodeMessage, waitingMessage, successMessage, errorMessage;
    /**
     * Set by submitCode and read only when requestPoints succeeds, so it carries the submitted
     * code across the two chained requests.
     */
    String pendingReferral;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AppConfig config = new AppConfig();

    /**
     * Runs only when the referral server answered with requestCode 1. It switches the shared
     * dialog to the waiting message, which stays set for any later showing because nothing
     * restores the original message.
     */
    void requestPoints() {

        progressDialog.setMessage(waitingMessage);
        progressDialog.show();

        // The point amount is fixed in the query. The user id comes from preferences, defaulting
        // to "0" when absent.
        String pointsUrl = "https://points.example/default/surveys_adjustpoints?points=10&uniquecode=" + prefs.getString("uniqueid", "0");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, pointsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialog.hide();

                if(getContext() != null) {
                    Toast.makeText(getContext(), successMessage, Toast.LENGTH_LONG).show();
                }

                // Success writes both keys in one synchronous commit. On the next visit "firstRef"
                // is no longer "none", so onActivityCreated keeps the form hidden.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("invitation_done", 1);
                prefsEditor.putString("firstRef", pendingReferral);
                prefsEditor.commit();

                // Hides the form and shows the done message, the same state onActivityCreated
                // produces for a user who has already been referred.
                codeInput.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                infoText1.setVisibility(View.GONE);
                infoText2.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.hide();

                if(getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Timeout comes from the app config, with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1.0f));
        // Volley delivers both callbacks on the main thread, so they may touch views and the
        // dialog directly.
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    void submitCode(final String code) {

        final String uniqueCode = prefs.getString("uniqueid", "0");
        // Saved before the request so the later points step can store exactly this code.
        pendingReferral = code;

        progressDialog.show();

        // The code is URI-encoded as a path segment, and the user id is appended as stored.
        url = "https://referrals.example/_ah/api/handlert/v1/object/" + Uri.encode(code) + "/" + uniqueCode;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialog.hide();

                // The response is turned back into a string and reparsed by handleResponse.
                handleResponse(response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.hide();

                if(getContext() != null) {
                    Toast.makeText(getContext(), "Try Again!", Toast.LENGTH_LONG).show();
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 1, 1.0f));
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * A requestCode of 0 shows the invalid-code toast, and 1 starts the points request. Any other
     * value, a missing key or a parse failure ends silently, and by then the dialog is already
     * hidden.
     */
    void handleResponse(String jsonString) {
        try {
            JSONObject response = new JSONObject(jsonString);

            int result = response.getInt("requestCode");

            if(result == 0) {
                if(getContext() != null) {
                    Toast.makeText(getContext(), invalidCodeMessage, Toast.LENGTH_LONG).show();
                }
            }

            else if(result == 1) {
                requestPoints();
            }

        } catch (JSONException e) { }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing key yields "null", which differs from "none". The form therefore appears only
        // when the stored value is exactly "none".
        String firstRef = prefs.getString("firstRef", "null");

        if(firstRef.equals("none")) {
            codeInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            infoText1.setVisibility(View.VISIBLE);
            infoText2.setVisibility(View.GONE);
        }

        else {
            codeInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            infoText1.setVisibility(View.GONE);
            infoText2.setVisibility(View.VISIBLE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty input, the user's own id, then length. Only input
                // that passes all three is sent.
                String uniqueCode = prefs.getString("uniqueid", "0");
                String enteredCode = codeInput.getText().toString().trim();

                // The text is trimmed first, so input made only of spaces counts as empty.
                if(enteredCode.equals("") || enteredCode.equals(" ")) {
                    Toast.makeText(getContext(), emptyInputMessage, Toast.LENGTH_LONG).show();
                }

                else if(enteredCode.equals(uniqueCode)) {
                    Toast.makeText(getContext(), ownCodeMessage, Toast.LENGTH_LONG).show();
                }

                else if(enteredCode.length() > 7) {
                    Toast.makeText(getContext(), tooLongMessage, Toast.LENGTH_LONG).show();
                }

                else {
                    submitCode(enteredCode);
                }
            }
        });
    }

    /**
     * Sets up every field that onActivityCreated and the request callbacks later read.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        progressMessage = getResources().getString(R.string.putreferral_s7);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(progressMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog can't be dismissed by the user, so it stays up until a request callback hides
        // it.
        progressDialog.setCancelable(false);

        emptyInputMessage = getResources().getString(R.string.putreferral_s8);
        ownCodeMessage = getResources().getString(R.string.putreferral_s9);
        tooLongMessage = getResources().getString(R.string.putreferral_s10);
        invalidCodeMessage = getResources().getString(R.string.putreferral_s11);
        waitingMessage = getResources().getString(R.string.putreferral_s12);
        successMessage = getResources().getString(R.string.putreferral_s13);
        errorMessage = getResources().getString(R.string.error_msg);

        Typeface textFont5 = Typeface.createFromAsset(getContext().getAssets(), "themefont5.ttf");
        Typeface textFont4 = Typeface.createFromAsset(getContext().getAssets(), "themefont4.ttf");

        // These preferences supply the user id for both URLs and hold the referral state that
        // onActivityCreated reads.
        prefs = this.getContext().getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);

        View rootView = inflater.inflate(R.layout.fragment_putreferral, container, false);

        codeInput = rootView.findViewById(R.id.cp_uienter);
        submitButton = rootView.findViewById(R.id.cp_subbut);
        inputLayout = rootView.findViewById(R.id.cp_itw);
        infoText1 = rootView.findViewById(R.id.cp_ii1);
        infoText2 = rootView.findViewById(R.id.cp_ii2);
        titleText = rootView.findViewById(R.id.cp_txtv1);
        subtitleText = rootView.findViewById(R.id.cp_txtv2);

        titleText.setTypeface(textFont4);
        subtitleText.setTypeface(textFont5);
        infoText1.setTypeface(textFont5);
        infoText2.setTypeface(textFont5);

        return rootView;
    }

}
