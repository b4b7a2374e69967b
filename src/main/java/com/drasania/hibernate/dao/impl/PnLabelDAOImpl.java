/*
 * Queries a domain's labels with HQL that always binds :domainId through query. Most of the
 * queries use USED, which joins each active label to its active links to objects. create takes the
 * label id from the shared sequence before saving. getMaxUsedLabels reads raw rows and wraps each
 * count, id and name in a new PnLabel.
 */
package com.drasania.hibernate.dao.impl;

import com.drasania.hibernate.dao.IPnLabelDAO;
import com.drasania.hibernate.model.PnLabel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Labels of a domain and the objects bearing them (PN_LABEL, PN_OBJECT_HAS_LABEL). A new label
 * takes its id from the object sequence.
 */
@Transactional
@Repository
public class PnLabelDAOImpl extends AbstractHibernateAnnotatedDAO<PnLabel, Integer> implements IPnLabelDAO {

	/** Active labels of a domain joined to their active uses. */
	private static final String USED = " from PnLabel l, PnObjectHasLabel ohl where ohl.comp_id.labelId = l.labelId"
			+ " and ohl.recordStatus = 'A' and l.recordStatus = 'A' and l.domainId = :domainId ";

	public PnLabelDAOImpl() {
		super(PnLabel.class);
	}

	@Override
	public Integer create(PnLabel pnLabel) {
		// The id is assigned from the shared object sequence before save, which returns it as the
		// key.
		pnLabel.setLabelId(nextObjectId());
		return super.create(pnLabel);
	}

	/**
	 * The domain's labels that are on at least one object, by id.
	 */
	@SuppressWarnings("unchecked")
	public List<PnLabel> getLabelIds(Integer domainId) {
		// distinct lists a label once even when it is on many objects. Labels with no active link
		// are left out.
		return query("select distinct l" + USED + "order by l.labelId", domainId).list();
	}

	@SuppressWarnings("unchecked")
	public List<PnLabel> getLabelsForObject(Integer objectId, Integer domainId) {
		// Lists only the active labels that have an active link to this object, ordered by name.
		return query("select l" + USED + "and ohl.comp_id.objectId = :objectId order by l.labelName", domainId)
				.setInteger("objectId", objectId).list();
	}

	public String getMaxUserLabelId(Integer userId, Integer domainId) {
		// Looks at every label the user created in the domain, whatever its record status. max
		// over no rows yields null, which is returned as null; any other value is returned as its
		// string form.
		Object max = query("select max(l.labelId) from PnLabel l where l.domainId = :domainId and l.createdBy = :userId", domainId)
				.setInteger("userId", userId).uniqueResult();
		return max == null ? null : max.toString();
	}

	/**
	 * The domain's active labels, by name.
	 */
	@SuppressWarnings("unchecked")
	public List<PnLabel> getLabels(Integer domainId) {
		return query("from PnLabel l where l.domainId = :domainId and l.recordStatus = 'A' order by l.labelName", domainId).list();
	}

	/**
	 * The domain's labels in use, the most used first, each with its count of objects.
	 */
	public List<PnLabel> getMaxUsedLabels(Integer domainId) {
		List<PnLabel> labels = new ArrayList<PnLabel>();
		// Grouping by id and name counts the active links of each label. Labels with the same
		// count are ordered by name.
		for (Object row : query("select count(ohl.comp_id.objectId), l.labelId, l.labelName" + USED
				+ "group by l.labelId, l.labelName order by count(ohl.comp_id.objectId) desc, l.labelName", domainId).list()) {
			Object[] values = (Object[]) row;
			// The values arrive in the order of the select. The count is read as a Number, widened
			// to long and then to BigInteger for the PnLabel constructor.
			labels.add(new PnLabel(BigInteger.valueOf(((Number) values[0]).longValue()), (Integer) values[1], (String) values[2]));
		}
		return labels;
	}

	private Query query(String hql, Integer domainId) {
		// Every HQL string passed here must contain :domainId, because it is always bound.
		return getSessionFactory().getCurrentSession().createQuery(hql).setInteger("domainId", domainId);
	}
}
