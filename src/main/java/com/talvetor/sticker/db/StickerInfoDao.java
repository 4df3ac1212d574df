/*
 * Gives the base Dao access to MediaItem objects in the StickerInfo table: it uses the same
 * BgRemoverProvider database as StickerDao, and each getTable call builds a new StickerInfoTable.
 */
package com.talvetor.sticker.db;

import android.content.Context;

import com.b.a.Dao;
import com.b.a.Database;
import com.b.a.Table;
import com.talvetor.bgremove.BgRemoverProvider;
import com.talvetor.sticker.MediaItem;

public class StickerInfoDao extends Dao<MediaItem> {

	public StickerInfoDao(Context context) {
		super(context);
	}

	@Override
	public Database getDatabase(Context c) {
		return BgRemoverProvider.getInstance(c);
	}

	@Override
	public Table getTable() {
		return new StickerInfoTable();
	}

	
}
