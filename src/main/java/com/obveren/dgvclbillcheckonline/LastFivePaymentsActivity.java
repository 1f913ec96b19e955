/*
 * Takes the consumer number from the "num" extra and posts it as form field consumerno to the bill
 * detail page on a background thread. jsoup parses the reply, and at most five table rows become
 * lines of the form "cell0   Rs. cell1   cell2". Those lines are handed back to the UI thread for
 * the ListView. A network or parse failure is logged and shown as a toast instead.
 */
package com.obveren.dgvclbillcheckonline;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.util.ArrayList;

// The newest five payments in the bill detail page's table.
public class LastFivePaymentsActivity extends AppCompatActivity {
    ListView paymentsList;
    String num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_five_payments);

        num = getIntent().getStringExtra("num");
        paymentsList = findViewById(R.id.payments_list);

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

        // Android forbids network calls on the main thread, so the request runs on its own thread.
        new Thread(() -> {
            try {
                Document doc = Jsoup.connect("https://bps.dgvcl.co.in/BillDetail/billdetail.php")
                        .header("Referer", "https://bps.dgvcl.co.in/")
                        .data("consumerno", num)
                        .post();
                // The :has(td) filter drops rows made only of th header cells.
                Elements rows = doc.select("table tr:has(td)");
                ArrayList<String> payments = new ArrayList<>();
                // Stops at five rows, or sooner if the table is shorter: with 8 rows only indexes
                // 0 to 4 are read.
                for (int i = 0; i < rows.size() && i < 5; i++) {
                    // Each row needs at least three cells; a shorter row throws, and the catch
                    // below turns that into the error toast.
                    payments.add(rows.get(i).child(0).text() + "   Rs. " + rows.get(i).child(1).text() + "   " + rows.get(i).child(2).text());
                }
                // Gives the list a visible line when the table has no data rows.
                if (payments.isEmpty()) {
                    payments.add("No Details");
                }
                // Views may only be touched on the UI thread; here this is the activity, since a
                // lambda has no this of its own.
                runOnUiThread(() -> paymentsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, payments)));
            } catch (Exception e) {
                Log.e("Error", e.toString());
                runOnUiThread(() -> Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
