package com.obveren.dgvclbillcheckonline.Adapter;

import android.content.Context;

import com.obveren.dgvclbillcheckonline.BillDownloadActivity;

import java.util.ArrayList;

// The saved consumers while the bill site is in maintenance: a tap opens the E-Bill download instead.
public class ConsumerDetailsAdapter1 extends ConsumerDetailsAdapter {

    public ConsumerDetailsAdapter1(ArrayList<String> numbers, ArrayList<Object> names, Context context) {
        super(numbers, names, context);
        opens = BillDownloadActivity.class;
    }
}
