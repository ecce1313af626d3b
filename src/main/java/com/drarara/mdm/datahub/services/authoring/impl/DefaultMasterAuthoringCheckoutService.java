/*
 * Copies selected master records into an authoring table and deletes authoring rows by selection,
 * by building and running plain SQL over data-access views. Checkout reads the entity's model and
 * the caller's checkout row scope. It then selects records from the context view and inserts them
 * as one statement into the SD4L view's table, tagging every inserted row with a fresh operation
 * id. Removal reads the ids of matching SD4L rows and deletes table rows through a correlated
 * exists subquery. Both go through the shared query builder factory and JDBC query service.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.authoring.CheckoutResult;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds no per-call state, so one instance can serve concurrent calls; each call fetches its model
 * and builds its SQL afresh.
 */
public class DefaultMasterAuthoringCheckoutService implements MasterAuthoringCheckoutService {
	private final DataAccessModelProvider                      dataAccessModelProvider;
	private final ModelAuthorizationsProvider                  modelAuthorizationsProvider;
	private final DataAccessSelectQueryBuilderFactory          dataAccessSelectQueryBuilderFactory;
	private final DataLocationJdbcQueryService                 dataLocationJdbcQueryService;

	/**
	 * Every collaborator is null-checked here so that failures surface at wiring time rather than
	 * on the first checkout.
	 */
	public DefaultMasterAuthoringCheckoutService(
			DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
			DataAccessModelProvider dataAccessModelProvider,
			ModelAuthorizationsProvider modelAuthorizationsProvider,
			DataLocationJdbcQueryService dataLocationJdbcQueryService) {
		this.dataAccessSelectQueryBuilderFactory = Preconditions.checkNotNull(dataAccessSelectQueryBuilderFactory);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataLocationJdbcQueryService = Preconditions.checkNotNull(dataLocationJdbcQueryService);

	}

	/**
	 * Wraps a plain filter as a record id list and delegates to the list-based overload.
	 */
	@Override
	public CheckoutResult checkoutRecords(DataAccessContext ctx,
			LoadId targetLoadId, FilterCondition mdRecordsSelection,
			Set<String> roles, String username) {
		return checkoutRecords(ctx, targetLoadId, ConditionalRecordIDList.create(mdRecordsSelection), roles, username);
	}

	@Override
	public CheckoutResult checkoutRecords(DataAccessContext ctx,
			LoadId targetLoadId, ConditionalRecordIDList recordIDList,
			Set<String> roles, String username) {
		Preconditions.checkNotNull(ctx);
		Preconditions.checkNotNull(targetLoadId);
		Preconditions.checkNotNull(recordIDList);
		Preconditions.checkNotNull(roles);
		Preconditions.checkNotNull(username);
		// The context view is the checkout source and must be one of the accepted view types; any
		// other type fails with IllegalArgumentException before any query runs.
		Preconditions.checkArgument(VALID_CTX_VIEW_TYPES.contains(ctx.getViewType()),
				"Ctx must be one of %s but was %s", VALID_CTX_VIEW_TYPES, ctx.getViewType());

		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		IEntity checkedoutEntity  = dataAccessModel.getModel().getEntity(ctx.getEntity());
		final IView checkoutSource = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());
		// Rows are always written to the entity's SD4L view, whatever the source view type.
		final IView checkoutTarget = dataAccessModel.getView(ctx.getEntity(), DataAccessViewType.SD4L);

		// The row scope comes from the roles passed in and decides whether none, some or all of
		// the selected rows may be checked out.
		LogicalModelAuthorizations authorizations = this.modelAuthorizationsProvider.getLogicalModelAuthorizations(ctx.getDloc(), roles);
		RowScope checkoutScope = authorizations
				.getEntityAuthorization(checkoutSource.getEntity())
				.getCheckoutAuthorizedScope();

