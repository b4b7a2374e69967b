package com.drasania.form;

import java.util.ArrayList;

/**
 * The values of one field in one form entry; most fields hold a single value.
 */
public class FieldData extends ArrayList<Object> {
}
