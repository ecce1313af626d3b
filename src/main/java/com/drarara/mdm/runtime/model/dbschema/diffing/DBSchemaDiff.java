/*
 * Collects the differences between an original and a target database schema as separate add,
 * remove and modify collections for tables, columns, primary keys, indexes, foreign keys,
 * sequences, source codes and views. Callers fill the collections through the set and add methods
 * and read them back through the getters, haveDiffs and toString. All of these work on the same
 * fields, so they report whatever has been stored at the moment of the call. The two schemas are
 * only kept and returned; no method here compares them or checks the entries it is given.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Differences between two DB schemas.
 * Objects on mOriginalSchema are considered original
 * Objects on mTargetSchema are considered target
 */
public class DBSchemaDiff implements IDBSchemaDiff {

	/**
	 * Neither schema is read inside this class beyond being returned, and the constructor accepts
	 * whatever references it is given without checks.
	 */
	private IDBSchema mOriginalSchema;
	private IDBSchema mTargetSchema;

	/**
	 * Java runs the field initializers below before this body, so every collection already exists
	 * and is empty when the schemas are assigned.
	 */
	public DBSchemaDiff(IDBSchema pOriginalSchema, IDBSchema pTargetSchema) {
		mOriginalSchema = pOriginalSchema;
		mTargetSchema = pTargetSchema;
	}

	// Element to alter
	private IndexedList<String, IDBTable> mTablesToAdd = IndexedList.create(IDBTable::getTableName);
	/**
	 * Tables, indexes, sequences and source codes are held in IndexedLists keyed by name, so
	 * getTableNamesToRemove can return the removal keys without a scan.
	 */
	private IndexedList<String, IDBTable> mTablesToRemove = IndexedList.create(IDBTable::getTableName);
	/**
	 * Columns have no key index, so a column is found only by scanning, and each entry carries its
	 * own table name, which toString prints.
	 */
	private List<IDBColumn> mColumnsToAdd = new ArrayList<>();
	private List<IDBColumn> mColumnsToRemove = new ArrayList<>();
	/**
	 * Each DBColumnDiff is printed through its own toString, with no extra indentation.
	 */
	private List<DBColumnDiff> mColumnsToModify = new ArrayList<>();
	/**
	 * Index entries are keyed by index name alone, although toString prints them as table.index.
	 */
	private IndexedList<String, IDBIndex> mIndexesToAdd = IndexedList.create(IDBIndex::getIndexName);
	private IndexedList<String, IDBIndex> mIndexesToRemove = IndexedList.create(IDBIndex::getIndexName);
	private List<DBIndexDiff> mIndexesToModify = new ArrayList<>();
	/**
	 * Sequences are keyed by sequence name for both the add and the remove lists.
	 */
	private IndexedList<String, IDBSequence> mSequencesToAdd = IndexedList.create(IDBSequence::getSequenceName);;
	private IndexedList<String, IDBSequence> mSequencesToRemove = IndexedList.create(IDBSequence::getSequenceName);;
	/**
	 * Source codes are keyed by a DBSourceCodeKey built from each source code object rather than
	 * by a plain name string.
	 */
	private IndexedList<DBSourceCodeKey, IDBSourceCode> mSourceCodeToAdd = IndexedList.create(DBSourceCodeKey::new);;
	/**
	 * Removed source codes use the same DBSourceCodeKey construction as added ones, so keys from
	 * the two lists are built the same way.
	 */
	private IndexedList<DBSourceCodeKey, IDBSourceCode> mSourceCodeToRemove = IndexedList
			.create(DBSourceCodeKey::new);;
	/**
	 * Modified sequences, source codes and primary keys are plain lists of diff objects, each
	 * printed through its own toString.
	 */
	private List<DBSequenceDiff> mSequencesToModify = new ArrayList<>();
	private List<DBSourceCodeDiff> mSourceCodesToModify = new ArrayList<>();
	/**
	 * Primary keys have only this modify list; the class has no add or remove collection for them.
	 */
	private List<DBPrimaryKeyDiff> mPrimaryKeysToModify = new ArrayList<>();

	/**
	 * Views and foreign keys are held in plain lists with no key index, unlike tables, indexes,
	 * sequences and source codes.
	 */
	private List<DBViewDiff> viewToModify = new ArrayList<>();
	private List<IDBView> viewToAdd = new ArrayList<>();
	private List<IDBView> viewToRemove = new ArrayList<>();
	
