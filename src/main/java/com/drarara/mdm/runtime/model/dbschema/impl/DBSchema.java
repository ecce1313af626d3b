/*
 * Holds an in-memory database schema: tables, sequences, indexes, source code objects and views,
 * each in its own list indexed by name, with source code indexed by name and type. A shared name
 * map, mAllDBObjects, makes tables, sequences and package bodies fail with
 * DBObjectNameAlreadyUsedException when their name is already taken. The add methods register the
 * name before inserting into a list, and the remove methods undo both steps. The varargs
 * constructor merges several schemas by replaying these add methods.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Default implementation of {@link IDBSchema}.
 * 
 */
public class DBSchema implements IDBSchema {

	/**
	 * Map of all registered object names in this schema.
	 */
	private Map<String, Object> mAllDBObjects = new HashMap<>();

	/**
	 * A list of all tables or table-like objects of this DB Schema.
	 */
	private IndexedList<String, DBTable> mTableList = IndexedList.create(DBTable::getTableName);

	/**
	 * A list of all sequences of this DB Schema.
	 */
	private IndexedList<String, DBSequence> mSequenceList = IndexedList.create(IDBSequence::getSequenceName);

	/**
	 * A list of all indexes held by this DB Schema.
	 */
	private IndexedList<String, DBIndex> mIndexList = IndexedList.create(new DBIndexToNameFunction());

	/**
	 * A list of all source code objects of this DB Schema.
	 */
	private IndexedList<DBSourceCodeKey, DBSourceCode> mSourceCodeList = IndexedList.create(DBSourceCodeKey::new);

	/**
	 * Views are keyed by their own name, and addView does not enter them in the shared name map.
	 */
	private IndexedList<String, IDBView> viewList = IndexedList.create(IDBView::getName);

	public DBSchema() {
		super();
	}

	/**
	 * Schemas are merged in argument order, and within each schema tables come first, then
	 * sequences, source code and views. A table, sequence or package body name that repeats across
	 * schemas throws DBObjectNameAlreadyUsedException partway through, leaving the earlier objects
	 * already added.
	 */
	public DBSchema(IDBSchema... pDBSchemas) {
		this();

		for (IDBSchema dbSchema : pDBSchemas) {
			for (IDBTable dbTable : dbSchema.getTables()) {
				// Passing true makes each copied table bring its indexes along.
				addTable(dbTable, true);
			}
			for (IDBSequence dbSequence : dbSchema.getSequences()) {
				addSequence(dbSequence);
			}
			for (IDBSourceCode sourceCode : dbSchema.getSourceCodeObjects()) {
				addSourceCode(sourceCode);
			}
			for (IDBView view : dbSchema.getViews()) {
				// Rebuilds the view from its name, code and hash instead of sharing the source
				// object.
				addView(view.getName(), view.getCode(), view.getHash());
			}
		}
	}

	/**
	 * The name check in the two-argument overload runs before code and the public flag are copied,
	 * so a rejected name leaves no half-filled entry.
	 */
	public void addSourceCode(IDBSourceCode sourceCode) {
		DBSourceCode newSourceCode = addSourceCode(sourceCode.getSourceCodeName(), sourceCode.getType());
		newSourceCode.setCode(sourceCode.getCode());
		newSourceCode.setPublic(sourceCode.isPublic());
	}

	/**
	 * The sequence is created and registered first, and its settings are copied onto the new local
	 * object afterwards.
	 */
	public void addSequence(IDBSequence dbSequence) {
		DBSequence newSeq = addSequence(dbSequence.getSequenceName());
		newSeq.setIncrementBy(dbSequence.getIncrementBy());
		newSeq.setStartWith(dbSequence.getStartWith());
		newSeq.setCurrentValue(dbSequence.getCurrentValue());
		newSeq.setOrdered(dbSequence.isOrdered());
		newSeq.setCache(dbSequence.getCache());
	}

	public void addTable(IDBTable pDbTable, boolean copyIndexes) {
		final DBTable localTable = new DBTable(this, pDbTable, copyIndexes);
		// The DBTable is built before registration, so a duplicate name is reported only after the
		// copy has been made.
		registerTable(localTable);
	}

