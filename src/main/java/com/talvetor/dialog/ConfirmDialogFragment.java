/*
 * Shows an alert dialog with an optional icon, a title, a message and three buttons, and passes
 * each button press or cancel to a callback. configure only stores values, so it must be called
 * before the dialog is created, because onCreateDialog builds everything from those fields. The
 * fragment itself listens for both clicks and cancel, and turns the button code into a callback
 * method. Retaining the instance keeps the configured fields and callback across activity
 * recreation, since none of them is written to the bundle.
 */
package com.talvetor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * A button press calls one of the first three methods, and onCancelled is called when the
     * dialog is cancelled without a button.
     */
    public interface ButtonCallback {
        void onPositive();

        void onNeutral();

        void onNegative();

        void onCancelled();
    }

    private int iconResId;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    private ButtonCallback callback;

    /**
     * A null callback is allowed: clicks and cancel are then ignored by onClick and onCancel.
     */
    public void configure(
			int iconResId, 
			String title, 
			String message, 
			String positiveText, 
			String neutralText, 
			String negativeText, 
			ButtonCallback callback) {
        this.iconResId = iconResId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without retaining, a recreated fragment would have zero or null in every field set by
        // configure.
        this.setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Zero stands for no icon, so setIcon is skipped.
        if (iconResId != 0)
            builder.setIcon(iconResId);

        builder.setTitle(title);
        builder.setMessage(message);
        // All three buttons share this fragment as listener, and onClick tells them apart by the
        // which code.
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null)
        {
            callback.onCancelled();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback == null)
            return;
        // Codes other than the three button constants fall through and call nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                callback.onPositive();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                callback.onNeutral();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                callback.onNegative();
                break;
        }
    }

    // Keeps the retained dialog from being dismissed when its view is destroyed.
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }
}
