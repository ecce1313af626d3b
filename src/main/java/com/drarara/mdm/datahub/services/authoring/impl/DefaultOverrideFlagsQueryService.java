/*
 * Reads the override flags stored for one record of one load in an entity's SF_ table and reports
 * one flag per survivorship rule. queryOverrideFlags resolves the entity from the data location's
 * logical model and uses dataAttributesByColumns to get every physical column with its attribute.
 * It selects those columns for the single row matching the load id and primary key. Each column
 * value is then mapped back through its attribute to a survivorship rule and turned into an
 * OverrideFlag. The status query service also calls dataAttributesByColumns, so both services
 * resolve columns the same way.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.collection.DbIdentifierMap;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService.OverrideFlag;
import com.drarara.mdm.datahub.services.authoring.OverrideFlagsQueryService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;

public class DefaultOverrideFlagsQueryService implements OverrideFlagsQueryService {

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

	public DefaultOverrideFlagsQueryService(DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
		this.dataLocationLogicalModelProvider = dataLocationLogicalModelProvider;
	}

	@Override
	public ImmutableMap<SurvivorshipRuleName, OverrideFlag> queryOverrideFlags(
			DataLocationName dataLocation, EntityName entityName, LoadId loadId,
			RecordID recordId) {
		IModel model = this.dataLocationLogicalModelProvider.getLogicalModel(dataLocation);
		final IEntity entity = model.getEntity(entityName);
		// The key set is used twice: as the select list and to find the attribute behind each
		// returned column, so both must come from this same map.
		final Map<String, IAttribute> colToAttr = dataAttributesByColumns(entity, model.getTargetDatabaseType());
		// Column and table names are concatenated into the text, while the load id and key value
		// are bound as named parameters; the filter on load id plus primary key is meant to match
		// one SF_ row.
		final String sql = "select "
			+ Joiner.on(",").join(colToAttr.keySet())
			+ " \nfrom SF_"
			+ entity.getPhysicalName()
			+ " \nwhere B_LOADID = :LOADID and "
			+ entity.getPKAttribute().getPhysicalName()
			+ " = :ID";
		final DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocation);
		final DBType dbType = DBMeta.getMeta(dataSource).getDBType();
		// The key value is read from the record by the primary key attribute's logical name, and
		// both parameters are converted to database form for the detected database type before
		// binding.
		final Map<String, Object> params = DataConversionUtil.convertMapLogicalToDB(ImmutableMap.of(
			"LOADID", loadId.longValue(),
			"ID", recordId.get(entity.getPKAttribute().getName())), dbType);
		final Map<String, Object> res;
		try {
			// queryForMap needs exactly one row; zero rows raise EmptyResultDataAccessException,
			// handled below, while more than one row raises an exception that is not caught here.
			res = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).queryForMap(sql, params);
		} catch (EmptyResultDataAccessException ignore) {
			// A record with no row in this load yields an empty map rather than an error.
			return ImmutableMap.of();
		}
		final Map<SurvivorshipRuleName, OverrideFlag> queryRes = new HashMap<>();
		final SurvivorshipRuleSet ruleSet = entity.getSurvivorshipRuleSet();
		res.entrySet().forEach(e -> {
			// Columns whose attribute belongs to no survivorship rule are skipped.
			final Optional<SurvivorshipRule> sr = ruleSet.findSurvivorshipRule(colToAttr.get(e.getKey()));
			if (sr.isPresent()) {
				final OverrideFlag oldFlag = queryRes.get(sr.get().getName());
				// Once any column of a rule has given OVERRIDE, the rule keeps it; otherwise each
				// later column replaces the earlier flag. Example: columns null, '1', '0' give
				// UNTOUCHED, then OVERRIDE, which then stays.
				if (oldFlag != OverrideFlag.OVERRIDE) {
					queryRes.put(sr.get().getName(), getOverrideFlag(e.getValue()));
				}
			}
		});
		return ImmutableMap.copyOf(queryRes);
	}

	/**
	 * Only the strings "1" and "0" are recognised, so a non-String value such as an Integer 1
	 * falls to the exception; null means the flag was never set.
	 */
	private OverrideFlag getOverrideFlag(Object db) {
		if (db == null) {
			return OverrideFlag.UNTOUCHED;
		} else if ("1".equals(db)) {
			return OverrideFlag.OVERRIDE;
		} else if ("0".equals(db)) {
			return OverrideFlag.UNOVERRIDE;
		} else {
			throw new IllegalStateException("Not Supported flag " + db);
		}
	}

	/**
	 * Atomic attributes are keyed by their physical name and foreign attributes by their to-role
	 * physical name. A complex attribute adds one entry per component, keyed by the complex prefix
	 * plus the component name, e.g. prefix ADR_ and CITY give ADR_CITY. Attributes of any other
	 * kind are left out, and a repeated column name keeps the last attribute put.
	 */
	static Map<String, IAttribute> dataAttributesByColumns(IEntity entity, DBType dbType) {
		final Map<String, IAttribute> attributesMap = new DbIdentifierMap<>(dbType);
		entity.getAllAttributesForPhysicalStorage().forEach(ea -> {

			if (ea instanceof IAtomicAttribute) {
				attributesMap.put(((IAtomicAttribute) ea).getPhysicalName(), ea);
			} else if (ea instanceof IComplexAttribute) {
				((IComplexAttribute) ea).getComplexAtomicAttributes().forEach(ca -> {
					final String physPrefix = ca.getComplexAttribute().getPhysicalPrefix();
					final String columnName = physPrefix + ca.getPhysicalName();
					attributesMap.put(columnName, ca);
				});
			} else if (ea instanceof IForeignAttribute) {
				attributesMap.put(((IForeignAttribute) ea).getToRolePhysicalName(), ea);
			}
		});

		// The caller gets a read-only view, so the shared mapping cannot be changed after it is
		// built.
		return Collections.unmodifiableMap(attributesMap);
	}
}
