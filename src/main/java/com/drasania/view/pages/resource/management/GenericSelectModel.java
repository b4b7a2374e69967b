package com.drasania.view.pages.resource.management;

import java.io.Serializable;

/**
 * Options of a select list, made from a list of T.
 */
public class GenericSelectModel<T> implements Serializable {
}
