/*
 * Bean of one bar-chart series: fill and stroke colour strings and an integer list holding one
 * value per label of the enclosing BarDataBean.
 */
package com.drasania.commercial.chart.beans;

import java.util.ArrayList;

/**
 * One series of a bar chart: its colours and one value per label.
 */
public class DatasetBean {

	private String fillColor;

	private String strokeColor;

	private ArrayList<Integer> data;

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setData(ArrayList<Integer> data) {
		this.data = data;
	}
}
