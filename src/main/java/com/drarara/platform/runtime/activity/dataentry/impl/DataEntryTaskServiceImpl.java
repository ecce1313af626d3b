/*
 * Exposes the data-entry operations of a human task: creating and loading data-entry rows,
 * importing rows from a tabular source, checking rows out, validating, enriching, merging
 * concurrent changes, building reference-picker filters and applying mass updates. Most public
 * actions start with assertBeforeAction, which reloads the activity task from its UUID. The
 * reloaded task then supplies the load ID and the workflow's data-entry publisher code, which go
 * with the edition's branch number to InternalDataEntryService, DataEntryCheckoutService and the
 * other collaborators. All collaborators are final fields set once in the constructor. Mass update
 * and merge are built by chaining the public read, enrich, validate and persist methods, so each
 * of those steps repeats the task check.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.tableexp.csv.MalformedCSVFieldException;
import com.drarara.commons.util.tableexp.csv.MalformedCSVRowException;
import com.drarara.commons.util.time.Duration;
import com.drarara.commons.validation.Severity;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.data.impl.DataRowImplUtil;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.dataaccess.ReferencePickerFilterAttributeProvider;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.InvalidSemQLQueryException;
import com.drarara.platform.data.core.datamgr.PrePersistValidationException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.IImportResult;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.ImportRowID;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateDataRows;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateReport;
import com.drarara.platform.runtime.activity.dataentry.UnsupportedReParentageException;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.enricher.DataEnricherService;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.i18n.Messages;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.security.PermissionDeniedException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implémentation de {@link IDataEntryTaskService}
 * 
 */
public class DataEntryTaskServiceImpl implements IDataEntryTaskService {

	// Logger
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Creates, loads, persists, removes and upserts data-entry rows; most row-level actions here
	 * end in a call to it, usually with the task's load ID and publisher code.
	 */
	private final InternalDataEntryService internalDataEntryService;

	/**
	 * Held as the concrete implementation because the constructor casts the given IDataManager, so
	 * any other implementation fails there with a ClassCastException.
	 */
	private final DataManagerImpl dataManager;
	/**
	 * Only its branch number is read, and only when new data-entry rows are created.
	 */
	private final DataEditionID dataEditionFullID;
	private final DataValidationService dataValidationService;
	/**
	 * Read for the database timestamp that stamps an import, and handed to every checkout service
	 * built here.
	 */
	private final DataSource dataLocationDataSource;

	private final IExtendedRuntimeModelsProvider modelProvider;

	private final DataEntryDBService dataEntryDBService;

	/**
	 * Not used directly; it is passed to each DataEntryCheckoutService created by checkout,
	 * checkoutFromIds and reCheckout.
	 */
	private final ThreadSafeInterpreter threadSafeInterpreter;
	/**
	 * Answers concurrent-change queries by activity UUID and records rows as merged.
	 */
	private final IDataEntryConcurrentChangeService dataEntryConcurrentChangeService;

	private final DataEnricherService dataEnricherService;
	private final ActivityHelper activityHelper;
	private final DataSecurityContextProvider dataSecurityContextProvider;
	private final IFunctionProvider functionProvider;

	/**
	 * Parses the select expressions of a mass update so their validity and type can be checked
	 * before grouping.
	 */
	private final IDataAccessParser dataAccessParser;

	/**
	 * Every argument is checked with assertArgumentNotNull before it is stored, so a null
	 * collaborator fails at construction rather than at first use.
	 */
	public DataEntryTaskServiceImpl(IExtendedRuntimeModelsProvider pModelProvider,
									DataSecurityContextProvider pDataSecurityContext,
									DataSource pDataLocationDataSource,
									DataEntryDBService pDataEntryDBService,
									DataValidationService pDataValidationService,
									InternalDataEntryService pInternalDataEntryService,
									IFunctionProvider pFunctionProvider,
									IDataManager pDataManager,
									ActivityHelper pActivityHelper,
									DataEditionID pDataEditionFullID,
									ThreadSafeInterpreter pThreadSafeInterpreter,
									DataEnricherService pDataEnricherService,
									IDataEntryConcurrentChangeService pDataEntryConcurrentChangeService,
									IDataAccessParser pDataAccessParser) {
		dataSecurityContextProvider = (DataSecurityContextProvider) Assert.assertArgumentNotNull(pDataSecurityContext);
		dataManager = (DataManagerImpl) Assert.assertArgumentNotNull(pDataManager);
		dataEditionFullID = (DataEditionID) Assert.assertArgumentNotNull(pDataEditionFullID);
		modelProvider = (IExtendedRuntimeModelsProvider) Assert.assertArgumentNotNull(pModelProvider);
		dataLocationDataSource = (DataSource) Assert.assertArgumentNotNull(pDataLocationDataSource);
		dataEntryDBService = (DataEntryDBService) Assert.assertArgumentNotNull(pDataEntryDBService);
		threadSafeInterpreter = (ThreadSafeInterpreter) Assert.assertArgumentNotNull(pThreadSafeInterpreter);
		functionProvider = (IFunctionProvider) Assert.assertArgumentNotNull(pFunctionProvider);
		activityHelper = (ActivityHelper) Assert.assertArgumentNotNull(pActivityHelper);
		dataValidationService = (DataValidationService) Assert.assertArgumentNotNull(pDataValidationService);
		dataEnricherService = (DataEnricherService) Assert.assertArgumentNotNull(pDataEnricherService);
		internalDataEntryService = (InternalDataEntryService) Assert.assertArgumentNotNull(pInternalDataEntryService);
		dataEntryConcurrentChangeService =
				(IDataEntryConcurrentChangeService) Assert.assertArgumentNotNull(pDataEntryConcurrentChangeService);
		dataAccessParser = (IDataAccessParser) Assert.assertArgumentNotNull(pDataAccessParser);
	}

	/**
	 * Casts the task's human workflow; a task that does not belong to a data-entry workflow raises
	 * a ClassCastException here.
	 */
	private IDataEntryWorkflow wflow(final IActivityTask pTask) {

		return (IDataEntryWorkflow) pTask.getHumanWorkflow();
	}

	/**
	 * @param pTask
	 * @return la tâche top-down en cours
	 */
	private IDETask deTask(final IActivityTask pTask) {

		// Same assumption as wflow: the human task must be an IDETask for the cast to hold.
		return (IDETask) pTask.getHumanTask();
	}

	/**
	 * Convenience form with no initial references; it passes an empty map, so the reference loop
	 * of the three-argument form does nothing.
	 */
	@Override
	public IDataEntryDataRow createRootDataRow(UUID pActivityTaskUUID, IBusinessObject pBusinessObject) {

		return createRootDataRow(pActivityTaskUUID, pBusinessObject, Collections.<IReference, EntityRowID>emptyMap());
	}

