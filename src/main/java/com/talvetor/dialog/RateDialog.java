/*
 * Keeps all its state in the private "rate_dialog" preferences: a launch count, the start time of
 * the current count, whether Later was chosen, and a done flag. Callers set the conditions and
 * texts first and then call show() once per launch, because show reads the fields when it builds
 * the dialog. The conditions default to 0, so without setConditions the first show() already
 * prompts: launches 1 >= 0 and 0 ms elapsed >= 0.
 */
package com.talvetor.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Asks the user to rate the app once the conditions are met. show() counts a launch; the prompt
 * comes once at least the given launches and days have passed since the count started (the
 * first launch, or the last "later"). OK (which opens the store) and No end the asking; Later,
 * or cancelling, starts the count again under the "after later" conditions.
 */
public class RateDialog {

    private static final String PREFS_NAME = "rate_dialog";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_SINCE = "since";
    private static final String KEY_LATER = "later";
    private static final String KEY_DONE = "done";
    /**
     * Long, so that daysNeeded * DAY_MILLIS is computed in long. For 30 days the result is
     * 2,592,000,000 ms, which is above Integer.MAX_VALUE.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final FragmentActivity activity;
    private final SharedPreferences preferences;
    private int launchesBeforeFirst;
    private int daysBeforeFirst;
    private int launchesAfterLater;
    private int daysAfterLater;
    /**
     * False unless set, and then back and outside taps cannot close the prompt.
     */
    private boolean cancelable;
    private String title;
    private String message;
    private String okText;
    private String noText;
    private String laterText;

    public RateDialog(FragmentActivity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setConditions(int launchesBeforeFirst, int daysBeforeFirst, int launchesAfterLater, int daysAfterLater) {
        this.launchesBeforeFirst = launchesBeforeFirst;
        this.daysBeforeFirst = daysBeforeFirst;
        this.launchesAfterLater = launchesAfterLater;
        this.daysAfterLater = daysAfterLater;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    public void show() {
        // Once OK or No was chosen, show neither counts a launch nor prompts again.
        if (preferences.getBoolean(KEY_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        // On the first call no start time is stored yet, so now is used and written, and the count
        // starts at this call.
        long since = preferences.getLong(KEY_SINCE, now);
        // Written before the conditions are checked, so every call counts even when no prompt
        // follows.
        preferences.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();

        boolean later = preferences.getBoolean(KEY_LATER, false);
        int launchesNeeded = later ? launchesAfterLater : launchesBeforeFirst;
        int daysNeeded = later ? daysAfterLater : daysBeforeFirst;
        // With setConditions(3, 2, 5, 1), the prompt needs at least the third call and two days
        // since the start. After Later it needs five launches and one day, counted from
        // remindLater's reset. Until the user answers, each later call that meets the conditions
        // prompts again.
        if (launches < launchesNeeded || now - since < daysNeeded * DAY_MILLIS) {
            return;
        }

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.configure(0, title, message, okText, laterText, noText, new ConfirmDialogFragment.ButtonCallback() {
            @Override
            public void onPositive() {
                // Done is stored before the store is opened, so the prompt stays off even when no
                // app can handle the market link.
                preferences.edit().putBoolean(KEY_DONE, true).apply();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNeutral() {
                remindLater();
            }

            @Override
            public void onNegative() {
                preferences.edit().putBoolean(KEY_DONE, true).apply();
            }

            @Override
            public void onCancelled() {
                remindLater();
            }
        });
        // Applied to the fragment, so it controls whether back or an outside tap can dismiss it;
        // such a dismissal reaches onCancelled.
        dialog.setCancelable(cancelable);
        dialog.show(activity.getSupportFragmentManager(), "RateDialog");
    }

    /**
     * Switches to the "after later" conditions and restarts both the launch count and the clock.
     * The next show() then counts launches from 1 and time from this moment.
     */
    private void remindLater() {
        preferences.edit()
                .putBoolean(KEY_LATER, true)
                .putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_SINCE, System.currentTimeMillis())
                .apply();
    }
}
