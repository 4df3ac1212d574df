package com.talvetor.sticker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.b.a.c_2;
import com.b.a.e.e;
import com.talvetor.sticker.MediaItem;

public class StickerInfoTable extends c_2{

	@Override
	public String a() {
		return "StickerInfo";
	}

	@Override
	public c_2.a_2[] b() {
		return StickerInfoColumn.values();
	}

	@Override
	public c_2.a_2 c() {
		return StickerInfoColumn._id;
	}

	@Override
	public String d() {
		// Column order here must match StickerInfoColumn, the positions read in fromCursor and the
		// bind indexes in the insert helper.
		return "CREATE TABLE IF NOT EXISTS StickerInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,INFONAME TEXT,FOLDER TEXT,PATH TEXT,TYPE TEXT,CREATED INTEGER)";
	}

	@Override
	public String e() {
		return "DROP TABLE IF EXISTS StickerInfo";
	}

	@Override
	public String a(int oldVersion, int newVersion) {
		// No upgrade statement is supplied for any version pair.
		return null;
	}

	@Override
	public ContentValues a(Object obj) {
		return toContentValues((MediaItem) obj);
	}

	@Override
	public com.b.a.d.a_2 a(com.b.a.d.a_2 filter, Object obj) {
		return buildUpdate(filter, (MediaItem) obj);
	}

	@Override
	public void a(Object obj, long id) {
		setId((MediaItem) obj, id);
	}

	@Override
	public long b(Object obj) {
		return getId((MediaItem) obj);
	}

	@Override
	public Object c(Cursor c) {
		return fromCursor(c);
	}

	public long getId(MediaItem item) {
		return item.getId();
	}

	public void setId(MediaItem item, long id) {
		item.setId(id);
	}

	/**
	 * Reads by position, so the cursor must return every column in creation order: _id, INFONAME,
	 * FOLDER, PATH, TYPE, CREATED. A projection that drops or reorders columns shifts every later
	 * field.
	 */
	public MediaItem fromCursor(Cursor c) {
		MediaItem item = new MediaItem();
		item.setId(c.getLong(0));
		item.setName(c.getString(1));
		// The item's label is kept in the FOLDER column, in both directions.
		item.setLabel(c.getString(2));
		item.setPath(c.getString(3));
		item.setType(c.getString(4));
		item.setCreated(com.b.a.e.b_2.a.a(b(c,5)));
		return item;
	}

	public ContentValues toContentValues(MediaItem item) {
		ContentValues content = new ContentValues();
		content.put(StickerInfoColumn._id.name(), item.getId());
		content.put(StickerInfoColumn.INFONAME.name(), item.getName());
		content.put(StickerInfoColumn.FOLDER.name(), item.getLabel());
		content.put(StickerInfoColumn.PATH.name(), item.getPath());
		content.put(StickerInfoColumn.TYPE.name(), item.getType());
		content.put(StickerInfoColumn.CREATED.name(), com.b.a.e.b_2.a.a(item.getCreated()));
		return content;
	}

	// Adds a condition for every field that differs from a freshly created item.
	public com.b.a.d.a_2 buildUpdate(com.b.a.d.a_2 filter, MediaItem item) {
		MediaItem def = new MediaItem();
		if(item.getId()!=def.getId()){
			filter = filter.a(StickerInfoColumn._id, com.b.a.e.d.a.a(item.getId()));
		}
		if(item.getName()!=def.getName()){
			filter = filter.a(StickerInfoColumn.INFONAME, e.a.a(item.getName()));
		}
		if(item.getLabel()!=def.getLabel()){
			filter = filter.a(StickerInfoColumn.FOLDER, e.a.a(item.getLabel()));
		}
		if(item.getPath()!=def.getPath()){
			filter = filter.a(StickerInfoColumn.PATH, e.a.a(item.getPath()));
		}
		if(item.getType()!=def.getType()){
			filter = filter.a(StickerInfoColumn.TYPE, e.a.a(item.getType()));
		}
		if(item.getCreated()!=def.getCreated()){
			filter = filter.a(StickerInfoColumn.CREATED , com.b.a.e.b_2.a.a(item.getCreated()));
		}
		return filter;
	}

	@Override
	public String[] a(Cursor c) {
		String[] m = new String[b().length];
		String[] d = defaultValues();
		int colId;
		if((colId = c.getColumnIndex(StickerInfoColumn._id.name()))<0)
			m[0] = d[0];
		else
			m[0] = com.b.a.e.d.a.a(b(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.INFONAME.name()))<0)
			m[1] = d[1];
		else
			m[1] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.FOLDER.name()))<0)
			m[2] = d[2];
		else
			m[2] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.PATH.name()))<0)
			m[3] = d[3];
		else
			m[3] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.TYPE.name()))<0)
			m[4] = d[4];
		else
			m[4] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.CREATED.name()))<0)
			m[5] = d[5];
		else
			m[5] = com.b.a.e.b_2.a.a(b(c,colId));

		return m;
	}

	@Override
	public void a(DatabaseUtils.InsertHelper h, String[] m) {
		if(m[0] == null){
			h.bindNull(1);
		}
		else{
			// _id and CREATED are bound as long values; the text columns are bound as strings.
			h.bind(1, com.b.a.e.d.a.a(m[0]).longValue());
		}
		if(m[1] == null){
			h.bindNull(2);
		}
		else{
			h.bind(2, e.a.b(m[1]));
		}
		if(m[2] == null){
			h.bindNull(3);
		}
		else{
			h.bind(3, e.a.b(m[2]));
		}
		if(m[3] == null){
			h.bindNull(4);
		}
		else{
			h.bind(4, e.a.b(m[3]));
		}
		if(m[4] == null){
			h.bindNull(5);
		}
		else{
			h.bind(5, e.a.b(m[4]));
		}
		if(m[5] == null){
			h.bindNull(6);
		}
		else{
			h.bind(6, com.b.a.e.b_2.a.a(m[5]).longValue());
		}
	}

	/**
	 * Builds the per-column fallback strings from a fresh MediaItem, in the same order and form as
	 * a(Cursor) produces.
	 */
	public String[] defaultValues() {
		String[] m = new String[b().length];
		MediaItem item = new MediaItem();
		m[0] = com.b.a.e.d.a.a(com.b.a.e.d.a.a(item.getId()));
		m[1] = e.a.a(e.a.a(item.getName()));
		m[2] = e.a.a(e.a.a(item.getLabel()));
		m[3] = e.a.a(e.a.a(item.getPath()));
		m[4] = e.a.a(e.a.a(item.getType()));
		m[5] = com.b.a.e.b_2.a.a(com.b.a.e.b_2.a.a(item.getCreated()));
		return m;
	}
	
	/**
	 * Declaration order is the column index order. Reordering breaks fromCursor, the array
	 * positions in a(Cursor) and the insert binding.
	 */
	public enum StickerInfoColumn implements c_2.a_2{
		_id, INFONAME, FOLDER, PATH, TYPE, CREATED
	}

}
