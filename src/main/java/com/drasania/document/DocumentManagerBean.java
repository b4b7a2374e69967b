package com.drasania.document;

import java.io.Serializable;

/**
 * The documents of a space.
 */
public class DocumentManagerBean implements Serializable {
}
