/*
 * Writes merge information for master records of one entity into the UM table, and separately
 * triggers recomputation of that table's derived columns. Callers describe a change with
 * UmUpdateValues, where each field is either an explicit value or a skip marker. updateUmRecords
 * turns the chosen fields into a SET list with named parameters, fills a per-database SQL template
 * through the Groovy evaluator, and runs it with the selecting query's parameters. The overloads
 * that take a set of master IDs first build that selecting query against the UM view. None of the
 * update methods recompute derived columns; that is a separate call delegated to
 * UmRecordDerivedColumnUpdator.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBResourceLoader;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus;
import com.drarara.mdm.datahub.dups.TouchOperationId;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtMasterRecordsCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Update merges.
 * <p>
 * Updates the merge information (golden ID, confirmed golden ID, confirmation status,
 * exclusion group and touch operation ID) of master records in the UM table, and
 * recomputes the UM derived columns.
 * </p>
 */
public class DupsMgmtUpdateSupport {

	// update params
	private static final String V_CONFIRMATIONSTATUS = "UPD_V_CONFIRMATIONSTATUS";
	/**
	 * Every bind name for a SET value carries the UPD_V_ prefix, and all of them go into one map
	 * together with the selecting query's own parameters.
	 */
	private static final String V_CONFIRMEDGOLDENID = "UPD_V_CONFIRMEDGOLDENID";
	private static final String V_GOLDENID = "UPD_V_GOLDENID";
	private static final String V_XGRP = "UPD_V_XGRP";
	private static final String V_TOUCHOPERATIONID = "UPD_V_TOUCHOPERATIONID";

	// templates params
	private static final String ENTITY = "entity";
	/**
	 * These keys expose the entity, the selecting SQL and the SET list to the SQL templates.
	 */
	private static final String SELECT_MASTER_IDS = "selectMasterIds";
	private static final String UPDATE_COLUMNS = "updateColumns";

	private final GroovyEvaluatorService groovyEvaluatorService;

	private final DupsMgmtSqlSupport sqlSupport;

	private final IModel logicalModel;

	private final EntityName entityName;

	private final NamedParameterJdbcTemplate namedJdbcTemplate;

	private final DBResourceLoader resourceLoader;

	private final UmRecordDerivedColumnUpdator derivedColummnUpdator;

	public DupsMgmtUpdateSupport(
			GroovyEvaluatorService groovyEvaluatorService, IModel logicalModel, EntityName entityName, DataSource datalocationDataSource, DupsMgmtSqlSupport dupsMgmtSqlSupport, LoadId loadId) {
		this.groovyEvaluatorService = Preconditions.checkNotNull(groovyEvaluatorService);
		this.sqlSupport = dupsMgmtSqlSupport;
		this.entityName = entityName;
		this.logicalModel = logicalModel;

		// The same JDBC template is passed to the derived-column updator below, so both run
		// against this data source through the exception translation set up by
		// CustomExceptionTranslatorSupport.
		this.namedJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(datalocationDataSource);

		// The database type is read once from the data source metadata, and both the SQL resource
		// loader and the derived-column updator stay fixed to it for the life of this instance.
		DBType dbType = DBMeta.getMeta(datalocationDataSource).getDBType();
		this.resourceLoader = new DBResourceLoader(dbType, getClass());
		this.derivedColummnUpdator = new UmRecordDerivedColumnUpdator(dbType, this.namedJdbcTemplate, logicalModel.getEntity(entityName), loadId);
	}

	/**
	 * An abstraction of an update value. It either contains a value to be set (the
	 * value could be {@code null}), or an indication not to update.
	 */
	@AutoValue
	public abstract static class OptionalUpdateValue<T> {

		/**
		 * This is false only for instances made by dontUpdate(), and in that case updateValue() is
		 * null and is ignored.
		 */
		public abstract boolean shouldUpdate();

		@Nullable
		public abstract T updateValue();

		@SuppressWarnings("unchecked")
		public static <T> OptionalUpdateValue<T> dontUpdate() {
			return new AutoValue_DupsMgmtUpdateSupport_OptionalUpdateValue<>(false, null);
		}

		/**
		 * updateWith(null) is still a real update: the column is set to whatever toSqlBindingValue
		 * returns for null.
		 */
		public static <T> OptionalUpdateValue<T> updateWith(@Nullable T updateValue) {
			return new AutoValue_DupsMgmtUpdateSupport_OptionalUpdateValue<>(true, updateValue);
		}
	}

	/**
	 * All the columns that can be updated by the UM record update methods.
	 */
	@AutoValue
	public abstract static class UmUpdateValues {

		public abstract OptionalUpdateValue<FuzzyMatchedGoldenRecordId> goldenId();

		public abstract OptionalUpdateValue<FuzzyMatchedGoldenRecordId> confirmedGoldenId();

		public abstract OptionalUpdateValue<MasterConfirmationStatus> confirmationStatus();

