/*
 * Runs a validation constraint whose SQL is supplied by subclasses, in two modes. The bulk mode
 * executes the statement from buildSql against the data location, binding the filter condition's
 * values. It turns each returned row into a validation error keyed by a golden or master record id
 * read from the row's leading columns. The single-record mode runs the "from dual" statement from
 * buildSqlFromDual, binding each placeholder to the typed value of an attribute in the supplied
 * data map, and passes when no row comes back. Both modes first require the ValidationId's
 * constraint type to match the one the subclass declares.
 */
package com.drarara.mdm.datahub.services.validate.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.AttributeTypeResolver;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.datahub.services.validate.ValidateService;
import com.drarara.mdm.datahub.sqlgen.validate.SelectFromDual;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Immediate superclass for validation services whose implementation uses
 * SQL-based validation constraint tests.
 */
public abstract class SqlBasedValidationService implements SingleValidationService {

	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataLocationJdbcQueryService dataLocationJdbcQueryService;
	/**
	 * Built from the same model provider; converts raw data-map values into SQL typed values for
	 * the landing view.
	 */
	private final AttributeTypeResolver attributeTypeResolver;

	public SqlBasedValidationService(DataAccessModelProvider dataAccessModelProvider,
			DataLocationJdbcQueryService dataLocationJdbcQueryService) {
		this.dataAccessModelProvider = Objects.requireNonNull(dataAccessModelProvider);
		this.dataLocationJdbcQueryService = Objects.requireNonNull(dataLocationJdbcQueryService);
		this.attributeTypeResolver = new AttributeTypeResolver(dataAccessModelProvider);
	}

	@Override
	public ValidateService.MultiRecordsValidationResult validate(DataLocationName dataLocationName,
			EntityName entityName, LoadId loadId, ValidationId validationId, SourceDataType sourceDataType,
			FilterCondition recordsCondition, String username) {
		// A ValidationId of another constraint type fails here with IllegalArgumentException
		// before any SQL is built.
		Preconditions.checkArgument(validationId.constraintType() == validatedConstraintType());
		final IEntity entity = dataAccessModelProvider.getDataModel(dataLocationName).getModel().getEntity(entityName);

		// recordsCondition may be null; then no bindings are passed and buildSql must produce SQL
		// with no placeholders from a filter.
		String sql = buildSql(dataLocationName, entityName, validationId, sourceDataType, recordsCondition);

		final DataLocationJdbcQueryService.SqlQueryContext sqlContext = DataLocationJdbcQueryService.SqlQueryContext
				.create(dataLocationName, username, loadId);

		EntityType entityType = entity.getEntityType();

		// Each row the SQL returns is one failing record; errors go into an immutable set, so rows
		// that produce equal errors appear only once.
		final List<ValidateService.ValidationError> errors = dataLocationJdbcQueryService.queryUntyped(sqlContext, sql,
				recordsCondition == null ? Map.of() : TypedData.toUntypedMap(recordsCondition.getBindings()), (RowMapper) (rs, rowNum) -> {
					// The record id is read from the row's leading columns, typed with the primary
					// key's data type.
					final RecordId recordId = createRecordIdFromTemplateRs(rs, entityType,
							entity.getPKAttribute().getDataTypeInfo(), sourceDataType,
							dataLocationJdbcQueryService.getDBType(dataLocationName));
					return new ValidateService.ValidationError.SimpleValidationError(validationId, recordId);
				});
		return new ValidateService.MultiRecordsValidationResult(validationId, ImmutableSet.copyOf(errors));
	}

