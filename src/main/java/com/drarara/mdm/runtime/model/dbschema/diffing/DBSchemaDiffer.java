/*
 * Compares two schema models and flattens the per-object differences into one DBSchemaDiff. Tables
 * are first filtered by optional name patterns and then matched by name through ObjectListDiffer
 * with a DBTableDiffer. For each modified table, the column, index and primary key changes are
 * copied into the schema diff, and so are foreign key changes unless they are ignored. Sequences,
 * source code objects and views (unless ignored) follow the same pattern, using differs that live
 * as long as this object. The setters change those differs and flags, so they must be called
 * before diffDBSchemas for it to see them. assertDiffApplicable can then check the result for
 * NUMBER column changes that would lose data.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequenceToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeToKeyFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTableToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBViewToNameFunction;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DBSchemaDiffer {

    private final DBSourceCodeDiffer sourceCodeDiffer;
    private final DBSequenceDiffer sequenceDiffer;
    private final DBViewDiffer viewDiffer;
    /**
     * When true, diffDBSchemas skips views entirely, so no view is reported as added, modified or
     * removed.
     */
    private boolean reverseViewIgnored;
    /**
     * Passed to each new DBTableDiffer, and also decides whether foreign key changes are copied
     * into the schema diff.
     */
    private boolean ignoreForeignKey;


    /**
     * Unchecked exception raised by assertDiffApplicable; its message names the column as
     * table.column.
     */
    public static class NotApplicableDiffException extends RuntimeException {

        public NotApplicableDiffException(String message) {
            super(message);
        }
    }

    /**
     * Case-insensitive patterns; an empty set keeps every table, otherwise a table is kept when
     * any pattern matches its whole name.
     */
    private final Set<Pattern> includedTableRegExps = new HashSet<>();


    public DBSchemaDiffer() {
        this.sequenceDiffer = new DBSequenceDiffer();
        this.sourceCodeDiffer = new DBSourceCodeDiffer();
        this.viewDiffer = new DBViewDiffer();
    }

    /**
     * The sequence ORDER flag is compared only for Oracle; for every other database type, order
     * differences are ignored.
     */
    public DBSchemaDiffer(DBType dbType) {
        this();
        setIgnoreSequenceOrdered(dbType != DBType.ORACLE);
    }

    /**
     * Assert that diff is applicable on DB
     */
    public void assertDiffApplicable(DBSchemaDiff diff) throws NotApplicableDiffException {
        // Only modified columns whose original type is NUMBER are checked, and the first failing
        // column aborts. Example: precision 10 and scale 2 changed to precision 11 and scale 4
        // gives scaleDelta 2 and precisionDelta 1, so it throws; precision 12 and scale 4 passes.
        for (DBColumnDiff colDiffs : diff.getColumnsToModify()) {
            IDBColumn originalColumn = colDiffs.getOriginalObject();
            IDBColumn newColumn = colDiffs.getTargetObject();
            if (originalColumn.getDataType() == PhysicalDataType.NUMBER) {
                int scaleDelta = newColumn.getScale() - originalColumn.getScale();
                int precisionDelta = newColumn.getPrecision() - originalColumn.getPrecision();
                String collFullName = originalColumn.getTableName() + "." + originalColumn.getColumnName();
                if (scaleDelta < 0) {
                    throw new NotApplicableDiffException("Descreasing scale on " + collFullName + " is not possible: it would lead to data loss");
                }
                if (precisionDelta < 0) {
                    throw new NotApplicableDiffException("Descreasing precision on " + collFullName + " is not possible: it would lead to data loss");
                }
                // Scale may grow only if precision grows by at least as much, so precision minus
                // scale (the integer digits) never shrinks.
                if (scaleDelta > 0 && scaleDelta > precisionDelta) {
                    throw new NotApplicableDiffException("Increasing scale without increasing precision on " + collFullName + " is not possible: it would lead to data loss");
                }
            }
        }
    }



    public DBSchemaDiff diffDBSchemas(IDBSchema pOriginalSchema, IDBSchema pTargetSchema) {
        final DBSchemaDiff schemaDiff = new DBSchemaDiff(pOriginalSchema, pTargetSchema);

        // A new table differ is built on every call, so it picks up the ignoreForeignKey value
        // current at that moment.
        final DBTableDiffer tableDiffer = new DBTableDiffer();
        tableDiffer.setIgnoreForeignKey(ignoreForeignKey);
        ObjectListDiffer<IDBTable, String> tablesDiffer = new ObjectListDiffer<>(new DBTableToNameFunction(), tableDiffer);
        // The filter applies to both sides, so a table excluded by the patterns is reported
        // neither as added nor as removed.
        ObjectListDiff<IDBTable> tablesDiff = tablesDiffer.computeDiff(filterTables(pOriginalSchema.getTables()), filterTables(pTargetSchema.getTables()));
        schemaDiff.setTablesToAdd(tablesDiff.getObjectsToAdd());
        schemaDiff.setTablesToRemove(tablesDiff.getObjectsToRemove());

        final List<? extends IDifference<IDBTable>> modifiedTables = tablesDiff.getObjectsToModify();
        for (IDifference<IDBTable> modifiedTable : modifiedTables) {
            // The cast relies on DBTableDiffer producing DBTableDiff instances for matched tables.
            DBTableDiff tableDiff = (DBTableDiff) modifiedTable;
            ObjectListDiff<IDBColumn> columnsDiff = tableDiff.getColumnsDiff();
            schemaDiff.addColumnsToAdd(columnsDiff.getObjectsToAdd());
            schemaDiff.addColumnsToRemove(columnsDiff.getObjectsToRemove());
            // These unchecked casts assume the element differs return DBColumnDiff, DBIndexDiff
            // and the other concrete diff types.
            schemaDiff.addModifiedColumns((List<DBColumnDiff>) columnsDiff.getObjectsToModify());

            ObjectListDiff<IDBIndex> indexesDiff = tableDiff.getIndexesDiff();
            schemaDiff.addIndexesToAdd(indexesDiff.getObjectsToAdd());
            schemaDiff.addIndexesToRemove(indexesDiff.getObjectsToRemove());
            schemaDiff.addIndexesToModify((List<DBIndexDiff>) indexesDiff.getObjectsToModify());
            // The primary key diff is added only when it differs, while the list results above are
            // added even when they are empty.
            if (tableDiff.getPrimaryKeyDiff().haveDiffs()) {
                schemaDiff.addPrimaryKeyToModify(tableDiff.getPrimaryKeyDiff());
            }

            if (!ignoreForeignKey) {
                schemaDiff.addForeignKeyToAdd(tableDiff.getForeignKeyDiff().getObjectsToAdd());
                schemaDiff.addForeignKeyToModify((List<DBForeignKeyDiff>) tableDiff.getForeignKeyDiff().getObjectsToModify());
                schemaDiff.addForeignKeyToRemove(tableDiff.getForeignKeyDiff().getObjectsToRemove());
            }

        }

        // Sequences
        ObjectListDiffer<IDBSequence, String> sequencesDiffer = new ObjectListDiffer<>(new DBSequenceToNameFunction(), sequenceDiffer);
        // Sequences and source codes are not filtered by the table patterns.
        ObjectListDiff<IDBSequence> seqDiffs = sequencesDiffer.computeDiff(pOriginalSchema.getSequences(), pTargetSchema.getSequences());
        schemaDiff.addSequencesToAdd(seqDiffs.getObjectsToAdd());
        schemaDiff.addSequencesToRemove(seqDiffs.getObjectsToRemove());
        schemaDiff.addSequencesToModify((List<DBSequenceDiff>) seqDiffs.getObjectsToModify());

        // SourceCodes
        ObjectListDiffer<IDBSourceCode, DBSourceCodeKey> sourceCodesDiffer = new ObjectListDiffer<>(new DBSourceCodeToKeyFunction(), sourceCodeDiffer);
        ObjectListDiff<IDBSourceCode> sourceCodesDiff = sourceCodesDiffer.computeDiff(pOriginalSchema.getSourceCodeObjects(), pTargetSchema.getSourceCodeObjects());
        schemaDiff.addSourceCodesToAdd(sourceCodesDiff.getObjectsToAdd());
        schemaDiff.addSourceCodesToRemove(sourceCodesDiff.getObjectsToRemove());
        schemaDiff.addSourceCodesToModify((List<DBSourceCodeDiff>) sourceCodesDiff.getObjectsToModify());


        if (!reverseViewIgnored) {
            // Views
            ObjectListDiffer<IDBView, String> viewsDiffer = new ObjectListDiffer<>(new DBViewToNameFunction(), viewDiffer);
            ObjectListDiff<IDBView> viewDiff = viewsDiffer.computeDiff(pOriginalSchema.getViews(), pTargetSchema.getViews());
            schemaDiff.addViewToAdd(viewDiff.getObjectsToAdd());
            schemaDiff.addViewToModify((List<DBViewDiff>) viewDiff.getObjectsToModify());
            schemaDiff.addViewToRemove(viewDiff.getObjectsToRemove());
        }

        return schemaDiff;
    }

    /**
     * Set sequence current value comparison mode.
     *
     * @param currentValueDiffMode
     */
    public void setSequenceCurrentValueDiffMode(DBSequenceDiffConfig.CurrentValueDiffMode currentValueDiffMode) {

        this.sequenceDiffer.setCurrentValueDiffMode(currentValueDiffMode);
    }

    public void setIgnoreSequenceOrdered(boolean pIgnoreSequenceOrder) {
        this.sequenceDiffer.setIgnoreSequenceOrdered(pIgnoreSequenceOrder);
    }

    public void setIgnoreCodeDifferences(boolean pIgnoreCodeDifferences) {
        this.sourceCodeDiffer.setIgnoreCodeDifferences(pIgnoreCodeDifferences);
    }

    public void setIgnoreView(boolean ignoreView) {
        this.reverseViewIgnored = ignoreView;
    }

    public void setIgnoreForeignKey(boolean ignoreForeignKey) {
        this.ignoreForeignKey = ignoreForeignKey;
    }

    public void addIncludedTableRegExp(String regexp) {
        // A null argument throws NullPointerException, and an invalid expression throws
        // PatternSyntaxException before anything is stored.
        includedTableRegExps.add(Pattern.compile(Objects.requireNonNull(regexp), Pattern.CASE_INSENSITIVE));
    }


    private <T extends IDBTable> List<T> filterTables(List<T> tables) {
        // Uses matches(), which needs a whole-name match: "CUST_.*" keeps "cust_order", but "ORD"
        // does not keep "ORDERS". With no patterns, the given list itself is returned.
        return includedTableRegExps.isEmpty() ? tables : tables.stream().filter(table -> includedTableRegExps.stream().anyMatch(it -> it.matcher(table.getTableName()).matches())).collect(Collectors.toList());
    }

}
