/*
 * Holds two version strings read from a JSON object under the keys "NP" and "N", and writes them
 * back under the same keys in SerializeToObj.
 */
package com.brinolio.android.news.general;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
	public String Newspaper;
	public String Notification;
	
	public Version(JSONObject obj) throws JSONException{
		Newspaper = obj.getString("NP");
		Notification = obj.getString("N");
	}
	
	public Version(String json) throws JSONException{
		deserialize(json);
	}
	
	public void deserialize(String json)throws JSONException{
		JSONObject object = new JSONObject(json);
		deserializeFromObj(object);
	}
	/**
	 * org.json getString throws JSONException when a key is absent, so input missing either key
	 * fails instead of leaving a field unset.
	 */
	public void deserializeFromObj(JSONObject object)throws JSONException{
		Newspaper = object.getString("NP");
		Notification = object.getString("N");
	}
	
	
	public JSONObject SerializeToObj()throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("NP", Newspaper);
		obj.put("N", Notification);
		return obj;
	}
	
}
