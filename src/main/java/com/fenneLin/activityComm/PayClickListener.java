/*
 * Opens the payment page in a web view activity when its button is tapped, then closes the dialog
 * that held the button.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

import com.fenneLin.application.MyApplication;
import com.fenneLin.dialog.AnimatedDialog;

final class PayClickListener implements View.OnClickListener
{
    final ReadH5WebView view;
    final AnimatedDialog dialog;
    
    PayClickListener(final ReadH5WebView view, final AnimatedDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // The product parameter is taken from MyApplication.secondaryPort when clicked, so it
        // reflects the value current at that moment.
        final String string = "https://api.reader.example/pay/pay_sign_item.html?item=1000&product=" + MyApplication.secondaryPort;
        final Intent intent = new Intent(this.view, SurveyWebView.class);
        intent.putExtra("url", string);
        // The result comes back to the web view activity under request code 215; the dialog is
        // dismissed only after the launch.
        this.view.startActivityForResult(intent, 215);
        this.dialog.dismiss();
    }
}
