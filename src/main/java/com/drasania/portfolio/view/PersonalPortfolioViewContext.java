/*
 * Serializable class that declares nothing, so its instances hold no state.
 */
package com.drasania.portfolio.view;

import java.io.Serializable;

public class PersonalPortfolioViewContext implements Serializable {
}
