/*
 * A Spring service bean named "pnLabelService" that forwards every label operation to IPnLabelDAO.
 * Each method passes its arguments straight through and returns the DAO's value without filtering,
 * caching or validation. The DAO is field-injected and can also be replaced through the setter.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.dao.IPnLabelDAO;
import com.drasania.hibernate.model.PnLabel;
import com.drasania.hibernate.service.IPnLabelService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pnLabelService")
public class PnLabelServiceImpl implements IPnLabelService {
	
	/**
	 * Every method below dereferences this field, so it must be set, by injection or by the
	 * setter, before any call.
	 */
	@Autowired
	private IPnLabelDAO pnLabelDAO;

	public void setPnLabelDAO(IPnLabelDAO pnLabelDAO) {
		this.pnLabelDAO = pnLabelDAO;
	}
	
	public List<PnLabel> getMaxUsedLabels(Integer domainId) {
		return pnLabelDAO.getMaxUsedLabels(domainId);
	}
	public PnLabel getLabel(Integer labelId) {
		return pnLabelDAO.findByPimaryKey(labelId);
	}
	
	public Integer saveLabel(PnLabel pnLabel) {
		return pnLabelDAO.create(pnLabel);
	}

	public void deleteLabel(PnLabel pnLabel) {
		pnLabelDAO.delete(pnLabel);
	}

	public void updateLabel(PnLabel pnLabel) {
		pnLabelDAO.update(pnLabel);
	}

	public List<PnLabel> getLabelIds(Integer domainId) {
		return pnLabelDAO.getLabelIds(domainId);
	}

	public List<PnLabel> getLabels(Integer domainId) {
		return pnLabelDAO.getLabels(domainId);
	}

	public List<PnLabel> getLabelsForObject(Integer objectId, Integer domainId) {
		return pnLabelDAO.getLabelsForObject(objectId, domainId);
	}

	/**
	 * Returns a String rather than an Integer, exactly as the DAO gives it. No parsing happens
	 * here.
	 */
	public String getMaxUserLabelId(Integer userId, Integer domainId) {
		return pnLabelDAO.getMaxUserLabelId(userId, domainId);
	}
}
