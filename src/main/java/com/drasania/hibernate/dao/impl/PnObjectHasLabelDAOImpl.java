/*
 * Stores the links between objects and labels using only the generic IDAO operations, keyed by the
 * composite PnObjectHasLabelPK. Unlike the label and work DAOs it takes no id from the sequence,
 * so the key must be complete before create.
 */
package com.drasania.hibernate.dao.impl;

import com.drasania.hibernate.dao.IPnObjectHasLabelDAO;
import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class PnObjectHasLabelDAOImpl extends AbstractHibernateAnnotatedDAO<PnObjectHasLabel, PnObjectHasLabelPK> implements IPnObjectHasLabelDAO {

	public PnObjectHasLabelDAOImpl() {
		super(PnObjectHasLabel.class);
	}
}
