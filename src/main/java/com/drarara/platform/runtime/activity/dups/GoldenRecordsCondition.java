/*
 * Wraps one query condition used to preselect golden records. Equality and hashing depend only on
 * the wrapped condition, so two instances over equal conditions behave as the same key in sets and
 * maps.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;

/**
 * Condition to preselect golden records
 */
public class GoldenRecordsCondition extends DupsQueryCondition
{

	private final QueryCondition mQueryCondition;

	public GoldenRecordsCondition(QueryCondition pCond)
	{
		// No null check here, and equals and hashCode both handle a null condition.
		this.mQueryCondition = pCond;
	}

	public QueryCondition getQueryCondition()
	{
		return mQueryCondition;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null condition hashes to 31 (31 * 1 + 0), which agrees with equals treating two null
		// conditions as equal.
		result = prime * result + ((mQueryCondition == null) ? 0 : mQueryCondition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class comparison means a subclass instance never equals a plain instance, even
		// over the same condition.
		if (getClass() != obj.getClass())
			return false;
		GoldenRecordsCondition other = (GoldenRecordsCondition) obj;
		if (mQueryCondition == null)
		{
			if (other.mQueryCondition != null)
				return false;
		}
		else if (!mQueryCondition.equals(other.mQueryCondition))
			return false;
		return true;
	}

}
