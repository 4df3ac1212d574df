package com.talvetor.bgremove;

import android.content.Context;

import com.b.a.a_2;

/**
 * The app's database, holding the tables BgRemoverProvider lists.
 */
public class BgRemoverDatabase extends a_2 {

    public BgRemoverDatabase(Context context, com.b.a.a.a_2 provider) {
        super(context, provider);
    }
}
