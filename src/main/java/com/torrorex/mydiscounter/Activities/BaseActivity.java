/*
 * Provides shared helpers for activities that extend it: one reusable progress dialog, a
 * connectivity check, dp/px conversion, loading typefaces from assets, toasts, and a configurable
 * alert dialog. The progress dialog is created lazily by showProgressDialog and kept in a private
 * field, so dismissProgressDialog only has an effect after a show call. onCreate sets the soft
 * keyboard mode for every subclass that calls super.onCreate.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG="BaseActivity";

    private ProgressDialog dialog=null;
    /**
     * If this is called before showProgressDialog, the field is still null; the resulting
     * exception is caught and only logged, so the call does nothing.
     */
    public void dismissProgressDialog() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e)
        {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a network that is
     * present but still connecting gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Multiplies by the display density factor, e.g. 16dp at density 2.0 gives 32px. dpFromPx
     * divides by the same factor, so the two undo each other.
     */
    public float pxFromDp(float dp)
    {
        return dp * getResources().getDisplayMetrics().density;
    }

    public float dpFromPx(float px)
    {
        return px/(getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Panning shifts the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }





    /**
     * Loads assets/fonts/<typeFace> once per call and applies it to every view passed. A name
     * missing from the assets makes createFromAsset throw before any view changes. The overloads
     * below repeat this for other view types.
     */
    public void setTypeFace(String typeFace,TextView... views)
    {
        final Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+typeFace);

        for(int i=0;i<views.length;i++)
        {
            views[i].setTypeface(tf);
        }
    }

    public void setTypeFace(String typeFace,EditText... views)
    {
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+typeFace);

        for(int i=0;i<views.length;i++)
        {
            views[i].setTypeface(tf);
        }
    }

    public void setTypeFace(String typeFace,RadioButton... views)
    {
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+typeFace);

        for(int i=0;i<views.length;i++)
        {
            views[i].setTypeface(tf);
        }
    }

    public void setTypeFace(String typeFace,Button... views)
    {
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+typeFace);

        for(int i=0;i<views.length;i++)
        {
            views[i].setTypeface(tf);
        }
    }


    /**
     * Reuses one dialog across calls: a second call while it is showing only replaces the message.
     * Cancelable, so the user can dismiss it with back.
     */
    public void showProgressDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(message);
        dialog.setCancelable(true);
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,e.toString());
        }
    }


    public void showToast(String toast) {
        Toast msgToast = Toast.makeText(getApplicationContext(), toast,
                Toast.LENGTH_SHORT);
        msgToast.show();
    }



    /**
     * A positive button is always added. With a label and a listener it uses both; with only a
     * label it gets a no-op listener. Otherwise it falls back to "Ok" with a no-op, so a listener
     * passed without a label is dropped. The negative button follows the same rules with a
     * "Cancel" fallback, but only when showNegativeButton is true.
     */
    public void showAlert(String alertTitle, String alertMessage, String buttonPositiveLabel, DialogInterface.OnClickListener dialogPositiveListener, String buttonNegativeLabel, DialogInterface.OnClickListener dialogNegativeListener, boolean showNegativeButton, boolean isCancellable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(alertTitle);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setMessage(alertMessage);
        alertDialogBuilder.setCancelable(isCancellable);
        alertDialogBuilder.setInverseBackgroundForced(true);
        if (buttonPositiveLabel != null && dialogPositiveListener != null) {
            alertDialogBuilder.setPositiveButton(buttonPositiveLabel, dialogPositiveListener);
        } else if (buttonPositiveLabel != null && dialogPositiveListener == null) {
            alertDialogBuilder.setPositiveButton(buttonPositiveLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        if (showNegativeButton) {
            if (buttonNegativeLabel != null && dialogNegativeListener != null) {
                alertDialogBuilder.setNegativeButton(buttonNegativeLabel, dialogNegativeListener);
            } else if (buttonNegativeLabel != null && dialogNegativeListener == null) {
                alertDialogBuilder.setNegativeButton(buttonNegativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
        // This local AlertDialog is separate from the dialog field, so dismissProgressDialog does
        // not close it.
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();


    }
}
