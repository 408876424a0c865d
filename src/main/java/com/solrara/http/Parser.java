/*
 * Declares how JSON objects, strings and arrays are turned into BaseType values or a Group,
 * including one form that combines two parallel arrays.
 */
package com.solrara.http;

import com.solrara.util.BaseType;

import java.security.acl.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {
    T parse(JSONObject obj) throws JSONException;
    Group parse(JSONArray obj) throws JSONException;
    T parseArray(JSONArray aId, JSONArray aName) throws JSONException;
    T parse(String json) throws JSONException;
    Group parseGroupArray(JSONArray jsonArray) throws JSONException;
}
