/*
 * Builds JSON option lists for chart pickers by mapping projects or space members to ordered
 * {"id", "name"} maps serialised with Gson, and picks the chart colour from theme tokens. Business
 * and project member lists share one query on PN_SPACE_HAS_PERSON, since both are spaces.
 */
package com.drasania.commercial.chart.utility;

import com.drasania.base.property.PropertyProvider;
import com.drasania.database.DBBean;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.security.SessionManager;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Option lists of the charts, as JSON arrays of {"id", "name"}, and the chart colour of the
 * signed-in person's theme.
 */
public class ChartUtility {

	private static Logger log = Logger.getLogger(ChartUtility.class);

	/**
	 * The active projects of a business.
	 */
	public static String getProjectList(String businessId) {
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		// Integer.parseInt makes a non-numeric business id throw NumberFormatException before any
		// lookup takes place.
		for (PnProjectSpace project : ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByBusinessId(Integer.parseInt(businessId))) {
			options.add(option(project.getProjectId(), project.getProjectName()));
		}
		return new Gson().toJson(options);
	}

	/**
	 * The active members of a business.
	 */
	public static String getUserList(String businessId) {
		return getMemberList(businessId);
	}

	/**
	 * The active members of a project.
	 */
	public static String getProjectUserList(String projectId) {
		return getMemberList(projectId);
	}

	private static String getMemberList(String spaceId) {
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT P.PERSON_ID, P.DISPLAY_NAME FROM PN_SPACE_HAS_PERSON SHP JOIN PN_PERSON P ON P.PERSON_ID = SHP.PERSON_ID"
					+ " WHERE SHP.SPACE_ID = ? AND SHP.RECORD_STATUS = 'A' AND P.RECORD_STATUS = 'A' ORDER BY P.DISPLAY_NAME");
			db.pstmt.setString(1, spaceId);
			db.executePrepared();
			while (db.result.next()) {
				// getInt gives 0 for a null PERSON_ID.
				options.add(option(db.result.getInt(1), db.result.getString(2)));
			}
		} catch (SQLException e) {
			// A failed query is only logged; the JSON then holds the options read so far, which at
			// worst is "[]".
			log.error("Error loading the members of space " + spaceId + ": " + e.getMessage());
		} finally {
			db.release();
		}
		return new Gson().toJson(options);
	}

	private static Map<String, Object> option(Integer id, String name) {
		// LinkedHashMap keeps "id" before "name" in the JSON, as in {"id":12,"name":"Sales"}.
		Map<String, Object> option = new LinkedHashMap<String, Object>();
		option.put("id", id);
		option.put("name", name);
		return option;
	}

	/**
	 * The chart colour of the signed-in person's theme (token prm.graph.theme.THEME.color), or
	 * that of the default theme.
	 */
	public static String getUserThemeColor() {
		String color = PropertyProvider.get("prm.graph.theme." + SessionManager.getUser().getThemeId() + ".color");
		// An undefined token comes back as itself, such as "prm.graph.theme.7.color", which lacks
		// the leading "#" and so selects the default theme's colour.
		return color.startsWith("#") ? color : PropertyProvider.get("prm.graph.theme.default.color");
	}
}
