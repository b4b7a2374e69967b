package com.drasania.schedule;

import java.io.Serializable;

/**
 * The filters a person sets on the workplan. No filter is stored yet, so a new one filters
 * nothing.
 */
public class WorkplanFilterManager implements Serializable {
}
