package com.obveren.dgvclbillcheckonline.Model;

// How often an interstitial ad is shown: a screen draws a random number below this.
public class InterAds {
    String interAd = "3";
    String interAd2 = "3";

    public String getInterAd() {
        return interAd;
    }

    public String getInterAd2() {
        return interAd2;
    }
}
