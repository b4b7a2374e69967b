package com.drasania.portfolio;

/**
 * A view of a portfolio.
 */
public interface IPortfolioView {
}
