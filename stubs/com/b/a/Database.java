package com.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.b.a.a.DatabaseProvider;

/**
 * Stand-in for the database library's database: an SQLiteOpenHelper built from a provider. Create
 * runs each table's create statement; upgrade runs the table's upgrade statement, or drops and
 * creates the table when it has none.
 */
public abstract class Database extends SQLiteOpenHelper {
    private final DatabaseProvider provider;

    public Database(Context context, DatabaseProvider provider) {
        super(context, provider.getName(), null, provider.getVersion());
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : provider.getTables()) {
            db.execSQL(table.getCreateStatement());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table table : provider.getTables()) {
            String upgrade = table.getUpgradeStatement(oldVersion, newVersion);
            if (upgrade != null) {
                db.execSQL(upgrade);
            } else {
                db.execSQL(table.getDropStatement());
                db.execSQL(table.getCreateStatement());
            }
        }
    }
}