	/**
	 * Foreign keys follow the same add, remove and modify split as views, each in an unindexed
	 * list.
	 */
	private List<IDBForeignKey> fkToAdd = new ArrayList<>();
	private List<IDBForeignKey> fkToRemove = new ArrayList<>();
	private List<DBForeignKeyDiff> fkToModify = new ArrayList<>();
	
	@Override
	public IDBSchema getOriginalObject() {
		// Returns the same reference that was passed to the constructor.
		return mOriginalSchema;
	}

	@Override
	public IDBSchema getTargetObject() {
		return mTargetSchema;
	}

	/**
	 * Getters return the internal collections themselves, so a caller that adds to or clears a
	 * returned list changes this diff and what haveDiffs and toString report.
	 */
	public List<IDBTable> getTablesToAdd() {
		// The IndexedList is handed out typed as List, so callers of this getter do not reach its
		// key lookup; getTableNamesToRemove exposes the keys for removals.
		return mTablesToAdd;
	}

	public List<IDBTable> getTablesToRemove() {
		return mTablesToRemove;
	}

	public List<IDBColumn> getColumnsToAdd() {
		return mColumnsToAdd;
	}

	public List<IDBColumn> getColumnsToRemove() {
		return mColumnsToRemove;
	}

	public List<DBColumnDiff> getColumnsToModify() {
		return mColumnsToModify;
	}

	public List<IDBSequence> getSequencesToAdd() {
		return mSequencesToAdd;
	}

	public List<IDBSequence> getSequencesToRemove() {
		return mSequencesToRemove;
	}

	public List<IDBSourceCode> getSourceCodeToAdd() {
		return mSourceCodeToAdd;
	}

	public List<IDBSourceCode> getSourceCodeToRemove() {
		return mSourceCodeToRemove;
	}

	public List<IDBIndex> getIndexesToAdd() {
		return mIndexesToAdd;
	}

	public List<IDBIndex> getIndexesToRemove() {
		return mIndexesToRemove;
	}

	/**
	 * The set methods replace the current contents but keep the same list instance, so references
	 * handed out earlier see the new tables.
	 */
	public void setTablesToAdd(List<IDBTable> pObjectsToAdd) {
		// Clearing first is what makes this a replacement rather than an append. Passing the list
		// returned by getTablesToAdd back in therefore leaves it empty, because the source is
		// cleared before it is copied.
		mTablesToAdd.clear();
		mTablesToAdd.addAll(pObjectsToAdd);
	}

	/**
	 * Same clear-then-copy replacement as setTablesToAdd. It also replaces the keys that
	 * getTableNamesToRemove reports.
	 */
	public void setTablesToRemove(List<IDBTable> pObjectsToRemove) {
		mTablesToRemove.clear();
		mTablesToRemove.addAll(pObjectsToRemove);;
	}

	/**
	 * The add methods append to what is already held and never clear it; passing the same objects
	 * twice stores them twice in the plain lists.
	 */
	public void addColumnsToAdd(List<IDBColumn> pObjectsToAdd) {
		// Columns are taken as given; nothing checks that their table exists in either schema or
		// is not already being added or dropped.
		mColumnsToAdd.addAll(pObjectsToAdd);
	}

	public void addColumnsToRemove(List<IDBColumn> pObjectsToRemove) {
		mColumnsToRemove.addAll(pObjectsToRemove);
	}

	public void addModifiedColumns(List<DBColumnDiff> pColumnsToModify) {
		mColumnsToModify.addAll(pColumnsToModify);
	}

	/**
	 * Index removals and additions go into IndexedLists keyed by index name.
	 */
	public void addIndexesToRemove(List<IDBIndex> pObjectsToRemove) {
		mIndexesToRemove.addAll(pObjectsToRemove);
	}

	public void addIndexesToAdd(List<IDBIndex> pObjectsToAdd) {
		mIndexesToAdd.addAll(pObjectsToAdd);
	}
	
