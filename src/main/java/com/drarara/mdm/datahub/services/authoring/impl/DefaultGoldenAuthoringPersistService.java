/*
 * Deletes and writes records in an entity's SA4L authoring view at a data location. Removal
 * translates a SemQL selection condition into SQL against the view's mapped table under the alias
 * "S", ANDs it with the mapping's own where clause, and can exclude rows that carry an
 * OriginalBatchID. For multi-pub entities, the matching SF_ rows are deleted first. Persisting
 * runs in four steps: it checks value storability, derives per-attribute override flags from
 * survivorship rules, snapshots the existing SA and SF records, and then, in one transaction,
 * inserts or updates them and checks write privileges. If the privilege check fails, the writes
 * are undone and the error is propagated. The services share only the injected providers, the DAO
 * and the SQL builder factory built in the constructor.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.security.AuthorizationQueryOptions;
import com.drarara.mdm.datahub.security.DataRecordAuthorizationQueryService;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.persist.DataRecordNotStorableException;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewFromDualSqlBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewStaticMappingSqlBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlViewAliasProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import jakarta.annotation.Nonnull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.sql.DataSource;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class DefaultGoldenAuthoringPersistService implements GoldenAuthoringPersistService {

	/**
	 * Every model lookup in this class resolves views with this type, so removal, persisting and
	 * the checks all target the same view and mapping.
	 */
	private static final DataAccessViewType AUTHORING_VIEW = DataAccessViewType.SA4L;

	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final FunctionProviderFactory functionProviderFactory;

	private final DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService;

	private final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;

	private final AuthoringDao authoringDao;

	/**
	 * Kept per service instance instead of being injected. Only checkValuesStorability uses it.
	 */
	private final StorabilityChecker storabilityChecker = new StorabilityChecker();

	public DefaultGoldenAuthoringPersistService(DataAccessModelProvider dataAccessModelProvider,
			DataLocationDataSourceProvider dataLocationDataSourceProvider, FunctionProviderFactory functionProviderFactory, AuthoringDao authoringDao, DataRecordAuthorizationQueryService dataRecordAuthorizationQueryService) {
		this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
		this.functionProviderFactory = checkNotNull(functionProviderFactory);

		// Not the same alias as the one used in the queries. Just use actual columns
		final SqlColumnAliasProvider sqlColumnAliasProvider = sqlExpression -> {
			// Keeps only what follows the first dot, so generated column references are bare table
			// columns. For example, "T.COL" becomes "COL", while "COL" and "T." are returned
			// unchanged because the second case has nothing after the dot.
			int idx = sqlExpression.indexOf('.');
			if (idx != -1 && idx + 1 < sqlExpression.length()) {
				sqlExpression = sqlExpression.substring(idx + 1);
			}
			return sqlExpression;
		};
		// Every view gets a static-mapping builder with the column-only alias provider, so
		// conditions reference the mapped table's own columns.
		dataAccessViewSqlBuilderFactory = new DataAccessViewSqlBuilderFactory() {
			@Override
			public DataAccessViewSqlBuilder createViewSqlBuilder(IDataAccessModel dataAccessModel, IView view,
					String viewAlias) {
				return new DataAccessViewStaticMappingSqlBuilder(view, viewAlias, sqlColumnAliasProvider);
			}

			@Override
			public DataAccessViewFromDualSqlBuilder createViewFromDualSqlBuilder(IDataAccessModel dataAccessModel,
					IView view, String viewAlias, BindingNameProvider bindingNameProvider, DBType dbType) {
				// Any SQL generation that needs a from-dual builder fails here with
				// UnsupportedOperationException.
				throw new UnsupportedOperationException(
						"This version of DataAccessViewSqlBuilderFactory does not support createViewFromDualSqlBuilder");
			}
		};
		this.authoringDao = checkNotNull(authoringDao);
		this.dataRecordAuthorizationQueryService = checkNotNull(dataRecordAuthorizationQueryService);
	}

	/**
	 * Returns the number of rows deleted from the SA table. Rows deleted from the SF table for
	 * multi-pub entities are not counted.
	 */
	@Override
	public long removeAuthoringRecords(DataLocationName dataLocation, EntityName entityName, LoadId loadId,
			FilterCondition recordSelection, String username, boolean removeCheckedOut) {

		final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = dataAccessModel.getView(entityName, AUTHORING_VIEW);
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);
		final DBType dbType = dataAccessModel.getModel().getTargetDatabaseType();

		// checkState throws IllegalStateException when the view has no mapping. The cast on the
		// next line then requires that mapping to be a ViewStaticSqlMapping.
		checkState(view.getSqlMapping() != null, "DataEntryView must have a View2TableMapping");
		final ViewStaticSqlMapping sqlMapping = (ViewStaticSqlMapping) view.getSqlMapping();

		final StringBuilder deleteSaStatmentBuilder = new StringBuilder();
		// SQL Server needs the alias repeated after delete ("delete S from T S") for an aliased
		// delete. The other databases accept "delete from T S".
		switch (dataAccessModel.getModel().getTargetDatabaseType()) {
		case SQLSERVER:
			deleteSaStatmentBuilder.append("delete S from ");
			break;
		case ORACLE:
		case POSTGRESQL:
		default:
			deleteSaStatmentBuilder.append("delete from ");
			break;
		}
		deleteSaStatmentBuilder.append(sqlMapping.getTableName()).append(" S\nwhere\n\t");

		// Prepare condition
		final StringBuilder whereBuilder = new StringBuilder();
		final IFunctionProvider functionProvider = functionProviderFactory.createFunctionProvider(dataAccessModel.getModel(), false);
		final SemQLtoSQLSupport support = new SemQLtoSQLSupport(functionProvider, DbTypeToSemQlDialectKt.toSemQlDialect(dbType));
		final SemQLParser semQLParser = new SemQLParser(new SemQLDataAccessAttrExpressionProvider(
				dataAccessModel,
				view,
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()
		), functionProvider);
		// Every view resolves to "S", so the column references generated from the condition line
		// up with the alias on the deleted table.
		SqlViewAliasProvider viewAliasProvider = (sqlView) -> "S"; // no dynamic aliasing
		SqlView rootSqlView = new SqlView(viewAliasProvider, dataAccessModel, view, dbType, dataAccessViewSqlBuilderFactory);
		SemQLAttributeSQLBuilder attributeExpressionBuilder = new DataAccessAttributeExpressionBuilder(rootSqlView, new DataAccessSQLAttributeBuilderSupport());
		// Throws InvalidSemQLException when the SemQL condition has parse errors. Nothing has been
		// executed at that point.
		final String selectionCondition =
				prepareWhereClause(support, semQLParser, attributeExpressionBuilder, recordSelection.getCondition());
		// An empty translated condition adds nothing. Parentheses keep each part's own
		// or-operators from mixing with the " and " joins below.
		if (!selectionCondition.isEmpty()) {
			whereBuilder.append("(").append(selectionCondition).append(")");
		}

		// View mapping filtering
		if (sqlMapping.getWhereClause() != null) {
			// The separator is added only when something precedes it. For example, condition "A =
			// 1", mapping clause "X = 2" and removeCheckedOut false give "(A = 1) and (X = 2) and
			// COL is null".
			if (!whereBuilder.isEmpty()) {
				whereBuilder.append(" and ");
			}
			whereBuilder.append("(").append(sqlMapping.getWhereClause()).append(")");
		}

		if (!removeCheckedOut) {
			if (!whereBuilder.isEmpty()) {
				whereBuilder.append(" and ");
			}
			// Limits the delete to rows whose mapped OriginalBatchID column is null, so rows with
			// that column set stay in place.
			whereBuilder.append(columnName(sqlMapping, view.getAttribute("OriginalBatchID"))).append(" is null");
		}

		deleteSaStatmentBuilder.append(whereBuilder);

		Map<String, Object> params = new HashMap<>();
		// The selection's bindings are unwrapped from their typed form. V_LOADID is added
		// afterwards, so it overrides any binding with the same name. The whole map is then
		// converted to database values for this dbType.
		params.putAll(TypedData.toUntypedMap(recordSelection.getBindings()));
		params.put("V_LOADID", loadId.longValue());
		params = DataConversionUtil.convertMapLogicalToDB(params, dbType);

		// The SF delete runs before the SA delete because its subselect reads the SA table with
		// the same where clause. Deleting SA rows first would leave the subselect nothing to
		// match.
		if (view.getEntity().isMultiPub()) {
			StringBuilder selectBuilder = new StringBuilder();
			selectBuilder
					.append("select S.").append(view.getEntity().getPKAttribute().getPhysicalName()).append(" from ")
					.append(sqlMapping.getTableName()).append(" S")
					.append("\nwhere\n\t").append(whereBuilder);
			removeSfRecords(dataSource, view.getEntity(), selectBuilder.toString(), params);
		}

		// The same converted parameter map serves both statements, since both embed the same where
		// clause.
		return namedParameterJdbcTemplate(dataSource).update(deleteSaStatmentBuilder.toString(), params);
	}

	/**
	 * Deletes from the SF_ table named after the entity's physical name, keyed by primary key. The
	 * keys come from the given select over the SA table. The caller's params must cover every
	 * named parameter in that select.
	 */
	private void removeSfRecords(DataSource dataSource, IEntity entity, String select, Map<String, Object> params) {
		final StringBuilder deleteSfStatmentBuilder = new StringBuilder();
		deleteSfStatmentBuilder.append("delete from ").append("SF_").append(entity.getPhysicalName())
				.append("\nwhere\n\t").append(entity.getPKAttribute().getPhysicalName()).append(" in (")
				.append(select).append(" )");
		namedParameterJdbcTemplate(dataSource).update(deleteSfStatmentBuilder.toString(), params);
	}

	/**
	 * Parses the SemQL condition against the authoring view's public and internal attributes, then
	 * renders SQL through the given attribute builder. Parse errors are raised as
	 * InvalidSemQLException instead of producing partial SQL.
	 */
	private String prepareWhereClause(SemQLtoSQLSupport support, SemQLParser semQLParser, SemQLAttributeSQLBuilder attributeExpressionBuilder,
			String whereCondition) {

		final ParsingResult<ICondition> parsingResult = semQLParser.parseCondition(whereCondition);

		if (parsingResult.hasErrors()) {
			throw new InvalidSemQLException(parsingResult);
		}

		return support.buildSQLCondition(parsingResult, attributeExpressionBuilder);
	}

	/**
	 * Resolves the physical column by the view attribute's name through the static mapping.
	 */
	private String columnName(ViewStaticSqlMapping sqlMapping, IViewAttribute<?> viewAttr) {
		return sqlMapping.getTableColumn(viewAttr.getName());
	}

	/**
	 * The SA record is inserted or updated, and SF flags are written only for OVERRIDE records
	 * that carry flags. Authorization is checked after the writes and inside the same transaction.
	 */
	@Override
	public void persistAuthoringRecord(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
			AuthoringRecord authoringRecord, PersistOptions options) throws DataPermissionDeniedException, InvalidDataAccessAPIUsageException {

		final QueryContext queryContext = QueryContext.create(DataAccessContext.getContext(dataLocationName, entityName, AUTHORING_VIEW), loadId);

		// Check that values are storable (no type overflow)
		if (options.executeValueStorabilityCheck()) {
			checkValuesStorability(queryContext, authoringRecord);
		}

		final PlatformTransactionManager transactionManager = dataLocationDataSourceProvider.getTransactionManager(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
		// The propagation behavior and the later rollback handling are chosen according to the
		// target database type.
		NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(dataAccessModel.getModel().getTargetDatabaseType());

		final RecordID recordID = authoringRecord.getRecordID();
		// A null result means no SF work at all: no SF read, write or undo below. That is the case
		// for non-OVERRIDE records and for OVERRIDE records with no flags.
		final Map<String, OverrideFlag> overrideFlags = authoringRecord.getAuthoringType() == AuthoringType.OVERRIDE && !authoringRecord.getOverrideFlags().isEmpty() ? getOverrideFlags(dataLocationName, entityName,
				authoringRecord) : null;

		// Both existing records are read before the transaction starts. They serve as the snapshot
		// used to choose insert or update and to revert on an authorization failure.
		final AuthoringDao.Record existingSaRecord = authoringDao.getSaRecord(dataLocationName, entityName, loadId, recordID);
		// The SF record is read only when override flags exist.
		final AuthoringDao.Record existingSfRecord = overrideFlags == null ? null : authoringDao.getSfRecord(dataLocationName, entityName, loadId, recordID);

		// We need to run one single transaction
		new TransactionTemplate(transactionManager, new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior())).execute(new TransactionCallbackWithoutResult() {

			@Override
			protected void doInTransactionWithoutResult(@Nonnull TransactionStatus status) {
				// Save data / Golden Authoring View strategy
				if (existingSaRecord != null) {
					authoringDao.updateSaRecord(dataLocationName, entityName, loadId, recordID, authoringRecord.getDataMap(), options
							.useAuditingAttributesFromRecord());
				} else {
					authoringDao.insertSaRecord(dataLocationName, entityName, loadId, recordID, authoringRecord.getDataMap(), options
							.useAuditingAttributesFromRecord(), authoringRecord.getAuthoringType(), Optional.empty());
				}

				// Save survivorship flags when required
				if (overrideFlags != null) {
					if (existingSfRecord != null) {
						authoringDao.updateSfRecord(dataLocationName, entityName, loadId, recordID, overrideFlags);
					} else {
						authoringDao.insertSfRecord(dataLocationName, entityName, loadId, recordID, overrideFlags);
					}
				}

				// Check write privileges when required
				if (options.executeAuthorizationsCheck()) {
					try {
						// Creation is authorized only when no SA record existed before. The
						// attribute set comes from the data map only, not from the record ID.
						checkWritePrivileges(queryContext, existingSaRecord == null, recordID, authoringRecord.getDataMap().expressions().asSet(), SecurityContextHolder.getUserName(), SecurityContextHolder.getUserRoles());
					} catch (RuntimeException e) {
						// Restore data by removing the inserted record or by
						// restoring the update one

						nestedTransactionDefinitionSupport.rollbackOnly(status, () -> {
							if (existingSaRecord == null) {
								authoringDao.removeSaRecord(dataLocationName, entityName, loadId, recordID);
							} else {
								authoringDao.revertSaRecord(dataLocationName, entityName, loadId, recordID, existingSaRecord);
							}

							if (overrideFlags != null) {
								if (existingSfRecord == null) {
									authoringDao.removeSfRecord(dataLocationName, entityName, loadId, recordID);
								} else {
									authoringDao.revertSfRecord(dataLocationName, entityName, loadId, recordID,
											existingSfRecord);
								}
							}
						}, e);
						// Called after the undo so the failure reaches the caller instead of
						// leaving the transaction looking successful.
						nestedTransactionDefinitionSupport.propagateException();
					}
				}
			}
		});
	}

	/**
	 * Checks the record ID values first, then the data map values. The first value that does not
	 * fit its attribute's data type throws DataRecordNotStorableException. Names the view does not
	 * know are skipped, not rejected.
	 */
	private void checkValuesStorability(QueryContext queryContext, AuthoringRecord authoringRecord)
			throws InvalidDataAccessAPIUsageException {
		IDataAccessModel model = dataAccessModelProvider.getDataModel(queryContext.getDloc());
		EntityName entityName = queryContext.getEntity();
		IView view = model.getView(entityName, AUTHORING_VIEW);
		BiConsumer<String, Object> checkValueStorability = (attributeName, value) -> {
			IViewAttribute<? extends IAttribute> viewAttribute = null;
			try {
				viewAttribute = view.getAttribute(attributeName);
			} catch (NoSuchViewAttributeException e) {
				// Attributes unknown to the view are not checked
			}
			if (viewAttribute != null) {
				StorabilityChecker.StorabilityResult storabilityResult = storabilityChecker.checkValueStorable(value, viewAttribute.getDataTypeInfo());
				if (!storabilityResult.storable()) {
					throw new DataRecordNotStorableException(entityName, attributeName, storabilityResult);
				}
			}
		};
		authoringRecord.getRecordID().expressions().asSet()
				.forEach(attributeName -> checkValueStorability.accept(attributeName, authoringRecord.getRecordID().get(attributeName)));
		authoringRecord.getDataMap().expressions().asSet()
				.forEach(attributeName -> checkValueStorability.accept(attributeName, authoringRecord.getDataMap().get(attributeName)));
	}

	/**
	 * Create authorization is checked first, and only when creating. After that, each modified
	 * attribute is checked in turn, and the first refusal throws.
	 */
	private void checkWritePrivileges(QueryContext queryContext, boolean create, RecordID recordId, Set<String> updatedAttributes, String userName, Set<String> roles) {
		final IDataAccessModel model = this.dataAccessModelProvider
				.getDataModel(queryContext.getDloc());

		IView view = model.getView(queryContext.getEntity(), AUTHORING_VIEW);
		ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();

		// Some updated attributes might not be stored in the SA
		final Set<String> modifiedAttributes = Sets.filter(updatedAttributes, attributeName -> mapping.hasTableColumn(attributeName));

		AuthorizationQueryOptions authorizationQueryOptions = AuthorizationQueryOptions.builder()
				.attributesForWriteAuthorizations(ExpressionSet.from(modifiedAttributes))
				.build();

		// Only the filtered attributes are requested for write authorizations, which matches the
		// loop that checks them.
		DataRecordAuthorizations recordAuthorization = dataRecordAuthorizationQueryService.queryRecordAuthorizations(queryContext, recordId, authorizationQueryOptions, userName, roles);

		// We first validate "create" (if a creation is actually happening), and
		// then the attribute authz
		if (create) {
			recordAuthorization.checkCreateAuthorized();
		}

		for (String attributeName : modifiedAttributes) {
			recordAuthorization.checkWriteAuthorized(attributeName);
		}
	}

	/**
	 * Expands rule-level override flags into attribute-level flags. For example, rule R1 with
	 * scope {A, B} and flag F gives {A: F, B: F}.
	 */
	private Map<String, OverrideFlag> getOverrideFlags(DataLocationName dataLocationName,
			EntityName entityName, AuthoringRecord authoringRecord) {
		final IDataAccessModel dataAccessModel =  dataAccessModelProvider.getDataModel(dataLocationName);
		IEntity entity = dataAccessModel.getModel().getEntity(entityName);
		// Maps.asMap gives a lazy view, so each lookup scans the entity's survivorship rules
		// again. Iterables.find throws NoSuchElementException when no rule has the requested name.
		final Map<SurvivorshipRuleName, SurvivorshipRule> ruleByName =
				Maps.asMap(authoringRecord.getOverrideFlags().keySet(), ruleName ->
						Iterables.find(entity.getSurvivorshipRuleSet().getSurvivorshipRules(), rule -> Objects.requireNonNull(rule).getName().equals(ruleName)));

		final Map<String, OverrideFlag> flags = new HashMap<>();
		// When two rules' scopes share an attribute, whichever rule is visited last sets that
		// attribute's flag. The visiting order is the order of getOverrideFlags().
		authoringRecord.getOverrideFlags().forEach((key, value) -> ruleByName.get(key).getRuleScope().getRuleAttributes().forEach(attributeName -> flags.put(attributeName, value)));

		return flags;
	}

}
