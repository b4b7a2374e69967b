/*
 * Immutable pairing of a slice's colour string and integer value, set once by the constructor.
 */
package com.drasania.commercial.chart.beans;

/**
 * One slice of a pie chart: its colour and value.
 */
public class ColorValueBean {

	private String color;

	private int value;

	public ColorValueBean(String color, int value) {
		this.color = color;
		this.value = value;
	}
}
