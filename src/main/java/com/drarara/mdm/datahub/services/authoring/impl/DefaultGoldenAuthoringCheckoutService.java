/*
 * Copies golden records into the SA4L authoring table with one INSERT ... SELECT built over the
 * context view, and tags every inserted row with a fresh random operation id. The caller's
 * checkout row scope decides the outcome: nothing is copied, every matching row is copied, or only
 * the rows that also pass the scope filter are copied. The list-of-ids entry point turns the ids
 * into an OR of per-record equality conditions, runs the role-aware checkout, then reads SA4L back
 * by operation id to return the ids that were copied. For multi-publisher entities a second insert
 * into the SF_ table runs in a nested transaction and ignores duplicate keys.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.authoring.CheckoutResult;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Holds only the five collaborators passed to the constructor, each of which must be non-null; all
 * per-call state lives in local variables.
 */
public class DefaultGoldenAuthoringCheckoutService implements GoldenAuthoringCheckoutService {

	private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataLocationJdbcQueryService dataLocationJdbcQueryService;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;

	public DefaultGoldenAuthoringCheckoutService(
			final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
			final DataAccessModelProvider dataAccessModelProvider,
			final ModelAuthorizationsProvider modelAuthorizationsProvider,
			DataLocationJdbcQueryService dataLocationJdbcQueryService,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider) {
		this.dataAccessSelectQueryBuilderFactory = Preconditions.checkNotNull(dataAccessSelectQueryBuilderFactory);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataLocationJdbcQueryService = Preconditions.checkNotNull(dataLocationJdbcQueryService);
		this.dataLocationTransactionManagerProvider = Preconditions.checkNotNull(dataLocationTransactionManagerProvider);
	}

	/**
	 * Gives an empty id list, or ids that match nothing, a FALSE or non-matching filter, so no
	 * rows are inserted and the method returns an empty list without a second query.
	 */
	@Override
	public List<RecordID> checkoutRecords(DataAccessContext ctx,
	                                      LoadId targetLoadId,
			                              List<RecordID> gdRecordIds,
			                              Set<String> roles,
			                              String username,
	                                      @Nullable DupsOperationId dupsOperationId) {
		Preconditions.checkNotNull(ctx);
		Preconditions.checkNotNull(targetLoadId);
		Preconditions.checkNotNull(gdRecordIds);
		Preconditions.checkNotNull(roles);
		Preconditions.checkNotNull(username);

		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		final IView dataAccessView = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());

		// Every RecordID must carry each of these id expressions of the context view, or
		// idFilterCondition throws IllegalArgumentException before any SQL runs.
		final ExpressionSet pkExpressions= ExpressionSet.from(
				dataAccessView.getIdViewAttributes()
						.stream()
						.map(IViewAttribute::getName)
						.collect(Collectors.toList())
		);
		// Build a ConditionalRecordIDList which will select only the records provided
		final ConditionalRecordIDList conditionalRecordIDList = ConditionalRecordIDList.create(
				this.getFindByIdsFilterCondition(gdRecordIds, pkExpressions)
		);

		// Use the real checkout to copy these records into SA4L, then query SA4L to return the copied record list
		final CheckoutResult result = this.checkoutRecords(
				ctx,
				targetLoadId,
				conditionalRecordIDList,
				roles,
				username,
				dupsOperationId);

		// A zero count covers a denied scope, an empty id list and ids that match no row, and it
		// skips the read-back query.
		if (result.getCheckedoutRecordCount() == 0L) {
			return Collections.emptyList();
		} else {

			final DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());
			// The copied ids are read from the SA4L view, whose id attributes are taken separately
			// from those of the context view.
			final IView authoringView = dataAccessModel.getView(ctx.getEntity(), DataAccessViewType.SA4L);

			final ExpressionSet sourcePkExpressions = ExpressionSet.from(
					authoringView.getIdViewAttributes()
							.stream()
							.map(IViewAttribute::getName)
							.collect(Collectors.toList())
			);

