/*
 * Writes a batch of load records into one data location and load, then runs enrichers, validations
 * and potential-match queries on them, and builds a per-record result with an overall persist
 * status. The outer class holds the shared services and one flag that turns external-data checkout
 * on or off. Each persistData call builds a fresh inner object bound to one data location and
 * load; it holds the data manager, data model, id conversion helper and the caller's
 * authorizations. Records of basic entities take the authoring route and all others the external
 * route. A random operation id stamped on every written record lets the later steps select exactly
 * the rows this call wrote.
 */
package com.drarara.mdm.api.domain.integration.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Objects.requireNonNull;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.api.domain.ValidationErrorMessageProvider;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistRecordsResult;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistStatus;
import com.drarara.mdm.api.domain.query.AliasedExpressionSet;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.api.domain.utils.PotentialMatchSorter;
import com.drarara.mdm.api.domain.utils.RecordIDExtractor;
import com.drarara.mdm.api.domain.utils.RecordQueryBuilder;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers;
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules;
import com.drarara.mdm.api.rest.data.commons.requests.Validations;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistOptions.EntityPersistOptions;
import com.drarara.mdm.api.rest.data.integration.requests.PersistMode;
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.enrich.EnrichService;
import com.drarara.mdm.datahub.services.match.MatchService;
import com.drarara.mdm.datahub.services.match.MatchService.QueryMatchResult;
import com.drarara.mdm.datahub.services.match.PotentialMatch;
import com.drarara.mdm.datahub.services.persist.ExternalDataPersistService;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistModelService;
import com.drarara.mdm.datahub.services.persist.PersistOptions;
import com.drarara.mdm.datahub.services.persist.PersistResult;
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.validate.ValidateService;
import com.drarara.mdm.datahub.services.validate.ValidateService.ValidationError;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class PersistDataService {

	/**
	 * Chooses between persistExternalRecord, which checks the record out first, and
	 * persistExternalRecordWithoutCheckout; authoring records are not affected. It starts true and
	 * is only ever set to false, by the constructor or by noCheckoutBeforeInsertForExternalData.
	 */
	private boolean checkoutRecordForExternalDataIntegration = true;
	/**
	 * Only whether this property is present matters: any non-null value returned for it, whatever
	 * its content, turns checkout off.
	 */
	private final static String NO_CHECKOUT_BEFORE_INSERT_FOR_EXTERNAL_DATA = ApiDataIntegrationService.class.getName()
			+ ".NO_CHECKOUT_BEFORE_INSERT_FOR_EXTERNAL_DATA";

	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataModelService dataModelService;
	private final PersistModelService persistModelService;
	private final ExternalDataPersistService externalDataPersistService;
	private final MasterAuthoringCheckoutService masterAuthoringCheckoutService;
	private final GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService;
	private final GoldenAuthoringCheckoutService goldenAuthoringCheckoutService;
	private final GoldenAuthoringPersistService goldenAuthoringPersistService;
	private final EnrichService enrichService;
	private final ValidateService validateService;
	private final ValidationErrorMessageProvider validationErrorMessageProvider;
	private final MatchService matchService;

	private final RecordIDExtractor recordIDExtractor;

	private final DataManagerFactory dataManagerFactory;

	private final RecordQueryBuilder recordQueryBuilder;

	/**
	 * All collaborators are kept for the life of the service and used by every call.
	 * RecordIDExtractor and RecordQueryBuilder are built here from the same DataModelService and
	 * DataAccessModelProvider that the service itself uses.
	 */
	public PersistDataService(ModelAuthorizationsProvider modelAuthorizationsProvider,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			DataAccessModelProvider dataAccessModelProvider,
			DataModelService dataModelService,
			PersistModelService persistModelService, ExternalDataPersistService externalDataPersistService,
			MasterAuthoringCheckoutService masterAuthoringCheckoutService,
			GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService,
			GoldenAuthoringCheckoutService goldenAuthoringCheckoutService,
			GoldenAuthoringPersistService goldenAuthoringPersistService, EnrichService enrichService,
			ValidateService validateService, ValidationErrorMessageProvider validationErrorMessageProvider,
			MatchService matchService, DataManagerFactory dataManagerFactory) {
		this.modelAuthorizationsProvider = checkNotNull(modelAuthorizationsProvider);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
		this.dataAccessModelProvider = Objects.requireNonNull(dataAccessModelProvider);
		this.dataModelService = checkNotNull(dataModelService);
		this.persistModelService = checkNotNull(persistModelService);
		this.externalDataPersistService = checkNotNull(externalDataPersistService);
		this.masterAuthoringCheckoutService = masterAuthoringCheckoutService;
		this.goldenAuthoringIdGenerationService = checkNotNull(goldenAuthoringIdGenerationService);
		this.goldenAuthoringCheckoutService = checkNotNull(goldenAuthoringCheckoutService);
		this.goldenAuthoringPersistService = checkNotNull(goldenAuthoringPersistService);
		this.enrichService = checkNotNull(enrichService);
		this.validateService = checkNotNull(validateService);
		this.validationErrorMessageProvider = checkNotNull(validationErrorMessageProvider);
		this.matchService = checkNotNull(matchService);
		this.recordIDExtractor = new RecordIDExtractor(dataModelService);
		this.dataManagerFactory = Objects.requireNonNull(dataManagerFactory);

		this.recordQueryBuilder = new RecordQueryBuilder(dataAccessModelProvider);

		// The property is read once, at construction, so setting it later has no effect on an
		// existing instance.
		if (SystemProperties.stringProp(NO_CHECKOUT_BEFORE_INSERT_FOR_EXTERNAL_DATA) != null) {
			checkoutRecordForExternalDataIntegration = false;
		}
	}

	/**
	 * Package-private switch with no counterpart that turns checkout back on; it affects every
	 * later persistData call on this instance.
	 */
	void noCheckoutBeforeInsertForExternalData() {
		this.checkoutRecordForExternalDataIntegration = false;
	}

	/**
	 * Public entry point: checks each argument for null and hands the work to a new per-call
	 * LoadPersistDataService, so per-location state is never shared between calls.
	 */
	public ApiDataIntegrationService.PersistRecordsResult persistData(
			DataLocationName dataLocationName,
			LoadId loadId,
			List<LoadDataRecord> dataRecords,
			DataIntegrationAction.PersistOptions options,
			Locale locale) {
		requireNonNull(dataLocationName);
		requireNonNull(loadId);
		requireNonNull(options);
		requireNonNull(dataRecords);
		requireNonNull(locale);

		return new LoadPersistDataService(dataLocationName, loadId)
				.persistData(dataRecords, options, locale);
	}

	/**
	 * Per-call worker: every method reads the fixed data location and load id held here, so one
	 * instance serves exactly one persistData call.
	 */
	private class LoadPersistDataService {
		private final DataLocationName dataLocationName;
		private final LoadId loadId;
		private final IDataManager dataManager;
		private final IDataAccessModel dataAccessModel;
		private final RecordIdConversionHelper recordIdConversionHelper;
		private final LogicalModelAuthorizations authorizations;

		/**
		 * The authorizations are resolved from the current user's roles when this object is built,
		 * and checkAllowedAttributes relies on them later in the same call.
		 */
		LoadPersistDataService(DataLocationName dataLocationName, LoadId loadId) {
			this.dataLocationName = dataLocationName;
			this.loadId = loadId;
			this.dataManager = dataManagerFactory.createDataManager(dataLocationName, loadId);
			this.dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
			recordIdConversionHelper = new RecordIdConversionHelper(dataAccessModel);
			this.authorizations = modelAuthorizationsProvider.getLogicalModelAuthorizations(
					dataLocationName,
					SecurityContextHolder.getUserRoles());
		}

		/**
		 * Runs the whole pipeline in a fixed order: prepare and check the input, write each
		 * record, enrich, optionally re-read, validate, query matches, then derive the status. The
		 * enrich, requery and validate steps find their rows through the operation id condition,
		 * so they must run after persistRecords. The match step instead works from the returned
		 * record ids.
		 */
		public PersistRecordsResult persistData(List<LoadDataRecord> dataRecords, DataIntegrationAction.PersistOptions options,
				Locale locale) {
			// Applied before checkSourceIdDefined so that a publisher filled in from the default
			// counts when source ids are checked.
			if (options.getDefaultPublisherId() != null) {
				dataRecords = withDefaultPublisher(dataRecords, options.getDefaultPublisherId());
			}
			// The source id check runs only for the FAIL behavior; under any other behavior
			// records without one go on to the persist step.
			if (options.getMissingIdBehavior() == DataIntegrationAction.PersistOptions.MissingIdBehavior.FAIL) {
				checkSourceIdDefined(dataRecords);
			}
			// Runs before anything is written, so one forbidden attribute in any record rejects
			// the whole batch with no record persisted.
			checkAllowedAttributes(dataRecords);

			// A new random UUID per call: every record written below carries it as its
			// OperationID, which keeps this call's rows apart from other rows in the same load.
			String operationId = UUID.randomUUID().toString();
			// Returned as a set, so two input records that resolve to the same id appear once in
			// the result.
			Set<PersistRecordsResult.PersistedRecordId> persistedRecordIds = persistRecords(dataRecords, operationId);
			Set<EntityName> persistedEntityNames = persistedRecordIds.stream()
					.map(PersistRecordsResult.PersistedRecordId::getEntityName)
					.collect(Collectors.toSet());
			// The operation id is bound as a string through the named parameter V_OPERATIONID
			// rather than placed into the condition text.
			QueryCondition operationIdCondition = new QueryCondition(
					"OperationID = :V_OPERATIONID",
					ImmutableMap.of("V_OPERATIONID", TypedData.createString(operationId))
			);
			Map<EntityName, List<String>> executedEnrichers = enrichRecords(
					operationIdCondition,
					persistedEntityNames,
					options);
			// For SUMMARY each written id maps to an empty data map and nothing is re-read.
			// Otherwise the requery result is used, and buildPersistResult then lists exactly the
			// records found by that requery.
			Map<PersistRecordsResult.PersistedRecordId, DataMap> enrichedRecords =
					options.getResponsePayload() == PersistResultType.SUMMARY ? persistedRecordIds.stream()
							.collect(Collectors.toMap(Function.identity(), it -> DataMap.EMPTY_DATA_MAP)) :
							requeryEnrichedRecords(operationIdCondition, persistedEntityNames, options);

			PersistDataValidationResult validationResult = validateRecords(
					operationIdCondition,
					options,
					persistedEntityNames, locale);
			PersistDataMatchResult matchResult = queryPotentialMatches(persistedRecordIds, options);

			// The status starts as persisted. NEVER always cancels it, IF_NO_ERROR_OR_MATCH
			// cancels it on any failed validation or any match, and every other mode keeps it. For
			// example, with two records where only one fails a validation, the whole batch still
			// reports PERSIST_CANCELLED.
			boolean persisted = true;
			PersistMode persistMode = options.getPersistMode();
			if (persistMode == PersistMode.NEVER) {
				persisted = false;
			} else if (persistMode == PersistMode.IF_NO_ERROR_OR_MATCH) {
				// A record counts as failing only if its set of failed validations is non-empty.
				boolean hasErrors = validationResult.getFailedValidations().values().stream()
						.anyMatch(it -> !it.isEmpty());
				// The match map only gets an entry for a record once a potential match is added
				// for it, so a non-empty map means at least one record has a match.
				boolean hasMatches = !matchResult.getMatchedRecords().isEmpty();
				if (hasErrors || hasMatches) {
					persisted = false;
				}
			}

			// No step in this method removes the records written earlier; the status is only
			// reported in the result.
			return buildPersistResult(persisted, enrichedRecords, executedEnrichers, validationResult, matchResult);
		}

		/**
		 * Fills the default publisher only on records of non-basic entities whose publisher is
		 * null. Basic-entity records, and records that already name a publisher, are passed
		 * through unchanged. The result is a new list in the same order.
		 */
		private List<LoadDataRecord> withDefaultPublisher(List<LoadDataRecord> dataRecords, String defaultPublisherId) {
			return dataRecords.stream().map(dataRecord -> {
				if (!entity(dataRecord.entityName()).isBasic() && (dataRecord.publisherId() == null)) {
					return dataRecord.withPublisherId(defaultPublisherId);
				} else {
					return dataRecord;
				}
			}).collect(Collectors.toList());
		}

		/**
		 * Writes the records one by one in list order and collects the id of each persisted
		 * record. The logical type of the entity's source id is looked up for every record, and
		 * the route is chosen per record by sourceDataType.
		 */
		private Set<PersistRecordsResult.PersistedRecordId> persistRecords(List<LoadDataRecord> dataRecords, String operationId) {
			List<PersistRecordsResult.PersistedRecordId> persistedRecordIds = new ArrayList<>();
			for (LoadDataRecord loadDataRecord : dataRecords) {
				// Only the copy that carries the operation id is written, so every stored row can
				// be found again by the later OperationID queries.
				LoadDataRecord dataRecordWithOperationId = loadDataRecord.withOperationId(operationId);
				EntityName entityName = loadDataRecord.entityName();
				LogicalDataType dataType = persistModelService.getSourceIdTypeInfo(dataLocationName, entityName).getLogicalType();
				PersistRecordsResult.PersistedRecordId persistedRecordId;
				switch (sourceDataType(entityName)) {
					case AUTHORING_DATA:
						persistedRecordId = persistAuthoringRecord(dataRecordWithOperationId, dataType);
						break;
					case EXTERNAL_DATA:
						persistedRecordId = checkoutRecordForExternalDataIntegration ?
								persistExternalRecord(dataRecordWithOperationId, dataType) :
								persistExternalRecordWithoutCheckout(dataRecordWithOperationId, dataType);
						break;
					default:
						// Reached only if sourceDataType returns a value other than the two
						// handled here, which the shown sourceDataType never does.
						throw new IllegalStateException(sourceDataType(entityName) + ": unexpected SourceDataType");
				}
				persistedRecordIds.add(persistedRecordId);
			}
			// ImmutableSet.copyOf keeps first-seen order and drops repeated ids.
			return ImmutableSet.copyOf(persistedRecordIds);
		}

		/**
		 * Persists one record of a basic entity. If the attributes carry a golden id, that record
		 * is checked out into the load unless the load already holds it. If they carry none, a new
		 * id is generated. The record is then written with its audit attributes taken from the
		 * record itself. The returned id value is read from the record id under the entity's
		 * primary-key attribute name.
		 */
		private PersistRecordsResult.PersistedRecordId persistAuthoringRecord(LoadDataRecord loadDataRecord,
				LogicalDataType logicalDataType) {
			DataMap attributes = DataMap.create(loadDataRecord.recordValues());
			final EntityName entityName = loadDataRecord.entityName();
			final IEntity logicalEntity = dataAccessModel.getModel().getEntity(entityName);
			final String idAttributeName = logicalEntity.getPKAttribute().getName();
			final String user = SecurityContextHolder.getUserName();
			final Set<String> roles = SecurityContextHolder.getUserRoles();
			Optional<RecordID> optionalRecordID = recordIDExtractor.extractGoldenID(dataLocationName, entityName,
					attributes);
			final RecordID recordID;
			if (optionalRecordID.isPresent()) {
				recordID = optionalRecordID.get();
				// Skipping checkout when the SA4L view already holds the record means a record
				// persisted twice in one batch is checked out only once; the second time it is
				// found in the load.
				if (!isRecordInLoad(entityName, DataAccessViewType.SA4L, recordID)) {
					// The propagation behavior for the checkout transaction comes from this helper
					// and depends on the database type of the data manager.
					NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
							dataManager.dbType());
					TransactionTemplate transactionTemplate = new TransactionTemplate(
							dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
							new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior()));
					// The checkout runs in its own transaction template, so a failure there can be
					// rolled back without the exception escaping this method.
					transactionTemplate.execute(status -> {
						try {
							goldenAuthoringCheckoutService.checkoutRecords(
									DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.GD),
									loadId, Collections.singletonList(recordID), roles, user);
						} catch (DuplicateKeyException ignore) {
							nestedTransactionDefinitionSupport.rollbackOnly(status, () -> {
							}, ignore);
						}
						return null;
					});
				}
			} else {
				// Used when the attributes hold no golden id; the generated id then becomes the
				// record's id for the persist step and for the returned value.
				recordID = goldenAuthoringIdGenerationService.generateId(
						dataLocationName,
						entityName,
						loadId,
						attributes,
						true,
						user,
						roles);
			}

			GoldenAuthoringPersistService.AuthoringRecord authoringRecord = GoldenAuthoringPersistService.AuthoringRecord.createDataEntry(recordID, attributes);
			goldenAuthoringPersistService.persistAuthoringRecord(
					dataLocationName,
					entityName,
					loadId,
					authoringRecord,
					GoldenAuthoringPersistService.PersistOptions.AUDITING_ATTR_IN_RECORD);

			// The value is looked up under the logical entity's primary-key attribute name, for
			// both extracted and generated ids.
			Object idAttributeValue = recordID.get(idAttributeName);
			return new PersistRecordsResult.PersistedRecordId(
					entityName,
					loadDataRecord.publisherId(),
					idAttributeValue,
					logicalDataType);
		}

		/**
		 * Used when checkout is switched off: the external record is written directly, and the
		 * persist service reports the source id that goes into the result.
		 */
		private PersistRecordsResult.PersistedRecordId persistExternalRecordWithoutCheckout(LoadDataRecord loadDataRecord,
				LogicalDataType logicalDataType) {
			PersistResult persistResult = externalDataPersistService.persistExternalData(
					dataLocationName,
					loadId,
					loadDataRecord,
					PersistOptions.AUDITING_ATTR_IN_RECORD);
			return new PersistRecordsResult.PersistedRecordId(
					loadDataRecord.entityName(),
					loadDataRecord.publisherId(),
					persistResult.sourceId(),
					logicalDataType);
		}

		/**
		 * Persists one record of a non-basic entity. If a master id can be extracted from the
		 * attributes and the SD4L view of the load does not already hold it, the record is first
		 * checked out from the MD view using a find-by-id filter. If no id can be extracted, there
		 * is no checkout and the record is simply written.
		 */
		private PersistRecordsResult.PersistedRecordId persistExternalRecord(LoadDataRecord loadDataRecord,
				LogicalDataType logicalDataType) {
			final DataMap providedAttributes = DataMap.create(loadDataRecord.recordValues());
			final EntityName entityName = loadDataRecord.entityName();
			final String user = SecurityContextHolder.getUserName();
			final Set<String> roles = SecurityContextHolder.getUserRoles();
			Optional<RecordID> optionalRecordID = recordIDExtractor.extractMasterID(dataLocationName, entityName, providedAttributes);
			if (optionalRecordID.isPresent()) {
				final RecordID recordID = optionalRecordID.get();
				if (!isRecordInLoad(entityName, DataAccessViewType.SD4L, recordID)) {
					final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
							dataManager.dbType());
					TransactionTemplate transactionTemplate = new TransactionTemplate(
							dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
							new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior()));
					transactionTemplate.execute(status -> {
						try {
							DataAccessContext mdContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.MD);
							masterAuthoringCheckoutService.checkoutRecords(
									mdContext,
									loadId,
									dataModelService.getFindByIdFilterCondition(recordID, mdContext),
									roles,
									user);
						} catch (DuplicateKeyException ignore) {
							// Same duplicate-key handling as the authoring route: the checkout is
							// rolled back through the helper and the external persist below still
							// runs.
							nestedTransactionDefinitionSupport.rollbackOnly(status, () -> {
							}, ignore);
						}
						return null;
					});
				}
			}
			PersistResult persistResult = externalDataPersistService.persistExternalData(
					dataLocationName,
					loadId,
					loadDataRecord,
					PersistOptions.AUDITING_ATTR_IN_RECORD);
			return new PersistRecordsResult.PersistedRecordId(
					loadDataRecord.entityName(),
					loadDataRecord.publisherId(),
					persistResult.sourceId(),
					logicalDataType);
		}

		/**
		 * Runs enrichers once per entity written in this call, restricted by the operation id
		 * condition to this call's rows. The result maps each entity to the names of the enrichers
		 * that ran.
		 */
		private Map<EntityName, List<String>> enrichRecords(QueryCondition condition, Set<EntityName> persistedEntityNames,
                DataIntegrationAction.PersistOptions persistOptions) {
			Map<EntityName, List<String>> executedEnrichers = new HashMap<>();
			for (EntityName entityName : persistedEntityNames) {
				// Entities without their own options fall back to EntityPersistOptions.DEFAULT.
				EntityPersistOptions entityPersistOptions = persistOptions.getOptionsPerEntity().getOrDefault(entityName, EntityPersistOptions.DEFAULT);
				EnrichService.Enrichers enrichers = enrichers(entityPersistOptions.getEnrichers());
				// An explicitly empty choice runs no enricher, but the entity still gets an empty
				// list so the result shows that nothing ran.
				if (enrichers.isExplicitlyEmpty()) {
					executedEnrichers.put(entityName, Collections.emptyList());
				} else {
					EnrichService.EnrichResult result;
					switch (sourceDataType(entityName)) {
						case AUTHORING_DATA:
							result = enrichService.enrichAuthoringData(dataLocationName, loadId, entityName, condition, enrichers);
							break;
						case EXTERNAL_DATA:
							result = enrichService.enrichExternalData(dataLocationName, loadId, entityName, condition, enrichers);
							break;
						default:
							throw new IllegalStateException(sourceDataType(entityName) + ": unexpected SourceDataType");
					}

					executedEnrichers.put(entityName, result.getExecutedEnrichers());
				}
			}
			return executedEnrichers;
		}

		/**
		 * Re-reads this call's rows per entity from its persist view. It selects the id
		 * expressions plus the requested payload expressions and keys each row by a
		 * PersistedRecordId built from the row's publisher and source id. The LinkedHashMap keeps
		 * entity order and then row order.
		 */
		private Map<PersistRecordsResult.PersistedRecordId, DataMap> requeryEnrichedRecords(QueryCondition condition,
				Set<EntityName> persistedEntityNames, DataIntegrationAction.PersistOptions persistOptions) {
			Map<PersistRecordsResult.PersistedRecordId, DataMap> allRecordsValues = new LinkedHashMap<>();
			for (EntityName entityName : persistedEntityNames) {
				EntityPersistOptions entityPersistOptions = persistOptions.getOptionsPerEntity().getOrDefault(entityName, EntityPersistOptions.DEFAULT);
				final IView queryView = persistModelService.getPersistView(dataLocationName, entityName);
				Query query = new Query(queryView);
				query.appendCondition(condition);
				final DataAccessContext context = DataAccessContext.getContext(dataLocationName, entityName, queryView.getDataAccessViewType());
				final QueryExpressionSet queryExpressionSet = QueryExpressionSet.create(
						entityPersistOptions.getResponsePayloadRecordsBaseExpressions(),
						entityPersistOptions.getResponsePayloadRecordsExpressions());
				AliasedExpressionSet aliasedExpressions = dataModelService.resolveExpressionsToQuery(context, queryExpressionSet);
				ExpressionSet idExpressions = dataModelService.getIdExpressions(context);
				// Id expressions are always selected together with the requested ones, but only
				// the aliased expressions are copied into the payload map below.
				ExpressionSet allExpressions = idExpressions.withSet(aliasedExpressions.toExpressionSet());
				query.setSelectExpressions(allExpressions.asSet());
				List<IDataRow> dataRows = dataManager.getAllRows(query);
				for (IDataRow dataRow : dataRows) {
					// Views without a publisher attribute yield a null publisher in the record id.
					String publisherId = AttributeNames.hasPublisherId(queryView) ? ((String) dataRow.getValue("PublisherID")) : null;
					Object sourceId = dataRow.getValue(AttributeNames.sourceIdName(queryView));
					PersistRecordsResult.PersistedRecordId recordId =
							new PersistRecordsResult.PersistedRecordId(
									entityName,
									publisherId,
									sourceId,
									queryView.getAttribute(AttributeNames.sourceIdName(queryView)).getLogicalType());
					Map<String, Object> recordValues = new HashMap<>();
					aliasedExpressions.stream()
							.forEach(aliasedExpression -> {
								recordValues.put(aliasedExpression.getAlias(), dataRow.getValue(aliasedExpression.getExpression()));
							});
					allRecordsValues.put(recordId, DataMap.create(recordValues));
				}
			}
			return allRecordsValues;
		}

		/**
		 * Runs validations per entity on this call's rows and maps each error back to a persisted
		 * record id. Entities whose validations are explicitly empty record an empty executed set
		 * and no failures.
		 */
		private PersistDataValidationResult validateRecords(QueryCondition condition,
                DataIntegrationAction.PersistOptions persistOptions,
                Set<EntityName> persistedEntityNames,
                Locale locale) {
			Map<EntityName, Set<ValidationId>> executedValidations = new HashMap<>();
			Map<PersistRecordsResult.PersistedRecordId, Set<PersistRecordsResult.PersistedRecord.FailedValidation>> failedValidationMap = new HashMap<>();
			for (EntityName entityName : persistedEntityNames) {
				EntityPersistOptions entityPersistOptions = persistOptions.getOptionsPerEntity().getOrDefault(entityName, EntityPersistOptions.DEFAULT);
				ValidateService.Validations validations = validations(entityPersistOptions.getValidations());
				if (validations.isExplicitlyEmpty()) {
					executedValidations.put(entityName, Collections.emptySet());
				} else {
					ValidateService.MultiRecordsValidationResult result;
					switch (sourceDataType(entityName)) {
						case AUTHORING_DATA:
							result = validateService.validateAuthoringData(dataLocationName, loadId, entityName, condition, validations);
							break;
						case EXTERNAL_DATA:
							result = validateService.validateExternalData(dataLocationName, loadId, entityName, condition, validations);
							break;
						default:
							throw new IllegalStateException(sourceDataType(entityName) + ": unexpected SourceDataType");
					}
					executedValidations.put(entityName, result.getExecutedValidations());
					for (ValidationError error : result.getErrors()) {
						RecordId recordId = error.getRecordId();
						// The error's RecordId, master or golden, is turned back into the same id
						// shape that persistRecords produced, so failures can be matched to
						// records in buildPersistResult.
						PersistRecordsResult.PersistedRecordId persistedRecordId = persistedRecordId(entityName, recordId);
						PersistRecordsResult.PersistedRecord.FailedValidation failedValidation =
								new PersistRecordsResult.PersistedRecord.FailedValidation(
										error.getValidationId(),
										validationErrorMessageProvider.validationErrorMessage(dataLocationName, entityName, error.getValidationId(), locale));
						// Failures are grouped per record in insertion order; equal failures for
						// the same record are kept once.
						failedValidationMap
								.computeIfAbsent(persistedRecordId, k -> new LinkedHashSet<>())
								.add(failedValidation);
					}
				}
			}
			return new PersistDataValidationResult(executedValidations, failedValidationMap);
		}

		/**
		 * Queries potential matches once per persisted record id, not once per entity. Authoring
		 * records are looked up by golden id and external records by master id. Each match found
		 * is then re-read in full by queryPotentialMatch.
		 */
		private PersistDataMatchResult queryPotentialMatches(Set<PersistRecordsResult.PersistedRecordId> persistedRecordIds,
				DataIntegrationAction.PersistOptions persistOptions) {
			Map<EntityName, Set<String>> matchRuleMap = new HashMap<>();
			Map<PersistRecordsResult.PersistedRecordId, List<PersistRecordsResult.PersistedRecord.PotentialMatch>> potentialMatches = new HashMap<>();
			for (PersistRecordsResult.PersistedRecordId persistedRecordId : persistedRecordIds) {
				EntityName entityName = persistedRecordId.getEntityName();
				EntityPersistOptions entityPersistOptions = persistOptions.getOptionsPerEntity().getOrDefault(entityName, EntityPersistOptions.DEFAULT);
				// The boolean option wins over the rule list: true means all rules, false means
				// none, and only when it is null is the rule list converted.
				MatchService.MatchRules matchRules = entityPersistOptions.getQueryPotentialMatches() != null ?
						(entityPersistOptions.getQueryPotentialMatches() ? MatchService.MatchRules.All.INSTANCE : MatchService.MatchRules.NONE) :
						matchRules(entityPersistOptions.getQueryPotentialMatchesRules());
				if (matchRules.isExplicitlyEmpty()) {
					matchRuleMap.put(entityName, Collections.emptySet());
				} else {
					QueryMatchResult matchResult;
					// With highest-score-only set, each match reports just its highest-scoring
					// rule; otherwise it reports all matching rules.
					MatchService.QueryMatchOptions options = new MatchService.QueryMatchOptions()
							.withMatchRules(matchRules)
							.withRulesPerMatch(entityPersistOptions.getQueryPotentialMatchesHighestScoreOnly() ?
									MatchService.RulesPerMatch.HIGHEST_SCORE_RULE :
									MatchService.RulesPerMatch.ALL_MATCHING_RULES);
					switch (sourceDataType(entityName)) {
						case AUTHORING_DATA:
							GoldenRecordId recordId = createGoldenRecordId(entityName, persistedRecordId);
							matchResult = matchService.queryMatchesForAuthoringData(
									dataLocationName, loadId, entityName, recordId, options);
							break;
						case EXTERNAL_DATA:
							MasterRecordId masterRecordId = createMasterRecordId(entityName, persistedRecordId);
							matchResult = matchService.queryMatchesForExternalData(
									dataLocationName, loadId, entityName, masterRecordId, options);
							break;
						default:
							throw new IllegalStateException(sourceDataType(entityName) + ": unexpected SourceDataType");
					}
					// Written once per record, so for an entity with several records the rule set
					// from its last queried record is kept.
					matchRuleMap.put(entityName, matchResult.getMatchRules());
					// Matches are added in the order given by PotentialMatchSorter, and the
					// LinkedList keeps that order in the result.
					for (PotentialMatch potentialMatch : PotentialMatchSorter.sort(matchResult.getMatches())) {
						potentialMatches
								.computeIfAbsent(persistedRecordId, k -> new LinkedList<>())
								.add(queryPotentialMatch(potentialMatch, entityName, entityPersistOptions));
					}
				}
			}
			return new PersistDataMatchResult(matchRuleMap, potentialMatches);
		}

		/**
		 * Converts the request's enricher choice into the service's form: a set by type check, and
		 * All and JobPreConso by identity with their singletons. Any other kind throws
		 * IllegalArgumentException.
		 */
		private EnrichService.Enrichers enrichers(Enrichers enrichers) {
			if (enrichers instanceof Enrichers.FromSet) {
				return new EnrichService.Enrichers.EnricherSet(((Enrichers.FromSet) enrichers).getSet());
			} else if (enrichers == Enrichers.All.INSTANCE) {
				return EnrichService.Enrichers.All.INSTANCE;
			} else if (enrichers == Enrichers.JobPreConso.INSTANCE) {
				return EnrichService.Enrichers.JobPreConso.INSTANCE;
			} else {
				throw new IllegalArgumentException("Unsupported Enrichers type: " + enrichers.getClass().getName());
			}
		}

		/**
		 * Converts the request's validation choice the same way. For a set, each entry becomes a
		 * ValidationId built from its type and name, and duplicates collapse.
		 */
		private ValidateService.Validations validations(Validations validations) {
			if (validations instanceof Validations.FromSet) {
				return new ValidateService.Validations.ValidationSet(((Validations.FromSet) validations).getSet().stream()
						.map(it -> ValidationId.create(it.getValidationType(), it.getValidationName()))
						.collect(Collectors.toSet()));
			} else if (validations == Validations.All.INSTANCE) {
				return ValidateService.Validations.All.INSTANCE;
			} else if (validations == Validations.JobPreConso.INSTANCE) {
				return ValidateService.Validations.JobPreConso.INSTANCE;
			} else {
				throw new IllegalArgumentException("Unsupported Validations type: " + validations.getClass().getName());
			}
		}

		/**
		 * Converts match rules the same way. Only a set or All is accepted, so any other kind
		 * throws.
		 */
		private MatchService.MatchRules matchRules(MatchRules matchRules) {
			if (matchRules instanceof MatchRules.FromSet) {
				return new MatchService.MatchRules.MatchRuleSet(((MatchRules.FromSet) matchRules).getSet());
			} else if (matchRules == MatchRules.All.INSTANCE) {
				return MatchService.MatchRules.All.INSTANCE;
			} else {
				throw new IllegalArgumentException("Unsupported MatchRules type: " + matchRules.getClass().getName());
			}
		}

		/**
		 * Builds the master id from the persisted publisher and source id according to the entity
		 * type. For FUZZY_MATCHED entities the source id is cast to String, so it must be one. Any
		 * other entity type is rejected.
		 */
		private MasterRecordId createMasterRecordId(EntityName entityName, PersistRecordsResult.PersistedRecordId persistedRecordId) {
			EntityType entityType = entity(entityName).getEntityType();
			switch (entityType) {
				case ID_MATCHED:
					return IdMatchedMasterRecordId.create(persistedRecordId.getPublisherId(), persistedRecordId.getSourceIdValue());
				case FUZZY_MATCHED:
					return FuzzyMatchedMasterRecordId.create(persistedRecordId.getPublisherId(), (String) persistedRecordId.getSourceIdValue());
				default:
					throw new IllegalArgumentException("entityType: " + entityType);
			}
		}

		/**
		 * Only basic entities have golden ids here; the persisted source id value becomes the
		 * logical id.
		 */
		private GoldenRecordId createGoldenRecordId(EntityName entityName, PersistRecordsResult.PersistedRecordId persistedRecordId) {
			Preconditions.checkArgument(entity(entityName).isBasic(), "entity is not a BASIC entity");
			return GoldenRecordId.create(EntityType.BASIC, persistedRecordId.getSourceIdValue());
		}

		/**
		 * Reads one potential match's row from the view named by the match's location. It selects
		 * the id expressions plus the requested match expressions. Id values are keyed by
		 * expression and payload values by alias, and the match's rule name, score and location
		 * are carried over.
		 */
		private PersistRecordsResult.PersistedRecord.PotentialMatch queryPotentialMatch(PotentialMatch potentialMatch, EntityName entityName,
				EntityPersistOptions entityPersistOptions) {
			QueryExpressionSet queryExpressionSet = QueryExpressionSet.create(entityPersistOptions.getQueryPotentialMatchesBaseExpressions(), entityPersistOptions.getQueryPotentialMatchesExpressions());
			final DataAccessViewType viewType = potentialMatch.potentialMatchLocation().getDataAccessViewType();
			final DataAccessContext context = DataAccessContext.getContext(dataLocationName, entityName, viewType);
			AliasedExpressionSet aliasedExpressions = dataModelService.resolveExpressionsToQuery(context, queryExpressionSet);
			ExpressionSet idExpressions = dataModelService.getIdExpressions(context);
			ExpressionSet allExpressions = idExpressions.withSet(aliasedExpressions.toExpressionSet());
			Query query = recordQueryBuilder.buildQuery(dataLocationName, entityName, potentialMatch, allExpressions);
			IDataRow dataRow = dataManager.queryRow(query);
			Map<String, Object> potentialMatchRecordIdValues = new HashMap<>();
			idExpressions.asSet().forEach(expression -> {
				potentialMatchRecordIdValues.put(expression, dataRow.getValue(expression));
			});
			Map<String, Object> potentialMatchRecordValues = new HashMap<>();
			aliasedExpressions.stream()
					.forEach(aliasedExpression -> {
						potentialMatchRecordValues.put(aliasedExpression.getAlias(), dataRow.getValue(aliasedExpression.getExpression()));
					});
			return new PersistRecordsResult.PersistedRecord.PotentialMatch(
					potentialMatch.matchRuleName(),
					potentialMatch.matchScore(),
					potentialMatch.potentialMatchLocation(),
					ImmutableMap.copyOf(potentialMatchRecordIdValues),
					potentialMatchRecordValues);
		}

		/**
		 * Builds one PersistedRecord for each key of the records map, in that map's order. A
		 * record missing from the failure, enricher, validation or match maps gets an empty
		 * collection. records.get always finds a value because it is called with that map's own
		 * keys.
		 */
		private PersistRecordsResult buildPersistResult(boolean persisted,
				Map<PersistRecordsResult.PersistedRecordId, DataMap> records,
				Map<EntityName, List<String>> executedEnrichers,
				PersistDataValidationResult validationResult,
				PersistDataMatchResult matchResult) {
			Function<PersistRecordsResult.PersistedRecordId, PersistRecordsResult.PersistedRecord> recordIdToPersistRecord = recordId -> {
				Set<PersistRecordsResult.PersistedRecord.FailedValidation> failedValidations = validationResult.getFailedValidations()
						.getOrDefault(recordId, Collections.emptySet());
				PersistRecordsResult.PersistedRecord.CertificationSteps certificationSteps =
						new PersistRecordsResult.PersistedRecord.CertificationSteps(
								executedEnrichers.getOrDefault(recordId.getEntityName(), Collections.emptyList()),
								validationResult.getExecutedValidations().getOrDefault(recordId.getEntityName(), Collections.emptySet()),
								matchResult.getMatchRules().getOrDefault(recordId.getEntityName(), Collections.emptySet()));
				List<PersistRecordsResult.PersistedRecord.PotentialMatch> matches = matchResult.getMatchedRecords()
						.getOrDefault(recordId, Collections.emptyList());
				return new PersistRecordsResult.PersistedRecord(
						recordId,
						records.get(recordId).asMap(),
						failedValidations,
						certificationSteps,
						matches);
			};

			return new PersistRecordsResult(persisted ? PersistStatus.PERSISTED : PersistStatus.PERSIST_CANCELLED,
					records.keySet().stream().map(recordIdToPersistRecord).collect(Collectors.toList()));
		}

		/**
		 * Looks the record up by id in the given view of the load with an empty attribute list;
		 * any row found means the record is already in the load.
		 */
		private boolean isRecordInLoad(EntityName entityName, DataAccessViewType viewType, RecordID recordID) {
			EntityRowID entityRowId = recordIdConversionHelper.createEntityRowId(entityName, viewType, recordID);
			if (dataManager.getById(entityRowId, Collections.emptyList()) != null) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Looks up the entity's source id type on every call and uses it for the id it builds.
		 */
		private PersistRecordsResult.PersistedRecordId persistedRecordId(EntityName entityName, RecordId recordId) {
			LogicalDataType logicalDataType = persistModelService.getSourceIdTypeInfo(dataLocationName, entityName).getLogicalType();
			return createPersistedRecordId(entityName, recordId, logicalDataType);
		}

		/**
		 * Master ids keep their publisher and source id. Golden ids have no publisher, so the
		 * publisher is null and the logical id becomes the source id. Any other RecordId kind is
		 * rejected.
		 */
		private PersistRecordsResult.PersistedRecordId createPersistedRecordId(EntityName entityName, RecordId recordId,
                LogicalDataType logicalDataType) {
			if (recordId instanceof MasterRecordId) {
				MasterRecordId masterRecordId = (MasterRecordId) recordId;
				return new PersistRecordsResult.PersistedRecordId(
						entityName,
						masterRecordId.publisherIdString(),
						masterRecordId.sourceId(),
						logicalDataType);
			} else if(recordId instanceof GoldenRecordId) {
				GoldenRecordId goldenRecordId = (GoldenRecordId) recordId;
				return new PersistRecordsResult.PersistedRecordId(
						entityName,
						null,
						goldenRecordId.logicalId(),
						logicalDataType);
			} else {
				throw new IllegalArgumentException("Unsupported RecordId: " + recordId);
			}
		}

		/**
		 * Stops at the first record without a source id and names its entity and source id
		 * attribute in the error; no record has been written yet at that point.
		 */
		private void checkSourceIdDefined(List<LoadDataRecord> dataRecordsWithDefaultPublishers) {
			for (LoadDataRecord loadDataRecord : dataRecordsWithDefaultPublishers) {
				if (!persistModelService.isSourceIdDefined(dataLocationName, loadDataRecord)) {
					throw new InvalidDataAccessAPIUsageException(loadDataRecord.entityName().nameString() + "."
							+ persistModelService.getSourceIdAttributeName(dataLocationName, loadDataRecord.entityName())
							+ " is required when persisting without id generation.");
				}
			}
		}

		/**
		 * The four audit attributes are rejected unless the authorizations allow API publishing as
		 * a user. ClassName is rejected for every caller.
		 */
		private void checkAllowedAttributes(List<LoadDataRecord> dataRecords) {
			for (LoadDataRecord loadDataRecord : dataRecords) {
				if (!authorizations.isAllowApiPublishingAsUser()) {
					checkAttributeNotDefined(loadDataRecord, "Creator");
					checkAttributeNotDefined(loadDataRecord, "CreationDate");
					checkAttributeNotDefined(loadDataRecord, "Updator");
					checkAttributeNotDefined(loadDataRecord, "UpdateDate");
				}
				checkAttributeNotDefined(loadDataRecord, "ClassName");
			}
		}

		private void checkAttributeNotDefined(LoadDataRecord loadDataRecord, String attributeName) {
			// A key counts as supplied even when its value is null.
			if (loadDataRecord.recordValues().containsKey(attributeName)) {
				throw new InvalidDataAccessAPIUsageException("Attribute "
						+ loadDataRecord.entityName().nameString() + "." + attributeName +
						" not allowed in persist calls");
			}
		}

		/**
		 * Entities are looked up in the logical model by their name string.
		 */
		private IEntity entity(EntityName entityName) {
			return dataAccessModel.getModel().getEntity(entityName.nameString());
		}

		/**
		 * The single place where the route is decided: basic entities are authoring data and every
		 * other entity is external data. Every switch in this class depends on it.
		 */
		private SourceDataType sourceDataType(EntityName entityName) {
			return entity(entityName).isBasic() ? SourceDataType.AUTHORING_DATA : SourceDataType.EXTERNAL_DATA;
		}
	}
}
