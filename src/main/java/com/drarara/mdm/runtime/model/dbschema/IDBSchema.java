/*
 * Declares read access to a whole database schema: lists of tables, indexes, sequences, source
 * code objects and views, plus lookups of single objects by name.
 */
package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;

import java.util.List;

/**
 * A database schema: tables (with their columns, keys and indexes), sequences, source code objects
 * and views.
 */
public interface IDBSchema {

	List<? extends IDBTable> getTables();

	/**
	 * The by-name lookups declare an unchecked NoSuch exception for a missing object;
	 * containsTable and containsIndex give a boolean check for tables and indexes instead.
	 */
	IDBTable getTable(String pName) throws NoSuchTableException;

	boolean containsTable(String pTableName);

	List<? extends IDBIndex> getIndexes();

	IDBIndex getIndex(String pName) throws NoSuchIndexException;

	boolean containsIndex(String pIndexName);

	List<? extends IDBSequence> getSequences();

	IDBSequence getSequence(String pName) throws NoSuchSequenceException;

	List<? extends IDBSourceCode> getSourceCodeObjects();

	/**
	 * Source code lookup takes the type as well as the name, so objects of different types can be
	 * told apart.
	 */
	IDBSourceCode getSourceCodeObject(String pName, SourceCodeType pType) throws NoSuchSourceCodeException;

	List<? extends IDBView> getViews();
}
