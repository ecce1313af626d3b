package com.drarara.mdm.runtime.model.ddl;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;

import java.util.List;

/**
 * Writes the DDL of single schema objects for one database type. Each method returns the SQL
 * statements, without terminator, in the order they must run; an empty list when there is nothing
 * to run.
 */
public interface IDDLFactory {

    List<String> createTableDDL(IDBTable pTable);

    List<String> createPKDDL(IDBPrimaryKey pPrimaryKey);

    List<String> createIndexDDL(IDBIndex pIndex);

    List<String> createSequenceDDL(IDBSequence pSequence);

    List<String> createColumnDDL(IDBColumn pColumn);

    List<String> createSourceCodeDDL(IDBSourceCode pSourceCode);

    List<String> dropTableDDL(IDBTable pTable);

    List<String> dropPKDDL(IDBPrimaryKey pPrimaryKey);

    List<String> dropIndexDDL(IDBIndex pIndex);

    List<String> dropSequenceDDL(IDBSequence pSequence);

    List<String> dropColumnDDL(IDBColumn pColumn);

    List<String> alterColumnDDL(IDBColumnDiff pColumnDiff);

    List<String> alterSequenceDDL(IDBSequenceDiff pSequenceDiff);

    List<String> dropSourceCodeDDL(IDBSourceCode pSourceCode);
}
