package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnChargeCode;

import java.util.List;

/**
 * Charge codes.
 */
public interface IPnChargeCodeService {

	/**
	 * The code linked to the object in the space for the person (0 for none), or null.
	 */
	PnChargeCode getChargeCodeAppliedOnObject(int objectId, int spaceId, int personId);

	/**
	 * The active codes of the space and the shared ones, by name.
	 */
	List<PnChargeCode> getChargeCodesForSpace(int spaceId);
}
