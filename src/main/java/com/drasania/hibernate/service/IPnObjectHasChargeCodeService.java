/*
 * Declares writes to object-to-charge-code links; the charge code service reads them back through
 * getChargeCodeAppliedOnObject with the same object, space and person.
 */
package com.drasania.hibernate.service;

/**
 * Links of objects to charge codes (PN_OBJECT_HAS_CHARGE_CODE): one code per object, space and
 * person (0 for none).
 */
public interface IPnObjectHasChargeCodeService {

	/**
	 * Links the code to the object in the space for the person, replacing the code linked before.
	 */
	void save(Integer objectId, Integer codeId, Integer spaceId, Integer personId);

	/**
	 * Links the code to the object in the space for no particular person.
	 */
	void save(Integer objectId, Integer codeId, Integer spaceId);

	/**
	 * Pass person 0 to remove a link saved without a person.
	 */
	void delete(Integer objectId, Integer codeId, Integer spaceId, Integer personId);
}
