/*
 * Bean of a bar chart's labels and series; the setters replace the lists, which start empty, and
 * each series holds one value per label, matched by position.
 */
package com.drasania.commercial.chart.beans;

import java.util.ArrayList;

/**
 * Data of a bar chart: the labels of the bars and one data set per series.
 */
public class BarDataBean {

	private ArrayList<String> labels = new ArrayList<String>();

	private ArrayList<DatasetBean> datasets = new ArrayList<DatasetBean>();

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public void setDatasets(ArrayList<DatasetBean> datasets) {
		this.datasets = datasets;
	}
}
