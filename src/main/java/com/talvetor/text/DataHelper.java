package com.talvetor.text;

import android.content.Context;

/**
 * The app's single data helper, kept by the changer screen.
 */
public class DataHelper {

    private static DataHelper instance;

    private final Context context;

    private DataHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataHelper(context);
        }
        return instance;
    }
}
