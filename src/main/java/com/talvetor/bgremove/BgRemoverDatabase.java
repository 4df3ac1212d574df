package com.talvetor.bgremove;

import android.content.Context;

import com.b.a.Database;
import com.b.a.a.DatabaseProvider;

/**
 * The app's database, holding the tables BgRemoverProvider lists.
 */
public class BgRemoverDatabase extends Database {

    public BgRemoverDatabase(Context context, DatabaseProvider provider) {
        super(context, provider);
    }
}