	/**
	 * Creates a new row for the business object's root entity, then fills each requested reference
	 * by resolving the given row ID to a row of the referenced entity's data-entry lookup view.
	 */
	@Override
	public IDataEntryDataRow createRootDataRow(final UUID pActivityTaskUUID,
											   final IBusinessObject pBusinessObject,
											   final Map<IReference, EntityRowID> references) {

		// Reloading the task first makes a null or no longer valid task fail before any row is
		// built.
		final IActivityTask reloaded = assertBeforeAction(pActivityTaskUUID);
		// The new row is tied to the edition branch, the task's load ID and the code of the
		// workflow's data-entry publisher.
		final IDataEntryDataRow dataRow =
				internalDataEntryService.createDataEntryDataRow(pBusinessObject.getRootBOEntity().getEntity(),
																dataEditionFullID.getBranchNumber(),
																loadID(reloaded),
																wflow(reloaded).getDataEntryPublisher().getCode());


		// Each entry maps a reference to the ID of the row it should point to; whatever view that
		// ID comes from, the reference is set from the lookup view, so the ID is rebuilt in that
		// view's terms.
		for (final Map.Entry<IReference, EntityRowID> ref : references.entrySet()) {
			final IReference reference = ref.getKey();
			final EntityRowID rowID = ref.getValue();
			final IView sdlView = modelProvider.getDataAccessModel().getDataEntryLookupView(rowID.getEntity());
			EntityRowID sdlRowID = null;
			// Fuzzy-matched entities are identified in the lookup view by publisher ID plus source
			// ID; other entities only by source ID, with a null publisher.
			if (rowID.getEntity().isFuzzy()) {
				// A row ID from a "GD" view is read for its golden ID, so the publisher and source
				// IDs have to be found through the master view.
				if ("GD".equals(rowID.getView().getViewType())) {
					final IView masterView = this.modelProvider.getDataAccessModel().getMasterView(rowID.getEntity());
					final Query query = new Query(masterView);
					query.setCondition(AttributeNames.goldenIdName(masterView) + " = :ID");
					query.addBinding("ID", rowID.getIDAttributeValue(AttributeNames.goldenIdName(rowID.getView())));
					// Every master row whose golden ID equals the given one is fetched; an empty
					// result means there is nothing to point to and the call fails with
					// IllegalArgumentException.
					final List<IDataRow> masterRows = this.dataManager.getAllRows(query);
					if (masterRows.isEmpty()) {
						throw new IllegalArgumentException(
								"Unable to set reference for [" + reference + "] [" + rowID + "]");
					}
					// Only the first master row supplies the IDs; any further master rows sharing
					// the golden ID are ignored.
					final EntityRowID masterRowID = ((IEntityDataRow) masterRows.get(0)).getRowID();
					// The master row's publisher and source IDs become the lookup row ID; e.g. a
					// master row with publisher P1 and source ID 42 yields the lookup ID (P1, 42).
					sdlRowID = EntityRowID.createSourceRowID(
							sdlView, (String) masterRowID.getIDAttributeValue(AttributeNames.publisherIdName(sdlView)),
							masterRowID.getIDAttributeValue(AttributeNames.sourceIdName(sdlView)));

				} else {
					// Any other view type of a fuzzy entity must already carry publisher and
					// source ID attributes under the lookup view's names.
					sdlRowID = EntityRowID.createSourceRowID(
							sdlView, (String) rowID.getIDAttributeValue(AttributeNames.publisherIdName(sdlView)),
							rowID.getIDAttributeValue(AttributeNames.sourceIdName(sdlView)));
				}
			} else {
				// Non-fuzzy entities need only the source ID.
				sdlRowID = EntityRowID.createSourceRowID(
						sdlView, null, rowID.getIDAttributeValue(AttributeNames.sourceIdName(sdlView)));
			}
			// The reference is set by its role name with the lookup row loaded through
			// dataManager.getById, one load per reference.
			dataRow.setReference(reference.getToRoleName(), dataManager.getById(sdlRowID));
		}
		return dataRow;
	}

	private long loadID(IActivityTask pTask) {

		return pTask.getLoadID();
	}

	/**
	 * Creates a child row for the transition's target entity and links it to the given parent
	 * through the many-to-one node that matches the transition's reference.
	 */
	@Override
	public IDataEntryDataRow createDataRow(UUID pActivityTaskUUID, IBOTransition pBOTransition, IEntityDataRow pIntoParent) {

		final IActivityTask reloadedTask = assertBeforeAction(pActivityTaskUUID);

		// The null check runs after the task reload, so an invalid task is reported before null
		// arguments.
		if (pBOTransition == null || pIntoParent == null) {
			throw new IllegalArgumentException("BoTransition and parentDataRow must not be null");
		}

		// Same branch, load ID and publisher code as for root rows.
		IDataEntryDataRow newDataRow =
				internalDataEntryService.createDataEntryDataRow(pBOTransition.getTargetBOEntity().getEntity(),
																dataEditionFullID.getBranchNumber(),
																loadID(reloadedTask),
																wflow(reloadedTask).getDataEntryPublisher().getCode());


		// Fails with a RuntimeException when the new row's view has no many-to-one node for the
		// transition's reference.
		final IManyToOneNode node = getNavNode(newDataRow.getView(), pBOTransition.getReference());
		// Query the ID
		final IView view = pIntoParent.getView();
		final List<String> selectExprs = new ArrayList<>();
		selectExprs.add(AttributeNames.publisherIdName(view));
		selectExprs.add(AttributeNames.sourceIdName(view));
		// The parent may have been loaded without its ID attributes, so publisher ID and source ID
		// are added to its select expressions; the row returned here, not the original argument,
		// is the one linked.
		pIntoParent = QueryUtil.ensureSelectExpressions(pIntoParent, selectExprs, dataManager);
		newDataRow.setReference(node, pIntoParent);
		return newDataRow;
	}

	/**
	 * Creates an unlinked row for any entity, with the same branch, load ID and publisher code as
	 * the other create methods.
	 */
	public IDataEntryDataRow createDataRow(UUID pTaskUUID, IEntity pEntity) {
		final IActivityTask reloadedTask = assertBeforeAction(pTaskUUID);

		IDataEntryDataRow newDataRow =
				internalDataEntryService.createDataEntryDataRow(pEntity,
																dataEditionFullID.getBranchNumber(),
																loadID(reloadedTask),
																wflow(reloadedTask).getDataEntryPublisher().getCode());
		return newDataRow;
	}

	/**
	 * Only builds the target description; no task check and no data access happen here.
	 */
	@Override
	public IImportTarget createImportTarget(final IDataAccessContext pDataAccessContext,
											final IBusinessObjectView pBOView,
											final IBOTransition pTransition) {

		final IImportTarget importTarget = new ImportTargetImpl(pDataAccessContext, pBOView, pTransition);
		return importTarget;

	}


	/**
	 * Reads the source row by row into the target entity, upserting each valid row and collecting
	 * per-row messages in the result, so a bad row does not stop the import; a
	 * CorruptedImportSourceException ends it early with a failed result.
	 */
	@Override
	public IImportResult importRows(final UUID pTaskUUID,
									final IImportSource pImportSource,
									final IImportTarget pImportTarget,
									final ImportDataRowsProperties pMappings,
									final IEntityDataRow pParentDataRow,
									final ISemProgressMonitor pMonitor) {

		final IActivityTask task = assertBeforeAction(pTaskUUID);
		final ImportResultImpl importResult = new ImportResultImpl();

		try {
			// The count includes the header line when there is one, so the loop runs from startRow
			// up to but not including this count.
			long rowCount = pImportSource.computeNbRows();
			// With a header, logical row 0 is skipped; e.g. a source of 11 rows with a header
			// processes rows 1 to 10.
			int startRow = 0;
			if (pMappings.isUseHeader()) {
				startRow = 1;
			}
			// The job size is the full row count, header included, cast to int.
			pMonitor.beginJob(Messages.getString("ImportDataRows_ProcessData", pMonitor.getLocale()), (int) rowCount);
			long startTime = System.currentTimeMillis();
			// When the source ID is to be read from a column, that column must be mapped, and this
			// is checked before any row is read.
			if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.SELECT_COLUMN && !pMappings.isMapped(
					pImportTarget.getSourceID())) {
				throw new InvalidDataAccessAPIUsageException("IDOption = SELECT_COLUMN but ID attribute (" + pImportTarget.getSourceID() + ") is not mapped");
			}


			// Generating a new source ID for each row is accepted only when the target supports ID
			// generation.
			if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.ALL_NEW
				& !pImportTarget.isSourceIDGenerationSupported()) {
				throw new InvalidDataAccessAPIUsageException("Cannot use IDOption " +
															 pMappings.getIDOptionSelected() +
															 " when IImportTarget does not support id generation");
			}
			// Built once before the loop: for each target expression the mapping covers, its
			// single column index, its logical type and whether it is the source ID; rows then
			// read values from this map only.
			Map<String, MappedExpressionInfo> mappedExpression = new HashMap<>();
			for (String expression : pImportTarget.getPossibleExpressionsList(pMappings.getIDOptionSelected())) {
				// we only provide mappings !
				if (pMappings.isMapped(expression)) {
					// ensure only one column
					if (pMappings.getSourceColIndex(expression).size() == 1) {
						Integer mappingColumnIndex = (Integer) pMappings.getSourceColIndex(expression).iterator().next();
						LogicalDataType logicalTypeSource =
								pImportTarget.getLogicalType(expression, pMappings.getIDOptionSelected());
						boolean isSourceID = expression.equals(pImportTarget.getSourceID());
						mappedExpression.put(expression,
											 new MappedExpressionInfo(logicalTypeSource,
																	  mappingColumnIndex,
																	  isSourceID));
					} else {
						throw new InvalidDataAccessAPIUsageException(MessageFormat.format("More than one column ({0}) are mapped for expression {1}",
																						  pMappings.getSourceColIndex(expression).toString(),
																						  expression));
					}
				}
			}

