package com.drasania.json;

/**
 * The application's name for org.json's JSONArray.
 */
public class JSONArray extends org.json.JSONArray {
}
