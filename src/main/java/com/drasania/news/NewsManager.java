/*
 * Loads the active news items of one space through DBBean and fills a News object field by field
 * for each row. setSpace must be called before getAllNewsItems, which reads the space's id both
 * for the query and in its error message.
 */
package com.drasania.news;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The news of a space.
 */
public class NewsManager {

	private Space space;

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * The space's active news items, newest first.
	 */
	public List<News> getAllNewsItems() throws PersistenceException {
		List<News> newsItems = new ArrayList<News>();
		DBBean db = new DBBean();
		try {
			// The LEFT JOIN keeps items whose poster has no PN_PERSON row; their poster name is
			// null. NEWS_ID DESC breaks ties between items posted at the same instant.
			db.prepareStatement("SELECT n.NEWS_ID, n.TOPIC, n.MESSAGE, p.DISPLAY_NAME, n.POSTED_ON FROM PN_NEWS n"
					+ " LEFT JOIN PN_PERSON p ON p.PERSON_ID = n.POSTED_BY_ID"
					+ " WHERE n.SPACE_ID = ? AND n.RECORD_STATUS = 'A' ORDER BY n.POSTED_ON DESC, n.NEWS_ID DESC");
			db.pstmt.setString(1, space.getID());
			db.executePrepared();
			while (db.result.next()) {
				News news = new News();
				news.id = db.result.getString(1);
				news.topic = db.result.getString(2);
				news.message = db.result.getString(3);
				news.postedByName = db.result.getString(4);
				news.postedOn = db.result.getTimestamp(5);
				newsItems.add(news);
			}
		} catch (SQLException e) {
			// An SQL failure becomes a PersistenceException that keeps the SQLException as its
			// cause, so no partial list is returned.
			throw new PersistenceException("Error loading news of space " + space.getID(), e);
		} finally {
			// release runs on every path, including after the exception is thrown.
			db.release();
		}
		return newsItems;
	}
}