		public abstract OptionalUpdateValue<ExclusionGroupId> exclusionGroupId();

		public abstract OptionalUpdateValue<TouchOperationId> touchOperationId();

		public static Builder builder() {
			// Every field starts as dontUpdate(), so callers set only the columns they change;
			// without these defaults AutoValue's build() would fail for any field left unset.
			return new AutoValue_DupsMgmtUpdateSupport_UmUpdateValues.Builder()//
					.goldenId(OptionalUpdateValue.dontUpdate())//
					.confirmedGoldenId(OptionalUpdateValue.dontUpdate())//
					.confirmationStatus(OptionalUpdateValue.dontUpdate())//
					.exclusionGroupId(OptionalUpdateValue.dontUpdate())//
					.touchOperationId(OptionalUpdateValue.dontUpdate());
		}

		@AutoValue.Builder
		public abstract static class Builder {

			public abstract Builder goldenId(OptionalUpdateValue<FuzzyMatchedGoldenRecordId> goldenId);

			public abstract Builder confirmedGoldenId(OptionalUpdateValue<FuzzyMatchedGoldenRecordId> confirmedGoldenId);

			public abstract Builder confirmationStatus(OptionalUpdateValue<MasterConfirmationStatus> confirmationStatus);

			public abstract Builder exclusionGroupId(OptionalUpdateValue<ExclusionGroupId> exclusionGroupId);

			public abstract Builder touchOperationId(OptionalUpdateValue<TouchOperationId> touchOperationId);

			public abstract UmUpdateValues build();
		}
	}

	/**
	 * Updates all UM records selected by the provided query, using the provided
	 * update values.
	 */
	public int updateUmRecords(SqlQuery selectMasterIds, UmUpdateValues umUpdateOptions) {

		// bindings holds the parameter values, and updateCols maps each column to its parameter
		// name; insertion order fixes the order of the SET list.
		Map<String, Object> bindings = new LinkedHashMap<>();
		// column and param name
		Map<String, String> updateCols = new LinkedHashMap<>();

		// Each selected field adds one binding and one column: the golden ID goes to the entity's
		// PK column, and the other fields go to fixed B_ columns.
		if (umUpdateOptions.goldenId().shouldUpdate()) {
			bindings.put(V_GOLDENID, sqlSupport.toSqlBindingValue(umUpdateOptions.goldenId().updateValue()));
			updateCols.put(currentGoldenColName(), V_GOLDENID);
		}

		if (umUpdateOptions.confirmedGoldenId().shouldUpdate()) {
			bindings.put(V_CONFIRMEDGOLDENID, sqlSupport.toSqlBindingValue(umUpdateOptions.confirmedGoldenId().updateValue()));
			updateCols.put("B_CONFIRMEDSDPK", V_CONFIRMEDGOLDENID);
		}

		if (umUpdateOptions.confirmationStatus().shouldUpdate()) {
			bindings.put(V_CONFIRMATIONSTATUS, sqlSupport.toSqlBindingValue(umUpdateOptions.confirmationStatus().updateValue()));
			updateCols.put("B_CONFIRMATIONSTATUS", V_CONFIRMATIONSTATUS);
		}

		if (umUpdateOptions.exclusionGroupId().shouldUpdate()) {
			bindings.put(V_XGRP, sqlSupport.toSqlBindingValue(umUpdateOptions.exclusionGroupId().updateValue()));
			updateCols.put("B_XGRP", V_XGRP);
		}

		if (umUpdateOptions.touchOperationId().shouldUpdate()) {
			bindings.put(V_TOUCHOPERATIONID, sqlSupport.toSqlBindingValue(umUpdateOptions.touchOperationId().updateValue()));
			updateCols.put("B_OPERATIONID", V_TOUCHOPERATIONID);
		}

		// When no field is selected there is nothing to set, so no SQL runs and 0 is returned.
		if (updateCols.isEmpty()) {
			return 0;
		}

		// For example, choosing goldenId and touchOperationId gives "    <PK column> =
		// :UPD_V_GOLDENID" and "    B_OPERATIONID = :UPD_V_TOUCHOPERATIONID", joined by a comma
		// and a newline.
		String updateColumnsSql = updateCols.entrySet().stream().map(e -> "    " + e.getKey() + " = :" + e.getValue()).collect(Collectors.joining(",\n"));

		// The selecting query's parameters are added last, so a parameter with the same name as an
		// UPD_V_ key would replace that value.
		bindings.putAll(selectMasterIds.getParameters());

		String mergeSql = sql("res/updateRecordsIntoUM-{DBTYPE}.sql", ImmutableMap.of(ENTITY, logicalModel.getEntity(entityName), SELECT_MASTER_IDS, selectMasterIds.getSql(), UPDATE_COLUMNS, updateColumnsSql));
		// The return value is the row count reported by the JDBC update.
		return namedJdbcTemplate.update(mergeSql, sqlSupport.sqlParams(bindings));
	}

