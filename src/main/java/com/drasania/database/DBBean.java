/*
 * Wraps one lazily opened JDBC connection with at most one open statement and result, exposed as
 * public fields for callers to bind and read. Each prepareStatement closes the previous statement
 * and result, so a result must be fully read before the next statement is prepared. release closes
 * everything and leaves the bean ready to open a new connection.
 */
package com.drasania.database;

import com.drasania.hibernate.service.ServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * One JDBC connection from the application's DataSource, with the statement and result in use.
 * Callers end with release().
 */
public class DBBean {

	private static Logger log = Logger.getLogger(DBBean.class);

	public PreparedStatement pstmt;

	public ResultSet result;

	private Connection connection;

	public void prepareStatement(String sql) throws SQLException {
		if (connection == null) {
			// The connection is taken on the first statement only, so later statements share it
			// until release.
			connection = ServiceFactory.getInstance().getDataSource().getConnection();
		}
		closeStatement();
		pstmt = connection.prepareStatement(sql);
	}

	public void executePrepared() throws SQLException {
		result = pstmt.executeQuery();
	}

	public int executePreparedUpdate() throws SQLException {
		return pstmt.executeUpdate();
	}

	private void closeStatement() {
		try {
			if (result != null) {
				result.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			log.warn("Error closing statement: " + e.getMessage());
		}
		// The fields are cleared even when closing failed, so a later call does not try to close
		// them again.
		result = null;
		pstmt = null;
	}

	public void release() {
		closeStatement();
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			log.warn("Error closing connection: " + e.getMessage());
		}
		connection = null;
	}
}
