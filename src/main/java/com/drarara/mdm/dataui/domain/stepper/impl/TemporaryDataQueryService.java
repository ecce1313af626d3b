/*
 * Writes a stepper form's data into the golden or master authoring storage as a temporary record,
 * then runs a caller's callback that can query that record. The public entry point resolves the
 * entity and record data from the form step and dispatches on the stepper's authored record type.
 * Each branch picks a record id, reads any existing row under that id, persists the new data and
 * invokes the callback. A cleanup step then either restores the prior row or removes the written
 * one. All of this runs inside one transaction on the data location, with a propagation behavior
 * chosen from the database type. A separate helper rewrites select expressions so that queries
 * against a placeholder id do not expose the id attributes.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.persist.ExternalDataPersistService;
import com.drarara.mdm.datahub.services.persist.IdExpressionEvaluationReturnedNullException;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistOptions;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.TransactionDefinition;

/**
 * An utility service used to execute some operations based on temporary saved
 * data.
 *
 */
public class TemporaryDataQueryService {

	/**
	 * Persists golden authoring records, and removes them again during cleanup.
	 */
	private final GoldenAuthoringPersistService goldenPersistService;

	private final DataLocationTransactionSupport txSupport;

	private final StepperParentRecordHandleService stepperParentRecordHandleService;

	/**
	 * Built in the constructor from the model and query services rather than injected; decides
	 * whether an id taken from the data is already in use.
	 */
	private final IdCollisionHelper idCollisionHelper;

	private final GoldenAuthoringIdGenerationService goldenIdGenerationService;

	private final DataModelService dataModelService;

	private final ExternalDataPersistService masterPersistService;

	/**
	 * Supplies master ids, both generated from data and placeholders.
	 */
	private final MasterAuthoringIdGenerationService masterIdGenerationService;

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	private final DataQueryService dataQueryService;

	/**
	 * Used only to remove master authoring rows when there is no prior image to restore.
	 */
	private final MasterAuthoringCheckoutService masterAuthoringCheckoutService;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	public TemporaryDataQueryService(final DataLocationDataSourceProvider dataLocationDatasourceProvider,
			final GoldenAuthoringPersistService persistService,
			final GoldenAuthoringIdGenerationService idGenerationService,
			final StepperParentRecordHandleService stepperParentRecordHandleService,
			final DataModelService dataModelService, final DataQueryService dataQueryService,
			final ExternalDataPersistService masterPersistService,
			final MasterAuthoringIdGenerationService masterIdGenerationService,
			final MasterAuthoringCheckoutService masterAuthoringCheckoutService) {
		// Each injected dependency is null-checked here, so a missing bean fails at construction
		// with a NullPointerException rather than later.
		this.goldenPersistService = Preconditions.checkNotNull(persistService);
		this.goldenIdGenerationService = Preconditions.checkNotNull(idGenerationService);
		this.stepperParentRecordHandleService = Preconditions.checkNotNull(stepperParentRecordHandleService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		// Runs after the checks on dataModelService and dataQueryService, so the helper never
		// receives a null service.
		this.idCollisionHelper = new IdCollisionHelper(dataModelService, dataQueryService);
		this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDatasourceProvider);
		// Depends on the provider checked just above; the transaction support resolves data
		// sources per data location through it.
		this.txSupport = new DataLocationTransactionSupport(this.dataLocationDataSourceProvider);
		this.masterPersistService = Preconditions.checkNotNull(masterPersistService);
		this.masterIdGenerationService = Preconditions.checkNotNull(masterIdGenerationService);
		this.masterAuthoringCheckoutService = Preconditions.checkNotNull(masterAuthoringCheckoutService);
	}

