package com.drasania.json;

/**
 * The application's name for org.json's JSONObject.
 */
public class JSONObject extends org.json.JSONObject {
}