			// The data type of the golden id attribute is used to convert every id column in the
			// rows read back.
			final DataTypeInfo idDataTypeInfo = authoringView
					.getAttribute(AttributeNames.goldenIdName(authoringView))
					.getDataTypeInfo();

			// Each SA4L id expression gets a database-style alias for the target database type, so
			// the result columns can be looked up by alias when the rows are converted below.
			final Map<String, String> aliases = Maps.asMap(
					sourcePkExpressions.asSet(), expression -> NameUtil.convertAnyNameToDBName(dataAccessModel.getModel().getTargetDatabaseType().name(), expression)
			);

			// The checkout's selection condition is the OperationID match, so only rows inserted
			// by this call come back.
			final String selectIdSql = queryBuilder.buildSqlSelectFromView(
					authoringView,
					aliases,
					result.getCheckedoutRecordSelection().getCondition()
			);

			final DBType dbType = dataAccessModel.getModel().getTargetDatabaseType();
			final DataLocationJdbcQueryService.SqlQueryContext context = DataLocationJdbcQueryService.SqlQueryContext.create(ctx.getDloc(), username, targetLoadId);
			// The selection's bindings carry OPERATIONID, and V_LOADID is added with the long
			// value of the target load id.
			final List<Map<String, Object>> res = this.dataLocationJdbcQueryService.queryUntyped(
					context,
					selectIdSql,
					ImmutableMap.<String, Object> builder()
							.putAll(TypedData.toUntypedMap(result.getCheckedoutRecordSelection().getBindings()))
							.put("V_LOADID", targetLoadId.longValue())
							.build());

