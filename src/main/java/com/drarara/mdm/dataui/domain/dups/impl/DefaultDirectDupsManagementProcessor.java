/*
 * Drives a session that works through a list of duplicate-management operations on one
 * fuzzy-matched entity. startDirectDupsManagement queries golden records, creates operations
 * through dupsOperationService and stores an instance that holds the ordered operation ids and a
 * current id. Navigation methods move that current id within the list and save the instance
 * through repositoryTransactionSupport. Each action loads the current operation from
 * dupsOperationRepository, checks its can* counterpart with checkState, and hands the work to
 * dupsOperationService inside dataLocationTransactionSupport. finish finishes merge-or-split
 * operations and submits the load, while discard and emptying the list cancel it.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.datahub.dups.operation.DupsOperation.OperationType;
import com.drarara.mdm.datahub.dups.operation.DupsOperationDataQueryService;
import com.drarara.mdm.datahub.dups.operation.DupsOperationRepository;
import com.drarara.mdm.datahub.dups.operation.DupsOperationService;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsFormView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementStartConfig;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstance;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.dups.DupsStepperProcessor;
import com.drarara.mdm.dataui.domain.dups.NoCurrentOperationException;
import com.drarara.mdm.dataui.domain.dups.NoOperationException;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStartConfigProvider;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Holds no session state of its own: every call takes the DirectDupsManagementInstance as its
 * state and reloads the current operation from the repository, so an operation changed by another
 * call is seen on the next check.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDirectDupsManagementProcessor implements
		DirectDupsManagementProcessor {

	private final ApplicationModelProvider applicationModelProvider;
	private final LoadService loadService;
	private final DataModelService dataModelService;
	private final DataQueryService dataQueryService;
	private final ReportingQueryService reportingQueryService;
	private final DirectDupsManagementRepository dupsManagementRepository;
	private final DupsOperationDataQueryService dupsOperationDataQueryService;
	private final DupsOperationRepository dupsOperationRepository;
	private final DupsOperationService dupsOperationService;
	/**
	 * Built in the constructor from the data location transaction manager provider; action
	 * callbacks run through it, keyed by the instance's data location name.
	 */
	private final DataLocationTransactionSupport dataLocationTransactionSupport;
	/**
	 * Built in the constructor from the repository transaction manager; used when the management
	 * instance or a stepper instance is saved.
	 */
	private final RepositoryTransactionSupport repositoryTransactionSupport;
	private final DupsStepperInstanceRepository dupsStepperInstanceRepository;
	private final DupsStepperProcessor dupsStepperProcessor;
	private final StepperStartConfigProvider stepperStartConfigProvider;

	/**
	 * Rejects any null collaborator at construction with NullPointerException, so the methods
	 * below never test these fields for null.
	 */
	public DefaultDirectDupsManagementProcessor(
			ApplicationModelProvider applicationModelProvider,
			LoadService loadService,
			DataModelService dataModelService,
			DataQueryService dataQueryService,
			ReportingQueryService reportingQueryService,
			DirectDupsManagementRepository dupsManagementRepository,
			DupsStepperInstanceRepository dupsStepperInstanceRepository,
			DupsStepperProcessor dupsStepperProcessor,
			DupsOperationRepository dupsOperationRepository,
			DupsOperationDataQueryService dupsOperationDataQueryService,
			DupsOperationService dupsOperationService,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			PlatformTransactionManager repositoryTransactionManager,
			StepperStartConfigProvider stepperStartConfigProvider) {

		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.loadService = checkNotNull(loadService);
		this.dataModelService = checkNotNull(dataModelService);
		this.dataQueryService = checkNotNull(dataQueryService);
		this.reportingQueryService = checkNotNull(reportingQueryService);
		this.dupsManagementRepository = checkNotNull(dupsManagementRepository);
		this.dupsOperationDataQueryService = checkNotNull(dupsOperationDataQueryService);
		this.dupsOperationRepository = checkNotNull(dupsOperationRepository);
		this.dupsOperationService = checkNotNull(dupsOperationService);
		this.dupsStepperInstanceRepository = checkNotNull(dupsStepperInstanceRepository);
		this.dataLocationTransactionSupport = new DataLocationTransactionSupport(checkNotNull(dataLocationTransactionManagerProvider));
		this.repositoryTransactionSupport = new RepositoryTransactionSupport(checkNotNull(repositoryTransactionManager));
		this.dupsStepperProcessor = checkNotNull(dupsStepperProcessor);
		this.stepperStartConfigProvider = checkNotNull(stepperStartConfigProvider);
	}

	/**
	 * Counts distinct SuggestedMergeID values among golden records matching goldenCondition, as
	 * one report query with no grouping, offset 0 and limit 1.
	 */
	@Override
	public long countSuggestionsForGoldenRecords(
			final DataAccessContext gdContext,
			final FilterCondition goldenCondition) {

		final QueryContext context = QueryContext.create(gdContext);
		final String countExpression = "DISTINCT_COUNT(SuggestedMergeID)";
		final DataPage<DataMap> reportRows = reportingQueryService
				.queryForReport(
						context,
						ExpressionSet.from(countExpression),
						FilterCondition.and(goldenCondition),
						ExpressionSet.EMPTY_EXPRESSION_SET,
						FilterCondition.TRUE,
						SortCriteria.EMPTY_SORT_CRITERIA,
						0L,
						1);
		// The code expects the aggregate to come back as at least one row; an empty page fails
		// with IllegalStateException rather than returning 0.
		checkState(reportRows.getElements().size() > 0);

		// The value is read by the same expression text used as the select key; longValueExact
		// throws ArithmeticException if the number has a fraction or exceeds the long range.
		return ObjectUtils.numberToBigDecimal(
				(Number) reportRows.getElements().get(0).get(countExpression))
				.longValueExact();

	}

	/**
	 * Resolves the dups manager definition from the application model, checks the entity is fuzzy
	 * matched, takes a new load id, then builds operations for the chosen type and stores the
	 * instance, all inside one data location callback.
	 */
	@Override
	public DirectDupsManagementInstance startDirectDupsManagement(
			final DataLocationName dataLocationName,
			final ApplicationName applicationName,
			final String owner,
			final DirectDupsManagementStartConfig startConfig,
			final boolean waitDialogEnabled)
			throws NoOperationException {

		checkNotNull(dataLocationName);
		checkNotNull(applicationName);
		checkNotNull(owner);
		checkNotNull(startConfig);

		final ApplicationModel applicationModel = applicationModelProvider
				.getApplicationModel(dataLocationName, applicationName);
		final DupsManagerDefinition dupsManagerDefinition = applicationModel
				.findDupsManagerDefinition(startConfig.dupsManagerName());

		// Checked before a load id is taken, so a non-fuzzy-matched entity fails with
		// IllegalStateException without consuming one.
		checkState(
				dataModelService.forEntity().isFuzzyMatched(dataLocationName,
						dupsManagerDefinition.getEntityName()),
				"DupsManager cannot manage operations on entities which are not fuzzy matched");

		// Taken outside the callback; the same load id is given to every created operation and to
		// the stored instance.
		final LoadId loadId = loadService.nextLoadId();
		// Operations are chosen from the golden (GD) view of the entity named by the definition.
		final DataAccessContext context = DataAccessContext.getContext(
				dataLocationName,
				dupsManagerDefinition.getEntityName(),
				DataAccessViewType.GD);

		// Operation creation and storing the instance share one callback, so a
		// NoOperationException raised inside it is thrown after the operations were asked for.
		return dataLocationTransactionSupport.doInTransaction(dataLocationName, dlocStatus -> {
			final List<DupsOperationId> operationIds;
			switch (startConfig.operationType()) {
			case SUGGESTION_REVIEW:
				operationIds = createSuggestionReviewOperations(context, loadId, startConfig.goldenRecords(),
						startConfig.maxNumberOfOperations(), owner);
				break;
			case REVIEW_AND_CONFIRM:
				operationIds = createReviewAndConfirmOperations(context, loadId, startConfig.goldenRecords(),
						startConfig.maxNumberOfOperations(), owner);
				break;
			case MERGE_OR_SPLIT:
				operationIds = createMergeOrSplitOperation(context, loadId, startConfig.goldenRecords(), owner);
				break;
			default:
				throw new IllegalStateException(startConfig.operationType() + ": unexpected dups operation type");
			}

			// An empty list means nothing matched, for example no golden record with a suggestion;
			// the instance is then never stored.
			if (operationIds.isEmpty()) {
				throw new NoOperationException("No operation for operation type : "  + startConfig.operationType());
			}

			return dupsManagementRepository.startDupsManagementInstance(dataLocationName,
					applicationName, loadId, owner, operationIds, dupsManagerDefinition, startConfig, waitDialogEnabled);
		});
	}

	/**
	 * Returns empty only when the instance has no current id; a current id whose operation is
	 * missing from the repository still throws NoCurrentOperationException through
	 * currentOperation.
	 */
	@Override
	public Optional<DupsOperation> getCurrentOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		return ddmi.getCurrentOperationId().isPresent() ? Optional.of(currentOperation(ddmi)) : Optional.empty();
	}

	/**
	 * Builds three separate projections from the definition, for master, golden and suggestion
	 * records, and asks the data query service for the current operation's data with them.
	 */
	@Override
	public DupsData getCurrentOperationData(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return dupsOperationDataQueryService.getDupsOperationData(
				ddmi.getId().dataLocationName(),
				currentOperation(ddmi),
				selectMasterViewExpressionsFrom(ddmi.getDefinition()),
				selectGoldenViewExpressionsFrom(ddmi.getDefinition()),
				selectSuggestionViewExpressionsFrom(ddmi.getDefinition()));
	}

	/**
	 * Unions the expressions needed by a form view's display card with those of its form
	 * descriptor.
	 */
	private ExpressionSet selectExpressionsFrom(final DupsFormView displayConfig) {
		return ExpressionSet.fromSets(
			SelectExpressionUtils.selectExpressionsFrom(displayConfig.getDisplayCardValueSource()),
			SelectExpressionUtils.selectExpressionsFrom(displayConfig.getFormDescriptor()));
	}

	/**
	 * Starts from the suggestion form view; when a table view exists it adds the suggestion
	 * display card expressions and the expressions of every property of each column that has a
	 * suggestion component config.
	 */
	private ExpressionSet selectSuggestionViewExpressionsFrom(
			final DupsManagerDefinition dupsManagerDefinition) {

		final ExpressionSet.Builder exprBuilder = ExpressionSet.builder()
				.addAllExpressions(
					selectExpressionsFrom(dupsManagerDefinition.getSuggestionRecordsDisplayConfig()));

		if (dupsManagerDefinition.getTableView() != null) {
			final DupsTableView tableView = dupsManagerDefinition.getTableView();
			exprBuilder.addAllExpressions(
				tableView.getDisplayCardValueSources().suggestion().getExpressions());

			// Columns with no suggestion config are filtered out first, so a column configured
			// only for golden or master records adds nothing here.
			exprBuilder.addAllExpressions(tableView.getTableColumns().stream()
					.filter(column -> column.getComponentConfigs().suggestion() != null)
					.flatMap(column -> column.getComponentConfigs().suggestion().getProperties().values().stream())
					.map(propertyValueSource -> propertyValueSource.getExpressions())
					.flatMap(exprset -> exprset.asSet().stream())
					.collect(Collectors.toList()));
			}

		return exprBuilder.build();
	}

	/**
	 * Same construction as the suggestion projection, reading the golden display config, golden
	 * display card and each column's golden component config instead.
	 */
	private ExpressionSet selectGoldenViewExpressionsFrom(
			final DupsManagerDefinition dupsManagerDefinition) {

		final ExpressionSet.Builder exprBuilder = ExpressionSet.builder()
				.addAllExpressions(
					selectExpressionsFrom(dupsManagerDefinition.getGoldenRecordsDisplayConfig()));
		if (dupsManagerDefinition.getTableView() != null) {
			final DupsTableView tableView = dupsManagerDefinition.getTableView();
			exprBuilder.addAllExpressions(
				tableView.getDisplayCardValueSources().golden().getExpressions());
			exprBuilder.addAllExpressions(tableView.getTableColumns().stream()
					.filter(column -> column.getComponentConfigs().golden() != null)
					.flatMap(column -> column.getComponentConfigs().golden().getProperties().values().
							stream())
					.map(propertyValueSource -> propertyValueSource.getExpressions())
					.flatMap(exprset -> exprset.asSet().stream())
					.collect(Collectors.toList()));
			}

		return exprBuilder.build();
	}


	/**
	 * Same construction again for master records, using the master display config, master display
	 * card and each column's master component config.
	 */
	private ExpressionSet selectMasterViewExpressionsFrom(
			final DupsManagerDefinition dupsManagerDefinition) {
		final ExpressionSet.Builder exprBuilder = ExpressionSet.builder()
				.addAllExpressions(
					selectExpressionsFrom(dupsManagerDefinition.getMasterRecordsDisplayConfig()));

		if (dupsManagerDefinition.getTableView() != null) {
			final DupsTableView tableView = dupsManagerDefinition.getTableView();
			exprBuilder.addAllExpressions(
				tableView.getDisplayCardValueSources().master().getExpressions());
			exprBuilder.addAllExpressions(tableView.getTableColumns().stream()
					.filter(column -> column.getComponentConfigs().master() != null)
					.flatMap(column -> column.getComponentConfigs().master().getProperties().values().stream())
					.map(propertyValueSource -> propertyValueSource.getExpressions())
					.flatMap(exprset -> exprset.asSet().stream())
					.collect(Collectors.toList()));
			}

		return exprBuilder.build();
	}

	/**
	 * True unless the current id sits at the last index. With ids [a, b, c], current b has index
	 * 1, which differs from 2, so true; current c gives false.
	 */
	@Override
	public boolean canGoToNextOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		final DupsOperationId currentOperationId = currentOperationId(ddmi);
		final List<DupsOperationId> managedOperationIds = ddmi.getOperationIds();

		if (managedOperationIds.indexOf(currentOperationId) != (managedOperationIds.size() - 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Re-checks navigation with checkState, moves the current id one place forward, then saves the
	 * instance; with [a, b, c] and current a the new current is b.
	 */
	@Override
	public void goToNextOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canGoToNextOperation(ddmi));
		final DupsOperationId currentOperationId = currentOperationId(ddmi);
		final List<DupsOperationId> managedOperationIds = ddmi.getOperationIds();

		// indexOf is used on the list, so the step relies on each operation id appearing once in
		// it.
		ddmi.setCurrentOperationId(
				managedOperationIds.get(managedOperationIds.indexOf(currentOperationId) + 1));
		persistDirectDupsManagerInstance(ddmi);
	}

	/**
	 * True unless the current id is at index 0; with [a, b, c], current a gives false and b or c
	 * gives true.
	 */
	@Override
	public boolean canGoToPreviousOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		final DupsOperationId currentOperationId = currentOperationId(ddmi);
		final List<DupsOperationId> managedOperationIds = ddmi.getOperationIds();

		if (managedOperationIds.indexOf(currentOperationId) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Mirror of goToNextOperation: moves the current id one place back after the checkState and
	 * saves the instance.
	 */
	@Override
	public void goToPreviousOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canGoToPreviousOperation(ddmi));
		final DupsOperationId currentOperationId = currentOperationId(ddmi);
		final List<DupsOperationId> managedOperationIds = ddmi.getOperationIds();

		ddmi.setCurrentOperationId(
				managedOperationIds.get(managedOperationIds.indexOf(currentOperationId) - 1));

		persistDirectDupsManagerInstance(ddmi);

	}

	/**
	 * Decided by the current operation itself, as are the other can* checks that read
	 * currentOperation.
	 */
	@Override
	public boolean canStartModify(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canStartModify();
	}

	/**
	 * Passes a suggestion id only for SUGGESTION_REVIEW operations; other types get null.
	 */
	@Override
	public void startModify(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canStartModify(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);
		// Resolved before the callback, so this runs an extra UM query for suggestion reviews and
		// fails outside the data location transaction if the operation's suggestion rows are
		// inconsistent.
		final SuggestionId suggestionId = currentOperationSuggestionIdOrNull(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.startModify(ddmi.getId().dataLocationName(), currentOperation, suggestionId);
		});
	}

	@Override
	public boolean canFinishModify(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canFinishModify();
	}

	@Override
	public void finishModify(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkState(canFinishModify(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.finishModify(ddmi.getId().dataLocationName(), currentOperation);
		});
	}

	@Override
	public boolean canRevert(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canRevert();
	}

	@Override
	public void revert(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkState(canRevert(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.revertOperation(ddmi.getId().dataLocationName(), currentOperation);
		});
	}

	@Override
	public boolean canAcceptSuggestion(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canAcceptSuggestion();
	}

	/**
	 * Requires the current operation to be a SUGGESTION_REVIEW, because
	 * currentOperationSuggestionId throws IllegalStateException for any other type; the optional
	 * target record id is passed through unchanged.
	 */
	@Override
	public void acceptSuggestion(
			final DirectDupsManagementInstance ddmi,
			final Optional<RecordID> optionalTargetRecordID)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkState(canAcceptSuggestion(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);
		final SuggestionId suggestionId = currentOperationSuggestionId(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.acceptSuggestionOperation(ddmi.getId().dataLocationName(), currentOperation, suggestionId,
					optionalTargetRecordID);
		});
	}

	@Override
	public boolean canRejectSuggestion(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		return currentOperation(ddmi).canRejectSuggestion();
	}

	/**
	 * Same pattern as acceptSuggestion without a target: the suggestion id is derived from the
	 * operation's UM rows before the callback.
	 */
	@Override
	public void rejectSuggestion(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkState(canRejectSuggestion(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);
		final SuggestionId suggestionId = currentOperationSuggestionId(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.rejectSuggestionOperation(ddmi.getId().dataLocationName(), currentOperation, suggestionId);
		});
	}

	@Override
	public boolean canConfirmOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		return currentOperation(ddmi).canConfirm();
	}

	/**
	 * Reads the data location name once and reuses it for both the callback key and the service
	 * call.
	 */
	@Override
	public void confirmOperation(
			DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canConfirmOperation(ddmi));
		final DupsOperation currentOperation = currentOperation(ddmi);
		final DataLocationName dataLocationName = ddmi.getId().dataLocationName();

		dataLocationTransactionSupport.doInTransaction(dataLocationName, transactionStatus -> {
			dupsOperationService.confirmOperation(dataLocationName, currentOperation);
		});
	}

	@Override
	public boolean canAddRecords(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canAddRecords();
	}

	/**
	 * Checks the instance and the set for null, then the can-add rule, before looking at the set's
	 * size.
	 */
	@Override
	public void addRecords(
			final DirectDupsManagementInstance ddmi,
			final Set<RecordID> recordIDs)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkNotNull(recordIDs);

		checkState(canAddRecords(ddmi));
		// An empty set returns after the checks, with no transaction and no service call.
		if (recordIDs.isEmpty()) {
			return;
		}

		final DupsOperation currentOperation = currentOperation(ddmi);
		checkState(currentOperation.canAddRecords());

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.addRecordsToOperation(ddmi.getId().dataLocationName(), currentOperation,
					recordIDs);
		});
	}

	@Override
	public boolean canRemoveOperation(
			DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		return currentOperation(ddmi).canRemoveOperation();
	}

	/**
	 * Deletes the current operation, drops its id from the instance, and either cancels the whole
	 * load when no ids remain or saves the instance.
	 */
	@Override
	public void removeOperation(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canRemoveOperation(ddmi));

		final DupsOperation currentOperation = currentOperation(ddmi);

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			// The index is read before the id is removed, because after removal it is used to tell
			// whether the removed id was the last one.
			final int position = ddmi.getOperationIds().indexOf(currentOperation.getId());
			dupsOperationService.removeOperation(ddmi.getId().dataLocationName(), currentOperation);
			ddmi.removeOperationId(currentOperation.getId());

			// Removing the only operation cancels the load and returns without saving the
			// instance.
			if (ddmi.getOperationIds().isEmpty()) {
				dupsManagementRepository.cancelLoad(ddmi);
				return;
			}

			// Position equal to the new size means the removed id was last: with [a, b, c] and
			// current c, position 2 equals the new size 2, so b becomes current.
			if (position == ddmi.getOperationIds().size()) {
				ddmi.setCurrentOperationId(ddmi.getOperationIds().get(ddmi.getOperationIds().size() - 1 ));
			}

			persistDirectDupsManagerInstance(ddmi);
		});

	}

	@Override
	public boolean canModify(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		return currentOperation(ddmi).canModify();
	}

	/**
	 * Moves the given master records into an existing golden record by passing it as Optional.of
	 * to moveMasterRecords.
	 */
	@Override
	public void moveMastersToGolden(
			final DirectDupsManagementInstance ddmi,
			final Set<RecordID> masterRecordIDs,
			final RecordID targetGoldenRecordID)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkNotNull(masterRecordIDs);
		checkNotNull(targetGoldenRecordID);
		checkState(canModify(ddmi));

		final DupsOperation currentOperation = currentOperation(ddmi);
		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.moveMasterRecords(ddmi.getId().dataLocationName(), currentOperation,
					masterRecordIDs, Optional.of(targetGoldenRecordID));
		});

	}

	/**
	 * Same service call as moveMastersToGolden but with Optional.empty() as the target, which is
	 * how a new golden record is requested.
	 */
	@Override
	public void moveMastersToNewGolden(
			final DirectDupsManagementInstance ddmi,
			final Set<RecordID> masterRecordIDs)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkNotNull(masterRecordIDs);
		checkState(canModify(ddmi));

		final DupsOperation currentOperation = currentOperation(ddmi);
		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.moveMasterRecords(ddmi.getId().dataLocationName(), currentOperation,
					masterRecordIDs, Optional.empty());
		});
	}

	/**
	 * Merges the given golden records into targetGolgenRecordID through the service, guarded by
	 * the same canModify rule as the move methods.
	 */
	@Override
	public void mergeGolden(
			final DirectDupsManagementInstance ddmi,
			final Set<RecordID> goldenRecordIDs,
			final RecordID targetGolgenRecordID)
					throws NoCurrentOperationException {

		checkNotNull(ddmi);
		checkNotNull(goldenRecordIDs);
		checkNotNull(targetGolgenRecordID);
		checkState(canModify(ddmi));

		final DupsOperation currentOperation = currentOperation(ddmi);
		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), transactionStatus -> {
			dupsOperationService.mergeGoldenRecords(ddmi.getId().dataLocationName(), currentOperation,
					goldenRecordIDs, targetGolgenRecordID);
		});
	}

	/**
	 * Discarding is always allowed once the instance is not null.
	 */
	@Override
	public boolean canDiscard(
			final DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);
		return true;
	}

	/**
	 * Cancels the load through the repository directly, without a data location callback and
	 * without checking operation state.
	 */
	@Override
	public void discard(
			final DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);
		dupsManagementRepository.cancelLoad(ddmi);
	}

	/**
	 * Loads every managed operation; merge-or-split operations never block finishing, because
	 * finish closes them itself. Any other operation blocks while IN_PROGRESS, and, when the
	 * instance requires all done on finish, while its status is not done.
	 */
	@Override
	public boolean canFinish(
			final DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);

		for (final DupsOperationId operationId : ddmi.getOperationIds()) {
			final DupsOperation dupsOperation = dupsOperationRepository.findDupsOperation(ddmi.getId().dataLocationName(), operationId);
			// A managed id with no stored operation fails with IllegalStateException instead of
			// returning false.
			checkState(dupsOperation != null, "Unable to find operation for id %s", operationId);

			/*
			 * MERGE_OR_SPLIT operations are excluded from these checks; they are finished by finish()
			 */
			if (dupsOperation.getType() != DupsOperation.OperationType.MERGE_OR_SPLIT) {
				if (dupsOperation.getStatus() == DupsOperation.OperationStatus.IN_PROGRESS) {
					return false;
				}
			}

			if (dupsOperation.getType() != DupsOperation.OperationType.MERGE_OR_SPLIT) {
				if (ddmi.isAllDoneRequiredOnFinish() && dupsOperation.getStatus().isDone() == false) {
					return false;
				}
			}

		}
		// Reached also when the instance has no operation ids, so an empty list can always finish.
		return true;
	}

	/**
	 * Inside one data location callback, finishes modification of each merge-or-split operation
	 * and then submits the load, so submission follows those finishes.
	 */
	@Override
	public void finish(
			final DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);
		checkState(canFinish(ddmi));

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), dlocTxStatus -> {
			for (final DupsOperationId operationId : ddmi.getOperationIds()) {
				final DupsOperation dupsOperation =
						dupsOperationRepository.findDupsOperation(ddmi.getId().dataLocationName(), operationId);
				checkState(dupsOperation != null, "Unable to find operation for id %s", operationId);

				// Finish all MERGE_OR_SPLIT operations
				if (dupsOperation.getType() == DupsOperation.OperationType.MERGE_OR_SPLIT) {
					dupsOperationService.finishModify(ddmi.getId().dataLocationName(), dupsOperation);
				}
			}
			dupsManagementRepository.submitLoad(ddmi);
		});
	}

	/**
	 * Besides canModify, requires golden editing to be enabled and no stepper to be attached yet;
	 * once startEditGoldenRecord has set a stepper id, this returns false.
	 */
	@Override
	public boolean canStartEditGoldenRecord(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		return canModify(ddmi) && ddmi.isEditGoldenEnabled() &&
				(ddmi.getStepperInstanceId() == null);
	}

	/**
	 * Runs a repository callback nested inside a data location callback: creates a stepper
	 * instance for this load and definition, records its id on the instance, saves the instance,
	 * then starts the stepper on the chosen golden record.
	 */
	@Override
	public void startEditGoldenRecord(
			final DirectDupsManagementInstance ddmi,
			final RecordID goldenRecordId)
					throws NoCurrentOperationException {
		checkNotNull(ddmi);
		checkState(canStartEditGoldenRecord(ddmi));

		dataLocationTransactionSupport.doInTransaction(ddmi.getId().dataLocationName(), dlocTxStatus -> {
			repositoryTransactionSupport.doInTransaction(repoTxStatus -> {
				final DupsStepperInstance ddsi = dupsStepperInstanceRepository.createDirectDupsStepperInstance(
						ddmi.getId().dataLocationName(), ddmi.getId().applicationName(), ddmi.getId().loadId(),
						ddmi.getDefinition());

				// The stepper id is stored and saved before the stepper starts, which is what
				// makes canStartEditGoldenRecord refuse a second edit.
				ddmi.setStepperInstanceId(ddsi.getId());
				dupsManagementRepository.updateDupsManagement(ddmi);

				final StepperStartConfig startConfig = stepperStartConfigProvider.forDupsManagement(ddmi.getId().dataLocationName(),
						ddmi.getDefinition().getEntityName(),
						goldenRecordId);

				dupsStepperProcessor.startStepper(ddsi, startConfig);
			});
		});

	}

	/**
	 * Turns an absent current id into NoCurrentOperationException, the checked exception the
	 * public methods declare.
	 */
	@Nonnull
	private DupsOperationId currentOperationId(
			final DirectDupsManagementInstance ddmi) throws NoCurrentOperationException {
		if (!ddmi.getCurrentOperationId().isPresent()) {
			throw new NoCurrentOperationException("Dups management instance has no current operation");
		}
		return ddmi.getCurrentOperationId().get();
	}

	/**
	 * Looks the operation up anew on every call, so consecutive can* and action calls each read
	 * the stored state; a missing record is reported as NoCurrentOperationException.
	 */
	private DupsOperation currentOperation(
			final DirectDupsManagementInstance ddmi) throws NoCurrentOperationException {
		final DupsOperationId operationId = currentOperationId(ddmi);

		final DupsOperation operation = dupsOperationRepository.findDupsOperation(ddmi.getId().dataLocationName(),	operationId);
		if (operation == null) {
			throw new NoCurrentOperationException("Unable to find current operation (id: " + operationId + ")");
		}
		return operation;
	}

	/**
	 * Selects SuggestedMergeID from golden records matching the caller's condition, sort and
	 * limit, creates one review operation per distinct suggestion id, and stops at
	 * maxNumberOfOperations.
	 */
	private List<DupsOperationId> createSuggestionReviewOperations(
			final DataAccessContext dataAccessContext,
			final LoadId loadId,
			final ConditionalRecordIDList goldenRecords,
			final long maxNumberOfOperations,
			final String performer) {

		final QueryContext context = QueryContext.create(dataAccessContext);

		List<DataRow> dataRows = dataQueryService.queryForList(context,
			ExpressionSet.from("SuggestedMergeID"),
			FilterCondition.and(
					goldenRecords.getFilterCondition(),
					FilterCondition.from("SuggestedMergeID is not null")),
			goldenRecords.getSortCriteria(),
			0L,
			goldenRecords.getLimit());

		// Several golden records can carry the same suggestion id; the set keeps one operation per
		// suggestion. Rows with ids 7, 7, 9, 12 and a maximum of 2 yield operations for 7 and 9.
		final Set<SuggestionId> alreadyProcessed = new HashSet<>();
		final List<DupsOperationId> operationIds = new LinkedList<>();
		for (final DataRow dataRow : dataRows) {
			final BigDecimal suggestedMergeIdAttribute =
					(BigDecimal) dataRow.dataMap().get("SuggestedMergeID");
			// This should not happen since we filter non null attributes.
			checkNotNull(suggestedMergeIdAttribute, "should not be null since request is filtered with this constraint");

			final SuggestionId suggestionId = new SuggestionId(suggestedMergeIdAttribute.longValue());
			if (alreadyProcessed.contains(suggestionId)) {
				continue;
			}

			alreadyProcessed.add(suggestionId);
			DupsOperation operation = dupsOperationService.createReviewSuggestionOperation(dataAccessContext.getDloc(), loadId, dataAccessContext.getEntity(),
					suggestionId, performer);
			operationIds.add(operation.getId());

			// The limit is tested after the add, so a maximum of 0 or less still creates one
			// operation when any row exists: size 1 is already at least 0.
			if (operationIds.size() >= maxNumberOfOperations) {
				break;
			}
		}

		return operationIds;
	}

	/**
	 * Creates a single operation covering all the requested golden records and starts its
	 * modification at once with no suggestion id; canFinish skips such operations and finish
	 * finishes them.
	 */
	private List<DupsOperationId> createMergeOrSplitOperation(
			final DataAccessContext dataAccessContext,
			final LoadId loadId,
			final ConditionalRecordIDList goldenRecords,
			final String performer) {

		final DupsOperation mergeOrSplitOperation = dupsOperationService.createMergeOrSplitOperation(
				dataAccessContext.getDloc(), loadId, dataAccessContext.getEntity(), goldenRecords, performer);

		dupsOperationService.startModify(dataAccessContext.getDloc(), mergeOrSplitOperation, null);

		return Collections.singletonList(mergeOrSplitOperation.getId());

	}

	/**
	 * Creates one review-and-confirm operation per golden record that matches the caller's
	 * condition and is not confirmed, in the caller's sort order, up to maxNumberOfOperations.
	 */
	private List<DupsOperationId> createReviewAndConfirmOperations(
			final DataAccessContext dataAccessContext,
			final LoadId loadId,
			final ConditionalRecordIDList goldenRecords,
			final long maxNumberOfOperations,
			final String performer) {
		final QueryContext context = QueryContext.create(dataAccessContext);

		// No expressions are selected because only each row's record id is used.
		final List<DataRow> dataRows = dataQueryService.queryForList(context, ExpressionSet.EMPTY_EXPRESSION_SET,
				FilterCondition.and(
						goldenRecords.getFilterCondition(),
						FilterCondition.from("IsConfirmed <> '1'")),
				goldenRecords.getSortCriteria(),
				0L,
				goldenRecords.getLimit());

		final List<DupsOperationId> operationIds = new LinkedList<>();
		for (final DataRow dataRow : dataRows) {

			DupsOperation operation = dupsOperationService.createReviewAndConfirmOperation(
					dataAccessContext.getDloc(),
					loadId, dataAccessContext.getEntity(),
					dataRow.recordID(),
					performer);

			operationIds.add(operation.getId());
			// Same limit rule as for suggestion reviews: checked after adding, so at least one
			// operation is created when any row matches.
			if (operationIds.size() >= maxNumberOfOperations) {
				break;
			}
		}

		return operationIds;
	}

	/**
	 * Gives null for operation types other than SUGGESTION_REVIEW, so startModify can be called on
	 * any operation type.
	 */
	@Nullable
	private SuggestionId currentOperationSuggestionIdOrNull(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		final DupsOperation currentOperation = currentOperation(ddmi);
		if (currentOperation.getType() == OperationType.SUGGESTION_REVIEW) {
			return currentOperationSuggestionId(ddmi);
		}
		return null;
	}

	/**
	 * Reads the UM view of the instance's load for rows linked to the current operation and takes
	 * their SuggestedMergeID; it needs at least one row, and every row must carry the same value.
	 */
	private SuggestionId currentOperationSuggestionId(
			final DirectDupsManagementInstance ddmi)
					throws NoCurrentOperationException {
		final DupsOperation currentOperation = currentOperation(ddmi);

		checkState(currentOperation.getType() == OperationType.SUGGESTION_REVIEW,
				"Cannot get suggestionId (operation is not a suggestion review)");

		final QueryContext context = QueryContext.create(
				DataAccessContext.getContext(ddmi.getId().dataLocationName(),
						currentOperation.getEntityName(), DataAccessViewType.UM), ddmi.getId().loadId());
		// The operation id is bound as a named long parameter rather than joined into the
		// condition text.
		final FilterCondition filterCondition = FilterCondition.from("DupsOperationID = :DupsOperationID",
				ImmutableMap.of("DupsOperationID", TypedData.createLong(currentOperation.getId().longValue())));
		final ExpressionSet expressions = ExpressionSet.from("SuggestedMergeID");
		// Uses offset 0 and Integer.MAX_VALUE so that all rows of the operation are compared in
		// the loop below.
		final List<DataRow> dataRows = dataQueryService.queryForList(context, expressions,
				filterCondition, SortCriteria.EMPTY_SORT_CRITERIA, 0L, Integer.MAX_VALUE);

		checkState(!dataRows.isEmpty(), "Cannot get suggestion id (no datarows)");

		checkNotNull(dataRows.get(0).dataMap().get("SuggestedMergeID"));

		final Number suggestionId = checkNotNull(
				(Number) dataRows.get(0).dataMap().get("SuggestedMergeID"),"Cannot find %s attribute from UM", "SuggestedMergeID");
		// The first row is compared with itself too; any row holding a different value fails with
		// IllegalStateException naming both values.
		for (DataRow dataRow : dataRows) {
			checkState(suggestionId.equals(dataRow.dataMap().get("SuggestedMergeID")),
					"Corrupted operation: multiple suggestion id found (%s and %s)",
					suggestionId, dataRow.dataMap().get("SuggestedMergeID"));
		}

		return new SuggestionId(suggestionId.longValue());
	}

	/**
	 * Saves the instance in its own repository callback; the navigation methods and
	 * removeOperation call it after changing the current id or the id list.
	 */
	private void persistDirectDupsManagerInstance(
			final DirectDupsManagementInstance ddmi) {

		repositoryTransactionSupport.doInTransaction(transactionStatus -> {
			dupsManagementRepository.updateDupsManagement(ddmi);
		});
	}

}
