package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSequenceDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSourceCodeDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBTableDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ObjectListDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.ObjectListDiffer;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequenceToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeToKeyFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTableToNameFunction;

import java.util.List;

/**
 * Diffing between two DBSchemas
 */
public class DBSchemaDiffer {
	
	/**
	 * Unchecked, so callers of assertDiffApplicable need not declare it. Being a non-static inner
	 * class, it can only be created through a DBSchemaDiffer instance.
	 */
	public class NotApplicableDiffException extends RuntimeException {
		public NotApplicableDiffException(String msg) {
			super(msg);
		}
	}
	
	private DBSourceCodeDiffer mSourceCodeDiffer;
	private DBSequenceDiffer mSequenceDiffer = new DBSequenceDiffer();

	public DBSchemaDiffer() {
		mSourceCodeDiffer = new DBSourceCodeDiffer();
	}

	/**
	 * Ensures that the column diffs are supported.
	 * 
	 * DBColumnDiffs can have some specific modes that are not possible to apply.
	 * For example, a DBColumnDiff would not be possible to apply if scale/precision were updated (reduced while data were existing) 
	 * @param pDiff the schema diff to check
	 * @throws NotApplicableDiffException if some diffs are not applicable
	 */
	public void assertDiffApplicable(IDBSchemaDiff pDiff) throws NotApplicableDiffException {
		for (IDBColumnDiff diff : pDiff.getColumnsToModify()) {
			IDBColumn origCol = diff.getOriginalObject();
			IDBColumn targetCol = diff.getTargetObject();
			// Only NUMBER columns are checked; length changes on other types pass without a check
			// here.
			if (origCol.getDataType() == PhysicalDataType.NUMBER) {
				// For example, NUMBER(10,2) to NUMBER(12,3) gives deltaScale 1 and deltaPrec 2,
				// which is accepted. NUMBER(10,2) to NUMBER(10,3) gives deltaScale 1 and deltaPrec
				// 0, which is rejected.
				int deltaScale = targetCol.getScale() - origCol.getScale();
				int deltaPrec = targetCol.getPrecision() - origCol.getPrecision();
				String collFullName = origCol.getTableName() + "." + origCol.getColumnName(); 
				// The first failing column throws, so at most one problem is reported per call
				// even when several columns fail.
				if (deltaScale < 0) {
					throw new NotApplicableDiffException("Descreasing scale on " + collFullName + " is not possible: it would lead to data loss");
				} else if(deltaPrec < 0) {
					throw new NotApplicableDiffException("Descreasing precision on " + collFullName + " is not possible: it would lead to data loss");
				} else if(deltaScale > 0 && deltaScale > deltaPrec) {
					throw new NotApplicableDiffException("Increasing scale without increasing precision on " + collFullName + " is not possible: it would lead to data loss");
				}
			}
		}
	}

