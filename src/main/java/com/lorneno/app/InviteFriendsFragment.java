/*
 * Shows the user's invite code, how many friends they invited and the points earned from them, and
 * lets them share an invite or refresh those numbers. onCreateView must run first: it loads shared
 * preferences, finds the views and builds the progress dialog. onActivityCreated then fills the
 * views from stored values and wires both buttons. A refresh is a chain: requestReferralCount
 * leads to showReferralCount, which saves the count and calls requestEarnings, whose reply goes to
 * showEarnings. The "friends_invited_text" and "earningfromfriends" preference keys keep the last
 * fetched values between visits.
 */
package com.lorneno.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.data.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsFragment extends Fragment {

    TextView titleText;
    TextView inviteCodeText;
    TextView step1Text;
    TextView step2Text;
    TextView step3Text;
    TextView earnedLabelText;
    TextView invitedCountText;
    TextView earningsText;
    TextView earningsLabelText;
    Button shareButton,inviteButton;
    ProgressDialog progressDialog;

    AppConfig config=new AppConfig();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String inviteCode;
    String referralUrl;
    /**
     * The invite code is appended when the request is made, after the option parameter.
     */
    String earningsUrl="https://api.rewards.example/default/surveys_getuserdata?option=0&invitecode=";
    int earnings=0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The invite code shown and sent is the stored "uniqueid", "0" when absent.
        inviteCode = prefs.getString("uniqueid","0");
        earnings=prefs.getInt("earningfromfriends",0);
        inviteCodeText.setText(inviteCode);
        invitedCountText.setText(""+prefs.getInt("friends_invited_text",0));
        earningsText.setText(""+earnings);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share built around the invite code and sent through a chooser so the
                // user picks the app.
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // NEW_DOCUMENT lets the chosen share target open as its own task in recents.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Share LorneNo");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I am inviting you to try LorneNo. In this app I am making money for doing simple tasks.\n" +
                        "Please Enter My Invite Code "+inviteCode+" after installation, and you will get an extra 10 Points From Me. You can Download it from Google Play: \n"+
                        " https://link.rewards.example/app");
                getContext().startActivity(Intent.createChooser(shareIntent,"Share LorneNo With Friends"));
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReferralCount();
            }
        });


    }

    /**
     * Shows the non-cancelable spinner; both the success and the error listener hide it again.
     */
    void requestReferralCount(){
        progressDialog.setMessage(getResources().getString(R.string.inviteyourfriends_s1));
        progressDialog.show();

         // The invite code is the last path segment of this endpoint.
         referralUrl="https://backend.rewards.example/_ah/api/handlert/v1/retrieveRef/"+inviteCode;
         JsonObjectRequest request= new JsonObjectRequest(Request.Method.GET, referralUrl, null, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject response) {
                 progressDialog.hide();
                 // The reply is turned back into text and parsed again inside showReferralCount.
                 showReferralCount(response.toString());
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 progressDialog.hide();
                 // The fragment may be detached by the time the reply arrives, so the toast needs
                 // a live context.
                 if(getContext()!=null)
                     Toast.makeText(getContext(),R.string.error_msg,Toast.LENGTH_LONG).show();
             }
         });

        request.setRetryPolicy(new DefaultRetryPolicy(
                config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    void requestEarnings(){
        progressDialog.setMessage(getResources().getString(R.string.inviteyourfriends_s1));
        progressDialog.show();

        // Same spinner and retry handling as the referral request, against the earnings URL.
        JsonObjectRequest request= new JsonObjectRequest(Request.Method.GET, earningsUrl+inviteCode, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                showEarnings(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.hide();
                if(getContext()!=null)
                    Toast.makeText(getContext(),R.string.error_msg,Toast.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                config.getTimeout(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(getContext()).addToRequestQueue(request);

    }



    /**
     * Reads "count_first_ref", stores it, shows it and only then asks for earnings. A
     * JSONException skips all of that silently, so earnings are not refreshed either.
     */
    void showReferralCount(String results){

        try{
            JSONObject jsonResponse=new JSONObject(results);
            int friendsRefCount=jsonResponse.getInt("count_first_ref");
            prefsEditor=prefs.edit();
            prefsEditor.putInt("friends_invited_text",friendsRefCount);
            // commit writes synchronously, so the count is on disk before the next request starts.
            prefsEditor.commit();
            invitedCountText.setText(""+friendsRefCount);
            requestEarnings();
        }catch (JSONException e){
        }

    }
    /**
     * found becomes true only when "success" is 1 and "data.level1_points" parses; success 0 or a
     * missing key leads to the error toast.
     */
    void showEarnings(JSONObject response){
        int level1Points=0;
        boolean found=false;

        try{
            int success=response.getInt("success");
            if(success==1) {
                JSONObject userData = response.getJSONObject("data");
                level1Points = userData.getInt("level1_points");
                found=true;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        // A failed lookup keeps the stored earnings and says so.
        if(!found){
            if(getContext()!=null)
                Toast.makeText(getContext(),R.string.error_msg,Toast.LENGTH_LONG).show();
            return;
        }
        // On success the new value replaces both the shown and the stored earnings before the
        // confirmation toast.
        earningsText.setText(""+level1Points);
        prefsEditor=prefs.edit();
        prefsEditor.putInt("earningfromfriends",level1Points);
        prefsEditor.commit();

        if(getContext()!=null)
            Toast.makeText(getContext(),R.string.inviteyourfriends_s2,Toast.LENGTH_LONG).show();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences are opened here because onActivityCreated reads them and runs after this
        // method.
        prefs=getContext().getSharedPreferences(config.getPrefsName(), Context.MODE_PRIVATE);

        Typeface typeface= Typeface.createFromAsset(getContext().getAssets(),"themefont5.ttf" );
        Typeface typeface2= Typeface.createFromAsset(getContext().getAssets(),"themefont4.ttf" );
        Typeface typeface3= Typeface.createFromAsset(getContext().getAssets(),"themefont3.ttf" );
        View view=inflater.inflate(R.layout.fragment_inviteyourfriends,container,false);
        titleText=view.findViewById(R.id.cp_txtv1);
        inviteCodeText=view.findViewById(R.id.cp_txtv2);
        earnedLabelText=view.findViewById(R.id.iyftv4);
        invitedCountText=view.findViewById(R.id.iyftv5);
        step1Text=view.findViewById(R.id.iyftv1);
        step2Text=view.findViewById(R.id.iyftv2);
        step3Text=view.findViewById(R.id.iyftv3);
        earningsText=view.findViewById(R.id.iyftv7);
        earningsLabelText=view.findViewById(R.id.iyftv6);
        shareButton=view.findViewById(R.id.iyfbt1);
        inviteButton=view.findViewById(R.id.iyfbt2);
        titleText.setTypeface(typeface2);
        inviteCodeText.setTypeface(typeface);
        earnedLabelText.setTypeface(typeface);
        invitedCountText.setTypeface(typeface);
        step1Text.setTypeface(typeface3);
        step2Text.setTypeface(typeface2);
        step3Text.setTypeface(typeface);
        earningsText.setTypeface(typeface);
        earningsLabelText.setTypeface(typeface);
        // An indeterminate spinner the user cannot dismiss; each request sets its real message
        // before showing it.
        progressDialog =new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(" ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        return view;

    }





}