		// Short circuit if no row can be checked out : no need to execute the query
		if (checkoutScope.isDenied()) {
			// Nothing is inserted, so every record in the list counts as ignored and the returned
			// selection matches no row.
			long recordListRecordsCount = countRecordsInRecordIDList(ctx, recordIDList, username);
			return CheckoutResult.builder()
					.checkedoutRecordCount(0L)
					.ignoredRecordCount(recordListRecordsCount)
					.checkedoutRecordSelection(FilterCondition.FALSE)
					.build();
		}
		// When only some rows are authorized, the scope filter is ANDed onto the caller's
		// condition, so rows outside the scope are never inserted.
		List<String> allSelectExpressions = new ArrayList<>(DataCheckoutSupport.getCheckoutSourceSelectExpressions(checkoutSource));
		String whereForSelectInsert;
		if (checkoutScope.authorizedForSomeRows()) {
			whereForSelectInsert = "(" + recordIDList.getFilterCondition().getCondition() + ") and (" + checkoutScope.getFilter() + ")";
		} else {
			whereForSelectInsert = recordIDList.getFilterCondition().getCondition();
		}
		// The alias set is shared across the loop, so each generated alias can take account of
		// those already produced; the LinkedHashMap keeps the select list in expression order.
		Set<String> usedAliases = new HashSet<String>();
		Map<String, String> aliases = new LinkedHashMap<>();
		// Starts from the caller's filter bindings; pagination bindings may be added below before
		// the map is converted to database values.
		Map<String, TypedData> params = new LinkedHashMap<>(recordIDList.getFilterCondition().getBindings());

		allSelectExpressions.forEach((exp) -> {
			String alias = DataCheckoutSupport.generateAlias(dataAccessModel.getModel().getTargetDatabaseType(), exp, usedAliases);
			aliases.put(exp, alias);
		});