			// Récupération de la date de transaction d'import
			Date importTxDate =
					SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(DBMeta.getDialect(dataLocationDataSource)
																			   .getTimeStamp(dataLocationDataSource));
			// Starts at 1 because it divides the elapsed time for the average duration; it counts
			// the rows handled so far including the current one.
			int processedRowCount = 1;
			for (int rowIndex = startRow; rowIndex < rowCount; rowIndex++) {
				ImportRowID currentRowID = new ImportRowID(rowIndex);
				// Every row receives the database timestamp read once above, so all rows of one
				// import share the same transaction date.
				processRow(pImportTarget,
						   pImportSource,
						   pMappings,
						   mappedExpression,
						   pParentDataRow,
						   currentRowID,
						   importResult,
						   pMonitor,
						   task,
						   importTxDate);
				// Every 20th logical row logs the average time per row and updates the monitor
				// message; e.g. with a header, row 20 is the 20th row handled, so the average is
				// elapsed time / 20.
				if (rowIndex % 20 == 0) {
					Duration averageDuration =
							Duration.fromMilliseconds((System.currentTimeMillis() - startTime) / processedRowCount);
					IDataManager.LOGGER.trace(rowIndex + "/" + rowCount + " average duration: " +
											  averageDuration.toString());
					pMonitor.task(Messages.getString("ImportDataRows_ProgressMessage",
													 pMonitor.getLocale(),
													 rowIndex,
													 rowCount));
				}
				// Counters and progress advance for every row, including rows that ended with an
				// error message, so the processed count is the number of rows attempted.
				processedRowCount++;
				importResult.incProcessedRow();
				pMonitor.worked(1);
			}
			pMonitor.done();
			return importResult;
		} catch (CorruptedImportSourceException cise) {
			// A corrupted source ends the import: the error is logged and the result comes back in
			// a failed state with a message chosen by the cause, instead of the exception being
			// thrown.
			IDataManager.LOGGER.error(ExceptionUtil.getFriendlyMessage(cise, Locale.getDefault()));
			Throwable cause = cise.getCause();
			String message = null;
			// CSV parsing causes give a localized message naming the row index of the bad field or
			// row; any other cause falls back to the exception's own message.
			if (cause instanceof MalformedCSVFieldException) {
				MalformedCSVFieldException e = (MalformedCSVFieldException) cause;
				message = Messages.getString("ImportDataRows_UnexpectedCharError",
											 pMonitor.getLocale(),
											 e.getPosition().getRowIndex(),
											 e.getMessage());
			} else if (cause instanceof MalformedCSVRowException) {
				MalformedCSVRowException e = (MalformedCSVRowException) cause;
				message = Messages.getString("ImportDataRows_MalformedCSVRowError",
											 pMonitor.getLocale(),
											 e.getPosition().getRowIndex(),
											 e.getMessage());
			} else {
				message = cise.getMessage();
			}
			// The result still holds the counts and messages of rows handled before the failure.
			importResult.setFailState(message);
			return importResult;
		}
	}


	/**
	 * Handles one logical row in a fixed order: source ID, parent reference, mapped values,
	 * empty-line check, then upsert. Each failing step adds a message to the report and returns,
	 * so later steps never see a half-built row.
	 */
	private void processRow(IImportTarget pImportTarget,
							IImportSource pImportSource,
							ImportDataRowsProperties pMappings,
							Map<String, MappedExpressionInfo> pMappedExpression,
							IEntityDataRow pParentDataRow,
							ImportRowID currentRowID,
							ImportResultImpl importResult,
							ISemProgressMonitor pMonitor,
							IActivityTask task,
							Date importTxDate) throws CorruptedImportSourceException {

		// The data-entry view is resolved again for each row from the target's entity.
		final IView dataEntryView =
				modelProvider.getDataAccessModel().getDataEntryView(pImportTarget.getBOEntity().getEntity());
		// Collects expression name to value for the upsert; each step below adds to it.
		Map<String, Object> mappedValues = new HashMap<>();
		// first, get the sourceID
		if (!processSourceID(pImportTarget.getSourceID(),
							 pImportSource,
							 pImportTarget,
							 pMappings,
							 pMappedExpression,
							 currentRowID,
							 mappedValues,
							 importResult,
							 pMonitor.getLocale())) {
			return;
		}

		// set the reference

		if (pImportTarget.getTransition() != null) {

			// With a transition, the values pointing to the parent row are computed from the
			// parent's entity, view and values; a null parent row passes null for all three.
			final Map<String, Object> toChange = DataRowImplUtil.setReferenceUtil(dataEntryView,
																				  dataEntryView.getManyToOneNode(
																						  pImportTarget.getTransition()
																									   .getReference()
																									   .getForeignAttribute()
																									   .getName()),
																				  pParentDataRow == null
																						  ? null :
																						  pParentDataRow.getEntity(),
																				  pParentDataRow == null
																						  ? null :
																						  pParentDataRow.getView(),
																				  pParentDataRow == null
																						  ? null :
																						  pParentDataRow.valueMap());


			// These values go in before the column values, so a mapped column with the same key
			// would overwrite them.
			mappedValues.putAll(toChange);
		}

		// now process mapped values
		if (!processMappedValues(pImportSource,
								 pImportTarget,
								 pMappings,
								 pMappedExpression,
								 importResult,
								 currentRowID,
								 mappedValues)) {
			return;
		}

		// check if all map values are null
		if (containsOnlyNullValues(mappedValues)) {
			// A row whose collected values are all null, reference values and source ID included,
			// is reported as an empty line and not upserted.
			final ImportDataValidationMessage validationMessage = new ImportDataValidationMessage(currentRowID,
																								  Severity.ERROR,
																								  "ImportDataRows_EmptyLine",
																								  currentRowID.getLogicalRowIndex());
			importResult.addMessageToReport(currentRowID.getLogicalRowIndex(), validationMessage);
			return;
		}
		// finally we can perform upsert

		try {
			// Upserts with an implicit checkout, stamped with the import transaction date, and
			// records the change in the result's change set.
			internalDataEntryService.upsertDataRowWithImplicitCheckout(dataEntryView.getEntity(),
																	   task,
																	   mappedValues,
																	   importTxDate,
																	   importResult.getChangeSet());
			// Only a row that reaches here without an exception counts as successful.
			importResult.incSuccessfulRows();
		} catch (final PrePersistValidationException de) {
			// Each data problem of the failed pre-persist validation becomes its own error message
			// on this row, labelled through the logical and data-access models.
			final DataProblemLabelProvider prepersitErrorLabelProvider =
					new DataProblemLabelProvider(modelProvider.getLogicalModel(),
												 modelProvider.getDataAccessModel(),
												 dataManager);
			for (DataProblem msg : de.getValidationReport().getDataProblems()) {
				importResult.addMessageToReport(currentRowID.getLogicalRowIndex(),
												new ImportDataValidationMessage(currentRowID,
																				Severity.ERROR,
																				"ImportDataRows_PrePersistError",
																				prepersitErrorLabelProvider.getLocalizedMessage(
																						msg)));
			}
			return;
		} catch (NoSuchRowToUpdateException e) {
			// A missing row to update is reported on this row without logging, unlike the generic
			// runtime errors below.
			importResult.addMessageToReport(currentRowID.getLogicalRowIndex(),
											new ImportDataValidationMessage(currentRowID, Severity.ERROR, e));
		} catch (RuntimeException e) {
			// Any other runtime failure is logged with its stack trace and reported on this row;
			// the import goes on with the next row.
			DataManagerImpl.LOGGER.error("Error persisting row " + currentRowID + " for import", e);
			importResult.addMessageToReport(currentRowID.getLogicalRowIndex(),
											new ImportDataValidationMessage(currentRowID, Severity.ERROR, e));
		}
	}

	/**
	 * Returns true for an empty map too, since the loop then finds no non-null value.
	 */
	private boolean containsOnlyNullValues(Map<String, Object> pMappedValues) {
		for (Object value : pMappedValues.values()) {
			if (value != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads every mapped column except the source ID, which processSourceID has already handled,
	 * converting each cell to the expression's logical type.
	 */
	private boolean processMappedValues(IImportSource pImportSource,
										IImportTarget pImportTarget,
										ImportDataRowsProperties pMappings,
										Map<String, MappedExpressionInfo> pMappedExpression,
										ImportResultImpl importResult,
										ImportRowID importRow,
										Map<String, Object> mappedValues) throws CorruptedImportSourceException {

		for (Map.Entry<String, MappedExpressionInfo> entry : pMappedExpression.entrySet()) {
			String expression = entry.getKey();
			MappedExpressionInfo info = entry.getValue();
			if (!info.isSourceID()) {
				try {
					Object valueSource = pImportSource.getValue(importRow.getLogicalRowIndex(),
																info.getColumnIndex(),
																info.getLogicalDataType());
					mappedValues.put(expression, valueSource);
				} catch (ImportValueConversionException e) {

					final ImportDataValidationMessage validationMessage =
							new ImportDataValidationMessage(importRow,
															Severity.ERROR,
															"ImportDataRows_ConversionError",
															importRow.getLogicalRowIndex(),
															info.getColumnIndex(),
															e.getMessage());

					importResult.addMessageToReport(importRow.getLogicalRowIndex(), validationMessage);
					// Stops at the first conversion failure, so a row reports at most one
					// conversion error; the map is a HashMap, so which column is reached first is
					// not fixed.
					return false;

				}
			}

		}
		return true;
	}

	/**
	 * Acts only when the ID option is SELECT_COLUMN; for any other option it returns true without
	 * putting a source ID into the values.
	 */
	private boolean processSourceID(String pSourceID,
									IImportSource pImportSource,
									IImportTarget pImportTarget,
									ImportDataRowsProperties pMappings,
									Map<String, MappedExpressionInfo> pMappedExpression,
									ImportRowID pCurrentRowID,
									Map<String, Object> pMappedValues,
									ImportResultImpl importResult,
									Locale pLocale) throws CorruptedImportSourceException {

		if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.SELECT_COLUMN) {
			MappedExpressionInfo sourceIDInfo = pMappedExpression.get(pSourceID);
			try {
				Object valueSourceID =
						pImportSource.getValue(pCurrentRowID.getLogicalRowIndex(),
											   sourceIDInfo.getColumnIndex(),
											   sourceIDInfo.getLogicalDataType());
				pMappedValues.put(pSourceID, valueSourceID);
				// A null source ID is accepted only when the target can generate one; e.g. an
				// empty ID cell on a target without generation gives the NullValueOnSourceID
				// message and the row is skipped.
				if (valueSourceID != null || pImportTarget.isSourceIDGenerationSupported()) {
					return true;
				}
				importResult.addMessageToReport(pCurrentRowID.getLogicalRowIndex(),
												createImportValidationMessage(pCurrentRowID,
																			  sourceIDInfo.getColumnIndex(),
																			  "ImportDataRows_NullValueOnSourceID"));
				return false;

			} catch (ImportValueConversionException e) {
				// A cell that cannot be converted to the source ID's type is reported with its
				// row, column and conversion message.
				importResult.addMessageToReport(pCurrentRowID.getLogicalRowIndex(),
												createImportValidationMessage(pCurrentRowID,
																			  sourceIDInfo.getColumnIndex(),
																			  "ImportDataRows_ConversionError",
																			  e.getMessage()));
				return false;
			}
		}

		return true;
	}

	/**
	 * Prepends the logical row index and the column index to the message arguments; e.g. a
	 * conversion error with text m gives the arguments [row, column, m].
	 */
	private ImportDataValidationMessage createImportValidationMessage(ImportRowID pRowID,
																	  Integer pColumnIndex,
																	  String pMessageID,
																	  Object... pMessageArgs) {
		Object[] allArgs = new Object[pMessageArgs.length + 2];
		allArgs[0] = pRowID.getLogicalRowIndex();
		allArgs[1] = pColumnIndex;
		for (int i = 0; i < pMessageArgs.length; i++) {
			allArgs[i + 2] = pMessageArgs[i];
		}
		final ImportDataValidationMessage validationMessage = new ImportDataValidationMessage(pRowID,
																							  Severity.ERROR,
																							  pMessageID,
																							  allArgs);
		return validationMessage;
	}

	/**
	 * A partir d'une vue donnée, retourne le nœud de navigation correspondant à une référence donnée.
	 * 
	 * @param pManySideView vue de départ
	 * @param pReference référence à naviguer vers la vue hub
	 * @return le nœud de navigation correspondant à la référence donnée.
	 */
	private IManyToOneNode getNavNode(final IView pManySideView, final IReference pReference) {

		// Returns the first node whose foreign attribute belongs to the given reference.
		for (IManyToOneNode node : pManySideView.getManyToOneNodes()) {
			if (node.getForeignAttribute().getReference().equals(pReference)) {
				return node;
			}
		}
		throw new RuntimeException("Cannot find navigation node");
	}

	/**
	 * Checks the task and then hands the row to the internal service with the task UUID; mass
	 * update and merge persist through this method.
	 */
	@Override
	public void persistDataEntryRow(UUID pActivityTaskUUID, IDataEntryDataRow pDataRow) {

		assertBeforeAction(pActivityTaskUUID);
		internalDataEntryService.persistDataEntryDataRow(pActivityTaskUUID, pDataRow);

	}

	/**
	 * Vérifie que l'activity task UUID donnée est toujours accessible.
	 * 
	 * @param pActivityTaskUUID le AcitityTask UUID à vérifier
	 * @return l'instance d'activity task.
	 */
	private IActivityTask assertBeforeAction(UUID pActivityTaskUUID) {

		// A missing UUID is rejected here with the activity exception instead of reaching the
		// helper.
		if (pActivityTaskUUID == null) {
			throw new ActivityIllegalStateException("No Current Activity Task");
		}
		// The helper returns the reloaded task, which callers use for its load ID, workflow and
		// human task.
		return activityHelper.assertBeforeAction(pActivityTaskUUID);
	}

	@Override
	public IDataEntryDataRow getDataEntryRow(final UUID pActivityTaskUUID,
											 final IEntityDataRow pDataRow,
											 final Collection<String> pSelectExpressions) {

		// Loads straight from the given row and select expressions; the task UUID is not read.
		return internalDataEntryService.getDataEntryRow(pDataRow, pSelectExpressions);
	}

	/**
	 * Looks up the data-entry row of this task's load and publisher by source ID.
	 */
	@Override
	public IDataEntryDataRow getDataEntryRow(final UUID pActivityTaskUUID,
											 final IView pDataEntryView,
											 final Object pSourceID,
											 final Collection<String> pSelectExpressions) {

		final IActivityTask task = assertBeforeAction(pActivityTaskUUID);
		final IDataEntryWorkflow wflow = wflow(task);
		return internalDataEntryService.getDataEntryRow(pDataEntryView,
														loadID(task),
														wflow.getDataEntryPublisher().getCode(),
														pSourceID,
														pSelectExpressions);
	}

	/**
	 * Removes the given rows from the task's transaction after checking that every entity involved
	 * may be removed locally within the task's BO views.
	 */
	@Override
	public DataEntryChangeSet removeFromTransaction(final UUID pActivityTaskUUID,
													final List<IEntityDataRow> pDataRowsToDelete) {

		final IActivityTask reloadedTask = assertBeforeAction(pActivityTaskUUID);

		// Entities are deduplicated so each is checked once, however many rows share it.
		final Set<IEntity> entitiesToRemove = entitySet(pDataRowsToDelete);
		final List<IBusinessObjectView> boViews = deTask(reloadedTask).getBOViews();
		// The first denied entity throws, and nothing is removed, since the removal call comes
		// after the loop.
		for (IEntity iEntity : entitiesToRemove) {
			if (!applicationSecu().isLocalRemoveAuthorized(iEntity, boViews)) {
				throw DataAccessPermissionDeniedException.removalDenied(iEntity, boViews);
			}
		}

		// The reloaded task's load ID and BO views bound the removal.
		return internalDataEntryService.removeFromTransaction(pDataRowsToDelete, reloadedTask.getLoadID(), boViews);

	}

	/**
	 * An empty list gives an empty set, so the callers' checks pass without asking the security
	 * provider.
	 */
	private Set<IEntity> entitySet(List<IEntityDataRow> pDataRowsToDelete) {

		final Set<IEntity> entitiesToRemove = new HashSet<>();
		for (IEntityDataRow row : pDataRowsToDelete) {
			entitiesToRemove.add(row.getEntity());
		}
		return entitiesToRemove;
	}

	/**
	 * Same check as removeFromTransaction but without reloading the task, returning false for the
	 * first denied entity instead of throwing.
	 */
	@Override
	public boolean isLocalRemoveAuthorized(final IActivityTask pActivityTask,
										   final List<IEntityDataRow> pDataRowsToDelete) {

		final Set<IEntity> entitiesToRemove = entitySet(pDataRowsToDelete);
		for (IEntity iEntity : entitiesToRemove) {
			if (!applicationSecu().isLocalRemoveAuthorized(iEntity, deTask(pActivityTask).getBOViews())) {
				return false;
			}
		}
		return true;
	}


	/**
	 * @return le provider de sécurité applicatif
	 */
	private IApplicationSecurityProvider applicationSecu() {

		// Read from the security context on each call rather than cached in a field.
		return dataSecurityContextProvider.getSecurityContext().getApplicationSecurityProvider();
	}

	/**
	 * Reads the workflow through the human task, with no task reload.
	 */
	@Override
	public IPublisher getDataEntryPublisher(final IActivityTask pTask) {
		return ((IDataEntryWorkflow) pTask.getHumanTask().getWorkflow()).getDataEntryPublisher();
	}

	/**
	 * Chooses the BO entity the rows are checked out as: the transition's target when a transition
	 * is given, the business object's root otherwise; a new DataEntryCheckoutService does the
	 * work.
	 */
	@Override
	public CheckoutResult checkout(UUID pActivityTaskUUID,
								   Collection<IEntityDataRow> pDataRowsToCheckout,
								   IBusinessObject pBO,
								   IEntityDataRow pIntoDataRow,
								   IBOTransition pIntoTransition,
								   IDataEntryCheckoutCallback pDataEntryCheckoutCallback,
								   ISemProgressMonitor pMonitor) {

		final IActivityTask reloadedTask = assertBeforeAction(pActivityTaskUUID);
		IBOEntity boEntity = null;
		if (pIntoTransition != null) {
			boEntity = pIntoTransition.getTargetBOEntity();
		} else {
			boEntity = pBO.getRootBOEntity();
		}

		// The service is built per call with the reloaded task, callback and monitor, so no
		// checkout state is kept between calls.
		DataEntryCheckoutService checkoutAction =
				new DataEntryCheckoutService(reloadedTask,
											 pDataEntryCheckoutCallback,
											 pMonitor,
											 threadSafeInterpreter,
											 dataLocationDataSource,
											 modelProvider,
											 dataSecurityContextProvider.getSecurityContext(),
											 dataManager,
											 dataEntryDBService);

		return checkoutAction.checkout(pDataRowsToCheckout, boEntity, pIntoDataRow, pIntoTransition);
	}

	@Override
	public CheckoutResult checkoutFromIds(UUID activityTaskUUID, Collection<EntityRowID> rowIdsToCheckout, IBusinessObject businessObject,
										  IEntityDataRow intoDataRow, IBOTransition intoTransition, IDataEntryCheckoutCallback callback,
										  ISemProgressMonitor progressMonitor) {

		final IActivityTask reloadedTask = assertBeforeAction(activityTaskUUID);

		IBOEntity boEntity = null;

		// Here the choice depends on the into-row: when one is given, the BO entity is the
		// transition's target, otherwise the business object's root.
		if (intoDataRow != null) {
			boEntity = intoTransition.getTargetBOEntity();
		} else {
			boEntity = businessObject.getRootBOEntity();
		}

		DataEntryCheckoutService checkoutAction =
				new DataEntryCheckoutService(reloadedTask,
											 callback,
											 progressMonitor,
											 threadSafeInterpreter,
											 dataLocationDataSource,
											 modelProvider,
											 dataSecurityContextProvider.getSecurityContext(),
											 dataManager,
											 dataEntryDBService);

		return checkoutAction.checkoutFromIds(rowIdsToCheckout, boEntity, intoDataRow, intoTransition);
	}

	/**
	 * Model-only check with no task reload; the BO entity is chosen as in checkout.
	 */
	@Override
	public boolean isGoldenCheckoutSupported(final IActivityTask pActivityTask,
											 final IBusinessObject pBO,
											 final IBOTransition pIntoTransition) {

		IBOEntity boEntity = null;
		if (pIntoTransition != null) {
			boEntity = pIntoTransition.getTargetBOEntity();
		} else {
			boEntity = pBO.getRootBOEntity();
		}
		return CheckoutImplUtil.isGoldenCheckoutSupported(boEntity, pIntoTransition);
	}

	/**
	 * Row validation runs against the reloaded task; mass update calls it with the SAVE trigger
	 * after enrichment.
	 */
	@Override
	public DataProblemsReport validateDataEntryRow(UUID pTaskUUID,
												   IDataEntryDataRow pDataRow,
												   DETaskTriggerType pTrigger,
												   ValidationConfig pConfig) {

		final IActivityTask task = assertBeforeAction(pTaskUUID);
		return dataValidationService.validateDataEntryRow(task, pDataRow, pTrigger, pConfig);
	}

	/**
	 * Transaction-wide validation uses the reloaded task and reports progress through the given
	 * monitor.
	 */
	@Override
	public DataProblemsReport validateDataEntryTransaction(UUID pTaskUUID,
														   ValidationConfig pConfig,
														   ISemProgressMonitor pProgressMonitor) {

		final IActivityTask task = assertBeforeAction(pTaskUUID);
		return dataValidationService.validateDataEntryTransaction(task, pConfig, pProgressMonitor);
	}

	/**
	 * Row enrichment for the given trigger, run against the reloaded task.
	 */
	@Override
	public DataRowEnrichementResult enrichDataEntryRow(final UUID pTaskUUID,
													   final IDataEntryDataRow pDataRow,
													   final DETaskTriggerType trigger,
													   final EnrichmentConfig pConfiguration) {

		final IActivityTask task = assertBeforeAction(pTaskUUID);
		return dataEnricherService.enrichDataEntryRow(task, pDataRow, trigger, pConfiguration);
	}

	@Override
	public BatchEnrichementResult enrichDataEntryTransaction(final UUID pTaskUUID,
															 final DETaskTriggerType trigger,
															 final EnrichmentConfig pConfiguration,
															 final ISemProgressMonitor pSemProgressMonitor) {

		final IActivityTask task = assertBeforeAction(pTaskUUID);
		return dataEnricherService.enrichDataEntryTransaction(task, trigger, pConfiguration, pSemProgressMonitor);
	}

	/**
	 * The concurrent-change service is queried with the task's activity UUID, not the task UUID.
	 */
	@Override
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pActivityTaskUUID) {

		final IActivityTask task = assertBeforeAction(pActivityTaskUUID);
		return dataEntryConcurrentChangeService.getConcurrentChangeDataRows(task.getActivityUUID());
	}

	/**
	 * No task check: the potential matches depend only on the row, the SemQL and data-access
	 * models, the function provider and the row limit.
	 */
	@Override
	public List<IEntityDataRow> findPotentialMatches(IEntityDataRow pUdpkDataRow,
													 Collection<String> pSelectExpressions,
													 int pMaxNumberRows) {

		return DataEntryMatchUtil.findPotentialMatches(pUdpkDataRow,
													   modelProvider.getSemQLModel(),
													   modelProvider.getDataAccessModel(),
													   functionProvider,
													   dataManager,
													   pSelectExpressions,
													   pMaxNumberRows);
	}

	/**
	 * Returns the query built from the same inputs that findPotentialMatches receives, without
	 * running it here.
	 */
	@Override
	public Query findPotentialMatchesQuery(IEntityDataRow pUdpkDataRow,
										   Collection<String> pSelectExpressions,
										   int pMaxNumberRows) {

		return DataEntryMatchUtil.findPotentialMatchesQuery(pUdpkDataRow,
															modelProvider.getSemQLModel(),
															modelProvider.getDataAccessModel(),
															functionProvider,
															dataManager,
															pSelectExpressions,
															pMaxNumberRows);
	}

	/**
	 * Marks with the task UUID itself, whereas getConcurrentChangeDataRows queries with the
	 * activity UUID.
	 */
	@Override
	public void markAsMerged(final UUID pActivityTaskUUID, final EntityRowID pSDEEntityRowID) {

		assertBeforeAction(pActivityTaskUUID);
		dataEntryConcurrentChangeService.markAsMerged(pActivityTaskUUID, pSDEEntityRowID);
	}

	/**
	 * Runs reCheckout for one existing data-entry row through a DataEntryCheckoutService built
	 * without callback or monitor.
	 */
	@Override
	public CheckoutResult reCheckout(final UUID pActivityTaskUUID,
									 final EntityRowID pDataEntryDataRowID) throws UnsupportedReParentageException {

		// The row ID must come from an "SDE" view; this is asserted before the task is checked.
		Assert.assertArgumentEquals(pDataEntryDataRowID.getView().getViewType(), "pDataEntryDataRowID", "SDE");
		final IActivityTask task = assertBeforeAction(pActivityTaskUUID);

		DataEntryCheckoutService checkoutService =
				new DataEntryCheckoutService(task,
											 threadSafeInterpreter,
											 dataLocationDataSource,
											 modelProvider,
											 dataSecurityContextProvider.getSecurityContext(),
											 dataManager,
											 dataEntryDBService);
		return checkoutService.reCheckout(pDataEntryDataRowID);
	}

	/**
	 * Accepts a row ID of any view of the entity: the source ID is read under the data-entry
	 * view's attribute name, and load ID and publisher come from the task.
	 */
	@Override
	public IDataEntryDataRow getDataEntryRow(final UUID pActivityTaskUUID,
											 final EntityRowID pEntityRowID,
											 final Collection<String> pSelectExpression) {

		final IActivityTask task = assertBeforeAction(pActivityTaskUUID);
		final IView dataEntryView = modelProvider.getDataAccessModel().getDataEntryView(pEntityRowID.getEntity());
		return internalDataEntryService.getDataEntryRow(dataEntryView,
														loadID(task),
														wflow(task).getDataEntryPublisher().getCode(),
														pEntityRowID.getIDAttributeValue(AttributeNames.sourceIdName(dataEntryView)),
														pSelectExpression);
	}


	/**
	 * Finds the hub row matching a data-entry row and loads every attribute of its view, or
	 * returns null when no hub row ID is found.
	 */
	@Override
	public IEntityDataRow findMatchingHubDataRow(final UUID pActivityTaskUUID, final IDataEntryDataRow pDataEntryRow) {

		assertBeforeAction(pActivityTaskUUID);
		final EntityRowID rowID = dataEntryDBService.findEntityRowIDFromHub(pDataEntryRow.getRowID());
		if (rowID == null) {
			return null;
		}
		return dataManager.getById(rowID, QueryUtil.toSelectExpressions(rowID.getView().getAttributes()));
	}

	@Override
	public boolean isCurrentUserAuthorizedToFixConcurrentChangeIssue(final UUID pTaskUUID,
																	 final DataProblem pConcurrentChangeIssue) {

		// Only problems raised by a concurrent-change validation are accepted, since the values
		// read below are expected on them.
		Assert.assertArgumentInstanceOf(pConcurrentChangeIssue.getDataValidation(),
										"concurrentChangeIssue",
										IConcurrentChangeValidation.class);
		// The problem carries the conflicting attributes under CONFLICTING_ATTRIBUTES and the hub
		// row ID under HUB_ROW.
		final Set<IViewAttribute<?>> conflictingAttributes =
				(Set<IViewAttribute<?>>) pConcurrentChangeIssue.getValue("CONFLICTING_ATTRIBUTES");
		Set<String> selectExpressions = QueryUtil.toSelectExpressions(conflictingAttributes);
		// UpdateDate and Updator are loaded along with the conflicting attributes for both rows.
		selectExpressions.add("UpdateDate");
		selectExpressions.add("Updator");
		try {
			IEntityDataRow sdeRow = dataManager.getById(pConcurrentChangeIssue.getValidatedRow(), selectExpressions);
			IEntityDataRow hubRow = dataManager.getById((EntityRowID) pConcurrentChangeIssue.getValue(
					"HUB_ROW"), selectExpressions);
			// The data-entry row and the hub row are compared on the conflicting attributes to
			// decide whether their values can be merged.
			return DataEntryInternalUtils.canMergeRowValues(sdeRow,
															hubRow,
															conflictingAttributes);
		} catch (DataAccessPermissionDeniedException e) {
			// If either row cannot be read by the current user, the answer is no.
			return false;
		}
	}

	/**
	 * Copies hub values onto the data-entry row for attributes the user has not merged, persists
	 * the row and optionally marks it merged.
	 */
	@Override
	public void mergeDataEntryRow(UUID pActivityTaskUUID,
								  IDataEntryDataRow pDataRow,
								  IEntityDataRow pHubRow,
								  Set<IViewAttribute<?>> pMergedViewAttributes,
								  boolean pMarkAsMerged) {

		// Only a hub row whose actual view is of type "MD" or "GD" is accepted.
		Assert.assertArgumentCondition(pHubRow.getActualView()
											  .getViewType()
											  .equals("GD") || pHubRow.getActualView()
																	  .getViewType()
																	  .equals("MD"), "pHubRow", "Must be MD or GD view type");
		// An attribute is copied only when it is absent from the merged set, mergeable against the
		// hub view and writable; e.g. with merged set {Name}, a writable mergeable Phone takes the
		// hub's Phone while Name keeps the row's value.
		for (IViewAttribute<?> attr : pDataRow.getActualView().getAttributes()) {
			// don't update the merged attributes
			if (!pMergedViewAttributes.contains(attr)
				&& DataEntryInternalUtils.isMergeableViewAttribute(attr, pHubRow.getActualView()) &&
				attr.isWritable(false)) {
				pDataRow.setValue((IViewAttribute<? extends IAttribute>) attr, pHubRow.getValue(attr.getName()));
			}
		}
		// Persisting goes through the public method, so the task is checked again before the
		// write; marking happens only after persist returns.
		persistDataEntryRow(pActivityTaskUUID, pDataRow);
		if (pMarkAsMerged) {
			markAsMerged(pActivityTaskUUID, pDataRow.getRowID());
		}
	}

	/**
	 * Delegates directly with no task check; buildPickerCondition uses the same internal call for
	 * record values.
	 */
	public Map<String, Object> requeryExpressions(final IDataEntryDataRow currentlyEditingDataRow,
												  final Set<String> expressions) {

		return internalDataEntryService.requeryExpressions(currentlyEditingDataRow,
														   expressions);
	}

	/**
	 * Display-name lookups go straight to the internal service with no task check.
	 */
	@Override
	public String queryReferencedExactIdMatchingDisplayName(final IManyToOneNode referenceNode,
															final Object referencedGoldenId,
															final String displayNameExpression) throws IllegalArgumentException {

		return internalDataEntryService.queryReferencedExactIdMatchingDisplayName(referenceNode,
																				  referencedGoldenId,
																				  displayNameExpression);
	}

	@Override
	public String queryReferencedFuzzyMatchingDisplayName(final IManyToOneNode referenceNode,
														  final String referencedPubId,
														  final String referencedSourceId,
														  final String displayNameExpression) throws IllegalArgumentException {

		return internalDataEntryService.queryReferencedFuzzyMatchingDisplayName(referenceNode,
																				referencedPubId,
																				referencedSourceId,
																				displayNameExpression);
	}

	/**
	 * Result of parsing a picker filter: the rewritten filter text plus the record expressions
	 * whose values must be bound into it.
	 */
	static class PreparedReferencePickerCondition {

		/**
		 * @see #getExpressionsToConditionBindingNames()
		 */
		private final Map<String, String> dataRowExpressionToConditionBindingNames;

		/**
		 * Filtre auxquels les alternatives du picker doivent obéir, avec les tokens 'Record.' remplacés par des binding names, et
		 * les tokens 'Referenced.' déférencés.
		 */
		private final String referencedViewCondition;

		/**
		 * The map and text are stored as given.
		 */
		public PreparedReferencePickerCondition(Map<String, String> pDataRowExpressionToConditionBindingNames,
												String pReferencedViewCondition) {

			this.dataRowExpressionToConditionBindingNames = pDataRowExpressionToConditionBindingNames;
			this.referencedViewCondition = pReferencedViewCondition;
		}

		/**
		 * @return les expression appartenant à {@link IEntityDataRow} qui ont besoin d'être requeried avant d'exécuter le picker,
		 *         associées au nom de la clé de binding de la condition générée
		 */
		public Map<String, String> getExpressionsToConditionBindingNames() {

			return dataRowExpressionToConditionBindingNames;
		}

		public String getReferencedCandidatesFilter() {

			return referencedViewCondition;
		}

		/**
		 * Turns record values into bindings for the rewritten filter; e.g. map {Country→RPICK0}
		 * and values {Country→FR} give the filter with binding RPICK0=FR.
		 */
		public QueryCondition buildQueryCondition(Map<String, Object> pExpressionValues) {

			// Every expression needing a binding must be a key in the values, though its value may
			// be null; extra values are ignored.
			Assert.assertArgumentCondition(pExpressionValues.keySet()
															.containsAll(dataRowExpressionToConditionBindingNames.keySet()),
										   "expressionValues does not contain all expressions");
			final Map<String, Object> bindingValues = new HashMap<>();

			for (Map.Entry<String, String> entry : getExpressionsToConditionBindingNames().entrySet()) {
				final String expression = entry.getKey();
				final String bindingName = entry.getValue();
				final Object value = pExpressionValues.get(expression);
				bindingValues.put(bindingName, value);
			}
			return new QueryCondition(referencedViewCondition, bindingValues);
		}
	}

	/**
	 * Parses the filter against the attribute provider, then rewrites each Record.x attribute into
	 * a named binding and each Referenced.x attribute into plain x, so the result can be applied
	 * to the candidates' view with bindings.
	 */
	static PreparedReferencePickerCondition parsePickerCondition(ISemQLAttrProvider pReferenceAttributeProvider,
																 String pReferencePickerFilter) {

		final SemQLParser conditionParser = new SemQLParser(pReferenceAttributeProvider, null);
		final ParsingResult<ICondition> originalParsedFilter = conditionParser.parseCondition(pReferencePickerFilter);
		// An unparsable filter fails with all parsing errors joined by newlines.
		Assert.assertArgumentCondition(originalParsedFilter.isOk(),
									   "invalid referencePickerFilter:" +
									   StringUtils.join(originalParsedFilter.getParsingErrors(), "\n"));

		// Filled by the rewriter as a side effect while rewriteSemQL runs, then handed to the
		// result.
		final Map<String, String> pExpressionsToBindingNames = new HashMap<>();
		final DefaultSymbolRewriter conditionRewriter = new DefaultSymbolRewriter() {
			// Per-rewriter counter, so binding names restart at RPICK0 for each parsed filter.
			private int aliasIdx = 0;

			// Reuses one binding for repeated uses of a record attribute; e.g. rewriting
			// Record.Country, Record.Country, Record.City in that order gives RPICK0, RPICK0,
			// RPICK1.
			public String getBindingName(String unprefixedAttribute) {

				if (!pExpressionsToBindingNames.containsKey(unprefixedAttribute)) {
					final String newBindingName = "RPICK" + (aliasIdx++);
					pExpressionsToBindingNames.put(unprefixedAttribute, newBindingName);
					return newBindingName;
				}
				return pExpressionsToBindingNames.get(unprefixedAttribute);
			}

			@Override
			public String rewriteAttribute(PositionedAttribute pAttribute) {

				final String qualifiedName = pAttribute.getAttribute().getQualifiedName();
				if (qualifiedName.startsWith("Record")) {
					// Drops the prefix and its separator: "Record".length() + 1 is 7, so
					// Record.Country becomes Country.
					final String unprefixedAttribute = qualifiedName.substring("Record".length() + 1);
					return ':' + getBindingName(unprefixedAttribute);


				} else if (qualifiedName.startsWith("Referenced")) {
					// Only the prefix and separator are removed, leaving the attribute as seen
					// from the candidate rows.
					final String unprefixedAttribute = qualifiedName.substring("Referenced".length() + 1);
					return unprefixedAttribute;
				}
				// Attributes with neither prefix are rewritten the default way.
				return super.rewriteAttribute(pAttribute);
			}
		};

		// The rewritten text and the binding map filled during this call together form the
		// prepared condition.
		final String rewritenFilter = SemQLRewriteUtil.rewriteSemQL(originalParsedFilter, conditionRewriter);

		return new PreparedReferencePickerCondition(pExpressionsToBindingNames, rewritenFilter);
	}

	/**
	 * Builds the ready-to-run filter for a reference picker from the row being edited and the
	 * picker's filter text.
	 */
	@Override
	public QueryCondition buildPickerCondition(IDataEntryDataRow pCurrentlyEditingDataRow,
											   IManyToOneNode pManyToOneNode,
											   String pReferencePickerFilter) {

		Assert.assertArgumentNotNull(pCurrentlyEditingDataRow);
		Assert.assertArgumentNotNull(pManyToOneNode);
		Assert.assertArgumentNotNull(pReferencePickerFilter);

		// la source d'où part le picker
		final ReferencePickerFilterAttributeProvider conditionAttrProvider =
				modelProvider.getSemQLModel()
							 .getSemQLAttrMapping(pCurrentlyEditingDataRow.getEntity())
							 .getReferenceEditingFilterAttrProvider(AttributeNames.referencedForeignDisplayName(pManyToOneNode));


		// The attribute provider comes from the editing row's entity, keyed by the display name of
		// the node's referenced foreign attribute.
		final PreparedReferencePickerCondition parsedPickerCondition =
				parsePickerCondition(conditionAttrProvider, pReferencePickerFilter);

		// maintenant, récupérer les valeurs deé bindings pour les injecter dans la condition
		final Set<String> sourceRecordExpressions = parsedPickerCondition.getExpressionsToConditionBindingNames()
																		 .keySet();

		// Only the record expressions found in the filter are re-queried; a filter without Record
		// attributes requests none.
		final Map<String, Object> expressionValues =
				internalDataEntryService.requeryExpressions(pCurrentlyEditingDataRow, sourceRecordExpressions);
		return parsedPickerCondition.buildQueryCondition(expressionValues);

	}

	/**
	 * Prepares a mass update over the rows matching the condition, and for each select expression
	 * reports a common value when every matching row has the same one.
	 */
	@Override
	public MassUpdateDataRows getMassUpdateDataRows(UUID taskUUID,
													IEntity entity,
													Set<String> selectExpressions,
													QueryCondition queryCondition) {

		final IActivityTask activityTask = assertBeforeAction(taskUUID);

		final IView dataEntryView = modelProvider.getDataAccessModel().getDataEntryView(entity);
		Map<String, Object> equalSelectExpressions = new HashMap<>();
		for (String expr : selectExpressions) {
			// Every expression must parse against the data-entry view; the first invalid one
			// aborts the whole preparation.
			DataAccessSelectExpression dataAccessSelectExpr = dataAccessParser.parseSelectExpression(dataEntryView, expr);
			if (!dataAccessSelectExpr.isValid()) {
				throw new InvalidSemQLQueryException(dataAccessSelectExpr.getParsingResult());
			}

			// Expressions without type info or of a LOB type are skipped; only the others are
			// grouped.
			if (dataAccessSelectExpr.getTypeInfo() != null && !dataAccessSelectExpr.getTypeInfo().getLogicalType().isLOB()) {
				final Query query = new Query(dataEntryView);
				query.appendCondition(queryCondition);
				// Grouping by the expression and counting the grouped rows: a count of exactly 1
				// means one distinct value, e.g. rows FR, FR, FR give FR, while FR, DE give no
				// entry.
				query.setGroupByExpressions(Collections.singletonList(expr));
				if (dataManager.getRowCount(query) == 1L) {
					equalSelectExpressions.put(expr, dataManager.queryRow(query).getValue(expr));
				}
			}
		}

		// The task's load ID is stored so that applying the update can check it comes from the
		// same load.
		return new MassUpdateDataRows(activityTask.getLoadID(), entity, selectExpressions, equalSelectExpressions, queryCondition);
	}


	/**
	 * Turns an explicit list of row IDs into a condition matching each by source ID and publisher
	 * ID, then prepares as the condition-based form does.
	 */
	@Override
	public MassUpdateDataRows getMassUpdateDataRows(UUID taskUUID,
													final IEntity entity,
													Set<String> selectExpressions,
													final Collection<EntityRowID> rowIDs) {

		final IView sdeView = modelProvider.getDataAccessModel().getDataEntryView(entity);
		final StringBuilder condition = new StringBuilder();
		final Map<String, Object> bindings = new HashMap<>();
		int loopIndex = 0;
		// Each ID gets its own bindings numbered from 1; for two IDs the condition reads ( S=:S1
		// and P=:P1 ) or ( S=:S2 and P=:P2 ), with S and P the view's source and publisher ID
		// names. An empty collection yields empty condition text.
		for (Iterator<EntityRowID> iterator = rowIDs.iterator(); iterator.hasNext(); ) {
			final EntityRowID rowID = iterator.next();
			loopIndex++;
			condition.append(" ( ");
			String sourceIDName = AttributeNames.sourceIdName(sdeView);
			String bindingName = sourceIDName + loopIndex;
			condition.append(sourceIDName).append("=:").append(bindingName);
			bindings.put(bindingName, rowID.getIDAttributeValue(sourceIDName));

			String pubIDName = AttributeNames.publisherIdName(sdeView);
			bindingName = pubIDName + loopIndex;
			condition.append(" and ").append(pubIDName).append("=:").append(bindingName);
			bindings.put(bindingName, rowID.getIDAttributeValue(pubIDName));

			condition.append(" ) ");
			// " or " is added only between groups, so no operator trails the last one.
			if (iterator.hasNext()) {
				condition.append(" or ");
			}
		}
		return getMassUpdateDataRows(taskUUID, entity, selectExpressions, new QueryCondition(condition.toString(), bindings));
	}

	/**
	 * Applies prepared values to the rows matching the stored condition: all matching IDs are read
	 * page by page first, then each row is updated, enriched, validated and persisted on its own.
	 */
	@Override
	public MassUpdateReport applyMassUpdateDataRows(UUID taskUUID,
													MassUpdateDataRows dataRows,
													ISemProgressMonitor progressMonitor) {

		final IActivityTask activityTask = assertBeforeAction(taskUUID);
		// Values prepared for another load are refused.
		Assert.assertArgumentCondition(activityTask.getLoadID() == dataRows.getLoadId(),
									   "Expected loadID=" + activityTask.getLoadID());

		DataProblemsReportBuilder reportBuilder =
				new DataProblemsReportBuilder(taskUUID, 10000);
		IView sdeView = modelProvider.getDataAccessModel().getDataEntryView(dataRows.getEntity());
		final Query query = new Query(sdeView);
		// Without a condition every row of the data-entry view is targeted.
		if (dataRows.getQueryCondition() != null) {
			query.appendCondition(dataRows.getQueryCondition());
		}

		long rowCount = dataManager.getRowCount(query);
		long processedRows = 0L;
		long updatedRows = 0L;
		// Reading starts at offset 0 with pages of 100 rows.
		PageCriteria pageCriteria = new PageCriteria(0L, 100);

		IDataPage dataPage = null;
		progressMonitor.beginJob(Messages.getString("MassUpdate_JobName", progressMonitor.getLocale()), (int) rowCount);

		final List<EntityRowID> matchingRowIDs = new ArrayList<>();
		// The loop runs at least once, then while the last page reports more rows within the
		// counted total; cancelling stops reading, keeping the IDs read so far.
		while (dataPage == null || dataPage.hasNextPage(rowCount)) {
			if (progressMonitor.isCanceled()) {
				break;
			}

			dataPage = dataManager.getDataPage(query, pageCriteria);
			pageCriteria = dataPage.getNextPageCriteria();

			for (IDataRow pageRow : dataPage.getRows()) {
				matchingRowIDs.add(((IEntityDataRow) pageRow).getRowID());
			}
		}

		// Rows are updated once all matching IDs are read, since an update may move a row out of
		// the filtered set.
		for (Iterator<EntityRowID> iterator = matchingRowIDs.iterator(); iterator.hasNext(); ) {

			// Cancelling between rows keeps the rows already updated; the counts and report cover
			// only processed rows.
			if (progressMonitor.isCanceled()) {
				break;
			}

			final EntityRowID matchingRowID = iterator.next();
			final DataProblemsReport report =
					doMassUpdateDataRow(taskUUID, matchingRowID, dataRows);

			// A row with problems was not persisted and does not count as updated, though it
			// counts as processed.
			if (!report.hasProblems()) {
				updatedRows++;
			}

			progressMonitor.worked(1);
			progressMonitor.task(Messages.getString("MassUpdate_TaskLabel",
													progressMonitor.getLocale(),
													++processedRows,
													rowCount));
			// Row reports stop being appended once the builder says its limit is reached; the
			// counters keep going.
			if (!reportBuilder.isProblemsCountLimitReached()) {
				reportBuilder.appendReport(report);
			}
		}

		progressMonitor.done();

		return new MassUpdateReport(reportBuilder.createReport(), processedRows, updatedRows);
	}


	/**
	 * Updates one row: loads it with only the updated expressions, sets each prepared value, runs
	 * SAVE enrichment then SAVE validation, and persists only when validation found no problem.
	 */
	private DataProblemsReport doMassUpdateDataRow(final UUID taskUUID,
												   final EntityRowID rowID,
												   final MassUpdateDataRows dataRows) throws PermissionDeniedException {

		final IDataEntryDataRow sdeRow = getDataEntryRow(taskUUID, rowID, dataRows.getUpdatedExpressions());
		if (logger.isDebugEnabled()) {
			logger.debug("Updating data row [{}]", sdeRow);
		}

		for (String expr : dataRows.getUpdatedExpressions()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Setting [{}] to expression [{}] on [{}]", dataRows.getValue(expr), expr, sdeRow);
			}
			sdeRow.setValue(expr, dataRows.getValue(expr));
		}

		// Validation runs on the row as enrichment left it.
		enrichDataEntryRow(taskUUID, sdeRow, DETaskTriggerType.SAVE, new EnrichmentConfig());
		DataProblemsReport report = validateDataEntryRow(taskUUID, sdeRow, DETaskTriggerType.SAVE, new ValidationConfig());

		if (!report.hasProblems()) {
			persistDataEntryRow(taskUUID, sdeRow);
		} else if (logger.isDebugEnabled()) {
			logger.debug("Update of data row [{}] cancelled due to validation problem(s)", sdeRow);
		}

		return report;
	}
}
