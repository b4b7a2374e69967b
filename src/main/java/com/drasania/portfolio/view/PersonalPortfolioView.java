/*
 * Empty serializable class: it declares no fields or methods, so its instances hold no state.
 */
package com.drasania.portfolio.view;

import java.io.Serializable;

public class PersonalPortfolioView implements Serializable {
}
