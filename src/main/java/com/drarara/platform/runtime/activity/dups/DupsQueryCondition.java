/*
 * Defines the base type for golden-record selection conditions, with two shared
 * GoldenRecordsCondition instances built from fixed query filters.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;

public abstract class DupsQueryCondition
{
	/**
	 * Shared instances. GoldenRecordsCondition.equals compares the wrapped query condition.
	 */
	public static final GoldenRecordsCondition PENDING_VALIDATION = new GoldenRecordsCondition(new QueryCondition("IsConfirmed = '0'"));

	/**
	 * Matches goldens whose MastersCount is above 1, which means two or more.
	 */
	public static final GoldenRecordsCondition WITH_DUPS = new GoldenRecordsCondition(new QueryCondition("MastersCount > 1"));

}
