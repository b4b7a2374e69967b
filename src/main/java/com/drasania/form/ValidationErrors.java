package com.drasania.form;

import java.util.LinkedHashMap;

/**
 * Error messages of a form post by field id; "" keys an error of the whole form.
 */
public class ValidationErrors extends LinkedHashMap<String, String> {
}
