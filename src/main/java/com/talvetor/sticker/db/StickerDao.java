/*
 * Gives the base Dao access to Font objects in the Sticker table: getDatabase returns the
 * BgRemoverProvider instance, and each getTable call builds a new StickerTable.
 */
package com.talvetor.sticker.db;

import android.content.Context;

import com.b.a.Dao;
import com.b.a.Database;
import com.b.a.Table;
import com.talvetor.bgremove.BgRemoverProvider;
import com.talvetor.sticker.Font;

public class StickerDao extends Dao<Font>{

	public StickerDao(Context context) {
		super(context);
	}

	@Override
	public Database getDatabase(Context c) {
		return BgRemoverProvider.getInstance(c);
	}

	@Override
	public Table getTable() {
		return new StickerTable();
	}

}
