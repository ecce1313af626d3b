/*
 * Imports one row of source data into a hub entity through a fixed sequence of steps, keeping all
 * per-row state in an InternalContext. A caller runs start, then readLine, inflateId, readRecord,
 * checkOverride, manageReferencesToMultipub and saveRecord in exactly that order, because
 * ProcessingStep.moveForward throws if a step is skipped or repeated. readLine fills values and id
 * parts, inflateId builds the RecordID, readRecord loads any existing hub record, checkOverride
 * drops columns a survivorship rule protects, and saveRecord writes the remaining values unless an
 * error was counted. pause and resume swap a row's context out and back in, finish clears it, and
 * getErrors reports what was collected.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.datahub.services.persist.DataRecordNotStorableException;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Import-wide settings are final fields set once; everything that changes per row lives in _ctx,
 * so one instance can process many rows one after another as long as each row begins with start().
 */
class RowProcessor {
    private static final Logger logger = LoggerFactory.getLogger(RowProcessor.class);

    private final DataLocationName dataLocationName;
    private final ImportType importType;
    private final EntityName entityName;
    private final DataImport.EntityInfo entityInfo;
    private final DataImportMapping mapping;
    /**
     * Null when no entity column carries the id; readLine then never sets ctx.idValue, so
     * inflateId must compute the id or leave it empty.
     */
    @Nullable
    private final DataImport.EntityColumn idEntityColumn;
    /**
     * Expressions whose row values are copied into idAttributeValues, which is the input for SemQL
     * id generation in inflateId.
     */
    private final Set<String> idAttributeNames;

    private final IView workingView;
    private final IDataAccessParser parser;

    private final DisplayCardValueSource displayCardValueSource;


    /**
     * The entity name is taken from the working view, not from entityInfo, and is used for
     * survivorship rule lookups in checkOverride.
     */
    RowProcessor(DataLocationName dataLocationName, ImportType importType, DataImport.EntityInfo entityInfo, DataImportMapping mapping, @Nullable DataImport.EntityColumn idEntityColumn,
                 Set<String> idAttributeNames, IView workingView, IDataAccessParser parser, DisplayCardValueSource displayCardValueSource) {
        this.dataLocationName = dataLocationName;
        this.importType = importType;
        this.entityName = workingView.getEntityName();
        this.entityInfo = entityInfo;
        this.mapping = mapping;
        this.idEntityColumn = idEntityColumn;
        this.idAttributeNames = idAttributeNames;
        this.workingView = workingView;
        this.parser = parser;
        this.displayCardValueSource = displayCardValueSource;
    }

    /**
     * Creates a fresh context at the START step. With ignoreErrors set, errors are still counted
     * but neither kept nor logged.
     */
    void start(boolean ignoreErrors) {
        this._ctx = new InternalContext(ignoreErrors);
    }

    /**
     * Null before start() and after finish(); context() throws IllegalStateException in that
     * state.
     */
    @Nullable
    private InternalContext _ctx;

    private InternalContext context() {
        if (this._ctx == null) {
            throw new IllegalStateException("RowProcessor not started (internal context is null)");
        }
        return this._ctx;
    }

    /**
     * Hands out the live context object itself, so it keeps changing if further steps run before
     * another context is resumed.
     */
    Context pause() {
        return context();
    }

    /**
     * A Context that is not an InternalContext fails the cast and is rethrown as a
     * RuntimeException; passing null leaves the processor unstarted.
     */
    void resume(Context context) {
        try {
            this._ctx = (InternalContext) context;
        } catch (ClassCastException ignore) {
            throw new RuntimeException("Object passed to resume() must be an object returned by pause()");
        }
    }

    void finish() {
        this._ctx = null;
    }


    /**
     * Returns false only for a row whose cells are all null or empty; the step still advances, so
     * later steps can run and will find the empty-line error. Each mapping column may feed several
     * entity columns, and every pair is parsed and converted separately.
     */
    boolean readLine(DataImportContentWrapper importWrapper, String[] headers) {
        InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.READ_LINE);