	/**
	 * The name is registered before the list insert, so a duplicate throws and leaves mTableList
	 * unchanged.
	 */
	private void registerTable(final DBTable localTable) {
		registerDBObjectName(localTable.getTableName(), localTable);
        mTableList.add(localTable);
    }

	public DBTable addTable(String pTableName) throws DBObjectNameAlreadyUsedException {
		final DBTable table = new DBTable(this, pTableName);
		registerTable(table);
		return table;
	}

	public DBView addView(String name, String code) {
		return addView(name, code, null);
	}

	/**
	 * The hash may be null, which is what the two-argument overload passes.
	 */
	public DBView addView(String name, String code, @Nullable String hash) {
		DBView view = DBView.create(name, code, hash);
		viewList.add(view);
		return view;
	}

	/**
	 * Registers a new DB object name.
	 * 
	 * @param dbObjectName
	 *            The DB Object name.
	 * @param dbObject
	 *            The DB Object to register.
	 */
	void registerDBObjectName(String dbObjectName, Object dbObject) {
		// Both arguments must be non-null, because a null in the map would read as an unused name
		// in the get below.
		Assert.assertArgumentNotNull(dbObjectName, "dbObjectName");
		Assert.assertArgumentNotNull(dbObject, "dbObject");

		Object existingObject = mAllDBObjects.get(dbObjectName);
		if (existingObject != null) {
			// We can proceed only if we are registering the body of a package
			// which was already registered as a package.
			if (existingObject instanceof DBSourceCode && dbObject instanceof DBSourceCode) {
				DBSourceCode existingSourceCode = (DBSourceCode) existingObject;
				DBSourceCode newSourceCode = (DBSourceCode) dbObject;
				// The name is accepted again only for a PACKAGE meeting a PACKAGE_BODY, in either
				// order. For example, PACKAGE then PACKAGE_BODY passes, while PACKAGE_BODY then
				// PACKAGE_BODY throws.
				if ((existingSourceCode.getType() != SourceCodeType.PACKAGE
						|| newSourceCode.getType() != SourceCodeType.PACKAGE_BODY) &&
						(existingSourceCode.getType() != SourceCodeType.PACKAGE_BODY
						|| newSourceCode.getType() != SourceCodeType.PACKAGE)) {
					throw new DBObjectNameAlreadyUsedException(dbObjectName);
				}
			} else {
				throw new DBObjectNameAlreadyUsedException(dbObjectName);
			}
		} else {
			// Only the first object under a name is stored. In the accepted package pairing the
			// map keeps the existing object.
			mAllDBObjects.put(dbObjectName, dbObject);
		}
	}

	@Override
	public List<DBTable> getTables() {
		// Returns the internal list itself, so callers see later additions and removals.
		return mTableList;
	}

	@Override
	public DBTable getTable(String pName) throws NoSuchTableException {
		// A missing name becomes a NoSuchTableException here instead of a null return.
		DBTable table = mTableList.getByKey(pName);
		if (table == null) {
			throw NoSuchTableException.noTableNamed(pName);
		}
		return table;
	}

	@Override
	public List<DBIndex> getIndexes() {
		return mIndexList;
	}

	@Override
	public DBIndex getIndex(String pName) throws NoSuchIndexException {
		DBIndex index = mIndexList.getByKey(pName);
		if (index == null) {
			throw new NoSuchIndexException();
		}
		return index;
	}

	@Override
	public boolean containsIndex(String pIndexName) {
		// Looks up by key only and never throws, unlike getIndex.
		return mIndexList.getByKey(pIndexName) != null;
	}

	public DBSequence addSequence(String pSequenceName) throws DBObjectNameAlreadyUsedException {
		DBSequence seq = new DBSequence(pSequenceName);
		// Registration comes before the list insert, so a duplicate name leaves mSequenceList
		// unchanged.
		registerDBObjectName(pSequenceName, seq);
		mSequenceList.add(seq);
		return seq;
	}

	public void removeSequence(String pSequenceName) {
		// getSequence throws NoSuchSequenceException for an unknown name, so nothing is removed in
		// that case.
		final DBSequence sequence = getSequence(pSequenceName);
		mAllDBObjects.remove(pSequenceName);
		mSequenceList.remove(sequence);
	}