	/**
	 * Computes the diff between two DB Schemas. The obtained diff can be then used to merge the schemas together.
	 * @param pOriginalSchema Original schema
	 * @param pTargetSchema Target schema
	 * @return the diff of the two schemas, as a IDBSchemaDiff object.
	 */
	public IDBSchemaDiff diffDBSchemas(IDBSchema pOriginalSchema, IDBSchema pTargetSchema) {
		DBSchemaDiff schemaDiff = new DBSchemaDiff(pOriginalSchema, pTargetSchema);
		// Compute table and column diffs
		ObjectListDiffer<IDBTable, String> tablesDiffer = new ObjectListDiffer<IDBTable, String>(new DBTableToNameFunction(), new DBTableDiffer());
		// Tables are paired by name. Only tables present in both schemas reach the loop below, so
		// the columns, indexes and PK of added or removed tables are not listed separately.
		ObjectListDiff<IDBTable> tablesDiff = tablesDiffer.computeDiff(pOriginalSchema.getTables(), pTargetSchema.getTables());
		schemaDiff.setTablesToAdd(tablesDiff.getObjectsToAdd());
		schemaDiff.setTablesToRemove(tablesDiff.getObjectsToRemove());
		// Update columns
		List<? extends IDifference<IDBTable>> modifiedTables = tablesDiff.getObjectsToModify();
		for (IDifference<IDBTable> modifiedTable : modifiedTables) {
			// This relies on DBTableDiffer producing a DBTableDiff for every modified entry; any
			// other type fails with ClassCastException.
			DBTableDiffer.DBTableDiff tableDiff = (DBTableDiffer.DBTableDiff) modifiedTable;
			// Columns
			ObjectListDiff<IDBColumn> columnsDiff = tableDiff.getColumnsDiff();
			schemaDiff.addColumnsToAdd(columnsDiff.getObjectsToAdd());
			schemaDiff.addColumnsToRemove(columnsDiff.getObjectsToRemove());
			schemaDiff.addModifiedColumns((List)columnsDiff.getObjectsToModify());
			// Indexes
			ObjectListDiff<IDBIndex> indexesDiff = tableDiff.getIndexesDiff();
			schemaDiff.addIndexesToAdd(indexesDiff.getObjectsToAdd());
			schemaDiff.addIndexesToRemove(indexesDiff.getObjectsToRemove());
			schemaDiff.addIndexesToModify((List)indexesDiff.getObjectsToModify());
			// PK
			if (tableDiff.getPrimaryKeyDiff().haveDiffs()) {
				schemaDiff.addPrimaryKeyToModify(tableDiff.getPrimaryKeyDiff());
			}
		}
		// Sequences 
		ObjectListDiffer<IDBSequence, String> sequencesDiffer = new ObjectListDiffer<IDBSequence, String>(new DBSequenceToNameFunction(), mSequenceDiffer);
		ObjectListDiff<IDBSequence> seqDiffs = sequencesDiffer.computeDiff(pOriginalSchema.getSequences(), pTargetSchema.getSequences());
		schemaDiff.addSequencesToAdd(seqDiffs.getObjectsToAdd());
		schemaDiff.addSequencesToRemove(seqDiffs.getObjectsToRemove());
		schemaDiff.addSequencesToModify((List)seqDiffs.getObjectsToModify());

		// Source codes
		ObjectListDiffer<IDBSourceCode, DBSourceCodeKey> sourceCodesDiffer = new ObjectListDiffer<IDBSourceCode, DBSourceCodeKey>(new DBSourceCodeToKeyFunction(), mSourceCodeDiffer);
		ObjectListDiff<IDBSourceCode> sourceCodesDiff = sourceCodesDiffer.computeDiff(pOriginalSchema.getSourceCodeObjects(), pTargetSchema.getSourceCodeObjects());
		schemaDiff.addSourceCodesToAdd(sourceCodesDiff.getObjectsToAdd());
		schemaDiff.addSourceCodesToRemove(sourceCodesDiff.getObjectsToRemove());
		schemaDiff.addSourceCodesToModify((List)sourceCodesDiff.getObjectsToModify());

		// Constraints are not diffed for now.
		return schemaDiff;
	}

	
	/**
	 * Ignore the "start with" changes on sequences.
	 * @param pIgnoreSequenceStartWith if <i>true</i>, changes to the sequence "start with" value are ignored.
	 */
	public void setIgnoreSequenceStartWith(boolean pIgnoreSequenceStartWith) {
		// The differ is a field reused by every diffDBSchemas call, so this setting holds for all
		// later calls on this instance.
		mSequenceDiffer.setIgnoreSequenceStartWith(pIgnoreSequenceStartWith);
	}
	
	/**
	 * Ignore the code changes.
	 * @param pIgnoreCodeDifferences if <i>true</i>, changes to the source codes are ignored.
	 */
	public void setIgnoreCodeDifferences(boolean pIgnoreCodeDifferences) {
		mSourceCodeDiffer.setIgnoreCodeDifferences(pIgnoreCodeDifferences);
	}
	
	
	/**
	 * Ignore the sequence ordering
	 * @param pIgnoreSequenceOrder if <i>true</i>, changes to the sequence "order" value are ignored.
	 */
	public void setIgnoreSequenceOrdered(boolean pIgnoreSequenceOrder) {
		mSequenceDiffer.setIgnoreSequenceOrdered(pIgnoreSequenceOrder);
	}
}
