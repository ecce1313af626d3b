/*
 * Guava Function that maps a table to its getTableName value, in the way DBTable keys its columns
 * and indexes by name.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

public final class DBTableToNameFunction implements Function<IDBTable, String> {

    @Override
    public String apply(final IDBTable pElement) {
        return pElement.getTableName();
    }
}
