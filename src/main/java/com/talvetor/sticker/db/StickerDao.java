package com.talvetor.sticker.db;

import android.content.Context;

import com.b.a.a_2;
import com.b.a.b_2;
import com.b.a.c_2;
import com.talvetor.bgremove.BgRemoverProvider;
import com.talvetor.sticker.Font;

/**
 * Stores Font objects through StickerTable, using the provider from BgRemoverProvider.getInstance.
 */
public class StickerDao extends b_2<Font>{

	public StickerDao(Context context) {
		super(context);
	}

	@Override
	public a_2 a(Context c) {
		return BgRemoverProvider.getInstance(c);
	}

	@Override
	public c_2 a() {
		return new StickerTable();
	}

}
