/*
 * Shows an update prompt as soon as it is constructed. Update reports true and Later reports false
 * to the callback. Because the dialog is not cancelable, back and outside taps do not dismiss it.
 */
package com.vs2.music906.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUpdate {

    public interface OnClickItem {
        void onClick(boolean accept);
    }

    /**
     * Constructing the object is what shows the dialog; no reference to the dialog is kept.
     */
    public DialogUpdate(Context context, final OnClickItem onClickItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update available");
        builder.setMessage("A new version of 906 Music is available. Update now?");
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onClickItem.onClick(true);
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onClickItem.onClick(false);
            }
        });
        builder.create().show();
    }
}
