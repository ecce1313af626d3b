/*
 * Works out, for one record of one load, whether each survivorship rule's values are overridden,
 * by comparing the entity's SF_ row with its GF_ row. queryOverrideStatus takes the columns from
 * DefaultOverrideFlagsQueryService.dataAttributesByColumns. buildQuery expands one CASE expression
 * per column into QUERY, so the database returns a status name for every column. Each status is
 * then mapped through its attribute to a rule and merged per rule. Only rules whose override
 * strategy permits actual value override appear in the result.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.authoring.OverrideStatus;
import com.drarara.mdm.datahub.services.authoring.OverrideStatusQueryService;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultOverrideStatusQueryService implements OverrideStatusQueryService {
	private static final Logger logger = LoggerFactory.getLogger(DefaultOverrideStatusQueryService.class);

	/**
	 * Status kept when the columns of one survivorship rule give different statuses.
	 */
	private static final OverrideStatus SURVIVING_STATUS_ON_INCONSISTENCY = OverrideStatus.OVERRIDDEN;

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

	/**
	 * The left outer join keeps the SF_ row even when no GF_ row exists; the GF_ columns are then
	 * null, which the CASE reads as not overridden.
	 */
	private static final String QUERY = // @format:off
		"    select\n" +
		"      <CASES>\n" +
		"    from SF_<ENTITY_NAME> SF left outer join GF_<ENTITY_NAME> GF on SF.<ID_ATTR> = GF.<ID_ATTR>\n" +
		"    where SF.B_LOADID = :LOADID and SF.<ID_ATTR> = :ID\n"
	;  // @format:on

	/**
	 * One query pattern "case".
	 */
	private static final String QUERY_CASE = ( // @format:off
		"  case\n" +
		"    when SF.<COLUMN> is null then\n" +
		"      case when GF.<COLUMN> is null then '<STATUS_NOT_OVERRIDDEN>' else '<STATUS_OVERRIDDEN>' end\n" +
		"    when SF.<COLUMN> = '<OVERRIDE>' then '<STATUS_OVERRIDDEN>'\n" +
		"    when SF.<COLUMN> = '<UNOVERRIDE>' then '<STATUS_NOT_OVERRIDDEN>'\n" +
		"  end as <COLUMN>\n"
	)
		.replace("<OVERRIDE>", "1")
		.replace("<UNOVERRIDE>", "0")
		.replace("<STATUS_OVERRIDDEN>", OverrideStatus.OVERRIDDEN.name())
		.replace("<STATUS_NOT_OVERRIDDEN>", OverrideStatus.NOT_OVERRIDDEN.name());
	;

	public DefaultOverrideStatusQueryService(
		DataLocationDataSourceProvider dataLocationDataSourceProvider,
		DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
		this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
		this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(dataLocationLogicalModelProvider);
	}

	@Override
	public ImmutableMap<SurvivorshipRuleName, OverrideStatus> queryOverrideStatus(DataLocationName dataLocationName,
		EntityName entityName,
		LoadId loadId,
		RecordID recordId) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		Preconditions.checkNotNull(loadId);
		Preconditions.checkNotNull(recordId);

		final IModel model = this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IEntity entity = model.getEntity(entityName);
		final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName);
		final Map<String, IAttribute> attributes = DefaultOverrideFlagsQueryService.dataAttributesByColumns(entity,
			model.getTargetDatabaseType());
		final String query = buildQuery(entity, attributes.keySet());

		// The key value goes through mapId instead of a general conversion. Map.of rejects null
		// values, so a record without a primary key value fails here before any query runs.
		final Map<String, Object> params = Map.of(
			"ID",
			mapId(dataSource, recordId.get(entity.getPKAttribute().getName())),
			"LOADID",
			loadId.longValue());

		// This call also needs exactly one row; here a missing SF_ row is not caught and reaches
		// the caller as an exception.
		final Map<String, Object> result = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
			.queryForMap(query, params);

		final Map<SurvivorshipRuleName, OverrideStatus> overrideStatus = new HashMap<>();
		final SurvivorshipRuleSet survivorshipRuleSet = entity.getSurvivorshipRuleSet();
		for (Map.Entry<String, Object> entry : result.entrySet()) {

			// Columns whose attribute has no survivorship rule are ignored, as are rules filtered
			// out by permitsActualValueOverride.
			survivorshipRuleSet.findSurvivorshipRule(attributes.get(entry.getKey()))
				.ifPresent(survivorshipRule -> {
					// We consider only 'actual value override' rules
					if (permitsActualValueOverride(survivorshipRule)) {
						// The cast and valueOf need the column to hold one of the two status
						// names; a null from an unmatched CASE cannot be parsed.
						final OverrideStatus status = OverrideStatus.valueOf((String) entry.getValue());
						final OverrideStatus oldStatus = overrideStatus.put(survivorshipRule.getName(), status);
						// If already defined and different
						if (oldStatus != null && oldStatus != status) {
							logger.debug(
								"Inconsistent status (override/not override) found for survivorship rule '{}'. This probably means that survivorship rules have been redesigned. Surviving status is '{}'.",
								survivorshipRule.getName(),
								SURVIVING_STATUS_ON_INCONSISTENCY);
							overrideStatus.put(survivorshipRule.getName(), SURVIVING_STATUS_ON_INCONSISTENCY);
						}
					}
				});
		}

		return ImmutableMap.copyOf(overrideStatus);
	}

	/**
	 * Manually maps the ID to DB (uuid must be converted to SQL).
	 */
	private Object mapId(DataSource dataSource, Object id) {
		// Only UUID keys are converted, through the data source's dialect; any other key type is
		// bound as it is.
		return id instanceof UUID ? DBMeta.getDialect(dataSource).uuidConverter().convertToDB((UUID) id) : id;
	}

	/**
	 * Example: entity CUSTOMER with key CUSTOMER_ID gives "from SF_CUSTOMER SF left outer join
	 * GF_CUSTOMER GF on SF.CUSTOMER_ID = GF.CUSTOMER_ID". Each column becomes its own CASE aliased
	 * by the column name, and the CASEs are joined with commas.
	 */
	private String buildQuery(IEntity entity, Collection<String> columns) {
		return QUERY
			.replace("<ENTITY_NAME>", entity.getPhysicalName())
			.replace("<ID_ATTR>", entity.getPKAttribute().getPhysicalName())
			.replace(
				"<CASES>",
				Joiner.on(",\n").join(columns.stream().map(column -> QUERY_CASE.replace("<COLUMN>", column)).collect(
					Collectors.toList())));

	}

	/**
	 * Returns true if the rule permits actual override.
	 */
	private boolean permitsActualValueOverride(SurvivorshipRule rule) {
		Preconditions.checkNotNull(rule);
		final OverrideRule.OverrideStrategy strategy = rule.getOverrideRule().getStrategy();
		// False only for ALWAYS_AUTHORED_FROM_MDM and NO_OVERRIDE; every other strategy counts as
		// permitting override.
		return !(strategy == OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM
			|| strategy == OverrideRule.OverrideStrategy.NO_OVERRIDE);
	}
}
