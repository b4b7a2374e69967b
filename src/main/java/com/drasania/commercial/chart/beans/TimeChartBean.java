/*
 * Bean that names one line of a time chart and holds its points as DateValueBean objects.
 */
package com.drasania.commercial.chart.beans;

import java.util.List;

/**
 * One line of a time chart: its label and its points.
 */
public class TimeChartBean {

	private String label;

	private List<DateValueBean> data;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setData(List<DateValueBean> data) {
		this.data = data;
	}
}
