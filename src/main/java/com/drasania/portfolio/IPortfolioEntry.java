/*
 * Minimal contract for a portfolio entry. BusinessPortfolioBean.Entry implements it and adds a
 * name.
 */
package com.drasania.portfolio;

/**
 * An entry of a portfolio: a space, by its id.
 */
public interface IPortfolioEntry {

	String getID();
}
