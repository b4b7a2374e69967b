/*
 * Declares a DAO for PnObjectHasLabel with PnObjectHasLabelPK keys, adding nothing beyond the
 * methods inherited from IDAO.
 */
package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;

public interface IPnObjectHasLabelDAO extends IDAO<PnObjectHasLabel, PnObjectHasLabelPK> {
	
}
