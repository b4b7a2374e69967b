/*
 * Declares storage of labels (PnLabel) by id, plus look-ups scoped by domain id: all labels, their
 * ids, the most used, those on one object, and a user's highest label id.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnLabel;

import java.util.List;

public interface IPnLabelService {

	List<PnLabel> getMaxUsedLabels(Integer domainId);

	PnLabel getLabel(Integer labelId);

	Integer saveLabel(PnLabel pnLabel);

	void deleteLabel(PnLabel pnLabel);

	void updateLabel(PnLabel pnLabel);

	List<PnLabel> getLabelIds(Integer domainId);

	List<PnLabel> getLabels(Integer domainId);

	List<PnLabel> getLabelsForObject(Integer objectId, Integer domainId);

	String getMaxUserLabelId(Integer userId, Integer domainId);
}
