package com.talvetor.sticker.db;

import android.content.Context;

import com.b.a.a_2;
import com.b.a.b_2;
import com.b.a.c_2;
import com.talvetor.bgremove.BgRemoverProvider;
import com.talvetor.sticker.MediaItem;

/**
 * Stores MediaItem objects through StickerInfoTable, using the same BgRemoverProvider provider as
 * StickerDao.
 */
public class StickerInfoDao extends b_2<MediaItem> {

	public StickerInfoDao(Context context) {
		super(context);
	}

	@Override
	public a_2 a(Context c) {
		return BgRemoverProvider.getInstance(c);
	}

	@Override
	public c_2 a() {
		return new StickerInfoTable();
	}

	
}
