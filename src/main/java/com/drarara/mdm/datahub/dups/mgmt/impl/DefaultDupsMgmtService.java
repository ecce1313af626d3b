/*
 * Implements duplicate management with hand-built SQL on the entity's MI_, UM_, SA_ and SF_
 * tables. Each public method creates a fresh LoadEntity, which resolves the model, entity,
 * database type, JDBC template and SQL and update helpers for one location, load and current user.
 * It then runs one LoadEntity operation. Checkout fills UM from MI; the other operations change
 * the load's UM rows, selected by a condition or by ids. Golden ids affected by a change are read
 * around its update and passed to recompute.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.dups.DupsCheckoutCause;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtMasterRecordsCondition;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtService;
import com.drarara.mdm.datahub.grouping.jdbc.CachedSequenceProvider;
import com.drarara.mdm.datahub.grouping.jdbc.GrowByFactor;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Duplicate management over the UM table of a fuzzy matched entity: the master records of the
 * checked out golden records are copied from MI into UM for the load (their current merge
 * information kept as the original one), and their golden records into the load's authoring data.
 * Every regrouping then updates UM and recomputes the derived columns of the golden records it
 * touches.
 */
public class DefaultDupsMgmtService implements DupsMgmtService {

	private final GroovyEvaluatorService groovyEvaluatorService;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationVariablesProvider dataLocationVariablesProvider;
	private final DataQueryService dataQueryService;
	private final GoldenAuthoringCheckoutService goldenAuthoringCheckoutService;

	public DefaultDupsMgmtService(GroovyEvaluatorService groovyEvaluatorService, DataAccessModelProvider dataAccessModelProvider,
			DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory, DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataLocationVariablesProvider dataLocationVariablesProvider, DataQueryService dataQueryService,
			GoldenAuthoringCheckoutService goldenAuthoringCheckoutService) {
		// Null collaborators fail at construction rather than on first use.
		this.groovyEvaluatorService = checkNotNull(groovyEvaluatorService);
		this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
		this.dataAccessSelectQueryBuilderFactory = checkNotNull(dataAccessSelectQueryBuilderFactory);
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
		this.dataLocationVariablesProvider = checkNotNull(dataLocationVariablesProvider);
		this.dataQueryService = checkNotNull(dataQueryService);
		this.goldenAuthoringCheckoutService = checkNotNull(goldenAuthoringCheckoutService);
	}

	/** The SQL of one entity's UM table within one load, for the current user. */
	private final class LoadEntity {
		final DataLocationName dataLocationName;
		final LoadId loadId;
		final IDataAccessModel dataAccessModel;
		final IEntity entity;
		final DBType dbType;
		final NamedParameterJdbcTemplate jdbc;
		/**
		 * sql selects and reads UM rows of the load; update runs the statements that change them
		 * and is handed sql at construction.
		 */
		final DupsMgmtSqlSupport sql;
		final DupsMgmtUpdateSupport update;

