/*
 * Maps Font objects to and from rows of the Sticker table, with the Font's selected flag stored in
 * the ACTIVE column. Rows are read by position (fromCursor, through read) or by column name into
 * strings (readStrings). They are written as ContentValues (toContentValues, through getValues) or
 * as strings bound to an insert helper at fixed positions (bindStrings). buildUpdate turns a
 * partly filled Font into filter conditions. Every path depends on the column order shared by
 * getCreateStatement and StickerColumn, on ACTIVE holding 1 or 0, and on CREATED holding the
 * numeric form of the Font's date text.
 */
package com.talvetor.sticker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.b.a.Table;
import com.b.a.d.Filter;
import com.b.a.e.BooleanConverter;
import com.b.a.e.DateConverter;
import com.b.a.e.LongConverter;
import com.b.a.e.StringConverter;
import com.talvetor.sticker.Font;

public class StickerTable extends Table{

	@Override
	public String getName() {
		return "Sticker";
	}

	@Override
	public Table.Column[] getColumns() {
		return StickerColumn.values();
	}

	@Override
	public Table.Column getIdColumn() {
		return StickerColumn._id;
	}

	@Override
	public String getCreateStatement() {
		// Column order matches StickerColumn and the positions used in fromCursor. ACTIVE is NOT
		// NULL, so every insert must supply it, and toContentValues always writes 1 or 0.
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
	public String getDropStatement() {
		return "DROP TABLE IF EXISTS Sticker";
	}

	@Override
	public String getUpgradeStatement(int oldVersion, int newVersion) {
		// No upgrade SQL is given for any pair of versions.
		return null;
	}

	/**
	 * Each Object-based hook below casts to Font, so passing any other type throws
	 * ClassCastException.
	 */
	@Override
	public ContentValues getValues(Object obj) {
		return toContentValues((Font) obj);
	}

	@Override
	public Filter addConditions(Filter filter, Object obj) {
		return buildUpdate(filter, (Font) obj);
	}

	@Override
	public void setRowId(Object obj, long id) {
		setId((Font) obj, id);
	}

	@Override
	public long getRowId(Object obj) {
		return getId((Font) obj);
	}

	@Override
	public Object read(Cursor c) {
		return fromCursor(c);
	}

	public long getId(Font font) {
		return font.getId();
	}

	public void setId(Font font, long id) {
		font.setId(id);
	}

	public Font fromCursor(Cursor c) {
		// Reads by position, so the cursor must hold all seven columns in table order, as a SELECT
		// * on Sticker does. A narrower projection or a different order gives wrong fields or an
		// exception.
		Font font = new Font();
		font.setId(c.getLong(0));
		font.setRef(c.getString(1));
		font.setName(c.getString(2));
		font.setRemoteUrl(c.getString(3));
		font.setFile(c.getString(4));
		// Only a stored 1 reads as selected. A stored 0, or any other number such as 2, reads as
		// false.
		font.setSelected(c.getInt(5)==1);
		font.setCreated(DateConverter.INSTANCE.toText(getLong(c,6)));
		return font;
	}

	public ContentValues toContentValues(Font font) {
		ContentValues content = new ContentValues();
		content.put(StickerColumn._id.name(), font.getId());
		content.put(StickerColumn.REFNO.name(), font.getRef());
		content.put(StickerColumn.STICKERNAME.name(), font.getName());
		content.put(StickerColumn.REMOTEURL.name(), font.getRemoteUrl());
		content.put(StickerColumn.FILE.name(), font.getFile());
		// The flag is written as 1 or 0, which fromCursor reads back as true or false.
		content.put(StickerColumn.ACTIVE.name(), font.isSelected() ? 1 : 0);
		content.put(StickerColumn.CREATED.name(), DateConverter.INSTANCE.fromText(font.getCreated()));
		return content;
	}

	// Adds a condition for every field that differs from a freshly created sticker.
	public Filter buildUpdate(Filter filter, Font font) {
		Font def = new Font();
		if(font.getId()!=def.getId()){
			filter = filter.where(StickerColumn._id, LongConverter.INSTANCE.toDatabase(font.getId()));
		}
		if(font.getRef()!=def.getRef()){
			filter = filter.where(StickerColumn.REFNO, StringConverter.INSTANCE.toText(font.getRef()));
		}
		if(font.getName()!=def.getName()){
			filter = filter.where(StickerColumn.STICKERNAME, StringConverter.INSTANCE.toText(font.getName()));
		}
		if(font.getRemoteUrl()!=def.getRemoteUrl()){
			filter = filter.where(StickerColumn.REMOTEURL, StringConverter.INSTANCE.toText(font.getRemoteUrl()));
		}
		if(font.getFile()!=def.getFile()){
			filter = filter.where(StickerColumn.FILE, StringConverter.INSTANCE.toText(font.getFile()));
		}
		if(font.isSelected()!=def.isSelected()){
			// A Font whose selected flag differs from a new Font's adds an ACTIVE condition that
			// holds BooleanConverter's database form of the flag.
			filter = filter.where(StickerColumn.ACTIVE, BooleanConverter.INSTANCE.toDatabase(font.isSelected()));
		}
		if(font.getCreated()!=def.getCreated()){
			filter = filter.where(StickerColumn.CREATED , DateConverter.INSTANCE.fromText(font.getCreated()));
		}
		// The result of each where call is carried into the next check, and the last one is
		// returned.
		return filter;
	}

	@Override
	public String[] readStrings(Cursor c) {
		// Columns are located by name, and any column the cursor lacks takes its string from
		// defaultValues, which builds a new Font on each call. For example, a cursor over only _id
		// and ACTIVE fills values[0] and values[5] from the row and the other five from a new
		// Font.
		String[] values = new String[getColumns().length];
		String[] defaults = defaultValues();
		int colId;
		if((colId = c.getColumnIndex(StickerColumn._id.name()))<0)
			values[0] = defaults[0];
		else
			values[0] = LongConverter.INSTANCE.toText(getLong(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.REFNO.name()))<0)
			values[1] = defaults[1];
		else
			values[1] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.STICKERNAME.name()))<0)
			values[2] = defaults[2];
		else
			values[2] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.REMOTEURL.name()))<0)
			values[3] = defaults[3];
		else
			values[3] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.FILE.name()))<0)
			values[4] = defaults[4];
		else
			values[4] = StringConverter.INSTANCE.toText(getString(c,colId));

		// ACTIVE is read as an integer and passed to BooleanConverter to get its text form.
		if((colId = c.getColumnIndex(StickerColumn.ACTIVE.name()))<0)
			values[5] = defaults[5];
		else
			values[5] = BooleanConverter.INSTANCE.toText(getInteger(c,colId));

		if((colId = c.getColumnIndex(StickerColumn.CREATED.name()))<0)
			values[6] = defaults[6];
		else
			values[6] = DateConverter.INSTANCE.toText(getLong(c,colId));

		return values;
	}

	@Override
	public void bindStrings(DatabaseUtils.InsertHelper h, String[] values) {
		// Insert helper parameters are numbered from 1, so values[i] binds at i+1 in table column
		// order. A null string binds SQL NULL and is not converted.
		if(values[0] == null){
			h.bindNull(1);
		}
		else{
			h.bind(1, LongConverter.INSTANCE.fromText(values[0]).longValue());
		}
		if(values[1] == null){
			h.bindNull(2);
		}
		else{
			h.bind(2, StringConverter.INSTANCE.fromText(values[1]));
		}
		if(values[2] == null){
			h.bindNull(3);
		}
		else{
			h.bind(3, StringConverter.INSTANCE.fromText(values[2]));
		}
		if(values[3] == null){
			h.bindNull(4);
		}
		else{
			h.bind(4, StringConverter.INSTANCE.fromText(values[3]));
		}
		if(values[4] == null){
			h.bindNull(5);
		}
		else{
			h.bind(5, StringConverter.INSTANCE.fromText(values[4]));
		}
		// ACTIVE is NOT NULL in the table, so values[5] must be non-null for the insert to
		// succeed. Its text becomes an int for binding.
		if(values[5] == null){
			h.bindNull(6);
		}
		else{
			h.bind(6, BooleanConverter.INSTANCE.fromText(values[5]).intValue());
		}
		if(values[6] == null){
			h.bindNull(7);
		}
		else{
			h.bind(7, DateConverter.INSTANCE.fromText(values[6]).longValue());
		}
	}

	/**
	 * Builds the fallback strings from a fresh Font, in column order, for columns readStrings cannot
	 * find.
	 */
	public String[] defaultValues() {
		String[] values = new String[getColumns().length];
		Font font = new Font();
		values[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toDatabase(font.getId()));
		values[1] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(font.getRef()));
		values[2] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(font.getName()));
		values[3] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(font.getRemoteUrl()));
		values[4] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(font.getFile()));
		// The flag passes through BooleanConverter's database form and back to text, which matches
		// the ACTIVE string that readStrings produces.
		values[5] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toDatabase(font.isSelected()));
		values[6] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.fromText(font.getCreated()));
		return values;
	}
	
	/**
	 * Declaration order is the column index order. Reordering breaks fromCursor, the array
	 * positions in readStrings and the insert binding.
	 */
	public enum StickerColumn implements Table.Column{
		_id,REFNO,STICKERNAME,REMOTEURL,FILE,ACTIVE,CREATED;
	}

}