	/**
	 * Any single non-empty collection makes this true, for 22 collections in all; the order of the
	 * checks does not change the result.
	 */
	@Override
	public boolean haveDiffs() {
		// Returns a synthetic bool indicating if there are diffs
		if(
				// Tables
				getTablesToAdd().isEmpty() && getTablesToRemove().isEmpty()
				// Columns
				&& getColumnsToAdd().isEmpty() && getColumnsToRemove().isEmpty() && getColumnsToModify().isEmpty()
				// Indexes
				&& getIndexesToAdd().isEmpty() && getIndexesToRemove().isEmpty() && getIndexesToModify().isEmpty()
				// Sequences
				&& getSequencesToAdd().isEmpty()&&getSequencesToRemove().isEmpty()&&getSequencesToModify().isEmpty()
				// Source Codes
				&& getSourceCodeToAdd().isEmpty()&&getSourceCodeToRemove().isEmpty()&&getSourceCodesToModify().isEmpty()
				// PK
				&& getPrimaryKeysToModify().isEmpty() 
				// View
				&& getViewToAdd().isEmpty() && getViewToRemove().isEmpty() && getViewToModify().isEmpty()
				// FK
				&& getForeignKeyToAdd().isEmpty() && getForeignKeyToModify().isEmpty() && getForeignKeyToRemove().isEmpty()
				) {
			// Reached only when all collections are empty at the same time, for example on a
			// freshly constructed diff.
			return false;
		}
		
		// For example, one DBColumnDiff stored through addModifiedColumns, with everything else
		// empty, is enough to get here.
		return true;
	}

	/**
	 * Sequences are appended to the IndexedLists keyed by sequence name; nothing is cleared first.
	 */
	public void addSequencesToAdd(List<IDBSequence> pObjectsToAdd) {
		mSequencesToAdd.addAll(pObjectsToAdd);
	}

	public void addSequencesToRemove(List<IDBSequence> pObjectsToRemove) {
		mSequencesToRemove.addAll(pObjectsToRemove);
	}

	public void addSequencesToModify(List<DBSequenceDiff> pObjectsToModify) {
		mSequencesToModify.addAll(pObjectsToModify);
	}

	/**
	 * Source codes are appended to the lists keyed by DBSourceCodeKey.
	 */
	public void addSourceCodesToAdd(List<IDBSourceCode> pObjectsToAdd) {
		mSourceCodeToAdd.addAll(pObjectsToAdd);
	}

	public void addSourceCodesToRemove(List<IDBSourceCode> pObjectsToRemove) {
		mSourceCodeToRemove.addAll(pObjectsToRemove);
	}

	public void addSourceCodesToModify(List<DBSourceCodeDiff> pObjectsToModify) {
		mSourceCodesToModify.addAll(pObjectsToModify);
	}

	/**
	 * View entries go into plain lists, so repeated calls with the same views store them again.
	 */
	public void addViewToAdd(List<IDBView> pObjectsToAdd) {
		viewToAdd.addAll(pObjectsToAdd);
	}

	public void addViewToRemove(List<IDBView> pObjectsToRemove) {
		viewToRemove.addAll(pObjectsToRemove);
	}

	public void addViewToModify(List<DBViewDiff> pObjectsToModify) {
		this.viewToModify.addAll(pObjectsToModify);
	}
	
	/**
	 * Foreign key lists also take entries as given and are never cleared by this class.
	 */
	public void addForeignKeyToAdd(List<IDBForeignKey> objects) {
		this.fkToAdd.addAll(objects);
	}

	public void addForeignKeyToModify(List<DBForeignKeyDiff> objects) {
		this.fkToModify.addAll(objects);
	}
	
	public void addForeignKeyToRemove(List<IDBForeignKey> objects) {
		this.fkToRemove.addAll(objects);
	}
	
	
	/**
	 * Like the other getters, these return the live lists, so additions made through them count in
	 * haveDiffs.
	 */
	public List<DBSequenceDiff> getSequencesToModify() {
		return mSequencesToModify;
	}

	public List<DBSourceCodeDiff> getSourceCodesToModify() {
		return mSourceCodesToModify;
	}

	public void addIndexesToModify(List<DBIndexDiff> pObjectsToModify) {
		mIndexesToModify.addAll(pObjectsToModify);
	}

	public List<DBIndexDiff> getIndexesToModify() {
		return mIndexesToModify;
	}

	/**
	 * The keys come from the key function given when mTablesToRemove was created, getTableName, so
	 * they are the names of the tables queued for dropping.
	 */
	public Set<String> getTableNamesToRemove() {
		return mTablesToRemove.getKeys();
	}

	/**
	 * The entry is stored without checking its own haveDiffs, so any entry added here makes the
	 * schema diff report changes.
	 */
	public void addPrimaryKeyToModify(DBPrimaryKeyDiff pPrimaryKeyDiff) {
		mPrimaryKeysToModify.add(pPrimaryKeyDiff);
	}

