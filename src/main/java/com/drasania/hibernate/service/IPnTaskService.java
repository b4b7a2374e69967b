package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnTask;

/**
 * Look-ups of tasks.
 */
public interface IPnTaskService {

	/** The task (PN_TASK) with this id, or null. */
	PnTask getTaskDetailsById(int taskId);
}
