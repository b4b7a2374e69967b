/*
 * A list of string values plus an operator string, so one constraint can carry several values;
 * hasValues walks it as a list.
 */
package com.drasania.form;

import java.util.ArrayList;

/**
 * The values of one filter constraint, compared with its operator.
 */
public class FieldFilterConstraint extends ArrayList<String> {

	private String operator;

	public FieldFilterConstraint(int initialCapacity) {
		super(initialCapacity);
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
