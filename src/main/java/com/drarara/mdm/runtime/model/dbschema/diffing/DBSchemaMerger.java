/*
 * Merges an ordered list of database schemas into one, starting from the first schema and folding
 * each later one into it by name. Tables, indexes, sequences and source code objects missing from
 * the merged schema are added. Ones already present go to a matching private doMerge overload,
 * which either widens the existing object (columns) or records a problem tagged with the schema's
 * list position. Problems do not stop the merge. A column with an incomplete type definition
 * throws and ends the whole call. The locale read from the progress monitor at the start of
 * mergeDBSchemas is shared state used by every message lookup, so the overloads rely on being
 * reached through that method.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.SimpleIdxColumn;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ToSimpleIdxColFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumnToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.List;
import java.util.Locale;

/**
 * Merge two DB Schemas into one.
 */
public class DBSchemaMerger {
	/**
	 * Set at the start of each mergeDBSchemas call and read by every message built during that
	 * merge, including the exceptions thrown from assertValid.
	 */
	private Locale mCurrentLocale;
	
	/** Merge sequence properties? If <i>false</i>, the sequences are merged but their properties are not checked. 
	If <i>true</i>, the "increment by", and "start with" properties are checked. 
	*/
	private boolean mMergeSequenceProps = false;
	
	/**
	 * Perform the merge. For each problem encountered during the merge, the merge continues. The problems
	 * are returned in the {@link DBSchemaMergeResult} object.
	 * @param pProgressMonitor Progress monitor
	 * @param pDBSchemas List of schemas to merge in the given order. If it is empty, an empty schema is returned.
	 * @return the merged schema.
	 */
	public DBSchemaMergeResult mergeDBSchemas(ISemProgressMonitor pProgressMonitor, List<IDBSchema> pDBSchemas) {
		mCurrentLocale = pProgressMonitor.getLocale();
		pProgressMonitor.beginJob(Messages.getString("DBSchemaMerger_MergeJobName", mCurrentLocale), pDBSchemas.size());
		try {
			DBSchemaMergeResult result = new DBSchemaMergeResult();
			// An empty list yields a new empty schema; the finally block still closes the progress
			// job.
			if (pDBSchemas == null || pDBSchemas.size() == 0) {
				result.setDBSchema(new DBSchema());
				return result;
			}
			pProgressMonitor.task(Messages.getString("DBSchemaMerger_CopyInitialSchema", mCurrentLocale));
			pProgressMonitor.worked(1);
			// Every later schema is merged into this one object, which becomes the result; schema
			// 0 itself is never checked for problems.
			DBSchema merged = new DBSchema(pDBSchemas.get(0));
			// The loop starts at 1 because schema 0 seeded the merged schema. The value of i
			// passed down is the list position that each recorded problem refers to.
			for (int i = 1; i < pDBSchemas.size(); ++i) {
				pProgressMonitor.task(Messages.getString("DBSchemaMerger_MergeSchema", mCurrentLocale) + i);
				final IDBSchema toMerge = pDBSchemas.get(i);
				doMerge(i, result, merged, toMerge);
				pProgressMonitor.worked(1);
			}
			
			result.setDBSchema(merged);
			return result;
		} finally {
			pProgressMonitor.done();
		}
	}
	
	
	/**
	 * Tables are merged before indexes, so an index whose table first appears in the same incoming
	 * schema finds that table already added when it is attached at the getTable call below.
	 */
	private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSchema pSchema, IDBSchema pSchemaToMerge) {
		for (IDBTable table : pSchemaToMerge.getTables()) {
			String tableName = table.getTableName();
			if (pSchema.containsTable(tableName)) {
				doMerge(pIndexOfCurrentlyMergedSchema, pResult, pSchema, pSchema.getTable(tableName), table);
			} else {
				pSchema.addTable(table, false);
			}
		}
		
		for (IDBIndex indexToMerge : pSchemaToMerge.getIndexes()) {
			String indexName = indexToMerge.getIndexName();
			if (pSchema.containsIndex(indexName)) {
				doMerge(pIndexOfCurrentlyMergedSchema, pResult, pSchema.getIndex(indexName), indexToMerge);
			} else {
				// A new index is attached to the merged schema's table that has the same name as
				// the index's table.
				DBTable targetTable = pSchema.getTable(indexToMerge.getTableName());
				targetTable.addIndex(indexToMerge);
			}
		}
		
		for (IDBSequence sequence : pSchemaToMerge.getSequences()) {
			String sequenceName = sequence.getSequenceName();
			if (pSchema.containsSequence(sequenceName)) {
				doMerge(pIndexOfCurrentlyMergedSchema, pResult, pSchema.getSequence(sequenceName), sequence);
			} else {
				pSchema.addSequence(sequence);
			}
		}
		
		for (IDBSourceCode sourceCode : pSchemaToMerge.getSourceCodeObjects()) {
			String sourceCodeName = sourceCode.getSourceCodeName();
			// Source code objects are matched on both name and type, so the same name with another
			// type is treated as a separate object and added.
			if (pSchema.containsSourceCodeObject(sourceCodeName, sourceCode.getType())) {
				doMerge(pIndexOfCurrentlyMergedSchema, pResult, pSchema.getSourceCodeObject(sourceCodeName, sourceCode.getType()), sourceCode);
			} else {
				pSchema.addSourceCode(sourceCode);;
			}
		}
	}
	

	/**
	 * A primary key mismatch is only reported; the target table keeps its own key name and
	 * columns. New columns are then added and shared columns are merged one by one.
	 */
	private void doMerge(final int pIndexOfCurrentlyMergedSchema, final DBSchemaMergeResult pResult, final IDBSchema pTargetSchema, DBTable pTargetTable,
			IDBTable pTableToMerge) {
		// Check PK
		if (!ObjectUtils.nullSafeEquals(pTargetTable.getPkName(), pTableToMerge.getPkName())) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_TableMergeErrorDiffPKNames", mCurrentLocale, pTargetTable.getTableName(), pTargetTable.getPkName(), pTableToMerge.getPkName()));
		}
		
		// Primary key columns are compared as ordered name lists, so the same columns in a
		// different order count as a difference.
		List<String> pkColsSource = ListUtil.transform(pTargetTable.getPkColumns(), new DBColumnToNameFunction());
		List<String> pkColsToMerge = ListUtil.transform(pTableToMerge.getPkColumns(), new DBColumnToNameFunction());
		if (!pkColsSource.equals(pkColsToMerge)) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_TableMergeErrorDiffPKColumns", mCurrentLocale, pTargetTable.getTableName(), pkColsSource, pkColsToMerge));
		}
		
		// Check columns
		for (IDBColumn column : pTableToMerge.getColumns()) {
			String columnName = column.getColumnName();
			if (pTargetTable.containsColumn(columnName)) {
				doMerge(pIndexOfCurrentlyMergedSchema, pResult, pTargetTable.getColumn(columnName), column);
			} else {
				pTargetTable.addColumn(column);;
			}
		}
		
	}
	
	
	/**
	 * Index conflicts only produce problems; the existing index is never changed. Each check is
	 * independent, so one pair of indexes can yield up to three problems.
	 */
	private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBIndex pIndex, IDBIndex pIndexToMerge) {
		if (!pIndex.getTableName().equals(pIndexToMerge.getTableName())) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_IndexMergeErrorReparentedIndex", mCurrentLocale, pIndex.getIndexName(), pIndex.getTableName(), pIndexToMerge.getTableName()));
		}
		if (pIndex.isUnique() != pIndexToMerge.isUnique()) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_IndexMergeErrorDiffUnique", mCurrentLocale, pIndex.getIndexName(), pIndex.isUnique(), pIndexToMerge.isUnique()));
		}
		
		// Index columns are mapped to SimpleIdxColumn and compared as ordered lists using that
		// type's equals.
		List<SimpleIdxColumn> idxColsSource = ListUtil.transform(pIndex.getIndexColumns(), new ToSimpleIdxColFunction());
		List<SimpleIdxColumn> idxColsToMerge = ListUtil.transform(pIndexToMerge.getIndexColumns(), new ToSimpleIdxColFunction());
		if (!idxColsSource.equals(idxColsToMerge)) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_IndexMergeErrorDiffColumns", mCurrentLocale, pIndex.getIndexName(), idxColsSource, idxColsToMerge));
		}
	}


	/**
	 * The column in the merged schema is changed in place. assertValid throws before any change if
	 * either side lacks a required dimension, which aborts the whole merge rather than recording a
	 * problem.
	 */
	private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBColumn pColumn, IDBColumn pColumnToMerge) {
		assertValid(pColumn);
		assertValid(pColumnToMerge);
		
		// If one is mandatory and the other one is optional, the column is made optional.
		pColumn.setMandatory(pColumn.isMandatory() && pColumnToMerge.isMandatory());
		
		// The mandatory flag above is relaxed even when the data types differ and the merge is
		// otherwise refused.
		if (pColumn.getDataType() == pColumnToMerge.getDataType()) {
			// Now check data types and dimensions to ensure they are the same
			if (pColumn.getDataType() == PhysicalDataType.VARCHAR) {

				// Increase the length, if necessary
				int newLength = Math.max(pColumn.getLength(), pColumnToMerge.getLength());
				// Taking the larger length keeps every value from both schemas. The unboxing in
				// Math.max relies on assertValid having rejected null lengths for types that
				// support a length.
				pColumn.setLength(newLength);
				
			} else if (pColumn.getDataType() == PhysicalDataType.NUMBER) {
				// Scale and integer digits each take the maximum, and precision is their sum; for
				// example, (10,2) and (8,4) give (12,4).
				int newScale = Math.max(pColumn.getScale(), pColumnToMerge.getScale());
				// Integer digits are precision minus scale. Taking their maximum separately from
				// the scale's maximum keeps room on both sides of the decimal point.
				int newIntDigits = Math.max(pColumn.getPrecision() - pColumn.getScale(), pColumnToMerge.getPrecision() - pColumnToMerge.getScale());
				pColumn.setPrecision(newIntDigits + newScale);
				pColumn.setScale(newScale);
			} else if (pColumn.getDataType() == PhysicalDataType.TIMESTAMP) {
				// Also check the precision of timestamps
				if (!ObjectUtils.nullSafeEquals(pColumn.getPrecision(), pColumnToMerge.getPrecision())) {
					// Timestamp precision is not widened; a mismatch is reported and the target's
					// precision stays as it was.
					pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_ColMergeErrorCannotChangePrecForCol", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName(), pColumn.getDataType()));
				}
			}
		} else {
			// With different data types the target column keeps its type and dimensions; only the
			// mandatory change above has been applied.
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_ColMergeErrorCannotMergeDiffDatatypes", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName(), pColumn.getDataType(), pColumnToMerge.getDataType()));
		}
	}
	
	/**
	 * Rejects a column with no data type, or with a null length, precision or scale for a
	 * dimension its data type reports as supported. The NUMBER and VARCHAR branches above rely on
	 * these checks before unboxing.
	 */
	private void assertValid(IDBColumn pColumn) {
		if (pColumn.getDataType() == null) {
			throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColNullDataType", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName()));
		}
		PhysicalDataType dataType = pColumn.getDataType();
		if (dataType.isLengthSupported()) {
			if (pColumn.getLength() == null) {
				throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryLength", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName(), dataType));
			}
		}
		if (dataType.isPrecisionSupported()) {
			if (pColumn.getPrecision() == null) {
				throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryPrec", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName(), dataType));
			}
		}
		if (dataType.isScaleSupported()) {
			if (pColumn.getScale() == null) {
				throw new RuntimeException(Messages.getString("DBSchemaMerger_InvalidColMandatoryScale", mCurrentLocale, pColumn.getTableName(), pColumn.getColumnName(), dataType));
			}
		}
	}
	
	
	/**
	 * Source code conflicts are reported but nothing is replaced, so the first schema's code wins.
	 * Whether two code texts match is decided by DBSourceCode.codeEquivalent, not by plain string
	 * equality.
	 */
	private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSourceCode pSourceCode, IDBSourceCode pSourceCodeToMerge) {
		if (pSourceCode.getType() != pSourceCodeToMerge.getType()) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SourceCodeMergeErrorDiffType", mCurrentLocale, pSourceCode.getSourceCodeName(), pSourceCode.getType(), pSourceCodeToMerge.getType()));
		}
		if (!DBSourceCode.codeEquivalent(pSourceCode.getCode(), pSourceCodeToMerge.getCode())) {
			pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SourceCodeMergeErrorDiffCode", mCurrentLocale, pSourceCode.getSourceCodeName(), pSourceCode.getCode(), pSourceCodeToMerge.getCode()));
		}
	}
	
	
	/**
	 * When mMergeSequenceProps is false, sequences with the same name are accepted without any
	 * check. When it is true, a differing increment or start value is only reported; the existing
	 * sequence is left unchanged either way.
	 */
	private void doMerge(int pIndexOfCurrentlyMergedSchema, DBSchemaMergeResult pResult, DBSequence pSequence, IDBSequence pSequenceToMerge) {
		if (mMergeSequenceProps) {
			if (pSequence.getIncrementBy() != pSequenceToMerge.getIncrementBy()) {
				pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SequenceMergeErrorDiffIncrementBy", mCurrentLocale, pSequence.getSequenceName(), pSequence.getIncrementBy(), pSequenceToMerge.getIncrementBy()));
			}
			if (pSequence.getStartWith() != pSequenceToMerge.getStartWith()) {
				pResult.addProblem(pIndexOfCurrentlyMergedSchema, Messages.getString("DBSchemaMerger_SequenceMergeErrorDiffStartsWith", mCurrentLocale, pSequence.getSequenceName(), pSequence.getStartWith(), pSequenceToMerge.getStartWith()));
			}
		}
	}	


	/**
	 * Merge sequence properties? If <i>false</i>, the sequences are merged but their properties are not checked. 
	* If <i>true</i>, the "increment by", and "start with" properties are checked. 
	 * @return <i>true</i> if the sequence properties are checked
	 */
	public boolean isMergeSequenceProps() {
		return mMergeSequenceProps;
	}


	/**
	 * Merge sequence properties? If <i>false</i>, the sequences are merged but their properties are not checked. 
	* If <i>true</i>, the "increment by", and "start with" properties are checked. 
	 * @param pMergeSequenceProps <i>true</i> to check the sequence properties
	 */
	public void setMergeSequenceProps(boolean pMergeSequenceProps) {
		// Read during each sequence merge, so a change applies to the next mergeDBSchemas call.
		mMergeSequenceProps = pMergeSequenceProps;
	}
}
