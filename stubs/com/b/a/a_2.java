package com.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the database library's database: an SQLiteOpenHelper built from a provider. Create
 * runs each table's create statement; upgrade runs the table's upgrade statement, or drops and
 * creates the table when it has none.
 */
public abstract class a_2 extends SQLiteOpenHelper {
    private final com.b.a.a.a_2 provider;

    public a_2(Context context, com.b.a.a.a_2 provider) {
        super(context, provider.a(), null, provider.b());
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (c_2 table : provider.c()) {
            db.execSQL(table.d());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (c_2 table : provider.c()) {
            String upgrade = table.a(oldVersion, newVersion);
            if (upgrade != null) {
                db.execSQL(upgrade);
            } else {
                db.execSQL(table.e());
                db.execSQL(table.d());
            }
        }
    }
}
