package com.talvetor.sticker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.b.a.c_2;
import com.b.a.e.e;
import com.talvetor.sticker.Font;

/**
 * Maps Font objects onto the Sticker table.
 */
public class StickerTable extends c_2{

	@Override
	public String a() {
		return "Sticker";
	}

	@Override
	public c_2.a_2[] b() {
		return StickerColumn.values();
	}

	@Override
	public c_2.a_2 c() {
		return StickerColumn._id;
	}

	@Override
	public String d() {
		// ACTIVE is NOT NULL, so every insert must supply it. toContentValues always writes 1 or 0
		// for it.
		return "CREATE TABLE IF NOT EXISTS Sticker(_id "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+ ",REFNO TEXT"
				+ ",STICKERNAME TEXT"
				+ ",REMOTEURL TEXT"
				+ ",FILE TEXT"
				+ ",ACTIVE INTEGER NOT NULL"
				+ ",CREATED INTEGER"
				+ ")";
	}

	@Override
	public String e() {
		return "DROP TABLE IF EXISTS Sticker";
	}

	@Override
	public String a(int oldVersion, int newVersion) {
		return null;
	}

	@Override
	public ContentValues a(Object obj) {
		return toContentValues((Font) obj);
	}

	@Override
	public com.b.a.d.a_2 a(com.b.a.d.a_2 filter, Object obj) {
		return buildUpdate(filter, (Font) obj);
	}

	@Override
	public void a(Object obj, long id) {
		setId((Font) obj, id);
	}

	@Override
	public long b(Object obj) {
		return getId((Font) obj);
	}

	@Override
	public Object c(Cursor c) {
		return fromCursor(c);
	}

	public long getId(Font font) {
		return font.getId();
	}

	public void setId(Font font, long id) {
		font.setId(id);
	}

	/**
	 * Reads by position, so the cursor must return all seven columns in creation order. A
	 * projection that drops or reorders columns shifts every later field.
	 */
	public Font fromCursor(Cursor c) {
		Font font = new Font();
		font.setId(c.getLong(0));
		font.setRef(c.getString(1));
		font.setName(c.getString(2));
		font.setRemoteUrl(c.getString(3));
		font.setFile(c.getString(4));
		// Only a stored 1 reads as selected; 0 or any other value reads as false.
		font.setSelected(c.getInt(5)==1);
		font.setCreated(com.b.a.e.b_2.a.a(b(c,6)));
		return font;
	}

	public ContentValues toContentValues(Font font) {
		ContentValues content = new ContentValues();
		content.put(StickerColumn._id.name(), font.getId());
		content.put(StickerColumn.REFNO.name(), font.getRef());
		content.put(StickerColumn.STICKERNAME.name(), font.getName());
		content.put(StickerColumn.REMOTEURL.name(), font.getRemoteUrl());
		content.put(StickerColumn.FILE.name(), font.getFile());
		// The boolean is stored as 1 or 0, matching the ==1 test in fromCursor.
		content.put(StickerColumn.ACTIVE.name(), font.isSelected() ? 1 : 0);
		content.put(StickerColumn.CREATED.name(), com.b.a.e.b_2.a.a(font.getCreated()));
		return content;
	}

	// Adds a condition for every field that differs from a freshly created sticker.
	public com.b.a.d.a_2 buildUpdate(com.b.a.d.a_2 filter, Font font) {
		Font def = new Font();
		if(font.getId()!=def.getId()){
			filter = filter.a(StickerColumn._id, com.b.a.e.d.a.a(font.getId()));
		}
		if(font.getRef()!=def.getRef()){
			filter = filter.a(StickerColumn.REFNO, e.a.a(font.getRef()));
		}
		if(font.getName()!=def.getName()){
			filter = filter.a(StickerColumn.STICKERNAME, e.a.a(font.getName()));
		}
		if(font.getRemoteUrl()!=def.getRemoteUrl()){
			filter = filter.a(StickerColumn.REMOTEURL, e.a.a(font.getRemoteUrl()));
		}
		if(font.getFile()!=def.getFile()){
			filter = filter.a(StickerColumn.FILE, e.a.a(font.getFile()));
		}
		if(font.isSelected()!=def.isSelected()){
			filter = filter.a(StickerColumn.ACTIVE, com.b.a.e.a_2.a.a(font.isSelected()));
		}
		if(font.getCreated()!=def.getCreated()){
			filter = filter.a(StickerColumn.CREATED , com.b.a.e.b_2.a.a(font.getCreated()));
		}
		return filter;
	}

	/**
	 * Columns are found by name, so a cursor without some column gets that entry from
	 * defaultValues instead of failing.
	 */
	@Override
	public String[] a(Cursor c) {
		String[] m = new String[b().length];
		String[] d = defaultValues();
		int colId;
		if((colId = c.getColumnIndex(StickerColumn._id.name()))<0)
			m[0] = d[0];
		else
			m[0] = com.b.a.e.d.a.a(b(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.REFNO.name()))<0)
			m[1] = d[1];
		else
			m[1] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.STICKERNAME.name()))<0)
			m[2] = d[2];
		else
			m[2] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.REMOTEURL.name()))<0)
			m[3] = d[3];
		else
			m[3] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.FILE.name()))<0)
			m[4] = d[4];
		else
			m[4] = e.a.a(c(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.ACTIVE.name()))<0)
			m[5] = d[5];
		else
			m[5] = com.b.a.e.a_2.a.a(a(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.CREATED.name()))<0)
			m[6] = d[6];
		else
			m[6] = com.b.a.e.b_2.a.a(b(c,colId));

		return m;
	}

	@Override
	public void a(DatabaseUtils.InsertHelper h, String[] m) {
		if(m[0] == null){
			h.bindNull(1);
		}
		else{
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
			// ACTIVE is bound as an int; _id and CREATED are bound as long values.
			h.bind(6, com.b.a.e.a_2.a.a(m[5]).intValue());
		}
		if(m[6] == null){
			h.bindNull(7);
		}
		else{
			h.bind(7, com.b.a.e.b_2.a.a(m[6]).longValue());
		}
	}

	/**
	 * Builds the fallback strings from a fresh Font, in column order, for columns a(Cursor) cannot
	 * find.
	 */
	public String[] defaultValues() {
		String[] m = new String[b().length];
		Font font = new Font();
		m[0] = com.b.a.e.d.a.a(com.b.a.e.d.a.a(font.getId()));
		m[1] = e.a.a(e.a.a(font.getRef()));
		m[2] = e.a.a(e.a.a(font.getName()));
		m[3] = e.a.a(e.a.a(font.getRemoteUrl()));
		m[4] = e.a.a(e.a.a(font.getFile()));
		m[5] = com.b.a.e.a_2.a.a(com.b.a.e.a_2.a.a(font.isSelected()));
		m[6] = com.b.a.e.b_2.a.a(com.b.a.e.b_2.a.a(font.getCreated()));
		return m;
	}
	
	/**
	 * Declaration order is the column index order. Reordering breaks fromCursor, the array
	 * positions in a(Cursor) and the insert binding.
	 */
	public enum StickerColumn implements c_2.a_2{
		_id,REFNO,STICKERNAME,REMOTEURL,FILE,ACTIVE,CREATED;
	}

}
