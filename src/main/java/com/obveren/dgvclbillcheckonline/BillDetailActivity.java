/*
 * Shows one consumer's current bill: it posts the consumer number from the "consumer_number" extra
 * to a bill-detail web page, scrapes the name, bill date, due date and total with Jsoup, and fills
 * the views. When the page holds a pay link, loadLastData fetches a JSON status for that bill's
 * transaction id, shows the last payment and works out the amount still due from the bill date and
 * total already on screen, so it must run after those views are filled. A successful lookup also
 * records the number and a "number;;name" entry in StorageUtility lists. Buttons copy the number
 * and open payment or mobile-update pages, fetch an e-bill id for PdfActivity, or open
 * LastFivePaymentsActivity, and scrape or network failures fall back to BillDownloadActivity. A
 * random draw made in onCreate decides whether an interstitial ad is loaded and which action shows
 * it.
 */
package com.obveren.dgvclbillcheckonline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obveren.dgvclbillcheckonline.Model.InterAds;
import com.obveren.dgvclbillcheckonline.Utils.MyLoader;
import com.obveren.dgvclbillcheckonline.Utils.PrefManager;
import com.neeloy.lib.data.storage.StorageUtility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BillDetailActivity extends AppCompatActivity {

    TextView cName, cNumber, conAddress, conName, conNumber;
    TextView billDate, dueDate, totalBillAmount, due_amt;
    Button updateMobile, downloadBill, pay_bill;
    ProgressDialog mainProgressDialog;
    /**
     * Consumer number from the launching intent; it is the value posted to the bill page, saved to
     * storage, copied by the update-mobile button and passed on to the other screens.
     */
    String num = "";
    String payment = "on";
    InterstitialAd mInterstitialAd = null;
    String card = "on";
    /**
     * Random draw from 0 to interAd minus one, fixed for the activity's life; 1 or 2 loads an
     * interstitial, 1 shows it on the update-mobile tap and 2 shows it on back.
     */
    int rand;
    AdView mAdView;
    LinearLayout buttons,main;
    TextView lastPaymentDate, lastPaidAmount, lastPaymentMode,lastReading,unitConsumed,dueAmount;
    Button lastFiveBill;
    Integer interAd;
    MyLoader myLoader;
    CardView card_due;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);



        // The progress dialog stays up from here until the scrape or the last-payment lookup
        // finishes, or until an error dialog is closed.
        mainProgressDialog = new ProgressDialog(this);
        mainProgressDialog.setMessage("Please wait");
        mainProgressDialog.setCanceledOnTouchOutside(false);
        mainProgressDialog.show();
        //ads
        interAd = Integer.parseInt(new InterAds().getInterAd());
        Random random = new Random();
        // nextInt needs a positive bound, so the InterAds value must parse to an integer above
        // zero or onCreate throws. For example, with 10 the draw falls in 0..9 and an ad is loaded
        // for two of the ten values.
        rand = random.nextInt(interAd);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });


        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Only the two draws that can later show an ad pay for loading one; mInterstitialAd stays
        // null until the load callback fills it, so a tap before then shows nothing.
        if (rand == 2 || rand == 1) {
            InterstitialAd.load(this, getString(R.string.interstitial_ad), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }


        num = getIntent().getStringExtra("consumer_number");
        cName = findViewById(R.id.con_name);
        cNumber = findViewById(R.id.con_no);

        // The storage library must be set up before the scrape result reaches getListObject and
        // setListObject below.
        StorageUtility.initLibrary(this);
        buttons = findViewById(R.id.buttons);
        billDate = findViewById(R.id.bill_date_bd);
        dueDate = findViewById(R.id.due_date_bd);
        totalBillAmount = findViewById(R.id.total_bill_amount_bd);
        updateMobile = findViewById(R.id.update_mobile);
        pay_bill = findViewById(R.id.pay_bill);
        downloadBill = findViewById(R.id.download_bill_bd);
        lastFiveBill = findViewById(R.id.last_five_payments);
        lastPaymentDate = findViewById(R.id.last_payment_date);
        lastPaidAmount = findViewById(R.id.last_paid_amount);
        lastPaymentMode = findViewById(R.id.last_payment_mode);
        due_amt = findViewById(R.id.due_amt);

        // The e-bill is requested from the consumer number passed in, not from anything scraped,
        // so this works even before the page loads.
        downloadBill.setOnClickListener(view -> {
            generateLastBillLink(BillDetailActivity.this, num, "DGVCL");
        });

        lastFiveBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(BillDetailActivity.this, LastFivePaymentsActivity.class);
                intent.putExtra("num", num);
                startActivity(intent);


            }
        });

        // Copies the number shown on screen, which is only set after a successful scrape, then
        // explains in a dialog that it has to be pasted on the payment page.
        pay_bill.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Cons", cNumber.getText().toString());
            clipboard.setPrimaryClip(clip);
            final Dialog dialog = new Dialog(BillDetailActivity.this);
            dialog.setContentView(R.layout.custom_dialoge_copy);
            TextView text = dialog.findViewById(R.id.text_dialog);
            text.setText("Consumer Number " + cNumber.getText().toString() + " Copy to Clipboard and Paste Consumer number in payment screen.");
            Button btn = dialog.findViewById(R.id.btn_dialog);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mpay.guvnl.in/paytm/QuickPay.php?&company=DGVCL"));
                    // The activity is started from a dialog click, and the new-task flag lets the
                    // browser open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    // Tries one named browser package first; if that app is absent the package is
                    // cleared and the system picks any handler for the link.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser presumably not installed so allow user to choose instead
                        intent.setPackage(null);
                        startActivity(intent);
                    }

                }
            });
            dialog.show();

        });

        updateMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the loaded ad, if any, before the copy dialog; the copy and dialog go
                // ahead whether or not an ad exists.
                if (rand == 1) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(BillDetailActivity.this);
                    }
                }

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Cons", num);
                clipboard.setPrimaryClip(clip);

                final Dialog dialog = new Dialog(BillDetailActivity.this);
                dialog.setContentView(R.layout.custom_dialoge_copy);
                TextView text = dialog.findViewById(R.id.text_dialog);
                text.setText("Consumer Number " + num + " Copy to Clipboard and Paste Consumer number in payment screen.");
                Button btn = dialog.findViewById(R.id.btn_dialog);
                btn.setText("Update Mobile Number");
                // Sizes the dialog button to its content so the longer "Update Mobile Number"
                // label is laid out by its own width.
                btn.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The mobile-update page opens in a Custom Tab rather than a separate
                        // browser activity.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(BillDetailActivity.this, Uri.parse("https://www.dgvcl.com/consumerregisterCurl.php"));
                    }
                });
                dialog.show();

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar arrow goes through onBackPressed so the back-press ad rule below applies to
        // it as well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillDetailActivity.this.onBackPressed();
            }
        });

        // The fetch runs only for 11-character numbers; for any other length no request is made.
        if (num.length() == 11) {
            // Jsoup does blocking network I/O, which Android forbids on the main thread, so the
            // request runs on a plain thread and hands results back through runOnUiThread.
            new Thread(() -> {
                try {
                    // The page expects a form post; the verification code and search-button fields
                    // are sent empty along with the consumer number.
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("consumerno", num);
                    postData.put("verificationcode", "");
                    postData.put("btnSearch", "");

                Document doc = Jsoup.connect("https://bps.dgvcl.co.in/BillDetail/billdetail.php")
                        .header("Referer","https://bps.dgvcl.co.in/")
                        .data(postData)
                        .post();

                    runOnUiThread(() -> {
                        try {
                            // Takes the first matching column of the result panel; a page without
                            // it means no bill was found and leads to the wrong-number dialog.
                            Element details_tag = doc.select(".panel-body").select(".row").select(".col-md-6").first();
                            if (details_tag != null) {

                                // Each div's text becomes one array slot: opening tags are
                                // removed, closing tags turn into a marker, newlines are stripped,
                                // and the string is split on the marker. Slots 1 to 4 are read as
                                // "label:value" pairs, and the text after the first colon is kept.
                                String[] details = details_tag.html().replaceAll("<div>", "").replaceAll("</div>", "````").replaceAll("\n\n", "").replaceAll("\n", "").split("````");
                                String name = details[1].split(":")[1];
                                String bill_date = details[2].split(":")[1].replaceAll(" ", "");
                                String due_date = details[3].split(":")[1].replaceAll(" ", "");
                                // Keeps only the figure from the total, dropping spaces, the
                                // currency prefix and the trailing "/-", so "Rs. 1,500/-" becomes
                                // "1,500".
                                String total = details[4].split(":")[1].replaceAll(" ", "").replaceAll("Rs.", "").replaceAll("/-", "");
                                boolean marksaved = false;

                                // Turns a "dd-Mon-yyyy" date into "dd-MM-yyyy", for example
                                // "dd-Mar-yyyy" into "dd-03-yyyy"; loadLastData later parses
                                // billDate in exactly that pattern.
                                bill_date = bill_date.split("-")[0] + "-" + getMonthNumber(bill_date.split("-")[1]) + "-" + bill_date.split("-")[2];

                                due_date = due_date.split("-")[0] + "-" + getMonthNumber(due_date.split("-")[1]) + "-" + due_date.split("-")[2];

                                cName.setText(name);
                                cNumber.setText(num);

                                billDate.setText(bill_date);
                                dueDate.setText(due_date);
                                totalBillAmount.setText(total);


                                // An empty name is treated as a failed lookup, and nothing is
                                // saved.
                                if (!name.equals("")) {
                                    ArrayList<Object> savedNumbers = StorageUtility.getListObject(PrefManager.CONSUMER, String.class);
                                    ArrayList<Object> savedNames = StorageUtility.getListObject(PrefManager.CONSUMER_NAME, String.class);

                                    for (Object object : savedNumbers) {

                                        // When the number is already stored, the identical
                                        // "number;;name" entry is removed so the add below moves
                                        // it to the end instead of storing it twice. An entry for
                                        // the same number with a different name is not removed.
                                        if (object.equals(num)) {

                                            savedNames.remove(num + ";;" + name);
                                            marksaved = true;
                                            break;
                                        }
                                    }
                                    // New numbers are appended once; known numbers leave the
                                    // numbers list unchanged.
                                    if (marksaved == false) {
                                        savedNumbers.add(num);
                                        StorageUtility.setListObject(PrefManager.CONSUMER, savedNumbers);
                                    }

                                    savedNames.add(num + ";;" + name);
                                    StorageUtility.setListObject(PrefManager.CONSUMER_NAME, savedNames);

                                    // A pay link on the page carries the transaction id that
                                    // loadLastData needs; without it the last-payment and due
                                    // fields stay as the layout sets them.
                                    Element options = doc.select("a[href^=https://mpay.guvnl.in/QpQd.php?]").first();
                                    if (options != null) {
                                        mainProgressDialog.dismiss();
                                        buttons.setVisibility(View.VISIBLE);
                                        loadLastData(options.attr("href"));
                                    } else {
                                        mainProgressDialog.dismiss();
                                        buttons.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showDialoge("Wrong Consumer Number..Try again");
                                }

                            } else {
                                showDialoge("Wrong Consumer Number...Try again");
                            }
                        } catch (ArrayIndexOutOfBoundsException e) { // a details field is missing or has no separator
                            showDialoge("Wrong Consumer Number...Try again");
                        }
                    });

                } catch (Exception e) {
                    mainProgressDialog.dismiss();
                    Log.e("Error", e.toString());
                    runOnUiThread(() -> {
                        buttons.setVisibility(View.VISIBLE);
                        showDialoge("Wrong Consumer Number...Try again");
                        openBillDownload();
                    });
                }
            }).start();
        }
    }

    /**
     * Transaction id cut from the pay link; it is set before the lookup thread starts and is used
     * both in the query and in the Referer header.
     */
    String billTranId = null;

    /**
     * Looks up the last payment for the bill behind payLink and fills the payment and due-amount
     * views. It must be called on the UI thread after onCreate has filled billDate and
     * totalBillAmount, since the due calculation reads them back from those views.
     */
    public void loadLastData(String payLink) {
        String url = "https://mpay.guvnl.in/paytmservices/GetConsStatusQr.php?bill_tran_id=";

        // Keeps the text after the first "id=" in the link, so a link ending "?id=ABC" gives
        // "ABC"; a link without "id=" throws here.
        billTranId = payLink.split("id=")[1];
        Log.e("loading LD ", billTranId);
        url += billTranId + "&company=dgvcl";

        String finalUrl = url;
        new Thread(() -> {
            try {
                Document doc = Jsoup.connect(finalUrl)
                        .header("Referer", "https://mpay.guvnl.in/paytm/QuickPayQMG.php?id=" + billTranId + "&company=DGVCL")
                        .get();
                runOnUiThread(() -> {
                    // The endpoint answers with JSON, so the page body text is parsed as a JSON
                    // object, and a missing "last_paid_detail" key lands in the JSONException
                    // branch.
                    String response = doc.body().text();
                    try {
                        Log.e("Response", response);
                        JSONObject jsnobject = new JSONObject(response);
                        String paid = jsnobject.getString("last_paid_detail");
                        String paymentModeStr = "";
                        String amountStr = "";
                        String paymentDateStr = "";
                        // Expects text like "Rs. 1,200 paid on D through M": the part before
                        // "paid" is the amount, after "through" is the mode, and after "on" in
                        // between is the date. Each piece is filled only when its separator is
                        // present, so missing parts stay empty.
                        if (paid.split("paid").length > 1) {
                            amountStr = paid.split("paid")[0].replace("Rs.", "").trim();
                            if (paid.split("paid")[1].split("through").length > 1) {
                                paymentModeStr = paid.split("paid")[1].split("through")[1].trim();
                                String[] timeArray = paid.split("paid")[1].split("through")[0].split("on");
                                if (timeArray.length > 1) {
                                    paymentDateStr = timeArray[1].trim();
                                }
                            }
                        }
                        lastPaymentDate.setText(paymentDateStr);
                        lastPaidAmount.setText(amountStr);
                        lastPaymentMode.setText(paymentModeStr);

                        // An empty amount means no usable payment text, so all three fields show
                        // "No Details", and that marker drives the due branch below.
                        if (amountStr.equals("")) {
                            lastPaidAmount.setText("No Details");
                            lastPaymentDate.setText("No Details");
                            lastPaymentMode.setText("No Details");
                        }

                        // Skips the dismiss once the activity is finishing, so a late network
                        // result does not touch a dialog whose window is going away.
                        if (mainProgressDialog != null && !isFinishing()) {
                            mainProgressDialog.dismiss();
                        }
                        buttons.setVisibility(View.VISIBLE);

                        if (card.equals("on")) {
                            String lastPaidDate = lastPaymentDate.getText().toString();
                            String lastPaidAmt = lastPaidAmount.getText().toString();
                            String billAmount = totalBillAmount.getText().toString();
                            String billDateStr = billDate.getText().toString();

                            // With no known payment the whole bill total is shown as due.
                            if (lastPaidAmt.equals("No Details")) {
                                // Set due amount to bill total
                                due_amt.setText(billAmount);
                            } else {
                                // Both dates must be in "dd-MM-yyyy"; onCreate rewrites the bill
                                // date into that form, and a payment date in any other form raises
                                // ParseException, leaving due_amt unchanged.
                                SimpleDateFormat sdfmt1 = new SimpleDateFormat("dd-MM-yyyy");

                                try {
                                    Date paidDate = sdfmt1.parse(lastPaidDate);
                                    Date dateOfBill = sdfmt1.parse(billDateStr);
                                    Double dueAmount = 0.0;

                                    // A payment on or after the bill date counts against this
                                    // bill. For example, a total of "1,500" and a payment of
                                    // "1,200" give 300.00, with commas removed before parsing. An
                                    // earlier payment belongs to a past bill, so the full total is
                                    // due.
                                    if (paidDate.after(dateOfBill) || paidDate.equals(dateOfBill)) {
                                        // Show due amount
                                        Double paidAmt = lastPaidAmt.isEmpty() ? 0.0 : Double.parseDouble(lastPaidAmt.replace(",", ""));
                                        Double totalBillAmt = billAmount.isEmpty() ? 0.0 : Double.parseDouble(billAmount.replace(",", ""));

                                        dueAmount = totalBillAmt - paidAmt;

                                        // Always two decimals, so a whole difference of 300 shows
                                        // as "300.00".
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                        due_amt.setText(decimalFormat.format(dueAmount));
                                    } else {
                                        due_amt.setText(billAmount);
                                    }
                                } catch (ParseException | NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(BillDetailActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        mainProgressDialog.dismiss();
                        buttons.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                Log.e("Error", e.toString());
                runOnUiThread(() -> {
                    Toast.makeText(BillDetailActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    buttons.setVisibility(View.VISIBLE);
                    openBillDownload();
                });
                mainProgressDialog.dismiss();
                e.printStackTrace();
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // The ad is shown only for draw 2 and only if its load has finished; the back navigation
        // goes ahead either way.
        if (rand == 2) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows an error message whose button closes both dialogs and then finishes this activity
     * while its window is visible, so every caller leaves the screen once the user confirms.
     */
    private void showDialoge(String text) {
        final Dialog dialog = new Dialog(BillDetailActivity.this);
        dialog.setContentView(R.layout.custom_dialoge);
        TextView textView = dialog.findViewById(R.id.text_dialog);
        textView.setText(text);
        Button btn = dialog.findViewById(R.id.btn_dialog);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mainProgressDialog.dismiss();
                View container = getWindow().getDecorView().getRootView();
                if (container.isShown()) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps three-letter English month names, case-sensitive, to two-digit numbers; any other text
     * falls back to "01".
     */
    private String getMonthNumber(String text) {
        String month;
        switch (text) {
            case "Jan":
                month = "01";
                break;
            case "Feb":
                month = "02";
                break;
            case "Mar":
                month = "03";
                break;
            case "Apr":
                month = "04";
                break;
            case "May":
                month = "05";
                break;
            case "Jun":
                month = "06";
                break;
            case "Jul":
                month = "07";
                break;
            case "Aug":
                month = "08";
                break;
            case "Sep":
                month = "09";
                break;
            case "Oct":
                month = "10";
                break;
            case "Nov":
                month = "11";
                break;
            case "Dec":
                month = "12";
                break;
            default:
                month = "01";
        }
        return month;
    }

    /**
     * Hands the number to BillDownloadActivity under the same "consumer_number" key that this
     * activity reads in onCreate.
     */
    private void openBillDownload() {
        Intent intent = new Intent(BillDetailActivity.this, BillDownloadActivity.class);
        intent.putExtra("consumer_number", num);
        startActivity(intent);
    }

    //for Gson to Model
    class WebResponse {
        @SerializedName("xid")
        @Expose
        private String xid;

        public String getXid() {
            return xid;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }
    }

    /**
     * Posts {"consumer_no", "discom"} as JSON through a new Volley queue and, on a reply with an
     * xid, opens PdfActivity with that xid, the number and mode "quick". Volley delivers both
     * callbacks on the main thread, so they update the loader and dialogs directly.
     */
    private void generateLastBillLink(Context context, String consumerNo, String discom) {


        myLoader = new MyLoader(this);
        myLoader.showIndeterminantLoader("Please Wait... geting your E-Bill");

        String url = "https://portal.guvnl.in/services/encryptCust.php";

        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject params = new JSONObject();
        // A JSONException from put is only logged; the request is still sent with whatever fields
        // were added.
        try {
            params.put("consumer_no", consumerNo);
            params.put("discom", discom);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url, params,
                response -> {
                    myLoader.cancelIndeterminantLoader();

                    Gson gson = new Gson();
                    WebResponse webResponse = gson.fromJson(response.toString(), WebResponse.class);
                    // A reply without an xid is reported like a network error, through the dialog
                    // that closes this activity.
                    if (webResponse.getXid() == null) {
                        showDialoge("Unable to get E-Bill\nCheck your Consumer number or try again after some time.");
                        return;
                    }
                    Log.d("Res XID", webResponse.getXid());

                    Intent intent = new Intent(context, PdfActivity.class);
                    intent.putExtra("xid", webResponse.getXid());
                    intent.putExtra("num", consumerNo);
                    intent.putExtra("mode", "quick");
                    context.startActivity(intent);

                }, error -> {
            Log.e("Error", error.toString());
            myLoader.cancelIndeterminantLoader();
            showDialoge("Unable to get E-Bill\nCheck your Consumer number or try again after some time.");
        }
        );
        queue.add(jsonObjectRequest);

    }

}
