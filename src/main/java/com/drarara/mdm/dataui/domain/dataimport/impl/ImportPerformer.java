/*
 * Imports tabular rows into the child records of a stepper's current collection step, working in
 * batches so that existing records are checked out together before rows are applied to them.
 * performImport drives each row through two phases of one shared RowProcessor: the row is read and
 * its record ID inflated, the processor is paused, and once a batch is full the collected IDs are
 * checked out and each paused context is resumed to read, merge, override-check and save its
 * record. Counts and errors from both phases are summed into an immutable ProcessedRowsResult and
 * turned into a DataImportResult whose status reflects errors, the time budget and exceptions. The
 * timeBudgetExceeded flag is shared between the row loop and the batch processing so that either
 * one can stop the import.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityAttribute;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityInfo;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult.Error;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.dataimport.impl.RowProcessor.Context;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.infra.config.SystemProps.Prop;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * Performs the effective import.
 * <p>
 * Rows from the file are processed in batches of max N rows. Once the checkout is done for a batch,
 * records are processed one after the other, then a new batch is read from the file.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class ImportPerformer {
  private static final Logger logger = LoggerFactory.getLogger(ImportPerformer.class);

  private final DataAccessModelProvider dataAccessModelProvider;
  private final ApplicationModelProvider applicationModelProvider;
  private final DataModelService daraModelService;
  private final DataQueryService dataQueryService;
  private final MasterAuthoringIdGenerationService masterAuthoringIdGenerationService;
  private final GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService;
  private final SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService;
  private final StepperProcessor<StepperInstance> stepperProcessor;
  private final StepperInstance stepperInstance;
  private final DataImportContext dataImportContext;
  private final DataImport.EntityInfo entityInfo;
  private final DataImportMapping mapping;
  /**
   * Column headers of the import file, handed to the row processor each time a line is read.
   */
  private final String[] headers;
  /**
   * View of the entity matching the authored record type's working view type; it feeds the row
   * processor and is scanned for multi-publisher reference attributes.
   */
  private final IView workingView;
  /**
   * Single processor reused for every row, so its start/pause/resume/finish calls must stay
   * paired: only one row can be active at a time, and paused rows live as Context objects until
   * their batch is processed.
   */
  private final RowProcessor rowProcessor;

  /**
   * Spring StopWatch instances add up every start/stop pair, so these hold totals across all
   * batches of one import and are only logged in finish().
   */
  private final StopWatch swCheckout = new StopWatch("checkout");
  private final StopWatch swRead = new StopWatch("read from load");
  private final StopWatch swSave = new StopWatch("save to load");
  private final StopWatch swTotal = new StopWatch("total");

  /**
   * Set when the deadline has passed, either between batches in performImport or after a record in
   * processRowsFromCheckout; it is reset at the start of each performImport call.
   */
  private boolean timeBudgetExceeded;

  ImportPerformer(DataAccessModelProvider dataAccessModelProvider, DataAccessParserProvider dataAccessParserFactory,
                  ApplicationModelProvider applicationModelProvider, DataModelService dataModelService,
                  DataQueryService dataQueryService, MasterAuthoringIdGenerationService masterAuthoringIdGenerationService,
                  GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService, SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService,
                  StepperProcessor<StepperInstance> stepperProcessor, StepperInstance stepperInstance,
                  DataImportContext dataImportContext, DataImport.EntityInfo entityInfo, DataImportMapping mapping, String[] headers) {
    this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
    this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider);
    this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
    this.daraModelService = Preconditions.checkNotNull(dataModelService);
    this.masterAuthoringIdGenerationService = Preconditions.checkNotNull(masterAuthoringIdGenerationService);
    this.goldenAuthoringIdGenerationService = Preconditions.checkNotNull(goldenAuthoringIdGenerationService);
    this.survivorshipRuleDefinitionService = Preconditions.checkNotNull(survivorshipRuleDefinitionService);
    this.stepperProcessor = Preconditions.checkNotNull(stepperProcessor);
    this.stepperInstance = Preconditions.checkNotNull(stepperInstance);
    this.dataImportContext = Preconditions.checkNotNull(dataImportContext);
    this.entityInfo = Preconditions.checkNotNull(entityInfo);
    this.mapping = Preconditions.checkNotNull(mapping);
    this.headers = Preconditions.checkNotNull(headers);
    // The working view is looked up once here; a failure in the data model lookup makes
    // construction fail.
    this.workingView = dataAccessModelProvider.getDataModel(dataImportContext.dlocName()).getView(dataImportContext.entityName(),
        dataImportContext.authoredRecordType().getWorkingViewType());
    // The ID column is found from the ID attribute's expression, and the SemQL ID attributes are
    // reduced to a set of names. displayCardValueSource throws IllegalStateException when the
    // current step is not a collection step, so no performer can exist outside one.
    this.rowProcessor = new RowProcessor(
        dataImportContext.dlocName(),
        importType(dataImportContext, workingView.getEntity()),
        entityInfo, mapping, entityInfo.getColumnByExpression(entityInfo.idAttribute().name()),
        entityInfo.semQLIdAttributes().stream().map(EntityAttribute::name).collect(Collectors.toSet()),
        workingView, dataAccessParserFactory.getDataAccessParser(dataImportContext.dlocName()),
        displayCardValueSource(stepperInstance));
  }

  /**
   * Returns ABORTED at once when no ID can be obtained for rows. Otherwise it reads rows until the
   * file ends, the error cap is hit after a batch, or the time budget runs out, and reports
   * COMPLETED, PARTIAL, INCOMPLETE or ABORTED; the first skip rows are read and dropped.
   */
  DataImportResult performImport(DataImportContentWrapper wrapper, boolean ignoreErrors, long skip) {
    Preconditions.checkNotNull(wrapper);
    Preconditions.checkArgument(skip >= 0);
    final int checkoutBatchSize = SystemProps.getIntValue(Prop.IMPORT_BATCH_SIZE);
    final int maxSupportedErrors = SystemProps.getIntValue(Prop.IMPORT_MAX_SUPPORTED_ERRORS);
    // Absolute deadline on the monotonic clock; with a budget of 60 seconds it lies 60,000,000,000
    // ns after this call.
    final long deadlineNanos = System.nanoTime() + TimeUnit.SECONDS.toNanos(SystemProps.getLongValue(Prop.DATA_UI_IMPORT_TIME_BUDGET_SECONDS));
    this.timeBudgetExceeded = false;

    start();
    final ImportMode importMode = stepperProcessor.getImportMode(stepperInstance);

    if (!isIdMapped(entityInfo, mapping) && (
        !isIdComputable(entityInfo, mapping)
            || importMode == ImportMode.UPDATE_ONLY)) {
      return DataImportResult.builder()
          .status(DataImportResult.Status.ABORTED)
          .nbRowsImported(0)
          .nbRowsRejected(0)
          .errors(ImmutableList.of())
          .build();
    }

    // Running total, summed with each rejected row and each processed batch.
    ProcessedRowsResult result = ProcessedRowsResult.EMPTY_RESULT;
    DataImportResult.Status status = DataImportResult.Status.COMPLETED;
    try {
      // Paused row contexts waiting for their batch checkout; processed contexts are removed, so
      // anything left after a timeout means unfinished rows.
      List<RowProcessor.Context> rowProcessorContexts = new LinkedList<>();
      // IDs gathered for the current batch; checkoutRecords empties the list after each checkout.
      List<RecordID> recordsToCheckout = new LinkedList<>();
      int batchCounter = 0;
      // The time budget is only checked after a batch is processed, so reading continues at least
      // until the current batch is full.
      while (wrapper.hasNextRow() && !timeBudgetExceeded) {
        // Skipped rows are consumed without going through the processor and count as neither
        // imported nor rejected.
        if (skip > 0) {
          wrapper.readNextRow(); // go to next line
          skip--;
        } else {
          // read from row and fill processor, to be able to pull record
          rowProcessor.start(ignoreErrors);
          // A row that fails to read is rejected at once with its errors, is finished immediately
          // and does not count toward the batch size.
          if (!processRowUpToCheckout(wrapper, recordsToCheckout, importMode)) {
            // row rejected: keep its errors and go on with the next row
            result = result.add(ProcessedRowsResult.oneRejected(rowProcessor.getErrors()));
            rowProcessor.finish();
          } else {
            // Pause processor and add context to rowProcessorContexts, that will be handled later once the batch is checked out
            rowProcessorContexts.add(rowProcessor.pause());

            // check if we have to run the process for a batch
            if (++batchCounter >= checkoutBatchSize) {
              // run the processors for the batch
              batchCounter = 0;
              // With a batch size of 2, rows A and B are paused, and after B both IDs are checked
              // out and both contexts are processed; a third row C waits for the final partial
              // batch after the loop.
              checkoutRecords(recordsToCheckout);
              result = result.add(processRowsFromCheckout(rowProcessorContexts, importMode, deadlineNanos));
              // The cap is checked only after whole batches, so the total may exceed
              // maxSupportedErrors and is truncated further below.
              if (result.errors().size() > maxSupportedErrors) {
                break; // Too many errors: we should abort the import.
              }
              if (System.nanoTime() > deadlineNanos) {
                timeBudgetExceeded = true;
              }
            }
          }
        }
      }
      // Processes the last partial batch. It is skipped on timeout, which leaves those contexts in
      // the list and marks the import INCOMPLETE, and after an error-cap break batchCounter is
      // already 0.
      if (batchCounter > 0 && !timeBudgetExceeded) {
        // will happen if the number of records is not a multiple of batchSize
        // run the process for the last element
        checkoutRecords(recordsToCheckout);
        result = result.add(processRowsFromCheckout(rowProcessorContexts, importMode, deadlineNanos));
      }
      // A PARTIAL status from too many errors takes precedence over INCOMPLETE from a timeout.
      if (result.errors().size() > maxSupportedErrors) {
        // Too many errors: truncate
        result = result.truncateToNumberOfErrors(maxSupportedErrors);
        status = DataImportResult.Status.PARTIAL;
      } else if (timeBudgetExceeded && (wrapper.hasNextRow() || !rowProcessorContexts.isEmpty())) {
        // time budget exceeded with rows remaining to process
        status = DataImportResult.Status.INCOMPLETE;
      }
    } catch (RuntimeException e) {
      // Counts and errors gathered before the exception are kept in the result, and the status
      // becomes ABORTED.
      logger.error("Unable to complete import", e);
      status = DataImportResult.Status.ABORTED;
    }

    // Remove empty line errors from the end of the file: they should not be reported
    final List<Error> errors = new LinkedList<>(result.errors());
    // When the import is incomplete, the end of the file has not been reached:
    // trailing empty lines cannot be determined in that case, so the removal is skipped.
    int emptyLineErrors = (status == DataImportResult.Status.INCOMPLETE)
        ? 0
        : removeLastEmptyLineErrors(errors, wrapper.sourceLineNumber());
    // Only the rejected count is reduced, by one per removed trailing empty-line error; imported
    // rows stay unchanged.
    result = ProcessedRowsResult.builder()
        .numberOfImportedRows(result.numberOfImportedRows())
        .numberOfRejectedRows(result.numberOfRejectedRows() - emptyLineErrors)
        .errors(errors)
        .build();

    // finish() runs for every path except the early ABORTED return before the import loop.
    finish();

    // After truncation the error list may be shorter than the number of rejected rows.
    return DataImportResult.builder()
        .status(status)
        .nbRowsImported(result.numberOfImportedRows())
        .nbRowsRejected(result.numberOfRejectedRows())
        .errors(result.errors())
        .build();
  }

  private void start() {
    swTotal.start();
  }

  /**
   * Stops the total timer, logs the accumulated timings at debug level and reports memory use
   * before and after requesting a garbage collection.
   */
  private void finish() {
    swTotal.stop();

    logger.debug("Time spent to check records out (ms):      {}", swCheckout.getTotalTimeMillis());
    logger.debug("Time spent to read records from load (ms): {}", swRead.getTotalTimeMillis());
    logger.debug("Time spent to save records to load (ms):   {}", swSave.getTotalTimeMillis());
    logger.debug("Time spent for whole import (ms):          {}", swTotal.getTotalTimeMillis());

    GCUtils.logUsage("import finished");
    GCUtils.gc();
    GCUtils.logUsage("import finished and gc() done");
  }

  /**
   * First phase of a row: it reads the line into the processor and inflates its record ID. It
   * returns false only when the line cannot be read, so a row with no ID still goes on to the
   * batch phase.
   */
  private boolean processRowUpToCheckout(DataImportContentWrapper wrapper, List<RecordID> recordIds,
                                         ImportMode importMode) {
    GCUtils.logUsage("reading row #" + wrapper.sourceLineNumber());

    if (!rowProcessor.readLine(wrapper, headers)) {
      return false;
    }

    // The ID comes from the mapped ID column, from the mapped publisher ID with the application's
    // known publishers, or from generateSemQLId, according to the two mapping checks passed in.
    final Optional<RecordID> optionalRecordId = rowProcessor.inflateId(this::generateSemQLId,
        idMapped(entityInfo, mapping),
        publisherIdMapped(mapping),
        knownPublishers());
    // in create-only mode, no existing record is checked out
    if (importMode != ImportMode.CREATE_ONLY) {
      // Rows without an inflated ID add nothing to the checkout list.
      optionalRecordId.ifPresent(recordIds::add);
    }
    return true;
  }

  /**
   * Checks out the whole batch of IDs in one call on the current step's target view type, then
   * clears the list so the next batch starts empty.
   */
  private void checkoutRecords(List<RecordID> recordIds) {
    swCheckout.start();
    GCUtils.logUsage("checking " + recordIds.size() + " records out");

    stepperProcessor.checkoutCurrentStepRecords(stepperInstance, recordIds, dataImportContext.targetViewType());
    recordIds.clear();
    swCheckout.stop();
  }

  /**
   * Second phase: it resumes each paused context in insertion order and reads the existing record
   * through loadRecord, existRecord and getSequenceThreshold. It applies survivorship override
   * checks and multi-publisher references, then saves, counting one imported or rejected row per
   * context.
   */
  private ProcessedRowsResult processRowsFromCheckout(List<Context> contexts, ImportMode importMode, long deadlineNanos) {
    int numberOfImportedRows = 0;
    int numberOfRejectedRows = 0;
    List<Error> errors = new LinkedList<>();
    final Iterator<Context> iterator = contexts.iterator();
    while (iterator.hasNext()) {
      GCUtils.logUsage("importing record");
      // The context must be resumed before any other processor call, because the processor holds
      // only one row at a time.
      rowProcessor.resume(iterator.next());
      swRead.start();
      rowProcessor.readRecord(this::loadRecord, this::existRecord, this::getSequenceThreshold, importMode);
      swRead.stop();

      rowProcessor.checkOverride(survivorshipRuleDefinitionService);
      rowProcessor.manageReferencesToMultipub(getMultipubReferences());

      swSave.start();
      if (rowProcessor.saveRecord(this::saveRecord)) {
        numberOfImportedRows++;
      } else {
        numberOfRejectedRows++;
      }
      swSave.stop();

      // Errors are collected after saving, so they include errors raised while saving as well as
      // earlier ones.
      errors.addAll(rowProcessor.getErrors());
      rowProcessor.finish();
      // Processed contexts are removed from the caller's list, so after the deadline break only
      // unprocessed contexts remain, which performImport uses to report INCOMPLETE.
      iterator.remove();
      // The deadline is checked after each record, so at most one record runs past the deadline.
      if (System.nanoTime() > deadlineNanos) {
        timeBudgetExceeded = true;
        break;
      }
    }

    return ProcessedRowsResult.builder()
        .numberOfImportedRows(numberOfImportedRows)
        .numberOfRejectedRows(numberOfRejectedRows)
        .errors(errors)
        .build();
  }

  /**
   * Removes empty line errors at the end of the file list of errors.
   *
   * @param errors         the list of errors to fix
   * @param lastLineNumber the last line number that is expected to be in errors
   * @return the number of empty line errors removed
   */
  private static int removeLastEmptyLineErrors(List<Error> errors, int lastLineNumber) {
    int numberOfRemovedLines = 0;
    final List<Error> reversed = Lists.reverse(errors);
    final Iterator<Error> it = reversed.iterator();
    while (it.hasNext()) {
      final Error next = it.next();
      // Each match must sit exactly on the expected line, and the expected line then drops by one,
      // so only a run of empty lines ending at the last line is removed.
      if (next.lineNumber() == lastLineNumber && next.errorType() == Error.Type.EMPTY_LINE) {
        it.remove();
        lastLineNumber--;
        numberOfRemovedLines++;
      } else {
        break;
      }
    }
    return numberOfRemovedLines;
  }

  /**
   * Finds the definition of the stepper's current step by name and takes its sub-level display
   * card value source; any other step type fails with IllegalStateException.
   */
  private static DisplayCardValueSource displayCardValueSource(StepperInstance stepperInstance) {
    final StepperStep step = stepperInstance.getStepperDefinition().findStep(stepperInstance.getCurrentLevel().getCurrentStep().getName());
    Preconditions.checkState(step instanceof CollectionStep, "import should happen on a collection step");
    return ((CollectionStep) step).getSubLevelDisplayCardValueSource();
  }

  /**
   * Returns true when the entity auto-generates its ID or uses a SemQL ID generator.
   */
  private static boolean isIdComputable(EntityInfo entityInfo, DataImportMapping mapping) {
    if (entityInfo.isIdAutoGenerated()) {
      return true;
    } else if (entityInfo.idType() == IDGeneratorType.SEMQL) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true only when the ID attribute has a column name and the mapping has a file column
   * mapped to it.
   */
  private static boolean isIdMapped(EntityInfo entityInfo, DataImportMapping mapping) {
    if (!entityInfo.idAttribute().columnName().isPresent()) {
      return false;
    } else if (mapping.getColumnMappedToEntityColumn(entityInfo.idAttribute().columnName().get()) == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The MASTER record type always gives MULTIPUB_MASTER; otherwise a multi-publisher entity gives
   * MULTIPUB_GOLDEN, and any other entity gives BASIC_GOLDEN.
   */
  private ImportType importType(DataImportContext context, IEntity entity) {
    if (context.authoredRecordType() == AuthoredRecordType.MASTER) {
      return ImportType.MULTIPUB_MASTER;
    } else if (entity.isMultiPub()) {
      return ImportType.MULTIPUB_GOLDEN;
    } else {
      return ImportType.BASIC_GOLDEN;
    }
  }

  private boolean idMapped(EntityInfo entityInfo, DataImportMapping mapping) {
    if (!entityInfo.idAttribute().columnName().isPresent()) {
      return false;
    } else if (mapping.getColumnMappedToEntityColumn(entityInfo.idAttribute().columnName().get()) == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns true when a file column is mapped to the entity column named "PublisherID".
   */
  private boolean publisherIdMapped(DataImportMapping mapping) {
    if (mapping.getColumnMappedToEntityColumn("PublisherID") == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Publisher names from the application model's publisher map, looked up again on each call.
   */
  private Set<String> knownPublishers() {
    return applicationModelProvider.getApplicationModel(dataImportContext.dlocName(), dataImportContext.appName())
        .getPublishers().keySet();
  }

  /**
   * Builds a record ID from the row's ID attribute values through the authoring ID generation
   * service. It passes the stepper's data location and load, the entity name, and the current user
   * and roles.
   */
  private RecordID generateSemQLId(ImportType importType, Map<String, Object> recordIds) {
    final DataLocationName dataLocationName = stepperInstance.getDataLocationName();
    final EntityName entityName = EntityName.valueOf(entityInfo.name());
    final LoadId loadId = stepperInstance.getLoadId();
    final DataMap input = DataMap.create(recordIds);
    final String user = SecurityContextHolder.getUserName();
    final Set<String> roles = SecurityContextHolder.getUserRoles();
    // MULTIPUB_MASTER rows use the master service; both golden import types use the golden
    // service.
    return (importType == ImportType.MULTIPUB_MASTER) ?
        masterAuthoringIdGenerationService.generateId(dataLocationName, entityName, loadId, input, false, user, roles)
        : goldenAuthoringIdGenerationService.generateId(dataLocationName, entityName, loadId, input, false, user, roles);
  }

  /**
   * Reads the sequence start value of the entity's primary key on the target view type. MASTER
   * records use the fuzzy-matched source ID descriptor and all others use the regular one.
   */
  private long getSequenceThreshold() {
    final DataLocationName dataLocationName = stepperInstance.getDataLocationName();
    final EntityName entityName = EntityName.valueOf(entityInfo.name());
    final DataAccessViewType targetViewType = dataImportContext.authoredRecordType().getTargetViewType();
    final IEntity entity = dataAccessModelProvider.getDataModel(dataLocationName)
        .getView(entityName, targetViewType).getEntity();
    final IdGenerationDescriptor idGeneration = (dataImportContext.authoredRecordType() == AuthoredRecordType.MASTER) ?
        entity.getPKAttribute().getFuzzyMatchedSourceIdGenerationDescriptor() :
        entity.getPKAttribute().getIdGenerationDescriptor();

    // Throws IllegalArgumentException when the chosen descriptor is not a sequence, naming the
    // entity and view type.
    Preconditions.checkArgument(idGeneration.isSequence(), "ID generation strategy for entity %s (%s) is not 'sequence'", entityName.nameString(), targetViewType);

    return idGeneration.sequenceStartsWith();
  }

  /**
   * Reads the existing child record from the stepper's current step with only the requested
   * expressions; it is empty when no record is found.
   */
  private Optional<DataRow> loadRecord(RecordID id, ExpressionSet expressionSet) {
    return stepperProcessor.getCurrentStepChildData(stepperInstance, id, dataImportContext.targetViewType(), expressionSet);
  }

  /**
   * Writes the row's data map to the current step's child data; the flag tells the stepper whether
   * to create the record.
   */
  private void saveRecord(Optional<RecordID> recordID, DataMap dataMap, boolean create) {
    stepperProcessor.importCurrentStepChildData(stepperInstance, recordID, dataMap, create);
  }

  /**
   * Looks up the ID with a find-by-ID filter in the import's data access context and returns true
   * when the query, bounded by 0 and 1, returns at least one row.
   */
  private boolean existRecord(RecordID recordID) {
    final DataAccessContext context = dataImportContext.dataAccessContext();
    final FilterCondition condition = daraModelService.forFilterCondition().getFindByIdFilterCondition(recordID, context);
    return !dataQueryService.queryForList(QueryContext.create(context), ExpressionSet.EMPTY_EXPRESSION_SET, condition,
        SortCriteria.EMPTY_SORT_CRITERIA, 0, 1).isEmpty();
  }

  /**
   * Collects the suffixes of foreign view attributes named with the "PublisherID_" prefix; for
   * example, "PublisherID_Customer" gives "Customer". It is recomputed for every processed row.
   */
  private List<String> getMultipubReferences() {
    return workingView.getPublicAttributes().stream()
        .filter(attr -> attr instanceof IForeignViewAttribute)
        .filter(attr -> attr.getName().startsWith("PublisherID_"))
        .map(attr -> attr.getName().substring("PublisherID_".length()))
        .collect(Collectors.toList());
  }

  /**
   * Immutable value holding the imported and rejected counts and the errors of some set of rows;
   * partial results are combined with add.
   */
  @AutoValue
  abstract static class ProcessedRowsResult {
    /**
     * Zero counts and no errors: the starting value for summing results.
     */
    static final ProcessedRowsResult EMPTY_RESULT = builder().errors(Collections.emptyList()).build();

    abstract int numberOfImportedRows();

    abstract int numberOfRejectedRows();

    abstract ImmutableList<Error> errors();

    abstract Builder toBuilder();

    /**
     * Truncates the list of errors to a maximum of the specified number of errors.
     * <p>
     * If there are more errors, only the first ones (according to their line number) are retained.
     *
     * @param numberOfErrors the number of errors to retain
     * @return a copy of this result.
     */
    ProcessedRowsResult truncateToNumberOfErrors(int numberOfErrors) {
      return toBuilder()
          .errors(errors().stream()
              .sorted(Comparator.comparing(Error::lineNumber))
              .limit(numberOfErrors)
              .collect(GuavaCollectors.toImmutableList()))
          .build();
    }

    /**
     * Returns a new result whose counts are the sums of both results and whose errors are this
     * result's errors followed by the other's; neither input is changed.
     */
    ProcessedRowsResult add(ProcessedRowsResult other) {
      final List<Error> errors = new LinkedList<>(errors());
      errors.addAll(other.errors());
      return builder()
          .numberOfImportedRows(numberOfImportedRows() + other.numberOfImportedRows())
          .numberOfRejectedRows(numberOfRejectedRows() + other.numberOfRejectedRows())
          .errors(errors)
          .build();
    }

    /**
     * Result of a row rejected while reading: one rejected row, no imported rows and that row's
     * errors.
     */
    static ProcessedRowsResult oneRejected(List<Error> errors) {
      return builder().numberOfRejectedRows(1).errors(errors).build();
    }

    /**
     * Sets both counts to 0 and the errors to empty, so callers only set the fields they need and
     * build() never lacks a value.
     */
    static Builder builder() {
      return new AutoValue_ImportPerformer_ProcessedRowsResult.Builder()
          .numberOfImportedRows(0)
          .numberOfRejectedRows(0)
          .errors(Collections.emptyList());
    }

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder numberOfImportedRows(int numberOfImportedRows);

      abstract Builder numberOfRejectedRows(int numberOfRejectedRows);

      abstract Builder errors(List<Error> errors);

      abstract ProcessedRowsResult build();
    }
  }
}
