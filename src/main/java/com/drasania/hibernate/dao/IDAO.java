/*
 * Declares the basic storage operations for one entity type keyed by PK: lookup by key, create,
 * update, delete and listing every entity.
 */
package com.drasania.hibernate.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Storage of the entities of one type, keyed by PK.
 */
public interface IDAO<T, PK extends Serializable> {

	T findByPimaryKey(PK key);

	/**
	 * Stores a new entity and returns its key.
	 */
	PK create(T entity);

	void update(T entity);

	void delete(T entity);

	List<T> findAll();
}
