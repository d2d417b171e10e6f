/*
 * Wraps the helper in get and update calls for stored parameters (version numbers and per-key
 * values) and for the saved schema list. All instances share one static helper and one static open
 * database, so a DatabaseProvider must be constructed before the static getDB runs. CloseDB on any
 * instance closes the connection for all of them until the next call reopens it. Version updates
 * fall back to an insert when no row matched.
 */
package com.brinolio.android.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinolio.android.news.general.SchemaUtility;

public class DatabaseProvider {

	/**
	 * Static, so each new DatabaseProvider overwrites it with the same singleton from getHelper.
	 */
	static private DatabaseHelper helperWriter;
	static private SQLiteDatabase db_global;


	public DatabaseProvider(Context c) {
		helperWriter = DatabaseHelper.getHelper(c, true);
	}


	/**
	 * Opens a writable connection on first use and reuses it after that; if the cached connection
	 * has been closed, a fresh one from the helper replaces it.
	 */
	private static SQLiteDatabase getDB(){
		if (db_global == null) {
			db_global = helperWriter.getWritableDatabase();
		} else if (db_global.isOpen() == false) {
			try {
				db_global.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			db_global = helperWriter.getWritableDatabase();
		}
		return db_global;		
	}
	
	/**
	 * Reads the row whose key is 'Version', and reports "0" rather than null when there is no such
	 * row.
	 */
	public String GetVersion() {
		SQLiteDatabase db = getDB();
		Cursor c = db.query(DatabaseHelper.PARAMETER_TABLE_NAME, new String[]{DatabaseHelper.PARAMETER_COLUMN_VALUE}, DatabaseHelper.PARAMETER_COLUMN_KEY+"='Version'", 
				null, null, null, null);

		String version;
		if(c.moveToNext())
			version = c.getString(0);
		else
			version = "0";

		c.close();
		return version;
	}

	/**
	 * Tries an update first. Update returns the number of rows changed, so 0 means there is no
	 * 'Version' row yet and one is inserted. The result is therefore either a row count or a new
	 * row id, or -1 if the insert fails.
	 */
	public long UpdateVersion(String value) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseHelper.PARAMETER_COLUMN_VALUE, value);
		long r=getDB().update(DatabaseHelper.PARAMETER_TABLE_NAME, initialValues, DatabaseHelper.PARAMETER_COLUMN_KEY+"='Version'",null);
		if(r<=0)
			r=helperWriter.AddParameter(getDB(), "Version", value);
		return r;
	}
	
	/**
	 * A missing key yields an empty string. The key is bound as a query argument, and
	 * String.valueOf turns a null key into the text "null".
	 */
	public String GetParameterValue(String key) {
		SQLiteDatabase db = getDB();
		Cursor c = db.query(DatabaseHelper.PARAMETER_TABLE_NAME, new String[]{DatabaseHelper.PARAMETER_COLUMN_VALUE},
				DatabaseHelper.PARAMETER_COLUMN_KEY+"=?", 
				new String[]{String.valueOf(key)}, null, null, null);

		String value="";
		
		if(c.moveToNext())
			value = c.getString(0);

		c.close();
		return value;
	}

	/**
	 * Changes only existing rows and returns how many changed. Unlike UpdateVersion it never
	 * inserts, so the key must be added first.
	 */
	public long UpdateParameterValue(String key, String value) {
		SQLiteDatabase db;
		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseHelper.PARAMETER_COLUMN_VALUE, value);
		db = getDB();
		long r = db.update(DatabaseHelper.PARAMETER_TABLE_NAME, initialValues, DatabaseHelper.PARAMETER_COLUMN_KEY+"=?",new String[]{String.valueOf(key)});
		return r;
	}

	
	public long AddParameterValue(String key, String value) {
		SQLiteDatabase db = getDB();
		return helperWriter.AddParameter(db, key, value);
	}
	
	public String GetNotificationVersion() {
		SQLiteDatabase db = getDB();
		Cursor c = db.query(DatabaseHelper.PARAMETER_TABLE_NAME, new String[]{DatabaseHelper.PARAMETER_COLUMN_VALUE}, DatabaseHelper.PARAMETER_COLUMN_KEY+"='NotificationVersion'", 
				null, null, null, null);

		String version;
		if(c.moveToNext())
			version = c.getString(0);
		else
			version = "0";

		c.close();
		return version;
	}

	
	public long UpdateNotificationVersion(String value) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseHelper.PARAMETER_COLUMN_VALUE, value);
		long r=getDB().update(DatabaseHelper.PARAMETER_TABLE_NAME, initialValues, DatabaseHelper.PARAMETER_COLUMN_KEY+"='NotificationVersion'",null);
		if(r<=0)
			r=helperWriter.AddParameter(getDB(), "NotificationVersion", value);
		return r;
	}
	
	/**
	 * Fills the list of the object from SchemaUtility.GetInstance(true) with one entry per stored
	 * row, and skips any row whose Schema construction throws.
	 */
	public SchemaUtility LoadSchemas() {
		SQLiteDatabase db = getDB();
		Cursor c = db.query(DatabaseHelper.SCHEMA_TABLE_NAME, new String[]{"NAME","SCHEMATEXT","TYPE","VERSION"}, null, 
				null, null, null, null);
		SchemaUtility su = SchemaUtility.GetInstance(true);
		while(c.moveToNext()){
			try
			{
				su.SchemaList.add(su.new Schema(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)));
			}
			catch(Exception ex)
			{
			}
		}
		c.close();
		return su;
	}

	/**
	 * Rebuilds the table from the given list: it empties the table first, then inserts one row per
	 * entry in list order.
	 */
	public void UpdateSchemaList(SchemaUtility su) {
		SQLiteDatabase db = getDB();
		helperWriter.DeleteSchemas(db);
				
		for(int i=0;i<su.SchemaList.size();i++)
		{
			db = getDB();
			helperWriter.AddSchema(db, su.SchemaList.get(i).Name, su.SchemaList.get(i).SchemaStr, su.SchemaList.get(i).Type, su.SchemaList.get(i).Version);
		}

	}
	
	/**
	 * Leaves the static db null, so the next getDB call reopens the connection through the helper.
	 */
	public void CloseDB()
	{
		if(db_global!=null)
			db_global.close();
		db_global = null;
		helperWriter.close();
	}
}
