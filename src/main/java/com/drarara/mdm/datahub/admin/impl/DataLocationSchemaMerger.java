package com.drarara.mdm.datahub.admin.impl;

import com.google.common.collect.Lists;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.diffing.SimpleIdxColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The merger is able to merge two DB Schemas together, by trying to resolve the
 * differences using the {@link DataLocationSchemaMerger#mergeDBSchemas(IDBSchema, IDBSchema) provided
 * API}. <br/>
 * The overall strategy consists of checking the metadata contradictions and
 * resolving them, unless it is not possible, in which case the conflict is
 * listed into the Merge Result, to be reported.
 * 
 *
 */
public class DataLocationSchemaMerger {

    private final Locale locale;

    public DataLocationSchemaMerger() {
        this(Locale.getDefault());
    }

    public DataLocationSchemaMerger(Locale locale) {
        // Used only to localize problem texts and validation errors.
        this.locale = locale;
    }

    /**
     * Merges the two DB Schemas together with the following logic :
     * <ul>
     * <li> Conflicts are recorded as problems in the result; the merge itself
     * still completes.</li>
     *
     * <li> Tables with the same name but a different PK name or PK columns are
     * reported.</li>
     *
     * <li> The length of a VARCHAR column, and the precision and scale of a
     * NUMBER column, are chosen as the maximum of the two.</li>
     *
     * <li> A merged column is mandatory only if both columns are
     * mandatory.</li>
     *
     * <li> Columns of different types are reported, except for a DATE column
     * merged with a TIMESTAMP column, which becomes a TIMESTAMP.</li>
     *
     * <li> Indexes of the same name but on different tables, with a different
     * uniqueness or different columns are reported.</li>
     *
     * <li> FKs of the same name but with different tables or columns are
     * reported.</li>
     * </ul>
     * 
     * @param currentSchema
     *            The current schema
     * @param schemaToMerge
     *            The schema to merge into the current one
     * @return The merge result
     */
    public DBSchemaMergeResult mergeDBSchemas(IDBSchema currentSchema, IDBSchema schemaToMerge) {

        Objects.requireNonNull(currentSchema);
        Objects.requireNonNull(schemaToMerge);

        DBSchemaMergeResult result = new DBSchemaMergeResult();

        // All merging below changes this new schema and the tables, columns and sequences obtained
        // from it.
        DBSchema merged = new DBSchema(new IDBSchema[] { currentSchema });
        doMerge(result, merged, schemaToMerge);
        // The schema is set whether or not problems were found, so callers always get a merged
        // schema.
        result.setDBSchema(merged);

        return result;

    }

    private void doMerge(DBSchemaMergeResult result, DBSchema schema, IDBSchema schemaToMerge) {
        // Tables must be merged before indexes. An index whose table exists only in schemaToMerge
        // is attached to that table, which has to be added first.
        for (IDBTable table : schemaToMerge.getTables()) {
            String tableName = table.getTableName();
            if (schema.containsTable(tableName)) {
                doMerge(result, schema.getTable(tableName), table);
            } else {
                schema.addTable(table, false);
            }
        }

        for (IDBIndex indexToMerge : schemaToMerge.getIndexes()) {
            String indexName = indexToMerge.getIndexName();
            if (schema.containsIndex(indexName)) {
                doMerge(result, schema.getIndex(indexName), indexToMerge);
            } else {
                DBTable targetTable = schema.getTable(indexToMerge.getTableName());
                targetTable.addIndex(indexToMerge);
            }
        }

        for (IDBSequence sequence : schemaToMerge.getSequences()) {
            String sequenceName = sequence.getSequenceName();
            if (schema.containsSequence(sequenceName)) {
                doMerge(result, schema.getSequence(sequenceName), sequence);
            } else {
                schema.addSequence(sequence);
            }
        }

        for (IDBSourceCode sourceCode : schemaToMerge.getSourceCodeObjects()) {
            String sourceCodeName = sourceCode.getSourceCodeName();
            // Source code objects are matched on both name and type, so the same name with another
            // type counts as a different object.
            if (schema.containsSourceCodeObject(sourceCodeName, sourceCode.getType())) {
                doMerge(result, schema.getSourceCodeObject(sourceCodeName, sourceCode.getType()), sourceCode);
            } else {
                schema.addSourceCode(sourceCode);
            }
        }

        for (IDBView view : schemaToMerge.getViews()) {
            String viewName = view.getName();
            if (schema.containsView(viewName)) {
                // View differences are never recorded as problems. A differing view is replaced
                // silently.
                doMerge(schema, schema.getView(viewName), view);
            } else {
                schema.addView(viewName, view.getCode(), view.getHash());
            }
        }
    }

