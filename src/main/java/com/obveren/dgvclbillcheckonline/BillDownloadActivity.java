/*
 * Shows the consumer number passed in the "consumer_number" extra and, on each tap of the download
 * button, posts that number with the DGVCL discom code to the GUVNL encryptCust service as a JSON
 * body. A loader covers the screen until Volley answers on the main thread. An answer carrying
 * "xid" opens PdfActivity with that token, the number and the "quick" mode. Any other answer, and
 * any failed request, closes the loader and shows one message in a dialog.
 */
package com.obveren.dgvclbillcheckonline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obveren.dgvclbillcheckonline.Utils.MyLoader;

import org.json.JSONException;
import org.json.JSONObject;

// While the bill site is in maintenance, or when a look-up fails: the consumer's E-Bill only.
public class BillDownloadActivity extends AppCompatActivity {
    TextView cNumber;
    Button downloadBill;
    String num = "";
    MyLoader myLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_download);

        // With no extra the number is null, so the label stays empty and the request goes out
        // without a number.
        num = getIntent().getStringExtra("consumer_number");
        cNumber = findViewById(R.id.con_no);
        cNumber.setText(num);
        downloadBill = findViewById(R.id.download_bill_bd);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar has a value only once setSupportActionBar has run, so these calls
        // must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        downloadBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEBill();
            }
        });
    }

    private void getEBill() {
        // Each tap builds a new loader and drops the reference to the last one, so the callbacks
        // close only the loader of the latest tap.
        myLoader = new MyLoader(this);
        myLoader.showIndeterminantLoader("Please Wait... geting your E-Bill");

        JSONObject params = new JSONObject();
        try {
            params.put("consumer_no", num);
            params.put("discom", "DGVCL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new request queue is made on every tap; both callbacks run on the main thread, which
        // is why they can touch the loader and start an activity directly.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST,
                "https://portal.guvnl.in/services/encryptCust.php", params,
                response -> {
                    myLoader.cancelIndeterminantLoader();
                    // Only the presence of "xid" decides success: a 200 answer such as
                    // {"error":"no bill"} ends here, with the same text as a network failure.
                    if (!response.has("xid")) {
                        showDialoge("Unable to get E-Bill\nCheck your Consumer number or try again after some time.");
                        return;
                    }
                    Intent intent = new Intent(BillDownloadActivity.this, PdfActivity.class);
                    // The token, not the number, is what PdfActivity needs to load the bill page;
                    // the number and mode ride along for that screen.
                    intent.putExtra("xid", response.optString("xid"));
                    intent.putExtra("num", num);
                    intent.putExtra("mode", "quick");
                    startActivity(intent);
                }, error -> {
                    // Volley calls this for non-2xx statuses (the unknown-number 404, for example)
                    // as well as for no connection or a timeout.
                    Log.e("Error", error.toString());
                    myLoader.cancelIndeterminantLoader();
                    showDialoge("Unable to get E-Bill\nCheck your Consumer number or try again after some time.");
                }));
    }

    /**
     * A new dialog each time; its only button dismisses it and nothing else happens afterwards.
     */
    private void showDialoge(String text) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialoge);
        TextView textView = dialog.findViewById(R.id.text_dialog);
        textView.setText(text);
        Button btn = dialog.findViewById(R.id.btn_dialog);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
