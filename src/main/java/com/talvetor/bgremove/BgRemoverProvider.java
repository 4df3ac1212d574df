/*
 * Lazily builds one process-wide Database, a BgRemoverDatabase over the application context, with
 * this class as its DatabaseProvider supplying the name "BgRemover", version 1 and the sticker and
 * sticker-info tables.
 */
package com.talvetor.bgremove;

import android.content.Context;

import com.b.a.Database;
import com.b.a.Table;
import com.b.a.a.DatabaseProvider;
import com.talvetor.sticker.db.StickerInfoTable;
import com.talvetor.sticker.db.StickerTable;

public class BgRemoverProvider implements DatabaseProvider {
    private static volatile Database instance;

    private final static Table[] tables = {
            new StickerTable(), new StickerInfoTable()
    };

    private BgRemoverProvider(){

    }

    public static Database getInstance(Context context) {
        if (instance == null) {
            synchronized (BgRemoverProvider.class) {
                if (instance == null) {
                    // The second null check inside the lock, with the volatile field, lets
                    // concurrent first calls build only one instance. Using the application
                    // context keeps the singleton from holding the caller's Activity.
                    instance = new BgRemoverDatabase(context.getApplicationContext(), new BgRemoverProvider());
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "BgRemover";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public Table[] getTables() {
        return tables;
    }
}
