/*
 * Each instance wraps one ProgressDialog: show sets the message and displays it, and cancel
 * dismisses it. The dialog cannot be cancelled by the user, so every show needs a matching cancel.
 */
package com.obveren.dgvclbillcheckonline.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class MyLoader {
    ProgressDialog progressDialog;

    public MyLoader(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    public void showIndeterminantLoader(String text) {
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void cancelIndeterminantLoader() {
        progressDialog.dismiss();
    }
}