		final DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());
		// Sort criteria are passed only for a limited list, so that the page limit takes the first
		// rows in a defined order.
		String selectRecordsFromCtx = queryBuilder.buildSqlSelectFromView(
				checkoutSource,
				aliases,
				whereForSelectInsert,
				recordIDList.isLimited()
				? DataCheckoutSupport.toSqlGenOrderBy(recordIDList.getSortCriteria())
						: Collections.emptyList());

		if (recordIDList.isLimited()) {
			SQLDialect dialect = dataAccessModel.getModel().getTargetDatabaseType().getDialect();
			// Pagination always starts at offset 0 with the list's limit as page size; for a limit
			// of 50, at most the first 50 sorted matches are inserted.
			selectRecordsFromCtx = dialect.appendPagination(selectRecordsFromCtx, "V_PAGE_OFFSET", "V_PAGE_LIMIT");
			params.put("V_PAGE_OFFSET", TypedData.createLong(0L));
			params.put("V_PAGE_LIMIT", TypedData.createInteger(recordIDList.getLimit()));
		}

		// The cast assumes the SD4L view has a static mapping to one table; any other mapping type
		// throws ClassCastException.
		ViewStaticSqlMapping targetViewSqlMapping = (ViewStaticSqlMapping) checkoutTarget.getSqlMapping();

		// A random id that is written into B_OPERATIONID on every row of this insert and is used
		// in the returned selection to find exactly those rows.
		String checkoutId = UUID.randomUUID().toString();
		List<String> allAuthoringExpressions = new ArrayList<>(DataCheckoutSupport.getCheckoutTargetSelectExpressions(checkoutTarget));
		// Keeps target expressions that map to a table column and are also selected from the
		// source. The alias stream below applies the same filters in the same order, so column i
		// and alias i refer to the same attribute.
		List<String> authoringColumns = allAuthoringExpressions.stream()
				.filter(targetViewSqlMapping::hasTableColumn)
				.filter(allSelectExpressions::contains)
				.map(targetViewSqlMapping::getTableColumn)
				.collect(Collectors.toList());
		List<String> authoringAliases = allAuthoringExpressions.stream()
				.filter(targetViewSqlMapping::hasTableColumn)
				.filter(allSelectExpressions::contains)
				.map(aliases::get)
				.collect(Collectors.toList());


		String idColName = ColumnNames.sourceIdColumnName(checkedoutEntity);

		// Ten fixed columns followed by the authoring columns. The values list below must follow
		// the same order, because the insert matches columns to values by position.
		ImmutableList.Builder<String> columnNamesBuilder = ImmutableList.<String>builder()
				.add(idColName, "B_PUBID", "B_OPERATIONID", "B_CLASSNAME", "B_LOADID", "B_ORIGINALBATCHID",
						"B_CREDATE", "B_CREATOR", "B_UPDDATE", "B_UPDATOR")
				.addAll(authoringColumns);

		String idAttributeName = AttributeNames.sourceIdName(checkoutSource);
		// The aliases are looked up by attribute name; the values built from them read the columns
		// of the SAQ subquery.
		String idAlias = aliases.get(idAttributeName);
		String idPub = aliases.get("PublisherID");

		// The load id is inlined as a literal and the operation id as a quoted string, while the
		// other values are read from the subquery. BatchID fills B_ORIGINALBATCHID, so a
		// checked-out row keeps its source batch.
		ImmutableList.Builder<String> valuesBuilder = ImmutableList.<String>builder()
				.add("SAQ." + idAlias, // source id column
						"SAQ." + idPub,
						"'" + checkoutId + "'", // B_OPERATIONID
						"SAQ." + aliases.get("ClassName"), // B_CLASSNAME
						targetLoadId.toString(),
						"SAQ." + aliases.get("BatchID"),
						"SAQ." + aliases.get("CreationDate"),
						"SAQ." + aliases.get("Creator"),
						"SAQ." + aliases.get("UpdateDate"),
						"SAQ." + aliases.get("Updator"))
				.addAll(StreamUtils.streamOf(authoringAliases)
						.map(c -> "SAQ." + c)
						.collect(Collectors.toList()));

		// TODO what about the natural identifier columns ?
		String checkoutSql = "insert into " + targetViewSqlMapping.getTableName() + "(\n"+
				Joiner.on(",").join(columnNamesBuilder.build()) +"\n)\n" +
				"select \n" +
				Joiner.on(",").join(valuesBuilder.build()) +
				"\nfrom (" + selectRecordsFromCtx +" ) SAQ ";

		DataLocationJdbcQueryService.SqlQueryContext context = DataLocationJdbcQueryService.SqlQueryContext.create(ctx.getDloc(), username, targetLoadId);

		// Runs the insert-select in one statement and returns the number of inserted rows.
		int actualCheckoutCount = this.dataLocationJdbcQueryService.update(
				context,
				checkoutSql,
				DataConversionUtil.convertTypedMapLogicalToDB(params, dataAccessModel.getModel().getTargetDatabaseType()));

		long recordListRecordsCount;
		// With a partial scope, ignored rows are those in the list that the scope filtered out.
		// For example, 10 listed records with 7 in scope give 7 checked out and 3 ignored. With
		// full scope the insert covered the whole list, so 0 are ignored.
		if (checkoutScope.authorizedForSomeRows()) {
			recordListRecordsCount = countRecordsInRecordIDList(ctx, recordIDList, username);
		} else {
			recordListRecordsCount = actualCheckoutCount;
		}

		return CheckoutResult.create(actualCheckoutCount, recordListRecordsCount - actualCheckoutCount,
				FilterCondition.from("OperationID = :OPERATIONID", ImmutableMap.of("OPERATIONID", TypedData.createString(checkoutId))));
	}

	/**
	 * Counts the rows matching the list's filter in the context view without the scope filter,
	 * then caps the count at the list's limit. For example, 120 matches with a limit of 50 give
	 * 50.
	 */
	private long countRecordsInRecordIDList(DataAccessContext ctx, ConditionalRecordIDList recordIDList, String username) {
		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		IView view = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());
		DataAccessSelectQueryBuilder countQueryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());

		// Only the filter bindings are used here; the count query adds no pagination bindings.
		Map<String, Object> params = TypedData.toUntypedMap(recordIDList.getFilterCondition().getBindings());
		Long recordCountWithoutLimit = this.dataLocationJdbcQueryService.queryUntyped(
				DataLocationJdbcQueryService.SqlQueryContext.create(ctx.getDloc(), username),
				countQueryBuilder.buildSqlSelectFromView(view, ImmutableMap.of("count(1)", "CNT"), recordIDList.getFilterCondition().getCondition()),
				params,
				Long.class);

		return Math.min(recordCountWithoutLimit, recordIDList.getLimit());
	}

	/**
	 * Deletes authoring rows of the entity's SD4L table whose ids match the selection and returns
	 * the number of deleted rows.
	 */
	@Override
	public long removeAuthoringRecords(DataLocationName dataLocation, EntityName entityName,
			LoadId loadId, FilterCondition recordSelection, String username,
			boolean removeCheckedOut) {
		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = dataAccessModel.getView(entityName, DataAccessViewType.SD4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		final DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());

		Set<String> usedAliases = new HashSet<String>();
		Map<String, String> aliases = new HashMap<>();
		// Only the view's id attributes are selected, since the subquery serves only to match rows
		// by id.
		view.getIdViewAttributes().forEach((exp) -> {
			String alias = DataCheckoutSupport.generateAlias(dataAccessModel.getModel().getTargetDatabaseType(), exp.getName(), usedAliases);
			aliases.put(exp.getName(), alias);
		});

		// Maps each id attribute to its physical column. The source id maps to B_SOURCEID for
		// fuzzy-matched entities and to the primary key's physical name otherwise.
		final Map<String, String> idColumns = ImmutableMap.of(
				"PublisherID", "B_PUBID",
				AttributeNames.sourceIdName(view),
				view.getEntity().isFuzzyMatched() ? "B_SOURCEID" : view.getEntity().getPKAttribute().getPhysicalName());

		// When checked-out rows must be kept, the extra condition limits deletion to rows without
		// an original batch id, which checkout always fills.
		String where = recordSelection.getCondition();
		if (!removeCheckedOut) {
			where = "(" + where + ") and OriginalBatchID is null";
		}

		String query = queryBuilder.buildSqlSelectFromView(view, aliases, where);

		final Map<String, Object> params = DataConversionUtil.convertMapLogicalToDB(
				TypedData.toUntypedMap(recordSelection.getBindings()),
				dataAccessModel.getModel().getTargetDatabaseType());

		StringBuilder deleteStatmentBuilder = new StringBuilder();

		deleteStatmentBuilder.append("delete ");

		// SQL Server needs the alias to follow delete in "delete DEL from table DEL"; other
		// databases use "delete from table DEL".
		if(DBType.SQLSERVER == dataAccessModel.getModel().getTargetDatabaseType()) {
			deleteStatmentBuilder.append(" DEL\n");
		}

		deleteStatmentBuilder.append("from ").append(mapping.getTableName());
		deleteStatmentBuilder.append(" DEL \n");

		deleteStatmentBuilder.append("where exists (select * from (\n");

		deleteStatmentBuilder.append(query).append("\n) SQ\n");

		// Correlates the subquery with the deleted row by equating each id column with its alias,
		// for example DEL.B_PUBID = SQ.<alias of PublisherID>.
		deleteStatmentBuilder.append(" where ").append(Joiner.on(" and ").join(
				Iterables.transform(aliases.keySet(), key -> "DEL." + idColumns.get(key) + " = SQ." + aliases.get(key))));

		deleteStatmentBuilder.append(")");

		// The load id goes into the query context, so the delete runs against that load.
		DataLocationJdbcQueryService.SqlQueryContext context = DataLocationJdbcQueryService.SqlQueryContext.create(dataLocation, username, loadId);

		return this.dataLocationJdbcQueryService.updateUntyped(
				context,
				deleteStatmentBuilder.toString(),
				params);
	}
}