	/**
	 * Executes the specified callback in the context of the new temporary record
	 * identified by the specified provider step instance and step data. The
	 * data are saved in the dedicated authoring table during the callback
	 * execution.
	 *
	 * @param formStepInstance      a {@link StepperInstanceFormStep} instance
	 * @param changedStepData       a {@link DataMap} containing the data for save
	 *                              - must not be null
	 * @param callback              a {@link TemporaryDataQueryCallback} which will
	 *                              be executed with a {@link QueryContext}
	 *                              describing how to use the new record and a
	 *                              {@link RecordIdOrigin} indicating how the id was
	 *                              obtained
	 * @param <T>                   the type of the callback result
	 *
	 * @return <T> the result of the callback execution
	 */
	public <T> T executeWithTemporaryData(final StepperInstanceFormStep formStepInstance,
			final DataMap changedStepData, final TemporaryDataQueryCallback<T> callback) {
		Preconditions.checkNotNull(formStepInstance);
		Preconditions.checkNotNull(changedStepData);
		Preconditions.checkNotNull(callback);

		// Starts as the caller's changed data; for a new record it is replaced below by a copy
		// that also holds the parent's foreign values.
		DataMap recordData = changedStepData;

		// An absent authored id means the level has no record yet, so an id must be derived or
		// generated later.
		final Optional<RecordID> optionalRecordId = Optional.ofNullable(formStepInstance.getLevel().getAuthoredRecordId());
		if (optionalRecordId.isEmpty()) {
			final StepperInstanceCollectionStep parentStep = formStepInstance.getLevel().getParentStep();
			final DataMap parentExpressionValues = this.stepperParentRecordHandleService
					.getParentForeignExpressionValues(parentStep);

			// Only a new record needs the parent's foreign expression values; an existing record
			// already carries its link to the parent. The result is reassigned, so the merged map
			// is what gets persisted.
			recordData = recordData.withValues(parentExpressionValues);
		}

		// The entity comes from the parent collection step's definition, not from the form step
		// itself.
		final EntityName stepEntity = this.formStepEntity(formStepInstance);

		final StepperInstance stepperInstance = formStepInstance.getLevel().getStepperInstance();

		// This switch expression covers MASTER and GOLDEN with no default, so a new authored
		// record type will not compile until it is handled here.
		return switch (stepperInstance.getAuthoredRecordType()) {
			case MASTER -> executeForMasterAuthoringWithTemporaryData(recordData, optionalRecordId,
					stepperInstance.getDataLocationName(), stepEntity, stepperInstance.getLoadId(), callback);
			case GOLDEN -> executeForGoldenAuthoringWithTemporaryData(recordData, optionalRecordId,
					stepperInstance.getDataLocationName(), stepEntity, stepperInstance.getLoadId(), callback);
		};
	}

	/**
	 * Golden variant: uses the SA4L view, golden id generation and the golden persist service. The
	 * whole method body is one transaction, and the callback's result is returned unchanged.
	 */
	public <T> T executeForGoldenAuthoringWithTemporaryData(final DataMap recordData,
			final Optional<RecordID> recordId, final DataLocationName dataLocationName, final EntityName entityName,
			final LoadId loadId, final TemporaryDataQueryCallback<T> callback) {
		Preconditions.checkNotNull(recordData);
		Preconditions.checkNotNull(recordId);
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadId);
		Preconditions.checkNotNull(entityName);

