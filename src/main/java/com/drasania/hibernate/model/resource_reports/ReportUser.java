package com.drasania.hibernate.model.resource_reports;

import java.io.Serializable;

/**
 * A person in a resource report.
 */
public class ReportUser implements Serializable {
}
