/*
 * Runs load-based data integration for a data location. It can open, submit and cancel loads,
 * persist or delete records in a load, mass-update existing records by querying them and
 * persisting them again, and query load information. Each public method first checks that the
 * current user's roles grant integration web service access for the data location, and only then
 * calls a service. Persist, mass update and delete each run in a new transaction from that
 * location's transaction manager. The transaction is marked rollback-only when the result status
 * is PERSIST_CANCELLED. loadAndSubmitRecords chains these calls: it opens a load, deletes,
 * persists, and then either cancels or submits the load.
 */
package com.drarara.mdm.api.domain.integration.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.api.domain.integration.RestApiLoadService;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.integration.RestApiDataConverter;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.DeleteOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.MassUpdateOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistOptions;
import com.drarara.mdm.api.rest.data.integration.requests.PersistMode;
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SiblingRecordsFilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadInformationQueryFilter;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.LoadDataRecordID;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.infra.config.SystemProps.Prop;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.support.TransactionTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultApiDataIntegrationService implements ApiDataIntegrationService {
	private static final Logger logger = LoggerFactory.getLogger(DefaultApiDataIntegrationService.class);

	/**
	 * Read once, when the class is loaded, from a system property. It is the page size for each
	 * query in a mass update.
	 */
	private static final int FETCH_BATCH_SIZE = SystemProps
			.getIntValue(Prop.REST_API_MASS_UPDATE_FETCH_BATCH_SIZE);

	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final LoadService loadService;
	private final ModelAuthorizationsProvider dataSecurityContextHolder;
	private final PersistDataService persistDataService;
	private final DeleteDataService deleteDataService;
	private final DataModelService dataModelService;
	private final DataQueryService dataQueryService;
	private final RestApiDataConverter apiDataConverter;
	private final SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory;
	/**
	 * A single instance field, so every mass update on this service shares it when it builds bind
	 * parameters for next-page filter conditions.
	 */
	private final BindingNameProvider bindingNameProvider = BindingNameProvider.create("UPD");

	public DefaultApiDataIntegrationService(
			final LoadService loadService,
			final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			final ModelAuthorizationsProvider dataSecurityContextHolder,
			final DataModelService dataModelService,
			final DataQueryService dataQueryService,
			final PersistDataService persistDataService,
			final DeleteDataService deleteDataService,
			final SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory) {
		// The injected load service is wrapped, so every load operation in this class goes through
		// RestApiLoadService and never calls the raw service directly.
		this.loadService = new RestApiLoadService(Objects.requireNonNull(loadService));
		this.dataLocationTransactionManagerProvider = Objects.requireNonNull(dataLocationTransactionManagerProvider);
		this.dataSecurityContextHolder = Objects.requireNonNull(dataSecurityContextHolder);
		this.dataModelService = Objects.requireNonNull(dataModelService);
		this.dataQueryService = Objects.requireNonNull(dataQueryService);
		this.persistDataService = Objects.requireNonNull(persistDataService);
		this.deleteDataService = Objects.requireNonNull(deleteDataService);
		// The converter is built from the same DataModelService rather than injected, so it always
		// uses this service's data model.
		this.apiDataConverter = new RestApiDataConverter(dataModelService);
		this.siblingRecordsFilterConditionFactory = Objects.requireNonNull(siblingRecordsFilterConditionFactory);
	}

	@Override
	@Nonnull
	public LoadId newLoadId(final DataLocationName dataLocationName, final String programName,
			final String loadDescription) {
		// The load is created with the current security context user name, not a name passed in by
		// the caller.
		assertIntegrationWebServiceAuthorized(dataLocationName);
		return loadService.getNewLoadID(dataLocationName, programName, loadDescription,
				SecurityContextHolder.getUserName());
	}

	@Override
	@Nonnull
	public BatchId submitLoad(final DataLocationName dlocName, final LoadId loadId,
			final IntegrationJobName integrationJobName,
			final String submitter) {
		assertIntegrationWebServiceAuthorized(dlocName);
		// Unlike load creation and cancellation, submission records the submitter argument and not
		// the security context user.
		return loadService.submitLoad(loadId, integrationJobName, submitter);
	}

	@Override
	public void cancelLoad(final DataLocationName dlocName, final LoadId loadId) {
		assertIntegrationWebServiceAuthorized(dlocName);

		// Cancellation is attributed to the current security context user.
		loadService.cancelLoad(loadId, SecurityContextHolder.getUserName());
	}

	@Override
	@Nonnull
	public ApiDataIntegrationService.PersistRecordsResult persistRecords(
			final DataLocationName dlocName, final LoadId loadId, final List<LoadDataRecord> dataRecords,
			final PersistOptions persistOptions, final Locale locale) {
		assertIntegrationWebServiceAuthorized(dlocName);
		// TransactionTemplate.execute has a nullable return type; requireNonNull turns a null
		// result into a NullPointerException instead of passing it on.
		return Objects.requireNonNull(newTransaction(dlocName).execute(status -> {
			ApiDataIntegrationService.PersistRecordsResult result =
					persistDataService.persistData(dlocName, loadId, dataRecords,
							persistOptions, locale);
			// A cancelled persist rolls back every write of this call. The result, including its
			// per-record outcome, is still returned to the caller.
			if (result.getPersistStatus() == PersistStatus.PERSIST_CANCELLED) {
				status.setRollbackOnly();
			}
			return result;
		}));
	}

	@Override
	@Nonnull
	public ApiDataIntegrationService.PersistRecordsResult massUpdateRecords(
			final DataLocationName dlocName,
			final LoadId loadId,
			final MassUpdateOptions options,
			final Locale locale) {
		// Null arguments fail here, before the authorization lookup is reached.
		Objects.requireNonNull(dlocName);
		Objects.requireNonNull(loadId);
		Objects.requireNonNull(options);

		assertIntegrationWebServiceAuthorized(dlocName);

		return Objects.requireNonNull(newTransaction(dlocName).execute(status -> {
			// The starting status reflects the requested mode: PERSIST_CANCELLED for NEVER,
			// otherwise PERSISTED. Each entity's result is then merged into it through
			// PersistRecordsResult.concat.
			ApiDataIntegrationService.PersistRecordsResult globalResult = new ApiDataIntegrationService.PersistRecordsResult(
					options.getPersistMode() == PersistMode.NEVER ? PersistStatus.PERSIST_CANCELLED : PersistStatus.PERSISTED,
					Collections.emptyList());

			// All entities are processed in the map's iteration order inside this one transaction,
			// so a rollback undoes the updates for every entity, not just the one whose result was
			// cancelled.
			for (final Entry<EntityName, MassUpdateOptions.EntityPersistOptions> entry : options.getOptionsPerEntity().entrySet()) {
				ApiDataIntegrationService.PersistRecordsResult entityResult =
						massUpdateRecords(
								dlocName,
								loadId,
								entry.getKey(),
								entry.getValue(),
								options.getResponsePayload(),
								options.getPersistMode(),
								locale);
				globalResult = globalResult.concat(entityResult);
			}

			// Decided on the combined status of all entities, after every entity has been
			// processed.
			if (globalResult.getPersistStatus() == PersistStatus.PERSIST_CANCELLED) {
				status.setRollbackOnly();
			}
			return globalResult;
		}));
	}

	/**
	 * Pages through the entity's records that match the update condition, sorted by id. For each
	 * row it builds a record from the literal update values, the evaluated update expressions and
	 * the row's ids, persists each page, and then narrows the condition to the rows after the
	 * page's last row. Rows are read through the SA4LK or SD4LK view, while loadDataRecord targets
	 * GD or MD.
	 */
	private ApiDataIntegrationService.PersistRecordsResult massUpdateRecords(
			final DataLocationName dlocName,
			final LoadId loadId,
			final EntityName entityName,
			final MassUpdateOptions.EntityPersistOptions options,
			final PersistResultType responsePayload,
			final PersistMode persistMode,
			final Locale locale) {

		// Retrieve DataAccessContext
		final DataAccessContext accessContext = DataAccessContext.getContext(dlocName, entityName,
				dataModelService.isBasicEntity(dlocName, entityName)
						? DataAccessViewType.SA4LK
						: DataAccessViewType.SD4LK);

		// Build select ExpressionSet
		final ExpressionSet updateExpressions = options.getUpdateExpressions() != null
				? ExpressionSet.from(options.getUpdateExpressions().values())
				: ExpressionSet.EMPTY_EXPRESSION_SET;
		// The id expressions are added so that each row carries its identifiers. loadDataRecord
		// copies them into the record, and the next-page filter is built from them.
		final ExpressionSet idAndUpdateExpressions =
				updateExpressions.withSet(dataModelService.getIdExpressions(accessContext));

		// Create PersistOptions
		final PersistOptions persistOptions = new PersistOptions(
				responsePayload,
				null,
				ImmutableMap.of(
						entityName,
						new PersistOptions.EntityPersistOptions(
								options.getEnrichers(),
								options.getValidations(),
								options.getQueryPotentialMatches(),
								options.getQueryPotentialMatchesRules(),
								options.getQueryPotentialMatchesHighestScoreOnly(),
								options.getQueryPotentialMatchesBaseExpressions(),
								options.getQueryPotentialMatchesExpressions(),
								options.getResponsePayloadRecordsBaseExpressions(),
								options.getResponsePayloadRecordsExpressions())),
				PersistOptions.MissingIdBehavior.GENERATE,
				PersistMode.IF_NO_ERROR_OR_MATCH);

		// Pagination
		FilterCondition condition = FilterCondition.from(options.getUpdateCondition());
		// Sorts the query and builds the next-page filter.
		final SortCriteria idSortCriteria = SortCriteria.from(dataModelService.getIdExpressions(accessContext));
		// The query context is bound to the load, so reads happen in the context of this load's
		// data.
		final QueryContext queryContext = QueryContext.create(accessContext, loadId);

		// Every page is persisted with the fixed options built above, which always use
		// IF_NO_ERROR_OR_MATCH and generate missing ids. The persistMode argument only sets this
		// starting status.
		ApiDataIntegrationService.PersistRecordsResult status = new ApiDataIntegrationService.PersistRecordsResult(
				persistMode == PersistMode.NEVER ? PersistStatus.PERSIST_CANCELLED : PersistStatus.PERSISTED,
				Collections.emptyList());

		// The offset is always 0 because the condition itself advances past each page. The loop
		// ends only when a query returns no rows. With a batch size of 500 and 1200 matching rows,
		// the pages are 500, 500 and 200, then an empty fourth query ends the loop after three
		// persist calls.
		for (;;) {
			// Query data
			final List<DataRow> dataRows =
					dataQueryService.queryForList(queryContext, idAndUpdateExpressions, condition,
							idSortCriteria, 0, FETCH_BATCH_SIZE);

			// An empty first page returns the starting status unchanged, with no records.
			if (dataRows.isEmpty()) {
				break;
			}

			// Captured before persisting, because its id values seed the filter for the next page.
			final DataRow lastRow = dataRows.get(dataRows.size() - 1);

			// Create persist data
			final List<LoadDataRecord> records = dataRows.stream()
					.map(dataRow -> loadDataRecord(
							dlocName,
							entityName,
							options.getUpdateValues(),
							options.getUpdateExpressions(),
							dataRow.dataMap()))
					.collect(GuavaCollectors.toImmutableList());

			// persist
			ApiDataIntegrationService.PersistRecordsResult batchStatus = persistDataService.persistData(
					dlocName,
					loadId,
					records,
					persistOptions,
					locale);
			// Page results accumulate, so the returned result covers every page of this entity.
			status = status.concat(batchStatus);

			// Compute next condition
			condition = FilterCondition.and(
					condition,
					siblingRecordsFilterConditionFactory.filterConditionForNextSiblingRecords(
							idSortCriteria,
							lastRow,
							accessContext,
							bindingNameProvider));
		}

		return status;
	}

	/**
	 * Builds one record to persist. Literal values are first converted for the GD view (basic
	 * entities) or the MD view (other entities). Each expression-mapped attribute then takes the
	 * value the query returned under that expression's text. Finally, every id attribute is copied
	 * from the row. Later puts overwrite earlier ones for the same attribute name.
	 */
	private LoadDataRecord loadDataRecord(
			final DataLocationName dataLocationName,
			final EntityName entityName,
			final @Nullable ImmutableMap<String, String> values,
			final @Nullable ImmutableMap<String, String> expressions,
			final DataMap resolvedExpressions) {
		final DataAccessViewType targetViewType = dataModelService.isBasicEntity(dataLocationName, entityName)
				? DataAccessViewType.GD
				: DataAccessViewType.MD;
		final DataAccessContext context = DataAccessContext.getContext(dataLocationName, entityName, targetViewType);
		// Copied into a HashMap so that expression and id values can be added; a null values map
		// starts the record empty.
		final Map<String, Object> recordValues = new HashMap<>(values == null
				? Collections.emptyMap()
				: apiDataConverter.convertDataMap(values, context));

		if (expressions != null) {
			// An attribute given both a literal value and an expression ends up with the
			// expression's result.
			expressions.forEach((key, value) -> recordValues.put(key, resolvedExpressions.get(value)));
		}

		// Written last, so the queried ids always win over any update value given for an id
		// attribute.
		dataModelService.getIdExpressions(context)
				.forEach(attributeName -> recordValues.put(attributeName, resolvedExpressions.get(attributeName)));

		return LoadDataRecord.create(entityName, recordValues);
	}

	@Override
	@Nonnull
	public ApiDataIntegrationService.DeleteRecordsResult deleteRecords(
			final DataLocationName dlocName, final LoadId loadId, final List<LoadDataRecordID> recordsToDelete,
			final DeleteOptions deleteOptions, final Locale locale) {

		Objects.requireNonNull(dlocName);
		Objects.requireNonNull(loadId);
		Objects.requireNonNull(recordsToDelete);
		Objects.requireNonNull(deleteOptions);
		Objects.requireNonNull(locale);

		assertIntegrationWebServiceAuthorized(dlocName);
		// Deletions run in their own transaction. A cancelled result rolls back every deletion of
		// this call.
		return Objects.requireNonNull(newTransaction(dlocName).execute(status -> {
			ApiDataIntegrationService.DeleteRecordsResult result = deleteDataService.deleteData(dlocName, loadId,
					recordsToDelete, deleteOptions);
			if (result.getPersistStatus() == PersistStatus.PERSIST_CANCELLED) {
				status.setRollbackOnly();
			}
			return result;
		}));
	}

	@Override
	@Nonnull
	public ApiDataIntegrationService.LoadAndSubmitResult loadAndSubmitRecords(
			final DataLocationName dataLocationName, final String programName, final @Nullable String loadDescription,
			final IntegrationJobName integrationJobName, final String submitter,
			final List<LoadDataRecordID> recordsToDelete, final DeleteOptions deleteOptions,
			final List<LoadDataRecord> recordsToPersist, final PersistOptions persistOptions, final Locale locale) {

		Objects.requireNonNull(dataLocationName);
		Objects.requireNonNull(programName);
		Objects.requireNonNull(integrationJobName);
		Objects.requireNonNull(submitter);
		Objects.requireNonNull(recordsToDelete);
		Objects.requireNonNull(deleteOptions);
		Objects.requireNonNull(recordsToPersist);
		Objects.requireNonNull(persistOptions);
		Objects.requireNonNull(locale);

		// Authorization is checked here and again inside each public method called below.
		assertIntegrationWebServiceAuthorized(dataLocationName);

		// The load is created before the try block, so a failure while creating it leaves no load
		// to cancel.
		final LoadId loadId = newLoadId(dataLocationName, programName, loadDescription);

		try {
			// Delete and persist run in separate transactions. The delete commits before
			// persisting starts, so a cancelled persist does not undo the deletions; the load is
			// cancelled instead.
			ApiDataIntegrationService.DeleteRecordsResult deleteResult = deleteRecords(dataLocationName, loadId, recordsToDelete,
					deleteOptions, locale);

			ApiDataIntegrationService.PersistRecordsResult persistResult = persistRecords(dataLocationName, loadId,
					recordsToPersist, persistOptions, locale);

			// Either step being cancelled is enough to cancel the whole load. Both results are
			// still returned with the load id.
			if (deleteResult.getPersistStatus() == PersistStatus.PERSIST_CANCELLED
					|| persistResult.getPersistStatus() == PersistStatus.PERSIST_CANCELLED) {
				cancelLoad(dataLocationName, loadId);
				return ApiDataIntegrationService.LoadAndSubmitResult.forCancel(deleteResult, persistResult, loadId);
			} else {
				// Submission happens only when neither the delete nor the persist was cancelled.
				BatchId batchId = submitLoad(dataLocationName, loadId, integrationJobName, submitter);
				return ApiDataIntegrationService.LoadAndSubmitResult.forSubmit(deleteResult, persistResult, loadId, batchId);
			}
		} catch (RuntimeException e) {
			// Any runtime exception inside the try block, including one from submit or cancel,
			// triggers a cancel attempt. If the cancel itself fails, that failure is only logged,
			// and the original exception is rethrown.
			try {
				cancelLoad(dataLocationName, loadId);
			} catch (RuntimeException cancelException) {
				logger.error("Failed to canceled load {} created by loadAndSubmitRecords", loadId, cancelException);
			}
			throw e;
		}
	}

	@Override
	public long countLoadInformation(final DataLocationName dlocName, final LoadInformationQueryFilter queryFilter) {
		assertIntegrationWebServiceAuthorized(dlocName);
		// The data location is used only for the authorization check; the count relies on the
		// query filter alone.
		return loadService.countLoadInformation(queryFilter);
	}

	@Override
	public List<LoadInformation> queryLoadInformation(final DataLocationName dlocName,
			final LoadInformationQueryFilter queryFilter) {
		assertIntegrationWebServiceAuthorized(dlocName);
		// As with the count, the data location only gates access and is not passed to the query.
		return loadService.queryLoadInformation(queryFilter);
	}

	@Override
	public List<LoadInformation> queryLoadInformation(final DataLocationName dlocName,
			final LoadInformationQueryFilter queryFilter, final long offset, final int limit) {
		assertIntegrationWebServiceAuthorized(dlocName);
		// The paged variant forwards offset and limit unchanged to the load service.
		return loadService.queryLoadInformation(queryFilter, offset, limit);
	}


	/**
	 * Fails with IllegalStateException rather than a dedicated security exception, so callers see
	 * a generic runtime failure.
	 */
	private void assertIntegrationWebServiceAuthorized(final DataLocationName dataLocationName) {
		if (!authorizations(dataLocationName).isIntegrationWebServiceAuthorized()) {
			throw new IllegalStateException(
					"Permission Denied: access to integration service must be granted in Model Privileges Grant");
		}
	}

	/**
	 * A new template with default settings is built on every call, bound to the transaction
	 * manager of the given data location.
	 */
	private TransactionTemplate newTransaction(final DataLocationName dataLocationName) {
		return new TransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName));
	}

	/**
	 * Authorizations are resolved from the roles held in the current security context, not from
	 * the user name.
	 */
	private LogicalModelAuthorizations authorizations(final DataLocationName dataLocationName) {
		return dataSecurityContextHolder.getLogicalModelAuthorizations(
				dataLocationName,
				SecurityContextHolder.getUserRoles());
	}
}