		/**
		 * Everything is resolved per call, so the variables bound into generated SQL reflect the
		 * user and roles in the security context when the operation starts.
		 */
		LoadEntity(DataLocationName dataLocationName, LoadId loadId, EntityName entityName) {
			this.dataLocationName = checkNotNull(dataLocationName);
			this.loadId = checkNotNull(loadId);
			this.dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
			this.entity = dataAccessModel.getModel().getEntity(entityName);
			final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
			this.dbType = DBMeta.getMeta(dataSource).getDBType();
			this.jdbc = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);
			this.sql = new DupsMgmtSqlSupport(groovyEvaluatorService, dataAccessModel.getModel(), dataAccessModel,
					dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel()), entityName, dataSource,
					dataLocationVariablesProvider.getTypedVariables(dataLocationName, SecurityContextHolder.getUserName(),
							SecurityContextHolder.getUserRoles()),
					loadId);
			this.update = new DupsMgmtUpdateSupport(groovyEvaluatorService, dataAccessModel.getModel(), entityName, dataSource, sql, loadId);
		}

		String table(String prefix) {
			return prefix + entity.getPhysicalName();
		}

		String goldenIdColumn() {
			return entity.getPKAttribute().getPhysicalName();
		}

		/** Runs a statement on the UM rows of the load that the master ids query selects. */
		int updateSelectedUm(String setOrDelete, SqlQuery selectMasterIds) {
			// Rows match on the pair B_PUBID and B_SOURCEID, and the B_LOADID filter confines the
			// statement to this load. The caller's statement must alias the table UM, because the
			// appended where clause refers to that alias.
			return jdbc.update(setOrDelete + "\nwhere UM.B_LOADID = :V_LOADID and exists (select 1 from (\n"
					+ StringUtils.indent(selectMasterIds.getSql(), "  ")
					+ "\n) MID where UM.B_PUBID = MID.B_PUBID and UM.B_SOURCEID = MID.B_SOURCEID)", sql.sqlParams(selectMasterIds.getParameters()));
		}

		/** Recomputes the derived columns of the golden records; none gives no statement (an empty IN list). */
		void recompute(Collection<FuzzyMatchedGoldenRecordId> goldenIds) {
			if (!goldenIds.isEmpty()) {
				update.recomputeUMDerivedColumnsForGoldenIds(goldenIds);
			}
		}

		/** A golden ID as the integration job makes one: from the ID's sequence, else a UUID. */
		FuzzyMatchedGoldenRecordId newGoldenId() {
			// The sequence provider is created on each call with this load's JDBC template and
			// database type, and is not kept on LoadEntity.
			if (entity.getPKAttribute().getIdGenerationDescriptor().isSequence()) {
				return FuzzyMatchedGoldenRecordId.create(new CachedSequenceProvider(dbType, jdbc,
						entity.getPKAttribute().getIdGenerationDescriptor().sequenceName(), new GrowByFactor()).nextValue());
			}
			return FuzzyMatchedGoldenRecordId.create(UUID.randomUUID());
		}

		/**
		 * Copies into UM the MI records that the condition on MI selects and that the load does not
		 * hold yet, then the golden records into the load's authoring data.
		 */
		void checkout(String miCondition, Map<String, Object> bindings, Optional<DupsOperationId> dupsOperationId) {
			// This copies the bindings, so the checkout cause and operation id added here stay out
			// of the golden id query, which binds only the caller's bindings.
			final Map<String, Object> params = new LinkedHashMap<>(bindings);
			params.put("V_CHECKOUTCAUSE", DupsCheckoutCause.USER.name());
			// Bound only when present, matching the optional B_DUPSOPERATIONID column added to the
			// insert.
			dupsOperationId.ifPresent(id -> params.put("V_DUPSOPERATIONID", id.longValue()));
			final String pk = goldenIdColumn();
			// Golden ids are read from MI before the insert, so masters the load already holds
			// still count toward the recompute and the authoring checkout. Null golden ids are
			// skipped, and each value is converted from its database form to the PK attribute's
			// logical form.
			final Set<FuzzyMatchedGoldenRecordId> goldenIds = jdbc.queryForList("select distinct MI." + pk + " from " + table("MI_")
					+ " MI where (" + miCondition + ") and MI." + pk + " is not null", sql.sqlParams(bindings), Object.class).stream()
					.map(id -> FuzzyMatchedGoldenRecordId.create(DataConversionUtil.dbToLogical(id, entity.getPKAttribute().getDataTypeInfo(),
							dbType)))
					.collect(Collectors.toSet());
			// miValues fills these current columns and the original columns alike, so a fresh
			// checkout starts with original equal to current; revertToOriginal later copies the
			// originals back.
			final String current = pk + ", B_CONFIRMEDSDPK, B_CONFIRMATIONSTATUS, B_XGRP, B_CONFSCORE, B_CONFSCORETYPE";
			final String original = "B_ORIGINALSDPK, B_ORIGINALCONFIRMEDSDPK, B_ORIGINALCONFIRMATIONSTATUS, B_ORIGINALXGRP, "
					+ "B_ORIGINALCONFSCORE, B_ORIGINALCONFSCORETYPE";
			final String suggestion = "B_HASSUGGMERGE, B_SUGGMERGEID, B_SUGGMERGECONFSCORE, B_SUGGMERGECONFSCORETYPE, B_SUGGMERGEMASTERSCOUNT";
			// A null confirmation status in MI is stored as NOT_CONFIRMED in both the current and
			// the original column.
			final String miValues = "MI." + pk + ", MI.B_CONFIRMEDSDPK, coalesce(MI.B_CONFIRMATIONSTATUS, 'NOT_CONFIRMED'), MI.B_XGRP, "
					+ "MI.B_CONFSCORE, MI.B_CONFSCORETYPE";
			// The insert list and the select list must line up: the current columns, then the
			// original columns, then the suggestion columns. The replace call prefixes each
			// suggestion column with MI, so "B_HASSUGGMERGE, B_SUGGMERGEID" becomes
			// "MI.B_HASSUGGMERGE, MI.B_SUGGMERGEID". The not exists clause skips masters already
			// in the load, so a repeated checkout neither duplicates their rows nor resets their
			// original columns.
			jdbc.update("insert into " + table("UM_") + " (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, B_DUPSCHECKOUTCAUSE"
					+ (dupsOperationId.isPresent() ? ", B_DUPSOPERATIONID" : "") + ", " + current + ", " + original + ", " + suggestion + ")\n"
					+ "select :V_LOADID, MI.B_PUBID, MI.B_SOURCEID, MI.B_CLASSNAME, :V_CHECKOUTCAUSE"
					+ (dupsOperationId.isPresent() ? ", :V_DUPSOPERATIONID" : "") + ", " + miValues + ", " + miValues + ", MI."
					+ suggestion.replace(", ", ", MI.") + "\n"
					+ "from " + table("MI_") + " MI\n"
					+ "where (" + miCondition + ")\n"
					+ "  and not exists (select 1 from " + table("UM_") + " UM where UM.B_LOADID = :V_LOADID and UM.B_PUBID = MI.B_PUBID "
					+ "and UM.B_SOURCEID = MI.B_SOURCEID)", sql.sqlParams(params));

			recompute(goldenIds);
			final Map<String, TypedData> goldenIdBindings = new LinkedHashMap<>();
			// Names follow the map size: V_GOLDENID0, V_GOLDENID1 and so on, each unique within
			// the condition.
			goldenIds.forEach(id -> goldenIdBindings.put("V_GOLDENID" + goldenIdBindings.size(), TypedData.createWithUnknownType(id.logicalId())));
			// An empty set checks out with FALSE instead of an empty in list. This condition uses
			// the logical PK attribute name on the GD view, unlike the MI query above, which uses
			// the physical column.
			goldenAuthoringCheckoutService.checkoutRecords(DataAccessContext.getContext(dataLocationName, entity.getEntityName(),
					DataAccessViewType.GD), loadId, ConditionalRecordIDList.create(goldenIds.isEmpty() ? FilterCondition.FALSE
							: FilterCondition.from(entity.getPKAttribute().getName() + " in (" + goldenIdBindings.keySet().stream()
									.map(name -> ":" + name).collect(Collectors.joining(", ")) + ")", goldenIdBindings)),
					SecurityContextHolder.getUserRoles(), SecurityContextHolder.getUserName(), dupsOperationId.orElse(null));
		}

		/** Moves the master records to the golden record and recomputes it and the golden records that they leave. */
		void moveToGolden(Set<FuzzyMatchedMasterRecordId> masterIds, FuzzyMatchedGoldenRecordId goldenId) {
			// Read before the update, while the masters still point at the golden records they
			// leave; read afterwards, only the target would appear. The HashSet copy lets the
			// target be added.
			final Set<FuzzyMatchedGoldenRecordId> touched = new HashSet<>(sql.queryCurrentGoldenIds(masterIds));
			update.updateGoldenId(masterIds, goldenId);
			touched.add(goldenId);
			recompute(touched);
		}

		/**
		 * Writes the authoring row of a new golden record, which has no golden data to check out: in
		 * the load and the operation of the master records moved to it, by the current user; as the
		 * checkout of a master based golden record, an override with its (empty) override flags on a
		 * multi-publisher entity.
		 */
		void authorNewGolden(FuzzyMatchedGoldenRecordId goldenId) {
			// Must run after moveToGolden, since the SA row is selected from UM rows already
			// carrying the new golden id; with no such row nothing is inserted. Grouping by load
			// and golden id yields one row, and max picks one class name and operation id among
			// the moved masters.
			final String pk = goldenIdColumn();
			final boolean multiPub = entity.isMultiPub();
			final Map<String, Object> params = sql.sqlParams(Map.of("V_GOLDENID", goldenId.logicalId(), "V_USER",
					SecurityContextHolder.getUserName(), "V_AUTHORINGTYPE", "OVERRIDE"));
			jdbc.update("insert into " + table("SA_") + " (B_LOADID, " + pk + ", B_CLASSNAME, B_DUPSOPERATIONID, B_CREDATE, B_CREATOR, "
					+ "B_UPDDATE, B_UPDATOR" + (multiPub ? ", B_AUTHORINGTYPE" : "") + ")\n"
					+ "select UM.B_LOADID, UM." + pk + ", max(UM.B_CLASSNAME), max(UM.B_DUPSOPERATIONID), current_timestamp, :V_USER, "
					+ "current_timestamp, :V_USER" + (multiPub ? ", :V_AUTHORINGTYPE" : "") + "\n"
					+ "from " + table("UM_") + " UM where UM.B_LOADID = :V_LOADID and UM." + pk + " = :V_GOLDENID group by UM.B_LOADID, UM." + pk,
					params);
			// Copies load, class and id from the SA row just inserted, so it depends on that
			// insert.
			if (multiPub) {
				jdbc.update("insert into " + table("SF_") + " (B_LOADID, B_CLASSNAME, " + pk + ") select B_LOADID, B_CLASSNAME, " + pk
						+ " from " + table("SA_") + " where B_LOADID = :V_LOADID and " + pk + " = :V_GOLDENID", params);
			}
		}

		/**
		 * Confirms the selected master records in their current golden records, in one new exclusion
		 * group: those left in other golden records are then split from them.
		 */
		void confirm(FilterCondition masterRecordsCondition) {
			// One select drives both updates, so confirmation and the exclusion group apply to the
			// same rows.
			final SqlQuery selectMasterIds = sql.buildSelectMasterIds(masterRecordsCondition);
			update.updateToConfirmed(selectMasterIds);
			update.updateExclusionGroup(selectMasterIds, ExclusionGroupId.fromInternalId(UUID.randomUUID()));
			recompute(sql.queryCurrentGoldenIds(masterRecordsCondition));
		}
	}

	@Override
	public void checkoutByGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			ConditionalRecordIDList goldenRecords, Optional<DupsOperationId> dupsOperationId) {
		// Reads the GD view with no select expressions and uses only each row's record id. The
		// list's sort and limit apply from offset 0, so a limited list checks out only its first
		// rows in that order. The cast requires the entity's golden ids to be fuzzy matched ones.
		final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
		final RecordIdConversionHelper ids = new RecordIdConversionHelper(dataAccessModel);
		final Set<FuzzyMatchedGoldenRecordId> goldenRecordIds = dataQueryService.queryForList(
				QueryContext.create(DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.GD)),
				ExpressionSet.EMPTY_EXPRESSION_SET, goldenRecords.getFilterCondition(), goldenRecords.getSortCriteria(), 0L,
				goldenRecords.getLimit()).stream()
				.map(row -> (FuzzyMatchedGoldenRecordId) ids.toDataHubCoreRecordId(entityName, DataAccessViewType.GD, row.recordID()))
				.collect(Collectors.toSet());
		checkoutByGoldenRecords(dataLocationName, loadId, entityName, goldenRecordIds, dupsOperationId);
	}

	@Override
	public void checkoutByGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedGoldenRecordId> goldenRecordIds, Optional<DupsOperationId> dupsOperationId) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		final Map<String, Object> bindings = new LinkedHashMap<>();
		// For two ids, the condition reads MI.<pk> in (:V_GOLDENID0, :V_GOLDENID1).
		for (FuzzyMatchedGoldenRecordId goldenRecordId : goldenRecordIds) {
			bindings.put("V_GOLDENID" + bindings.size(), goldenRecordId.logicalId());
		}
		// No ids give the always-false 1 = 0, so nothing is inserted and no golden record is
		// checked out.
		load.checkout(bindings.isEmpty() ? "1 = 0" : "MI." + load.goldenIdColumn() + " in ("
				+ bindings.keySet().stream().map(name -> ":" + name).collect(Collectors.joining(", ")) + ")", bindings, dupsOperationId);
	}

	@Override
	public void checkoutBySuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName, SuggestionId suggestionId,
			Optional<DupsOperationId> dupsOperationId) {
		new LoadEntity(dataLocationName, loadId, entityName).checkout("MI.B_SUGGMERGEID = :V_SUGGMERGEID",
				Map.of("V_SUGGMERGEID", suggestionId.getInternalId()), dupsOperationId);
	}

	@Override
	public void acceptSuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName, SuggestionId suggestionId,
			Optional<FuzzyMatchedGoldenRecordId> survivingGoldenId) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		// Without a survivor, the target comes from the current golden ids of these masters; an
		// empty suggestion leaves no id, so iterator().next() throws NoSuchElementException.
		final Set<FuzzyMatchedMasterRecordId> masterIds = load.sql.queryMasterIdsForSuggestion(suggestionId);
		// Without a survivor, the suggested records join the first of their golden records.
		load.moveToGolden(masterIds, survivingGoldenId.orElseGet(() -> load.sql.queryCurrentGoldenIds(masterIds).iterator().next()));
	}

	@Override
	public void rejectSuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName, SuggestionId suggestionId) {
		// Rejecting takes the confirm path: the suggestion's masters stay in their golden records
		// and get one new exclusion group.
		new LoadEntity(dataLocationName, loadId, entityName).confirm(DupsMgmtMasterRecordsCondition.fromSuggestedMergeId(suggestionId));
	}

	@Override
	public void confirmMasterRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition) {
		new LoadEntity(dataLocationName, loadId, entityName).confirm(masterRecordsCondition);
	}

	@Override
	public void removeFromLoad(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		// Read before the delete; afterwards the condition no longer finds these masters in the
		// load.
		final Set<FuzzyMatchedGoldenRecordId> goldenIds = load.sql.queryCurrentGoldenIds(masterRecordsCondition);
		load.updateSelectedUm("delete from " + load.table("UM_") + " UM", load.sql.buildSelectMasterIds(masterRecordsCondition));
		load.recompute(goldenIds);
	}

	@Override
	public void moveMastersToGolden(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedMasterRecordId> masterRecordIds, Optional<FuzzyMatchedGoldenRecordId> goldenRecordId) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		// orElseGet draws a new id only when none is given, so moving to an existing golden record
		// consumes no sequence value.
		final FuzzyMatchedGoldenRecordId goldenId = goldenRecordId.orElseGet(load::newGoldenId);
		load.moveToGolden(masterRecordIds, goldenId);
		// Only a new golden record needs an authoring row written here, and it comes after the
		// move so UM already carries the id.
		if (goldenRecordId.isEmpty()) {
			load.authorNewGolden(goldenId);
		}
	}

	@Override
	public void mergeGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedGoldenRecordId> goldenRecordIds, FuzzyMatchedGoldenRecordId survivingGoldenId) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		// moveToGolden reads the masters' golden ids before moving them, so the golden records
		// they leave are recomputed along with the survivor.
		load.moveToGolden(load.sql.queryMasterIdsForCurrentGoldenRecordIds(goldenRecordIds), survivingGoldenId);
	}

	@Override
	public void revertToOriginal(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition) {
		final LoadEntity load = new LoadEntity(dataLocationName, loadId, entityName);
		final SqlQuery selectMasterIds = load.sql.buildSelectMasterIds(masterRecordsCondition);
		// Collected before the revert, these are the golden records the masters leave.
		final Set<FuzzyMatchedGoldenRecordId> goldenIds = new HashSet<>(load.sql.queryCurrentGoldenIds(masterRecordsCondition));
		// Only the golden id, confirmed id, confirmation status and exclusion group are restored
		// from the original columns filled at checkout.
		load.updateSelectedUm("update " + load.table("UM_") + " UM set " + load.goldenIdColumn() + " = B_ORIGINALSDPK, "
				+ "B_CONFIRMEDSDPK = B_ORIGINALCONFIRMEDSDPK, B_CONFIRMATIONSTATUS = B_ORIGINALCONFIRMATIONSTATUS, B_XGRP = B_ORIGINALXGRP",
				selectMasterIds);
		// Read after the revert, these are the golden records the masters return to, so both sides
		// are recomputed.
		goldenIds.addAll(load.sql.queryCurrentGoldenIds(masterRecordsCondition));
		load.recompute(goldenIds);
	}
}
