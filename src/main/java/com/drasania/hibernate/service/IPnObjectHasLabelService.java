/*
 * Declares storage of object-to-label links, each addressed by the composite key
 * PnObjectHasLabelPK, with listings of every link or of one object's links.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;

import java.util.List;

public interface IPnObjectHasLabelService {

	PnObjectHasLabel getObjectHasLabel(PnObjectHasLabelPK pnObjectHasLabelPK);

	PnObjectHasLabelPK saveObjectHasLabel(PnObjectHasLabel pnObjectHasLabel);

	void deleteObjectHasLabel(PnObjectHasLabel pnObjectHasLabel);

	void updateObjectHasLabel(PnObjectHasLabel pnObjectHasLabel);

	List<PnObjectHasLabel> findAll();

	List<PnObjectHasLabel> findByObjectId(Integer objectId);
}
