/*
 * Empty serializable class; it declares no members and keeps no state.
 */
package com.drasania.portfolio.view;

import java.io.Serializable;

public class PersonalPortfolioViewList implements Serializable {
}
