package com.drasania.util;

/**
 * String helpers; the common ones come from Commons Lang.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