	/**
	 * Builds the selecting query from the master IDs against the UM view, then applies the values
	 * through the query-based overload.
	 */
	public int updateUmRecords(Set<FuzzyMatchedMasterRecordId> masterIds, UmUpdateValues umUpdateOptions) {
		return updateUmRecords(sqlSupport.buildSelectMasterIds(DupsMgmtMasterRecordsCondition.fromMasterIds(umView(), masterIds)), //
				umUpdateOptions);
	}

	/**
	 * Maps the master IDs to golden IDs through sqlSupport at call time, then recomputes derived
	 * columns for those golden records rather than for the master IDs directly.
	 */
	public void recomputeUMDerivedColumnsForMasterIds(Collection<FuzzyMatchedMasterRecordId> masterIds) {
		ImmutableSet<FuzzyMatchedGoldenRecordId> goldenIds = sqlSupport.queryCurrentGoldenIds(masterIds);
		recomputeUMDerivedColumnsForGoldenIds(goldenIds);
	}

	public void recomputeUMDerivedColumnsForGoldenIds(Collection<FuzzyMatchedGoldenRecordId> goldenRecordIds) {
		derivedColummnUpdator.updateUmDerivedColumn(goldenRecordIds);
	}

	/**
	 * The golden ID column is the physical name of the entity's PK attribute.
	 */
	private String currentGoldenColName() {
		return logicalModel.getEntity(entityName).getPKAttribute().getPhysicalName();
	}

	/**
	 * Only the touch operation column is set, and a null operationId is written as the null
	 * binding value rather than skipped.
	 */
	public int markWithTouchOperationId(Set<FuzzyMatchedMasterRecordId> masterIds, @Nullable TouchOperationId operationId) {
		return updateUmRecords(masterIds, UmUpdateValues.builder().touchOperationId(OptionalUpdateValue.updateWith(operationId)).build());
	}

	public int updateExclusionGroup(SqlQuery selectMasterIdsToUpdate, ExclusionGroupId xrp) {
		return updateExclusionGroup(selectMasterIdsToUpdate, xrp, Optional.empty());
	}

	/**
	 * The exclusion group is always written, while the touch operation column is written only when
	 * the Optional is present and is otherwise left unchanged.
	 */
	public int updateExclusionGroup(SqlQuery selectMasterIdsToUpdate, ExclusionGroupId xrp, Optional<TouchOperationId> updateXgrpTouchOperation) {
		UmUpdateValues.Builder updateValuesBuilder = UmUpdateValues.builder().exclusionGroupId(OptionalUpdateValue.updateWith(xrp));
		if (updateXgrpTouchOperation.isPresent()) {
			updateValuesBuilder.touchOperationId(OptionalUpdateValue.updateWith(updateXgrpTouchOperation.get()));
		}
		return updateUmRecords(selectMasterIdsToUpdate, updateValuesBuilder.build());
	}

	/**
	 * This uses its own template with no SET list and no update bindings, so only the selecting
	 * query's parameters are bound.
	 */
	public int updateToConfirmed(SqlQuery selectMasterIds) {
		String mergeSql = sql("res/updateToConfirmedIntoUM-{DBTYPE}.sql", //
				ImmutableMap.of(ENTITY, logicalModel.getEntity(entityName), SELECT_MASTER_IDS, selectMasterIds.getSql()));
		return namedJdbcTemplate.update(mergeSql, sqlSupport.sqlParams(selectMasterIds.getParameters()));
	}

	public int updateToConfirmed(Set<FuzzyMatchedMasterRecordId> masterIds) {
		return updateToConfirmed(sqlSupport.buildSelectMasterIds(DupsMgmtMasterRecordsCondition.fromMasterIds(umView(), masterIds)));
	}

	public int updateExclusionGroup(Set<FuzzyMatchedMasterRecordId> masterIds, ExclusionGroupId xgrp) {
		return updateExclusionGroup(sqlSupport.buildSelectMasterIds(DupsMgmtMasterRecordsCondition.fromMasterIds(umView(), masterIds)), //
				xgrp);
	}

	private IView umView() {
		return sqlSupport.umView();
	}

	/**
	 * Only the golden ID column is written; the confirmed golden ID, confirmation status and
	 * exclusion group keep their current values.
	 */
	public int updateGoldenId(Set<FuzzyMatchedMasterRecordId> masterIds, FuzzyMatchedGoldenRecordId targetGoldenId) {
		return updateUmRecords(masterIds, UmUpdateValues.builder().goldenId(OptionalUpdateValue.updateWith(targetGoldenId)).build());
	}

	/**
	 * Loads the SQL text through the loader built for this database type, then evaluates it as a
	 * Groovy template with the given bindings to produce the final SQL.
	 */
	private String sql(String baseName, Map<String, Object> bindings) {
		String sql = resourceLoader.getResourceAsString(baseName);
		return groovyEvaluatorService.evaluateString(sql, bindings);
	}
}
