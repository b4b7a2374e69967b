/*
 * A Spring service bean named "pnObjectHasLabelService" that manages the rows linking objects to
 * labels. Single-row operations go directly to IPnObjectHasLabelDAO, keyed by the composite
 * PnObjectHasLabelPK. findByObjectId builds on findAll, loading every link and filtering in memory
 * rather than asking the DAO for a narrower query.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.dao.IPnObjectHasLabelDAO;
import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;
import com.drasania.hibernate.service.IPnObjectHasLabelService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pnObjectHasLabelService")
public class PnObjectHasLabelServiceImpl implements IPnObjectHasLabelService {
	
	@Autowired
	private IPnObjectHasLabelDAO pnObjectHasLabelDAO;

	public void setPnObjectHasLabelDAO(IPnObjectHasLabelDAO pnObjectHasLabelDAO) {
		this.pnObjectHasLabelDAO = pnObjectHasLabelDAO;
	}
	
	public PnObjectHasLabel getObjectHasLabel(PnObjectHasLabelPK pnObjectHasLabelPK) {
		return pnObjectHasLabelDAO.findByPimaryKey(pnObjectHasLabelPK);
	}
	/**
	 * The DAO's create returns the composite key type, so the caller gets a PnObjectHasLabelPK
	 * rather than a number.
	 */
	public PnObjectHasLabelPK saveObjectHasLabel(PnObjectHasLabel pnObjectHasLabel){
		return pnObjectHasLabelDAO.create(pnObjectHasLabel);
	}
	public void deleteObjectHasLabel(PnObjectHasLabel pnObjectHasLabel) {
		pnObjectHasLabelDAO.delete(pnObjectHasLabel);
	}
	
	public void updateObjectHasLabel(PnObjectHasLabel pnObjectHasLabel) {
		pnObjectHasLabelDAO.update(pnObjectHasLabel);
	}
	
	public List<PnObjectHasLabel> findAll(){
		return pnObjectHasLabelDAO.findAll();
	}
	/**
	 * Reads the whole table through findAll on each call, so the cost grows with the total number
	 * of links, not with the matches. Returns a new list, empty when nothing matches, never null.
	 */
	public List<PnObjectHasLabel> findByObjectId(Integer objectId) {
		List<PnObjectHasLabel> result = new ArrayList<PnObjectHasLabel>();
		
		List<PnObjectHasLabel> all = this.findAll();
		int n = all.size();
		
		for (int i = 0; i < n; i++) {
			PnObjectHasLabel objectHasLabel = all.get(i);
			// The check uses equals, so Integer values are compared by value rather than by
			// reference. For example, with rows for object ids 5, 7 and 5 and objectId 5, the
			// first and third rows are kept in findAll order. A null objectId matches nothing,
			// while a row whose getObjectId() returns null throws NullPointerException.
			if (objectHasLabel.getComp_id().getObjectId().equals(objectId)) {
				result.add(objectHasLabel);
			}
		}
		
		return result;
	}
}