        String[] fields = importWrapper.readNextRow();
        ctx.sourceLineNumber = importWrapper.sourceLineNumber();
        // Only null or zero-length cells count as empty, so a row holding just spaces is
        // processed; a row with no fields at all also counts as empty.
        if (allEmpty(fields)) {
            ctx.addError(DataImportResult.Error.emptyLineError(ctx.sourceLineNumber));
            return false;
        }

        for (DataImportMapping.Column column : mapping.columns()) {
            for (String entityColumnName : column.entityColumns()) {
                DataImport.EntityColumn entityColumn = this.entityInfo.getColumnByName(entityColumnName);
                Preconditions.checkState(entityColumn != null, "mapped column must be present in entityInfo table columns");
                DataAccessSelectExpression parsedExpression = this.parser.parseSelectExpression(this.workingView,
                                                                                                entityColumn.expression());
                Preconditions.checkState(parsedExpression.isValid(),
                                         "Unable to parse expression [%s] (not valid for view %s)",
                                         entityColumn.expression(),
                                         this.workingView.getDataAccessViewType());

                // Position is found by exact header name; a mapped column missing from the headers
                // throws IllegalStateException and aborts the row.
                int fieldIndex = indexOf(column.name(), headers);
                try {
                    // The cell is converted to the logical type of the parsed expression; a blank
                    // cell gives an empty Optional and therefore a null value that is still stored
                    // below.
                    @Nullable Object value = importWrapper.readCellAsTypedValue(fieldIndex, parsedExpression.getLogicalType()).orElse(null);
                    // Position is 1-based for messages, so fieldIndex 0 becomes position 1.
                    SourceColumn sourceColumn = SourceColumn.create(fieldIndex + 1, column.name(), entityColumn.name(), entityColumn.expression());
                    // The id column goes only to idValue and, for master imports, PublisherID goes
                    // only to publisherIdValue; neither lands in data, and saveRecord adds the
                    // publisher back itself.
                    if (this.idEntityColumn != null && entityColumn.name().equals(this.idEntityColumn.name())) {
                        ctx.idValue = value;
                        ctx.idSourceColumn = sourceColumn;
                    } else if (this.importType == ImportType.MULTIPUB_MASTER && entityColumn.name().equals("PublisherID")) {
                        ctx.publisherIdValue = (String) value;
                        ctx.publisherIdSourceColumn = sourceColumn;
                    } else {
                        ctx.data.put(sourceColumn, value);
                        if (this.idAttributeNames.contains(entityColumn.expression())) {
                            ctx.idAttributeValues.put(entityColumn.expression(), value);
                        }
                    }
                } catch (DataImportContentWrapper.ConversionException ignored) {
                    ctx.addError(DataImportResult.Error.conversionError(ctx.sourceLineNumber,
                                                                        fieldIndex + 1,
                                                                        column.name(),
                                                                        entityColumn.name(),
                                                                        entityColumn.expression(),
                                                                        fields[fieldIndex]));
                } catch (DataImportContentWrapper.ArithmeticOverflowException ignored) {
                    ctx.addError(DataImportResult.Error.overflowError(ctx.sourceLineNumber,
                                                                      fieldIndex + 1,
                                                                      column.name(),
                                                                      entityColumn.name(),
                                                                      entityColumn.expression(),
                                                                      fields[fieldIndex]));
                }
            }
        }
        return true;
    }

    /**
     * Completes or computes the row's id according to the entity's id type, validates the
     * publisher for master imports, and builds the RecordID. An empty result means no id is known
     * yet or the publisher is missing; optionalRecordID then stays empty and readRecord treats the
     * row as a new record.
     */
    Optional<RecordID> inflateId(SemQLIdGenerator semQLIdGenerator,
                                 boolean idMapped,
                                 boolean publisherIdMapped,
                                 Set<String> knownPublishers) {
        final InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.INFLATE_ID);

        if (isEmpty(ctx.idValue)) {
            @Nullable DataImportMapping.Column idMappedColumn = this.idEntityColumn == null ? null : this.mapping.getColumnMappedToEntityColumn(this.idEntityColumn.name());

            switch (this.entityInfo.idType()) {
                // A manual id cannot be generated, so an empty id cell is a row error; the
                // preconditions only assert that the configuration maps the id column.
                case MANUAL:
                    Preconditions.checkState(idMapped, "for manual id, id must be mapped");
                    Preconditions.checkState(this.idEntityColumn != null, "idEntityColumn must not be null since id is mapped");
                    Preconditions.checkState(idMappedColumn != null, "idMappedColumn must not be null since id is mapped");
                    ctx.addError(DataImportResult.Error.missingIdError(ctx.sourceLineNumber, idMappedColumn.name(), this.idEntityColumn.name(), this.entityInfo.idAttribute().name()));
                    break;
                // No id is produced here; the row continues with an empty RecordID.
                case SEQUENCE:
                case UUID:
                    // Nothing to compute here
                    break;
                // The master publisher is added before generation because the generator reads it
                // from the same map. publisherId() throws when the publisher column is blank, but
                // that happens inside this try, so it ends as the error below rather than
                // aborting.
                case SEMQL:
                    try {
                        if (this.importType == ImportType.MULTIPUB_MASTER) {
                            ctx.idAttributeValues.put("PublisherID", publisherId(ctx));
                        }
                        ctx.idValue = semQLIdGenerator.generate(this.importType, ctx.idAttributeValues)
                                                      .get(this.entityInfo.idAttribute().name());
                    } catch (Exception e) {
                        ctx.logExceptionForError(logger, e, "Unable to generate id from attributes ({})", ctx.idAttributeValues);
                    }
                    if (isEmpty(ctx.idValue)) {
                        // When the id column is mapped but blank and generation gave nothing, the
                        // missing-id error names that column; when no column is mapped, the error
                        // says the SemQL id could not be computed.
                        ctx.addError(idMappedColumn == null
                                     ? DataImportResult.Error.semQLIdNotComputableError(ctx.sourceLineNumber, this.entityInfo.idAttribute().name())
                                     : DataImportResult.Error.missingIdError(ctx.sourceLineNumber, idMappedColumn.name(), this.idEntityColumn.name(), this.entityInfo.idAttribute().name()));
                    }
                    break;
                default:
                    throw new IllegalStateException(this.entityInfo.idAttribute() + ": unexpected id type");
            }
        }

        // The publisher comes either fixed from the mapping or, with PUBLISHER_MAPPED_BY_COLUMN,
        // from each row. An unknown publisher only records an error; the RecordID is still built,
        // and saveRecord later refuses the row because of that error.
        if (this.importType == ImportType.MULTIPUB_MASTER) {
            String publisher = this.mapping.publisher();
            Preconditions.checkState(publisher != null, "a publisher value should be specified in mapping when importing master records");
            if (publisher.equals("PUBLISHER_MAPPED_BY_COLUMN")) {
                Preconditions.checkState(publisherIdMapped, "when importing master, publisher must either be specified in mapping or mapped to a column");
                Preconditions.checkState(ctx.publisherIdSourceColumn != null, "publisherIdSourceColumn must not be null since publisherId is mapped");
                if (isEmpty(ctx.publisherIdValue)) {
                    ctx.addError(DataImportResult.Error.missingPublisherIdError(ctx.sourceLineNumber, ctx.publisherIdSourceColumn.name()));
                } else if (!knownPublishers.contains(ctx.publisherIdValue)) {
                    ctx.addError(DataImportResult.Error.unknownPublisherIdError(ctx.sourceLineNumber, ctx.publisherIdSourceColumn.name(), ctx.publisherIdValue, Joiner.on(", ").join(knownPublishers)));
                }
            }
        }

        // Checked again so that no RecordID is built from a blank publisher; publisherId() would
        // throw on it.
        boolean publisherMissing = this.importType == ImportType.MULTIPUB_MASTER
                                   && "PUBLISHER_MAPPED_BY_COLUMN".equals(this.mapping.publisher())
                                   && isEmpty(ctx.publisherIdValue);
        if (!isEmpty(ctx.idValue) && !publisherMissing) {
            // Numeric ids are normalized to BigDecimal
            if (ctx.idValue instanceof Number)
                ctx.idValue = Objects.requireNonNull(ObjectUtils.numberToBigDecimal((Number) ctx.idValue));

            final RecordID recordID;
            // Master ids depend on how the entity matches: a fuzzy-matched entity keys on
            // publisher and value, an id-matched entity also includes the id attribute name, and
            // any other entity cannot be imported as master.
            if (this.importType == ImportType.MULTIPUB_MASTER) {
                IEntity entity = workingView.getEntity();
                if (entity.isFuzzyMatched()) {
                    recordID = RecordID.forMasterFuzzyMatchedEntity(publisherId(ctx), ctx.idValue);
                } else if (entity.isIdMatched()) {
                    recordID = RecordID.forMasterIdMatchedEntity(publisherId(ctx), entityInfo.idAttribute().name(), ctx.idValue);
                } else {
                    throw new IllegalStateException("Importing a master record which is neither a fuzzy matched entity nor an id matched entity");
                }
            } else {
                recordID = RecordID.forGoldenEntity(entityInfo.idAttribute().name(), ctx.idValue);
            }
            ctx.optionalRecordID = Optional.of(recordID);
            return Optional.of(recordID);
        } else {
            return Optional.empty();
        }
    }


    /**
     * With a RecordID, checks CREATE_ONLY and loads any existing record; without a loaded record,
     * enforces UPDATE_ONLY and checks sequence ids against the threshold. The loaded record is
     * later used by getErrors to add display cards to errors.
     */
    void readRecord(RecordLoader recordLoader, RecordChecker recordChecking, SequenceIDThresholdProvider sequenceIDThresholdProvider, ImportMode importMode) {
        InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.READ_RECORD);

        // "-" stands in when the id attribute has no physical column; these three values are used
        // only in error messages.
        String idColumnName = this.entityInfo.idAttribute().columnName().orElse("-");
        String idAttributeExpression = this.entityInfo.idAttribute().name();
        String idStringValue = ctx.idValue == null ? "" : ctx.idValue.toString();

        if (ctx.optionalRecordID.isPresent()) {
            RecordID recordID = ctx.optionalRecordID.get();
            ExpressionSet expressionSet = this.displayCardValueSource.getExpressions();
            // AuthoringType is loaded in addition to the display-card expressions so that the
            // override flag below can be read from it.
            if (this.importType == ImportType.MULTIPUB_GOLDEN) {
                expressionSet = expressionSet.withSet("AuthoringType");
            }
            // In CREATE_ONLY mode an existing record stops the row before loading, so
            // optionalHubRecord stays empty and later errors carry no display card.
            if (importMode == ImportMode.CREATE_ONLY && recordChecking.exists(recordID)) {
                ctx.addError(DataImportResult.Error.updateForbiddenError(ctx.sourceLineNumber, idColumnName, idAttributeExpression, idStringValue));
                return;
            }
            ctx.optionalHubRecord = recordLoader.load(recordID, expressionSet);
        }

        if (ctx.optionalHubRecord.isPresent()) {
            if (this.importType == ImportType.MULTIPUB_GOLDEN) {
                // The flag is true only for multipub golden rows whose stored AuthoringType is
                // exactly "OVERRIDE"; for all other import types it stays false, and checkOverride
                // then does nothing.
                ctx.override = "OVERRIDE".equals(ctx.optionalHubRecord.get()
                                                                  .dataMap()
                                                                  .get("AuthoringType"));
            }
            return;
        }

        // Reached only when no existing record was loaded, which includes rows without any
        // RecordID.
        if (importMode == ImportMode.UPDATE_ONLY) {
            ctx.addError(DataImportResult.Error.createForbiddenError(ctx.sourceLineNumber, idColumnName, idAttributeExpression, idStringValue));
            return;
        }

        // A sequence id supplied in the source must be a whole number below the generator
        // threshold; with a threshold of 1000, id 999 passes and 1000 is reported as an overflow.
        if (!isEmpty(ctx.idValue) && this.entityInfo.idType() == IDGeneratorType.SEQUENCE) {
            Preconditions.checkState(ctx.idSourceColumn != null, "We have an id, so we should have a source column for that id");
            int idSourceColumnPosition = ctx.idSourceColumn.position();
            String sourceColumnName = ctx.idSourceColumn.name();
            long id;
            try {
                // A BigDecimal 12.7 from inflateId becomes 12 through Number.longValue; a
                // non-numeric string such as "A12" is reported as a conversion error.
                id = longValue(ctx.idValue);
            } catch (NumberFormatException e) {
                ctx.addError(DataImportResult.Error.conversionError(ctx.sourceLineNumber, idSourceColumnPosition, sourceColumnName, idColumnName, idAttributeExpression, idStringValue));
                return;
            }

            long threshold = sequenceIDThresholdProvider.threshold();
            if (id >= threshold) {
                Preconditions.checkState(ctx.idSourceColumn != null, "idSourceColumn should be set when idValue is not empty!");
                ctx.addError(DataImportResult.Error.createSequenceIdOverflowError(ctx.sourceLineNumber, idSourceColumnPosition, sourceColumnName, idColumnName, idAttributeExpression, Long.toString(id), threshold));
            }
        }
    }


    /**
     * Applies only to override rows. For each survivorship rule with the NO_OVERRIDE strategy, any
     * imported column whose expression belongs to that rule is reported and removed from data, and
     * the recorded error keeps saveRecord from saving the row.
     */
    void checkOverride(SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService) {
        InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.CHECK_OVERRIDE);

        if (!ctx.override) return;

        survivorshipRuleDefinitionService
            .getSurvivorshipRuleNames(dataLocationName, entityName)
            .forEach(rule -> {
                final SurvivorshipRuleDefinitionService.OverrideStrategy overrideStrategy = survivorshipRuleDefinitionService.getOverrideStrategy(dataLocationName,
                                                                                                                                                 entityName,
                                                                                                                                                 rule);
                if (overrideStrategy == SurvivorshipRuleDefinitionService.OverrideStrategy.NO_OVERRIDE) {
                    final Set<String> attributeNames = survivorshipRuleDefinitionService.getAttributeNames(dataLocationName,
                                                                                                           entityName, rule);
                    // check if attributes are present and remove them
                    for (Iterator<SourceColumn> iterator = ctx.data.keySet().iterator(); iterator.hasNext(); ) {
                        final SourceColumn sourceColumn = iterator.next();
                        if (attributeNames.contains(sourceColumn.entityColumnExpression())) {
                            ctx.addError(DataImportResult.Error.overrideNotAllowed(ctx.sourceLineNumber,
                                                                                   sourceColumn.position(),
                                                                                   sourceColumn.name(),
                                                                                   sourceColumn.entityColumnName(),
                                                                                   sourceColumn.entityColumnExpression()));
                            iterator.remove();
                        }
                    }
                }
            });
    }

    /**
     * Runs only for rows that matched an existing record. For a reference named Customer, mapping
     * PublisherID_Customer and SourceID_Customer but not FID_Customer queues Customer, and
     * saveRecord then writes FID_Customer as null.
     */
    void manageReferencesToMultipub(List<String> multipubReferences) {
        InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.MANAGE_REFERENCES_TO_MULTIPUB);

        ctx.optionalHubRecord.ifPresent(record -> multipubReferences.forEach(reference -> {
            String fidReference = "FID_" + reference;
            boolean publisherIdMapped = isExpressionMapped("PublisherID_" + reference);
            boolean sourceIdMapped = isExpressionMapped("SourceID_" + reference);
            boolean foreignIdMapped = isExpressionMapped(fidReference);

            if (publisherIdMapped && sourceIdMapped && !foreignIdMapped) {
                ctx.multipubReferencesToReparent.add(reference);
            }
        }));
    }

    /**
     * Returns true only when the saver completes. Any counted error blocks the save, including
     * with ignoreErrors, because hasErrors relies on the counter rather than the kept list.
     */
    boolean saveRecord(RecordSaver recordSaver) {
        InternalContext ctx = context();

        ctx.currentStep = ProcessingStep.moveForward(ctx.currentStep, ProcessingStep.SAVE_RECORD);

        if (ctx.hasErrors()) return false;

        try {
            Map<String, Object> map = new HashMap<>();
            // Keys are expressions, so if two source columns target the same expression the later
            // one in data order overwrites the earlier.
            ctx.data.forEach((key, value) -> map.put(key.entityColumnExpression(), value));
            ctx.multipubReferencesToReparent.forEach(ref -> map.put("FID_" + ref, null));
            if (this.importType == ImportType.MULTIPUB_MASTER) {
                map.put("PublisherID", publisherId(ctx));
            }
            // The RecordID may be empty, for example for sequence or UUID ids where inflateId
            // produced nothing.
            recordSaver.save(ctx.optionalRecordID, DataMap.create(map), ctx.override);
            return true;
        } catch (DataPermissionDeniedException e) {
            UUID errorId = ctx.logExceptionForError(logger, e, "Import not permitted for record with id {} and data {}", ctx.optionalRecordID, ctx.data);
            ctx.addError(DataImportResult.Error.permissionDeniedError(ctx.sourceLineNumber, errorId));
        } catch (DataRecordNotStorableException e) {
            // Building the storability error can itself throw IllegalArgumentException; that case
            // falls back to an unexpected error tied to a logged error id.
            try {
                ctx.addError(DataImportResult.Error.valueNotStorableError(ctx.sourceLineNumber, e.attributeName, e.storabilityResult));
            } catch (IllegalArgumentException e1) {
                UUID errorId = ctx.logExceptionForError(logger, e1, "Unable to store the value for attribute {} (record id: {}): {}",
                                                        e.attributeName, ctx.optionalRecordID, e.storabilityResult.message());
                ctx.addError(DataImportResult.Error.unexpectedError(ctx.sourceLineNumber, errorId));
            }
        } catch (RuntimeException e) {
            UUID errorId = ctx.logExceptionForError(logger, e, "Unable to import record with id {} and data {}", ctx.optionalRecordID, ctx.data);
            ctx.addError(DataImportResult.Error.unexpectedError(ctx.sourceLineNumber, errorId));
        }
        return false;
    }

    /**
     * With ignoreErrors the list is empty. When a hub record was loaded, each error is copied with
     * that record's display card; otherwise the context's own mutable list is returned.
     */
    public List<DataImportResult.Error> getErrors() {
        InternalContext ctx = context();

        if (ctx.optionalHubRecord.isPresent()) {
            DataRow hubRecord = ctx.optionalHubRecord.get();
            return ctx.errors.stream()
                             .map(error -> error.withRecordDisplayCard(this.displayCardValueSource, hubRecord.dataMap()))
                             .collect(Collectors.toList());
        } else {
            return ctx.errors;
        }
    }

    /**
     * A Long is unboxed, other numbers are truncated by longValue, and strings are parsed
     * strictly, so " 12" with spaces fails; every other type also ends as NumberFormatException,
     * so callers handle a single exception type.
     */
    private long longValue(Object value) throws NumberFormatException {
        Objects.requireNonNull(value);

        if (value instanceof Long) return (long) value;
        else if (value instanceof Number) return ((Number) value).longValue();
        else if (value instanceof String) return Long.parseLong((String) value);

        throw new NumberFormatException(value + ": value cannot be parsed as a number!");
    }

    /**
     * True only when the entity has a column with that expression and some mapping column targets
     * that entity column.
     */
    private boolean isExpressionMapped(String expression) {
        DataImport.EntityColumn column = this.entityInfo.getColumnByExpression(expression);
        if (column != null && this.mapping.getColumnMappedToEntityColumn(column.name()) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Valid only for master imports. Returns the fixed publisher from the mapping, or the row's
     * PublisherID value when the mapping says PUBLISHER_MAPPED_BY_COLUMN, failing with
     * NullPointerException if that value is null.
     */
    private String publisherId(InternalContext ctx) {
        Preconditions.checkState(this.importType == ImportType.MULTIPUB_MASTER);
        String selectedPublisher = Preconditions.checkNotNull(this.mapping.publisher());
        return selectedPublisher.equals("PUBLISHER_MAPPED_BY_COLUMN")
               ? Preconditions.checkNotNull(ctx.publisherIdValue)
               : selectedPublisher;

    }

    /**
     * Matching is exact and case-sensitive; with duplicate headers the first occurrence wins.
     */
    private int indexOf(String element, String[] array) {
        for (int i = 0; i < array.length; ++i) {
            if (element.equals(array[i])) return i;
        }
        throw new IllegalStateException("Element '" + element + "' not found in array");
    }

    private boolean allEmpty(String[] values) {
        for (String value : values) {
            if (!Strings.isNullOrEmpty(value)) return false;
        }
        return true;
    }

    /**
     * Whitespace-only strings count as empty, unlike in allEmpty; non-string values such as 0 are
     * never empty.
     */
    private boolean isEmpty(@Nullable Object value) {
        return value == null || value instanceof String && ((String) value).trim().isEmpty();
    }

    /**
     * Declaration order is the required call order; moveForward accepts only the immediate
     * successor, so after READ_LINE only INFLATE_ID is allowed.
     */
    private enum ProcessingStep {
        START, READ_LINE, INFLATE_ID, READ_RECORD, CHECK_OVERRIDE, MANAGE_REFERENCES_TO_MULTIPUB, SAVE_RECORD;

        static ProcessingStep moveForward(ProcessingStep currentStep, ProcessingStep nextStep) {
            Preconditions.checkState(nextStep.ordinal() == currentStep.ordinal() + 1,
                                     "Current step is %s, expecting next step to be %s (not %s)",
                                     currentStep, ProcessingStep.values()[currentStep.ordinal() + 1], nextStep);
            return nextStep;
        }
    }

    /**
     * Holds everything one row needs between steps; a new instance from start() resets all of it.
     */
    private static class InternalContext implements Context {

        private ProcessingStep currentStep = ProcessingStep.START;
        private int sourceLineNumber;
        @Nullable private Object idValue;
        @Nullable private SourceColumn idSourceColumn;
        @Nullable private String publisherIdValue;
        @Nullable private SourceColumn publisherIdSourceColumn;
        /**
         * Keyed by entity column expression; for master imports inflateId also adds PublisherID
         * here before SemQL generation.
         */
        private final Map<String, Object> idAttributeValues = new HashMap<>();
        /**
         * Insertion order follows the mapping, which fixes the order of checkOverride errors and
         * which value wins when saveRecord collapses keys by expression.
         */
        private final Map<SourceColumn, Object> data = new LinkedHashMap<>();
        private final List<String> multipubReferencesToReparent = new LinkedList<>();
        private Optional<RecordID> optionalRecordID = Optional.empty();
        private Optional<DataRow> optionalHubRecord = Optional.empty();
        /**
         * Set only by readRecord for multipub golden rows; it gates checkOverride and is passed to
         * the saver.
         */
        private boolean override;


        InternalContext(boolean ignoreErrors) {
            this.ignoreErrors = ignoreErrors;
        }

        private final boolean ignoreErrors;
        private final List<DataImportResult.Error> errors = new LinkedList<>();
        /**
         * Counted even when errors are not kept, so an ignoreErrors run still refuses to save
         * failing rows.
         */
        private int numberOfErrors;

        void addError(DataImportResult.Error error) {
            ++numberOfErrors;
            if (!ignoreErrors) {
                this.errors.add(error);
            }
        }

        /**
         * Always returns a new random id so the row error can refer to it, but logs only when
         * errors are not ignored.
         */
        UUID logExceptionForError(Logger logger, Exception exception, String message, Object... args) {
            UUID uuid = UUID.randomUUID();
            if (!ignoreErrors) {
                // the exception goes last so that it is logged as the throwable
                Object[] logArgs = Arrays.copyOf(args, args.length + 1);
                logArgs[args.length] = exception;
                logger.warn("[errorId: " + uuid + "] " + message, logArgs);
            }
            return uuid;
        }

        boolean hasErrors() {
            if (numberOfErrors > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Opaque handle returned by pause() so callers can hold row state without seeing its fields.
     */
    interface Context {}

    /**
     * Value type with generated equals and hashCode, used as the key of data; two mapping columns
     * aimed at the same entity column stay distinct because position and name differ.
     */
    @AutoValue
    abstract static class SourceColumn {

        /** The 1-based position of the source column */
        abstract int position();

        abstract String name();

        abstract String entityColumnName();

        abstract String entityColumnExpression();

        public static SourceColumn create(int position, String name, String entityColumnName, String entityColumnExpression) {
            return new AutoValue_RowProcessor_SourceColumn(position, name, entityColumnName, entityColumnExpression);
        }
    }
}