	@Override
	public boolean validate(DataLocationName dataLocationName, EntityName entityName, SourceDataType sourceDataType,
			ValidationId validation, DataMap dataMap, String username) {

		Objects.requireNonNull(dataLocationName);
		Objects.requireNonNull(entityName);
		Objects.requireNonNull(sourceDataType);
		Objects.requireNonNull(validation);
		Objects.requireNonNull(dataMap);
		Objects.requireNonNull(username);

		// The same constraint-type guard as in bulk mode.
		Preconditions.checkArgument(validation.constraintType() == validatedConstraintType());

		// The from-dual SQL evaluates the constraint against bound values instead of table rows,
		// so no stored record is needed.
		SelectFromDual selectFromDual = buildSqlFromDual(dataLocationName, entityName, validation, sourceDataType);
		AttributeTypeResolver.SqlTypedMap sqlTypedMap = attributeTypeResolver.sqlTypedMap(dataLocationName, entityName,
				sourceDataType.getLandingViewType(), dataMap.asMap());
		// Each bound-expression key is mapped to the typed value of the attribute named by its
		// value; collecting straight into a HashMap, not through Collectors.toMap, tolerates null
		// values.
		Map<String, SqlTypedValue> bindings = selectFromDual.getBoundExpressions().entrySet().stream()
				.collect(HashMap::new, (m, e) -> m.put(e.getKey(), sqlTypedMap.get(e.getValue())), HashMap::putAll);

		// Unlike bulk mode, this context carries no load id.
		DataLocationJdbcQueryService.SqlQueryContext sqlContext = DataLocationJdbcQueryService.SqlQueryContext
				.create(dataLocationName, username);

		// A returned row means the constraint failed
		Boolean failed = Objects.requireNonNull(dataLocationJdbcQueryService.query(sqlContext, selectFromDual.getSql(),
				bindings, (ResultSetExtractor<Boolean>) ResultSet::next));
		// ResultSet::next is true when at least one row exists, so a constraint query that selects
		// nothing means the record passes.
		return !failed;

	}

	/**
	 * The SQL must select failing records with the id columns first: the primary key for authoring
	 * data, or publisher id then source id for external data.
	 */
	protected abstract String buildSql(DataLocationName dataLocationName, EntityName entityName,
			ValidationId validationId, SourceDataType sourceDataType, @Nullable FilterCondition recordsCondition);

	/**
	 * Build the SQL necessary to execute the constraint in "from dual" mode.
	 */
	protected abstract SelectFromDual buildSqlFromDual(DataLocationName dataLocationName, EntityName entityName,
			ValidationId validation, SourceDataType sourceDataType);

	/**
	 * AUTHORING_DATA yields golden ids and EXTERNAL_DATA master ids; any other source type, or a
	 * SQLException, becomes an unchecked exception.
	 */
	private RecordId createRecordIdFromTemplateRs(ResultSet rs, EntityType entityType,
			DataTypeInfo pkAttributeDataTypeInfo, SourceDataType sourceDataType, DBType dbType) {
		try {
			switch (sourceDataType) {
			case AUTHORING_DATA:
				return createGoldenRecordId(rs, entityType, pkAttributeDataTypeInfo, dbType);
			case EXTERNAL_DATA:
				return createMasterRecordId(rs, entityType, pkAttributeDataTypeInfo, dbType);
			default:
				throw new RuntimeException("Unsupported sourceDataType:" + sourceDataType);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads only column 1 and converts it with the primary key's data type.
	 */
	private GoldenRecordId createGoldenRecordId(ResultSet rs, EntityType entityType,
			DataTypeInfo pkAttributeDataTypeInfo, DBType dbType)
			throws SQLException {
		int i = 1;
		Object logicalId;
		logicalId = DataConversionUtil.dbToLogical(rs.getObject(i++), pkAttributeDataTypeInfo, dbType);
		return GoldenRecordId.create(entityType, logicalId);
	}

	/**
	 * Column 1 is the publisher id as a string; column 2 is the source id, read as a raw string
	 * for fuzzy-matched entities and otherwise converted with the primary key's type. For example,
	 * an ID_MATCHED row ("CRM", 42) gives publisher "CRM" and source id 42 in its logical form.
	 */
	private MasterRecordId createMasterRecordId(ResultSet rs, EntityType entityType,
			DataTypeInfo pkAttributeDataTypeInfo, DBType dbType)
			throws SQLException {
		String pubId;
		int i = 1;
		pubId = rs.getString(i++);
		Object sourceId;
		if (entityType == EntityType.FUZZY_MATCHED) {
			sourceId = rs.getString(i++);
		} else {
			sourceId = DataConversionUtil.dbToLogical(rs.getObject(i++), pkAttributeDataTypeInfo, dbType);
		}
		return MasterRecordId.create(entityType, pubId, sourceId);
	}
}
