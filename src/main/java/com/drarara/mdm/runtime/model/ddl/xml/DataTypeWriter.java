package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

/**
 * Bound as "dataType" in the DDL templates: writes a column's data type as the database of the
 * template spells it, for example {@code ${dataType.write(column)}}.
 */
public class DataTypeWriter {

    private final DBType mDBType;

    public DataTypeWriter(DBType pDBType) {
        mDBType = pDBType;
    }

    public String write(IDBColumn pColumn) {
        return pColumn.dataTypeDdlPattern(mDBType);
    }
}
