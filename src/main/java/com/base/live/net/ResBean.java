/*
 * Holds a parsed result as a JSON object or array on top of the base response fields.
 */
package com.base.live.net;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResBean extends ResAbstractBean {
	public JSONObject resultObj;
	public JSONArray resultArray;
}
