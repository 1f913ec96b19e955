/*
 * Reads xid from the intent, makes the toolbar's back arrow act as Back, and loads the bill
 * display page in the WebView with xid as its tid query parameter.
 */
package com.obveren.dgvclbillcheckonline;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

// The E-Bill of the consumer that the xid names.
public class PdfActivity extends AppCompatActivity {
    WebView webView;
    String xid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        xid = getIntent().getStringExtra("xid");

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

        webView = findViewById(R.id.web_view);
        // With a plain WebViewClient set, links open inside this WebView rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        // xid is joined to the URL as it is; a missing extra gives "tid=null".
        webView.loadUrl("https://www.dgvcl.com/consumer/billview/gprsBillDisplay.php?tid=" + xid);
    }
}
