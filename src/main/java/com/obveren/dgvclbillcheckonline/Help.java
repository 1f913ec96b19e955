/*
 * Shows a help screen whose four cards get message strings and images chosen by the
 * "maintenance_1" intent extra, after applying the language saved in the "DG_Lang" preferences.
 * onCreate restores the locale before inflating the layout, starts a banner ad and, on a random
 * draw, preloads an interstitial ad. onBackPressed shows that interstitial if it has finished
 * loading, then closes the screen. The toolbar arrow goes through the same back path.
 */
package com.obveren.dgvclbillcheckonline;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obveren.dgvclbillcheckonline.Model.InterAds;

import java.util.Locale;
import java.util.Random;

public class Help extends AppCompatActivity {

    TextView first_msg,second_msg,third_msg,four_msg;
    ImageView first_img,second_img,third_img,four_img,backIv;
    String help,maintenance_1;
    CardView card3,card4;


    /**
     * Upper bound for the random draw, parsed from the InterAds string, so a non-numeric value
     * throws NumberFormatException and a value of zero or less makes nextInt throw.
     */
    Integer interAd2;
    /**
     * Drawn in [0, interAd2); only the value 1 enables the interstitial, e.g. a bound of 4 gives a
     * 1-in-4 chance, while a bound of 1 always yields 0 and never shows it.
     */
    int rand;

    AdView mAdView;
    /**
     * Stays null until the load callback stores an ad, which is why onBackPressed checks it before
     * showing.
     */
    InterstitialAd mInterstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout and the getString calls below resolve
        // in the saved language.
        loadLocale();
        setContentView(R.layout.activity_help);

        InterAds interAds = new InterAds();
        interAd2 = Integer.parseInt(interAds.getInterAd2());
        Random random = new Random();
        rand = random.nextInt(interAd2);

        help = "off";//always off
        // The launching intent must carry extras with this key, since the value is compared with
        // equals further down.
        maintenance_1 = getIntent().getExtras().getString("maintenance_1");

        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        first_msg = findViewById(R.id.first_msg);
        second_msg = findViewById(R.id.second_msg);
        third_msg = findViewById(R.id.third_msg);
        four_msg = findViewById(R.id.four_msg);
        first_img = findViewById(R.id.first_img);
        second_img = findViewById(R.id.second_img);
        third_img = findViewById(R.id.third_img);
        four_img = findViewById(R.id.four_img);

        // Advertisement
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial load reuses the banner's request and is started only on the winning
        // draw, so most visits make no interstitial request.
        if(rand == 1) {
            InterstitialAd.load(this, getString(R.string.interstitial_ad), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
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

        //back arrow behaves like the back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed gives it the same interstitial chance as
                // the system back button.
                onBackPressed();
            }
        });
        if(help.equals("on")){
            card3.setVisibility(View.GONE);
            card4.setVisibility(View.GONE);
            first_msg.setText(getString(R.string.help_txt1));
            second_msg.setText(getString(R.string.help_txt2));
            third_msg.setText(getString(R.string.help_txt3));
            first_img.setImageDrawable(getDrawable(R.drawable.billcheck1));
            second_img.setImageDrawable(getDrawable(R.drawable.billcheck2));
            third_img.setImageDrawable(getDrawable(R.drawable.billcheck3));
        }
        if(help.equals("off")){
            // "on" hides card3, so only three cards show (msg11, msg22, msg4). "off" fills all
            // four, adding msg222 with help2 as the second card. Any other value leaves the
            // layout's defaults.
            if(maintenance_1.equals("on")){
                card3.setVisibility(View.GONE);
                first_msg.setText(getString(R.string.msg11));
                second_msg.setText(getString(R.string.msg22));
                four_msg.setText(getString(R.string.msg4));
                first_img.setImageDrawable(getDrawable(R.drawable.help1));
                second_img.setImageDrawable(getDrawable(R.drawable.help3));
                four_img.setImageDrawable(getDrawable(R.drawable.help4));
            }
            if(maintenance_1.equals("off")){
                first_msg.setText(getString(R.string.msg11));
                second_msg.setText(getString(R.string.msg222));
                third_msg.setText(getString(R.string.msg22));
                four_msg.setText(getString(R.string.msg4));
                first_img.setImageDrawable(getDrawable(R.drawable.help1));
                second_img.setImageDrawable(getDrawable(R.drawable.help2));
                third_img.setImageDrawable(getDrawable(R.drawable.help3));
                four_img.setImageDrawable(getDrawable(R.drawable.help4));
            }

        }
    }
    @Override
    public void onBackPressed() {
        // If the ad is still loading when back is pressed, the screen closes without it; the ad is
        // shown before super closes the activity.
        if(rand == 1) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(Help.this);
            }
        }
        super.onBackPressed();
    }
    /**
     * Sets the JVM default locale and the base context's resource configuration, then stores the
     * language so the next loadLocale applies it again.
     */
    private void setLocale(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(
                config,
                getResources().getDisplayMetrics()
        );
        // Same file and key that loadLocale reads, so the two methods must stay in step.
        SharedPreferences.Editor editor = getSharedPreferences("DG_Lang", MODE_PRIVATE).edit();
        editor.putString("DG_language", lang);
        editor.apply();
    }

    private void loadLocale() {
        SharedPreferences prefs = getSharedPreferences("DG_Lang", MODE_PRIVATE);
        // "gu" is used when nothing has been saved yet, and setLocale then writes it back, so the
        // first launch persists that default.
        String language = prefs.getString("DG_language", "gu");
        setLocale(language);
    }
}
