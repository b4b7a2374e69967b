/*
 * Implements IDAO generically for one entity class through Spring's HibernateTemplate. A subclass
 * passes its entity class to the constructor. Spring must inject the session factory through the
 * autowired setter before any operation runs, because every method goes through the template built
 * on it.
 */
package com.drasania.hibernate.dao.impl;

import com.drasania.hibernate.dao.IDAO;

import java.io.Serializable;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The IDAO operations for an annotated entity class, through Spring's HibernateTemplate.
 */
public abstract class AbstractHibernateAnnotatedDAO<T, PK extends Serializable> extends HibernateDaoSupport implements IDAO<T, PK> {

	private final Class<T> entityClass;

	protected AbstractHibernateAnnotatedDAO(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * Wraps the inherited setSessionFactory so that Spring can inject the factory by type through
	 * this setter.
	 */
	@Autowired
	public void setAnnotatedSessionFactory(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	public T findByPimaryKey(PK key) {
		return getHibernateTemplate().get(entityClass, key);
	}

	@SuppressWarnings("unchecked")
	public PK create(T entity) {
		// save returns the identifier as a Serializable. The cast assumes that identifier is of
		// type PK.
		return (PK) getHibernateTemplate().save(entity);
	}

	public void update(T entity) {
		getHibernateTemplate().update(entity);
	}

	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}

	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		return getHibernateTemplate().loadAll(entityClass);
	}

	/**
	 * A new object id from the shared sequence (GET_NEXT_SEQ_VALUE()).
	 */
	protected Integer nextObjectId() {
		// Runs native SQL on the current session, so a session must be bound to the calling
		// thread. The returned Number is narrowed to an int.
		return ((Number) getHibernateTemplate().getSessionFactory().getCurrentSession()
				.createSQLQuery("SELECT GET_NEXT_SEQ_VALUE()").uniqueResult()).intValue();
	}
}
