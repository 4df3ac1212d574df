/*
 * Maps MediaItem objects to and from rows of the StickerInfo table through the base Table hooks.
 * Rows are read by position (fromCursor, through read) or by column name into strings
 * (readStrings). They are written as ContentValues keyed by column name (toContentValues, through
 * getValues) or as strings bound to an insert helper at fixed positions (bindStrings). buildUpdate
 * turns a partly filled item into filter conditions. All of these depend on the column order
 * shared by getCreateStatement and StickerInfoColumn, and on DateConverter moving the item's date
 * text to and from the integer CREATED column.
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
import com.talvetor.sticker.MediaItem;

public class StickerInfoTable extends Table{

	@Override
	public String getName() {
		return "StickerInfo";
	}

	@Override
	public Table.Column[] getColumns() {
		return StickerInfoColumn.values();
	}

	@Override
	public Table.Column getIdColumn() {
		return StickerInfoColumn._id;
	}

	@Override
	public String getCreateStatement() {
		// Column order here matches StickerInfoColumn and the cursor positions used in fromCursor.
		// CREATED is INTEGER, which is why dates pass through DateConverter instead of being
		// stored as text.
		return "CREATE TABLE IF NOT EXISTS StickerInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,INFONAME TEXT,FOLDER TEXT,PATH TEXT,TYPE TEXT,CREATED INTEGER)";
	}

	@Override
	public String getDropStatement() {
		return "DROP TABLE IF EXISTS StickerInfo";
	}

	@Override
	public String getUpgradeStatement(int oldVersion, int newVersion) {
		// No upgrade SQL is given for any pair of versions.
		return null;
	}

	/**
	 * Each Object-based hook below casts to MediaItem, so passing any other type throws
	 * ClassCastException.
	 */
	@Override
	public ContentValues getValues(Object obj) {
		return toContentValues((MediaItem) obj);
	}

	@Override
	public Filter addConditions(Filter filter, Object obj) {
		return buildUpdate(filter, (MediaItem) obj);
	}

	@Override
	public void setRowId(Object obj, long id) {
		setId((MediaItem) obj, id);
	}

	@Override
	public long getRowId(Object obj) {
		return getId((MediaItem) obj);
	}

	@Override
	public Object read(Cursor c) {
		return fromCursor(c);
	}

	public long getId(MediaItem item) {
		return item.getId();
	}

	public void setId(MediaItem item, long id) {
		item.setId(id);
	}

	/**
	 * Reads by position, so the cursor must hold all six columns in table order, as a SELECT * on
	 * StickerInfo does. A projection with fewer columns or a different order gives wrong fields or
	 * an exception.
	 */
	public MediaItem fromCursor(Cursor c) {
		MediaItem item = new MediaItem();
		item.setId(c.getLong(0));
		item.setName(c.getString(1));
		item.setLabel(c.getString(2));
		item.setPath(c.getString(3));
		item.setType(c.getString(4));
		// CREATED is stored as a number and is turned back into the item's text form here.
		item.setCreated(DateConverter.INSTANCE.toText(getLong(c,5)));
		return item;
	}

	public ContentValues toContentValues(MediaItem item) {
		ContentValues content = new ContentValues();
		content.put(StickerInfoColumn._id.name(), item.getId());
		content.put(StickerInfoColumn.INFONAME.name(), item.getName());
		content.put(StickerInfoColumn.FOLDER.name(), item.getLabel());
		content.put(StickerInfoColumn.PATH.name(), item.getPath());
		content.put(StickerInfoColumn.TYPE.name(), item.getType());
		// This reverses the conversion in fromCursor: the item's date text becomes the number kept
		// in CREATED.
		content.put(StickerInfoColumn.CREATED.name(), DateConverter.INSTANCE.fromText(item.getCreated()));
		return content;
	}

	// Adds a condition for every field that differs from a freshly created item.
	public Filter buildUpdate(Filter filter, MediaItem item) {
		// Defaults come from a new MediaItem rather than fixed constants, so they follow whatever
		// its constructor sets.
		MediaItem def = new MediaItem();
		if(item.getId()!=def.getId()){
			filter = filter.where(StickerInfoColumn._id, LongConverter.INSTANCE.toDatabase(item.getId()));
		}
		if(item.getName()!=def.getName()){
			filter = filter.where(StickerInfoColumn.INFONAME, StringConverter.INSTANCE.toText(item.getName()));
		}
		if(item.getLabel()!=def.getLabel()){
			filter = filter.where(StickerInfoColumn.FOLDER, StringConverter.INSTANCE.toText(item.getLabel()));
		}
		if(item.getPath()!=def.getPath()){
			filter = filter.where(StickerInfoColumn.PATH, StringConverter.INSTANCE.toText(item.getPath()));
		}
		if(item.getType()!=def.getType()){
			filter = filter.where(StickerInfoColumn.TYPE, StringConverter.INSTANCE.toText(item.getType()));
		}
		if(item.getCreated()!=def.getCreated()){
			filter = filter.where(StickerInfoColumn.CREATED , DateConverter.INSTANCE.fromText(item.getCreated()));
		}
		// The result of each where call is carried into the next check, and the last one is
		// returned.
		return filter;
	}

	@Override
	public String[] readStrings(Cursor c) {
		// Unlike fromCursor, this locates columns by name, so any projection works. A column the
		// cursor lacks (getColumnIndex below zero) takes its string from defaultValues. For
		// example, a cursor over only _id and PATH fills values[0] and values[3] from the row and
		// the other four from a new MediaItem.
		String[] values = new String[getColumns().length];
		String[] defaults = defaultValues();
		int colId;
		if((colId = c.getColumnIndex(StickerInfoColumn._id.name()))<0)
			values[0] = defaults[0];
		else
			values[0] = LongConverter.INSTANCE.toText(getLong(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.INFONAME.name()))<0)
			values[1] = defaults[1];
		else
			values[1] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.FOLDER.name()))<0)
			values[2] = defaults[2];
		else
			values[2] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.PATH.name()))<0)
			values[3] = defaults[3];
		else
			values[3] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.TYPE.name()))<0)
			values[4] = defaults[4];
		else
			values[4] = StringConverter.INSTANCE.toText(getString(c,colId));

		if((colId = c.getColumnIndex(StickerInfoColumn.CREATED.name()))<0)
			values[5] = defaults[5];
		else
			values[5] = DateConverter.INSTANCE.toText(getLong(c,colId));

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
		if(values[5] == null){
			h.bindNull(6);
		}
		else{
			// The CREATED text becomes the stored integer again, which reverses the conversion in
			// readStrings.
			h.bind(6, DateConverter.INSTANCE.fromText(values[5]).longValue());
		}
	}

	/**
	 * Builds the per-column fallback strings from a fresh MediaItem, in the same order and form as
	 * readStrings produces.
	 */
	public String[] defaultValues() {
		String[] values = new String[getColumns().length];
		MediaItem item = new MediaItem();
		values[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toDatabase(item.getId()));
		values[1] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(item.getName()));
		values[2] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(item.getLabel()));
		values[3] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(item.getPath()));
		values[4] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toText(item.getType()));
		values[5] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.fromText(item.getCreated()));
		return values;
	}
	
	/**
	 * Declaration order is the column index order. Reordering breaks fromCursor, the array
	 * positions in readStrings and the insert binding.
	 */
	public enum StickerInfoColumn implements Table.Column{
		_id, INFONAME, FOLDER, PATH, TYPE, CREATED
	}

}
