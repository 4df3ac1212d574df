package com.talvetor.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.talvetor.bgremove.R;

/**
 * Builds the progress dialog the screens show while they work.
 */
public class DialogFactory {

    /**
     * An indeterminate "wait" dialog that back cannot close; the caller shows and dismisses it.
     */
    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
