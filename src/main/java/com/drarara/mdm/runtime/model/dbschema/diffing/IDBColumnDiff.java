/*
 * Marks the comparison of two versions of one database column.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public interface IDBColumnDiff extends IDifference<IDBColumn> {
}
