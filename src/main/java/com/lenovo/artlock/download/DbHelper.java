/*
 * Keeps wallpaper text descriptions in one SQLite table, "descriptions", with an autoincrement id
 * and a name column that the schema does not make unique. Replacing rows for a name is done in two
 * steps: insert(List) deletes every row with that name, then adds the new one. insertDefault fills
 * the table from an XML asset parsed by DescriptionSaxParser. selectByName returns the newest row
 * for a name. The db field is opened lazily and then shared by delete, insert and selectByName.
 */
package com.lenovo.artlock.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.InputStream;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Opened on the first call to delete, insert or selectByName, then reused by later calls; the
	 * seven-argument insert replaces it on every call.
	 */
	private SQLiteDatabase db = null;
	String[] columnNames = new String[] {
		"name",
		"theme",
		"title",
		"txtTemplate",
		"mainTitle",
		"engTitle",
		"subTitle" };

	public DbHelper(Context context){
		// Database file "artlock_db" at version 1; raising the version runs onUpgrade, which wipes
		// the table.
		super(context, "artlock_db", null, 1);
		this.context = context;
	}

	/**
	 * Issues one delete per name, each as its own statement; a null list throws
	 * NullPointerException at size().
	 */
	public void delete(List<String> names){
		for(int i= 0; i< names.size(); i++){
			delete(names.get(i));
		}
	}

	public void delete(String name){
		if(db == null)
			db = this.getWritableDatabase();
		String[] args = new String[]{ name};
		// Every row whose name matches is removed, not just one, because duplicate names are
		// allowed.
		db.delete("descriptions", "name=?", args);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id records insertion order; the "id desc" sorts below rely on it to
		// put the newest rows first.
		db.execSQL("CREATE TABLE IF NOT EXISTS descriptions (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,theme INTEGER,title TEXT,txtTemplate INTEGER,mainTitle TEXT,engTitle TEXT,subTitle TEXT)");
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(Description des){
		if(db == null)
			db = this.getWritableDatabase();
		Log.i("dbHelper", "des=" + des.toString());
		ContentValues cv = new ContentValues();
		cv.put("name", des.name);
		cv.put("theme", des.theme);
		cv.put("title", des.title);
		// The Description field "template" is stored in the column named txtTemplate.
		cv.put("txtTemplate", des.template);
		cv.put("mainTitle", des.mainTitle);
		cv.put("engTitle", des.engTitle);
		cv.put("subTitle", des.subTitle);
		return db.insert("descriptions", null, cv);
	}

	/**
	 * Unlike insert(List), this does not delete earlier rows with the same name, so duplicates can
	 * build up; selectByName still returns the latest one.
	 */
	public long insert(String name, int theme, String title, int style, String mainTitle, String engTitle, String subTitle){
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("theme", theme);
		cv.put("title", title);
		cv.put("txtTemplate", style);
		cv.put("mainTitle", mainTitle);
		cv.put("engTitle", engTitle);
		cv.put("subTitle", subTitle);
		return db.insert("descriptions", null, cv);
	}

	/**
	 * Rows are inserted one by one with no transaction. A row that fails returns -1 instead of
	 * throwing, so the rest are still inserted. The old rows of each name go first.
	 */
	public void insert(List<Description> des){
		for(int i = 0; i < des.size(); i++){
			this.delete(des.get(i).name);
			this.insert(des.get(i));
		}
	}

	/**
	 * The whole asset is parsed before anything is inserted, so a parse error inserts nothing; any
	 * exception is caught and logged.
	 */
	public void insertDefault(){
		try {
			InputStream inputStream = context.getAssets().open(
					DownloadConfig.DEFAULT_DESCRIPTION_ASSET_FILE);
			DescriptionSaxParser parser = new DescriptionSaxParser();
			List<Description> list = parser.parse(inputStream);
			this.insert(list);
		} catch (Exception e) {
			Log.e("dbHelper", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored descriptions are lost; onCreate recreates an empty table, and defaults come
		// back only if insertDefault is called.
		db.execSQL("DROP TABLE IF EXISTS descriptions");
		onCreate(db);
	}

	public Cursor selectAll(){
		// Newest rows come first; the caller owns the returned cursor and must close it.
		Cursor c = this.getReadableDatabase().query("descriptions", null, null, null, null, null, "id desc");
		while(c.moveToNext()){

		}
		// Back before the first row, so the caller can iterate from the start.
		c.moveToPosition(-1);
		return c;
	}

	public Description selectByName(String name){
		if(db == null)
			db = this.getReadableDatabase();
		String[] args = new String[]{ name};
		// Sorting by "id desc" makes moveToFirst land on the row inserted most recently for this
		// name.
		Cursor c = db.query("descriptions", null, "name=?", args, null, null, "id desc");
		if(c != null && c.moveToFirst()){
			String dbName = c.getString(c.getColumnIndex("name"));
			int theme = c.getInt(c.getColumnIndex("theme"));
			String title = c.getString(c.getColumnIndex("title"));
			int style = c.getInt(c.getColumnIndex("txtTemplate"));
			String mainTitle = c.getString(c.getColumnIndex("mainTitle"));
			String engTitle = c.getString(c.getColumnIndex("engTitle"));
			String subTitle = c.getString(c.getColumnIndex("subTitle"));
			// Every column is read before the cursor is closed; when nothing matches, the cursor
			// is closed below and null is returned.
			c.close();
			return new Description(dbName, theme, title, style, mainTitle, engTitle, subTitle);
		}
		if(c != null)
			c.close();
		return null;
	}
}
