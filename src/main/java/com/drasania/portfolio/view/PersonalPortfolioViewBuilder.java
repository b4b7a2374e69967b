/*
 * Empty serializable class with no fields or methods; an instance carries no state.
 */
package com.drasania.portfolio.view;

import java.io.Serializable;

public class PersonalPortfolioViewBuilder implements Serializable {
}
