/*
 * A Guava Function that wraps each source code in a new DBSourceCodeKey, for use as a
 * key-extraction function.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

public final class DBSourceCodeToKeyFunction implements Function<IDBSourceCode, DBSourceCodeKey> {
    @Override
    public DBSourceCodeKey apply(final IDBSourceCode pElement) {
        return new DBSourceCodeKey(pElement);
    }
}
