/*
 * Lets the user enter a consumer number and opens either a bill-detail or a bill-download screen,
 * depending on the "maintenance_1" flag passed in the launching intent. It also lists stored
 * consumer numbers and names in a RecyclerView, using an adapter chosen by the same flag. onCreate
 * reads that flag before onResume calls loadData, and both the button handler and loadData depend
 * on it. A banner ad always loads, and an interstitial is loaded and shown on back navigation only
 * when a random draw made at creation equals 2.
 */
package com.obveren.dgvclbillcheckonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obveren.dgvclbillcheckonline.Adapter.ConsumerDetailsAdapter;
import com.obveren.dgvclbillcheckonline.Adapter.ConsumerDetailsAdapter1;
import com.obveren.dgvclbillcheckonline.Model.InterAds;
import com.obveren.dgvclbillcheckonline.Utils.MyLoader;
import com.obveren.dgvclbillcheckonline.Utils.PrefManager;
import com.neeloy.lib.data.storage.StorageUtility;

import java.util.ArrayList;
import java.util.Random;

public class BillCheckerActivity extends AppCompatActivity {
    RecyclerView consumerRv;
    EditText consumer_num_et;
    ConsumerDetailsAdapter consumerDetailsAdapter;
    ConsumerDetailsAdapter1 consumerDetailsAdapter1;
    MyLoader myLoader;
    Button details_btn;
    ArrayList<String> billDetailsList;
    AdView mAdView;
    InterstitialAd mInterstitialAd = null;
    /**
     * Drawn once in onCreate from [0, interAd); for example, interAd = 5 gives 0–4, so the
     * interstitial path runs on roughly one launch in five.
     */
    int rand = 0;
    Integer interAd;
    /**
     * Stays empty until onCreate reads the extra; "off" and "on" select the target screen and the
     * adapter, and any other value selects neither.
     */
    String maintenance_1 ="";
    String mode;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_checker);
        // Showing the dialog does not stop onCreate, so the rest of the screen is still set up
        // behind the non-cancelable dialog.
        if (! internetIsConnected()){
            noInternetDialouge();
        }

        InterAds interAds = new InterAds();
        interAd = Integer.parseInt(interAds.getInterAd());
        Random random = new Random();
        // nextInt excludes the bound, so rand can equal 2 only when interAd is at least 3.
        rand = random.nextInt(interAd);

        Bundle bundle = getIntent().getExtras();
        // The flag stored here is read by the button listener and by loadData on every resume.
        maintenance_1 = bundle.getString("maintenance_1");

        consumerRv =findViewById(R.id.consumer_rv);
        details_btn =findViewById(R.id.btn_details);
        consumer_num_et =findViewById(R.id.et_number);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same request object is reused for the interstitial load below.
        mAdView.loadAd(adRequest);


        if (rand == 2){
            // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a back
            // press before then closes the screen without an ad.
            InterstitialAd.load(this,getString(R.string.interstitial_ad), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String consumerNum = consumer_num_et.getText().toString().trim();
                // Accepts any trimmed text of 11 or more characters, and the characters are not
                // checked to be digits; for example, "1234567890" (10 characters) shows the dialog
                // instead.
                if (consumerNum.length() != 0 && consumerNum.length() >= 11) {

                    // Toggles the soft keyboard before the next screen starts.
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    // The "off" and "on" checks are separate ifs on one flag, so at most one
                    // screen starts per tap.
                    if(maintenance_1.equals("off")) {
                        Intent intent = new Intent(BillCheckerActivity.this, BillDetailActivity.class);
                        intent.putExtra("consumer_number", consumerNum);
                        startActivity(intent);
                    }

                    if(maintenance_1.equals("on")) {
                        Intent intent = new Intent(BillCheckerActivity.this, BillDownloadActivity.class);
                        intent.putExtra("consumer_number", consumerNum);
                        startActivity(intent);
                    }

                } else {
                    showDialoge("Enter 11 Digit Consumer Number");
                }
            }
        });

    }



    // ----- dialogue method for showing a message ----//
    private void showDialoge(String s) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialoge);
        TextView text_dialog = dialog.findViewById(R.id.text_dialog);
        text_dialog.setText(s);
        final Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Rebuilds the saved-consumer list from StorageUtility. Consumer numbers come from
     * PrefManager.CONSUMER and names from PrefManager.CONSUMER_NAME, and the adapter is picked by
     * maintenance_1.
     */
    private void loadData() {

        if(maintenance_1.equals("off")) {
            StorageUtility.initLibrary(BillCheckerActivity.this);
            ArrayList<Object> dataModels = new ArrayList<>();
            try {
                dataModels = StorageUtility.getListObject(PrefManager.CONSUMER, String.class);
            } catch (Exception e) {

                // When reading the numbers fails, all stored data is cleared and dataModels stays
                // the empty list, so the finally block builds an empty list.
                StorageUtility.clearAllData();
            } finally {
                billDetailsList = new ArrayList<>();
                for (Object datam : dataModels) {
                    billDetailsList.add((String) datam);
                }

                // This second read sits outside the try, so an exception here is not caught and
                // propagates out of loadData.
                dataModels = StorageUtility.getListObject(PrefManager.CONSUMER_NAME, String.class);
                ArrayList<String> names = new ArrayList<>();
                for (String datam : (ArrayList<String>) (ArrayList) dataModels) {
                    Log.e("names : ", datam);
                    names.add(datam);
                }
                // The adapter gets the raw names list from storage rather than the local copy
                // built just above.
                consumerDetailsAdapter = new ConsumerDetailsAdapter(billDetailsList, dataModels, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                consumerRv.setLayoutManager(layoutManager);
                consumerRv.setAdapter(consumerDetailsAdapter);
            }
        }

        // Repeats the "off" branch step for step; only the adapter class differs.
        if(maintenance_1.equals("on")) {
            StorageUtility.initLibrary(BillCheckerActivity.this);
            ArrayList<Object> dataModels = new ArrayList<>();
            try {
                dataModels = StorageUtility.getListObject(PrefManager.CONSUMER, String.class);
            } catch (Exception e) {

                StorageUtility.clearAllData();
            } finally {
                billDetailsList = new ArrayList<>();
                for (Object datam : dataModels) {
                    billDetailsList.add((String) datam);
                }

                dataModels = StorageUtility.getListObject(PrefManager.CONSUMER_NAME, String.class);
                ArrayList<String> names = new ArrayList<>();
                for (String datam : (ArrayList<String>) (ArrayList) dataModels) {
                    Log.e("names : ", datam);
                    names.add(datam);
                }
                consumerDetailsAdapter1 = new ConsumerDetailsAdapter1(billDetailsList, dataModels, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                consumerRv.setLayoutManager(layoutManager);
                consumerRv.setAdapter(consumerDetailsAdapter1);
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is reread from storage each time
        // rather than only at creation.
        loadData();
    }

    @Override
    public void onBackPressed() {


        // The ad shows only when this launch drew 2 and the load has already succeeded.
        if (rand == 2){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }

        // Called whether or not the ad was shown, so the activity closes while the interstitial is
        // on screen.
        super.onBackPressed();
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise it reports whether the active network is connected.
     */
    public boolean internetIsConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }


    private void noInternetDialouge() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialoge_nointernet);

        Button btn_no_internet = dialog.findViewById(R.id.btn_exit);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button finishes the activity, which is the only way out of this dialog.
                finish();
                dialog.dismiss();
            }
        });

        // With both cancel paths disabled, neither the back key nor an outside touch can dismiss
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
