/*
 * Both buttons go through open. It starts the chosen activity and adds the maintenance_1 string
 * resource as an extra of the same name, so the bill checker and the help screen get the same
 * value.
 */
package com.obveren.dgvclbillcheckonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

// The app's start: the bill checker and the help, each told whether the bill site is in maintenance.
public class MainActivity extends AppCompatActivity {
    Button billCheckerBtn, helpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        billCheckerBtn = findViewById(R.id.btn_bill_checker);
        helpBtn = findViewById(R.id.btn_help);

        billCheckerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BillCheckerActivity.class);
            }
        });

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Help.class);
            }
        });
    }

    /**
     * Resolves the resource on each tap and attaches it under the key "maintenance_1" before
     * starting the activity.
     */
    private void open(Class<?> activity) {
        Intent intent = new Intent(MainActivity.this, activity);
        intent.putExtra("maintenance_1", getString(R.string.maintenance_1));
        startActivity(intent);
    }
}
