/*
 * Shows a non-cancelable alert with the given title and message, a success or fail icon chosen by
 * isApproved, and an OK button. It returns the dialog already shown, so callers can keep it and
 * dismiss it later.
 */
package eldeno.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogClass{
    public AlertDialog OpenDialog(Context context,boolean isApproved,String Title,String err){

        AlertDialog.Builder builder = new AlertDialog.Builder(context) ;
        builder.setTitle(Title);
        if (isApproved)
            builder.setIcon(R.drawable.sucess);
        else
            builder.setIcon(R.drawable.fail);
        builder.setMessage(err)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    // The listener is empty; an AlertDialog button dismisses the dialog by
                    // default.
                    public void onClick(DialogInterface dialog, int id) {
                   }
                });
        AlertDialog alert = builder.create();
        alert.show();
        return alert;

    }

}