		// Propagation is derived from the database type of the location's data source, and the
		// same object later drives the rollback-only cleanup.
		final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
				DBMeta.getMeta(this.dataLocationDataSourceProvider.getDataSource(dataLocationName)).getDBType());
		return this.txSupport.doInTransaction(dataLocationName,
				nestedTransactionDefinitionSupport.getPropagationBehavior(), (txStatus) -> {
					// Id choice: a caller-supplied id gives PARAM. Otherwise an id derived from
					// the data gives DATAMAP, unless it collides, in which case a placeholder
					// gives PLACEHOLDER. No derivable id also gives PLACEHOLDER.
					final RecordID recordIdForPersist;
					final RecordIdOrigin recordIdOrigin;
					if (recordId.isPresent()) {
						recordIdForPersist = recordId.get();
						recordIdOrigin = RecordIdOrigin.PARAM;
						if (this.logger.isDebugEnabled()) {
							this.logger.debug("Using provided id {} for persist", recordId.get());
						}
					} else {
						final Optional<RecordID> recordIdFromDataMap = this.goldenRecordIdFromDataMap(loadId,
								dataLocationName, entityName, recordData);
						if (recordIdFromDataMap.isPresent()) {
							// A derived id already used in the load or the hub would overwrite
							// another record, so a generated placeholder is used in its place.
							if (this.idCollisionHelper.isIdAlreadyUsedInLoadOrHubContext(loadId, dataLocationName,
									entityName, recordIdFromDataMap.get(), AuthoredRecordType.GOLDEN)) {
								/* Handle ID collisions */
								recordIdForPersist = this.goldenIdGenerationService
										.computePlaceHolderRecordID(dataLocationName, entityName, loadId);
								recordIdOrigin = RecordIdOrigin.PLACEHOLDER;
								if (this.logger.isDebugEnabled()) {
									this.logger.debug("Id computed from datamap collides using placeholder id {} for persist",
											recordIdForPersist);
								}
							} else {
								recordIdForPersist = recordIdFromDataMap.get();
								recordIdOrigin = RecordIdOrigin.DATAMAP;
								if (this.logger.isDebugEnabled()) {
									this.logger.debug("Using Id computed from datamap {} for persist", recordIdForPersist);
								}
							}
						} else {
							recordIdForPersist = this.goldenIdGenerationService.computePlaceHolderRecordID(
									dataLocationName, entityName, loadId);
							recordIdOrigin = RecordIdOrigin.PLACEHOLDER;
							if (this.logger.isDebugEnabled()) {
								this.logger.debug("Cannot find id from datamap -> using placeholder id {} for persist",
										recordIdForPersist);
							}
						}
					}
					// The callback queries through this context, which is bound to the same load
					// the record is written into.
					final QueryContext qryContext = QueryContext.create(
							DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SA4L), loadId);

					/* Get previous data only if not running in a nested transaction */
					DataMap previousData = null;
					// Under NESTED propagation previousData stays null, so the cleanup below
					// always takes the removal branch.
					if (nestedTransactionDefinitionSupport
							.getPropagationBehavior() != TransactionDefinition.PROPAGATION_NESTED) {
						try {
							// Reads the current row under the chosen id, limited to the
							// expressions being written, so cleanup can put back exactly the
							// values this call overwrites.
							previousData = this.dataQueryService.queryForSingleton(qryContext, recordData.expressions(),
									this.dataModelService.forFilterCondition().getFindByIdFilterCondition(recordIdForPersist,
											qryContext.getDataAccessContext())).dataMap();
						} catch (final DataRowNotFoundException e) {
							// No row under this id means the record is new, and cleanup will
							// delete it instead of restoring it.
							this.logger.debug("new row was added in this transaction ", e);
						}
					}
					// The data must be persisted before the callback runs so that the callback's
					// queries can see it.
					this.persistGoldenAuthoredRecord(dataLocationName, loadId, entityName, recordIdForPersist, recordData);

					// A second, effectively final copy is needed because the lambda below cannot
					// capture the reassigned previousData.
					final DataMap previousDataMap = previousData;
					try {
						// The finally block runs whether the callback returns or throws, so the
						// temporary row is always handed to cleanup.
						return callback.doWithTemporaryData(recordIdForPersist, qryContext, recordIdOrigin);
					} finally {
						// The cleanup lambda is passed to rollbackOnly with the transaction
						// status, with null as the last argument.
						nestedTransactionDefinitionSupport.rollbackOnly(txStatus, () -> {
							if (previousDataMap != null) {
								/* Re-inject the old image */
								this.persistGoldenAuthoredRecord(dataLocationName, loadId, entityName, recordIdForPersist,
										previousDataMap);
							} else {
								// Deletes the authored row by id under the current user; this
								// throws if no user is connected.
								final long deleted = this.goldenPersistService.removeAuthoringRecords(dataLocationName,
										entityName, loadId, this.dataModelService.forFilterCondition()
												.getFindByIdFilterCondition(recordIdForPersist,
														qryContext.getDataAccessContext()),
										this.userName(), true);
								// A zero count is only logged, so a missing row during cleanup
								// does not fail the call.
								if (deleted == 0) {
									this.logger.warn("transaction cleanup should remove created record");
								}
							}
						}, null);
					}

				});
	}

	/**
	 * Master variant of the golden method, differing in the SD4L view, master id generation and
	 * persistence, and removal through the checkout service. Its debug calls are not guarded by
	 * isDebugEnabled.
	 */
	public <T> T executeForMasterAuthoringWithTemporaryData(final DataMap recordData,
			final Optional<RecordID> recordId, final DataLocationName dataLocationName, final EntityName entityName,
			final LoadId loadId, final TemporaryDataQueryCallback<T> callback) {
		Preconditions.checkNotNull(recordData);
		Preconditions.checkNotNull(recordId);
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadId);
		Preconditions.checkNotNull(entityName);

		// Same propagation choice as the golden path; it governs both the transaction and the
		// cleanup below.
		final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport = new NestedTransactionDefinitionSupport(
				DBMeta.getMeta(this.dataLocationDataSourceProvider.getDataSource(dataLocationName)).getDBType());
		return this.txSupport.doInTransaction(dataLocationName,
				nestedTransactionDefinitionSupport.getPropagationBehavior(), (txStatus) -> {
					final RecordID recordIdForPersist;
					final RecordIdOrigin recordIdOrigin;
					if (recordId.isPresent()) {
						recordIdForPersist = recordId.get();
						recordIdOrigin = RecordIdOrigin.PARAM;
						this.logger.debug("Using provided id {} for persist", recordId.get());
					} else {
						// The same three-way id choice as the golden path, but the derived id may
						// be a composite primary key.
						final Optional<RecordID> recordIdFromDataMap = this.masterRecordIdFromDataMap(loadId,
								dataLocationName, entityName, recordData);
						if (recordIdFromDataMap.isPresent()) {
							if (this.idCollisionHelper.isIdAlreadyUsedInLoadOrHubContext(loadId, dataLocationName,
									entityName, recordIdFromDataMap.get(), AuthoredRecordType.MASTER)) {
								/* Handle ID collisions */
								recordIdForPersist = this.masterIdGenerationService
										.computePlaceHolderRecordID(dataLocationName, entityName, loadId);
								recordIdOrigin = RecordIdOrigin.PLACEHOLDER;
								this.logger.debug("Id computed from datamap collides using placeholder id {} for persist",
										recordIdForPersist);
							} else {
								recordIdForPersist = recordIdFromDataMap.get();
								recordIdOrigin = RecordIdOrigin.DATAMAP;
								this.logger.debug("Using Id computed from datamap {} for persist", recordIdForPersist);
							}
						} else {
							recordIdForPersist = this.masterIdGenerationService.computePlaceHolderRecordID(
									dataLocationName, entityName, loadId);
							recordIdOrigin = RecordIdOrigin.PLACEHOLDER;
							this.logger.debug("Cannot find id from datamap using placeholder id {} for persist",
									recordIdForPersist);
						}
					}
					// The SD4L view is used here, and the same view is used for deriving the id
					// from data.
					final QueryContext qryContext = QueryContext.create(
							DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SD4L), loadId);

					/* Get previous data only if not running in a nested transaction */
					DataMap previousData = null;
					if (nestedTransactionDefinitionSupport
							.getPropagationBehavior() != TransactionDefinition.PROPAGATION_NESTED) {
						try {
							// The prior image covers only the expressions in recordData;
							// attributes not being written are neither read nor restored.
							previousData = this.dataQueryService.queryForSingleton(qryContext, recordData.expressions(),
									this.dataModelService.forFilterCondition().getFindByIdFilterCondition(recordIdForPersist,
											qryContext.getDataAccessContext())).dataMap();
						} catch (final DataRowNotFoundException e) {
							this.logger.debug("new row was added in this transaction ", e);
						}
					}
					// Master data is persisted as an external load record, with the id values
					// merged into the data.
					this.persistMasterAuthoredRecord(dataLocationName, loadId, entityName, recordIdForPersist, recordData);

					final DataMap previousDataMap = previousData;
					try {
						return callback.doWithTemporaryData(recordIdForPersist, qryContext, recordIdOrigin);
					} finally {
						nestedTransactionDefinitionSupport.rollbackOnly(txStatus, () -> {
							if (previousDataMap != null) {
								/* Re-inject the old image */
								this.persistMasterAuthoredRecord(dataLocationName, loadId, entityName, recordIdForPersist,
										previousDataMap);
							} else {
								// Removal goes through the checkout service with the same id
								// filter used for the read above.
								final long deleted = this.masterAuthoringCheckoutService.removeAuthoringRecords(
										dataLocationName, entityName, loadId, this.dataModelService.forFilterCondition()
												.getFindByIdFilterCondition(recordIdForPersist,
														qryContext.getDataAccessContext()),
										this.userName(), true);
								if (deleted == 0) {
									this.logger.warn("transaction cleanup should remove created record");
								}
							}
						}, null);
					}
				});
	}

	/**
	 * Executes the specified {@link QueryDataRowCallback} to retrieve a specific
	 * {@link DataMap} for the specified {@link ExpressionSet}. Depending on the
	 * specified {@link RecordIdOrigin}, will nullify or not the Id attributes.
	 * <p>
	 * If the {@link RecordIdOrigin} indicates {@link RecordIdOrigin#PLACEHOLDER},
	 * the Id attributes are nullified in the specified expressions prior to the
	 * callback invocation and the results are mapped back to the original
	 * expressions in the resulting data map.
	 * </p>
	 * <p>
	 * If the {@link RecordIdOrigin} indicates another value, the specified
	 * expression set is passed as is to the callback and the callback result is
	 * returned.
	 * </p>
	 *
	 * @param recordIdOrigin a {@link RecordIdOrigin}
	 * @param context a {@link DataAccessContext}
	 * @param expressionSet an {@link ExpressionSet}
	 * @param callback a {@link QueryDataRowCallback} used to query the data
	 *
	 * @return the {@link DataMap} result of the callback execution
	 */
	DataMap executeWithTemporarySelectExpression(final RecordIdOrigin recordIdOrigin,
			final DataAccessContext context, ExpressionSet expressionSet, final QueryDataRowCallback callback) {
		// Keys are rewritten expressions and values are the caller's original expressions, so
		// results can be renamed back after the query.
		final Map<String, String> mapForRetrieval = new HashMap<>();
		// Rewriting happens only for PLACEHOLDER ids, which are not real ids and so should not
		// surface through id attributes. PARAM and DATAMAP pass the expressions through unchanged.
		if (recordIdOrigin == RecordIdOrigin.PLACEHOLDER) {
			/* Placeholder id -> nullify the id attributes in the expressions */
			final ImmutableSet<String> pkAttributes = ImmutableSet.<String>builder()
					.addAll(this.dataModelService.forExpression().getPKExpressions(context))
					.add(this.dataModelService.forExpression().getIdExpression(context)).build();

			final List<String> expressions = new LinkedList<>();
			for (final String originalExpression : expressionSet) {
				final String expression = this.dataModelService.forExpression().nullifyAttributesInExpression(context,
						originalExpression, pkAttributes);
				expressions.add(expression);
				// If two originals rewrite to the same expression, the later one replaces the
				// earlier here, and only that original receives the value.
				mapForRetrieval.put(expression, originalExpression);
			}
			// The parameter is reassigned so the callback sees only the rewritten expressions.
			expressionSet = ExpressionSet.from(expressions);
		}
		DataMap dataMap = callback.query(expressionSet);
		if (recordIdOrigin == RecordIdOrigin.PLACEHOLDER) {
			/* map the results back to the original expressions */
			final Map<String, Object> outMap = new HashMap<>();
			// For example, if original A is rewritten to A2 and the query returns {A2: 5}, the
			// result is {A: 5}. Keys that were never produced by a rewrite are dropped.
			for (final Map.Entry<String, Object> entry : dataMap.asMap().entrySet()) {
				final String originalKey = mapForRetrieval.get(entry.getKey());
				if (originalKey != null) {
					outMap.put(originalKey, entry.getValue());
				}
			}
			dataMap = DataMap.create(outMap);
		}
		return dataMap;

	}

	/**
	 * Derives a master id from the data without writing anything. MANUAL reads the key values,
	 * SEMQL evaluates the generator, and any other generator type yields empty.
	 */
	private Optional<RecordID> masterRecordIdFromDataMap(final LoadId loadId,
			final DataLocationName dlocName, final EntityName entityName, final DataMap recordData) {
		final DataAccessContext context = DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.SD4L);
		final IDGeneratorType idGeneratorType = this.dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor(context).idGenerationType();
		switch (idGeneratorType) {
		case MANUAL -> {
			final ExpressionSet pkExpressionSet = this.dataModelService.forExpression().getPKExpressions(context);
			Object val;
			final Map<String, Object> map = new HashMap<>();
			// Every key expression must be present. For example, with keys K1 and K2 and data {K1:
			// 1}, the result is empty.
			if (recordData.expressions().containsAll(pkExpressionSet)) {
				for (final String e : pkExpressionSet) {
					val = recordData.get(e);
					// A present but null key value also yields empty, because a partial composite
					// key cannot identify a row.
					if (val == null) {
						return Optional.empty();
					}
					map.put(e, val);
				}
				return Optional.of(RecordID.create(map));
			}
			return Optional.empty();
		}
		case SEMQL -> {
			try {
				// The generator runs with true and the current user's name and roles. Null
				// evaluation or an invalid argument yields empty, which leads to a placeholder.
				return Optional.of(this.masterIdGenerationService.generateId(dlocName, entityName, loadId,
						recordData, true, this.userName(), this.userRoles()));
			} catch (final IdExpressionEvaluationReturnedNullException | IllegalArgumentException e) {
				return Optional.empty();
			}
		}
		default -> {
			return Optional.empty();
		}
		}
	}

	/**
	 * Derives a golden id from the single golden id expression. Any outcome other than a usable id
	 * is empty, and the caller then falls back to a placeholder.
	 */
	private Optional<RecordID> goldenRecordIdFromDataMap(final LoadId loadId,
			final DataLocationName dlocName, final EntityName entityName, final DataMap recordData) {
		final DataAccessContext context = DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.SA4L);
		final String idExpression = this.dataModelService.forExpression().getGoldenIdExpression(context);
		final IDGeneratorType idGeneratorType = this.dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor(context).idGenerationType();
		switch (idGeneratorType) {
		case MANUAL -> {
			// A manual id counts only if the expression is present, non-null and not an empty
			// string.
			return recordData.expressions().contains(idExpression) && recordData.get(idExpression) != null
					&& !"".equals(recordData.get(idExpression))
							? Optional.of(RecordID.create(idExpression, recordData.get(idExpression)))
							: Optional.empty();
		}
		case SEMQL -> {
			try {
				// Failure to evaluate is logged at debug and turned into empty rather than
				// propagated.
				return Optional.of(this.goldenIdGenerationService.generateId(dlocName, entityName, loadId, recordData, true,
						this.userName(), this.userRoles()));
			} catch (final IdExpressionEvaluationReturnedNullException | IllegalArgumentException ignore) {
				if (this.logger.isDebugEnabled()) {
					this.logger.debug("Cannot generate id {0}", ignore);
				}
				return Optional.empty();
			}
		}
		default -> {
			return Optional.empty();
		}
		}

	}

	/**
	 * Looks up the parent collection step by name in the stepper definition and returns the entity
	 * that collection holds.
	 */
	EntityName formStepEntity(final StepperInstanceFormStep formStepInstance) {
		final StepperInstance stepperInstance = formStepInstance.getLevel().getStepperInstance();
		final StepperInstanceCollectionStep parentCollectionStep = formStepInstance.getLevel().getParentStep();

		// The cast assumes the named step is a CollectionStep; any other step type throws
		// ClassCastException.
		final CollectionStep step = (CollectionStep) stepperInstance.getStepperDefinition()
				.findStep(parentCollectionStep.getName());
		return step.getCollectionEntityName();
	}

	private void persistGoldenAuthoredRecord(final DataLocationName dataLocationName, final LoadId loadId,
			final EntityName entityName, final RecordID recordId, final DataMap data) {
		final GoldenAuthoringPersistService.AuthoringRecord authoringRecord = GoldenAuthoringPersistService.AuthoringRecord
				.createDataEntry(recordId, data);
		this.goldenPersistService.persistAuthoringRecord(dataLocationName, entityName, loadId, authoringRecord,
				GoldenAuthoringPersistService.PersistOptions.BYPASS_SECURITY);
	}

	private void persistMasterAuthoredRecord(final DataLocationName dataLocationName, final LoadId loadId,
			final EntityName entityName, final RecordID recordId, final DataMap data) {
		// The data is copied before the id is added, so the caller's DataMap is left as it was.
		final Map<String, Object> map = new HashMap<>(data.asMap());
		// The id values are applied after the data, so they win over any data value stored under
		// the same key.
		map.putAll(recordId.asMap());
		this.masterPersistService.persistExternalData(dataLocationName, loadId, LoadDataRecord.create(entityName,
				map), PersistOptions.builder().executeAuthorizationsCheck(false).ignoreNonPersistableExpressions(true).build());
	}

	private UserAuth userAuth() {
		// Throws NullPointerException with the message "No connected user!" when the security
		// context has no user.
		return Preconditions
				.checkNotNull(SecurityContextHolder.getSecurityContext().getUserAuth(), "No connected user!");
	}

	private String userName() {
		return this.userAuth().userName();
	}

	private ImmutableSet<String> userRoles() {
		// The roles are copied into an immutable set, the form in which they are passed to id
		// generation.
		return ImmutableSet.copyOf(this.userAuth().roles());
	}

	/**
	 * A callback used inside a {@link TemporaryDataQueryService} that is executed
	 * with the information related to the temporary saved data.
	 *
	 * @param <T> the result type of the operation
	 *
	 */
	public interface TemporaryDataQueryCallback<T> {
		/**
		 * Executes the callback with the specified information related to the
		 * temporary saved data.
		 *
		 * @param recordId       the {@link RecordID} used to persist the temporary
		 *                       data
		 * @param qryContext     the {@link QueryContext} describing how to use the
		 *                       temporary data
		 * @param recordIdOrigin a {@link RecordIdOrigin} describing how the
		 *                       {@link TemporaryDataQueryService} processed the Id
		 * @return the callback result
		 */
		T doWithTemporaryData(final RecordID recordId, final QueryContext qryContext,
				final RecordIdOrigin recordIdOrigin);
	}

	/**
	 * A callback used inside a {@link TemporaryDataQueryService} to query a data
	 * row for a given {@link ExpressionSet}.
	 *
	 */
	@FunctionalInterface
	public interface QueryDataRowCallback {
		/**
		 * Executes the callback with the specified {@link ExpressionSet} and returns a
		 * {@link DataMap}
		 *
		 * @param expressions an {@link ExpressionSet}
		 * @return a {@link DataMap} the callback result
		 */
		DataMap query(ExpressionSet expressions);
	}

	/**
	 * Tells callers how the temporary record's id was obtained. PLACEHOLDER is the only value that
	 * makes executeWithTemporarySelectExpression rewrite expressions.
	 */
	public static enum RecordIdOrigin {
		/**
		 * The Id was provided via the request (meaning a modify)
		 */
		PARAM,
		/**
		 * The Id was computed from the mapped data
		 */
		DATAMAP,
		/**
		 * The Id was computed as a place holder for an insert operation
		 */
		PLACEHOLDER;
	}
}
