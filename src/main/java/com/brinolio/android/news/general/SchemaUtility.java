/*
 * Holds the app's list of content schemas as one process-wide instance and converts it to and from
 * JSON. The JSON form is {"Version": n, "SchemaList": [...]}, where each entry has Name, Schema,
 * Type and Version. GetInstance creates or replaces the shared instance, and pages look entries up
 * by name through GetSchema. Each inner Schema keeps its raw schema text together with a parsed
 * copy built using the shared KEY.
 */
package com.brinolio.android.news.general;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaUtility {
	/**
	 * The single shared instance; DeleteInstance and GetInstance with newInstance true replace it.
	 */
	private static SchemaUtility schemaUtility = null;
	/**
	 * KEY and TEAMNAME are static and are read each time a Schema is built, so new values only
	 * affect schemas created after they are set.
	 */
	public static String KEY = "0";
	public static String TEAMNAME = "";

	public ArrayList<Schema> SchemaList = new ArrayList<Schema>();

	public int Version = 1;

	private SchemaUtility() {
		// Exists only to defeat instantiation.
	}

	private SchemaUtility(String serializedObj) throws JSONException {
		deserialize(serializedObj);
	}

	private SchemaUtility(JSONObject obj) throws JSONException {
		deserializeFromObj(obj);
	}

	public static void DeleteInstance() {
		schemaUtility = null;
	}

	public static SchemaUtility GetInstance(boolean newInstance) {
		// An instance made here starts with an empty SchemaList, since the no-argument constructor
		// loads nothing.
		if (schemaUtility == null || newInstance) {
			schemaUtility = new SchemaUtility();
		}
		return schemaUtility;
	}

	public static SchemaUtility GetInstance(String serializedObj,
			boolean newInstance) {
		if (schemaUtility == null || newInstance) {
			try {
				// The field is cleared first, so if parsing throws, the shared instance stays null
				// instead of the old one, and null is returned.
				schemaUtility = null;
				schemaUtility = new SchemaUtility(serializedObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return schemaUtility;
	}

	/**
	 * Index 0 holds a fixed label, so schema i sits at index i+1. For example, with two schemas
	 * the array has length 3 and names[1] is the first schema's name.
	 */
	public String[] GetNames() {
		String[] names = new String[SchemaList.size() + 1];
		names[0] = "Favorilerim";
		for (int i = 1; i <= SchemaList.size(); i++) {
			names[i] = SchemaList.get(i - 1).Name;
		}
		return names;
	}

	/**
	 * Built the same way as GetNames, so index i in both arrays describes the same entry.
	 */
	public String[] GetTypes() {
		String[] names = new String[SchemaList.size() + 1];
		names[0] = "Takip";
		for (int i = 1; i <= SchemaList.size(); i++) {
			names[i] = SchemaList.get(i - 1).Type;
		}
		return names;
	}

	/**
	 * Returns the first entry whose name matches exactly, or null when none does.
	 */
	public Schema GetSchema(String name) {
		Iterator<Schema> iterator = this.SchemaList.iterator();
		while (iterator.hasNext()) {
			Schema s = iterator.next();
			if (s.Name.compareTo(name) == 0) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Appends one fixed entry; if its schema text fails to parse, the exception is logged and the
	 * list is left unchanged.
	 */
	protected void LoadDefaultList() {

		try {
			SchemaList.add(new Schema("",
					"",
					"", 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void deserialize(String serializedObj) throws JSONException {
		JSONObject obj = new JSONObject(serializedObj);
		deserializeFromObj(obj);
	}

	private void deserializeFromObj(JSONObject obj) throws JSONException {

		// Version is read first, so a missing Version throws before the current list is replaced.
		this.Version = obj.getInt("Version");

		// The list is replaced rather than added to.
		SchemaList = new ArrayList<Schema>();

		JSONArray arrSchema = obj.getJSONArray("SchemaList");

		for (int i = 0; i < arrSchema.length(); i++) {
			try {
				// Entries missing a field or with unparsable schema text are dropped without
				// notice, so the list can be shorter than the JSON array.
				SchemaList.add(new Schema(arrSchema.getJSONObject(i)));
			} catch (Exception e) {
			}
		}
	}

	public String serialize() throws JSONException {
		JSONObject serializedObj = serializeToObj();
		return serializedObj.toString();
	}

	/**
	 * Only the four plain fields of each entry are written. The parsed copy is rebuilt from the
	 * Schema text on reading, and names already have #team# substituted.
	 */
	public JSONObject serializeToObj() throws JSONException {
		JSONObject serializedObj = new JSONObject();
		JSONArray serializedArr = new JSONArray();

		serializedObj.put("Version", this.Version);

		for (int i = 0; i < SchemaList.size(); i++) {
			serializedArr.put(SchemaList.get(i).SerializeToObj());
		}
		serializedObj.put("SchemaList", serializedArr);

		return serializedObj;
	}

	/**
	 * A non-static inner class, so each entry needs an enclosing SchemaUtility to create it.
	 */
	public class Schema {
		public String Name = "";
		public String SchemaStr = "";
		public int Version = 1;
		public String Type = "";
		public com.brinolio.android.htmlparser.Schema ParsedSchema;

		public Schema(String name, String schemaStr, String type, int version)
				throws JSONException {

			this.Version = version;
			// Every "#team#" is replaced in both the name and the schema text; with TEAMNAME "X",
			// "#team# News" becomes "X News". The JSON constructor does no such replacement.
			this.Name = name.replace("#team#", TEAMNAME);
			this.SchemaStr = schemaStr.replace("#team#", TEAMNAME);
			this.Type = type;
			this.ParsedSchema = new com.brinolio.android.htmlparser.Schema(
					this.SchemaStr, KEY);
		}

		public Schema(JSONObject obj) throws JSONException {
			this.Name = obj.getString("Name");
			this.SchemaStr = obj.getString("Schema");
			this.Type = obj.getString("Type");
			this.Version = obj.getInt("Version");

			this.ParsedSchema = new com.brinolio.android.htmlparser.Schema(
					this.SchemaStr, KEY);
		}

		public void DeserializeFromJSONObj(JSONObject obj) throws JSONException {
			this.Name = obj.getString("Name");
			this.SchemaStr = obj.getString("Schema");
			this.Type = obj.getString("Type");
			this.Version = obj.getInt("Version");

			// Unlike the constructors, a parse failure here is only logged: the other fields are
			// updated while ParsedSchema keeps its previous value.
			try {
				this.ParsedSchema = new com.brinolio.android.htmlparser.Schema(
						this.SchemaStr, KEY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public JSONObject SerializeToObj() throws JSONException {
			JSONObject serializedObj = new JSONObject();

			serializedObj.put("Name", this.Name);
			serializedObj.put("Schema", this.SchemaStr);
			serializedObj.put("Type", this.Type);
			serializedObj.put("Version", this.Version);

			return serializedObj;
		}
	}
}