    private void doMerge(DBSchemaMergeResult result, DBTable table, IDBTable tableToMerge) {
        // Objects.equals treats two null PK names as equal.
        if (!Objects.equals(table.getPkName(), tableToMerge.getPkName())) {
            result.addProblem(Messages.getString("DBSchemaMerger_TableMergeErrorDiffPKNames", locale, //$NON-NLS-1$
                    table.getTableName(), table.getPkName(), tableToMerge.getPkName()));
        }

        // PK columns are compared by name and in order, so the same columns in another order are
        // reported.
        List<String> pkColsSource = Lists.transform(table.getPkColumns(), pkColumn -> pkColumn.getColumnName());
        List<String> pkColsToMerge = Lists.transform(tableToMerge.getPkColumns(), pkColumn -> pkColumn.getColumnName());

        if (!pkColsSource.equals(pkColsToMerge)) {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_TableMergeErrorDiffPKColumns", locale, table.getTableName(), //$NON-NLS-1$
                    pkColsSource, pkColsToMerge));
        }

        // Columns are only added or widened, never removed. Columns present only in the current
        // table are kept.
        for (IDBColumn column : tableToMerge.getColumns()) {
            String columnName = column.getColumnName();
            if (table.containsColumn(columnName)) {
                doMerge(result, table.getColumn(columnName), column);
            } else {
                table.addColumn(column);
            }
        }

        for (IDBForeignKey fk : tableToMerge.getForeignKeys()) {
            String fkname = fk.getForeignKeyName();
            if (table.containsForeignKey(fkname)) {
                doMerge(result, table.getForeignKey(fkname), fk);
            } else {
                table.addForeignKey(fk.getForeignKeyName(),
                        fk.getColumnNames().toArray(new String[fk.getColumnNames().size()]), fk.getToTableName(),
                        fk.getToColumnNames().toArray(new String[fk.getToColumnNames().size()]));
            }
        }
    }

    private void doMerge(DBSchemaMergeResult result, DBIndex index, IDBIndex indexToMerge) {
        // Index conflicts are only reported. The existing index is left unchanged and none of
        // indexToMerge is applied.
        if (!index.getTableName().equals(indexToMerge.getTableName())) {
            result.addProblem(Messages.getString("DBSchemaMerger_IndexMergeErrorReparentedIndex", locale, //$NON-NLS-1$
                    index.getIndexName(), index.getTableName(), indexToMerge.getTableName()));
        }

        if (index.isUnique() != indexToMerge.isUnique()) {
            result.addProblem(
                    Messages.getString(
                            "DBSchemaMerger_IndexMergeErrorDiffUnique", locale, index.getIndexName(), //$NON-NLS-1$
                            index.isUnique(), indexToMerge.isUnique()));
        }

        // Index columns are compared in order through SimpleIdxColumn.
        List<SimpleIdxColumn> idxColsSource = Lists.transform(index.getIndexColumns(),
                indexColumn -> SimpleIdxColumn.fromDbIndexColumn(indexColumn));
        List<SimpleIdxColumn> idxColsToMerge = Lists.transform(indexToMerge.getIndexColumns(),
                indexColumn -> SimpleIdxColumn.fromDbIndexColumn(indexColumn));

        if (!idxColsSource.equals(idxColsToMerge)) {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_IndexMergeErrorDiffColumns", locale, index.getIndexName(), //$NON-NLS-1$
                    idxColsSource, idxColsToMerge));
        }
    }

    /**
     * FK conflicts are only reported. The existing FK is never altered.
     */
    private void doMerge(DBSchemaMergeResult result, IDBForeignKey fk, IDBForeignKey fkToMerge) {
        if (!fk.getTableName().equals(fkToMerge.getTableName())) {
            result.addProblem(Messages.getString("DBSchemaMerger_FkMergeErrorReparentedFk", locale, //$NON-NLS-1$
                    fk.getForeignKeyName(), fk.getTableName(), fkToMerge.getTableName()));
        }

        if (!fk.getToTableName().equals(fkToMerge.getToTableName())) {
            result.addProblem(Messages.getString("DBSchemaMerger_FkMergeErrorReparentedFkTo", locale, //$NON-NLS-1$
                    fk.getForeignKeyName(), fk.getToTableName(), fkToMerge.getToTableName()));
        }

        if (!fk.getColumnNames().equals(fkToMerge.getColumnNames())) {
            result.addProblem(Messages.getString("DBSchemaMerger_FkMergeErrorDiffColumns", locale, //$NON-NLS-1$
                    fk.getForeignKeyName(), fk.getColumnNames(), fkToMerge.getColumnNames()));
        }

        if (!fk.getToColumnNames().equals(fkToMerge.getToColumnNames())) {
            result.addProblem(Messages.getString("DBSchemaMerger_FkMergeErrorDiffColumnsTo", locale, //$NON-NLS-1$
                    fk.getForeignKeyName(), fk.getToColumnNames(), fkToMerge.getToColumnNames()));
        }
    }

    private void doMerge(DBSchemaMergeResult result, DBColumn column, IDBColumn columnToMerge) {
        // An invalid column throws and aborts the whole merge instead of being recorded as a
        // problem.
        assertValid(column);
        assertValid(columnToMerge);

        // A column stays mandatory only if both sides are. For example, mandatory merged with
        // nullable gives nullable.
        column.setMandatory(column.isMandatory() && columnToMerge.isMandatory());

        if (column.getDataType() == columnToMerge.getDataType()) {
            if (column.getDataType() == PhysicalDataType.VARCHAR) {
                // Takes the wider length, so 50 and 100 give 100.
                int newLength = Math.max(column.getLength(), columnToMerge.getLength());
                column.setLength(newLength);
            } else if (column.getDataType() == PhysicalDataType.NUMBER) {
                // Precision and scale are maximized independently. For example, NUMBER(10,2) and
                // NUMBER(8,4) give NUMBER(10,4).
                column.setPrecision(Math.max(column.getPrecision(), columnToMerge.getPrecision()));
                column.setScale(Math.max(column.getScale(), columnToMerge.getScale()));
            } else if (column.getDataType() == PhysicalDataType.TIMESTAMP) {
                // A TIMESTAMP precision difference is reported, and the current precision is kept.
                if (!Objects.equals(column.getPrecision(), columnToMerge.getPrecision())) {
                    result.addProblem(Messages.getString(
                            "DBSchemaMerger_ColMergeErrorCannotChangePrecForCol", locale, //$NON-NLS-1$
                            column.getTableName(), column.getColumnName(), column.getDataType()));
                }
            }
        // Check if data type change is allowed, if not record a problem and do nothing
        } else if (assertDataTypeAllowed(column.getDataType(), columnToMerge.getDataType())) {
            // The type and its precision come from columnToMerge. For DATE to TIMESTAMP this means
            // the TIMESTAMP precision.
            column.setPhysicalDataType(columnToMerge.getDataType());
            column.setPrecision(columnToMerge.getPrecision());
        } else {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_ColMergeErrorCannotMergeDiffDatatypes", locale, //$NON-NLS-1$
                    column.getTableName(), column.getColumnName(), column.getDataType(), columnToMerge.getDataType()));
        }
    }

    // Constraints that relax the column merger : If the column data types
    // differ, but the type merge is allowed, the merge may be considered as
    // successful.
    private boolean assertDataTypeAllowed(PhysicalDataType from, PhysicalDataType to) {
        // The rule is one-way. A TIMESTAMP column merged with a DATE column is reported, not
        // converted.
        if (from == PhysicalDataType.DATE && to == PhysicalDataType.TIMESTAMP) {
            // DATE -> TIMESTAMP : No data lost
            return true;
        }
        return false;
    }

    private void assertValid(IDBColumn pColumn) {
        if (pColumn.getDataType() == null) {
            throw new RuntimeException(
                    Messages.getString("DBSchemaMerger_InvalidColNullDataType", locale, pColumn.getTableName(), //$NON-NLS-1$
                            pColumn.getColumnName()));
        }

        PhysicalDataType dataType = pColumn.getDataType();

        // These checks ensure length, precision and scale are non-null before the merge unboxes
        // them in Math.max.
        if (dataType.isLengthSupported() && pColumn.getLength() == null) {
            throw new RuntimeException(
                    Messages.getString(
                            "DBSchemaMerger_InvalidColMandatoryLength", locale, pColumn.getTableName(), //$NON-NLS-1$
                            pColumn.getColumnName(), dataType));
        }

        if (dataType.isPrecisionSupported() && pColumn.getPrecision() == null) {
            throw new RuntimeException(
                    Messages.getString("DBSchemaMerger_InvalidColMandatoryPrec", locale, pColumn.getTableName(), //$NON-NLS-1$
                            pColumn.getColumnName(), dataType));
        }

        if (dataType.isScaleSupported() && pColumn.getScale() == null) {
            throw new RuntimeException(
                    Messages.getString("DBSchemaMerger_InvalidColMandatoryScale", locale, pColumn.getTableName(), //$NON-NLS-1$
                            pColumn.getColumnName(), dataType));
        }
    }

    private void doMerge(DBSchemaMergeResult result, DBSourceCode sourceCode, IDBSourceCode sourceCodeToMerge) {
        if (sourceCode.getType() != sourceCodeToMerge.getType()) {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_SourceCodeMergeErrorDiffType", locale, //$NON-NLS-1$
                    sourceCode.getSourceCodeName(), sourceCode.getType(), sourceCodeToMerge.getType()));
        }

        // Code is compared with codeEquivalent, not string equality. When it differs, the current
        // code is kept and a problem is reported.
        if (!DBSourceCode.codeEquivalent(sourceCode.getCode(), sourceCodeToMerge.getCode())) {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_SourceCodeMergeErrorDiffCode", locale, //$NON-NLS-1$
                    sourceCode.getSourceCodeName(), sourceCode.getCode(), sourceCodeToMerge.getCode()));
        }
    }

    private void doMerge(DBSchema schema, IDBView view, IDBView viewToMerge) {

        // Equal non-null hashes skip the code comparison. A missing hash on either side falls
        // through to comparing the code.
        if (view.getHash() != null && viewToMerge.getHash() != null && view.getHash().equals(viewToMerge.getHash())) {
            // It's the same hash, we should keep the view as - is
            return;
        }

        if (DBSourceCode.codeEquivalent(view.getCode(), viewToMerge.getCode())) {
            // The view code is equivalent, we may keep it as-is
            return;
        }

        // Otherwise the view from schemaToMerge replaces the current one.
        schema.removeView(view.getName());
        schema.addView(viewToMerge.getName(), viewToMerge.getCode(), viewToMerge.getHash());
    }

    private void doMerge(DBSchemaMergeResult result, DBSequence sequence, IDBSequence sequenceToMerge) {

        // A differing increment is reported, but the current increment is kept.
        if (!Objects.equals(sequence.getIncrementBy(), sequenceToMerge.getIncrementBy())) {
            result.addProblem(Messages.getString(
                    "DBSchemaMerger_SequenceMergeErrorDiffIncrementBy", //$NON-NLS-1$
                    locale, sequence.getSequenceName(), sequence.getIncrementBy(), sequenceToMerge.getIncrementBy()));
        }

        // Store the highest value between the two sequences to assert there will not be any duplicates occurring.
        sequence.setCurrentValue(sequence.getCurrentValue().max(sequenceToMerge.getCurrentValue()));
    }
}
