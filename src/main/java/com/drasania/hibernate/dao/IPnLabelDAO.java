/*
 * Declares PnLabel queries on an IDAO with an Integer key, each one scoped by a domain id.
 */
package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnLabel;

import java.util.List;

public interface IPnLabelDAO extends IDAO<PnLabel, Integer>{

	public List<PnLabel> getLabelIds(Integer domainId);

	public List<PnLabel> getLabelsForObject(Integer objectId, Integer domainId);

	/**
	 * Returns a String, while the other methods here return PnLabel lists.
	 */
	public String getMaxUserLabelId(final Integer userId, final Integer domainId);

	public List<PnLabel> getLabels(final Integer domainId);

	List<PnLabel> getMaxUsedLabels(Integer domainId);

}
