package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnBusinessSpaceView;
import com.drasania.security.User;

import java.util.List;

/**
 * Look-ups of businesses.
 */
public interface IBusinessSpaceService {

	/**
	 * The businesses with the given record status that the user is an active member of, by
	 * name, those whose name starts with namePrefix when it is given, at most maxResults.
	 */
	List<PnBusinessSpaceView> findByUserForBreadcrumb(User user, String recordStatus, String namePrefix, String maxResults);

	/**
	 * The business with this id, or null.
	 */
	PnBusinessSpaceView getBusinessSpaceById(int businessId);
}
