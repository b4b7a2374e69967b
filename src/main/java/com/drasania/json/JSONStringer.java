package com.drasania.json;

/**
 * The application's name for org.json's JSONStringer.
 */
public class JSONStringer extends org.json.JSONStringer {
}