			// Builds one RecordID per row, keyed by the logical id expression, with each value
			// converted from its database form through the alias column.
			return res.stream()
					.map(row -> RecordID.create(Maps.asMap(
							sourcePkExpressions.asSet(),
							expression -> DataConversionUtil.dbToLogical(row.get(aliases.get(expression)), idDataTypeInfo, dbType)
					)))
					.collect(Collectors.toList());
		}
	}
	/**
	 * Passes a null dupsOperationId, so the insert writes no B_DUPSOPERATIONID column.
	 */
	@Override
	public List<RecordID> checkoutRecords(DataAccessContext ctx,
			LoadId targetLoadId,
			List<RecordID> gdRecordIds, Set<String> roles,
			String username) {
		return this.checkoutRecords(ctx, targetLoadId, gdRecordIds, roles, username, null);
	}

	/**
	 * Starts from FALSE and ORs in one condition per record, so an empty list selects nothing. For
	 * example, two ids on a GoldenID key give FALSE or (GoldenID = :b1) or (GoldenID = :b2). A
	 * single provider is shared across all records because the combined condition carries the
	 * bindings of every record in one parameter map.
	 */
	private FilterCondition getFindByIdsFilterCondition(List<RecordID> recordIds, ExpressionSet pkExpressions) {
		final BindingNameProvider provider = BindingNameProvider.create();
		FilterCondition filterCondition = FilterCondition.FALSE;

		for(final RecordID recordId : recordIds) {
			filterCondition = FilterCondition.or(filterCondition, this.idFilterCondition(recordId, pkExpressions, provider));
		}

		return filterCondition;
	}

	/**
	 * ANDs one equality per id expression. A two-part key A, B gives A = :x and B = :y, with each
	 * value wrapped as TypedData of unknown type.
	 */
	private FilterCondition idFilterCondition(final RecordID recordId,
											  final ExpressionSet pkExpressions,
											  final BindingNameProvider provider) {
		final Collection<FilterCondition> conditions = new ArrayList<>();

		for (final String pkExpr : pkExpressions) {
			if(!recordId.hasExpression(pkExpr)) {
				throw new IllegalArgumentException(String.format("Invalid recordId [%s]. Expression '%s' is missing", recordId, pkExpr));
			} else {
				final String bindingName = provider.getBindingName(pkExpr);
				conditions.add(FilterCondition.from(String.format("%s %s :%s",
						pkExpr,
						"=",
						bindingName), ImmutableMap.of(bindingName, TypedData.createWithUnknownType(recordId.get(pkExpr)))));
			}
		}

		return FilterCondition.and(conditions);
	}
	/**
	 * Like the id-list overload, this still applies the role-based checkout scope, but passes no
	 * dups operation id.
	 */
	@Override
	public CheckoutResult checkoutRecords(DataAccessContext ctx,
	                                      LoadId targetLoadId,
	                                      ConditionalRecordIDList recordIDList, Set<String> roles,
										  String username) {
		return this.checkoutRecords(ctx, targetLoadId, recordIDList, roles, username, null);
	}

	/**
	 * Skips the role lookup and uses RowScope.ALL_ROWS as the checkout scope, with no dups
	 * operation id.
	 */
	@Override
	public CheckoutResult checkoutRecords(DataAccessContext ctx, LoadId targetLoadId,
			ConditionalRecordIDList recordIDList, String username) {
		Preconditions.checkNotNull(ctx);
		Preconditions.checkNotNull(targetLoadId);
		Preconditions.checkNotNull(recordIDList);
		Preconditions.checkNotNull(username);
		return this.checkoutRecordsInternal(ctx, targetLoadId, recordIDList, RowScope.ALL_ROWS, username, null);
	}
	/**
	 * Reads the checkout-authorized row scope of the entity under the given roles; that scope
	 * picks the branch in checkoutRecordsInternal.
	 */
	@Override
	public CheckoutResult checkoutRecords(DataAccessContext ctx,
	                                      LoadId targetLoadId,
	                                      ConditionalRecordIDList recordIDList,
									      Set<String> roles,
									      String username,
	                                      @Nullable DupsOperationId dupsOperationId) {
		Preconditions.checkNotNull(ctx);
		Preconditions.checkNotNull(targetLoadId);
		Preconditions.checkNotNull(recordIDList);
		Preconditions.checkNotNull(roles);
		Preconditions.checkNotNull(username);
		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		final IView checkoutSource = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());

		final LogicalModelAuthorizations authorizations = this.modelAuthorizationsProvider.getLogicalModelAuthorizations(ctx.getDloc(), roles);
		final RowScope checkoutScope = authorizations.getEntityAuthorization(checkoutSource.getEntity()).getCheckoutAuthorizedScope();

		return this.checkoutRecordsInternal(ctx, targetLoadId, recordIDList, checkoutScope, username, dupsOperationId);
	}

	private CheckoutResult checkoutRecordsInternal(DataAccessContext ctx,
			LoadId targetLoadId,
			ConditionalRecordIDList recordIDList,
			RowScope checkoutScope,
			String username,
			@Nullable DupsOperationId dupsOperationId) {
		// The context view type must be one of VALID_CTX_VIEW_TYPES; this is checked before the
		// model is loaded.
		Preconditions.checkArgument(VALID_CTX_VIEW_TYPES.contains(ctx.getViewType()), "Ctx must be one of %s but was %s", VALID_CTX_VIEW_TYPES, ctx.getViewType());

		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		final IEntity checkedoutEntity = dataAccessModel.getModel().getEntity(ctx.getEntity());
		final IView checkoutSource = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());
		// The target is always the SA4L view of the same entity, whatever view type the context
		// uses.
		final IView checkoutTarget = dataAccessModel.getView(ctx.getEntity(), DataAccessViewType.SA4L);

		// When the scope is denied, no insert runs. Every record in the list is reported as
		// ignored, and the FALSE selection makes any read-back return no rows.
		if(checkoutScope.isDenied()) {
			// Nothing to checkout, the record list contains only row that are denied for checkout
			final long recordListRecordsCount = this.countRecordsInRecordIDList(ctx, recordIDList, username);

			// Use a FALSE FilterCondition to select no data
			return CheckoutResult.builder()
					.checkedoutRecordCount(0L)
					.ignoredRecordCount(recordListRecordsCount)
					.checkedoutRecordSelection(FilterCondition.FALSE)
					.build();
		} else {
			final List<String> allSelectExpressions = new ArrayList<>(DataCheckoutSupport.getCheckoutSourceSelectExpressions(checkoutSource));

			final String whereForSelectInsert;
			// The parentheses keep an OR inside the list condition from escaping the scope filter.
			// Without them, "A or B and F" would parse as A or (B and F) and would insert row A
			// even when it fails F.
			if(checkoutScope.authorizedForSomeRows()) {
				// Don't insert the rows that are filtered out by the authorization filter
				whereForSelectInsert = "(" + recordIDList.getFilterCondition().getCondition() + ") and (" + checkoutScope.getFilter() + ")";
			} else {
				whereForSelectInsert = recordIDList.getFilterCondition().getCondition();
			}

			// The usedAliases set is shared across every generateAlias call in this loop; the
			// insert values refer to the source columns through the aliases stored here.
			final Set<String> usedAliases = new HashSet<>();
			final Map<String, String> aliases = new LinkedHashMap<>();
			// Starts from the list's filter bindings; the pagination parameters are added later
			// only for a limited list.
			final Map<String, TypedData> params = new LinkedHashMap<>(recordIDList.getFilterCondition().getBindings());
			allSelectExpressions.forEach(exp -> {
				final String alias = DataCheckoutSupport.generateAlias(dataAccessModel.getModel().getTargetDatabaseType(), exp, usedAliases);
				aliases.put(exp, alias);
			});

			final DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());
			// Orders the rows only when the list is limited, so that the pagination picks rows in
			// the list's sort order.
			String selectRecordsFromCtx = queryBuilder.buildSqlSelectFromView(checkoutSource, aliases, whereForSelectInsert,
					recordIDList.isLimited() ? DataCheckoutSupport.toSqlGenOrderBy(recordIDList.getSortCriteria()) : Collections.emptyList());

			// Pagination always starts at offset 0, so a limited list copies only its first
			// getLimit rows.
			if (recordIDList.isLimited()) {
				final SQLDialect dialect = dataAccessModel.getModel().getTargetDatabaseType().getDialect();
				selectRecordsFromCtx = dialect.appendPagination(selectRecordsFromCtx, "V_PAGE_OFFSET", "V_PAGE_LIMIT");

				params.put("V_PAGE_OFFSET", TypedData.createLong(0L));
				params.put("V_PAGE_LIMIT", TypedData.createInteger(recordIDList.getLimit()));
			}

			final ViewStaticSqlMapping targetViewSqlMapping = (ViewStaticSqlMapping) checkoutTarget.getSqlMapping();
			// The random id is written as a string literal into B_OPERATIONID of every inserted
			// row. The returned selection and the SF_ insert both find this call's rows through
			// it.
			final String checkoutId = UUID.randomUUID().toString();

			final List<String> allAuthoringExpressions = new ArrayList<>(DataCheckoutSupport.getCheckoutTargetSelectExpressions(checkoutTarget));

			// The columns and the aliases below come from the same filter chain over the same
			// list, so the i-th authoring column matches the i-th authoring alias. Changing one
			// chain without the other would misalign the insert.
			final List<String> authoringColumns = allAuthoringExpressions.stream()
					.filter(targetViewSqlMapping::hasTableColumn)
					.filter(allSelectExpressions::contains)
					.map(targetViewSqlMapping::getTableColumn)
					.collect(Collectors.toList());

			final List<String> authoringAliases = allAuthoringExpressions.stream()
					.filter(targetViewSqlMapping::hasTableColumn)
					.filter(allSelectExpressions::contains)
					.map(aliases::get)
					.collect(Collectors.toList());

													   // /!\ It is SF_XXX table id name = original id name
			final String idColName = checkedoutEntity.getPKAttribute().getPhysicalName();
			// The column order must match the values list built below: nine fixed columns, then
			// the authoring columns, then the optional B_DUPSOPERATIONID and B_AUTHORINGTYPE, in
			// that order.
			final com.google.common.collect.ImmutableList.Builder<String> columnNamesBuilder = ImmutableList.<String>builder()
					.add(idColName,
							"B_OPERATIONID",
							"B_CLASSNAME",
							"B_LOADID",
							"B_ORIGINALBATCHID",
							"B_CREDATE",
							"B_CREATOR",
							"B_UPDDATE",
							"B_UPDATOR")
					.addAll(authoringColumns);

			// This condition matches the one on the values side, which keeps the column and value
			// counts equal.
			if(dupsOperationId != null) {
				columnNamesBuilder.add("B_DUPSOPERATIONID");
			}

			// B_AUTHORINGTYPE is paired with the GoldenType case expression that is added to the
			// values for multi-publisher entities.
			if(checkoutSource.getEntity().isMultiPub()) {
				columnNamesBuilder.add("B_AUTHORINGTYPE");
			}

			final String idAttributeName = AttributeNames.goldenIdName(checkoutSource);
			final String idAlias = aliases.get(idAttributeName);

			// Values come from the SAQ subquery by alias. The checkout id and the load id are
			// inlined as literals, and the source's BatchID is copied into B_ORIGINALBATCHID.
			final ImmutableList.Builder<String> valuesBuilder = ImmutableList.<String>builder()
					.add(
							"SAQ." + idAlias,
							"'" + checkoutId + "'",
							"SAQ." + aliases.get("ClassName"),
							targetLoadId.toString(),
							"SAQ." + aliases.get("BatchID"),
							"SAQ." + aliases.get("CreationDate"),
							"SAQ." + aliases.get("Creator"),
							"SAQ." + aliases.get("UpdateDate"),
							"SAQ." + aliases.get("Updator")
					)
					.addAll(StreamUtils.streamOf(authoringAliases)
							.map(c -> "SAQ." + c)
							.collect(Collectors.toList()));

			if(dupsOperationId != null) {
				valuesBuilder.add(String.valueOf(dupsOperationId.longValue()));
			}

			if(checkedoutEntity.isMultiPub()) {
				// Translates GoldenType: MASTER_BASED becomes OVERRIDE, DE_BASED becomes
				// DATA_ENTRY, and anything else, including null, becomes UNKNOWN.
				final String authoringTypeValue =
						"(case SAQ." + aliases.get("GoldenType") + " "
								+ "when 'MASTER_BASED' then 'OVERRIDE' "
								+ "when 'DE_BASED' then 'DATA_ENTRY' "
								+ "else 'UNKNOWN' end)";

				valuesBuilder.add(authoringTypeValue);
			}

			// The resulting statement has the form: insert into T(cols) select vals from (source
			// select) SAQ.
			final String checkoutSql = "insert into "
					+ targetViewSqlMapping.getTableName()
					+ "(\n"
					+ Joiner.on(",").join(columnNamesBuilder.build())
					+ "\n)"
					+ "\nselect \n"
					+ Joiner.on(",").join(valuesBuilder.build())
					+ "\nfrom ("
					+ selectRecordsFromCtx
					+" ) SAQ ";

			final DataLocationJdbcQueryService.SqlQueryContext context = DataLocationJdbcQueryService.SqlQueryContext.create(ctx.getDloc(), username, targetLoadId);
			// The update's affected-row count becomes the checked-out count.
			final int actualCheckoutCount = this.dataLocationJdbcQueryService.update(
					context,
					checkoutSql,
					DataConversionUtil.convertTypedMapLogicalToDB(params, dataAccessModel.getModel().getTargetDatabaseType()));

			final long recordListRecordsCount;
			// With a scope filter, rows that match the list but fail the filter are not inserted,
			// so the list is counted separately. Without one, every matching row is inserted, so
			// the two counts are equal and none are ignored.
			if(checkoutScope.authorizedForSomeRows()) {
				recordListRecordsCount = this.countRecordsInRecordIDList(ctx, recordIDList, username);
			} else {
				recordListRecordsCount = actualCheckoutCount;
			}

			// Reads back this operation's OVERRIDE rows from the authoring table and inserts them
			// into SF_. It copies the load id, the class name and the id, and sets the other
			// mapped columns to null, except those whose expression starts with PublisherID_ or
			// SourceID_.
			if (checkedoutEntity.isMultiPub()) {
				//Prepare insert into SFxxx
				final LinkedHashMap<String, String> dbColVal = new LinkedHashMap<>();
				dbColVal.put("B_LOADID", String.valueOf(targetLoadId.longValue()));
				// When a value equals its column name, the select copies that column from the
				// authoring table.
				dbColVal.put("B_CLASSNAME", "B_CLASSNAME");
				dbColVal.put(idColName, idColName);
				FluentIterable.from(DataCheckoutSupport.getCheckoutTargetSelectExpressions(checkoutTarget))
						.filter(expression -> targetViewSqlMapping.hasTableColumn(expression))
						.filter(expression ->
								 !expression.startsWith("PublisherID_")
								&& !expression.startsWith("SourceID_")
						)
						.forEach(e -> dbColVal.put(DefaultAuthoringDao.getTableColumn(targetViewSqlMapping, e), "null"));

				final String insertSfSql = "insert into SF_"
						+ checkedoutEntity.getPhysicalName()
						+ "\n  (\n  "
						+ Joiner.on(",\n  ").join(dbColVal.keySet())
						+ "\n  ) "
						+ "\nselect \n"
						+ Joiner.on(" , ").join(Iterables.transform(dbColVal.entrySet(), entry -> entry.getValue()))
						+ " \nfrom " + targetViewSqlMapping.getTableName()
						+ " where B_OPERATIONID = :OPERATIONID and B_AUTHORINGTYPE = :AUTHTYPE "
						;

				// The nested-transaction support is built for the data location's database type,
				// and its propagation behavior is used for the SF_ insert.
				final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(this.dataLocationJdbcQueryService.getDBType(ctx.getDloc()));
				new TransactionTemplate(this.dataLocationTransactionManagerProvider.getTransactionManager(ctx.getDloc()),
						new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior()))
						.execute(status -> {
							try {
								// A DuplicateKeyException is handed to rollbackOnly instead of
								// propagating from this catch, so the checkout result is still
								// returned.
								this.dataLocationJdbcQueryService.updateUntyped(context, insertSfSql, ImmutableMap.of("OPERATIONID", checkoutId,"AUTHTYPE", "OVERRIDE"));
							} catch (DuplicateKeyException ignore) {
								// Ignore duplicate keys
								nestedTransactionDefinitionSupport.rollbackOnly(status, () -> {
								}, ignore);
							}

							return null;
						});


			}

			// The ignored count is the number of list records minus the rows inserted. For
			// example, 10 matching rows with 7 passing the scope filter give 7 checked out and 3
			// ignored.
			return CheckoutResult.create(
					actualCheckoutCount,
					recordListRecordsCount - actualCheckoutCount,
					FilterCondition.from(
							"OperationID = :OPERATIONID",
							ImmutableMap.of("OPERATIONID", TypedData.createString(checkoutId)))
				);

		}
	}

	/**
	 * Counts the list's rows in the context view with SELECT COUNT(1) AS CNT under the list's
	 * filter only, with no scope filter and no pagination, then caps the count at getLimit. For
	 * example, a list limited to 50 whose filter matches 120 rows gives 50.
	 */
	private long countRecordsInRecordIDList(DataAccessContext ctx,
											ConditionalRecordIDList recordIDList,
											String username) {
		final IDataAccessModel dataAccessModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
		final IView view = dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());
		final DataAccessSelectQueryBuilder countQueryBuilder = this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel());
		final Map<String, Object> params = TypedData.toUntypedMap(recordIDList.getFilterCondition().getBindings());
		// The query context here is created without a load id, unlike the insert and the
		// read-back.
		final Long recordCountWithoutLimit = this.dataLocationJdbcQueryService.queryUntyped(
				DataLocationJdbcQueryService.SqlQueryContext.create(ctx.getDloc(), username),
				countQueryBuilder.buildSqlSelectFromView(view, ImmutableMap.of("COUNT(1)", "CNT"), recordIDList.getFilterCondition().getCondition()),
				params,
				Long.class);

		return Math.min(recordCountWithoutLimit, recordIDList.getLimit());
	}

}
