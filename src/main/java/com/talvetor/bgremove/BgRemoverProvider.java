package com.talvetor.bgremove;

import android.content.Context;

import com.b.a.a_2;
import com.b.a.c_2;
import com.talvetor.sticker.db.StickerInfoTable;
import com.talvetor.sticker.db.StickerTable;

public class BgRemoverProvider implements com.b.a.a.a_2 {
    private static volatile a_2 instance;

    private final static c_2[] processors = {
            new StickerTable(), new StickerInfoTable()
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private BgRemoverProvider(){

    }

    /**
     * Lazily creates the shared instance under the class lock. It passes the application context
     * so the instance does not keep a caller's Activity alive.
     */
    public static a_2 getInstance(Context context) {
        if (instance == null) {
            synchronized (BgRemoverProvider.class) {
                if (instance == null) {
                    instance = new BgRemoverDatabase(context.getApplicationContext(), new BgRemoverProvider());
                }
            }
        }
        return instance;
    }

    @Override
    public String a() {
        return "BgRemover";
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public c_2[] c() {
        return processors;
    }
}
