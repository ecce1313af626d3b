/*
 * Extends the schema comparison with lists of tables, columns, indexes, sequences and source code
 * objects to remove. Views are part of a schema but have no removal list here.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

import java.util.List;

/**
 * Differences between an original and a target schema.
 */
public interface IDBSchemaDiff extends IDifference<IDBSchema> {

	List<IDBTable> getTablesToRemove();

	List<IDBColumn> getColumnsToRemove();

	List<IDBIndex> getIndexesToRemove();

	List<IDBSequence> getSequencesToRemove();

	List<IDBSourceCode> getSourceCodeToRemove();
}