	public void removeView(String viewName) {
		IDBView view = getView(viewName);
		// The two-argument remove drops the entry only if the name maps to this very view.
		mAllDBObjects.remove(viewName, view);
		viewList.remove(view);
	}

	@Override
	public List<DBSequence> getSequences() {
		return mSequenceList;
	}

	@Override
	public DBSequence getSequence(String pName) throws NoSuchSequenceException {
		DBSequence sequence = mSequenceList.getByKey(pName);
		if (sequence == null) {
			throw new NoSuchSequenceException();
		}
		return sequence;
	}

	public DBSourceCode addSourceCode(String pSourceCodeName, SourceCodeType pType)
			throws DBObjectNameAlreadyUsedException {
		// A PACKAGE and a PACKAGE_BODY with the same name are separate list entries, because the
		// key is the name plus the type.
		DBSourceCode code = new DBSourceCode(pSourceCodeName, pType);
		// Only package bodies register their name, as a package definition and
		// its body share the same name
		if (pType == SourceCodeType.PACKAGE_BODY) {
			// Other types skip the name map, so they are not checked against table or sequence
			// names.
			registerDBObjectName(pSourceCodeName, code);
		}
		// The object is added to the list whether or not its name was registered.
		mSourceCodeList.add(code);
		return code;
	}

	@Override
	public List<DBSourceCode> getSourceCodeObjects() {
		return mSourceCodeList;
	}

	@Override
	public DBSourceCode getSourceCodeObject(String pName, SourceCodeType type) throws NoSuchSourceCodeException {
		// The lookup builds the same name-and-type key that the list derives from each entry.
		DBSourceCode sourceCode = mSourceCodeList.getByKey(new DBSourceCodeKey(pName, type));
		if (sourceCode == null) {
			throw new NoSuchSourceCodeException();
		}
		return sourceCode;
	}

	/**
	 * Removes the obsolete name
	 * 
	 * @param pPkName
	 *            The name to remove
	 */
	void unregisterDBObjectName(String pPkName) {
		// Only the name map changes here; the lists are left untouched.
		mAllDBObjects.remove(pPkName);
	}

	protected void addIndex(DBIndex pIdx) {
		// Adds only to the index list and does not register the index name.
		mIndexList.add(pIdx);
	}

	@Override
	public boolean containsTable(String pTableName) {
		return mTableList.getByKey(pTableName) != null;
	}

	public boolean containsSequence(String pSequenceName) {
		return mSequenceList.getByKey(pSequenceName) != null;
	}

	public boolean containsView(String name) {
		return viewList.getByKey(name) != null;
	}

	public boolean containsSourceCodeObject(String pSourceCodeName, SourceCodeType pSourceCodeType) {
		return mSourceCodeList.getByKey(new DBSourceCodeKey(pSourceCodeName, pSourceCodeType)) != null;
	}

	public void removeTable(String pName) {
		// getTable throws for an unknown name before any state changes.
		DBTable table = getTable(pName);
		// The PK name
		mAllDBObjects.remove(table.getPkName());
		// The Indexes
		Iterator<DBIndex> iterator = table.getIndexes().iterator();
		while (iterator.hasNext()) {
			DBIndex dbIndex = iterator.next();
			// Each index is dropped from the schema's list and the name map before iterator.remove
			// takes it out of the table.
			mIndexList.removeByKey(dbIndex.getIndexName());
			mAllDBObjects.remove(dbIndex.getIndexName());
			// Indexes are automatically removed from the table using this
			// list's iterator
			iterator.remove();
		}

		// The table leaves the list only after its dependent names are cleared, and its own name
		// is released last.
		mTableList.remove(table);

		// Remove the name
		mAllDBObjects.remove(table.getTableName());
	}

	protected void removeIndex(DBIndex pIdx) {
		mIndexList.remove(pIdx);
	}

	@Override
	public List<? extends IDBView> getViews() {
		return viewList;
	}

	public IDBView getView(String name) {
		// Returns whatever the list lookup yields, with no exception for a missing name.
		return viewList.getByKey(name);
	}

}
