/*
 * Describes how long data kept for one entity is retained, in four separate categories: source
 * data, source errors, history and deletions. Each category has a retention type that is fixed in
 * the constructor and has no setter. Each also has a duration and a time unit that are set
 * afterwards and stay null until then. The entity's name alone forms the unique name, with a
 * prefix added for the prefixed form, and a free-text description can be attached.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityRetention;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;

public class EntityRetentionImpl implements IEntityRetention {

	/**
	 * Retention type for source data; its unit and duration follow in the next two fields, and the
	 * same triple repeats for source errors, history and deletions.
	 */
	private EntityRetentionType mSourceDataType;

	private RetentionTimeUnit mSourceDataTimeUnit;

	/**
	 * Boxed Integer, so an unset duration reads as null rather than zero.
	 */
	private Integer mSourceDataDuration;

	private EntityRetentionType mSourceErrorsType;

	private RetentionTimeUnit mSourceErrorsTimeUnit;

	private Integer mSourceErrorsDuration;

	private EntityRetentionType mHistoryType;

	private RetentionTimeUnit mHistoryTimeUnit;

	private Integer mHistoryDuration;

	private EntityRetentionType mDeletionsType;

	private RetentionTimeUnit mDeletionsTimeUnit;

	private Integer mDeletionsDuration;

	private IEntity mEntity;

	private String mDescription;

	/**
	 * Only the four types and the entity are taken here; durations, units and the description are
	 * set separately through the setters.
	 */
	public EntityRetentionImpl(IEntity pEntity, EntityRetentionType pSourceDataType, EntityRetentionType pSourceErrorsType, EntityRetentionType pHistoryType,
			EntityRetentionType pDeletionsType) {
		super();
		this.mSourceDataType = pSourceDataType;
		this.mSourceErrorsType = pSourceErrorsType;
		this.mHistoryType = pHistoryType;
		this.mDeletionsType = pDeletionsType;
		this.mEntity = pEntity;
	}

	@Override
	public EntityRetentionType getSourceDataType() {
		return mSourceDataType;
	}

	@Override
	public Integer getSourceDataDuration() {
		return mSourceDataDuration;
	}

	@Override
	public RetentionTimeUnit getSourceDataUnit() {
		return mSourceDataTimeUnit;
	}

	public void setSourceDataDuration(Integer pSourceDataDuration) {
		this.mSourceDataDuration = pSourceDataDuration;
	}

	public void setSourceDataUnit(RetentionTimeUnit pSourceDataTimeUnit) {
		this.mSourceDataTimeUnit = pSourceDataTimeUnit;
	}

	@Override
	public EntityRetentionType getSourceErrorsType() {
		return mSourceErrorsType;
	}

	@Override
	public Integer getSourceErrorsDuration() {
		return mSourceErrorsDuration;
	}

	@Override
	public RetentionTimeUnit getSourceErrorsUnit() {
		return mSourceErrorsTimeUnit;
	}

	public void setSourceErrorsDuration(Integer pSourceErrorsDuration) {
		this.mSourceErrorsDuration = pSourceErrorsDuration;
	}

	public void setSourceErrorsUnit(RetentionTimeUnit pSourceErrorsTimeUnit) {
		this.mSourceErrorsTimeUnit = pSourceErrorsTimeUnit;
	}

	@Override
	public EntityRetentionType getHistoryType() {
		return mHistoryType;
	}

	@Override
	public Integer getHistoryDuration() {
		return mHistoryDuration;
	}

	@Override
	public RetentionTimeUnit getHistoryUnit() {
		return mHistoryTimeUnit;
	}

	public void setHistoryDuration(Integer pHistoryDuration) {
		this.mHistoryDuration = pHistoryDuration;
	}

	public void setHistoryUnit(RetentionTimeUnit pHistoryTimeUnit) {
		this.mHistoryTimeUnit = pHistoryTimeUnit;
	}

	@Override
	public EntityRetentionType getDeletionsType() {
		return mDeletionsType;
	}

	@Override
	public Integer getDeletionsDuration() {
		return mDeletionsDuration;
	}

	@Override
	public RetentionTimeUnit getDeletionsUnit() {
		return mDeletionsTimeUnit;
	}

	public void setDeletionsDuration(Integer pDeletionsDuration) {
		this.mDeletionsDuration = pDeletionsDuration;
	}

	public void setDeletionsUnit(RetentionTimeUnit pDeletionsTimeUnit) {
		this.mDeletionsTimeUnit = pDeletionsTimeUnit;
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public String getUniqueName() {
		// Depends on the entity alone, e.g. an entity named "Customer" gives "Customer"; the
		// entity must be non-null when this is called.
		return getEntity().getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// "Customer" becomes "EntityRetention.Customer".
		return "EntityRetention." + getUniqueName();
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		this.mDescription = pDescription;
	}

}