	public List<DBPrimaryKeyDiff> getPrimaryKeysToModify() {
		return mPrimaryKeysToModify;
	}

	
	/**
	 * The view and foreign key getters return the plain lists behind them, with no key index.
	 */
	public List<IDBView> getViewToAdd() {
		return viewToAdd;
	}

	public List<IDBForeignKey> getForeignKeyToAdd() {
		return fkToAdd;
	}
	
	public List<IDBForeignKey> getForeignKeyToRemove() {
		return fkToRemove;
	}
	
	public List<DBForeignKeyDiff> getForeignKeyToModify() {
		return fkToModify;
	}
	
	public List<IDBView> getViewToRemove() {
		return viewToRemove;
	}

	public List<DBViewDiff> getViewToModify() {
		return viewToModify;
	}

	@Override
	public String toString() {
		// Checking haveDiffs first means an empty diff prints only the single NoDiff line.
		if (haveDiffs()) {
			StringBuilder diffSummary = new StringBuilder();
			// Every section below starts with a newline, so the header stays on its own line and
			// the result has no trailing newline. For example, one added column C in table T gives
			// "Schema: Diffs Found\nColumns to add:\n - T.C".
			diffSummary.append("Schema: Diffs Found");
			if (!getTablesToAdd().isEmpty()) {
				// Each section is a heading followed by one line per object, joined with newlines;
				// for example, added tables A and B give "Tables to create:\n - A\n - B".
				diffSummary.append("\nTables to create:\n");
				diffSummary.append(getTablesToAdd().stream().map(t -> " - " + t.getTableName())
						.collect(Collectors.joining("\n")));
			}
			if (!getTablesToRemove().isEmpty()) {
				diffSummary.append("\nTables to drop:\n");
				diffSummary.append(getTablesToRemove().stream().map(t -> " - " + t.getTableName())
						.collect(Collectors.joining("\n")));
			}
			if (!getColumnsToAdd().isEmpty()) {
				diffSummary.append("\nColumns to add:\n");
				// Added and dropped columns print as table.column, using each column's own
				// getTableName.
				diffSummary.append(getColumnsToAdd().stream().map(c -> " - " + c.getTableName() + "." + c.getColumnName())
						.collect(Collectors.joining("\n")));
			}
			if (!getColumnsToRemove().isEmpty()) {
				diffSummary.append("\nColumns to drop:\n");
				diffSummary.append(getColumnsToRemove().stream()
						.map(c -> " - " + c.getTableName() + "." + c.getColumnName()).collect(Collectors.joining("\n")));
			}
			if (!getColumnsToModify().isEmpty()) {
				diffSummary.append("\nColumns to modify:\n");
				diffSummary.append(getColumnsToModify().stream().map(c -> " - " + c.toString())
						.collect(Collectors.joining("\n")));
			}
			if (!getPrimaryKeysToModify().isEmpty()) {
				diffSummary.append("\nPrimary Keys to modify:\n");
				// Primary key diffs, like column diffs, are printed from their toString without
				// passing through StringUtils.indentButFirst.
				diffSummary.append(getPrimaryKeysToModify().stream().map(pk -> " - " + pk.toString())
						.collect(Collectors.joining("\n")));
			}
			if (!getIndexesToAdd().isEmpty()) {
				diffSummary.append("\nIndexes to create:\n");
				diffSummary.append(getIndexesToAdd().stream()
						.map(i -> " - " + i.getTableName() + "." + i.getIndexName())
						.collect(Collectors.joining("\n")));
			}
			if (!getIndexesToRemove().isEmpty()) {
				diffSummary.append("\nIndexes to drop:\n");
				diffSummary.append(getIndexesToRemove().stream()
						.map(i -> " - " + i.getTableName() + "." + i.getIndexName())
						.collect(Collectors.joining("\n")));
			}
			if (!getIndexesToModify().isEmpty()) {
				diffSummary.append("\nIndexes to modify:\n");
				// Index, foreign key, sequence, source code and view diffs pass their toString
				// through StringUtils.indentButFirst with two spaces before being joined under the
				// " - " bullet.
				diffSummary.append(getIndexesToModify().stream()
						.map(diff -> " - " + StringUtils.indentButFirst(diff.toString(),"  "))
						.collect(Collectors.joining("\n")));
			}

			if (!getForeignKeyToAdd().isEmpty()) {
				diffSummary.append("\nForeign Keys to create:\n");
				// Foreign keys print as table.foreignKeyName, the same table.name form that
				// indexes use.
				diffSummary.append(getForeignKeyToAdd().stream()
						.map(dbObject -> " - " + dbObject.getTableName() + "." + dbObject.getForeignKeyName())
						.collect(Collectors.joining("\n")));
			}
			if (!getForeignKeyToRemove().isEmpty()) {
				diffSummary.append("\nForeign Keys to drop:\n");
				diffSummary.append(getForeignKeyToRemove().stream()
						.map(dbObject -> " - " + dbObject.getTableName() + "." + dbObject.getForeignKeyName())
						.collect(Collectors.joining("\n")));
			}
			
			if (!getForeignKeyToModify().isEmpty()) {
				diffSummary.append("\nForeign Keys to modify:\n");
				diffSummary.append(getForeignKeyToModify().stream()
						.map(diff -> " - " + StringUtils.indentButFirst(diff.toString(),"  "))
						.collect(Collectors.joining("\n")));
			}
			
			// Sections are printed in a fixed order: tables, columns, primary keys, indexes,
			// foreign keys, sequences, source codes, then views.
			if (!getSequencesToAdd().isEmpty()) {
				diffSummary.append("\nSequences to create:\n");
				diffSummary.append(getSequencesToAdd().stream()
						.map(dbObject -> " - " + dbObject.getSequenceName())
						.collect(Collectors.joining("\n")));
			}
			if (!getSequencesToRemove().isEmpty()) {
				diffSummary.append("\nSequences to drop:\n");
				diffSummary.append(getSequencesToRemove().stream()
						.map(dbObject -> " - " + dbObject.getSequenceName())
						.collect(Collectors.joining("\n")));
			}
			if (!getSequencesToModify().isEmpty()) {
				diffSummary.append("\nSequences to modify:\n");
				diffSummary.append(getSequencesToModify().stream()
						.map(diff -> " - " + StringUtils.indentButFirst(diff.toString(),"  "))
						.collect(Collectors.joining("\n")));
			}
			
			if (!getSourceCodeToAdd().isEmpty()) {
				diffSummary.append("\nSource Codes to create:\n");
				// Source codes print as name followed by their type in brackets, so a name P of
				// type X gives " - P[X]".
				diffSummary.append(getSourceCodeToAdd().stream()
						.map(dbObject -> " - " + dbObject.getSourceCodeName() + "["+dbObject.getType()+"]")
						.collect(Collectors.joining("\n")));
			}
			if (!getSourceCodeToRemove().isEmpty()) {
				diffSummary.append("\nSource Codes to drop:\n");
				diffSummary.append(getSourceCodeToRemove().stream()
						.map(dbObject -> " - " + dbObject.getSourceCodeName() + "["+dbObject.getType()+"]")
						.collect(Collectors.joining("\n")));
			}
			if (!getSourceCodesToModify().isEmpty()) {
				diffSummary.append("\nSource Codes to modify:\n");
				diffSummary.append(getSourceCodesToModify().stream()
						.map(diff -> " - " + StringUtils.indentButFirst(diff.toString(),"  "))
						.collect(Collectors.joining("\n")));
			}

			
			if (!getViewToAdd().isEmpty()) {
				diffSummary.append("\nViews to create:\n");
				// Views print only getName, with no table or schema prefix.
				diffSummary.append(getViewToAdd().stream()
						.map(dbObject -> " - " + dbObject.getName())
						.collect(Collectors.joining("\n")));
			}
			
			if (!getViewToRemove().isEmpty()) {
				diffSummary.append("\nViews to drop:\n");
				diffSummary.append(getViewToRemove().stream()
						.map(dbObject -> " - " + dbObject.getName())
						.collect(Collectors.joining("\n")));
			}
			
			if (!getViewToModify().isEmpty()) {
				diffSummary.append("\nViews to modify:\n");
				diffSummary.append(getViewToModify().stream()
						.map(diff -> " - " + StringUtils.indentButFirst(diff.toString(),"  "))
						.collect(Collectors.joining("\n")));
			}
			// Empty sections were skipped, so only the categories that have entries appear in the
			// result.
			return diffSummary.toString();

		} else {
			// Returned only when haveDiffs finds every collection empty.
			return "Schema: NoDiff";
		}
	}
	
}
