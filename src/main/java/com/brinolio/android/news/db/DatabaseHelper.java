/*
 * Creates and opens a local SQLite database with two tables: a key/value parameter table and a
 * table of named schema texts, each with a type and an integer version. getHelper hands out one
 * shared helper instance. The insert and rebuild methods take the caller's open database, so they
 * work on whatever connection the caller already holds.
 */
package com.brinolio.android.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "BrinolioHaberSpor";
	private static final int DATABASE_OLD_VERSION = 0;
	private static final int DATABASE_VERSION = 1;
    public static final String PARAMETER_TABLE_NAME = "Parameter";
    public static final String SCHEMA_TABLE_NAME = "Schema";

    public static final String PARAMETER_COLUMN_KEY="KEY";
	public static final String PARAMETER_COLUMN_VALUE="VALUE";

    /**
     * Key and value are plain text with no uniqueness constraint, so inserting the same key twice
     * leaves two rows, and readers get whichever row the query returns first.
     */
    private static final String PARAMETER_TABLE_CREATE = 
            "CREATE TABLE " + PARAMETER_TABLE_NAME + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
            PARAMETER_COLUMN_KEY + " TEXT, " + PARAMETER_COLUMN_VALUE + " TEXT)";
    
    private static final String SCHEMA_TABLE_CREATE = 
        "CREATE TABLE " + SCHEMA_TABLE_NAME + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," + 
        " NAME TEXT NOT NULL, SCHEMATEXT TEXT, TYPE TEXT, VERSION INTEGER)";

	/**
	 * Shared by every caller of getHelper, and the first caller's Context is the one the helper
	 * keeps.
	 */
	private static DatabaseHelper instanceWriter = null;


	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, and creates both tables in one pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PARAMETER_TABLE_CREATE);		
		db.execSQL(SCHEMA_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("DatabaseHelper", "Upgrading database from version " + DATABASE_OLD_VERSION + " to " + DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot each build a separate helper.
	 */
	public static synchronized DatabaseHelper getHelper(Context context, boolean write) {
		if(instanceWriter==null)
			instanceWriter = new DatabaseHelper(context);
		return instanceWriter;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
	 */
	public long AddParameter(SQLiteDatabase db, String key, String value) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PARAMETER_COLUMN_KEY, key);
		initialValues.put(PARAMETER_COLUMN_VALUE, value);
		return db.insert(PARAMETER_TABLE_NAME, null, initialValues);
	}
	
	public long AddSchema(SQLiteDatabase db, String name, String schemaStr, String type, int version) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("NAME", name);
		initialValues.put("SCHEMATEXT", schemaStr);
		initialValues.put("TYPE", type);
		initialValues.put("VERSION", version);
		return db.insert(SCHEMA_TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Empties the schema table by dropping and recreating it, and leaves parameter rows untouched.
	 */
	public void DeleteSchemas(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + SCHEMA_TABLE_NAME);
		db.execSQL(SCHEMA_TABLE_CREATE);
	}
}
