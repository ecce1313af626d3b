package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;

import javax.annotation.Nonnull;

/**
 * Consolidated SQL generation
 *
 */
public interface ConsolidationQueryBuilder {

	/**
	 * Creates an SQL Select or CTE query to compute consolidation for integration job.
	 * 
	 * @param entityName
	 *            the entity name involved in integration job
	 * @param includeSingletons
	 *            flag to include singleton entities
	 * @return SQL query text
	 */
	@Nonnull
	IntegJobMiConsolidationQueryDescriptor createIntegrationJobConsolidationQuery(
			@Nonnull String entityName,
			boolean includeSingletons);

	/**
	 * Creates an SQL Select or CTE query to compute consolidated attributes for
	 * some views (Data Access queries, consolidated view).
	 * 
	 * @param consolidationDescriptor
	 *            the consolidation view descriptor from Data Access Model
	 * @param selectAttributes
	 *            a map of consolidated attributes that will be computed with
	 *            associated SQL Alias, LAST_NAME -> xviewAlias_LAST_NAME as
	 *            example
	 * 
	 * @return SQL text containing a CTE.
	 */
	@Nonnull
	ConsolidationSelectDescriptor createConsolidationQuery(
			@Nonnull ViewConsolidationDescriptor consolidationDescriptor,
			@Nonnull ImmutableMap<String,String> selectAttributes);
	
}
